package model.xmlParsers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import model.collections.PropertiesArchitecture;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Parseur du fichier XML des propriétés des films
 */
public class ParserProperties {
	
	public String name;
	private Document document;
	private Element racine;
	private ArrayList<String> paramNames;
	
	/**
	 * Constructeur de ParserProperties
	 * @param name le chemin du fichier gérer par ce parseur
	 */
	public ParserProperties(String name){
		// A null path keeps the document in memory only: it is never read from disk and never
		// saved.
		this.name = name;
		//Description des champs supportés par le parseur
		paramNames = new ArrayList<String>();
		paramNames.add("video");
		paramNames.add("audio");
		paramNames.add("langue");
		paramNames.add("sousTitres");
		paramNames.add("other");
		
		OpenXML();
	}
	
	/**
	 * Création du fichier avec l'en-tête de fichier xml
	 */
	private void createXML(){
		// The new root is written at once, so a missing or unreadable file is replaced on disk by
		// an empty document with no films.
		racine = new Element("TelsaZo");
		document = new Document(racine);
		SaveXML();
	}
	
	/**
	 * Initialisation du fichier géré par le parseur
	 */
	private void OpenXML(){
		if(name == null){
			createXML();
		}else{
			// Turning off external entities keeps parsing from pulling in content from other files
			// or URLs named in the XML.
			SAXBuilder sxb = new SAXBuilder();
			//Les entités externes ne sont pas résolues
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    try{
		      // On crée un nouveau document JDOM avec en argument le fichier XML
		      // Le parsing est terminé
		      document = sxb.build(new File(name));     
		    }catch(IOException ioe){
		    	// An absent or malformed file is overwritten by a fresh empty document, which
		    	// loses any content it held.
		    	createXML();
		    }catch(JDOMParseException jdome){
		    	createXML();
		    }catch(Exception e){
		      e.printStackTrace();
		    }
		    
		    // On initialise un nouvel élément racine avec l'élément racine du document.
		    racine = document.getRootElement();
		}
	}
	
	/**
	 * Sauvegarde du fichier sur le disque
	 */
	private void SaveXML(){
		// Every mutating method saves right away, so the file always reflects the last change.
		if(name == null){
			return; // fichier vide, sans chemin
		}
		try (FileOutputStream fichier = new FileOutputStream(name)) {
		    // On crée un nouveau XMLOutputter 
		    // On utilise getPrettyFormat pour que le fichier soit bien indenté
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
		    // On écrit le nouveau document dans le fichier
		    sortie.output(document,fichier);
		}catch (IOException e){
		    throw new UncheckedIOException("Sauvegarde impossible de " + name, e);
		}
	}
	
	/**
	 * Renvoie si le fichier est vide ou non
	 * @return si le fichier est vide ou non
	 */
	public boolean isEmpty(){
		// True when the root holds no Film element.
		if(racine.getChildren().size()==0){
			return true;
		}
		return false;
	}
	
	/**
	 * Renvoie l'élément ciblé par le nom de fichier
	 * @param filename la chaîne correspondant au fichier cible
	 * @return l'élément ciblé par le nom de fichier
	 */
	public Element getFilm(String filename){
		// Returns the first Film whose filename matches; any later duplicates are never reached.
		for(int i=0;i<racine.getChildren().size();i++){
			Element film = (Element)racine.getChildren().get(i);
			if(film.getAttributeValue("filename").equals(filename)){
				return film;
			}
		}
		return null;
	}
	
	/**
	 * Défini le nom de fichier d'un élément du fichier géré par le parseur ciblé par son nom de fichier d'origine
	 * @param filename le nom de fichier d'origine
	 * @param newFilename le nouveau nom de fichier
	 */
	public void setFilenameOf(String filename, String newFilename){
		Element film = getFilm(filename);
		if(film!=null){
			// Only the first matching Film is renamed. An unknown filename leaves the file
			// untouched and writes nothing.
			film.removeAttribute("filename");
			film.setAttribute("filename", newFilename);
			SaveXML();
		}
	}
	
	/**
	 * Renvoie la valeur "description" de l'un des champs d'un Element
	 * @param film l'élément sur lequel renvoyer la valeur du champ
	 * @param childName le nom du champ
	 * @return la valeur "description" du champ
	 */
	public String getChildValue(Element film, String childName){
		// Throws if the film has no child with that name.
		return film.getChild(childName).getAttributeValue("description");
	}
	
	/**
	 * Renvoie les propriétés de l'élément géré par le parseur ciblé par son nom de fichier
	 * @param filename le nom de fichier de l'objet recherché
	 * @return les propriétés de l'élément ciblé par le nom de fichier
	 */
	public PropertiesArchitecture getProperties(String filename){
		ArrayList<String> infos = new ArrayList<String>();
		Element film = null;
		film = getFilm(filename);
		if(film != null){
			// Reads the first paramNames.size() children in document order, so a Film with fewer
			// than five children fails here.
			for(int i=0;i<paramNames.size();i++){
				Element el = (Element)film.getChildren().get(i);
				infos.add(el.getAttributeValue("description"));
			}
			return new PropertiesArchitecture(infos);
		}else{
			return null;
		}
	}
	
	/**
	 * Défini la valeur du "description" du champ d'un élément du fichier géré par le parseur ciblé par son nom de fichier
	 * @param film l'élément sur lequel on souhaite modifier un champ
	 * @param childName le nom du champ
	 * @param newValue la nouvelle valeur "description" du champ
	 */
	public void setChildValue(Element film, String childName, String newValue){
		Element child = film.getChild(childName);
		child.removeAttribute("description");
		child.setAttribute("description", newValue);
		SaveXML();
	}
	
	/**
	 * Ajoute un élément au fichier géré par le parseur
	 * @param filename le nom du fichier de l'objet à ajouter
	 * @param parameters les propriétés de l'objet à ajouter
	 */
	public void AddFilm(String filename, ArrayList<String> parameters){
		// parameters must hold at least as many entries as paramNames, in the same order, or
		// get(i) throws after the film is already attached to the root.
		Element film = new Element("Film");
		film.setAttribute("filename", filename);
		racine.addContent(film);
		for(int i=0;i<paramNames.size();i++){
			Element attr = new Element(paramNames.get(i));
			attr.setAttribute("description",parameters.get(i));
			film.addContent(attr);
		}
		SaveXML();
	}
	
	/**
	 * Renvoie la liste des éléments du fichier géré par le parseur
	 * @return la liste des éléments du fichier géré par le parseur
	 */
	public ArrayList<String> getAllFilms(){
		ArrayList<String> retour = new ArrayList<String>();
		for(int i=0;i<racine.getChildren().size();i++){
			Element film = (Element)racine.getChildren().get(i);
			retour.add(film.getAttributeValue("filename"));
		}
		return retour;
	}
	
	/**
	 * Renvoie les propriétés de tous les éléments du fichier géré par le parseur
	 * @return les propriétés de tous les éléments du fichier géré par le parseur
	 */
	public LinkedHashMap<String, PropertiesArchitecture> getAllFilmsProperties(){
		LinkedHashMap<String, PropertiesArchitecture> retour = new LinkedHashMap<String, PropertiesArchitecture>();
		ArrayList<String> temp = new ArrayList<String>();
		Element film;
		int nbFilms = racine.getChildren().size();
		// One temp list is refilled and cleared for every film. The map keeps insertion order, so
		// films come out in file order.
		for(int fs=0;fs<nbFilms;fs++){
			film = (Element)racine.getChildren().get(fs);
			for(int i=0;i<paramNames.size();i++){
				Element el = (Element)film.getChildren().get(i);
				temp.add(el.getAttributeValue("description"));
			}
			retour.put(film.getAttributeValue("filename"),new PropertiesArchitecture(temp));
			temp.clear();
		}
		return retour;
	}
	
	/**
	 * Renvoie la liste des noms de fichiers des éléments du fichier géré par le parseur
	 * @return la liste des noms de fichiers des éléments du fichier géré par le parseur
	 */
	public ArrayList<String> getAllFilenames(){
		ArrayList<String> retour = new ArrayList<String>();
		for(int i=0;i<racine.getChildren().size();i++){
			Element film = (Element)racine.getChildren().get(i);
			retour.add(film.getAttributeValue("filename"));
		}
		return retour;
	}
	
	/**
	 * Supprime un élément du fichier géré par le parseur ciblé par son nom de fichier
	 * @param filename le nom de fichier de l'élément à supprimer
	 * @return si l'opération a été un succès ou non
	 */
	public boolean removeFilm(String filename){
		// Removes only the first match and saves once per call.
		Element film = getFilm(filename);
		if(film!=null){
			racine.removeContent(film);
			SaveXML();
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Supprime du fichier géré par le parseur les éléments ne correspondant pas aux noms de fichiers passés en paramètre
	 * @param fichiersPresents la liste des noms de fichiers encore présents, dont les propriétés sont conservées
	 * @return la liste des propriétés supprimées
	 */
	public ArrayList<String> removeDeletedFilms(ArrayList<String> fichiersPresents){
		ArrayList<String> deleted = new ArrayList<String>();
		ArrayList<String> films = new ArrayList<String>();
		// Names are collected first because removeFilm changes the root's child list, which would
		// shift indices during a direct loop.
		for(int i=0;i<racine.getChildren().size();i++){
			films.add(((Element)racine.getChildren().get(i)).getAttributeValue("filename"));
		}
		for(String film:films){
			if(!fichiersPresents.contains(film)){
				deleted.add(film);
				// Each removal saves the file, so deleting n films writes it n times.
				removeFilm(film);
			}
		}
		return deleted;
	}
}
