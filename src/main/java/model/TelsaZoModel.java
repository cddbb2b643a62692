package model;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.MyVideotheque;
import model.collections.Player;
import model.collections.PropertiesArchitecture;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.ParserPropertiesSQL;
import model.sqlParsers.SQLTools;
import model.utils.FileUtils;
import model.utils.GlobalUtils;

import telsazo.listeners.MyChangesListener;

/**
 * Modèle de telsaZo : l'arbre des vidéothèques, les lecteurs et les fichiers de données de chaque vidéothèque
 * (indice 0 : la vidéothèque principale, puis les vidéothèques importées).
 */
public class TelsaZoModel
{
	/** Version du programme : les données antérieures à la 1.9 doivent être converties */
	public String							version				= "1.9";
	/** Racine de l'arbre : la vidéothèque principale, les vidéothèques importées sont ses enfants */
	public MyVideotheque					myVideotheque;
	public ArrayList<Player>				players;
	public ArrayList<String>				parserConfig		= new ArrayList<String>();
	public ArrayList<String>				parserDatabase		= new ArrayList<String>();
	public ArrayList<String>				parserProperties	= new ArrayList<String>();
	public ArrayList<String>				parserTous			= new ArrayList<String>();
	public ArrayList<String>				parserBlacklist		= new ArrayList<String>();
	public ArrayList<String>				parserVu			= new ArrayList<String>();
	public ArrayList<String>				parserFavoris		= new ArrayList<String>();
	public ArrayList<String>				parserAVoir			= new ArrayList<String>();
	private EventListenerList				listeners			= new EventListenerList();
	/** Réglage printNbElements, lu une fois par actualisation (refreshFilms) */
	private boolean							printNbElements;
	
	public TelsaZoModel()
	{
		FileUtils.createTelsaZoArborescence();
		myVideotheque = new MyVideotheque("myVideotheque");
		addDataFiles("TelsaZoData/data/");
		for(String name : FileUtils.listDirectoryNames(new File("TelsaZoData/imports/")))
			addImport(name);
		ParserConfigSQL cfg = new ParserConfigSQL(parserConfig.get(0));
		SQLTools tools = cfg.connect();
		players = cfg.getPlayers(tools);
		cfg.close(tools);
	}
	
	/**
	 * Ajoute une vidéothèque importée (dézippée dans TelsaZoData/imports/name/) à l'arbre et à la liste des fichiers
	 * @param name Le nom de la vidéothèque importée
	 * @return La nouvelle vidéothèque
	 */
	public MyVideotheque addImport(String name)
	{
		addDataFiles("TelsaZoData/imports/" + name + "/TelsaZoData/data/");
		MyVideotheque v = new MyVideotheque(name);
		myVideotheque.add(v);
		return v;
	}
	
	private void addDataFiles(String dir)
	{
		new File(dir).mkdirs();
		parserConfig.add(dir + "cfg.myc");
		parserDatabase.add(dir + "db.myc");
		parserProperties.add(dir + "props.myc");
		parserTous.add(dir + "all.myc");
		parserBlacklist.add(dir + "bl.myc");
		parserVu.add(dir + "sns.myc");
		parserFavoris.add(dir + "fav.myc");
		parserAVoir.add(dir + "av.myc");
		// Création des tables manquantes
		new ParserDatabaseSQL(dir + "db.myc", false);
		new ParserPropertiesSQL(dir + "props.myc", false);
		for(String base : new String[] {"all.myc", "bl.myc", "sns.myc", "fav.myc", "av.myc"})
			new ParserBaseSQL(dir + base, false);
	}
	
	public void addMyChangesListener(MyChangesListener listener)
	{
		listeners.add(MyChangesListener.class, listener);
	}
	
	public void setDefaultPlayer(int i, String name)
	{
		for(MyChangesListener listener : listeners.getListeners(MyChangesListener.class))
			listener.updatePlayerButton(name);
	}
	
	/**
	 * Transmet les propriétés du film sélectionné à la vue
	 */
	public void refreshFilmProperties(PropertiesArchitecture properties)
	{
		for(MyChangesListener listener : listeners.getListeners(MyChangesListener.class))
			listener.updateFilmProperties(properties);
	}
	
	/**
	 * Remplit "Tous les films" : les fichiers des dossiers de la vidéothèque principale (all.myc est tenu à jour),
	 * ou ceux de all.myc pour une vidéothèque importée, sans les fichiers cachés.
	 */
	public void refreshFilms(MyVideotheque v, int videothequeIndex)
	{
		printNbElements = isPrintNbElements();
		ParserBaseSQL all = new ParserBaseSQL(parserTous.get(videothequeIndex));
		SQLTools tools = all.connect();
		if(videothequeIndex == 0)
		{
			ParserConfigSQL cfg = new ParserConfigSQL(parserConfig.get(0));
			SQLTools cfgTools = cfg.connect();
			ArrayList<String> extensions = new ArrayList<String>();
			for(String ex : cfg.getAllExtensions(cfgTools))
				extensions.add(ex.toLowerCase());
			Map<String, String> films = new java.util.HashMap<String, String>();
			for(String dir : cfg.getAllMappedDirs(cfgTools))
				films.putAll(FileUtils.listFilms(new File(dir), extensions));
			cfg.close(cfgTools);
			all.removeAll(tools);
			all.AddFilmsAndPathes(tools, films);
		}
		ArrayList<String> films = all.getAllFilenameFilm(tools);
		all.close(tools);
		films.removeAll(getFilenames(parserBlacklist.get(videothequeIndex)));
		fill(v, v.tous, films);
		if(v != myVideotheque)
			v.setUserObject(GlobalUtils.getNameNodeWithNbElements(v, films.size(), printNbElements));
	}
	
	public void refreshFilmsTrouves(MyVideotheque v, int videothequeIndex)
	{
		fill(v, v.trouves, keep(v, getFilenames(parserDatabase.get(videothequeIndex)), true));
	}
	
	public void refreshFilmsIntrouves(MyVideotheque v, int videothequeIndex, ArrayList<String> films)
	{
		fill(v, v.introuves, keep(films, getFilenames(parserDatabase.get(videothequeIndex)), false));
	}
	
	public void refreshFilmsVus(MyVideotheque v, int videothequeIndex)
	{
		fill(v, v.vus, keep(v, getFilenames(parserVu.get(videothequeIndex)), true));
	}
	
	public void refreshFilmsNonVus(MyVideotheque v, int videothequeIndex, ArrayList<String> films)
	{
		fill(v, v.nonVus, keep(films, getFilenames(parserVu.get(videothequeIndex)), false));
	}
	
	public void refreshFilmsFavoris(MyVideotheque v, int videothequeIndex)
	{
		fill(v, v.favoris, keep(v, getFilenames(parserFavoris.get(videothequeIndex)), true));
	}
	
	public void refreshFilmsAVoir(MyVideotheque v, int videothequeIndex)
	{
		fill(v, v.aVoir, keep(v, getFilenames(parserAVoir.get(videothequeIndex)), true));
	}
	
	/**
	 * Remplit le noeud de la colonne donnée (genre, realisateur, anneeDeSortie, publicType) : un sous-noeud par valeur
	 */
	public void refreshFilmTreeWith(ParserDatabaseSQL db, SQLTools tools, MyVideotheque v, int videothequeIndex, String column)
	{
		DefaultMutableTreeNode node = v.genre;
		if(column.equals("realisateur"))
			node = v.real;
		else if(column.equals("anneeDeSortie"))
			node = v.annee;
		else if(column.equals("publicType"))
			node = v.publicType;
		node.removeAllChildren();
		putFilms(v, db.getFilmTreeWith(tools, column), node);
	}
	
	public void refreshFilmTreeWithDuree(ParserDatabaseSQL db, SQLTools tools, MyVideotheque v, int videothequeIndex)
	{
		v.removeAllDurees();
		putFilms(v, db.getFilmTreeWithDuree(tools).duree, v.duree);
	}
	
	public void refreshFilmTreeWithClassement(ParserDatabaseSQL db, SQLTools tools, MyVideotheque v, int videothequeIndex, String type)
	{
		MyVideotheque classement = db.getFilmTreeWithClassement(tools, type);
		if(type.equals("presse"))
		{
			v.removeAllNotesPresse();
			putFilms(v, classement.notePresse, v.notePresse);
		}
		else
		{
			v.removeAllNotesSpec();
			putFilms(v, classement.noteSpec, v.noteSpec);
		}
	}
	
	/**
	 * Place sous chaque catégorie de dest les films de la catégorie de même rang de src qui sont dans "Tous les films".
	 * Si dest n'a pas de catégories fixes, seules les catégories qui ont des films sont ajoutées.
	 */
	private void putFilms(MyVideotheque v, DefaultMutableTreeNode src, DefaultMutableTreeNode dest)
	{
		boolean fixed = dest.getChildCount() > 0;
		int nbFilms = 0;
		DefaultMutableTreeNode category = new DefaultMutableTreeNode();
		for(int i = 0; i < src.getChildCount(); i++)
		{
			DefaultMutableTreeNode values = (DefaultMutableTreeNode)src.getChildAt(i);
			ArrayList<String> films = keep(v, GlobalUtils.treeNodeToStrings(values), true);
			nbFilms += films.size();
			if(fixed)
				fill(v, (DefaultMutableTreeNode)dest.getChildAt(i), films);
			else if(!films.isEmpty())
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(values.getUserObject());
				fill(v, node, films);
				category.add(node);
			}
		}
		v.putAll(category, dest);
		// Les catégories fixes (durées, notes) comptent leurs films, les autres leurs valeurs
		dest.setUserObject(GlobalUtils.getNameNodeWithNbElements(dest, fixed ? nbFilms : dest.getChildCount(), printNbElements));
	}
	
	/** Remplace les films du noeud par ceux de la liste, triés, et met à jour son nom */
	private void fill(MyVideotheque v, DefaultMutableTreeNode node, ArrayList<String> films)
	{
		node.removeAllChildren();
		for(String film : GlobalUtils.sortAlphabet(films))
			node.add(new DefaultMutableTreeNode(film));
		node.setUserObject(GlobalUtils.getNameNodeWithNbElements(node, printNbElements));
	}
	
	/** Les films de "Tous les films" présents (ou absents) de la liste */
	private ArrayList<String> keep(MyVideotheque v, ArrayList<String> films, boolean present)
	{
		return keep(GlobalUtils.treeNodeToStrings(v.tous), films, present);
	}
	
	private ArrayList<String> keep(ArrayList<String> films, ArrayList<String> list, boolean present)
	{
		HashSet<String> set = new HashSet<String>(list);
		ArrayList<String> retour = new ArrayList<String>();
		for(String film : films)
			if(set.contains(film) == present)
				retour.add(film);
		return retour;
	}
	
	/** Les noms de fichiers d'un fichier de données (all, bl, sns, fav, av ou db.myc) */
	public ArrayList<String> getFilenames(String base)
	{
		ParserBaseSQL parser = new ParserBaseSQL(base);
		SQLTools tools = parser.connect();
		ArrayList<String> retour = parser.getAllFilenameFilm(tools);
		parser.close(tools);
		return retour;
	}
	
	private boolean isPrintNbElements()
	{
		ParserConfigSQL cfg = new ParserConfigSQL(parserConfig.get(0));
		SQLTools tools = cfg.connect();
		boolean retour = cfg.getPrintNbElements(tools);
		cfg.close(tools);
		return retour;
	}
}
