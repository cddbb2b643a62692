/*
 * Parses one movie's XML record into a JDOM tree once, in the constructor, then answers each
 * getter by reading a child of the root in a fixed namespace. Most getters catch the failure
 * caused by a missing element and return a French fallback text or null. The two rating getters
 * also rescale their value.
 */
package model.siteParsers;

import java.io.StringReader;
import java.text.DecimalFormat;

import model.utils.GlobalUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class ParserMovieAllocine
{
	/**
	 * Every lookup uses this namespace; an element with the same local name in another namespace
	 * or in none is not found.
	 */
	private Namespace NS = Namespace.getNamespace("http://www.allocine.net/v6/ns/");
	private Document document;
	private Element racine;
	
	public ParserMovieAllocine(String text)
	{
		SAXBuilder sxb = new SAXBuilder();        
        // Pas d'entités ni de DTD externes
        sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // A parse failure is rethrown as IllegalArgumentException with the cause kept, so the
        // getters always have a root to read.
        try
        {
             // On crée un nouveau document JDOM à partir du texte.
             document = sxb.build(new StringReader(text));
        }catch(Exception e){throw new IllegalArgumentException("Réponse XML illisible", e);}        
        
        // On initialise un nouvel élément racine avec l'élément racine du document.
        racine = document.getRootElement(); 
	}
	
	public String getTitle()
	{
		try{return racine.getChildText("title", NS);}catch(Exception e){return "Titre inconnu";}
	}
	
	public String getOriginalTitle()
	{
		try{return racine.getChildText("originalTitle", NS);}catch(Exception e){return "Titre original inconnu";}
	}
	
	public String getReleaseDate()
	{
		try{
			return GlobalUtils.getReleaseDateToString(racine.getChild("release", NS).getChildText("releaseDate", NS));
			}catch(Exception e){return "Date de sortie inconnue";}
	}
	
	public String getDuree()
	{
		try{
			// Integer division by 60 drops the remainder: 5430 passes 90 to getMinutesInHeures. A
			// missing runtime gives parseInt a null, which throws the caught
			// NumberFormatException.
			return GlobalUtils.getMinutesInHeures(Integer.parseInt(racine.getChildText("runtime", NS))/60);
			}catch(NumberFormatException e){return "Durée inconnue";}
	}
	
	public String getGenre()
	{
		// If genreList has no genre child the text is null; the division by zero then throws
		// ArithmeticException and the catch returns the fallback. Several getters below repeat
		// this step.
		try{String retour = racine.getChild("genreList", NS).getChildText("genre", NS);if(retour == null){int i = 2/0;}return retour;}catch(Exception e){return "Genre inconnu";}
	}
	
	public String getSynopsis()
	{
		try{return racine.getChildText("synopsis", NS);}catch(Exception e){return "Synopsis indisponible";}
	}
	
	public String getRealisateur()
	{
		try{String retour = racine.getChild("castingShort", NS).getChildText("directors", NS);if(retour == null){int i = 2/0;}return retour;}catch(Exception e){return "Réalisateur inconnu";}
	}
	
	public String getActeurs()
	{
		try{String retour = racine.getChild("castingShort", NS).getChildText("actors", NS);if(retour == null){int i = 2/0;}return retour;}catch(Exception e){return "Acteurs inconnus";}
	}
	
	public String getPublicType()
	{
		try{String retour = racine.getChild("movieCertificate", NS).getChildText("certificate", NS);if(retour == null){int i = 2/0;}return retour;}catch(Exception e){return "Tous publics";}
	}
	
	public String getAffiche()
	{
		// Returns null, not a text, when the poster element or its href is absent.
		try{String retour = racine.getChild("poster", NS).getAttributeValue("href");if(retour == null){int i = 2/0;}return retour;}catch(Exception e){return null;}
	}
	
	public String getBA()
	{
		try{String retour = racine.getChild("trailer", NS).getAttributeValue("href");if(retour == null){int i = 2/0;}return retour;}catch(Exception e){return null;}
	}
	
	/**
	 * Doubles the parsed userRating and formats one decimal in the default locale: 3.45 gives 6.9,
	 * shown as "6.9 / 10" with the locale's separator. A missing or non-numeric rating gives "Pas
	 * de notes".
	 */
	public String getNoteSpec(){
		try{
			String retour = racine.getChild("statistics", NS).getChildText("userRating", NS);
			double note = -1;
			note = Double.parseDouble(retour);
			note = note*2;
			retour = new DecimalFormat("0.0").format(note)+" / 10";
		return retour;}catch(Exception e){return "Pas de notes";}
	}
	
	/**
	 * Same scaling and fallback as getNoteSpec, applied to pressRating.
	 */
	public String getNotePresse(){
		try{
		String retour = racine.getChild("statistics", NS).getChildText("pressRating", NS);
		double note = -1;
		note = Double.parseDouble(retour);
		note = note*2;
		retour = new DecimalFormat("0.0").format(note)+" / 10";
	return retour;}catch(Exception e){return "Pas de notes";}
	}
	
	/**
	 * No fallback: returns the code attribute as is, or null when it is absent.
	 */
	public String getMovieId()
	{
		return racine.getAttributeValue("code");
	}
}
