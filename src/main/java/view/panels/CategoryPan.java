/*
 * Shows the films of one tree category as a scrolling list of description panels, one page at a
 * time. showCategory fetches the category's films from the controller into all and shows page 0.
 * showPage, which the previous and next buttons also call, asks the controller for that page's
 * films and for the page count, then rebuilds the list. describe builds each film's panel from the
 * controller's information, with HTML-escaped text and a poster no more than 150 pixels high. The
 * page size is decided by the controller, not here.
 */
package view.panels;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.utils.GlobalUtils;

/**
 * Les descriptions des films d'une catégorie, page par page :
 * resultsPerPage films par page en vue paginée, un seul sinon
 */
public class CategoryPan extends JPanel
{
	public JLabel								titre		= new JLabel();
	public JPanel								films		= new JPanel();
	public JButton								previous	= new JButton("Précédent");
	public JButton								next		= new JButton("Suivant");
	public JLabel								page		= new JLabel();
	private JScrollPane							scroll		= new JScrollPane();
	private TelsaZoController					controller;
	/**
	 * Holds the films of the category shown. It is replaced on each showCategory, and every page
	 * is cut from it.
	 */
	private ArrayList<DefaultMutableTreeNode>	all			= new ArrayList<DefaultMutableTreeNode>();
	/**
	 * Index of the page shown, counted from 0. The previous and next buttons step it by one.
	 */
	private int									current;
	
	public CategoryPan(TelsaZoController controller)
	{
		super(new BorderLayout());
		this.controller = controller;
		titre.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(titre, BorderLayout.NORTH);
		films.setLayout(new BoxLayout(films, BoxLayout.Y_AXIS));
		// En haut de la vue, sans être étirés sur sa hauteur
		JPanel top = new JPanel(new BorderLayout());
		top.add(films, BorderLayout.NORTH);
		scroll.setViewportView(top);
		// Each arrow click or wheel notch scrolls 16 pixels.
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(scroll, BorderLayout.CENTER);
		JPanel navigation = new JPanel(new FlowLayout(FlowLayout.CENTER));
		navigation.add(previous);
		navigation.add(page);
		navigation.add(next);
		add(navigation, BorderLayout.SOUTH);
		previous.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showPage(current - 1);
			}
		});
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showPage(current + 1);
			}
		});
	}
	
	/**
	 * Affiche la première page des films d'une catégorie
	 */
	public void showCategory(DefaultMutableTreeNode node)
	{
		all = controller.getFilmsOf(node);
		// The node's name goes through removeNbElements and is escaped, so HTML characters in it
		// show as text. The film count comes from the size of all.
		titre.setText("<html><b>" + escape(GlobalUtils.removeNbElements(node.toString())) + "</b> : " + all.size() + " film(s)</html>");
		showPage(0);
	}
	
	/**
	 * Affiche une page de la catégorie
	 * @param i Le numéro de la page, à partir de 0
	 */
	public void showPage(int i)
	{
		current = i;
		films.removeAll();
		for(DefaultMutableTreeNode film : controller.getPage(all, i))
			films.add(describe(film));
		int nbPages = controller.getNbPages(all.size());
		// The label counts pages from 1, so with i = 0 and 3 pages it reads "Page 1 / 3".
		page.setText("Page " + (i + 1) + " / " + nbPages);
		previous.setEnabled(i > 0);
		// With 3 pages, next is enabled only on pages 0 and 1, and previous only on pages 1 and 2.
		next.setEnabled(i < nbPages - 1);
		// Children were removed and added, so the panel needs a new layout and a repaint.
		// Scrolling back to the top then makes each new page start at its first film.
		films.revalidate();
		films.repaint();
		scroll.getVerticalScrollBar().setValue(0);
	}
	
	/**
	 * La description d'un film : son affiche réduite, ses informations et son synopsis
	 */
	private JPanel describe(DefaultMutableTreeNode film)
	{
		MyVideotheque v = controller.treeController.getVideothequeOf(film);
		InfoArchitecture infos = controller.getInfosOf(v, film.toString());
		// Falls back to the tree node's name when the information has no title.
		String text = "<html><body style='width: 400px'><b>" + escape(infos.titre.equals("") ? film.toString() : infos.titre) + "</b><br>";
		if(infos.isEmpty())
			text += "<i>Aucune information</i>";
		// labels and values are parallel arrays, where index i of one goes with index i of the
		// other, so both must change together. Fields with an empty value are skipped.
		String[] labels = {InfoArchitecture.sTitreOriginal, InfoArchitecture.sDateDeSortie, InfoArchitecture.sGenre, InfoArchitecture.sDuree,
				InfoArchitecture.sRealisateur, InfoArchitecture.sActeurs, InfoArchitecture.sNotePresse, InfoArchitecture.sNoteSpec};
		String[] values = {infos.titreOriginal, infos.dateDeSortie, infos.genre, infos.duree, infos.realisateur, infos.acteurs, infos.notePresse, infos.noteSpec};
		for(int i = 0; i < labels.length; i++)
			if(!values[i].equals(""))
				text += labels[i] + escape(values[i]) + "<br>";
		if(!infos.synopsis.equals(""))
			text += "<br>" + escape(infos.synopsis);
		JLabel description = new JLabel(text + "</body></html>");
		description.setVerticalAlignment(SwingConstants.TOP);
		JLabel affiche = new JLabel();
		if(!infos.affiche.equals("") && new File(infos.affiche).exists())
		{
			ImageIcon icon = new ImageIcon(infos.affiche);
			// A width of -1 keeps the aspect ratio, and the height is capped at 150. A 300×450
			// poster shows at 100×150, while a poster 100 pixels high keeps its size.
			affiche.setIcon(new ImageIcon(icon.getImage().getScaledInstance(-1, Math.min(150, icon.getIconHeight()), Image.SCALE_SMOOTH)));
		}
		affiche.setVerticalAlignment(SwingConstants.TOP);
		JPanel retour = new JPanel(new BorderLayout(10, 0));
		// A one-pixel bottom line in the foreground colour separates each film from the next,
		// inside 8 pixels of padding.
		retour.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getForeground()),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		retour.add(affiche, BorderLayout.WEST);
		retour.add(description, BorderLayout.CENTER);
		return retour;
	}
	
	private static String escape(String text)
	{
		// & must be replaced first, or the &lt; produced next would turn into &amp;lt;. For
		// example, "Tom & Jerry <VF>" becomes "Tom &amp; Jerry &lt;VF&gt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
