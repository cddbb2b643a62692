/*
 * Keeps application settings in an XML file at the path given to the constructor, read and written
 * with JDOM. On construction the file is parsed or, when it is absent or unparsable, rebuilt with
 * defaults and written out: players for the detected OS, a centred window two-thirds of the screen
 * size, and the built-in extension list. Getters scan the root's children for one named element,
 * and many of them add a missing element with its default and save. Setters edit or replace that
 * element in the shared tree and then rewrite the whole file, so the file matches memory after
 * each call once a document exists.
 */
package model.xmlParsers;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Holds the JDOM tree plus a cached field per setting. The constructor and the setters fill the
 * fields, but the getters always read the tree, so a field and the tree can differ until the next
 * setter call.
 */
public class ParserConfig {

	/**
	 * Path of the settings file, used both for parsing and as the target of every save.
	 */
	public String name;
	/**
	 * Stays null while createXML builds the tree; SaveXML relies on this to skip writing a
	 * half-built document.
	 */
	private Document document;
	private Element racine;

	/**
	 * Parallel to sPlayersPath: entry i of each list describes the same player, and
	 * saveModelPlayers stores i as that player's index attribute.
	 */
	private ArrayList<String> sPlayers;
	private ArrayList<String> sPlayersPath;
	/**
	 * Cached list only; setExtensions updates the tree but not this list.
	 */
	private ArrayList<String> extensions;
	private ArrayList<String> keywordsDeleted;
	/**
	 * Holds the index attribute of the chosen player, or -1 when none is chosen.
	 */
	private int defaultPlayer;
	private int defaultSearchBase;
	private String version;
	private Point location;
	private Dimension preferredSize;
	private boolean printNbElements;
	private boolean jaquettesFullScreen;
	private boolean proposalActivated;
	private boolean fullScreenState;
	private boolean propertiesShowed;
	private String laf;
	private String proxyAdd;
	private String proxyPort;
	
	/**
	 * Display names written to each player's display attribute.
	 */
	public static final String sVLC  = "VideoLan VLC";
	public static final String sWMP  = "Windows Media Player";
	public static final String sMPCHC = "Media Player Classic - Home Cinema";
	public static final String sAQT = "Apple QuickTime";

	/**
	 * Default Windows executable locations; createPlayers makes the first one that exists on disk
	 * the default player.
	 */
	public static final String VLC = "C:\\Program Files (x86)\\VideoLan\\VLC\\vlc.exe";
	public static final String WMP = "C:\\Program Files (x86)\\Windows Media Player\\wmplayer.exe";
	public static final String MPCHC = "C:\\Program Files (x86)\\Media Player Classic - Home Cinema\\mpc-hc.exe";
	public static final String AQT = "C:\\Program Files (x86)\\QuickTime\\QuickTimePlayer.exe";
	/**
	 * macOS executable locations, used when the OS name contains "mac".
	 */
	public static final String macVLC = "/Applications/VLC.app/Contents/MacOS/VLC";
	public static final String macAQT = "/Applications/QuickTime Player.app/Contents/MacOS/QuickTime Player";
	
	/**
	 * Default extensions, each with its leading dot; they are stored joined by ';'.
	 */
	public static final String[] ex = {".avi", ".mpeg", ".mpg", ".mov", ".mp4", ".mkv", ".wmv", ".iso", ".nrg", ".m2ts", ".dvd", ".bluray"};
	
	/**
	 * The tree must be loaded first because every getter below reads racine. A getter that finds
	 * its element missing may add a default and save, which completes a partial file on first
	 * load. Location, size, fullScreenState, laf and the proxy values are only read, and no
	 * missing element is added for them.
	 */
	public ParserConfig(String name) {
		this.name = name;

		OpenXML(new File(name).exists());
		
		defaultPlayer = getDefaultPlayer();
		defaultSearchBase = getDefaultSearchBase();
		version = getVersion();
		location = getLocation();
		extensions = getAllExtensions();
		keywordsDeleted = getAllKeywordsDeleted();
		preferredSize = getPreferredSize();
		printNbElements = getPrintNbElements();
		jaquettesFullScreen = getJaquettesFullScreen();
		propertiesShowed = getPropertiesShowed();
		proposalActivated = getProposalActivated();
		fullScreenState = getFullScreenState();
		laf = getLaf();
		proxyAdd = getProxyAdd();
		proxyPort = getProxyPort();
	}

	/**
	 * Builds a fresh tree of defaults and writes it over whatever the file held. For a 1920x1080
	 * screen the size is (int)1267.2 by (int)712.8, giving 1267x712. The location is 960 - 633 by
	 * 540 - 356, giving (327, 184), so the window is centred.
	 */
	private void createXML() {
		
		racine = new Element( "TelsaZo" );
		
		defaultPlayer = -1;
		defaultSearchBase = 0;
		version = "1";
		printNbElements = true;
		jaquettesFullScreen = true;
		proposalActivated = true;
		fullScreenState = false;
		propertiesShowed = true;
		laf = "org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel";
		
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		preferredSize = new Dimension((int)(screen.width * .66), (int)(screen.height * .66));
		location = new Point(screen.width / 2 - preferredSize.width / 2, screen.height / 2 - preferredSize.height / 2);
		
		extensions = new ArrayList<String>(Arrays.asList(ex));
		keywordsDeleted = new ArrayList<String>();
		
		// Booleans become "true" or "false", the text that Boolean.parseBoolean reads back in the
		// getters.
		racine.addContent(new Element( "version" ).setText(String.valueOf(version)));
		racine.addContent(new Element( "defaultPlayer" ).setText(String.valueOf(defaultPlayer)));
		racine.addContent(new Element( "defaultSearchBase" ).setText(String.valueOf(defaultSearchBase)));
		racine.addContent(new Element( "printNbElements" ).setText(String.valueOf(printNbElements)));
		racine.addContent(new Element( "jaquettesFullScreen" ).setText(String.valueOf(jaquettesFullScreen)));
		racine.addContent(new Element( "proposalActivated" ).setText(String.valueOf(proposalActivated)));
		racine.addContent(new Element( "fullScreenState" ).setText(String.valueOf(fullScreenState)));
		racine.addContent(new Element( "propertiesShowed" ).setText(String.valueOf(propertiesShowed)));
		racine.addContent(new Element( "laf" ).setText(String.valueOf(laf)));
		
		// The "x, y" form is the one getLocation and getPreferredSize parse after removing spaces.
		racine.addContent(new Element( "location" ).setText(location.x + ", " + location.y));
		racine.addContent(new Element( "preferredSize" ).setText(preferredSize.width + ", " + preferredSize.height));
		
		racine.addContent(new Element( "extensions" ).setText(buildExtensionString(extensions)));
		racine.addContent(new Element( "keywordsDeleted" ).setText(""));

		// Runs while document is still null, so the saves inside saveModelPlayers and
		// setDefaultPlayer return early. setDefaultPlayer also moves defaultPlayer to the end of
		// the root's children.
		createPlayers();
		// Only resets the in-memory list; the extensions element was already written above.
		createExtensions();
		
		// Only now is document set, so the following save writes the complete tree in one go.
		document = new Document( racine );
		
		SaveXML();
	}
	
	/**
	 * A null name skips parsing and builds defaults. An IOException, such as a missing file, and a
	 * JDOMParseException from malformed XML both fall back to createXML, which overwrites the
	 * file. Any other exception is only printed.
	 */
	private void OpenXML(boolean exists) {
		if (name == null)
			createXML();
		else {
			SAXBuilder sxb = new SAXBuilder();
			try {
				document = sxb.build( new File(name) );
			} catch (IOException ioe) {
				createXML();
			} catch (JDOMParseException jdome) {
				createXML();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On every path the root comes from document, so the player lists are then read back
			// from the stored players element, even right after createXML.
			racine = document.getRootElement();
			
			initPlayers(false);
		}
	}

	/**
	 * Writes the whole document in JDOM's pretty format, replacing the file's content. An I/O
	 * failure is rethrown unchecked, so any setter can throw it without declaring it.
	 */
	private void SaveXML() {
		if (document == null) {
			return; // en création : le document entier est sauvé dès qu'il existe
		}
		try (FileOutputStream fichier = new FileOutputStream( name )) {
			XMLOutputter sortie = new XMLOutputter( Format.getPrettyFormat() );
		    sortie.output( document, fichier );
		} catch( IOException e ) {
			throw new UncheckedIOException("Sauvegarde impossible de " + name, e);
		}
	}
	
	/**
	 * Stores the known players for this OS and makes the first one whose executable exists the
	 * default. For example, on Windows with only the second path present, index 1 is chosen. When
	 * no path exists, setDefaultPlayer is never called and the earlier value stays, -1 after
	 * createXML.
	 */
	public void createPlayers() {
		boolean playerSetted = false;
		initPlayers(true);
		saveModelPlayers(sPlayers, sPlayersPath);
		for(int i=0; i<sPlayers.size(); i++) {
			// The flag lets only the first existing path win, although the loop still visits every
			// entry.
			if(!playerSetted && new File(sPlayersPath.get(i)).exists()) {
				setDefaultPlayer(i);
				playerSetted = true;
			}
		}
	}
	
	/**
	 * Resets the cached list to the defaults without touching the tree.
	 */
	public void createExtensions() {
		extensions = new ArrayList<String>();
		for (String extension : ex) {
			extensions.add(extension);
		}
	}

	/**
	 * With creation true, the lists come from the running OS name: four entries on Windows, two on
	 * macOS and none elsewhere. Otherwise both lists are read from the players elements, scanning
	 * the same children in the same order, so entry i of each comes from the same element.
	 */
	private void initPlayers(boolean creation) {
		sPlayers = new ArrayList<String>();
		sPlayersPath = new ArrayList<String>();
		if(creation) {
			String os = System.getProperty("os.name").toLowerCase();
			if(os.contains("windows")) {
				sPlayers.add(sVLC);
				sPlayersPath.add(VLC);
				sPlayers.add(sWMP);
				sPlayersPath.add(WMP);
				sPlayers.add(sMPCHC);
				sPlayersPath.add(MPCHC);
				sPlayers.add(sAQT);
				sPlayersPath.add(AQT);
			} else if(os.contains("mac")) {
				sPlayers.add(sVLC);
				sPlayersPath.add(macVLC);
				sPlayers.add(sAQT);
				sPlayersPath.add(macAQT);
			}
		} else {
			sPlayers = getAllPlayersString();
			sPlayersPath = getAllPlayersPath();
		}
	}
	
	/**
	 * Replaces every players element with one built from the two lists, then saves. The fields now
	 * refer to the caller's lists, and pathes needs at least as many entries as names for get(i)
	 * to succeed.
	 */
	public void saveModelPlayers(ArrayList<String> names, ArrayList<String> pathes) {
		Element catPlayers = new Element( "players" );
		ArrayList<Element> players = new ArrayList<Element>();
		sPlayers = names;
		sPlayersPath = pathes;
		
		// The children are copied first so that removing elements does not alter the list being
		// looped over.
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("players"))
				racine.removeContent(param);
		}
		
		for(int i=0; i<sPlayers.size(); i++) {
			Element player = new Element("player");
			player.setAttribute(new Attribute("display", sPlayers.get(i)));
			player.setAttribute(new Attribute("path", sPlayersPath.get(i)));
			// The index is the position at this call, and getPlayerString and getPlayerPath look a
			// player up by it. Reordering the lists therefore renumbers the players, and the
			// stored defaultPlayer may then name a different entry.
			player.setAttribute(new Attribute("index", String.valueOf(i)));
			players.add(player);
		}
		catPlayers.addContent(players);

		// The rebuilt element is appended after all the other settings.
		racine.addContent(catPlayers);
		SaveXML();
	}
	
	/**
	 * Returns the first defaultPlayer element as an int; non-numeric text makes Integer.parseInt
	 * throw. When the element is absent, -1 is stored and saved.
	 */
	public int getDefaultPlayer() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("defaultPlayer"))
				return Integer.parseInt(param.getText());
		}
		defaultPlayer = -1;
		setDefaultPlayer(defaultPlayer);
		return defaultPlayer;
	}
	
	/**
	 * Same pattern as getDefaultPlayer, with a default of 0.
	 */
	public int getDefaultSearchBase() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("defaultSearchBase"))
				return Integer.parseInt(param.getText());
		}
		defaultSearchBase = 0;
		setDefaultSearchBase(defaultSearchBase);
		return defaultSearchBase;
	}
	
	/**
	 * Returns the text unchanged; when the element is absent, "1" is stored and saved.
	 */
	public String getVersion() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("version"))
				return param.getText();
		}
		version = "1";
		setVersion(version);
		return version;
	}
	
	/**
	 * Collects the display attribute of each child of every players element in document order. A
	 * child without that attribute adds null. The result is empty when there is no players
	 * element.
	 */
	public ArrayList<String> getAllPlayersString() {
		ArrayList<String> retour = new ArrayList<String>();
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("players")) {
				for(int i=0; i<param.getChildren().size(); i++) {
					Element player = (Element) param.getChildren().get(i);
					retour.add(player.getAttributeValue("display"));
				}
			}
		}
		
		return retour;
	}
	
	/**
	 * Mirrors getAllPlayersString over the path attribute, so the two results line up index by
	 * index.
	 */
	public ArrayList<String> getAllPlayersPath() {
		ArrayList<String> retour = new ArrayList<String>();
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("players")) {
				for(int i=0; i<param.getChildren().size(); i++) {
					Element player = (Element) param.getChildren().get(i);
					retour.add(player.getAttributeValue("path"));
				}
			}
		}
		
		return retour;
	}
	
	/**
	 * Splits each extensions element on ';', so ".avi;.mkv" gives [".avi", ".mkv"]. An empty
	 * element gives a list holding one empty string, because splitting "" yields [""]. When the
	 * element is absent, the defaults are stored, saved and returned.
	 */
	public ArrayList<String> getAllExtensions() {
		Element theParam = null;
		ArrayList<String> retour = new ArrayList<String>();
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("extensions")) {
				theParam = param;
				String[] exs = param.getText().split(";");
				for (String ex : exs) {
					retour.add(ex);
				}
			}
		}
		if(theParam == null) {
			racine.addContent(new Element( "extensions" ).setText(buildExtensionString(new ArrayList<String>(Arrays.asList(ex)))));
			SaveXML();
			retour.addAll(Arrays.asList(ex));
		}
		return retour;
	}
	
	/**
	 * Returns the raw text of the last extensions element. When none exists, the defaults are
	 * stored and saved, but this call still returns "" and only the next read sees them.
	 */
	public String getAllExtensionsString() {
		Element theParam = null;
		String retour = "";
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("extensions")) {
				theParam = param;
				retour = param.getText();
			}
		}
		if(theParam == null) {
			racine.addContent(new Element( "extensions" ).setText(buildExtensionString(new ArrayList<String>(Arrays.asList(ex)))));
			SaveXML();
		}
		return retour;
	}
	
	/**
	 * Empty text returns null rather than an empty list, so callers must check for null. When the
	 * element is absent, an empty one is added and an empty list is returned.
	 */
	public ArrayList<String> getAllKeywordsDeleted() {
		Element theParam = null;
		ArrayList<String> retour = new ArrayList<String>();
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("keywordsDeleted")) {
				theParam = param;
				String[] keywords = param.getText().split(";");
				if(keywords.length == 1 && keywords[0].equals(""))
					return null;
				for (String keyword : keywords) {
					retour.add(keyword);
				}
			}
		}
		if(theParam == null) {
			racine.addContent(new Element( "keywordsDeleted" ).setText(""));
			SaveXML();
		}
		return retour;
	}
	
	/**
	 * Raw ';'-separated text of the last keywordsDeleted element, or "" after adding an empty
	 * element when none exists.
	 */
	public String getAllKeywordsDeletedString() {
		Element theParam = null;
		String retour = "";
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("keywordsDeleted")) {
				theParam = param;
				retour = param.getText();
			}
		}
		if(theParam == null) {
			racine.addContent(new Element( "keywordsDeleted" ).setText(""));
			SaveXML();
		}
		return retour;
	}
	
	/**
	 * Removes spaces, then splits on the comma, so "327, 184" gives (327, 184). The last location
	 * element wins. When it is absent the result is (0, 0) and nothing is written. Fewer than two
	 * parts or non-numeric parts make the parse throw.
	 */
	public Point getLocation() {
		Point retour = new Point(0, 0);
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("location")) {
				String[] size = param.getText().replace(" ", "").split(",");
				retour.x = Integer.parseInt(size[0]);
				retour.y = Integer.parseInt(size[1]);
			}
		}
		return retour;
	}
	
	/**
	 * Parsed like getLocation; (-1, -1) signals that no size is stored.
	 */
	public Dimension getPreferredSize() {
		Dimension retour = new Dimension(-1, -1);
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("preferredSize")) {
				String[] size = param.getText().replace(" ", "").split(",");
				retour.width = Integer.parseInt(size[0]);
				retour.height = Integer.parseInt(size[1]);
			}
		}
		return retour;
	}
	
	/**
	 * Reads the element named proxyAddress; returns "" when it is absent and writes nothing.
	 */
	public String getProxyAdd() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("proxyAddress"))
				return param.getText();
		}
		return "";
	}
	
	public String getProxyPort() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("proxyPort"))
				return param.getText();
		}
		return "";
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so any other text reads
	 * as false. When the element is absent, true is stored and saved.
	 */
	public boolean getJaquettesFullScreen() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("jaquettesFullScreen"))
				return Boolean.parseBoolean(param.getText());
		}
		jaquettesFullScreen = true;
		setJaquettesFullScreen(jaquettesFullScreen);
		return jaquettesFullScreen;
	}
	
	public boolean getPrintNbElements() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("printNbElements"))
				return Boolean.parseBoolean(param.getText());
		}
		printNbElements = true;
		setPrintNbElements(printNbElements);
		return printNbElements;
	}
	
	public boolean getProposalActivated() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("proposalActivated"))
				return Boolean.parseBoolean(param.getText());
		}
		proposalActivated = true;
		setProposalActivated(proposalActivated);
		return proposalActivated;
	}
	
	/**
	 * An absent element reads as false, and nothing is written.
	 */
	public boolean getFullScreenState() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("fullScreenState"))
				return Boolean.parseBoolean(param.getText());
		}
		return false;
	}
	
	public boolean getPropertiesShowed() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("propertiesShowed"))
				return Boolean.parseBoolean(param.getText());
		}
		propertiesShowed = true;
		setPropertiesShowed(propertiesShowed);
		return propertiesShowed;
	}
	
	/**
	 * When laf is absent, the Substance look-and-feel class name is returned but not stored.
	 */
	public String getLaf() {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("laf"))
				return param.getText();
		}
		return "org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel";
	}
	
	/**
	 * Removes the last defaultPlayer element and appends a new one, so it moves to the end of the
	 * root. Returns the display name of the player whose index attribute equals the argument, or
	 * null when none matches, as with -1.
	 */
	public String setDefaultPlayer(int player) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("defaultPlayer"))
				theParam = param;
		}
		
		defaultPlayer = player;
		if(theParam != null)
			racine.removeContent(theParam);
		
		racine.addContent(new Element( "defaultPlayer" ).setText(String.valueOf(defaultPlayer)));
		SaveXML();
		return getPlayerString(defaultPlayer);
	}
	
	/**
	 * Same remove-and-append pattern as setDefaultPlayer, with no return value.
	 */
	public void setDefaultSearchBase(int searchBase) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("defaultSearchBase"))
				theParam = param;
		}
		
		defaultSearchBase = searchBase;
		if(theParam != null)
			racine.removeContent(theParam);
		
		racine.addContent(new Element( "defaultSearchBase" ).setText(String.valueOf(defaultSearchBase)));
		SaveXML();
	}
	
	/**
	 * Same remove-and-append pattern; the parameter shadows the field, hence this.version.
	 */
	public void setVersion(String version) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("version"))
				theParam = param;
		}
		
		this.version = version;
		if(theParam != null)
			racine.removeContent(theParam);
		
		racine.addContent(new Element( "version" ).setText(this.version));
		SaveXML();
	}
	
	/**
	 * Searches only the first players child and matches on the index attribute, not on list
	 * position. A player whose index is not an integer is printed and skipped. Returns null when
	 * nothing matches or there is no players element.
	 */
	public String getPlayerString(int index) {
		Element players = racine.getChild("players");
		Element player;
		int intValue;
		if(players != null) {
			for(int i=0; i<players.getChildren().size(); i++) {
				player = (Element) players.getChildren().get(i);
				try {
					intValue = player.getAttribute("index").getIntValue();
					if(intValue == index)
						return player.getAttribute("display").getValue();
				} catch (DataConversionException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as getPlayerString, returning the path attribute instead.
	 */
	public String getPlayerPath(int index) {
		Element players = racine.getChild("players");
		Element player;
		int intValue;
		if(players != null) {
			for(int i=0; i<players.getChildren().size(); i++) {
				player = (Element) players.getChildren().get(i);
				try {
					intValue = player.getAttribute("index").getIntValue();
					if(intValue == index)
						return player.getAttribute("path").getValue();
				} catch (DataConversionException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Updates the cached Point in place and rewrites the text in the "x, y" form that getLocation
	 * parses. When no location element exists, a new Point and element are created.
	 */
	public void setLocation(int x, int y) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("location")) {
				theParam = param;
				this.location.x = x;
				this.location.y = y;
				param.setText(String.valueOf(x + ", " + y));
			}
		}
		if(theParam == null) {
			location = new Point(x, y);
			racine.addContent(new Element( "location" ).setText(location.x + ", " + location.y));
		}
		SaveXML();
	}
	
	/**
	 * Only existing extensions elements are rewritten; when there is none, nothing is added, but
	 * the file is still saved.
	 */
	public void setExtensions(ArrayList<String> exs) {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("extensions"))
				param.setText(buildExtensionString(exs));
		}
		SaveXML();
	}
	
	/**
	 * Turns "; " into ";" before storing, so ".avi; .mkv" becomes ".avi;.mkv" and getAllExtensions
	 * yields no leading spaces. This happens only if an extensions element exists.
	 */
	public void setExtensions(String exs) {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("extensions")) {
				exs = exs.replace("; ", ";");
				param.setText(exs);
			}
		}
		SaveXML();
	}
	
	/**
	 * Joins with ';', so [".avi", ".mkv"] builds ".avi;.mkv;" and is trimmed to ".avi;.mkv". An
	 * empty list gives "", which has no ';' to trim.
	 */
	public String buildExtensionString(ArrayList<String> exs) {
		String s = "";
		for (String ex : exs)
			s += ex + ";";
		
		// drop the trailing separator, if any
		if(s.lastIndexOf(";") >= 0)
			s = s.substring(0, s.lastIndexOf(";"));
		return s;
	}

	/**
	 * Like setExtensions: only an existing keywordsDeleted element is rewritten, and the cached
	 * keywordsDeleted list is left unchanged.
	 */
	public void setKeywordsDeleted(ArrayList<String> keywords) {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("keywordsDeleted"))
				param.setText(buildKeywordsDeletedString(keywords));
		}
		SaveXML();
	}
	
	/**
	 * replaceAll takes a regex, but "; " has no special characters, so it acts like a plain
	 * replace: "a; b" becomes "a;b".
	 */
	public void setKeywordsDeleted(String keywords) {
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("keywordsDeleted")) {
				keywords = keywords.replaceAll("; ", ";");
				param.setText(keywords);
			}
		}
		SaveXML();
	}
	
	/**
	 * Same join as buildExtensionString: ["a", "b"] gives "a;b", and an empty list gives "", which
	 * getAllKeywordsDeleted then reads back as null.
	 */
	public String buildKeywordsDeletedString(ArrayList<String> keywords) {
		String s = "";
		for (String keyword : keywords)
			s += keyword + ";";
		
		// drop the trailing separator, if any
		if(s.lastIndexOf(";") >= 0)
			s = s.substring(0, s.lastIndexOf(";"));
		return s;
	}
	
	/**
	 * Same pattern as setLocation: edits the cached Dimension in place, or creates it together
	 * with the element when the element is absent.
	 */
	public void setPreferredSize(int width, int height) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("preferredSize")) {
				theParam = param;
				this.preferredSize.width = width;
				this.preferredSize.height = height;
				param.setText(String.valueOf(width + ", " + height));
			}
		}
		if(theParam == null) {
			preferredSize = new Dimension(width, height);
			racine.addContent(new Element( "preferredSize" ).setText(preferredSize.width + ", " + preferredSize.height));
		}
		SaveXML();
	}
	
	/**
	 * Writes b into every matching element, or appends one when none exists, then saves. The
	 * cached field takes b in either case.
	 */
	public void setJaquettesFullScreen(boolean b) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("jaquettesFullScreen")) {
				theParam = param;
				jaquettesFullScreen = b;
				param.setText(String.valueOf(jaquettesFullScreen));
			}
		}
		if(theParam == null) {
			jaquettesFullScreen = b;
			racine.addContent(new Element( "jaquettesFullScreen" ).setText(String.valueOf(jaquettesFullScreen)));
		}
		SaveXML();
	}
	
	/**
	 * Same update-or-append pattern as setJaquettesFullScreen.
	 */
	public void setPrintNbElements(boolean b) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("printNbElements")) {
				theParam = param;
				printNbElements = b;
				param.setText(String.valueOf(printNbElements));
			}
		}
		if(theParam == null) {
			printNbElements = b;
			racine.addContent(new Element( "printNbElements" ).setText(String.valueOf(printNbElements)));
		}
		SaveXML();
	}
	
	/**
	 * Same update-or-append pattern as setJaquettesFullScreen.
	 */
	public void setProposalActivated(boolean b) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("proposalActivated")) {
				theParam = param;
				proposalActivated = b;
				param.setText(String.valueOf(proposalActivated));
			}
		}
		if(theParam == null) {
			proposalActivated = b;
			racine.addContent(new Element( "proposalActivated" ).setText(String.valueOf(proposalActivated)));
		}
		SaveXML();
	}
	
	/**
	 * Stored under proxyAddress, the element name that getProxyAdd reads.
	 */
	public void setProxyAdd(String address) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("proxyAddress")) {
				theParam = param;
				proxyAdd = address;
				param.setText(String.valueOf(proxyAdd));
			}
		}
		if(theParam == null) {
			proxyAdd = address;
			racine.addContent(new Element( "proxyAddress" ).setText(String.valueOf(proxyAdd)));
		}
		SaveXML();
	}
	
	/**
	 * Same update-or-append pattern; the port stays text and is never checked as a number.
	 */
	public void setProxyPort(String port) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("proxyPort")) {
				theParam = param;
				proxyPort = port;
				param.setText(String.valueOf(proxyPort));
			}
		}
		if(theParam == null) {
			proxyPort = port;
			racine.addContent(new Element( "proxyPort" ).setText(String.valueOf(proxyPort)));
		}
		SaveXML();
	}
	
	/**
	 * Same update-or-append pattern as setJaquettesFullScreen.
	 */
	public void setFullScreenState(boolean b) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("fullScreenState")) {
				theParam = param;
				fullScreenState = b;
				param.setText(String.valueOf(fullScreenState));
			}
		}
		if(theParam == null) {
			fullScreenState = b;
			racine.addContent(new Element( "fullScreenState" ).setText(String.valueOf(fullScreenState)));
		}
		SaveXML();
	}
	
	/**
	 * Same update-or-append pattern as setJaquettesFullScreen.
	 */
	public void setPropertiesShowed(boolean b) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("propertiesShowed")) {
				theParam = param;
				propertiesShowed = b;
				param.setText(String.valueOf(propertiesShowed));
			}
		}
		if(theParam == null) {
			propertiesShowed = b;
			racine.addContent(new Element( "propertiesShowed" ).setText(String.valueOf(propertiesShowed)));
		}
		SaveXML();
	}
	
	/**
	 * Stores the look-and-feel class name as given; getLaf returns it unchanged on the next read.
	 */
	public void setLaf(String laf) {
		Element theParam = null;
		ArrayList<Element> params = new ArrayList<Element>();
		for (int i = 0; i < racine.getChildren().size(); i++) {
			params.add((Element) racine.getChildren().get(i));
		}
		for (Element param : params) {
			if(param.getName().equals("laf")) {
				theParam = param;
				this.laf = laf;
				param.setText(this.laf);
			}
		}
		if(theParam == null) {
			this.laf = laf;
			racine.addContent(new Element( "laf" ).setText(String.valueOf(this.laf)));
		}
		SaveXML();
	}
}
