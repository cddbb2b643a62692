/*
 * Main window: the videotheque tree panel and the description panel side by side, with a status
 * bar below. As a MyChangesListener it receives model and search updates and passes them to these
 * panels. The status bar keeps the last edition infos, replaces them with a message while a search
 * runs, and restores them when it ends. Closing the window is left to the controller's quit.
 */
package view;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import model.collections.InfoArchitecture;
import model.collections.PropertiesArchitecture;

import telsazo.listeners.MyChangesListener;

import view.menus.MainMenu;
import view.panels.DescPan;
import view.panels.FilmsDisposPan;

/**
 * Fenêtre principale de telsaZo : l'arbre des vidéothèques, la description et la barre d'état
 */
public class TelsaZoView extends JFrame implements MyChangesListener
{
	public MainMenu			menu;
	public FilmsDisposPan	filmsDisposPan;
	public DescPan			descPan;
	public JLabel			statusBar;
	private String			editionInfos	= "";
	
	public TelsaZoView(final TelsaZoController controller, int width, int height)
	{
		super("telsaZo");
		menu = new MainMenu(controller);
		setJMenuBar(menu);
		filmsDisposPan = new FilmsDisposPan(controller);
		descPan = new DescPan(controller);
		statusBar = new JLabel(" ");
		statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, filmsDisposPan, descPan);
		split.setDividerLocation(300);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		
		// Taille et position enregistrées, sinon celles données par le lanceur
		Dimension size = controller.configController.getPreferredSize();
		Point location = controller.configController.getLocation();
		// The saved size is used only if it exists with a positive width, else the launcher's
		// width and height; with no saved location the window is centred on the screen.
		setSize(size != null && size.width > 0 ? size : new Dimension(width, height));
		if(location != null)
			setLocation(location);
		else
			setLocationRelativeTo(null);
		
		// The window does not close by itself; windowClosing hands the decision to
		// controller.quit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				controller.quit();
			}
		});
	}
	
	/**
	 * Sélectionne un noeud de l'arbre
	 * @param node Le noeud, ou le parent du noeud à sélectionner
	 * @param name Le nom du noeud à sélectionner (celui de node pour le sélectionner lui-même)
	 * @param expand Déplie le noeud sélectionné
	 */
	public void selectNode(DefaultMutableTreeNode node, String name, boolean expand)
	{
		DefaultMutableTreeNode selected = node;
		// When name equals node's own label, node itself is selected; otherwise its child of that
		// name is, and if none exists nothing changes.
		if(!node.toString().equals(name))
			selected = filmsDisposPan.filmsDispos.getChildNamed(node, name);
		if(selected == null)
			return;
		TreePath path = new TreePath(selected.getPath());
		filmsDisposPan.filmsDispos.tree.setSelectionPath(path);
		filmsDisposPan.filmsDispos.tree.scrollPathToVisible(path);
		if(expand)
			filmsDisposPan.filmsDispos.tree.expandPath(path);
	}
	
	@Override
	public void updateFilmInfos(InfoArchitecture infos)
	{
		descPan.setInfos(infos);
	}
	
	@Override
	public void updateFilmProperties(PropertiesArchitecture properties)
	{
		descPan.setProperties(properties);
	}
	
	@Override
	public void updateFilmTree()
	{
		// Taken before reload, because the film nodes are rebuilt and the old path no longer
		// matches the tree.
		TreePath selection = filmsDisposPan.filmsDispos.tree.getSelectionPath();
		((DefaultTreeModel)filmsDisposPan.filmsDispos.tree.getModel()).reload();
		// Keeps the root expanded after the reload.
		filmsDisposPan.filmsDispos.tree.expandRow(0);
		if(selection != null)
		{
			// Les noeuds des films sont recréés : on retrouve la sélection par les noms, ou son plus proche parent resté
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)selection.getPathComponent(0);
			// Walks the old path by labels from the root and stops at the first missing one, so
			// the deepest node still present is selected.
			for(int i = 1; i < selection.getPathCount(); i++)
			{
				DefaultMutableTreeNode child = filmsDisposPan.filmsDispos.getChildNamed(node, selection.getPathComponent(i).toString());
				if(child == null)
					break;
				node = child;
			}
			selection = new TreePath(node.getPath());
			filmsDisposPan.filmsDispos.tree.setSelectionPath(selection);
			filmsDisposPan.filmsDispos.tree.scrollPathToVisible(selection);
		}
	}
	
	@Override
	public void updateEditionInfos(String tree, String selectedVideotheque)
	{
		// Stored so that updateSearchTitle can restore this text when a search ends.
		editionInfos = "Vidéothèque : " + selectedVideotheque + "  |  Sélection : " + tree;
		statusBar.setText(editionInfos);
	}
	
	@Override
	public void updateSearchInfos(final boolean status, final String completeTitle)
	{
		updateSearchTitle(status, completeTitle);
	}
	
	@Override
	public void updateSearchTitle(final boolean status, final String title)
	{
		// Posted to the event dispatch thread so this can be called from a background search
		// thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Status true means the search has ended and the edition infos come back; false
				// shows the title being searched.
				statusBar.setText(status ? editionInfos : "Recherche des informations de « " + title + " »…");
			}
		});
	}
	
	@Override
	public void updatePlayerButton(String caption)
	{
		descPan.setPlayerCaption(caption);
	}
}
