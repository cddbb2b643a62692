package controller;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import model.TelsaZoModel;
import model.collections.Player;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;

/**
 * This class is responsible of the interaction between the controllers
 * and the "model" part, all dealing with Configuration.
 * 
 * It keeps a local copy of the configuration values, and serves as an Adapter Layer
 * between the configuration database and the rest of the program.
 */
public class ConfigurationController {

	/**
	 * One connection to the configuration database is opened in the constructor and reused by
	 * every setter until close() is called.
	 */
	private ParserConfigSQL pConfig ;
	private SQLTools configTools ;
	private TelsaZoModel model ;

	// Configuration attributes
	private String version ;
	private Point location ;
	private Dimension preferredSize ;
	private boolean fullScreenState ;
	private String laf ;
	private boolean proposalActivated ;
	private boolean propertiesShowed ;
	private boolean printNbElements ;
	private boolean jaquettesFullScreen ;
	private int defaultSearchBase ;
	private Player defaultPlayer ;
	private String extensions ;
	private String keywordsDeleted ;
	private String mappedDirs ;
	private String proxyAddress ;
	private String proxyPort ;
	private boolean readOnly ;
	private String readOnlyMD5Password ;
	private boolean automaticSearch ;
	private boolean automaticUpdateSearch ;
	private int resultsPerPage ;
	private boolean paginatedView ;
	private boolean resizeImage ;
	private String renamePattern ;


	/**
	 * The unique constructor of the ConfigurationController, that allow
	 * to retrieve all the values stored in the configuration database.
	 * It is then mostly based on model and ParserConfigSQL classes.
	 * 
	 * @param _model : the model of the application.
	 */
	public ConfigurationController(TelsaZoModel _model) {
		this.model = _model ;

		// The first entry of model.parserConfig is used, so that list must hold at least one
		// element before this controller is built.
		this.pConfig = new ParserConfigSQL(model.parserConfig.get(0)) ;
		// This connection stays open for the life of the controller. Getters read the cached
		// fields below, but setters and the two list getters still use it.
		this.configTools = this.pConfig.connect() ;

		// Every value is read once here and cached. Later changes written to the database by other
		// code are not seen by the getters.
		this.version = this.pConfig.getVersion(this.configTools) ;
		this.location = this.pConfig.getLocation(this.configTools) ;
		this.preferredSize = this.pConfig.getPreferredSize(this.configTools) ;
		this.fullScreenState = this.pConfig.getFullScreenState(this.configTools) ;
		this.laf = this.pConfig.getLaf(this.configTools) ;
		this.proposalActivated = this.pConfig.getProposalActivated(this.configTools) ;
		this.propertiesShowed = this.pConfig.getPropertiesShowed(this.configTools) ;
		this.printNbElements = this.pConfig.getPrintNbElements(this.configTools) ;
		this.jaquettesFullScreen = this.pConfig.getJaquettesFullScreen(this.configTools) ;
		this.defaultSearchBase = this.pConfig.getDefaultSearchBase(this.configTools) ;
		this.defaultPlayer = this.pConfig.getDefaultPlayer(this.configTools) ;
		this.extensions = this.pConfig.getAllExtensionsString(this.configTools) ;
		this.keywordsDeleted = this.pConfig.getAllKeywordsDeletedString(this.configTools) ;
		this.mappedDirs = this.pConfig.getAllMappedDirsString(this.configTools) ;
		this.proxyAddress = this.pConfig.getProxyAdd(this.configTools) ;
		this.proxyPort = this.pConfig.getProxyPort(this.configTools) ;
		this.readOnly = this.pConfig.getReadOnly(this.configTools) ;
		this.readOnlyMD5Password = this.pConfig.getReadOnlyMD5Password(this.configTools) ;
		this.automaticSearch = this.pConfig.getAutomaticSearch(this.configTools) ;
		this.automaticUpdateSearch = this.pConfig.getAutomaticUpdateSearch(this.configTools) ;
		this.resultsPerPage = this.pConfig.getResultsPerPage(this.configTools) ;
		this.paginatedView = this.pConfig.getPaginatedView(this.configTools) ;
		this.resizeImage = this.pConfig.getResizeImage(this.configTools) ;
		this.renamePattern = this.pConfig.getRenamePattern(this.configTools) ;
	}

	/*
	 *  ALL THE GETTERS
	 */
	/**
	 * This method retrieves the version of the application in the database representation.
	 * @return
	 * 		the current version number, as a String format
	 */
	public String getVersion() {
		return this.version ;
	}

	/**
	 * This method retrieves the last location of the program on the screen
	 * in the database representation.
	 * @return
	 * 		the location of the program on the screen, as a Point format
	 */
	public Point getLocation() {
		return this.location ;
	}

	/**
	 * This method retrieves the last size of the windows of the program
	 * in the database representation.
	 * @return
	 * 		the width, height size of the windows, as a Dimension format
	 */
	public Dimension getPreferredSize() {
		return this.preferredSize ;
	}

	/**
	 * This methods retrieves the fullscreen mode of the application.
	 * @return
	 * 		<b>true</b> if the application has been executed in fullscreen mode.
	 * <br/> <b>false</b> otherwise
	 */
	public boolean getFullScreenState() {
		return this.fullScreenState ;
	}

	/**
	 * This method retrieves the last chosen Look and Feel (LAF) of the program.
	 * @return
	 * 		the LAF name of the last execution
	 */
	public String getLaf() {
		return this.laf ;
	}

	/**
	 * This method indicates if the auto-completion was activated
	 * or not in last execution.
	 * @return
	 * 		true if Auto-Completion was activated, otherwise false
	 */
	public boolean getProposalActivated() {
		return this.proposalActivated ;
	}

	/**
	 * This method indicates if the applications showed the
	 * properties of a selected film.
	 * @return
	 * 		true if the properties was showed, otherwise false
	 */
	public boolean getPropertiesShowed() {
		return this.propertiesShowed ;
	}

	/**
	 * This method indicates if the application showed the number
	 * of films near the label of the category.
	 * @return true if the number was showed, otherwise false
	 */
	public boolean getPrintNbElements() {
		return this.printNbElements ;
	}

	/**
	 * This method indicates if the images (Jaquettes) were shown
	 * in fullscreen mode.
	 * @return
	 * 		true if the images was shown in fullscreen mode
	 * <br/> false otherwise
	 */
	public boolean getJaquettesFullScreen() {
		return this.jaquettesFullScreen ;
	}

	/**
	 * This method retrieves the search base choice
	 * @return the index of the default search base
	 */
	public int getDefaultSearchBase() {
		return this.defaultSearchBase ;
	}

	/**
	 * This method retrieves the default player index.
	 * 
	 * <b>Note :</b> -1 corresponds to the Simple Explorer.
	 * Retrieved data are stored in database.
	 * 
	 * @return the default player index, or -1 if none, or if Simple Explorer default player.
	 */
	public int getDefaultPlayerIndex() {
		return this.defaultPlayer.getId() ;
	}

	/**
	 * This method retrieves the default player command.
	 * @return
	 * 		the default player command, or null if none defined
	 * <br/> Note : -1 corresponds to default player : the Simple Explorer.
	 * @see model.sqlParsers.ParserConfigSQL
	 */
	public String getDefaultPlayerCommand() {
		int player = this.defaultPlayer.getId() ;

		try {	
			// A negative id means the Simple Explorer, which has no command to run.
			if (player <= -1) {
				return null ;
			} else {
				// The player id is used directly as an index into model.players. An id outside the
				// list lands in the catch below.
				return this.model.players.get(player).getPath() ;
			}
		} catch (Exception e) {
			// Any failure is reported as null, so callers cannot tell "no player" from a lookup
			// error.
			return null ;
		}
	}

	/**
	 * This method retrieves the default player command name or null if none
	 * @return
	 * 		the default player name, or null if none defined
	 * <br/> Note : -1 corresponds to default player : the Simple Explorer.
	 * @see model.sqlParsers.ParserConfigSQL
	 */
	public String getDefaultPlayerString() {
		int player = this.defaultPlayer.getId() ;

		try {	
			if (player <= -1) {
				return null ;
			} else {
				// The same index rule as getDefaultPlayerCommand applies: a negative or
				// out-of-range id gives null.
				return this.model.players.get(player).getName() ;
			}
		} catch (Exception e) {
			return null ;
		}
	}

	/**
	 * This method retrieves the user defined extensions of files,
	 * indicating to the application that those extensions are films
	 * extensions.
	 * 
	 * To define new extensions, see <b>setExtensions</b> method.
	 * 
	 * @return The extensions in a String format : "extension1;extension2;..."
	 * @see #setExtensions(String)
	 */
	public String getExtensions() {
		return this.extensions ;
	}

	/**
	 * This method retrieves the keywords disposed to delete name of the films.
	 * 
	 * To define new keywords, see <b>setKeywordsDeleted</b> method.
	 * 
	 * @return The keywords in a String format : "keyword1;keyword2;..."
	 * @see #setKeywordsDeleted(String)
	 */
	public String getKeywordsDeletedString() {
		return this.keywordsDeleted ;
	}

	/**
	 * This method retrieves the keywords disposed to delete name of the films.
	 * 
	 * To define new keywords, see <b>setKeywordsDeleted</b> method.
	 * 
	 * @return an arraylist of String, which contains all the keywords
	 * @see #setKeywordsDeleted(String)
	 */
	public ArrayList<String> getKeywordsDeleted() {
		// This reads the database on every call instead of splitting the cached string, so it
		// needs the connection to still be open.
		return this.pConfig.getAllKeywordsDeleted(this.configTools) ;
	}

	/**
	 * This method retrieves the mappedDirs, as put in the configuration table.
	 * To retrieve them as an ArrayList, use <i>getMappedDirs()</i>.
	 * @return
	 * 		a String version of the value of the MappedDirs configuration row.
	 */
	public String getMappedDirsString() {
		return this.mappedDirs ;
	}

	/**
	 * This method retrieves the current defined mapped dirs (defined by user),
	 * from the configuration database.
	 * 
	 * @return a String Arraylist containing all the MappedDirs. 
	 */

	public ArrayList<String> getMappedDirs() {
		// This reads the database on every call, like getKeywordsDeleted, so it can differ from
		// the cached string if the table changed elsewhere.
		return this.pConfig.getAllMappedDirs(this.configTools) ;
	}

	/**
	 * This method retrieves the current defined proxy address used in connection.
	 * @return
	 * 		the proxy address
	 */
	public String getProxyAdd() {
		return this.proxyAddress ;
	}

	/**
	 * This method retrieves the current defined proxy Port number used in connection.
	 * @return
	 * 		the proxy port, as a String
	 */
	public String getProxyPort() {
		return this.proxyPort ;
	}

	/**
	 * This method retrieves the current state of the lock of modifications.
	 * This setting is protected by a password.
	 * 
	 * @return 
	 * 		True if the lock is activated
	 * <br/>False if the lock is not activated
	 */
	public boolean getReadOnly() {
		return this.readOnly ;
	}

	/**
	 * This method retrieves the current defined password used to protect the read-only setting.
	 * 
	 * <b>Note :</b> The returned password is in MD5 format.
	 * 
	 * @return
	 * 		The MD5 String version of the password
	 */
	public String getReadOnlyMD5Password() {
		return this.readOnlyMD5Password ;
	}

	/**
	 * This method retrieves the current defined number of results per page.
	 * @return
	 * 		an integer value representing the number of results per page.
	 * @see #setResultsPerPage(int)
	 */
	public int getResultsPerPage() {
		return this.resultsPerPage ;
	}

	/**
	 * This method retrieves the viewMode of the movies description.
	 * @return
	 * 		True if movies descriptions must be shown in paginated view mode
	 * <br/>False if movies descriptions must be shown in 1 per 1 view mode
	 * @see #setPaginatedView(boolean)
	 */
	public boolean getPaginatedView() {
		return this.paginatedView ;
	}

	/**
	 * This method retrieves the current defined setting of resizing mode, for capture rename.
	 * It indicates user choice was to resize the images.
	 * @return 
	 * 		true if resizing was enabled
	 * <br/>false otherwise
	 * 
	 * @see #setResizeImage(boolean)
	 */
	public boolean getResizeImage() {
		return this.resizeImage ;
	}

	/**
	 * This method retrieves the current defined pattern string to rename capture screen.
	 * @return
	 * 		the current pattern string representation
	 */
	public String getRenamePattern() {
		return this.renamePattern ;
	}

	/**
	 * This method retrieves the current defined setting of automatic search mode.
	 * It indicates user choice was to enable automatic searching mode.
	 * @return 
	 * 		true if automatic searching mode was enabled
	 * <br/>false otherwise
	 * 
	 * @see #setAutomaticSearch(boolean)
	 * @see #setAutomaticUpdateSearch(boolean)
	 */
	public boolean getAutomaticSearch() {
		return this.automaticSearch ;
	}

	/**
	 * This method retrieves the current defined setting of automatic update mode.
	 * It indicates user choice was to enable automatic update mode.
	 * @return
	 * 		true if automatic update mode was enabled
	 * <br/>false otherwise
	 * 
	 * @see #setAutomaticSearch(boolean)
	 * @see #setAutomaticUpdateSearch(boolean)
	 */
	public boolean getAutomaticUpdateSearch() {
		return this.automaticUpdateSearch ;
	}

	/**
	 * Retrieves all disposed players (no null path, existing on disk).
	 * Note that it will not return all the players set in the model.
	 * 
	 * @return
	 * 		an ArrayList of Players, containing all the defined players and available
	 */
	public ArrayList<Player> getPlayers(){
		// A new list is built on each call, so the model list is never modified. Its elements are
		// the model's own Player objects.
		ArrayList<Player> retour = new ArrayList<Player>() ;

		for (int i=0; i<this.model.players.size(); i++) {
			Player p = this.model.players.get(i) ;

			// Players without a path are skipped, and the others only if their file exists at the
			// time of the call.
			if (p.getPath() != null) {
				File f = new File(p.getPath()) ;
				if (f!=null && f.exists()) {
					retour.add(this.model.players.get(i)) ;
				}
			}
		}
		return retour ;
	}


	/**
	 * Allow to know if a given password is the same as the saved readOnly password.
	 * The comparison is made on the MD5 format.
	 * 
	 * @param password
	 * 		the password to test against the saved password, in plain format
	 * @return 
	 * 		true if passwords are the same, false otherwise
	 */
	public boolean isSamePassword(String password) {
		// Only hashes are compared, so the plain password is never kept. Both strings come from
		// GlobalUtils.getMD5SumOf and must use the same encoding.
		String actual = this.readOnlyMD5Password ;
		String md5 = GlobalUtils.getMD5SumOf(password) ;

		return actual.equals(md5) ;
	}

	/**
	 * Set the defaultSearchBase variable to a new value (to inform of the selection)
	 * @param i
	 * 		the new value for the variable
	 */
	public void setDefaultSearchBase(int i) {
		// Each setter writes to the database first and then updates the cache. If the write
		// throws, the cached value keeps its old content.
		this.pConfig.setDefaultSearchBase(this.configTools, i) ;
		this.defaultSearchBase = i ;
	}

	/**
	 * Set the automaticSearch variable to a new value (to inform of the selection)
	 * @param b
	 * 		the new value for this variable (true or false)
	 */
	public void setAutomaticSearch(boolean b) {
		this.pConfig.setAutomaticSearch(this.configTools, b) ;
		this.automaticSearch = b ;
	}

	/**
	 * Set the automaticUpdateSearch variable to a new value (to expose the selection)
	 * @param b
	 * 		the new value for the variable (true or false)
	 */
	public void setAutomaticUpdateSearch(boolean b) {
		this.pConfig.setAutomaticUpdateSearch(this.configTools, b) ;
		this.automaticUpdateSearch = b ;
	}

	/**
	 * Set the version local variable to the param value.
	 * Also save it into the database.
	 * @param _version
	 * 		the new value of the version
	 */
	public void setVersion(String _version) {
		this.pConfig.setVersion(this.configTools, _version) ;
		this.version = _version ;
	}

	/**
	 * Save all the players of the model into the database.
	 * @see model.TelsaZoModel
	 */
	public void saveModelPlayers() {
		this.pConfig.setPlayers(this.configTools, this.model.players);
	}

	/**
	 * Set the location of last application placement of the windows.
	 * Update of local location, and also database.
	 * 
	 * @param p
	 * 		the new location of the window, as a Point (x,y) format.
	 */
	public void setLocation(Point p) {
		// The point is saved when at least one coordinate is non-negative. For example, (-5, 10)
		// is saved, while (-5, -10) is ignored and the previous location is kept.
		if (p.x >= 0 || p.y >= 0) {
			this.pConfig.setLocation(this.configTools, p.x, p.y) ;
			this.location = p ;
		}
	}

	/**
	 * Set the preferred size of last application placement of the windows,
	 * for example when user has finished resizing the windows.
	 * Update of local preferredSize, and also database.
	 * 
	 * @param width
	 * 		the new width of the application (in pixels)
	 * 
	 * @param height
	 * 		the new height of the application (in pixels)
	 * 
	 * @see #setLocation(Point)
	 */
	public void setPreferredSize(int width, int height) {
		// The size is saved when the width reaches 800 or the height reaches 600. For example,
		// 1024x400 is saved, while 640x480 is ignored.
		if (width >= 800 || height >= 600) {
			this.pConfig.setPreferredSize(this.configTools, width, height) ;
			this.preferredSize = new Dimension(width, height) ;
		}
	}

	/**
	 * Set the current defined proxy address.
	 * Also set the proxy address in program properties, in order to use java object
	 * with the defined address
	 * @param address
	 * 		the address of the proxy to use
	 */
	public void setProxyAdd(String address) {
		this.pConfig.setProxyAdd(this.configTools, address) ;
		this.proxyAddress = address ;

		// This is a JVM-wide system property, so it affects every HTTP connection made through the
		// standard Java networking classes in this process. System.setProperty rejects a null
		// value.
		System.setProperty("http.proxyHost", address) ;
	}

	/**
	 * Set the current defined proxy port, to use in proxy connection
	 * Also set the proxy port in program properties, in order to use java object
	 * with the defined address
	 * @param port
	 * 		the number of the port to use, as a String format
	 */
	public void setProxyPort(String port) {
		this.pConfig.setProxyPort(this.configTools, port) ;
		this.proxyPort = port ;

		// This is a JVM-wide property like http.proxyHost. It is kept as a String because system
		// properties only take strings.
		System.setProperty("http.proxyPort", port) ;
	}

	/**
	 * Set the current defined proxy authentication codes, which permits
	 * to connect on an authentication required proxy system. Enter login and password
	 * in plain text, here.
	 * @param login
	 * 		the login of the account to perform login on a proxy
	 * @param password
	 * 		the password to use to perform login on a proxy with entered login account.
	 */
	public void setProxyAuthentication(String login, String password) {
		// The login and password are set only as JVM properties and are never written to the
		// configuration database, so they must be set again on each run.
		System.setProperty("http.proxyUser", login) ;
		System.setProperty("http.proxyPassword", password);
	}

	/**
	 * Set a list of extensions to use to recognize movies files.
	 * 
	 * Use "ext1;ext2;..." for several rules, or "" if none allowed.
	 * 
	 * @param s
	 * 		the extensions to treated in the form "ext1;ext2;..." or "" if empty
	 */
	public void setExtensions(String s) {
		this.pConfig.setExtensions(this.configTools, s) ;
		this.extensions = s ;
	}

	/**
	 * Set a list of words to delete when exported a film name for searching online.
	 * 
	 * Use "toDelete1;toDelete2;..." for several rules, or "" if none allowed.
	 * 
	 * @param s
	 * 		the words list to treated in the form "word1;word2;..." or "" if empty
	 */
	public void setKeywordsDeleted(String s) {
		this.pConfig.setKeywordsDeleted(this.configTools, s) ;
		this.keywordsDeleted = s ;
	}

	/**
	 * Set the MappedDirs to the entered value, with ";" as separators.
	 * Leading and trailing separators are removed.
	 * 
	 * @param s
	 * 		the String version of the mappedDirs, with ";" as seperators.
	 */
	public void setMappedDirs(String s) {
		while (s.startsWith(";")) s = s.substring(1, s.length()) ;

		while (s.endsWith(";")) s = s.substring(0, s.length()-1) ;

		// The stripping above turns ";a;b;" into "a;b". An input made only of separators becomes
		// "".
		this.pConfig.setMappedDirs(this.configTools, s) ;
		this.mappedDirs = s ;
	}

	/**
	 * Set the MappedDirs from the given ArrayList.
	 * Leading and trailing separators of the built string are removed.
	 * 
	 * @param dirs
	 * 		the Arraylist of String of the mappedDirs.
	 */
	public void setMappedDirs(ArrayList<String> dirs) {
		String[] mapped = new String[dirs.size()] ;
		dirs.toArray(mapped) ;

		// The joined string may start or end with ";", so it goes through the same stripping as
		// setMappedDirs(String) before it is stored.
		String builded = this.pConfig.buildMappedDirString(mapped) ;

		while (builded.startsWith(";")) builded = builded.substring(1, builded.length()) ;
		while (builded.endsWith(";")) builded = builded.substring(0, builded.length()-1) ;

		this.pConfig.setMappedDirs(this.configTools, builded) ;
		this.mappedDirs = builded ;
	}

	/**
	 * Used to indicate the way jaquettes need to be shown.
	 * If <b>true</b> is used, jaquettes (images) are shown in full screen mode.
	 * If <b>false</b> is used, jaquettes (images) are not shown in full screen mode.
	 * 
	 * @param b : true or false, as discussed above.
	 */
	public void setJaquettesFullScreen(boolean b) {
		this.pConfig.setJaquettesFullScreen(this.configTools, b) ;
		this.jaquettesFullScreen = b ;
	}

	/**
	 * Used to indicate that user wants to show the number of films associated
	 * to a category (Ex<i> : Genre(12), Realisateur(15), ...</I>)
	 * @param b
	 * 		true if user wants to print the number of elements of every category in the tree
	 * <br/> false otherwise
	 */
	public void setPrintNbElements(boolean b) {
		this.pConfig.setPrintNbElements(this.configTools, b) ;
		this.printNbElements = b ;
	}

	/**
	 * Set the viewMode of the movies descriptions to use
	 * @param b
	 * 		true if movies descriptions must be shown in paginated view mode
	 * <br/>false if movies descriptions must be shown in 1 per 1 view mode
	 */
	public void setPaginatedView(boolean b) {
		this.pConfig.setPaginatedView(this.configTools, b) ;
		this.paginatedView = b ;
	}

	/**
	 * Set the number of results per page to print on screen when need to.
	 * @param nbResults
	 * 		the number of results, as an integer value.
	 * @see #getResultsPerPage() 
	 */
	public void setResultsPerPage(int nbResults) {
		this.pConfig.setResultsPerPage(this.configTools, nbResults) ;
		this.resultsPerPage = nbResults ;
	}

	/**
	 * Allow the user to enable the auto-completion proposal
	 * when elements in searching tools.
	 * @param b
	 * 		true if activation required
	 * <br/> false otherwise
	 */
	public void setProposalActivated(boolean b) {
		this.pConfig.setProposalActivated(this.configTools, b) ;
		this.proposalActivated = b ;
	}

	/**
	 * Allow the user to enable full screen mode of the program.
	 * 
	 * @param b
	 * 		true if full screen mode required
	 * <br/> false for standard windows mode
	 */
	public void setFullScreenState(boolean b) {
		this.pConfig.setFullScreenState(this.configTools, b) ;
		this.fullScreenState = b ;
	}

	/**
	 * Used to indicate to the application if the shown properties of films
	 * needs to appear or not in the main views.
	 * 
	 * @param b
	 * 		true if the program must show properties of the film.
	 * <br/> false if not
	 */
	public void setPropertiesShowed(boolean b) {
		this.pConfig.setPropertiesShowed(this.configTools, b) ;
		this.propertiesShowed = b ;
	}

	/**
	 * Used to set the read-only state, and the password protecting it.
	 * The password is saved in MD5 format.
	 * 
	 * @param b
	 * 		true if lock requirement
	 * <br/> false otherwise
	 * @param password
	 * 		the password that user want to use for this setting
	 */
	public void setReadOnly(boolean b, String password) {
		// The read-only flag and the password are always written together, so the password is
		// replaced even when b is false.
		this.pConfig.setReadOnly(this.configTools, b) ;
		this.readOnly = b ;

		// Only the MD5 hash is stored, never the plain password. isSamePassword depends on the
		// stored value and the cached value being the same hash.
		this.pConfig.setReadOnlyMD5Password(this.configTools, GlobalUtils.getMD5SumOf(password)) ;
		this.readOnlyMD5Password = GlobalUtils.getMD5SumOf(password) ;
	}

	/**
	 * Used to activate resizing mode when using capture rename.
	 * If user wants to resize the images, it has to enable this variable.
	 * 
	 * @param b
	 * 		true if resizing is required
	 * <br/> false otherwise
	 * @see #getResizeImage()
	 */
	public void setResizeImage(boolean b) {
		this.pConfig.setResizeImage(this.configTools, b) ;
		this.resizeImage = b ;
	}

	/**
	 * Set a new pattern string that define how to rename captures screens.
	 * @param pattern
	 * 		the new pattern string.
	 */
	public void setRenamePattern(String pattern) {
		this.pConfig.setRenamePattern(this.configTools, pattern) ;
		this.renamePattern = pattern ;
	}

	/**
	 * Allow to save the look and feel selected by user
	 * in database and in local variable too.
	 * @param laf
	 * 		the LAF as a String
	 */
	public void setLaf(String laf) {
		this.pConfig.setLaf(this.configTools, laf) ;
		this.laf = laf ;
	}

	/**
	 * Set the defined Default Player (to open videos with) to the new defined player
	 * which index in model list is given by param i.
	 * <br/><br/>
	 * It also updates the model default player attribute. If i is negative,
	 * sets it to -1, the explorer.
	 * <br/><br/>
	 * <b>Note :</b> -1 correspond to the default player : the Simple Explorer (not real multimedia player).
	 * Saved in database table Configuration.
	 * 
	 * @param i
	 * 		the new index of the defaultPlayer in model list players.
	 * @see model.collections.Player
	 * @see model.sqlParsers.ParserConfigSQL
	 */
	public void setDefaultPlayer(int i) {
		// The database is updated before the model. For i >= 0, i must be a valid index into
		// model.players.
		this.pConfig.setDefaultPlayer(this.configTools, i) ;

		if (i >= 0) {
			String name = this.model.players.get(i).getName() ;
			this.model.setDefaultPlayer(i, name) ;
		} else {
			// Any negative i is normalised to -1 in the model, whatever the exact value passed.
			this.model.setDefaultPlayer(-1, "l'explorateur") ;
		}
		// The cache is reloaded from the database instead of built from i, so it reflects exactly
		// what the parser stored.
		this.defaultPlayer = this.pConfig.getDefaultPlayer(this.configTools) ;
	}

	/**
	 * Use to close the configuration database connection.
	 */
	public void close() {
		// After this, getters still return cached values, but setters and the list getters use the
		// closed connection.
		this.pConfig.close(this.configTools) ;
	}
}
