/*
 * Modal preferences window with five tabs: folders, internet, players, display and renaming. Every
 * control is loaded from the ConfigurationController in the constructor, and all of them are
 * written back only by save(), which OK calls; Cancel just disposes. Players are the exception:
 * adding or removing one changes the model's player list and saves it at once. The default-player
 * combo shows the file explorer plus the configuration's players, while defaultPlayerIndexes maps
 * each combo entry back to an index in the model's player list.
 */
package view.dialogs;

import controller.ConfigurationController;
import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

import model.collections.Player;
import model.collections.RenamePatternKeys;

/**
 * Fenêtre des préférences : un contrôle par réglage, tous enregistrés par "OK".
 * Les lecteurs ajoutés ou retirés sont enregistrés aussitôt.
 */
public class SettingsDialog extends JDialog
{
	/** Les clés proposées pour le motif de renommage */
	private static final String[]	KEYS					= {RenamePatternKeys.TITRE, RenamePatternKeys.TITRE_ORIGINAL, RenamePatternKeys.DATE,
			RenamePatternKeys.ANNEE, RenamePatternKeys.PUBLIC, RenamePatternKeys.DUREE, RenamePatternKeys.GENRE, RenamePatternKeys.REALISATEUR};
	
	public DefaultListModel<String>	mappedDirs				= new DefaultListModel<String>();
	public JTextField				extensions				= new JTextField(30);
	public JTextField				keywordsDeleted			= new JTextField(30);
	public JTextField				proxyAdd				= new JTextField(20);
	public JTextField				proxyPort				= new JTextField(6);
	public JTextField				proxyLogin				= new JTextField(15);
	public JPasswordField			proxyPassword			= new JPasswordField(15);
	public DefaultListModel<String>	players					= new DefaultListModel<String>();
	public JComboBox<String>		defaultPlayer			= new JComboBox<String>();
	/** L'indice dans les lecteurs du modèle de chaque choix de defaultPlayer (-1 : l'explorateur) */
	private ArrayList<Integer>		defaultPlayerIndexes	= new ArrayList<Integer>();
	public JComboBox<String>		searchBase				= new JComboBox<String>(new String[] {"Allociné", "IMDb.com", "IMDb.fr"});
	public JCheckBox				automaticSearch			= new JCheckBox("Rechercher automatiquement les informations des nouveaux films");
	public JCheckBox				automaticUpdateSearch	= new JCheckBox("Rechercher une nouvelle version au lancement");
	public JCheckBox				printNbElements			= new JCheckBox("Afficher le nombre de films de chaque catégorie");
	public JCheckBox				proposalActivated		= new JCheckBox("Proposer un film au lancement");
	public JCheckBox				propertiesShowed		= new JCheckBox("Afficher les propriétés des films");
	public JCheckBox				jaquettesFullScreen		= new JCheckBox("Afficher les jaquettes en plein écran");
	public JCheckBox				paginatedView			= new JCheckBox("Afficher les films d'une catégorie par pages");
	public JSpinner					resultsPerPage;
	public JCheckBox				resizeImage				= new JCheckBox("Redimensionner les jaquettes");
	public JComboBox<String>		laf						= new JComboBox<String>();
	/**
	 * Installed look-and-feels; the laf combo is filled from this array in the same order, so a
	 * combo index is also an index here.
	 */
	private LookAndFeelInfo[]		lafs					= UIManager.getInstalledLookAndFeels();
	public JTextField				renamePattern			= new JTextField(30);
	private TelsaZoController		controller;
	
	public SettingsDialog(final TelsaZoController controller)
	{
		super(controller.telsaZoView, "Préférences", true);
		this.controller = controller;
		ConfigurationController config = controller.configController;
		
		// Dossiers
		for(String dir : config.getMappedDirs())
			mappedDirs.addElement(dir);
		final JList<String> dirs = new JList<String>(mappedDirs);
		JButton addDir = new JButton("Ajouter…");
		addDir.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setDialogTitle("Dossier de films");
				// Only an approved choice adds the folder; the same path can be added more than
				// once.
				if(chooser.showOpenDialog(SettingsDialog.this) == JFileChooser.APPROVE_OPTION)
					mappedDirs.addElement(chooser.getSelectedFile().getAbsolutePath());
			}
		});
		JButton removeDir = new JButton("Retirer");
		removeDir.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Removes by value, so for each selected text only the first matching entry goes.
				for(String dir : dirs.getSelectedValuesList())
					mappedDirs.removeElement(dir);
			}
		});
		extensions.setText(config.getExtensions());
		keywordsDeleted.setText(config.getKeywordsDeletedString());
		JPanel dossiers = list("Dossiers de films :", dirs, addDir, removeDir);
		dossiers.add(form(line("Extensions des films (séparées par « ; ») :", extensions),
				line("Mots à supprimer des noms de fichiers (séparés par « ; ») :", keywordsDeleted)), BorderLayout.SOUTH);
		
		// Internet
		proxyAdd.setText(config.getProxyAdd());
		proxyPort.setText(config.getProxyPort());
		// Proxy login and password are read from the JVM's http.proxyUser and http.proxyPassword
		// system properties, with empty text when unset.
		proxyLogin.setText(System.getProperty("http.proxyUser", ""));
		proxyPassword.setText(System.getProperty("http.proxyPassword", ""));
		// The stored search base is used as a combo index, so it must be 0, 1 or 2.
		searchBase.setSelectedIndex(config.getDefaultSearchBase());
		automaticSearch.setSelected(config.getAutomaticSearch());
		automaticUpdateSearch.setSelected(config.getAutomaticUpdateSearch());
		JPanel internet = form(line("Proxy :", proxyAdd), line("Port :", proxyPort), line("Identifiant du proxy :", proxyLogin),
				line("Mot de passe du proxy :", proxyPassword), line("Site de recherche :", searchBase), automaticSearch, automaticUpdateSearch);
		
		// Lecteurs
		final JList<String> playerList = new JList<String>(players);
		JButton addPlayer = new JButton("Ajouter…");
		addPlayer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String name = JOptionPane.showInputDialog(SettingsDialog.this, "Nom du lecteur :", "Ajouter un lecteur", JOptionPane.QUESTION_MESSAGE);
				// Cancel returns null and blank names are rejected, both before any file is asked
				// for.
				if(name == null || name.trim().equals(""))
					return;
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Programme du lecteur " + name.trim());
				if(chooser.showOpenDialog(SettingsDialog.this) == JFileChooser.APPROVE_OPTION)
					addPlayer(name.trim(), chooser.getSelectedFile().getAbsolutePath());
			}
		});
		JButton removePlayer = new JButton("Retirer");
		removePlayer.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedIndex is -1 when nothing is selected, so the click is then ignored.
				if(playerList.getSelectedIndex() >= 0)
					removePlayer(playerList.getSelectedIndex());
			}
		});
		// Fills the player list and selects the saved default; this must run before the combo is
		// put into its tab.
		fillPlayers(config.getDefaultPlayerIndex());
		JPanel lecteurs = list("Lecteurs (enregistrés aussitôt ajoutés ou retirés) :", playerList, addPlayer, removePlayer);
		lecteurs.add(line("Lecteur par défaut :", defaultPlayer), BorderLayout.SOUTH);
		
		// Affichage
		printNbElements.setSelected(config.getPrintNbElements());
		proposalActivated.setSelected(config.getProposalActivated());
		propertiesShowed.setSelected(config.getPropertiesShowed());
		jaquettesFullScreen.setSelected(config.getJaquettesFullScreen());
		paginatedView.setSelected(config.getPaginatedView());
		// Math.max raises a stored value of 0 or less to the spinner's minimum of 1.
		resultsPerPage = new JSpinner(new SpinnerNumberModel(Math.max(1, config.getResultsPerPage()), 1, 100, 1));
		resizeImage.setSelected(config.getResizeImage());
		for(LookAndFeelInfo info : lafs)
		{
			laf.addItem(info.getName());
			// Preselects the entry whose class is the look-and-feel currently in use.
			if(info.getClassName().equals(UIManager.getLookAndFeel().getClass().getName()))
				laf.setSelectedIndex(laf.getItemCount() - 1);
		}
		JPanel affichage = form(printNbElements, proposalActivated, propertiesShowed, jaquettesFullScreen, paginatedView,
				line("Films par page :", resultsPerPage), resizeImage, line("Apparence :", laf));
		
		// Renommage
		renamePattern.setText(config.getRenamePattern());
		JPanel keys = new JPanel(new GridLayout(0, 4));
		for(final String key : KEYS)
		{
			JButton button = new JButton(key);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Inserts the key at the caret, or replaces the selected text, then returns
					// focus to the field for further typing.
					renamePattern.replaceSelection(key);
					renamePattern.requestFocusInWindow();
				}
			});
			keys.add(button);
		}
		JPanel renommage = new JPanel(new BorderLayout());
		renommage.add(line("Nom des fichiers renommés :", renamePattern), BorderLayout.NORTH);
		renommage.add(line("Insérer :", keys), BorderLayout.CENTER);
		
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Dossiers", dossiers);
		tabs.addTab("Internet", internet);
		tabs.addTab("Lecteurs", lecteurs);
		tabs.addTab("Affichage", affichage);
		tabs.addTab("Renommage", renommage);
		getContentPane().add(tabs, BorderLayout.CENTER);
		
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Players were already saved when added or removed, so Cancel does not undo those
				// changes.
				save();
				dispose();
			}
		});
		JButton cancel = new JButton("Annuler");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(controller.telsaZoView);
	}
	
	/**
	 * Enregistre tous les réglages, applique l'apparence choisie et actualise l'arbre
	 */
	public void save()
	{
		ConfigurationController config = controller.configController;
		// Collections.list turns the model's Enumeration into a list in display order.
		config.setMappedDirs(Collections.list(mappedDirs.elements()));
		config.setExtensions(extensions.getText().trim());
		config.setKeywordsDeleted(keywordsDeleted.getText().trim());
		// Le proxy n'est changé que s'il a été modifié (il peut venir de la ligne de commande)
		if(!proxyAdd.getText().trim().equals(config.getProxyAdd()))
			config.setProxyAdd(proxyAdd.getText().trim());
		if(!proxyPort.getText().trim().equals(config.getProxyPort()))
			config.setProxyPort(proxyPort.getText().trim());
		// Login and password are always written, untrimmed.
		config.setProxyAuthentication(proxyLogin.getText(), new String(proxyPassword.getPassword()));
		// The combo position is converted to a model player index, where -1 stands for the
		// explorer.
		config.setDefaultPlayer(defaultPlayerIndexes.get(defaultPlayer.getSelectedIndex()));
		config.setDefaultSearchBase(searchBase.getSelectedIndex());
		config.setAutomaticSearch(automaticSearch.isSelected());
		config.setAutomaticUpdateSearch(automaticUpdateSearch.isSelected());
		config.setPrintNbElements(printNbElements.isSelected());
		config.setProposalActivated(proposalActivated.isSelected());
		config.setPropertiesShowed(propertiesShowed.isSelected());
		config.setJaquettesFullScreen(jaquettesFullScreen.isSelected());
		config.setPaginatedView(paginatedView.isSelected());
		config.setResultsPerPage((Integer)resultsPerPage.getValue());
		config.setResizeImage(resizeImage.isSelected());
		config.setRenamePattern(renamePattern.getText());
		String chosen = lafs[laf.getSelectedIndex()].getClassName();
		// The look-and-feel is only switched when the choice differs from the one in use.
		if(!chosen.equals(UIManager.getLookAndFeel().getClass().getName()))
			controller.changeLookAndFeel(chosen);
		// Runs last so the tree is redrawn with all the values just saved.
		controller.refresh();
	}
	
	/**
	 * Ajoute un lecteur aux lecteurs du modèle et les enregistre
	 * @param name Le nom du lecteur
	 * @param path Le chemin de son programme
	 */
	public void addPlayer(String name, String path)
	{
		ArrayList<Player> list = controller.telsaZoModel.players;
		// A new player's first constructor argument is the list size, its position at the end of
		// the list.
		list.add(new Player(list.size(), name, path));
		controller.configController.saveModelPlayers();
		// The combo's current choice is read before the rebuild and passed back, so it survives
		// the refill.
		fillPlayers(defaultPlayerIndexes.get(defaultPlayer.getSelectedIndex()));
	}
	
	/**
	 * Retire un lecteur des lecteurs du modèle et les enregistre. Les lecteurs suivants changent d'indice :
	 * le lecteur par défaut enregistré est décalé de même (l'explorateur si c'était celui retiré).
	 * @param index L'indice du lecteur dans les lecteurs du modèle
	 */
	public void removePlayer(int index)
	{
		// Both indices are shifted before the removal because they refer to the old positions;
		// with players 0, 1 and 2 and default 2, removing 1 gives 1, while removing 2 gives -1.
		int saved = shifted(controller.configController.getDefaultPlayerIndex(), index);
		int chosen = shifted(defaultPlayerIndexes.get(defaultPlayer.getSelectedIndex()), index);
		controller.telsaZoModel.players.remove(index);
		controller.configController.saveModelPlayers();
		// The shifted default is saved right away so the stored index never points past the
		// shortened list.
		controller.configController.setDefaultPlayer(saved);
		fillPlayers(chosen);
	}
	
	/** L'indice d'un lecteur après le retrait du lecteur removed (-1 si c'est lui) */
	private static int shifted(int player, int removed)
	{
		// A removed player maps to -1, the explorer; for example shifted(3, 1) is 2 and shifted(0,
		// 1) stays 0.
		if(player == removed)
			return -1;
		return player > removed ? player - 1 : player;
	}
	
	/**
	 * Remplit la liste des lecteurs et le choix du lecteur par défaut (l'explorateur et les lecteurs disponibles)
	 * @param selected L'indice dans les lecteurs du modèle du lecteur à sélectionner (-1 : l'explorateur)
	 */
	private void fillPlayers(int selected)
	{
		// The list shows every model player as "name (path)", while the combo below lists the
		// configuration's players.
		players.clear();
		for(Player player : controller.telsaZoModel.players)
			players.addElement(player.getName() + " (" + player.getPath() + ")");
		defaultPlayer.removeAllItems();
		defaultPlayerIndexes.clear();
		defaultPlayer.addItem("l'explorateur");
		defaultPlayerIndexes.add(-1);
		for(Player player : controller.configController.getPlayers())
		{
			defaultPlayer.addItem(player.getName());
			// indexOf looks each configuration player up in the model list to record its model
			// index.
			defaultPlayerIndexes.add(controller.telsaZoModel.players.indexOf(player));
		}
		// When the requested index is not in the combo, indexOf gives -1 and Math.max falls back
		// to entry 0, the explorer.
		defaultPlayer.setSelectedIndex(Math.max(0, defaultPlayerIndexes.indexOf(selected)));
	}
	
	/** Une liste avec ses boutons à droite */
	private static JPanel list(String title, JList<String> list, JButton add, JButton remove)
	{
		// Title on top, scrollable list in the middle, and the two buttons stacked at the top of
		// the right side.
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel(title), BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
		buttons.add(add);
		buttons.add(remove);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		panel.add(east, BorderLayout.EAST);
		return panel;
	}
	
	/** Un formulaire : une ligne par composant */
	private static JPanel form(JComponent... lines)
	{
		// A single column with one row per component, all rows of equal height.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for(JComponent line : lines)
			panel.add(line);
		return panel;
	}
	
	/** Une ligne : un libellé et son contrôle */
	private static JPanel line(String label, JComponent component)
	{
		// Caption and control side by side, aligned left.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(label));
		panel.add(component);
		return panel;
	}
}
