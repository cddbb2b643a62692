package controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import model.TelsaZoModel;
import model.collections.MyVideotheque;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;

/**
 * This class is responsible of the interaction between the controllers
 * and the "model" part, all dealing with Statistics.
 * 
 * It creates hash map data (counts or percents), and then serve as an Adapter layer.
 *
 */
public class StatisticsController {

	private TelsaZoModel model ;

	/**
	 * The unique constructor, which need only the current datamodel
	 * which manages collections and data dispositions.
	 * 
	 * @param model
	 * 		the current model used by the current videotheque collection
	 */
	public StatisticsController(TelsaZoModel model) {
		this.model = model ;
	}

	/**
	 * Retrieves the current numbers of Trouves and Introuves elements.
	 * 
	 * @param v
	 * 		the videotheque data to treat (contains Trouves and Introuves).
	 * @return
	 * 		the couple keys (Trouves and Introuves) and corresponding numbers of elements.
	 */
	public Map<String, Double> getStatsTrouves(MyVideotheque v) {
		Map<String, Double> retour = new HashMap<String, Double>() ;
		// The keys are the node labels, and the counts are direct children only, not deeper
		// descendants.
		retour.put(v.trouves.toString(), (double)v.trouves.getChildCount()) ;
		retour.put(v.introuves.toString(), (double)v.introuves.getChildCount()) ;

		return retour ;
	}

	/**
	 * Retrieves the current numbers of seen and not seen elements in the collection.
	 * 
	 * @param videothequeIndex
	 * 		the index of the videotheque in TelsaZo types
	 * @return
	 * 		the couple keys (Vus and Pas vus) and corresponding numbers of films.
	 */
	public Map<String, Double> getStatsVu(int videothequeIndex) {
		Map<String, Double> retour = new HashMap<String, Double>() ;

		// Two databases are used: the film file names come from the main database, and whether a
		// film was seen comes from the "vu" database at the same index.
		ParserDatabaseSQL p = new ParserDatabaseSQL(this.model.parserDatabase.get(videothequeIndex)) ;
		ParserBaseSQL pVu = new ParserBaseSQL(this.model.parserVu.get(videothequeIndex)) ;

		SQLTools dbTools = p.connect() ;
		SQLTools vuTools = pVu.connect() ;

		int seen = 0 ;
		int notSeen = 0 ;

		// Each file name is counted exactly once, so seen plus notSeen equals the number of names
		// returned. A repeated name is counted twice.
		for (String film : p.getAllFilenameFilm(dbTools)) {
			if (pVu.isExists(vuTools, film)) {
				seen ++ ;
			} else {
				notSeen ++ ;
			}
		}

		retour.put("Vus", (double)seen) ;
		retour.put("Pas vus", (double)notSeen) ;

		p.close(dbTools) ;
		pVu.close(vuTools) ;

		return retour ;
	}

	/**
	 * This method allows to retrieve the distribution of the elements
	 * of a special tree (TreeNode) among its categories.
	 * 
	 * @param v
	 * 		the videotheque in treatment.
	 * @param node
	 * 		the treenode the get the collection data inside.
	 * @return
	 * 		the couples entry (key -> value) with the category name and
	 * 		corresponding values (numbers between 0 to 100)
	 * 		These numbers represent the percent of the elements of node in the 
	 * 		corresponding category.
	 */
	public Map<String, Double> getStats(MyVideotheque v, DefaultMutableTreeNode node) {
		Map<String, Double> retour = new HashMap<String, Double>() ;
		Map<String, Double> firstPass = new HashMap<String, Double>() ;

		double total = 0 ;
		double divise = 0 ;

		for (int i=0; i<node.getChildCount(); i++) {
			double nb = node.getChildAt(i).getChildCount() ;
			// If two categories share a label, the later count replaces the earlier one while
			// total still includes both, so the percentages then sum to less than 100.
			firstPass.put(node.getChildAt(i).toString(), nb) ;
			total += nb ;
		}

		// When total is zero the factor is zero, so every category gets 0 and no division by zero
		// happens. For example, counts 3 and 1 give a factor of 25, which yields 75.0 and 25.0.
		divise = total == 0 ? 0 : 100/total ;

		for (Iterator<String> it = firstPass.keySet().iterator(); it.hasNext();) {
			String key = it.next() ;

			retour.put(key, firstPass.get(key)*divise) ;
		}
		return retour ;
	}
}
