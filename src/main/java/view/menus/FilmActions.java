/*
 * Builds the right-click menu of a film in the collection tree and connects each item to the
 * controller. The constructor adds the items to the FilmsDispos popup. It also registers the items
 * that change data in FilmsDispos.editItems, so that FilmsDispos can disable them in read-only
 * mode. Every handler reads the current tree selection again through getNode, getFilm and
 * getVideotheque, so an action applies to the node selected when it runs. The trailer lookup and
 * the info search run in SwingWorkers, and their results are handled in done(). FilmsDispos must
 * already have its tree, popup and editItems when this constructor runs.
 */
package view.menus;

import controller.TelsaZoController;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;

import view.dialogs.PropertiesDialog;
import view.panels.FilmsDispos;

/**
 * Les actions sur le film sélectionné : les éléments du menu clic droit de l'arbre
 * (ceux qui modifient les données sont ajoutés à ses éléments d'édition), la lecture et la bande-annonce
 */
public class FilmActions
{
	public JMenuItem			lire		= new JMenuItem("Lire");
	public JCheckBoxMenuItem	vu			= new JCheckBoxMenuItem("Vu");
	public JCheckBoxMenuItem	favori		= new JCheckBoxMenuItem("Favori");
	public JCheckBoxMenuItem	aVoir		= new JCheckBoxMenuItem("À voir");
	public JMenuItem			rechercher	= new JMenuItem("Rechercher les informations…");
	public JMenuItem			proprietes	= new JMenuItem("Propriétés…");
	public JMenuItem			renommer	= new JMenuItem("Renommer le fichier");
	public JMenuItem			cacher		= new JMenuItem("Cacher");
	public JMenuItem			pdf			= new JMenuItem("Exporter la fiche en PDF…");
	/**
	 * Kept for the helper methods at the end, which resolve the selected node, film name,
	 * collection and list index on every call.
	 */
	private TelsaZoController	controller;
	private FilmsDispos			filmsDispos;
	
	public FilmActions(final TelsaZoController controller, final FilmsDispos filmsDispos)
	{
		this.controller = controller;
		this.filmsDispos = filmsDispos;
		// The order of the add calls is the menu order: play, then the three list boxes, then
		// editing actions, then PDF export.
		filmsDispos.popup.add(lire);
		filmsDispos.popup.addSeparator();
		filmsDispos.popup.add(vu);
		filmsDispos.popup.add(favori);
		filmsDispos.popup.add(aVoir);
		filmsDispos.popup.addSeparator();
		filmsDispos.popup.add(rechercher);
		filmsDispos.popup.add(proprietes);
		filmsDispos.popup.add(renommer);
		filmsDispos.popup.add(cacher);
		filmsDispos.popup.addSeparator();
		filmsDispos.popup.add(pdf);
		// lire and pdf are left out of this list, so play and export stay usable in read-only
		// mode.
		filmsDispos.editItems.addAll(Arrays.asList(vu, favori, aVoir, rechercher, proprietes, renommer, cacher));
		
		// Les cases suivent les listes du film sélectionné (un clic droit sélectionne le film)
		filmsDispos.tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Selecting a category or other non-film node returns early, so the boxes keep the
				// state of the last film shown.
				if(!controller.treeController.isFilm(getNode()))
					return;
				// The same collection index chooses the parser in each of the three per-collection
				// lists.
				int i = getVideothequeIndex();
				// setSelected fires no ActionEvent, so syncing the boxes here does not trigger the
				// toggleInList listeners below.
				vu.setSelected(controller.isInList(controller.telsaZoModel.parserVu.get(i), getFilm()));
				favori.setSelected(controller.isInList(controller.telsaZoModel.parserFavoris.get(i), getFilm()));
				aVoir.setSelected(controller.isInList(controller.telsaZoModel.parserAVoir.get(i), getFilm()));
			}
		});
		lire.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				play();
			}
		});
		vu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The new state of the box is not passed: the controller gets the list's parser,
				// the collection and the film name.
				controller.toggleInList(controller.telsaZoModel.parserVu.get(getVideothequeIndex()), getVideotheque(), getFilm());
			}
		});
		favori.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.toggleInList(controller.telsaZoModel.parserFavoris.get(getVideothequeIndex()), getVideotheque(), getFilm());
			}
		});
		aVoir.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.toggleInList(controller.telsaZoModel.parserAVoir.get(getVideothequeIndex()), getVideotheque(), getFilm());
			}
		});
		rechercher.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				search();
			}
		});
		proprietes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new PropertiesDialog(controller, getVideotheque(), getFilm());
			}
		});
		renommer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				rename();
			}
		});
		cacher.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// setHidden takes a list, so the single selected film is wrapped; true is the
				// hidden state.
				controller.setHidden(getVideotheque(), Arrays.asList(getFilm()), true);
			}
		});
		pdf.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exportFiche();
			}
		});
	}
	
	/**
	 * Lit le film sélectionné avec le lecteur par défaut, ou dit pourquoi il ne peut pas l'être
	 */
	public void play()
	{
		try
		{
			// Any exception, including a runtime one, is turned into an error dialog that shows
			// its message.
			controller.play(getVideotheque(), getFilm());
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(controller.telsaZoView, "Impossible de lire « " + getFilm() + " » :\n" + e.getMessage(),
					"Lecture", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Cherche la bande-annonce du film sélectionné, puis l'ouvre dans le navigateur,
	 * ou montre son adresse si aucun navigateur ne peut être ouvert
	 */
	public void trailer()
	{
		// The collection and film are captured before the worker starts, so a selection change
		// during the lookup cannot change which film the result and messages refer to.
		final MyVideotheque v = getVideotheque();
		final String film = getFilm();
		new SwingWorker<String, Void>()
		{
			@Override
			protected String doInBackground()
			{
				// Runs off the event dispatch thread, so it does only the lookup; every Swing call
				// waits for done().
				return controller.getTrailerOf(v, film);
			}
			
			@Override
			protected void done()
			{
				String url = "";
				try
				{
					// get() rethrows a failure of doInBackground, which is reported below instead
					// of opening a browser.
					url = get();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(controller.telsaZoView, "La recherche de la bande-annonce de « " + film + " » a échoué.",
							"Bande-annonce", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// An empty address is the "nothing found" case, reported as information rather
				// than as an error.
				if(url.equals(""))
				{
					JOptionPane.showMessageDialog(controller.telsaZoView, "Aucune bande-annonce n'a été trouvée pour « " + film + " ».",
							"Bande-annonce", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try
				{
					// Desktop.getDesktop throws when desktop browsing is unsupported, and new URI
					// throws on a malformed address. Both cases fall back to a read-only field
					// from which the address can be copied.
					Desktop.getDesktop().browse(new URI(url));
				}
				catch(Exception e)
				{
					JTextField address = new JTextField(url);
					address.setEditable(false);
					JOptionPane.showMessageDialog(controller.telsaZoView, new Object[] {"Le navigateur n'a pas pu être ouvert. Adresse de la bande-annonce :", address},
							"Bande-annonce", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}.execute();
	}
	
	/**
	 * Recherche les informations du film sélectionné d'après le titre ou l'adresse de page tapé par l'utilisateur ;
	 * avec Allociné, les films trouvés pour un titre sont proposés au choix
	 */
	private void search()
	{
		// Captured before the worker for the same reason as in trailer().
		final MyVideotheque v = getVideotheque();
		final String film = getFilm();
		// Pre-filled with findTitleBasically(film); the tests expect "Le.Parrain_2.avi" to become
		// "Le Parrain 2".
		String typed = (String)JOptionPane.showInputDialog(controller.telsaZoView, "Titre du film, ou adresse de sa page :",
				"Rechercher les informations", JOptionPane.QUESTION_MESSAGE, null, null, controller.findTitleBasically(film));
		// Cancel yields null, and blank input is treated the same way: no search is started.
		if(typed == null || typed.trim().equals(""))
			return;
		final String text = typed.trim();
		new SwingWorker<ArrayList<InfoArchitecture>, Void>()
		{
			@Override
			protected ArrayList<InfoArchitecture> doInBackground()
			{
				return controller.manualSearch(v, film, text);
			}
			
			@Override
			protected void done()
			{
				ArrayList<InfoArchitecture> results = null;
				try
				{
					results = get();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// A failed search only prints its stack trace, and a null result ends here without
				// a dialog.
				if(results == null)
					return;
				if(results.isEmpty())
				{
					JOptionPane.showMessageDialog(controller.telsaZoView, "Aucun film ne correspond à « " + text + " ».",
							"Rechercher les informations", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// Each label is "title / release date / director", for example "Le film Alpha /
				// 2001 / Jean Dupont".
				String[] choices = new String[results.size()];
				for(int i = 0; i < choices.length; i++)
					choices[i] = results.get(i).titre + " / " + results.get(i).dateDeSortie + " / " + results.get(i).realisateur;
				// choices[0] exists because the empty case has already returned.
				Object choice = JOptionPane.showInputDialog(controller.telsaZoView, "Choisissez le film :", "Rechercher les informations",
						JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
				if(choice != null)
					controller.manualSearch(v, film, results.get(Arrays.asList(choices).indexOf(choice)).movieLink);
			}
		}.execute();
	}
	
	/**
	 * Renomme le fichier du film sélectionné d'après le modèle de renommage, après confirmation
	 */
	private void rename()
	{
		// The path is only used for the file name in the confirmation; renameFilm is given just
		// the collection and film name. A null path means the film has no infos.
		String newPath = controller.getRenamedPath(getVideotheque(), getFilm());
		if(newPath == null)
		{
			JOptionPane.showMessageDialog(controller.telsaZoView, "« " + getFilm() + " » n'a pas d'informations : il ne peut pas être renommé.",
					"Renommer le fichier", JOptionPane.WARNING_MESSAGE);
			return;
		}
		String film = getFilm();
		// Thanks to short-circuit evaluation, renameFilm is called only after Yes, and a null
		// return from it is reported as a failure.
		if(JOptionPane.showConfirmDialog(controller.telsaZoView, "Renommer « " + film + " » en « " + new File(newPath).getName() + " » ?",
				"Renommer le fichier", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
				&& controller.renameFilm(getVideotheque(), film) == null)
			JOptionPane.showMessageDialog(controller.telsaZoView, "Le fichier « " + film + " » n'a pas pu être renommé.",
					"Renommer le fichier", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Enregistre la fiche PDF du film sélectionné dans le fichier choisi
	 */
	private void exportFiche()
	{
		// The infos only serve to suggest a file name; an empty title falls back to the film's
		// file name.
		InfoArchitecture infos = controller.getInfosOf(getVideotheque(), getFilm());
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Document PDF (*.pdf)", "pdf"));
		// The characters * ? " / | \ : < > are stripped, so "Alien: Le 8e passager" becomes "Alien
		// Le 8e passager.pdf".
		chooser.setSelectedFile(new File((infos.titre.equals("") ? getFilm() : infos.titre).replaceAll("[*?\"/|\\\\:<>]", "") + ".pdf"));
		if(chooser.showSaveDialog(controller.telsaZoView) == JFileChooser.APPROVE_OPTION)
		{
			String path = chooser.getSelectedFile().getPath();
			// The test is case-insensitive: "fiche" becomes "fiche.pdf", while "Fiche.PDF" is kept
			// as it is.
			controller.exportFiche(getVideotheque(), getFilm(), path.toLowerCase().endsWith(".pdf") ? path : path + ".pdf");
		}
	}
	
	/**
	 * May be null when nothing is selected; the helpers below depend on it.
	 */
	private DefaultMutableTreeNode getNode()
	{
		return filmsDispos.getSelectedNode();
	}
	
	/**
	 * The film name is the node's text, as shown in the tree.
	 */
	private String getFilm()
	{
		return getNode().toString();
	}
	
	private MyVideotheque getVideotheque()
	{
		return controller.treeController.getVideothequeOf(getNode());
	}
	
	private int getVideothequeIndex()
	{
		// Index into the per-collection parser lists used by the check boxes.
		return controller.treeController.getVideothequeIndex(getVideotheque());
	}
}
