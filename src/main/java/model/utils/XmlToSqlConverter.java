package model.utils;

import java.util.ArrayList;

import model.collections.InfoArchitecture;
import model.collections.Player;
import model.collections.PropertiesArchitecture;
import model.collections.RenamePatternKeys;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.ParserPropertiesSQL;
import model.sqlParsers.SQLTools;
import model.xmlParsers.ParserBase;
import model.xmlParsers.ParserConfig;
import model.xmlParsers.ParserDatabase;
import model.xmlParsers.ParserProperties;

/**
 * XmlToSqlConverter, classe permettant de convertir les bases xml de TelsaZoFR vers des bases sql
 */
public class XmlToSqlConverter {
	
	/**
	 * Recrée un base SQL à partir du fichier xml de la collection donné
	 * @param xmlFile le fichier xml de laa colleciton à importer
	 * @param sqlDestination le nom de la base sql à créer
	 * @return le nombre de films importés
	 */
	public static int convertDb(String xmlFile, String sqlDestination) {
		ParserDatabase db = new ParserDatabase(xmlFile);
		ParserDatabaseSQL sql = new ParserDatabaseSQL(sqlDestination,true);
		// Each AddFilm runs inside its own try, so any failure is confined to one film.
		SQLTools tools = sql.connect();
		int nbFilms = 0;
		// A film that throws is logged and skipped, so the count covers successful inserts only.
		for(String filename : db.getAllFilenames()) {
			try {
				InfoArchitecture infos = db.getInfosOf(filename);
				sql.AddFilm(tools,filename,filename,infos);
				nbFilms++;
			}
			catch(Exception e) {
				System.err.println("Une erreur est survenue =( [" + filename + "]");
			}
		}
		return nbFilms;
	}
	
	/**
	 * Recrée un base SQL à partir du fichier xml de configuration donné
	 * @param xmlFile le fichier xml de configuration à importer
	 * @param sqlDestination le nom de la base sql à créer
	 */
	public static void convertConfig(String xmlFile, String sqlDestination) {
		ParserConfig cfg = new ParserConfig(xmlFile);
		ParserConfigSQL sql = new ParserConfigSQL(sqlDestination,true);
		SQLTools tools = sql.connect();
		// If no connection is obtained, nothing is written.
		if(tools != null) {
			sql.setVersion(tools,cfg.getVersion());
			sql.setLocation(tools,cfg.getLocation().x,cfg.getLocation().y);
			sql.setPreferredSize(tools,cfg.getPreferredSize().width,cfg.getPreferredSize().height);
			sql.setFullScreenState(tools,cfg.getFullScreenState());
			sql.setLaf(tools, cfg.getLaf());
			sql.setProposalActivated(tools, cfg.getProposalActivated());
			sql.setPropertiesShowed(tools, cfg.getPropertiesShowed());
			sql.setPrintNbElements(tools, cfg.getPrintNbElements());
			sql.setJaquettesFullScreen(tools, cfg.getJaquettesFullScreen());
			sql.setDefaultSearchBase(tools, cfg.getDefaultSearchBase());
			sql.setDefaultPlayer(tools,cfg.getDefaultPlayer());
			sql.setExtensions(tools, cfg.getAllExtensionsString());
			sql.setKeywordsDeleted(tools, cfg.getAllKeywordsDeletedString());
			sql.setProxyAdd(tools, cfg.getProxyAdd());
			sql.setProxyPort(tools, cfg.getProxyPort());
			// The following four settings are not read from the XML. Each conversion resets them
			// to fixed values.
			sql.setReadOnly(tools,false);
			sql.setReadOnlyMD5Password(tools, "");
			sql.setRenamePattern(tools, RenamePatternKeys.TITRE);
			sql.setResizeImage(tools, true);
			ArrayList<Player> players = new ArrayList<Player>();
			// Each player's id is its position in the XML list, from 0 to n-1.
			for(int i=0;i<cfg.getAllPlayersString().size();i++) {
				players.add(new Player(i,cfg.getPlayerString(i),cfg.getPlayerPath(i)));
			}
			sql.setPlayers(tools,players);
		}
	}
	
	/**
	 * Recrée un base SQL à partir du fichier xml de la collection donné
	 * @param xmlFile le fichier xml de laa colleciton à importer
	 * @param sqlDestination le nom de la base sql à créer
	 * @return le nombre de propriétés de films importés
	 */
	public static int convertProperties(String xmlFile, String sqlDestination) {
		ParserProperties db = new ParserProperties(xmlFile);
		ParserPropertiesSQL sql = new ParserPropertiesSQL(sqlDestination,true);
		SQLTools tools = sql.connect();
		int nbFilms = 0;
		for(String filename : db.getAllFilenames()) {
			try {
				PropertiesArchitecture props = db.getProperties(filename);
				sql.AddFilm(tools,filename,props);
				nbFilms++;
			}
			catch(Exception e) {
				System.err.println("Une erreur est survenue =( [" + filename + "]");
			}
		}
		return nbFilms;
	}
	
	/**
	 * Recrée un base SQL à partir du fichier xml de la collection donné
	 * @param xmlFile le fichier xml de laa colleciton à importer
	 * @param sqlDestination le nom de la base sql à créer
	 * @return le nombre de films importés
	 */
	public static int convertBase(String xmlFile, String sqlDestination) {
		ParserBase db = new ParserBase(xmlFile);
		ParserBaseSQL sql = new ParserBaseSQL(sqlDestination,true);
		SQLTools tools = sql.connect();
		int nbFilms = 0;
		// The count covers only the films whose insert did not throw.
		for(String filename : db.getAllFilenameFilm()) {
			try {
				sql.AddFilm(tools, filename, db.getFilePath(filename));
				nbFilms++;
			}
			catch(Exception e) {
				System.err.println("Une erreur est survenue =( [" + filename + "]");
			}
		}
		return nbFilms;
	}
}
