package controller;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import model.TelsaZoModel;
import model.collections.MyVideotheque;
import model.utils.GlobalUtils;

/**
 * This class is responsible of the interaction between the controllers
 * and the model part, all dealing with the collections tree:
 * the main videotheque (index 0) and the imported ones, which are its MyVideotheque children.
 */
public class TreeController {

	private TelsaZoModel model ;

	/**
	 * @param model
	 * 		the model of the application, holding the tree root
	 */
	public TreeController(TelsaZoModel model) {
		this.model = model ;
	}

	/**
	 * @return the number of videotheques : the main one and the imported ones
	 */
	public int getNbVideotheque() {
		return this.getVideotheques().size() ;
	}

	/**
	 * @param i
	 * 		the index of the videotheque (0 for the main one)
	 * @return the videotheque of this index
	 */
	public MyVideotheque getVideotheque(int i) {
		return this.getVideotheques().get(i) ;
	}

	/**
	 * @param v
	 * 		a videotheque of the tree
	 * @return its index, as used by the data files lists of the model
	 */
	public int getVideothequeIndex(MyVideotheque v) {
		return this.getVideotheques().indexOf(v) ;
	}

	/**
	 * @param node
	 * 		any node of the tree
	 * @return the videotheque holding this node
	 */
	public MyVideotheque getVideothequeOf(TreeNode node) {
		while (!(node instanceof MyVideotheque)) {
			node = node.getParent() ;
		}
		return (MyVideotheque)node ;
	}

	/**
	 * Tells if a node is a film : a child of one of the lists (Tous les films, Films vus, ...),
	 * or a child of a category (a genre, a duration, ...).
	 * @param node
	 * 		any node of the tree
	 * @return true if the node is a film
	 */
	public boolean isFilm(DefaultMutableTreeNode node) {
		if (node == null || node instanceof MyVideotheque) {
			return false ;
		}
		MyVideotheque v = this.getVideothequeOf(node) ;
		int level = node.getLevel() - v.getLevel() ;
		TreeNode parent = node.getParent() ;
		return level == 3 || (level == 2 && (parent == v.tous || parent == v.trouves || parent == v.introuves
				|| parent == v.vus || parent == v.nonVus || parent == v.favoris || parent == v.aVoir)) ;
	}

	/**
	 * @param node
	 * 		the parent node
	 * @param name
	 * 		the name of the child, with or without its number of elements
	 * @return the child so named, or null
	 */
	public DefaultMutableTreeNode getNodeNamed(DefaultMutableTreeNode node, String name) {
		for (DefaultMutableTreeNode child : GlobalUtils.treeNodeToNodes(node)) {
			if (child.toString().equals(name)) {
				return child ;
			}
		}
		for (DefaultMutableTreeNode child : GlobalUtils.treeNodeToNodes(node)) {
			if (GlobalUtils.removeNbElements(child.toString()).equals(GlobalUtils.removeNbElements(name))) {
				return child ;
			}
		}
		return null ;
	}

	/**
	 * @param v
	 * 		the videotheque
	 * @return all the files of the videotheque (all.myc), except the hidden ones (bl.myc)
	 */
	public ArrayList<String> getAllFilmsWithoutBlacklisted(MyVideotheque v) {
		int i = this.getVideothequeIndex(v) ;
		ArrayList<String> retour = this.model.getFilenames(this.model.parserTous.get(i)) ;
		retour.removeAll(this.model.getFilenames(this.model.parserBlacklist.get(i))) ;
		return retour ;
	}

	private ArrayList<MyVideotheque> getVideotheques() {
		ArrayList<MyVideotheque> retour = new ArrayList<MyVideotheque>() ;
		retour.add(this.model.myVideotheque) ;
		for (DefaultMutableTreeNode child : GlobalUtils.treeNodeToNodes(this.model.myVideotheque)) {
			if (child instanceof MyVideotheque) {
				retour.add((MyVideotheque)child) ;
			}
		}
		return retour ;
	}
}
