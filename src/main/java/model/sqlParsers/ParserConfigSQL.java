package model.sqlParsers;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import model.collections.Player;
import model.collections.RenamePatternKeys;
import model.xmlParsers.ParserConfig;

/**
 * Parseur de la base de données de configuration de telsaZo (cfg.myc).
 * La table Configuration contient un réglage par ligne (name, value) et la table Players
 * les lecteurs multimédias (id, name, path), l'id d'un lecteur étant sa position dans la liste.
 * Un réglage absent de la table (fichier d'une version plus ancienne) prend sa valeur par défaut.
 */
public class ParserConfigSQL extends ParserSQL
{
	/**
	 * Constructeur de ParserConfigSQL, sans création de la base.
	 * @param base Addresse relative de la base de données
	 */
	public ParserConfigSQL(String base)
	{
		super(base);
	}

	/**
	 * Constructeur de ParserConfigSQL, qui crée la base si elle n'existe pas.
	 * Si le fichier n'est pas une base SQLite (ancien cfg.myc XML), connectionError vaut true.
	 * @param base Addresse relative de la base de données
	 * @param override Si la base de données doit être remise à zero
	 */
	public ParserConfigSQL(String base, boolean override)
	{
		super(base, override);
	}

	/**
	 * Crée les tables Configuration et Players et y inscrit les valeurs par défaut.
	 * Une base existante est laissée telle quelle, sauf si override est vrai : elle est alors remise à zero.
	 * @param override Si la base de données doit être remise à zero
	 * @return Si la base a été créée
	 */
	@Override
	protected boolean createDatabase(boolean override)
	{
		SQLTools tools = connect();
		if(tools == null)		// connect() a déjà signalé l'erreur de connexion
			return false;
		try
		{
			if(override)
			{
				// Dropping both tables lets the CREATE below succeed, so override writes every
				// default again.
				tools.stat.executeUpdate("DROP TABLE IF EXISTS Configuration;");
				tools.stat.executeUpdate("DROP TABLE IF EXISTS Players;");
			}
			// Échoue avec "already exists" si la base existe déjà, avec "not a database" sur un ancien fichier XML
			tools.stat.executeUpdate("CREATE TABLE Configuration (name TEXT UNIQUE, value TEXT);");
			// Reached only when Configuration was just created; IF NOT EXISTS stops a leftover
			// Players table from failing the creation.
			tools.stat.executeUpdate("CREATE TABLE IF NOT EXISTS Players (id INTEGER, name TEXT, path TEXT);");

			// Lecteurs par défaut selon le système, le premier installé devenant le lecteur par défaut
			ArrayList<Player> players = new ArrayList<>();
			String os = System.getProperty("os.name").toLowerCase();
			// Other systems get no player, so the default stays -1, the explorer.
			if(os.contains("windows"))
			{
				players.add(new Player(0, ParserConfig.sVLC, ParserConfig.VLC));
				players.add(new Player(1, ParserConfig.sWMP, ParserConfig.WMP));
				players.add(new Player(2, ParserConfig.sMPCHC, ParserConfig.MPCHC));
				players.add(new Player(3, ParserConfig.sAQT, ParserConfig.AQT));
			}
			else if(os.contains("mac"))
			{
				players.add(new Player(0, ParserConfig.sVLC, ParserConfig.macVLC));
				players.add(new Player(1, ParserConfig.sAQT, ParserConfig.macAQT));
			}
			// Rows are written before the default is chosen, and their ids are their positions, as
			// setPlayers stores them.
			setPlayers(tools, players);
			int defaultPlayer = -1;
			for(Player player : players)
			{
				// The first player in list order whose path exists on disk becomes the default;
				// with none installed it stays -1.
				if(defaultPlayer < 0 && new File(player.getPath()).exists())
					defaultPlayer = player.getId();
			}
			setDefaultPlayer(tools, defaultPlayer);

			// La table étant vide, chaque getter renvoie sa valeur par défaut : on l'inscrit
			setVersion(tools, getVersion(tools));
			// The size is stored before the location because getLocation centres the window using
			// the stored size. On a 1920x1080 screen the size is 1267, 712 (66 % rounded down),
			// and the location is 960 - 633, 540 - 356, that is 327, 184.
			Dimension preferredSize = getPreferredSize(tools);
			setPreferredSize(tools, preferredSize.width, preferredSize.height);
			Point location = getLocation(tools);
			setLocation(tools, location.x, location.y);
			setFullScreenState(tools, getFullScreenState(tools));
			setLaf(tools, getLaf(tools));
			setProposalActivated(tools, getProposalActivated(tools));
			setPropertiesShowed(tools, getPropertiesShowed(tools));
			setPrintNbElements(tools, getPrintNbElements(tools));
			setJaquettesFullScreen(tools, getJaquettesFullScreen(tools));
			setDefaultSearchBase(tools, getDefaultSearchBase(tools));
			setExtensions(tools, getAllExtensionsString(tools));
			setKeywordsDeleted(tools, getAllKeywordsDeletedString(tools));
			setMappedDirs(tools, getAllMappedDirsString(tools));
			setProxyAdd(tools, getProxyAdd(tools));
			setProxyPort(tools, getProxyPort(tools));
			setReadOnly(tools, getReadOnly(tools));
			setReadOnlyMD5Password(tools, getReadOnlyMD5Password(tools));
			setAutomaticSearch(tools, getAutomaticSearch(tools));
			setAutomaticUpdateSearch(tools, getAutomaticUpdateSearch(tools));
			setResultsPerPage(tools, getResultsPerPage(tools));
			setPaginatedView(tools, getPaginatedView(tools));
			setResizeImage(tools, getResizeImage(tools));
			setRenamePattern(tools, getRenamePattern(tools));
			// finally still closes the connection after this return.
			return true;
		}
		catch(SQLException e)
		{
			// A base that already exists gives false without the error flag; any other failure,
			// such as a file that is not SQLite, sets connectionError.
			if(!e.getMessage().contains("already exists"))		// Fichier illisible ou qui n'est pas une base SQLite
			{
				connectionError = true;
				System.err.println("Impossible d'utiliser la base de configuration \"" + base + "\" : " + e);
			}
			return false;
		}
		finally
		{
			close(tools);
		}
	}

	/**
	 * Les réglages sont des lignes de la table Configuration et non des colonnes :
	 * un réglage ajouté depuis la création d'une base n'a pas de ligne, et son getter rend alors sa valeur par défaut.
	 */
	@Override
	protected void initNewColumnNames()
	{
		return;
	}

	/**
	 * Renvoie la valeur d'un réglage de la table Configuration.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param name Nom du réglage
	 * @param defaultValue Valeur renvoyée si le réglage n'est pas inscrit ou ne peut être lu
	 * @return La valeur du réglage
	 */
	private String getValue(SQLTools tools, String name, String defaultValue)
	{
		try
		{
			// Reuses tools.prep and tools.rs, replacing whatever the caller held in them.
			tools.prep = tools.conn.prepareStatement("SELECT value FROM Configuration WHERE name = ?;");
			tools.prep.setString(1, name);
			tools.rs = tools.prep.executeQuery();
			// A row holding NULL is treated like a missing row and gives the default.
			String retour = tools.rs.next() ? tools.rs.getString(1) : null;
			tools.rs.close();
			tools.prep.close();
			if(retour != null)
				return retour;
		}
		catch(SQLException e)
		{
			// Read errors are printed and the default returned, so callers never see the
			// SQLException.
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Inscrit ou remplace la valeur d'un réglage de la table Configuration.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param name Nom du réglage
	 * @param value Nouvelle valeur du réglage
	 */
	private void setValue(SQLTools tools, String name, String value)
	{
		try
		{
			// Relies on name being UNIQUE, so an existing row is replaced instead of doubled.
			tools.prep = tools.conn.prepareStatement("INSERT OR REPLACE INTO Configuration VALUES (?, ?);");
			tools.prep.setString(1, name);
			tools.prep.setString(2, value);
			tools.prep.executeUpdate();
			tools.prep.close();
		}
		catch(SQLException e)
		{
			// A failed write is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La version de telsaZo qui a écrit la configuration ("1" par défaut)
	 */
	public String getVersion(SQLTools tools)
	{
		return getValue(tools, "version", "1");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La position de la fenêtre (par défaut, centrée selon sa taille préférée)
	 */
	public Point getLocation(SQLTools tools)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getPreferredSize(tools);
		String[] xy = getValue(tools, "location", (screen.width / 2 - size.width / 2) + ", " + (screen.height / 2 - size.height / 2)).split(",");
		// The value must be two integers separated by a comma; a malformed one throws here, and
		// the exception is not caught.
		return new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La taille de la fenêtre (par défaut, 66 % de l'écran)
	 */
	public Dimension getPreferredSize(SQLTools tools)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The casts round down, so 66 % of 1366 gives 901.
		String[] size = getValue(tools, "preferredSize", (int)(screen.width * .66) + ", " + (int)(screen.height * .66)).split(",");
		// Same "width, height" format as the location; a malformed value throws.
		return new Dimension(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si telsaZo était en plein écran
	 */
	public boolean getFullScreenState(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "fullScreenState", "false"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Le nom de la classe du Look and Feel choisi
	 */
	public String getLaf(SQLTools tools)
	{
		return getValue(tools, "laf", "org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si un film est proposé au lancement
	 */
	public boolean getProposalActivated(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "proposalActivated", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si les propriétés du film sélectionné sont affichées
	 */
	public boolean getPropertiesShowed(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "propertiesShowed", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si le nombre de films est affiché à côté des catégories
	 */
	public boolean getPrintNbElements(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "printNbElements", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si les jaquettes sont affichées en plein écran
	 */
	public boolean getJaquettesFullScreen(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "jaquettesFullScreen", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return L'indice de la base de recherche par défaut (0 : Allociné)
	 */
	public int getDefaultSearchBase(SQLTools tools)
	{
		// A stored value that is not an integer throws NumberFormatException.
		return Integer.parseInt(getValue(tools, "defaultSearchBase", "0"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Le lecteur par défaut, l'explorateur (id -1) s'il n'y en a pas ou s'il n'existe plus dans la table Players
	 */
	public Player getDefaultPlayer(SQLTools tools)
	{
		int id = Integer.parseInt(getValue(tools, "defaultPlayer", "-1"));
		for(Player player : getPlayers(tools))
		{
			// An id below zero never matches. Since ids are positions, an id past the last player
			// also falls back to the explorer.
			if(id >= 0 && player.getId() == id)
				return player;
		}
		// The null path marks the explorer.
		return new Player(-1, "l'explorateur", null);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Les extensions des fichiers vidéo, séparées par des ";"
	 */
	public String getAllExtensionsString(SQLTools tools)
	{
		return getValue(tools, "extensions", String.join(";", ParserConfig.ex));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Les mots supprimés des noms de films avant une recherche, séparés par des ";"
	 */
	public String getAllKeywordsDeletedString(SQLTools tools)
	{
		return getValue(tools, "keywordsDeleted", "");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Les dossiers de films de la collection, séparés par des ";"
	 */
	public String getAllMappedDirsString(SQLTools tools)
	{
		return getValue(tools, "mappedDirs", "");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La liste des extensions des fichiers vidéo
	 */
	public ArrayList<String> getAllExtensions(SQLTools tools)
	{
		// split(";") of "" gives one empty string, which the filter removes, so an empty setting
		// gives an empty list and "avi;;mkv" gives [avi, mkv].
		return Arrays.stream(getAllExtensionsString(tools).split(";")).filter(s -> !s.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La liste des mots supprimés des noms de films avant une recherche
	 */
	public ArrayList<String> getAllKeywordsDeleted(SQLTools tools)
	{
		return Arrays.stream(getAllKeywordsDeletedString(tools).split(";")).filter(s -> !s.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La liste des dossiers de films de la collection
	 */
	public ArrayList<String> getAllMappedDirs(SQLTools tools)
	{
		return Arrays.stream(getAllMappedDirsString(tools).split(";")).filter(s -> !s.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return L'adresse du proxy, "" si aucun
	 */
	public String getProxyAdd(SQLTools tools)
	{
		return getValue(tools, "proxyAdd", "");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Le port du proxy, "" si aucun
	 */
	public String getProxyPort(SQLTools tools)
	{
		return getValue(tools, "proxyPort", "");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si le mode lecture seule est activé
	 */
	public boolean getReadOnly(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "readOnly", "false"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return La somme MD5 du mot de passe du mode lecture seule
	 */
	public String getReadOnlyMD5Password(SQLTools tools)
	{
		return getValue(tools, "readOnlyMD5Password", "");
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si la recherche automatique des informations est activée
	 */
	public boolean getAutomaticSearch(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "automaticSearch", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si la recherche automatique de mises à jour est activée
	 */
	public boolean getAutomaticUpdateSearch(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "automaticUpdateSearch", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Le nombre de résultats par page
	 */
	public int getResultsPerPage(SQLTools tools)
	{
		return Integer.parseInt(getValue(tools, "resultsPerPage", "10"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si les fiches des films sont affichées par pages
	 */
	public boolean getPaginatedView(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "paginatedView", "false"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si les captures renommées sont redimensionnées
	 */
	public boolean getResizeImage(SQLTools tools)
	{
		return Boolean.parseBoolean(getValue(tools, "resizeImage", "true"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Le modèle de nom des captures renommées
	 */
	public String getRenamePattern(SQLTools tools)
	{
		return getValue(tools, "renamePattern", RenamePatternKeys.TITRE);
	}

	/**
	 * Renvoie tous les lecteurs de la table Players, triés par id.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Les lecteurs enregistrés
	 */
	public ArrayList<Player> getPlayers(SQLTools tools)
	{
		ArrayList<Player> retour = new ArrayList<>();
		try
		{
			// Sorted by id, which is the position saved by setPlayers.
			tools.rs = tools.stat.executeQuery("SELECT id, name, path FROM Players ORDER BY id ASC;");
			while(tools.rs.next())
				retour.add(new Player(tools.rs.getInt(1), tools.rs.getString(2), tools.rs.getString(3)));
			tools.rs.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		return retour;
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param version La version de telsaZo qui écrit la configuration
	 */
	public void setVersion(SQLTools tools, String version)
	{
		setValue(tools, "version", version);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param x Abscisse de la fenêtre
	 * @param y Ordonnée de la fenêtre
	 */
	public void setLocation(SQLTools tools, int x, int y)
	{
		setValue(tools, "location", x + ", " + y);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param width Largeur de la fenêtre
	 * @param height Hauteur de la fenêtre
	 */
	public void setPreferredSize(SQLTools tools, int width, int height)
	{
		setValue(tools, "preferredSize", width + ", " + height);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si telsaZo est en plein écran
	 */
	public void setFullScreenState(SQLTools tools, boolean b)
	{
		setValue(tools, "fullScreenState", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param laf Le nom de la classe du Look and Feel
	 */
	public void setLaf(SQLTools tools, String laf)
	{
		setValue(tools, "laf", laf);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si un film est proposé au lancement
	 */
	public void setProposalActivated(SQLTools tools, boolean b)
	{
		setValue(tools, "proposalActivated", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si les propriétés du film sélectionné sont affichées
	 */
	public void setPropertiesShowed(SQLTools tools, boolean b)
	{
		setValue(tools, "propertiesShowed", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si le nombre de films est affiché à côté des catégories
	 */
	public void setPrintNbElements(SQLTools tools, boolean b)
	{
		setValue(tools, "printNbElements", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si les jaquettes sont affichées en plein écran
	 */
	public void setJaquettesFullScreen(SQLTools tools, boolean b)
	{
		setValue(tools, "jaquettesFullScreen", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param searchBase L'indice de la base de recherche par défaut
	 */
	public void setDefaultSearchBase(SQLTools tools, int searchBase)
	{
		setValue(tools, "defaultSearchBase", String.valueOf(searchBase));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param player L'id du lecteur par défaut, -1 pour l'explorateur
	 */
	public void setDefaultPlayer(SQLTools tools, int player)
	{
		setValue(tools, "defaultPlayer", String.valueOf(player));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param exs Les extensions des fichiers vidéo, séparées par des ";"
	 */
	public void setExtensions(SQLTools tools, String exs)
	{
		// Only a space right after a semicolon is removed: "avi; mkv" is stored as "avi;mkv",
		// while "avi ;mkv" keeps its space.
		setValue(tools, "extensions", exs.replace("; ", ";"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param keywords Les mots supprimés des noms de films avant une recherche, séparés par des ";"
	 */
	public void setKeywordsDeleted(SQLTools tools, String keywords)
	{
		// Spaces after semicolons are removed as for the extensions.
		setValue(tools, "keywordsDeleted", keywords.replace("; ", ";"));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param dirs Les dossiers de films de la collection, séparés par des ";" (voir buildMappedDirString)
	 */
	public void setMappedDirs(SQLTools tools, String dirs)
	{
		// Stored as given, without the space removal done for extensions and keywords.
		setValue(tools, "mappedDirs", dirs);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param address L'adresse du proxy
	 */
	public void setProxyAdd(SQLTools tools, String address)
	{
		setValue(tools, "proxyAdd", address);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param port Le port du proxy
	 */
	public void setProxyPort(SQLTools tools, String port)
	{
		setValue(tools, "proxyPort", port);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si le mode lecture seule est activé
	 */
	public void setReadOnly(SQLTools tools, boolean b)
	{
		setValue(tools, "readOnly", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param md5Password La somme MD5 du mot de passe du mode lecture seule
	 */
	public void setReadOnlyMD5Password(SQLTools tools, String md5Password)
	{
		setValue(tools, "readOnlyMD5Password", md5Password);
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si la recherche automatique des informations est activée
	 */
	public void setAutomaticSearch(SQLTools tools, boolean b)
	{
		setValue(tools, "automaticSearch", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si la recherche automatique de mises à jour est activée
	 */
	public void setAutomaticUpdateSearch(SQLTools tools, boolean b)
	{
		setValue(tools, "automaticUpdateSearch", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param nbResults Le nombre de résultats par page
	 */
	public void setResultsPerPage(SQLTools tools, int nbResults)
	{
		setValue(tools, "resultsPerPage", String.valueOf(nbResults));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si les fiches des films sont affichées par pages
	 */
	public void setPaginatedView(SQLTools tools, boolean b)
	{
		setValue(tools, "paginatedView", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param b Si les captures renommées sont redimensionnées
	 */
	public void setResizeImage(SQLTools tools, boolean b)
	{
		setValue(tools, "resizeImage", String.valueOf(b));
	}

	/**
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param pattern Le modèle de nom des captures renommées
	 */
	public void setRenamePattern(SQLTools tools, String pattern)
	{
		setValue(tools, "renamePattern", pattern);
	}

	/**
	 * Remplace tous les lecteurs de la table Players ; chaque lecteur est inscrit avec sa position dans la liste pour id.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param players Les lecteurs à enregistrer
	 */
	public void setPlayers(SQLTools tools, ArrayList<Player> players)
	{
		try
		{
			// The delete and the inserts form one transaction, so a failure rolls back to the
			// former list instead of leaving the table empty.
			tools.conn.setAutoCommit(false);
			tools.stat.executeUpdate("DELETE FROM Players;");
			tools.prep = tools.conn.prepareStatement("INSERT INTO Players VALUES (?, ?, ?);");
			for(int i = 0; i < players.size(); i++)
			{
				// The id is the position in the list, whatever getId() returns. Removing or moving
				// a player renumbers the ones after it, and the saved defaultPlayer id then names
				// whichever player now holds that position.
				tools.prep.setInt(1, i);
				tools.prep.setString(2, players.get(i).getName());
				tools.prep.setString(3, players.get(i).getPath());
				tools.prep.addBatch();
			}
			tools.prep.executeBatch();
			tools.prep.close();
			tools.conn.commit();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			try
			{
				tools.conn.rollback();
			}
			catch(SQLException e1)
			{
				e1.printStackTrace();
			}
		}
		finally
		{
			try
			{
				// Restored in every case, so later setValue calls commit on their own again.
				tools.conn.setAutoCommit(true);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Construit la valeur du réglage mappedDirs à partir des dossiers donnés.
	 * @param dirs Les dossiers de films de la collection
	 * @return Les dossiers séparés par des ";"
	 */
	public String buildMappedDirString(String[] dirs)
	{
		// An empty array gives "". A folder whose path contains ";" comes back split in two from
		// getAllMappedDirs.
		return String.join(";", dirs);
	}
}
