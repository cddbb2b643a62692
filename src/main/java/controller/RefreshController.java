package controller;

import model.TelsaZoModel;
import model.collections.MyVideotheque;
import model.collections.PropertiesArchitecture;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;

/**
 * This class is responsible of the interaction between the controllers
 * and the model part, all dealing with Refreshing collections.
 * 
 * It serves as an Adapter Layer between the model
 * and the controller package.
 */
public class RefreshController {

	private TelsaZoModel model ;
	private TreeController treeController ;

	/**
	 * The unique constructor, requiring the application model, used widely,
	 * as well as the treeController, used locally to refresh the trees.
	 * @param model
	 * 		the model of the application (collections and systems inside)
	 * @param treeController
	 * 		the treecontroller of the application
	 */
	public RefreshController(TelsaZoModel model, TreeController treeController) {
		this.model = model ;
		this.treeController = treeController ;
	}

	/**
	 * Refresh the "film" tree of the current (or desired) videotheque.
	 * For refreshing trouves, vus, ... please call the good corresponding right methods.
	 * 
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmTree(MyVideotheque v, int videothequeIndex) {
		this.model.refreshFilms(v, videothequeIndex) ;
	}

	/**
	 * Refresh the properties local object.
	 * @param properties
	 * 		the properties object we want to refresh its attributes.
	 */
	public void refreshFilmProperties(PropertiesArchitecture properties) {
		this.model.refreshFilmProperties(properties) ;
	}

	/**
	 * Refresh the "introuves" films tree of the desired videotheque.
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmsIntrouves(MyVideotheque v, int videothequeIndex) {
		// Only the "introuves" and "non vus" refreshes need the film list with blacklisted entries
		// removed, which comes from the tree controller.
		this.model.refreshFilmsIntrouves(v, videothequeIndex, 
				this.treeController.getAllFilmsWithoutBlacklisted(v)) ;
	}

	/**
	 * Refresh the "trouves" films tree of the desired videotheque.
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmsTrouves(MyVideotheque v, int videothequeIndex) {
		this.model.refreshFilmsTrouves(v, videothequeIndex) ;
	}

	/**
	 * Refresh the "vus" films tree of the desired videotheque
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmsVus(MyVideotheque v, int videothequeIndex) {
		this.model.refreshFilmsVus(v, videothequeIndex) ;
	}

	/**
	 * Refresh the "non vus" films tree of the desired videotheque.
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmsNonVus(MyVideotheque v, int videothequeIndex) {
		// Like refreshFilmsIntrouves, this one needs the tree controller's list without
		// blacklisted films.
		this.model.refreshFilmsNonVus(v, videothequeIndex, 
				this.treeController.getAllFilmsWithoutBlacklisted(v)) ;
	}

	/**
	 * Refresh the "films favoris" films tree of the desired videotheque.
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmsFavoris(MyVideotheque v, int videothequeIndex) {
		this.model.refreshFilmsFavoris(v, videothequeIndex) ;
	}

	/**
	 * Refresh the "films à voir" films tree of the desired videotheque.
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 */
	public void refreshFilmsAVoir(MyVideotheque v, int videothequeIndex) {
		this.model.refreshFilmsAVoir(v, videothequeIndex) ;
	}

	/**
	 * Refresh a special tree of the collections, such as Realis, Genre, ...
	 * @param db
	 * 		the corresponding ParserDatabaseSQL to access to the database
	 * @param tools
	 * 		the SQLTools which represents the connection with the database
	 * @param v
	 * 		the current-concerned videotheque in collections
	 * @param videothequeIndex
	 * 		the index of the current videotheque concerned
	 * @param valeur
	 * 		a String, which represents the tree you want to refresh.
	 * Example : "genre" for genreTree, "année" for dateDeSortieTree, "presse" and so on.
	 */
	public void refreshFilmTreeWith(ParserDatabaseSQL db, SQLTools tools,
			MyVideotheque v, int videothequeIndex, String valeur) {

		// The keys are matched exactly, including their accents. "année" maps to the
		// "anneeDeSortie" column, "durée" and "presse"/"spec" use dedicated model methods, and any
		// other value refreshes nothing.
		if (valeur.equals("genre")) {
			this.model.refreshFilmTreeWith(db, tools, v, videothequeIndex, "genre") ;
		} else if (valeur.equals("realisateur")) {
			this.model.refreshFilmTreeWith(db, tools, v, videothequeIndex, "realisateur") ;
		} else if (valeur.equals("année")) {
			this.model.refreshFilmTreeWith(db, tools, v, videothequeIndex, "anneeDeSortie") ;
		} else if (valeur.equals("publicType")) {
			this.model.refreshFilmTreeWith(db, tools, v, videothequeIndex, "publicType") ;
		} else if (valeur.equals("durée")) {
			this.model.refreshFilmTreeWithDuree(db, tools, v, videothequeIndex) ;
		} else if (valeur.equals("presse") || valeur.equals("spec")) {
			// "presse" or "spec" is passed through as given, so the model receives the same key
			// the caller used.
			this.model.refreshFilmTreeWithClassement(db, tools, v, videothequeIndex, valeur) ;
		}
	}

	/**
	 * Refresh all the tree elements in all the videotheques.
	 * To refresh a single tree, use <b>refreshFilmTreeWith</b> method or other methods.
	 * 
	 * @see #refreshFilmTreeWith
	 * @param controller
	 * 		the main controller of the program
	 */
	public void refreshTree(TelsaZoController controller) {
		// The loop index serves both as the tree controller's videotheque index and as the index
		// into model.parserDatabase, so both lists must be in the same order.
		for (int i=0; i<this.treeController.getNbVideotheque(); i++) {
			this.refreshTree(controller, this.treeController.getVideotheque(i), i) ;
		}
	}

	/**
	 * Refresh all the tree elements in a given videotheque, and a given index.
	 * Unlike <i>refreshTree(controller)</i>, only one videotheque is refreshed.
	 * 
	 * @param controller
	 * 		the main controller of the program
	 * @param v
	 * 		the current videotheque to refresh
	 * @param videothequeIndex
	 * 		the index in list of types of the current videotheque v
	 * 
	 * @see #refreshTree(TelsaZoController)
	 * @see #refreshFilmTreeWith(ParserDatabaseSQL, SQLTools, MyVideotheque, int, String)
	 */
	public void refreshTree(TelsaZoController controller, MyVideotheque v, int videothequeIndex) {
		// The list trees are refreshed first and need no connection of their own. The category
		// trees below share one connection.
		this.refreshFilmTree(v, videothequeIndex) ;
		this.refreshFilmsTrouves(v, videothequeIndex) ;
		this.refreshFilmsIntrouves(v, videothequeIndex) ;
		this.refreshFilmsVus(v, videothequeIndex) ;
		this.refreshFilmsNonVus(v, videothequeIndex) ;
		this.refreshFilmsFavoris(v, videothequeIndex) ;
		this.refreshFilmsAVoir(v, videothequeIndex) ;

		// One connection is opened here and reused by the seven category refreshes, rather than
		// one per tree.
		ParserDatabaseSQL db = new ParserDatabaseSQL(this.model.parserDatabase.get(videothequeIndex)) ;
		SQLTools tools = db.connect() ;

		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "genre") ;
		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "realisateur") ;
		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "durée") ;
		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "année") ;
		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "publicType") ;
		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "spec") ;
		this.refreshFilmTreeWith(db, tools, v, videothequeIndex, "presse") ;

		// The connection is closed only after the last category refresh has returned.
		db.close(tools) ;
	}
}
