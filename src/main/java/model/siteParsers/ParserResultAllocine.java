/*
 * Parses a search-result XML response once in the constructor. It exposes the result count, each
 * movie element by position, and per-movie getters that take one of those elements. Each text
 * getter returns a French fallback when the element is missing or its text is null. getAffiche and
 * getMovieId can return null.
 */
package model.siteParsers;

import java.io.StringReader;

import model.utils.GlobalUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class ParserResultAllocine
{
	private Namespace NS = Namespace.getNamespace("http://www.allocine.net/v6/ns/");
	private Document document;
	private Element racine;
	
	public ParserResultAllocine(String text)
	{
		SAXBuilder sxb = new SAXBuilder();        
        // Pas d'entités ni de DTD externes
        sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try
        {
             // On crée un nouveau document JDOM à partir du texte.
             document = sxb.build(new StringReader(text));
        }catch(Exception e){throw new IllegalArgumentException("Réponse XML illisible", e);}        
        
        // On initialise un nouvel élément racine avec l'élément racine du document.
        racine = document.getRootElement();
	}
	
	public int getNbResults()
	{
		// A missing totalResults gives parseInt a null, which throws NumberFormatException to the
		// caller; nothing here catches it.
		String nb = racine.getChildText("totalResults", NS);
		
		return Integer.parseInt(nb);
	}
	
	public Element getMovie(int index)
	{
		// The index counts only movie children in the namespace. Outside 0 to their count minus
		// one, List.get throws IndexOutOfBoundsException. totalResults is not checked against this
		// list.
		return (Element)(racine.getChildren("movie", NS).get(index));
	}
	
	public String 	getTitle(Element e){
		String retour = null;
		// The catch absorbs a null e. A missing title child yields null text, which the check
		// below turns into the fallback.
		try{retour = e.getChildText("title", NS);}catch(Exception e1){}
		if(retour != null) return retour;
		else return "Titre inconnu";
	}
	
	public String getOriginalTitle(Element e)
	{
		String retour = null;
		try{retour = e.getChildText("originalTitle", NS);}catch(Exception e1){}
		if(retour != null) return retour;
		else return "Titre original inconnu";
	}
	
	public String getAffiche(Element e)
	{
		try{return e.getChild("poster", NS).getAttributeValue("href");}catch(Exception e1){return null;}
	}
	
	public String getProductionYear(Element e){
		String retour = null;
		try{retour = e.getChildText("productionYear", NS);}catch(Exception e1){}
		if(retour != null) return retour;
		else return "Ann\u00E9e de production inconnue";
	}
	
	public String getReleaseDate(Element e){
		String retour = null;
		// The fallback also applies when getReleaseDateToString itself returns null.
		try{retour = GlobalUtils.getReleaseDateToString(e.getChild("release", NS).getChildText("releaseDate", NS));}catch(Exception e1){}
		if(retour != null) return retour;
		else return "Date de sortie inconnue";
	}
	
	public String getRealisateur(Element e){
		String retour = null;
		try{retour = e.getChild("castingShort", NS).getChildText("directors", NS);}catch(Exception e1){}
		if(retour != null) return retour;
		else return "Realisateur inconnu";
	}
	
	public String getActeurs(Element e){
		String retour = null;
		try{retour = e.getChild("castingShort", NS).getChildText("actors", NS);}catch(Exception e1){}
		if(retour != null) return retour;
		else return "Acteurs inconnu";
	}
	
	public String getMovieId(Element e)
	{
		// Returns null when the element has no code attribute, and throws NullPointerException for
		// a null e.
		return e.getAttributeValue("code");
	}
}
