/*
 * Builds the main window's menu bar from a file menu, a tools menu and the settings menu. Each
 * item either forwards its action to the controller or opens a dialog bound to it. Items that
 * change the library are also kept in editItems, so setReadOnly can toggle them in one pass.
 * setReadOnly passes the same state on to the settings menu, which handles its own items. The
 * import and export file choosers are anchored on the controller's main view.
 */
package view.menus;

import controller.TelsaZoController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import view.dialogs.FindDialog;
import view.dialogs.HiddenFilmsDialog;
import view.dialogs.StatisticsDialog;

/**
 * Barre de menus de la fenêtre principale
 */
public class MainMenu extends JMenuBar
{
	public JMenu				fichier;
	public JMenu				outils;
	public SettingsMenu			settings;
	/** Les éléments qui modifient les données, désactivés en mode lecture seule */
	public ArrayList<JMenuItem>	editItems	= new ArrayList<JMenuItem>();
	
	public MainMenu(final TelsaZoController controller)
	{
		fichier = new JMenu("Fichier");
		JMenuItem actualiser = new JMenuItem("Actualiser");
		actualiser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.refresh();
			}
		});
		fichier.add(actualiser);
		JMenuItem caches = new JMenuItem("Fichiers cachés…");
		caches.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new HiddenFilmsDialog(controller);
			}
		});
		fichier.add(caches);
		// Hidden files counts as an edit action, so read-only mode disables it. Refresh, PDF
		// export, quit and the tools items are never added to editItems and stay enabled.
		editItems.add(caches);
		fichier.addSeparator();
		JMenuItem importer = new JMenuItem("Importer une vidéothèque…");
		importer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				// The filter only limits what the chooser lists. A name typed by hand is still
				// passed to importVideotheque whatever its extension.
				chooser.setFileFilter(new FileNameExtensionFilter("Vidéothèque telsaZo compressée (*.zip)", "zip"));
				if(chooser.showOpenDialog(controller.telsaZoView) == JFileChooser.APPROVE_OPTION)
					controller.importVideotheque(chooser.getSelectedFile().getPath());
			}
		});
		fichier.add(importer);
		editItems.add(importer);
		JMenuItem pdf = new JMenuItem("Exporter la vidéothèque en PDF…");
		pdf.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter("Document PDF (*.pdf)", "pdf"));
				chooser.setSelectedFile(new File("Répertoire de films.pdf"));
				if(chooser.showSaveDialog(controller.telsaZoView) == JFileChooser.APPROVE_OPTION)
				{
					String path = chooser.getSelectedFile().getPath();
					// Appends .pdf only when the chosen name lacks it, compared
					// case-insensitively. "Films" becomes "Films.pdf", while "Films.PDF" is kept
					// as is. The export always covers the library currently selected.
					controller.generateBook(controller.getSelectedVideotheque(), path.toLowerCase().endsWith(".pdf") ? path : path + ".pdf");
				}
			}
		});
		fichier.add(pdf);
		fichier.addSeparator();
		JMenuItem quitter = new JMenuItem("Quitter");
		quitter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.quit();
			}
		});
		fichier.add(quitter);
		add(fichier);
		
		outils = new JMenu("Outils");
		JMenuItem rechercher = new JMenuItem("Rechercher…");
		// Ctrl+F opens the search dialog while the window has focus.
		rechercher.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
		rechercher.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new FindDialog(controller).setVisible(true);
			}
		});
		outils.add(rechercher);
		JMenuItem statistiques = new JMenuItem("Statistiques…");
		statistiques.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Statistics cover the selected library, identified by its index from the tree
				// controller.
				new StatisticsDialog(controller, controller.treeController.getVideothequeIndex(controller.getSelectedVideotheque())).setVisible(true);
			}
		});
		outils.add(statistiques);
		add(outils);
		
		settings = new SettingsMenu(controller);
		add(settings);
	}
	
	/**
	 * Active ou désactive les éléments qui modifient les données
	 * @param readOnly L'état du mode lecture seule
	 */
	public void setReadOnly(boolean readOnly)
	{
		for(JMenuItem item : editItems)
			item.setEnabled(!readOnly);
		// The settings menu keeps its own list of items and also sets its read-only check box to
		// the same state, so both menus stay in step.
		settings.setReadOnly(readOnly);
	}
}
