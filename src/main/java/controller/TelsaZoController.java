package controller;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import model.MovieSearch;
import model.TelsaZoModel;
import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.collections.PropertiesArchitecture;
import model.siteParsers.ParserAllocine;
import model.siteParsers.ParserImdbCom;
import model.siteParsers.ParserImdbFr;
import model.siteParsers.ParserInformation;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.ParserPropertiesSQL;
import model.sqlParsers.ParserSQL;
import model.sqlParsers.SQLTools;
import model.utils.DeZipper;
import model.utils.FileUtils;
import model.utils.GlobalUtils;
import model.utils.PDFGenerator;
import model.utils.WebUtils;

import telsazo.listeners.MyInformationListener;

import view.TelsaZoView;
import view.dialogs.ProgressDialog;
import view.dialogs.ProposalDialog;
import view.userControls.Systray;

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

		// Built after the proxy settings and before descPanController, which takes the view's
		// descPan.
		this.telsaZoView = new TelsaZoView(this, width, height) ;
		this.descPanController = new DescPanController(this.telsaZoView.descPan) ;
		this.telsaZoModel.addMyChangesListener(this.telsaZoView) ;

		this.parsers = new ParserInformation[] { new ParserAllocine(this), new ParserImdbCom(this), new ParserImdbFr(this) } ;
		// Daemon threads do not keep the JVM running. setDaemon throws once a thread has started,
		// so it is set here at construction.
		for (ParserInformation parser : this.parsers) {
			parser.setDaemon(true) ;
			parser.addMyChangesListener(this.telsaZoView) ;
			parser.addMyInformationListener(this) ;
		}
		// This comes last because the scan needs the view, and with automaticSearch on it pushes
		// searches to the parsers built just above.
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
		Systray.install(this.telsaZoView) ;
	}

	/**
	 * @return the videotheque of the selected node (the main one when nothing is selected)
	 */
	public MyVideotheque getSelectedVideotheque() {
		DefaultMutableTreeNode node = this.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode() ;
		return node == null ? this.telsaZoModel.myVideotheque : this.treeController.getVideothequeOf(node) ;
	}

	/**
	 * Writes the PDF book of the films of a videotheque which have infos : a contents page, then a page per film.
	 * @param v
	 * 		the videotheque
	 * @param filePath
	 * 		the PDF file to write
	 */
	public void generateBook(MyVideotheque v, String filePath) {
		// Keeps the order of the found films, and a filename met twice gets only one entry.
		Map<String, InfoArchitecture> films = new LinkedHashMap<String, InfoArchitecture>() ;
		for (String film : GlobalUtils.treeNodeToStrings(v.trouves)) {
			films.put(film, this.getInfosOf(v, film)) ;
		}
		new PDFGenerator().generateBook(films, filePath) ;
	}

	/**
	 * Imports a videotheque zipped from the TelsaZoData folder of another telsaZo : a progress dialog shows
	 * while it is unzipped into TelsaZoData/imports/NAME/, then it is added under the root of the tree.
	 * @param zipPath
	 * 		the path of the zip file, whose name is the name of the videotheque
	 */
	public void importVideotheque(String zipPath) {
		final String name = FileUtils.removeExtension(new File(zipPath)) ;
		// a videotheque already imported is in the tree : it is only unzipped again
		final boolean known = new File("TelsaZoData/imports/" + name).exists() ;
		ProgressDialog dialog = new ProgressDialog(this.telsaZoView, "Importation de la vidéothèque « " + name + " »…") ;
		final Thread unzip = DeZipper.DezipVideotheque(dialog, zipPath) ;
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// started once the dialog shows, so that its dispose() comes after
				unzip.start() ;
			}

			@Override
			public void windowClosed(WindowEvent e) {
				if (!known) {
					telsaZoModel.addImport(name) ;
				}
				// Runs for new and re-imported videotheques alike, so the unzipped data is scanned
				// again.
				refresh() ;
			}
		}) ;
		dialog.setVisible(true) ;
	}

	/**
	 * Saves the place, size and full screen state of the window, closes the data files and quits.
	 */
	public void quit() {
		// The window state is read before dispose() and saved through configController before
		// close().
		this.saveWindowState() ;
		this.configController.close() ;
		this.telsaZoView.dispose() ;
		// exit also ends the daemon parser threads and any search still running.
		System.exit(0) ;
	}

	/**
	 * Saves the place, size and full screen state of the window.
	 */
	public void saveWindowState() {
		// Only a frame maximized in both directions counts; one maximized in a single direction
		// saves its bounds like a normal window.
		boolean fullScreen = (this.telsaZoView.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH ;
		this.configController.setFullScreenState(fullScreen) ;
		// While maximized, the previously stored location and size are kept.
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
		// The saved index picks the parser: 0 Allociné, 1 IMDb.com, 2 IMDb.fr. Any other stored
		// value makes this throw ArrayIndexOutOfBoundsException.
		ParserInformation parser = this.parsers[this.configController.getDefaultSearchBase()] ;
		// Pushes are made while holding the parser's own monitor, since every caller thread shares
		// that parser.
		synchronized (parser) {
			parser.pushMovieSearch(search) ;
		}
	}

	/**
	 * Searches the infos of a film from what the user typed : the address of a film page is fetched directly,
	 * a title is searched by the current search base, except with Allociné where its results are given to choose from
	 * (the chosen one is then searched by its address).
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @param text
	 * 		a title, or the address of a film page
	 * @return the Allociné results of the title (up to five, empty if none), or null if the search was started
	 */
	public ArrayList<InfoArchitecture> manualSearch(MyVideotheque v, String film, String text) {
		// "https" also starts with "http", so both are taken as a page address.
		boolean link = text.startsWith("http") ;
		// With Allociné and a typed title nothing is searched. The results are returned for the
		// user to choose from, and the chosen one comes back here as an address.
		if (!link && this.configController.getDefaultSearchBase() == 0) {
			return WebUtils.getAllocineResult(text, new Random()) ;
		}
		MovieSearch search = new MovieSearch(this, v, this.treeController.getVideothequeIndex(v), film, true, false) ;
		if (link) {
			search.setURL(text) ;
		} else {
			search.setTitleKey(text) ;
		}
		this.search(search) ;
		return null ;
	}

	/**
	 * Applies a look and feel and saves it.
	 * @param laf
	 * 		the class name of the look and feel
	 */
	public void changeLookAndFeel(String laf) {
		try {
			UIManager.setLookAndFeel(laf) ;
			// The title bar is drawn by the look and feel when it can (Launcher asks for it), by the system otherwise
			boolean decorated = JFrame.isDefaultLookAndFeelDecorated() && UIManager.getLookAndFeel().getSupportsWindowDecorations() ;
			// When the look and feel draws the title bar, the native one must go, and the reverse;
			// nothing is rebuilt when the state already matches.
			if (this.telsaZoView.isUndecorated() != decorated) {
				boolean visible = this.telsaZoView.isVisible() ;
				this.telsaZoView.dispose() ;
				// setUndecorated only works on a frame that is not displayable, hence the
				// dispose() above; visibility is restored just after.
				this.telsaZoView.setUndecorated(decorated) ;
				this.telsaZoView.getRootPane().setWindowDecorationStyle(decorated ? JRootPane.FRAME : JRootPane.NONE) ;
				this.telsaZoView.setVisible(visible) ;
			}
			// Restyles the components already built; without it only components created later
			// would take the new look.
			SwingUtilities.updateComponentTreeUI(this.telsaZoView) ;
			// Saved only once the look and feel has been applied. On any failure the saved one
			// stays and only a message is printed.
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
		// Trimmed so that a trailing newline or space in the published text does not count.
		latest = latest.trim() ;
		// The two calls swap their arguments so each version is padded against the other; a single
		// converted number compared with another computed alone would not order "1.9" and "1.10".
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
		// Everything but digits and dots is dropped first, so "v1.2b" reads as "1.2".
		String[] parts = version.replaceAll("[^0-9.]", "").split("\\.") ;
		String[] others = other.replaceAll("[^0-9.]", "").split("\\.") ;
		String retour = "0" ;
		for (int i = 0; i < Math.max(parts.length, others.length); i++) {
			String part = i < parts.length ? parts[i] : "" ;
			int width = Math.max(part.length(), i < others.length ? others[i].length() : 0) ;
			// Each part is left-padded with zeros to the wider of the two parts at the same
			// position, so both numbers get the same digits per part. "1.9" against "1.10" gives
			// "0" + "1" + "09" = 109, and the reverse call gives "0" + "1" + "10" = 110, so 1.10
			// ranks newer. A part one side lacks counts as zeros: "2" against "1.5" gives 20
			// against 15.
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
		// Checked first because nextInt needs a bound above zero; the dialog is disposed since it
		// will not be shown.
		if (films.isEmpty()) {
			dialog.dispose() ;
			JOptionPane.showMessageDialog(parent, "Aucun film non vu à vous proposer.", "Proposition de film", JOptionPane.INFORMATION_MESSAGE) ;
			return ;
		}
		// Any index from 0 to size - 1, each film equally likely.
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
	 * Turns the read-only mode on when the password and its confirmation match, or off when
	 * the password is the saved one, then sets the editing items (and the check box) to the resulting state.
	 * @param on
	 * 		true to turn the mode on, false to turn it off
	 * @param password
	 * 		the password typed
	 * @param confirmation
	 * 		the password typed again (used when turning the mode on)
	 * @return true if the mode was changed, false if the password was refused
	 */
	public boolean setReadOnly(boolean on, String password, String confirmation) {
		// Turning the mode on only compares the two typed passwords; turning it off compares
		// against the saved one.
		boolean accepted = on ? password.equals(confirmation) : this.configController.isSamePassword(password) ;
		if (accepted) {
			this.configController.setReadOnly(on, password) ;
		}
		// The items are reset even when refused, so a check box the user ticked returns to the
		// real state.
		this.setReadOnlyMenu() ;
		this.setReadOnlyRightClick() ;
		return accepted ;
	}

	/**
	 * Filters a filename into a title : extension dropped, separators turned to spaces.
	 * @param filename
	 * 		the filename of the film
	 * @return the title to search
	 */
	public String findTitleBasically(String filename) {
		// Drops the last dotted segment of 2 to 5 letters or digits, whatever it is.
		// "The.Matrix_1999.avi" becomes "The Matrix 1999", and "Heat.1995", which has no
		// extension, becomes "Heat".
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
		// Bracketed parts go before the keywords: "Heat (1995) [DVDRip] xvid.mkv" with keyword
		// "xvid" gives "Heat".
		retour = retour.replaceAll("\\([^)]*\\)|\\[[^\\]]*\\]|\\{[^}]*\\}", " ") ;
		for (String keyword : keywords) {
			// Blank keywords are skipped, because an empty pattern would match at positions rather
			// than at words.
			if (!keyword.trim().equals("")) {
				// Matched case-insensitively, only as a whole word with no letter or digit on
				// either side, and taken literally through quote(). Keyword "rip" leaves "DVDRip"
				// alone, and "x.264" matches only itself.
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
		// The posters of an imported videotheque are in its own img folder, whatever path its first owner saved
		if (v != this.telsaZoModel.myVideotheque && retour.affiche != null && !retour.affiche.equals("") && !retour.affiche.contains("/imports/")) {
			// Two folders up from the database file: with base "X/Y/db.myc", the poster
			// "old/heat.jpg" becomes "X/img/heat.jpg".
			retour.affiche = new File(new File(db.base).getParentFile().getParentFile(), "img/" + new File(retour.affiche).getName()).getPath() ;
		}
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
		// A film with no infos shows its filename as its title.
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
		// The seen state comes from the list file of this videotheque, picked by its index.
		this.descPanController.setVu(this.isInList(this.telsaZoModel.parserVu.get(i), film)) ;
		this.telsaZoView.updateFilmInfos(infos) ;
		PropertiesArchitecture properties = this.getPropertiesOf(v, film) ;
		// An empty PropertiesArchitecture shows blank fields for a film that has none, while null
		// hides them.
		if (this.configController.getPropertiesShowed()) {
			this.refreshController.refreshFilmProperties(properties == null ? new PropertiesArchitecture() : properties) ;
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
		// Only this videotheque's part of the tree is refreshed.
		this.refreshController.refreshTree(this, v, this.treeController.getVideothequeIndex(v)) ;
		this.telsaZoView.updateFilmTree() ;
	}

	/**
	 * @param base
	 * 		a list file (sns, fav, av or bl.myc)
	 * @param film
	 * 		the filename of the film
	 * @return true if the film is in the list
	 */
	public boolean isInList(String base, String film) {
		return this.telsaZoModel.getFilenames(base).contains(film) ;
	}

	/**
	 * Adds a film to a list file (sns, fav or av.myc) of its videotheque, or removes it if it is there,
	 * then refreshes the tree.
	 * @param base
	 * 		the list file
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @return true if the film is now in the list
	 */
	public boolean toggleInList(String base, MyVideotheque v, String film) {
		boolean add = !this.isInList(base, film) ;
		this.setInList(base, v, film, add) ;
		return add ;
	}

	/**
	 * @param v
	 * 		the videotheque
	 * @return the hidden files of the videotheque (bl.myc)
	 */
	public ArrayList<String> getHiddenFilms(MyVideotheque v) {
		return this.telsaZoModel.getFilenames(this.telsaZoModel.parserBlacklist.get(this.treeController.getVideothequeIndex(v))) ;
	}

	/**
	 * Hides files of a videotheque (adds them to bl.myc) or shows them again, then refreshes the tree.
	 * @param v
	 * 		the videotheque of the files
	 * @param films
	 * 		the filenames
	 * @param hidden
	 * 		true to hide the files, false to show them again
	 */
	public void setHidden(MyVideotheque v, List<String> films, boolean hidden) {
		int i = this.treeController.getVideothequeIndex(v) ;
		ParserBaseSQL bl = new ParserBaseSQL(this.telsaZoModel.parserBlacklist.get(i)) ;
		SQLTools tools = bl.connect() ;
		// One connection serves all the files, and the tree is refreshed once at the end.
		for (String film : films) {
			if (hidden) {
				bl.AddFilm(tools, film) ;
			} else {
				bl.removeFilm(tools, film) ;
			}
		}
		bl.close(tools) ;
		this.refreshController.refreshTree(this, v, i) ;
		this.telsaZoView.updateFilmTree() ;
	}

	/**
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @return the properties of the film in props.myc, or null if it has none
	 */
	public PropertiesArchitecture getPropertiesOf(MyVideotheque v, String film) {
		ParserPropertiesSQL props = new ParserPropertiesSQL(this.telsaZoModel.parserProperties.get(this.treeController.getVideothequeIndex(v))) ;
		SQLTools tools = props.connect() ;
		PropertiesArchitecture retour = props.getProperties(tools, film) ;
		props.close(tools) ;
		return retour ;
	}

	/**
	 * Saves the properties of a film in props.myc, then shows the selected node again.
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @param properties
	 * 		the new properties
	 */
	public void setPropertiesOf(MyVideotheque v, String film, PropertiesArchitecture properties) {
		ParserPropertiesSQL props = new ParserPropertiesSQL(this.telsaZoModel.parserProperties.get(this.treeController.getVideothequeIndex(v))) ;
		SQLTools tools = props.connect() ;
		props.AddFilm(tools, film, properties) ;
		props.close(tools) ;
		DefaultMutableTreeNode selected = this.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode() ;
		if (selected != null) {
			// The node is shown again so the new properties are displayed.
			this.nodeSelected(selected) ;
		}
	}

	/**
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @return the path of the file (all.myc), "" if unknown
	 */
	public String getFilePath(MyVideotheque v, String film) {
		ParserBaseSQL all = new ParserBaseSQL(this.telsaZoModel.parserTous.get(this.treeController.getVideothequeIndex(v))) ;
		SQLTools tools = all.connect() ;
		String retour = all.getFilePath(tools, film) ;
		all.close(tools) ;
		return retour ;
	}

	/**
	 * Gives the path a film would be renamed to : the rename pattern filled with its infos,
	 * followed by a "(1)", "(2)"... when the name is taken in its folder.
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @return the new path of the file, or null if the film has no infos
	 */
	public String getRenamedPath(MyVideotheque v, String film) {
		InfoArchitecture infos = this.getInfosOf(v, film) ;
		if (infos.isEmpty()) {
			return null ;
		}
		String path = new File(this.getFilePath(v, film)).getAbsolutePath() ;
		String newName = GlobalUtils.makeRenamedString(this.configController.getRenamePattern(), infos) ;
		if (FileUtils.removeExtension(new File(path)).equals(newName)) {
			// already so named : findNewName would find its own name taken
			return path ;
		}
		return FileUtils.findNewName(path, newName) ;
	}

	/**
	 * Renames the file of a film on disk (see getRenamedPath) and in every data file of its videotheque,
	 * then refreshes the tree and selects the renamed film.
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @return the new filename, or null if the film has no infos or the file could not be renamed
	 */
	public String renameFilm(MyVideotheque v, String film) {
		String newPath = this.getRenamedPath(v, film) ;
		if (newPath == null) {
			return null ;
		}
		File file = new File(this.getFilePath(v, film)) ;
		String newFilm = new File(newPath).getName() ;
		if (!file.exists()) {
			return null ;
		} else if (newFilm.equals(file.getName())) {
			return film ;
		}
		// The disk rename comes first, and the data files change only when it succeeds, so they
		// never name a file missing from disk. The rename is given the new name without its
		// extension.
		if (!FileUtils.rename(file.getPath(), FileUtils.removeExtension(new File(newPath)))) {
			return null ;
		}
		int i = this.treeController.getVideothequeIndex(v) ;
		// Every data file of the videotheque is keyed by filename, and one left out of this list
		// would keep the film under its old name.
		ParserSQL[] bases = new ParserSQL[] { new ParserDatabaseSQL(this.telsaZoModel.parserDatabase.get(i)),
				new ParserPropertiesSQL(this.telsaZoModel.parserProperties.get(i)), new ParserBaseSQL(this.telsaZoModel.parserTous.get(i)),
				new ParserBaseSQL(this.telsaZoModel.parserBlacklist.get(i)), new ParserBaseSQL(this.telsaZoModel.parserVu.get(i)),
				new ParserBaseSQL(this.telsaZoModel.parserFavoris.get(i)), new ParserBaseSQL(this.telsaZoModel.parserAVoir.get(i)) } ;
		for (ParserSQL base : bases) {
			SQLTools tools = base.connect() ;
			base.setFilenameOf(tools, film, newFilm) ;
			base.close(tools) ;
		}
		ParserBaseSQL all = new ParserBaseSQL(this.telsaZoModel.parserTous.get(i)) ;
		SQLTools tools = all.connect() ;
		// Keyed by newFilm, since all.myc was already renamed in the loop above.
		all.modifyFilmAttribute(tools, newFilm, "path", newPath) ;
		all.close(tools) ;
		this.refreshController.refreshTree(this, v, i) ;
		this.telsaZoView.updateFilmTree() ;
		// The old name is gone : the selection went back to the category of the film
		DefaultMutableTreeNode selected = this.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode() ;
		if (selected != null) {
			this.telsaZoView.selectNode(selected, newFilm, false) ;
		}
		return newFilm ;
	}

	/**
	 * Plays a film with the default player's command, or with the desktop's own application
	 * when the default player is the explorer (-1).
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @throws IOException
	 * 		if the file does not exist or cannot be opened
	 */
	public void play(MyVideotheque v, String film) throws IOException {
		File file = new File(this.getFilePath(v, film)) ;
		if (!file.exists()) {
			throw new FileNotFoundException(file.getPath()) ;
		}
		String command = this.configController.getDefaultPlayerCommand() ;
		// A null command stands for the explorer (-1), and the file opens with the desktop's own
		// application.
		if (command == null) {
			Desktop.getDesktop().open(file) ;
		} else {
			// No shell is used, so the path is one argument and spaces need no quoting. Output and
			// errors are discarded so the player never stalls on a full pipe.
			new ProcessBuilder(command, file.getAbsolutePath()).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start() ;
		}
	}

	/**
	 * Writes the PDF sheet of a film (its filename as title when it has no infos).
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @param filePath
	 * 		the PDF file to write
	 */
	public void exportFiche(MyVideotheque v, String film, String filePath) {
		InfoArchitecture infos = this.getInfosOf(v, film) ;
		if (infos.titre.equals("")) {
			infos.titre = film ;
		}
		new PDFGenerator().generateFiche(infos, filePath) ;
	}

	/**
	 * Looks for the trailer of a film on the page of its link, by its site (Allociné or IMDb).
	 * @param v
	 * 		the videotheque of the film
	 * @param film
	 * 		the filename of the film
	 * @return the address of the trailer, "" if none is found
	 */
	public String getTrailerOf(MyVideotheque v, String film) {
		String link = this.getInfosOf(v, film).movieLink ;
		if (link.contains("allocine")) {
			return WebUtils.getAllocineTrailerFrom(link) ;
		} else if (link.contains("imdb")) {
			return WebUtils.getIMDbComTrailerFrom(link) ;
		}
		return "" ;
	}

	/**
	 * Gives the films of a category, each once : the films below it in the tree.
	 * @param node
	 * 		a category node (a genre, "Films vus", a videotheque...)
	 * @return the film nodes, in the order of the tree
	 */
	public ArrayList<DefaultMutableTreeNode> getFilmsOf(DefaultMutableTreeNode node) {
		ArrayList<DefaultMutableTreeNode> retour = new ArrayList<DefaultMutableTreeNode>() ;
		HashSet<List<Object>> seen = new HashSet<List<Object>>() ;
		Enumeration<?> nodes = node.preorderEnumeration() ;
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode film = (DefaultMutableTreeNode)nodes.nextElement() ;
			// A film may sit under several categories below the node; the pair (videotheque,
			// filename) keeps only its first occurrence in preorder.
			if (this.treeController.isFilm(film) && seen.add(Arrays.asList(this.treeController.getVideothequeOf(film), film.toString()))) {
				retour.add(film) ;
			}
		}
		return retour ;
	}

	/**
	 * @return the number of films shown per page of a category : resultsPerPage when paginatedView is on, 1 otherwise
	 */
	public int getFilmsPerPage() {
		// A resultsPerPage below 1 is raised to 1, so getPage and getNbPages never divide or page
		// by zero.
		return this.configController.getPaginatedView() ? Math.max(1, this.configController.getResultsPerPage()) : 1 ;
	}

	/**
	 * @param films
	 * 		the films of a category
	 * @param page
	 * 		the number of the page, from 0
	 * @return the films of this page
	 */
	public List<DefaultMutableTreeNode> getPage(List<DefaultMutableTreeNode> films, int page) {
		// With 10 per page and 25 films, page 2 holds films 20 to 24. A page past the end, such as
		// page 5 (start 50), is clamped to 25 and gives an empty list.
		int from = Math.min(page * this.getFilmsPerPage(), films.size()) ;
		return films.subList(from, Math.min(from + this.getFilmsPerPage(), films.size())) ;
	}

	/**
	 * @param nbFilms
	 * 		the number of films of a category
	 * @return the number of its pages (at least 1)
	 */
	public int getNbPages(int nbFilms) {
		// Rounded up: 25 films at 10 per page give (25 + 9) / 10 = 3 pages, and 0 films still give
		// 1.
		return Math.max(1, (nbFilms + this.getFilmsPerPage() - 1) / this.getFilmsPerPage()) ;
	}

	@Override
	public void searchSucceeded(boolean succeeded, String errorMessage) {
		// This is a single field shared by all three parsers, and searchFinished reads whatever
		// the last report left in it.
		this.lastSearchSucceeded = succeeded ;
	}

	@Override
	public void searchFinished(ParserDatabaseSQL sql, SQLTools tools, MyVideotheque videotheque, int videothequeIndex, String filename,
			boolean directLink, String movieLink, String titleKey, InfoArchitecture infoArchitecture,
			boolean isSpecialThumbnail, boolean manual) {
		// This runs on the parser thread. The database write happens here, while the tree update
		// is handed to the event thread with invokeLater, since Swing is single-threaded.
		if (this.lastSearchSucceeded && infoArchitecture != null && !infoArchitecture.isEmpty()) {
			ParserDatabaseSQL db = new ParserDatabaseSQL(this.telsaZoModel.parserDatabase.get(videothequeIndex)) ;
			SQLTools dbTools = db.connect() ;
			// Opens its own connection to the videotheque's database, found by index, instead of
			// using the sql and tools passed in.
			db.AddFilm(dbTools, filename, titleKey, infoArchitecture) ;
			db.close(dbTools) ;
			SwingUtilities.invokeLater(() -> {
				this.refreshController.refreshTree(this, videotheque, videothequeIndex) ;
				this.telsaZoView.updateFilmTree() ;
			}) ;
		} else if (manual) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this.telsaZoView,
					"Aucune information n'a été trouvée pour « " + filename + " ».", "Recherche", JOptionPane.INFORMATION_MESSAGE)) ;
		}
	}
}
