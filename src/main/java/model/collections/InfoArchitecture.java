/*
 * Holds the 14 text fields that describe a film and converts them to and from a list whose
 * positions are given by the i constants. The list constructor reads each field at its constant's
 * index, and toArrayList writes the fields in that same order, so a list survives a round trip
 * unchanged. The s constants are label prefixes; movieLink, synopsis and affiche have none.
 */
package model.collections;

import java.util.ArrayList;

public class InfoArchitecture
{
	/**
	 * Must equal the number of fields toArrayList writes, since isEmpty reads that many entries.
	 * Adding a field means updating this count, the index constants, the list constructor and
	 * toArrayList together.
	 */
	public static final int		nbInfos			= 14;
	public static final int		iTitre			= 0;
	public static final int		iMovieLink		= 1;
	public static final int		iTitreOriginal	= 2;
	public static final int		iDateDeSortie	= 3;
	public static final int		iAnneeDeSortie	= 4;
	public static final int		iPublicType		= 5;
	public static final int		iDuree			= 6;
	public static final int		iGenre			= 7;
	public static final int		iRealisateur	= 8;
	public static final int		iActeurs		= 9;
	public static final int		iNotePresse		= 10;
	public static final int		iNoteSpec		= 11;
	public static final int		iSynopsis		= 12;
	public static final int		iAffiche		= 13;
	public static final String	sTitre			= "Titre : ";
	public static final String	sTitreOriginal	= "Titre original : ";
	public static final String	sDateDeSortie	= "Date de sortie : ";
	public static final String	sAnneeDeSortie	= "Année de sortie : ";
	public static final String	sPublicType		= "Type de public : ";
	public static final String	sDuree			= "Durée : ";
	public static final String	sGenre			= "Genre : ";
	public static final String	sRealisateur	= "Réalisateur : ";
	public static final String	sActeurs		= "Acteurs : ";
	public static final String	sNotePresse		= "Note de la presse : ";
	public static final String	sNoteSpec		= "Note des spectateurs : ";
	
	public String	titre;
	public String	movieLink;
	public String	titreOriginal;
	public String	dateDeSortie;
	public String	anneeDeSortie;
	public String	publicType;
	public String	duree;
	public String	genre;
	public String	realisateur;
	public String	acteurs;
	public String	notePresse;
	public String	noteSpec;
	public String	synopsis;
	public String	affiche;
	
	/**
	 * Every field starts empty, so a fresh instance reports isEmpty as true.
	 */
	public InfoArchitecture()
	{
		titre = "";
		movieLink = "";
		titreOriginal = "";
		dateDeSortie = "";
		anneeDeSortie = "";
		publicType = "";
		duree = "";
		genre = "";
		realisateur = "";
		acteurs = "";
		notePresse = "";
		noteSpec = "";
		synopsis = "";
		affiche = "";
	}
	
	/**
	 * Needs a list of at least nbInfos entries, or get throws IndexOutOfBoundsException; entries
	 * past index 13 are ignored.
	 */
	public InfoArchitecture(ArrayList<String> infos)
	{
		this.titre = infos.get(iTitre);
		this.movieLink = infos.get(iMovieLink);
		this.titreOriginal = infos.get(iTitreOriginal);
		this.dateDeSortie = infos.get(iDateDeSortie);
		this.anneeDeSortie = infos.get(iAnneeDeSortie);
		this.publicType = infos.get(iPublicType);
		this.duree = infos.get(iDuree);
		this.genre = infos.get(iGenre);
		this.realisateur = infos.get(iRealisateur);
		this.acteurs = infos.get(iActeurs);
		this.notePresse = infos.get(iNotePresse);
		this.noteSpec = infos.get(iNoteSpec);
		this.synopsis = infos.get(iSynopsis);
		this.affiche = infos.get(iAffiche);
	}
	
	public boolean isEmpty()
	{
		// A null titre counts as empty and is checked before the list is built. Otherwise the
		// first non-empty field returns false.
		if(titre == null)
			return true;
		ArrayList<String> infos = toArrayList();
		for(int i = 0; i < nbInfos; i++)
			if(!infos.get(i).equals(""))
				return false;
		return true;
	}
	
	public ArrayList<String> toArrayList()
	{
		ArrayList<String> retour = new ArrayList<String>();
		retour.add(titre);
		retour.add(movieLink);
		retour.add(titreOriginal);
		retour.add(dateDeSortie);
		retour.add(anneeDeSortie);
		retour.add(publicType);
		retour.add(duree);
		retour.add(genre);
		retour.add(realisateur);
		retour.add(acteurs);
		retour.add(notePresse);
		retour.add(noteSpec);
		retour.add(synopsis);
		retour.add(affiche);
		return retour;
	}
}
