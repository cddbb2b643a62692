/*
 * Keeps a film catalogue in an XML file whose root holds one Film element per film, keyed by a
 * filename attribute and carrying a titleKey attribute plus one child element per info name, each
 * child storing its text in a description attribute. The constructor fixes the info names and
 * loads the file, falling back to a fresh empty root when the file is missing or cannot be parsed.
 * Each method that changes the in-memory JDOM tree then rewrites the whole file through SaveXML,
 * which does nothing when no file name was given. Read methods scan the root's children in
 * document order and build lists, maps or Swing tree nodes grouped by a field, a rating band or a
 * duration band.
 */
package model.xmlParsers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.utils.GlobalUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.JDOMParseException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
* Parseur XML pour la database, donc la video theque de l'app.
**/

public class ParserDatabase {
	public String name;
	private Document document;
	private Element racine;
	/**
	 * Info names in a fixed order: a name's position is both the index into InfoArchitecture lists
	 * and the order of the children written by AddFilm.
	 */
	private ArrayList<String> paramNames;

	public ParserDatabase(String name){
		this.name = name;
		paramNames = new ArrayList<String>();
		this.paramNames.add("titre");
		this.paramNames.add("movieLink");
		this.paramNames.add("titreOriginal");
		this.paramNames.add("dateDeSortie");
		this.paramNames.add("anneeDeSortie");
		this.paramNames.add("publicType");
		this.paramNames.add("duree");
		this.paramNames.add("genre");
		this.paramNames.add("realisateur");
		this.paramNames.add("acteurs");
		this.paramNames.add("notePresse");
		this.paramNames.add("noteSpec");
		this.paramNames.add("synopsis");
		this.paramNames.add("affiche");
		// Loading must come after paramNames is filled, so the instance is usable as soon as the
		// constructor returns.
		this.OpenXML();
	}

	private void createXML(){
		// The new root has no children, so isEmpty is true until AddFilm runs; saving at once
		// creates the file on disk when a name is set.
		racine = new Element("TelsaZo");

		document=new Document(racine);
		SaveXML();
	}

	private void OpenXML(){
		if(name==null){
			this.createXML();
		}
		else{
			SAXBuilder sxb  = new SAXBuilder();
			// external entities are never resolved
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try{
				this.document = sxb.build(new File(this.name));
			}
			catch(IOException ioe){
				// A missing or unreadable file and a malformed file both get the same fallback: a
				// fresh empty document written over that path.
				this.createXML();
			}
			catch(JDOMParseException jdome){
				this.createXML();
			}
			catch(Exception e ){
				e.printStackTrace();
			}
			// The root is taken from whichever document ended up loaded or created.
			this.racine = document.getRootElement();
		}
	}

	private void SaveXML(){
		// With a null name the catalogue lives only in memory and no write happens.
		if(name==null){
			return; // base vide, sans fichier
		}
		// The file is overwritten with the full pretty-printed document on every save;
		// try-with-resources closes the stream even when output fails, and the IOException is
		// rethrown unchecked.
		try(FileOutputStream fichier = new FileOutputStream(name)){
			XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
			sortie.output(document,fichier);
		}
		catch(IOException e){
			throw new UncheckedIOException("Sauvegarde impossible de " + name, e);
		}
	}

	public boolean isEmpty(){
		if(this.racine.getChildren().size()==0)
			return true;
		return false;
	}

	/**
	 * Linear scan by the filename attribute; the first match wins and null means no such film.
	 */
	public Element getFilm(String filename){
		for(int i=0;i<this.racine.getChildren().size();i++){
			Element film = (Element) this.racine.getChildren().get(i);
			if(film.getAttributeValue("filename").equals(filename)){
				return film;
			}
		}
		return null;
	}

	public String getTitleKeyOf(String filename){
		Element film = getFilm(filename);
		if(film!=null){
			return film.getAttributeValue("titleKey");
		}
		return null;
	}

	public void setTitleKeyOf(String filename, String newValue){
		Element film = getFilm(filename);
		if(film!=null){
			// Only saves when the film exists; an unknown filename leaves the file untouched.
			film.removeAttribute("titleKey");
			film.setAttribute("titleKey", newValue);
			SaveXML();
		}
	}

	public void setFilenameOf(String filename, String newFilename){
		Element film = getFilm(filename);
		if(film!=null){
			film.removeAttribute("filename");
			film.setAttribute("filename", newFilename);
			SaveXML();
		}
	}

	public String getChildValue(Element film, String childName){
		// Every info is stored as the description attribute of the child named after it.
		return film.getChild(childName).getAttributeValue("description");
	}

	public String getFilmYear(Element film){
		String retour=null;
		String date=film.getChild("dateDeSortie").getAttributeValue("description");
		try{
			// Keeps the last space-separated word, so "12 mars 2008" gives "2008"; a value of only
			// spaces splits into an empty array, index -1 throws, and the fallback text is
			// returned.
			retour = date.split(" ")[date.split(" ").length-1];
		}
		catch(ArrayIndexOutOfBoundsException e){
			retour="Date de sortie inconnue";
		}
		return retour;

	}

	public InfoArchitecture getInfosOf(String filename){
		ArrayList<String> infos = new ArrayList<String>();
		Element film=null;
		film = this.getFilm(filename);
		if(film!=null){
			return this.getInfosOf(film);
		}
		else{
			for(int i=0;i<this.paramNames.size();i++){
				infos.add("");
			}
		}
		return new InfoArchitecture(infos);
	}

	// reads the infos of a film element by the names of its children
	private InfoArchitecture getInfosOf(Element film){
		ArrayList<String> infos = new ArrayList<String>();
		for(int i=0;i<this.paramNames.size();i++){
			Element el = film.getChild(this.paramNames.get(i));
			String desc = (el!=null?el.getAttributeValue("description"):null);
			// the release year comes from the release date in files that do not hold it
			if (el==null && i==InfoArchitecture.iAnneeDeSortie){
				desc = GlobalUtils.getFilmYear(infos.get(InfoArchitecture.iDateDeSortie));
			}
			// Missing children or missing description attributes become empty strings rather than
			// nulls.
			infos.add(desc!=null?desc:"");
		}
		return new InfoArchitecture(infos);
	}

	public void setChildValue(Element film, String childName, String newValue){
		Element child = film.getChild(childName);
		child.removeAttribute("description");
		child.setAttribute("description", newValue);
		// The change is written to disk immediately.
		SaveXML();
	}

	/**
	 * Returns a sorted copy in natural String order (case-sensitive); the lowerTab lookup maps
	 * each sorted value back to an equal entry of the input.
	 */
	private ArrayList<String> sortAlphabet(ArrayList<String> tab){
		ArrayList<String> retour = new ArrayList<String>();
		ArrayList<String> lowerTab = new ArrayList<String>();
		ArrayList<String> sorted = new ArrayList<String>();
		for(String film:tab){
			lowerTab.add(film);
			sorted.add(film);
		}
		Collections.sort(sorted);
		for(String film:sorted){
			retour.add(tab.get(lowerTab.indexOf(film)));
		}
		return retour;
	}

	public DefaultMutableTreeNode getFilmTreeWith(String type){
		DefaultMutableTreeNode retour = new DefaultMutableTreeNode();
		ArrayList<String> values = new ArrayList<String>();
		ArrayList<Element> eFilms = new ArrayList<Element>();
		ArrayList<ArrayList<String>> films = new ArrayList<ArrayList<String>>();
		// "année" groups by the year derived from the release date; any other type is used as a
		// child name and grouped by that child's description.
		if(type.equals("année")){
			for(int i = 0; i < this.racine.getChildren().size(); i++){
				Element film = (Element) this.racine.getChildren().get(i);
				eFilms.add(film);
				if(! values.contains(this.getFilmYear(film))){
					values.add(this.getFilmYear(film));
					films.add(new ArrayList<String>());
				}
			}
			// Group lists are still empty here, so sorting the values only fixes the order in
			// which groups are filled and shown.
			values = sortAlphabet(values);
			for(int i = 0; i < eFilms.size(); i++){
				String value = this.getFilmYear(eFilms.get(i));
				// The index into the sorted values selects the group list, keeping values and
				// films parallel.
				int index = values.indexOf(value);
				films.get(index).add(eFilms.get(i).getAttributeValue("filename"));
			}
		}
		else{
			for(int i = 0; i < this.racine.getChildren().size(); i++){
				Element film = (Element) this.racine.getChildren().get(i);
				eFilms.add(film);
				if(! values.contains(this.getChildValue(film, type))){
					values.add(this.getChildValue(film, type));
					films.add(new ArrayList<String>());
				}
			}
			values = sortAlphabet(values);
			for(int i = 0; i < eFilms.size(); i++){
				String value = this.getChildValue(eFilms.get(i), type);
				int index = values.indexOf(value);
				films.get(index).add(eFilms.get(i).getAttributeValue("filename"));
			}
		}
		// Each group becomes a node named by its value, holding its filenames sorted; the returned
		// root node carries no user object.
		for(int i = 0; i < values.size(); i++){
			DefaultMutableTreeNode tree = new DefaultMutableTreeNode(values.get(i));
			films.set(i, sortAlphabet(films.get(i)));
			for(String film:films.get(i)){
				tree.add(new DefaultMutableTreeNode(film));
			}
			retour.add(tree);
		}
		return retour;
	}

	public MyVideotheque getFilmTreeWithClassement(String type){
		MyVideotheque retour = new MyVideotheque();
		ArrayList<String> titres = new ArrayList<String>();
		ArrayList<String> sorted = new ArrayList<String>();
		ArrayList<Double> notes = new ArrayList<Double>();
		for(int i = 0; i < this.racine.getChildren().size(); i++){
			String noteString = null;
			Element film = (Element) this.racine.getChildren().get(i);
			// Only "presse" and "spec" select a note child.
			if(type.equals("presse")){
				noteString = this.getChildValue(film, "notePresse");
			}
			else if(type.equals("spec")){
				noteString = this.getChildValue(film, "noteSpec");
			}
			titres.add(film.getAttributeValue("filename"));
			noteString = noteString.replace(",", ".");
			if(noteString.equals("Pas de notes")) { notes.add(-1.0); }
			else{ noteString = noteString.substring(0, noteString.indexOf("/")); notes.add(Double.parseDouble(noteString));}
		}
		sorted = this.sortAlphabet(titres);
		for(int i = 0; i < titres.size(); i++){
			String titre = sorted.get(i);
			// Titles are walked in sorted order, and indexOf on the unsorted list finds the
			// matching note; with duplicate filenames the first one's note is used.
			double note = notes.get(titres.indexOf(titre));
			if(type.equals("presse")){
				// Bands: -1 unrated, below 2 poor, [2,5) average, [5,7) good, [7,8) very good, 8
				// and above excellent; 3.5 lands in the average band.
				if(note == -1.0){ retour.pPasNote.add(new DefaultMutableTreeNode(titre)); }
				else if(note < 2.0) { retour.pMauvais.add(new DefaultMutableTreeNode(titre)); }
				else if(note >= 2.0 && note < 5.0) { retour.pMoyen.add(new DefaultMutableTreeNode(titre)); }
				else if(note >= 5.0 && note < 7.0) { retour.pBon.add(new DefaultMutableTreeNode(titre)); }
				else if(note >= 7.0 && note < 8.0) { retour.pTresBon.add(new DefaultMutableTreeNode(titre)); }
				else { retour.pExcellent.add(new DefaultMutableTreeNode(titre)); }
			}
			else if(type.equals("spec")){
				if(note == -1.0){ retour.sPasNote.add(new DefaultMutableTreeNode(titre)); }
				else if(note < 2.0) { retour.sMauvais.add(new DefaultMutableTreeNode(titre)); }
				else if(note >= 2.0 && note < 5.0) { retour.sMoyen.add(new DefaultMutableTreeNode(titre)); }
				else if(note >= 5.0 && note < 7.0) { retour.sBon.add(new DefaultMutableTreeNode(titre)); }
				else if(note >= 7.0 && note < 8.0) { retour.sTresBon.add(new DefaultMutableTreeNode(titre)); }
				else { retour.sExcellent.add(new DefaultMutableTreeNode(titre)); }
			}
		}
		return retour;
	}

	public MyVideotheque getFilmTreeWithDuree(){
		MyVideotheque retour = new MyVideotheque();
		ArrayList<String> titres = new ArrayList<String>();
		ArrayList<String> sorted = new ArrayList<String>();
		ArrayList<Integer> durees = new ArrayList<Integer>();
		for(int i = 0; i < this.racine.getChildren().size(); i++){
			String dureestring = null;
			Element film = (Element) this.racine.getChildren().get(i);
			dureestring = this.getChildValue(film, "duree");
			titres.add(film.getAttributeValue("filename"));
			// Only the last word of the duration is parsed, e.g. "1h45min"; any parse failure is
			// recorded as -1.
			dureestring = dureestring.split(" ")[dureestring.split(" ").length - 1];
			try{
				durees.add(this.getHeureInMinutes(dureestring));
			}
			catch(Exception e){
				durees.add(-1);
			}
		}
		sorted = this.sortAlphabet(titres);
		for(int i = 0; i < titres.size(); i++){
			String titre = sorted.get(i);
			int duree = durees.get(titres.indexOf(titre));
			// Bands by minutes: under 80, [80,110), [110,140), and everything else; 105 goes to
			// moins150, and -1 falls through to plus220.
			if(duree < 80 && duree > -1){ retour.moins120.add(new DefaultMutableTreeNode(titre)); }
			else if(duree < 110 && duree >= 80) { retour.moins150.add(new DefaultMutableTreeNode(titre)); }
			else if(duree < 140 && duree >= 110) { retour.moins220.add(new DefaultMutableTreeNode(titre)); }
			else { 	retour.plus220.add(new DefaultMutableTreeNode(titre)); }
		}
		return retour;
	}

	public int getHeureInMinutes(String heure) throws Exception{
		int retour = -1;
		int heures = 0;
		int minutes = 0;
		// "1h45min" gives 60 × 1 + 45 = 105 and "95min" gives 95; text not ending in "min", such
		// as "2h", stays -1, and non-numeric parts throw NumberFormatException.
		if(heure.endsWith("min")){
			if(heure.indexOf('h') != -1){
				heures = Integer.parseInt(heure.substring(0, heure.indexOf('h')));
				minutes = Integer.parseInt(heure.substring(heure.indexOf('h') + 1, heure.indexOf("min")));
			}else{ minutes = Integer.parseInt(heure.substring(0, heure.indexOf("min"))); }
			retour = 60 * heures + minutes;
		}
		return retour;
	}

	public void AddFilm(String filename, String titleKey, InfoArchitecture infos){
		Element film = new Element("Film");
		// The list is read by paramNames position, so it must hold at least one entry per info
		// name in that order.
		ArrayList<String> parameters = infos.toArrayList();
		film.setAttribute("filename", filename);
		film.setAttribute("titleKey", titleKey);
		this.racine.addContent(film);
		for(int i=0;i<this.paramNames.size();i++){
			Element attr = new Element(this.paramNames.get(i));
				//si on n'est pas à la case affiche, on sauve le parametre à la position i
				if(i != InfoArchitecture.iAffiche) {
					attr.setAttribute("description", parameters.get(i));
				}
				//Si on est à la case affiche, on transforme les \ en /
				else {
					// Backslashes in the poster path become forward slashes, so "img\a.jpg" is
					// stored as "img/a.jpg".
					attr.setAttribute("description", parameters.get(i).replace("\\", "/"));
				}
			film.addContent(attr);
		}
		// One save after all children are attached writes the complete Film element.
		this.SaveXML();
	}

	public ArrayList<String> getAllFilms(){
		ArrayList<String> retour = new ArrayList <String>();
		for(int i = 0; i<this.racine.getChildren().size(); i++ ){
			Element film = (Element) this.racine.getChildren().get(i);
			retour.add(film.getAttributeValue("filename"));
		}
		return retour;
	}

	//return a map with filename as key value and infos as value
	public LinkedHashMap<String, InfoArchitecture> getAllFilmsInfos(){
		// A LinkedHashMap keeps document order; a repeated filename overwrites the earlier value
		// but keeps its first position.
		LinkedHashMap<String, InfoArchitecture> retour = new LinkedHashMap<String, InfoArchitecture>();
		int nbFilms = this.racine.getChildren().size();
		for(int fs = 0; fs < nbFilms; fs++){
				Element film = (Element) this.racine.getChildren().get(fs);
				retour.put(film.getAttributeValue("filename") , this.getInfosOf(film));
		}
		return retour;
	}

	//return a map with filename as key value and affiche as value
	public LinkedHashMap<String, String> getAffichesPathes(){
		LinkedHashMap<String, String> retour = new LinkedHashMap<String, String>();
		int nbFilms = this.racine.getChildren().size();
		for(int fs = 0; fs < nbFilms; fs++){
				Element film = (Element) this.racine.getChildren().get(fs);
				// Poster paths are returned as stored, with forward slashes from AddFilm.
				retour.put(film.getAttributeValue("filename") , getChildValue(film, "affiche") );
		}
		return retour;
	}

	public ArrayList<String> getAllFilenames(){
		ArrayList<String> retour = new ArrayList <String>();
		for(int i = 0; i<this.racine.getChildren().size(); i++ ){
			Element film = (Element) this.racine.getChildren().get(i);
			retour.add(film.getAttributeValue("filename"));
		}
		return retour;
	}

	public boolean removeFilm(String filename, boolean removeAffiche){
		Element film = getFilm(filename);
		if (film != null){
			if(removeAffiche){
				// The poster file path comes from the affiche child and is deleted before the
				// element is removed.
				File affiche = new File(getChildValue(film, "affiche"));
				affiche.delete();
			}
			this.racine.removeContent(film);
			this.SaveXML();
			return true;
		}
		// False means no film has that filename and nothing was saved.
		return false;
	}

	public ArrayList<String> removeDeletedFilms(ArrayList<String> fichiersPresents){
		ArrayList<String> deleted = new ArrayList<String>();
		ArrayList<String> films = new ArrayList<String>();
		// Filenames are copied first because removeFilm changes the root's children during the
		// loop below.
		for(int i =0; i < this.racine.getChildren().size(); i++){
			films.add(((Element) this.racine.getChildren().get(i)).getAttributeValue("filename"));
		}
		for(String film : films){
			if(! fichiersPresents.contains(film)){
				deleted.add(film);
				// Each removal also deletes the poster and saves the file; the returned list names
				// every removed film.
				this.removeFilm(film, true);
			}
		}
		return deleted;
	}

	public void modifyAttribute(String filename, String attribute, String newValue){
		Element e = this.getFilm(filename);
		if(e != null){
			// Works on any attribute of the Film element, such as filename or titleKey, and saves
			// only when the film exists.
			e.removeAttribute(attribute);
			e.setAttribute(attribute, newValue);
			this.SaveXML();
		}
	}
}
