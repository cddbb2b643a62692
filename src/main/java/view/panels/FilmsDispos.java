package view.panels;

import controller.TelsaZoController;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import view.menus.FilmActions;

/**
 * L'arbre des vidéothèques et son menu clic droit des actions sur un film
 */
public class FilmsDispos extends JScrollPane
{
	public JTree				tree;
	public JPopupMenu			popup		= new JPopupMenu();
	/** Les éléments qui modifient les données, désactivés en mode lecture seule */
	public ArrayList<JMenuItem>	editItems	= new ArrayList<JMenuItem>();
	/** Les actions sur le film sélectionné, dans le menu clic droit */
	public FilmActions			actions;
	private TelsaZoController	controller;
	
	public FilmsDispos(final TelsaZoController controller)
	{
		this.controller = controller;
		tree = new JTree(new DefaultTreeModel(controller.telsaZoModel.myVideotheque));
		setViewportView(tree);
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				DefaultMutableTreeNode node = getSelectedNode();
				if(node != null)
					controller.nodeSelected(node);
			}
		});
		tree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}
			
			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
		actions = new FilmActions(controller, this);
	}
	
	private void showPopup(MouseEvent e)
	{
		if(!e.isPopupTrigger())
			return;
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if(path == null)
			return;
		tree.setSelectionPath(path);
		if(controller.treeController.isFilm(getSelectedNode()) && popup.getComponentCount() > 0)
			popup.show(tree, e.getX(), e.getY());
	}
	
	/**
	 * @return Le noeud sélectionné, ou null
	 */
	public DefaultMutableTreeNode getSelectedNode()
	{
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode)path.getLastPathComponent();
	}
	
	/**
	 * @return L'enfant du noeud portant ce nom (avec ou sans son nombre d'éléments), ou null
	 */
	public DefaultMutableTreeNode getChildNamed(DefaultMutableTreeNode node, String name)
	{
		return controller.treeController.getNodeNamed(node, name);
	}
	
	/**
	 * Active ou désactive les éléments qui modifient les données
	 * @param readOnly L'état du mode lecture seule
	 */
	public void setReadOnly(boolean readOnly)
	{
		for(JMenuItem item : editItems)
			item.setEnabled(!readOnly);
	}
}
