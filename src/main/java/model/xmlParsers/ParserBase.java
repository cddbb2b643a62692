package model.xmlParsers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
* Parseur XML pour la base d'un app. C'est cette base qui va être parsée dans cette classe.
**/

public class ParserBase {
	public String name;
	protected Document document;
	protected Element racine;

	/**
	* To parse the xml file in relation to the name given in name
	* If the file does not exist, this one is created
	* Ceci est un constructeur créant un parseur à partir d'un nom donné. Si le nom est null, on créé un parseur vide.
	**/
	public ParserBase(String name){
		this.name = name;
		OpenXML();
	}


	/**
	* This constructor calls the empty xml construction.
	**/
	public ParserBase(String name, boolean override){
		this.name=name;
		this.createXML();
	}

	/**
	* Construction of an empty architecture
	**/
	protected void createXML(){
		racine = new Element("TelsaZo");
		document = new Document(racine);
		SaveXML();
	}

	/**
	* Xml opening, use of SAXBuilder
	**/
	protected void OpenXML(){
		// With no name there is no file to read, so the base starts empty in memory.
		if(name == null){
			this.createXML();
		} else {
			SAXBuilder sxb  = new SAXBuilder();
			// external entities are never resolved
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try{
				document = sxb.build(new File(this.name));
			} catch(IOException ioe){
				this.createXML();
			} catch(JDOMParseException jdome){
				this.createXML();
			} catch(Exception e){
				e.printStackTrace();
			}
			racine = document.getRootElement();
		}
	}

	/**
	* save the xml in the file indicated in this.name
	**/
	protected void SaveXML(){
		// Without a name the base lives only in memory, and saving does nothing.
		if(name == null){
			return; // parseur vide, sans fichier
		}
		try(FileOutputStream fichier = new FileOutputStream(this.name)){
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
			sortie.output(document, fichier);
		}
		catch(IOException e){
			// Write failures are rethrown unchecked, so every mutating method can throw
			// UncheckedIOException.
			throw new UncheckedIOException("Sauvegarde impossible de " + name, e);
		}
	}

	/**
	* To ask if the base is empty
	*/
	public boolean isEmpty(){
		if(racine.getChildren().size() == 0){
			return true;
		}
		return false;
	}

	/**
	* Add a new movie to the base.
	* We just provide the filename as a parameter
	*/
	public void AddFilm(String filename){
		Element film = new Element("Film");
		film.setAttribute("filename", filename);
		if(getFilm(filename) == null){
			racine.addContent(film);
		}
		SaveXML();
	}

	/**
	* Add a new movie to the base
	* You are able to provide a path other than fileName
	*/
	public void AddFilm(String filename, String filePath){
		Element film = new Element("Film");
		film.setAttribute("filename", filename);
		film.setAttribute("filePath", filePath);
		if(getFilm(filename) == null){
			racine.addContent(film);
		}
		SaveXML();
	}

	/**
	* Remove the entire film tag from the base. Based on the fileName of the film.
	*/
	public void removeFilm(String filename){
		this.racine.removeContent(this.getFilm(filename));
		this.SaveXML();
	}

	/**
	* Remove all deleted file, because of user interaction.
	* We provide an array to know which movie are in the folder. We compare with the content of the base
	*/
	public void removeDeletedFilms(ArrayList<String> fichiersPresents){
		// The names are copied first, so removing films does not change the children list while it
		// is being walked.
		ArrayList<String> films = new ArrayList<String>();
		for(int i =0; i < this.racine.getChildren().size(); i++){
			films.add(((Element) this.racine.getChildren().get(i)).getAttributeValue("filename"));
		}
		for(String film : films){
			if(! fichiersPresents.contains(film)){
				this.removeFilm(film);
			}
		}
	}

	/**
	* To get the Element Film corresponding to filename
	*/
	public Element getFilm(String filename){
		ArrayList<Element> films = new ArrayList<Element>();
		for(int i =0; i < this.racine.getChildren().size(); i++){
			films.add((Element) this.racine.getChildren().get(i));
		}
		for(Element film : films){
			if (film.getAttributeValue("filename").equals(filename)){
				return film;
			}
		}
		return null;
	}

	public String getFilePath(String filename){
		for(int i =0; i < this.racine.getChildren().size(); i++){
			Element film = (Element) this.racine.getChildren().get(i);
			if(film.getAttributeValue("filename").equals(filename)){
				return film.getAttributeValue("filePath");
			}
		}
		return "";
	}

	/**
	* To get all film in the base
	**/
	public ArrayList<String> getAllFilenameFilm(){
		ArrayList<String> retour = new ArrayList<String>();
		for(int i = 0; i < this.racine.getChildren().size(); i++){
			Element film = (Element) this.racine.getChildren().get(i);
			retour.add(film.getAttributeValue("filename"));
		}
		return retour;
	}


	/**
	* To get all film in the base with their corresponding path
	* Le retour est une Map Clef=filename et value=filePath
	**/
	public Map<String, String> getAllFilenameAndPath(){
	  // A Hashtable keeps no order, so entries do not follow the file order.
	  Map<String, String> retour=new Hashtable<String,String>();
	  for(int i = 0; i < this.racine.getChildren().size(); i++){
	    Element film = (Element) this.racine.getChildren().get(i);
	    retour.put(film.getAttributeValue("filename"), film.getAttributeValue("filePath") );
	  }
	  return retour;
	}

	/**
	* to remove entire xml file content
	*/
	public void removeAll(){
		this.racine.removeContent();
		this.SaveXML();
	}

	/**
	* To modify an arbitrary attribute to an xml tag
	*/
	public void modifyAttribute(Element e, String attribute, String newValue){
		e.removeAttribute(attribute);
		e.setAttribute(attribute, newValue);
		this.SaveXML();
	}
}
