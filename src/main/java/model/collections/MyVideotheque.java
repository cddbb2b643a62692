/*
 * Roots one film collection as a tree node that carries a fixed set of category nodes for film
 * nodes to be attached to. Construction builds fourteen direct children in a fixed order, from
 * tous to notePresse. The two rating nodes hold six bucket nodes each, and duree holds four.
 * clearTree strips the films and keeps this skeleton. putAll moves children between nodes and
 * records a path for each node it moves.
 */
package model.collections;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MyVideotheque extends DefaultMutableTreeNode
{
	public DefaultMutableTreeNode						tous;
	public DefaultMutableTreeNode						trouves;
	public DefaultMutableTreeNode						introuves;
	public DefaultMutableTreeNode						vus;
	public DefaultMutableTreeNode						nonVus;
	public DefaultMutableTreeNode						favoris;
	public DefaultMutableTreeNode						aVoir;
	public DefaultMutableTreeNode						genre;
	public DefaultMutableTreeNode						real;
	public DefaultMutableTreeNode						annee;
	public DefaultMutableTreeNode						publicType;
	public DefaultMutableTreeNode						duree;
	public DefaultMutableTreeNode						moins120;
	public DefaultMutableTreeNode						moins150;
	public DefaultMutableTreeNode						moins220;
	public DefaultMutableTreeNode						plus220;
	public DefaultMutableTreeNode						noteSpec;
	public DefaultMutableTreeNode						sPasNote;
	public DefaultMutableTreeNode						sMauvais;
	public DefaultMutableTreeNode						sMoyen;
	public DefaultMutableTreeNode						sBon;
	public DefaultMutableTreeNode						sTresBon;
	public DefaultMutableTreeNode						sExcellent;
	public DefaultMutableTreeNode						notePresse;
	public DefaultMutableTreeNode						pPasNote;
	public DefaultMutableTreeNode						pMauvais;
	public DefaultMutableTreeNode						pMoyen;
	public DefaultMutableTreeNode						pBon;
	public DefaultMutableTreeNode						pTresBon;
	public DefaultMutableTreeNode						pExcellent;
	/**
	 * Maps each node moved by putAll to a TreePath; entries are never removed in this class, not
	 * even by clearTree.
	 */
	public Map<DefaultMutableTreeNode, TreePath>	treePathes;
	
	public MyVideotheque(String name)
	{
		super(name);
		createNodes();
	}
	
	public MyVideotheque()
	{
		super("internal");
		createNodes();
	}
	
	/**
	 * The node is passed to DefaultMutableTreeNode(Object), so it becomes this node's user object
	 * and its toString supplies the label; it is not linked as a parent or a child.
	 */
	public MyVideotheque(DefaultMutableTreeNode root)
	{
		super(root);
		createNodes();
	}
	
	/**
	 * The order of the add calls fixes the child order and thus the getChildAt index of each
	 * category; buckets are attached to their parents before those parents join this node.
	 */
	private void createNodes()
	{
		treePathes = new HashMap<DefaultMutableTreeNode, TreePath>();
		
		tous = new DefaultMutableTreeNode("Tous les films");
		trouves = new DefaultMutableTreeNode("Films trouv\u00e9s");
		introuves = new DefaultMutableTreeNode("Films introuv\u00e9s");
		
		vus = new DefaultMutableTreeNode("Films vus");
		nonVus = new DefaultMutableTreeNode("Films non vus");
		
		favoris = new DefaultMutableTreeNode("Films favoris");
		aVoir = new DefaultMutableTreeNode("Films \u00e0 voir");
		
		genre = new DefaultMutableTreeNode("Genre");
		real = new DefaultMutableTreeNode("R\u00e9alisateur");
		annee = new DefaultMutableTreeNode("Ann\u00e9e de sortie");
		publicType = new DefaultMutableTreeNode("Type de public");
		noteSpec = new DefaultMutableTreeNode("Note des spectateurs");
		sPasNote = new DefaultMutableTreeNode("Pas de notes");
		sMauvais = new DefaultMutableTreeNode("Mauvais (< 2)");
		sMoyen = new DefaultMutableTreeNode("Moyen (2 \u00e0 5)");
		sBon = new DefaultMutableTreeNode("Bon (5 \u00e0 7)");
		sTresBon = new DefaultMutableTreeNode("Tr\u00e8s bon (7 \u00e0 8)");
		sExcellent = new DefaultMutableTreeNode("Excellent (> 8)");
		notePresse = new DefaultMutableTreeNode("Note de la presse");
		pPasNote = new DefaultMutableTreeNode("Pas de notes");
		pMauvais = new DefaultMutableTreeNode("Mauvais (< 2)");
		pMoyen = new DefaultMutableTreeNode("Moyen (2 \u00e0 5)");
		pBon = new DefaultMutableTreeNode("Bon (5 \u00e0 7)");
		pTresBon = new DefaultMutableTreeNode("Tr\u00e8s bon (7 \u00e0 8)");
		pExcellent = new DefaultMutableTreeNode("Excellent (> 8)");
		duree = new DefaultMutableTreeNode("Dur\u00e9e");
		moins120 = new DefaultMutableTreeNode("Moins de 1h20");
		moins150 = new DefaultMutableTreeNode("Moins de 1h50");
		moins220 = new DefaultMutableTreeNode("Moins de 2h20");
		plus220 = new DefaultMutableTreeNode("Plus de 2h20");
		
		notePresse.add(pPasNote);
		notePresse.add(pMauvais);
		notePresse.add(pMoyen);
		notePresse.add(pBon);
		notePresse.add(pTresBon);
		notePresse.add(pExcellent);
		noteSpec.add(sPasNote);
		noteSpec.add(sMauvais);
		noteSpec.add(sMoyen);
		noteSpec.add(sBon);
		noteSpec.add(sTresBon);
		noteSpec.add(sExcellent);
		duree.add(moins120);
		duree.add(moins150);
		duree.add(moins220);
		duree.add(plus220);
		
		add(tous);
		add(trouves);
		add(introuves);
		add(vus);
		add(nonVus);
		add(favoris);
		add(aVoir);
		add(genre);
		add(real);
		add(annee);
		add(publicType);
		add(duree);
		add(noteSpec);
		add(notePresse);
	}
	
	/**
	 * Only children are removed, so every category node stays attached. The two rating nodes and
	 * duree have their buckets emptied rather than themselves, which keeps the bucket nodes in
	 * place. genre, real, annee and publicType lose all their children, at any depth.
	 */
	public void clearTree()
	{
		tous.removeAllChildren();
		trouves.removeAllChildren();
		introuves.removeAllChildren();
		vus.removeAllChildren();
		nonVus.removeAllChildren();
		favoris.removeAllChildren();
		aVoir.removeAllChildren();
		genre.removeAllChildren();
		real.removeAllChildren();
		annee.removeAllChildren();
		publicType.removeAllChildren();
		removeAllNotesSpec();
		removeAllNotesPresse();
		removeAllDurees();
	}
	
	public void removeAllNotesSpec()
	{
		sPasNote.removeAllChildren();
		sMauvais.removeAllChildren();
		sMoyen.removeAllChildren();
		sBon.removeAllChildren();
		sTresBon.removeAllChildren();
		sExcellent.removeAllChildren();
	}
	
	public void removeAllNotesPresse()
	{
		pPasNote.removeAllChildren();
		pMauvais.removeAllChildren();
		pMoyen.removeAllChildren();
		pBon.removeAllChildren();
		pTresBon.removeAllChildren();
		pExcellent.removeAllChildren();
	}
	
	public void removeAllDurees()
	{
		moins120.removeAllChildren();
		moins150.removeAllChildren();
		moins220.removeAllChildren();
		plus220.removeAllChildren();
	}
	
	public void putAll(DefaultMutableTreeNode src, DefaultMutableTreeNode dest)
	{
		// Copies the children into a list first, because DefaultMutableTreeNode.add removes a node
		// from its old parent, which would change src's children during the enumeration. Nodes are
		// appended to dest in their original order, and when src and dest differ, src ends with no
		// children.
		Enumeration<?> e = src.children();
		ArrayList<DefaultMutableTreeNode> all = new ArrayList<DefaultMutableTreeNode>();
		while(e.hasMoreElements())
		{
			all.add((DefaultMutableTreeNode)e.nextElement());
		}
		for(DefaultMutableTreeNode node : all)
		{
			dest.add(node);
			// The stored path holds only the node itself, not its chain of ancestors.
			treePathes.put(node, new TreePath(node));
		}
	}
}
