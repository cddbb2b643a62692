/*
 * Displays a film's information as one column of labels, one per field, in the fixed order set by
 * the constructor. Each setter writes its field's prefix from InfoArchitecture followed by the
 * value given. The viewed state is shown as a plain word. getText reads the labels back in the
 * same order, so its lines follow what is on screen.
 */
package view.panels;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import model.collections.InfoArchitecture;

/**
 * Panneau des informations d'un film
 */
public class InfoPan extends JPanel
{
	private JLabel	titre			= new JLabel();
	private JLabel	titreOriginal	= new JLabel();
	private JLabel	dateDeSortie	= new JLabel();
	private JLabel	publicType		= new JLabel();
	private JLabel	genre			= new JLabel();
	private JLabel	duree			= new JLabel();
	private JLabel	realisateur		= new JLabel();
	private JLabel	acteurs			= new JLabel();
	private JLabel	notePresse		= new JLabel();
	private JLabel	noteSpectateurs	= new JLabel();
	private JLabel	vu				= new JLabel();
	
	public InfoPan()
	{
		// A GridLayout of 0 rows and 1 column puts each label on its own row of equal height,
		// however many labels are added.
		super(new GridLayout(0, 1));
		// This order is both the on-screen order and the order of lines returned by getText.
		for(JLabel label : new JLabel[] {titre, titreOriginal, dateDeSortie, publicType, genre, duree, realisateur, acteurs, notePresse, noteSpectateurs, vu})
			add(label);
	}
	
	public void setTitre(String text)
	{
		titre.setText(InfoArchitecture.sTitre + text);
	}
	
	public void setTitreOriginal(String text)
	{
		titreOriginal.setText(InfoArchitecture.sTitreOriginal + text);
	}
	
	public void setDateDeSortie(String text)
	{
		dateDeSortie.setText(InfoArchitecture.sDateDeSortie + text);
	}
	
	public void setPublicType(String text)
	{
		publicType.setText(InfoArchitecture.sPublicType + text);
	}
	
	public void setGenre(String text)
	{
		genre.setText(InfoArchitecture.sGenre + text);
	}
	
	public void setDuree(String text)
	{
		duree.setText(InfoArchitecture.sDuree + text);
	}
	
	public void setRealisateur(String text)
	{
		realisateur.setText(InfoArchitecture.sRealisateur + text);
	}
	
	public void setActeurs(String text)
	{
		acteurs.setText(InfoArchitecture.sActeurs + text);
	}
	
	public void setNotePresse(String text)
	{
		notePresse.setText(InfoArchitecture.sNotePresse + text);
	}
	
	public void setNoteSpectateurs(String text)
	{
		noteSpectateurs.setText(InfoArchitecture.sNoteSpec + text);
	}
	
	public void setVu()
	{
		vu.setText("Vu");
	}
	
	public void setPasVu()
	{
		vu.setText("Pas vu");
	}
	
	/**
	 * @return Le texte affiché, une ligne par information
	 */
	public String getText()
	{
		// Each of the eleven labels adds one line ending in a newline, so the result ends with a
		// newline. A label that was never set gives an empty line. The cast holds because the
		// constructor adds only labels.
		String retour = "";
		for(int i = 0; i < getComponentCount(); i++)
			retour += ((JLabel)getComponent(i)).getText() + "\n";
		return retour;
	}
}
