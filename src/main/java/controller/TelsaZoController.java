package controller;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import model.MovieSearch;
import model.TelsaZoModel;
import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.siteParsers.ParserAllocine;
import model.siteParsers.ParserImdbCom;
import model.siteParsers.ParserImdbFr;
import model.siteParsers.ParserInformation;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.ParserPropertiesSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;
import model.utils.WebUtils;

import telsazo.listeners.MyInformationListener;

import view.TelsaZoView;
import view.dialogs.ProposalDialog;

/**
 * The main controller of telsaZo : it creates the other controllers, the main window
 * and the search threads, and joins them.
 */
public class TelsaZoController implements MyInformationListener {

	/** The address where the latest version number of telsaZo is published */
	public static final String VERSION_URL = "http://www.telsazo.example/version.txt" ;

	public TelsaZoModel telsaZoModel ;
	public TelsaZoView telsaZoView ;
	public ConfigurationController configController ;
	public TreeController treeController ;
	public RefreshController refreshController ;
	public StatisticsController statisticsController ;
	public DescPanController descPanController ;

	/** The search threads, by search base : 0 Allociné, 1 IMDb.com, 2 IMDb.fr */
	private ParserInformation[] parsers ;
	private boolean lastSearchSucceeded ;

	/**
	 * Creates the controllers and the main window (not shown yet, see display()),
	 * and fills the collections tree.
	 * @param model
	 * 		the model of the application
	 * @param width
	 * 		the width of the window when none is saved
	 * @param height
	 * 		the height of the window when none is saved
	 */
	public TelsaZoController(TelsaZoModel model, int width, int height) {
		this.telsaZoModel = model ;
		this.configController = new ConfigurationController(model) ;
		this.treeController = new TreeController(model) ;
		this.refreshController = new RefreshController(model, this.treeController) ;
		this.statisticsController = new StatisticsController(model) ;

		// The saved proxy (ConfigurationController sets it only when it changes)
		if (!this.configController.getProxyAdd().equals("")) {
			System.setProperty("http.proxyHost", this.configController.getProxyAdd()) ;
			System.setProperty("http.proxyPort", this.configController.getProxyPort()) ;
		}

		this.telsaZoView = new TelsaZoView(this, width, height) ;
		this.descPanController = new DescPanController(this.telsaZoView.descPan) ;
		this.telsaZoModel.addMyChangesListener(this.telsaZoView) ;

		this.parsers = new ParserInformation[] { new ParserAllocine(this), new ParserImdbCom(this), new ParserImdbFr(this) } ;
		for (ParserInformation parser : this.parsers) {
			parser.setDaemon(true) ;
			parser.addMyChangesListener(this.telsaZoView) ;
			parser.addMyInformationListener(this) ;
		}
		this.refresh() ;
	}

	/**
	 * Shows the main window, at its saved place and state.
	 */
	public void display() {
		this.telsaZoView.setVisible(true) ;
		if (this.configController.getFullScreenState()) {
			this.telsaZoView.setExtendedState(Frame.MAXIMIZED_BOTH) ;
		}
	}

	/**
	 * Saves the place, size and full screen state of the window, closes the data files and quits.
	 */
	public void quit() {
		this.saveWindowState() ;
		this.configController.close() ;
		this.telsaZoView.dispose() ;
		System.exit(0) ;
	}

	/**
	 * Saves the place, size and full screen state of the window.
	 */
	public void saveWindowState() {
		boolean fullScreen = (this.telsaZoView.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH ;
		this.configController.setFullScreenState(fullScreen) ;
		if (!fullScreen) {
			this.configController.setLocation(this.telsaZoView.getLocation()) ;
			this.configController.setPreferredSize(this.telsaZoView.getWidth(), this.telsaZoView.getHeight()) ;
		}
	}

	/**
	 * Re-scans the collections, refreshes the tree and, when automaticSearch is on,
	 * searches every film not found yet.
	 */
	public void refresh() {
		this.refreshController.refreshTree(this) ;
		this.telsaZoView.updateFilmTree() ;
		if (this.configController.getAutomaticSearch()) {
			for (int i = 0; i < this.treeController.getNbVideotheque(); i++) {
				MyVideotheque v = this.treeController.getVideotheque(i) ;
				for (String film : GlobalUtils.treeNodeToStrings(v.introuves)) {
					MovieSearch search = new MovieSearch(this, v, i, film, false, true) ;
					search.setTitleKey(film) ;
					this.search(search) ;
				}
			}
		}
	}

	/**
	 * Hands a search to the thread of the current search base.
	 * @param search
	 * 		the search to do
	 */
	public void search(MovieSearch search) {
		ParserInformation parser = this.parsers[this.configController.getDefaultSearchBase()] ;
		synchronized (parser) {
			parser.pushMovieSearch(search) ;
		}
	}

	/**
	 * Applies a look and feel and saves it.
	 * @param laf
	 * 		the class name of the look and feel
	 */
	public void changeLookAndFeel(String laf) {
		try {
			UIManager.setLookAndFeel(laf) ;
			SwingUtilities.updateComponentTreeUI(this.telsaZoView) ;
			this.configController.setLaf(laf) ;
		} catch (Exception e) {
			System.err.println("Look and feel indisponible : " + laf) ;
		}
	}

	/**
	 * @return true if Google answers
	 */
	public boolean isOnline() {
		return WebUtils.getStringFrom("http://www.google.com") != null ;
	}

	/**
	 * Announces a version of telsaZo newer than this one, if the site publishes one.
	 * @return true if a newer version was announced
	 */
	public boolean checkNewVersion() {
		String latest = WebUtils.getStringFrom(VERSION_URL) ;
		if (latest == null) {
			return false ;
		}
		latest = latest.trim() ;
		if (this.convertVersionName(latest, this.telsaZoModel.version) > this.convertVersionName(this.telsaZoModel.version, latest)) {
			JOptionPane.showMessageDialog(this.telsaZoView,
					"Une nouvelle version de telsaZo est disponible : " + latest + ".\n"
					+ "Vous utilisez la version " + this.telsaZoModel.version + ".",
					"Nouvelle version", JOptionPane.INFORMATION_MESSAGE) ;
			return true ;
		}
		return false ;
	}

	/**
	 * Converts a version name into a number which orders it against another version name :
	 * convertVersionName(a, b) > convertVersionName(b, a) when a is newer than b.
	 * Each part of the version is padded to the width of the same part of the other one.
	 * @param version
	 * 		the version to convert, such as "1.9"
	 * @param other
	 * 		the version it is compared with, such as "1.10"
	 * @return the number of the version
	 */
	public int convertVersionName(String version, String other) {
		String[] parts = version.replaceAll("[^0-9.]", "").split("\\.") ;
		String[] others = other.replaceAll("[^0-9.]", "").split("\\.") ;
		String retour = "0" ;
		for (int i = 0; i < Math.max(parts.length, others.length); i++) {
			String part = i < parts.length ? parts[i] : "" ;
			int width = Math.max(part.length(), i < others.length ? others[i].length() : 0) ;
			retour += "0".repeat(width - part.length()) + part ;
		}
		return Integer.parseInt(retour) ;
	}

	/**
	 * @return true if a film is proposed at start
	 */
	public boolean isProposalActivated() {
		return this.configController.getProposalActivated() ;
	}

	/**
	 * Proposes a film not seen yet of the main collection, chosen at random, or says there is none.
	 * @param parent
	 * 		the component the message is shown over
	 * @param dialog
	 * 		the dialog which proposes the film
	 */
	public void proposeAMovie(Component parent, ProposalDialog dialog) {
		ArrayList<String> films = GlobalUtils.treeNodeToStrings(this.telsaZoModel.myVideotheque.nonVus) ;
		if (films.isEmpty()) {
			dialog.dispose() ;
			JOptionPane.showMessageDialog(parent, "Aucun film non vu à vous proposer.", "Proposition de film", JOptionPane.INFORMATION_MESSAGE) ;
			return ;
		}
		String film = films.get(new Random().nextInt(films.size())) ;
		dialog.propose(film, this.getInfosOf(this.telsaZoModel.myVideotheque, film)) ;
		dialog.setLocationRelativeTo(parent) ;
		dialog.setVisible(true) ;
	}

	/**
	 * Sets the editing items of the menus to the current read-only state.
	 */
	public void setReadOnlyMenu() {
		this.telsaZoView.menu.setReadOnly(this.configController.getReadOnly()) ;
	}

	/**
	 * Sets the editing items of the tree's right-click menu to the current read-only state.
	 */
	public void setReadOnlyRightClick() {
		this.telsaZoView.filmsDisposPan.filmsDispos.setReadOnly(this.configController.getReadOnly()) ;
	}

	/**
	 * Filters a filename into a title : extension dropped, separators turned to spaces.
	 * @param filename
	 * 		the filename of the film
	 * @return the title to search
	 */
	public String findTitleBasically(String filename) {
		String retour = filename.replaceAll("\\.[A-Za-z0-9]{2,5}$", "") ;
		retour = retour.replaceAll("[._]", " ") ;
		return retour.replaceAll("\\s+", " ").trim() ;
	}

	/**
	 * Filters a filename into a title as findTitleBasically does, and also drops
	 * the bracketed parts and the keywords the user wants deleted.
	 * @param filename
	 * 		the filename of the film
	 * @param keywords
	 * 		the keywords to delete
	 * @return the title to search
	 */
	public String findTitleAdvanced(String filename, ArrayList<String> keywords) {
		String retour = this.findTitleBasically(filename) ;
		retour = retour.replaceAll("\\([^)]*\\)|\\[[^\\]]*\\]|\\{[^}]*\\}", " ") ;
		for (String keyword : keywords) {
			if (!keyword.trim().equals("")) {
				retour = retour.replaceAll("(?i)(?<![\\p{L}\\p{N}])" + java.util.regex.Pattern.quote(keyword.trim()) + "(?![\\p{L}\\p{N}])", " ") ;
			}
		}
		return retour.replaceAll("\\s+", " ").trim() ;
	}

	/**
	 * @param v
	 * 		the videotheque of the film
	 * @param filename
	 * 		the filename of the film
	 * @return the infos of the film in db.myc (empty if none)
	 */
	public InfoArchitecture getInfosOf(MyVideotheque v, String filename) {
		ParserDatabaseSQL db = new ParserDatabaseSQL(this.telsaZoModel.parserDatabase.get(this.treeController.getVideothequeIndex(v))) ;
		SQLTools tools = db.connect() ;
		InfoArchitecture retour = db.getInfosOf(tools, filename) ;
		db.close(tools) ;
		return retour ;
	}

	/**
	 * Shows a node of the tree : the infos and properties of a film, or the name of a category.
	 * @param node
	 * 		the selected node
	 */
	public void nodeSelected(DefaultMutableTreeNode node) {
		MyVideotheque v = this.treeController.getVideothequeOf(node) ;
		int i = this.treeController.getVideothequeIndex(v) ;
		this.telsaZoView.updateEditionInfos(node.toString(), v.toString()) ;
		if (!this.treeController.isFilm(node)) {
			this.telsaZoView.descPan.showCategory(node) ;
			return ;
		}
		String film = node.toString() ;
		InfoArchitecture infos = this.getInfosOf(v, film) ;
		this.descPanController.setTitre(infos.titre.equals("") ? film : infos.titre) ;
		this.descPanController.setTitreOriginal(infos.titreOriginal) ;
		this.descPanController.setDateDeSortie(infos.dateDeSortie) ;
		this.descPanController.setPublicType(infos.publicType) ;
		this.descPanController.setGenre(infos.genre) ;
		this.descPanController.setDuree(infos.duree) ;
		this.descPanController.setRealisateur(infos.realisateur) ;
		this.descPanController.setActeurs(infos.acteurs) ;
		this.descPanController.setNotePresse(infos.notePresse) ;
		this.descPanController.setNoteSpectateurs(infos.noteSpec) ;
		this.descPanController.setVu(this.telsaZoModel.getFilenames(this.telsaZoModel.parserVu.get(i)).contains(film)) ;
		this.telsaZoView.updateFilmInfos(infos) ;
		ParserPropertiesSQL props = new ParserPropertiesSQL(this.telsaZoModel.parserProperties.get(i)) ;
		SQLTools tools = props.connect() ;
		model.collections.PropertiesArchitecture properties = props.getProperties(tools, film) ;
		props.close(tools) ;
		if (this.configController.getPropertiesShowed()) {
			this.refreshController.refreshFilmProperties(properties == null ? new model.collections.PropertiesArchitecture() : properties) ;
		} else {
			this.refreshController.refreshFilmProperties(null) ;
		}
	}

	/**
	 * Adds or removes a film of a list file (sns, fav, av or bl.myc) of its videotheque, then refreshes the tree.
	 * @param base
	 * 		the list file
	 * @param film
	 * 		the filename of the film
	 * @param add
	 * 		true to add the film, false to remove it
	 */
	public void setInList(String base, MyVideotheque v, String film, boolean add) {
		ParserBaseSQL list = new ParserBaseSQL(base) ;
		SQLTools tools = list.connect() ;
		if (add) {
			list.AddFilm(tools, film) ;
		} else {
			list.removeFilm(tools, film) ;
		}
		list.close(tools) ;
		this.refreshController.refreshTree(this, v, this.treeController.getVideothequeIndex(v)) ;
		this.telsaZoView.updateFilmTree() ;
	}

	@Override
	public void searchSucceeded(boolean succeded, String errorMessage) {
		this.lastSearchSucceeded = succeded ;
	}

	@Override
	public void searchFinished(ParserDatabaseSQL sql, SQLTools tools, MyVideotheque vids, int thequenumber, String title,
			boolean withSubtitles, String language, String subtitlesLanguage, InfoArchitecture infoArchitecture,
			boolean isSpecialThumbnail, boolean manual) {
		// title : the filename of the film, subtitlesLanguage : its title key (see ParserInformation.notifyAllocineListeners)
		if (this.lastSearchSucceeded && infoArchitecture != null && !infoArchitecture.isEmpty()) {
			ParserDatabaseSQL db = new ParserDatabaseSQL(this.telsaZoModel.parserDatabase.get(thequenumber)) ;
			SQLTools dbTools = db.connect() ;
			db.AddFilm(dbTools, title, subtitlesLanguage, infoArchitecture) ;
			db.close(dbTools) ;
			SwingUtilities.invokeLater(() -> {
				this.refreshController.refreshTree(this, vids, thequenumber) ;
				this.telsaZoView.updateFilmTree() ;
			}) ;
		} else if (manual) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this.telsaZoView,
					"Aucune information n'a été trouvée pour « " + title + " ».", "Recherche", JOptionPane.INFORMATION_MESSAGE)) ;
		}
	}
}
