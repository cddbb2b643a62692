/*
 * Looks up a film's details on Allociné for queued search requests and builds an InfoArchitecture
 * from them. run is an endless polling loop: it pops requests from the inherited lifo, finds an
 * Allociné film code from the request's title keys or from a direct page link, reads the fields
 * through ParserMovieAllocine, saves a poster, and notifies listeners with the result or with
 * null. The fields movieSearch and infos keep the last request and its result so
 * notifyListenersFinished can send them again. The getX(String) methods read the same fields from
 * a film page's HTML by searching for fixed markup.
 */
package model.siteParsers;

import java.text.DecimalFormat;

import controller.TelsaZoController;

import model.MovieSearch;
import model.collections.InfoArchitecture;
import model.utils.GlobalUtils;
import model.utils.WebUtils;

/**
 * Recherche les informations d'un film sur Allociné (base de recherche 0) : le code du film est trouvé
 * par WebUtils.getAllocineCodeOf (API Allociné, puis Google) ou lu dans le lien direct
 * (fichefilm_gen_cfilm=CODE.html), puis ses informations sont lues par l'API (ParserMovieAllocine).
 * Les méthodes getX(chaine) lisent les mêmes informations dans une page film d'Allociné.
 */
public class ParserAllocine extends ParserInformation implements ParserInformationInterface {
	
	private static final String LIEN_FILM = "http://www.allocine.fr/film/fichefilm_gen_cfilm=";
	private static final String AFFICHE_VIDE = "http://images.allocine.fr/r_160_240/b_1_d6d6d6/commons/emptymedia/AffichetteAllocine.gif";
	
	/**
	 * Last request popped by run, which notifyListenersFinished reads again.
	 */
	private MovieSearch movieSearch;
	protected InfoArchitecture infos;
	private TelsaZoController controller;

	public ParserAllocine(TelsaZoController controller) {

		this.controller = controller;
	}
	
	@Override
	public void run() {
		
		while(true)
		{
			// Waits 500 ms between checks of the queue; an interrupt is only printed and the loop
			// goes on.
			try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}

			while ( ! lifo.empty() ) {
				
				MovieSearch movieSearch = lifo.pop();
				this.movieSearch = movieSearch;
				
				// Cleared for each request so a request that finds nothing reports null instead of
				// the previous film's infos.
				this.infos = null;
				notifySearchStateListeners(false, movieSearch.getFilename());
				
				// A title search needs a non-empty original title key, and a direct link needs a
				// non-empty URL; otherwise no lookup is made, but listeners are still notified
				// below.
				if ((!movieSearch.getOriginalTitleKey().equals("") || movieSearch.isDirectLink())
				&& ( ! movieSearch.getURL().equals("") || ! movieSearch.isDirectLink()) ) {
				
					String code = null;
					if ( ! movieSearch.isDirectLink()) {
							// The basic filtered key is tried first and the advanced one only if
							// it gives no code; the key that worked becomes the request's title
							// key, and if neither works the key is left as it was and code stays
							// null.
							code = WebUtils.getAllocineCodeOf(movieSearch.getBasicFilteredTitleKey(), random);
							if (code == null) {
								code = WebUtils.getAllocineCodeOf(movieSearch.getAdvancedFilteredTitleKey(), random);
								if (code != null)
								{
									movieSearch.setTitleKey(movieSearch.getAdvancedFilteredTitleKey());
								}
							}
							else
							{
								movieSearch.setTitleKey(movieSearch.getBasicFilteredTitleKey());
							}
					}
					else {
						// getCode gives null for a link without a well-formed code, which skips
						// the API call.
						code = getCode(movieSearch.getURL());
					}
					
					ParserMovieAllocine parser = null;
					if (code != null) {
						parser = WebUtils.getAllocineParserMovie(code);
					}
					
					//L'API répond par une erreur (sans titre) quand le code ne correspond à aucun film
					if (parser != null && (parser.getTitle() != null || parser.getOriginalTitle() != null)) {
						
						infos = new InfoArchitecture();
						infos.titre = parser.getTitle();
						infos.titreOriginal = parser.getOriginalTitle();
						// Example: title "" and original "Alien" give title "Alien"; the original
						// then equals the title and becomes "-", as it also does when there is no
						// original title.
						if (infos.titre == null || infos.titre.equals("")) {
							infos.titre = infos.titreOriginal;
						}
						if (infos.titreOriginal == null || infos.titreOriginal.equals(infos.titre)) {
							infos.titreOriginal = "-";
						}
						// The stored link is rebuilt from the code, so a direct link and a title
						// search for the same film give the same link.
						infos.movieLink = LIEN_FILM + code + ".html";
						infos.dateDeSortie = parser.getReleaseDate();
						infos.anneeDeSortie = GlobalUtils.getFilmYear(infos.dateDeSortie);
						infos.publicType = parser.getPublicType();
						infos.duree = parser.getDuree();
						infos.genre = parser.getGenre();
						infos.realisateur = parser.getRealisateur();
						infos.acteurs = parser.getActeurs();
						infos.synopsis = parser.getSynopsis();
						if (infos.synopsis == null) {
							infos.synopsis = "Synopsis indisponible";
						}
						else {
							// Removes every HTML tag from the synopsis returned by the API.
							infos.synopsis = infos.synopsis.replaceAll("<[^>]+>", "").trim();
						}
						
						String img = parser.getAffiche();
						
						if (img != null) {
							// The main videotheque passes null as the second argument of
							// saveImage; an imported one passes its tree label with the element
							// count removed by removeNbElements.
							if (movieSearch.getVideothequeIndex() == 0 ){
								infos.affiche = WebUtils.saveImage(img, null, this.controller.configController.getResizeImage());
							}
							else{
								infos.affiche = WebUtils.saveImage(img, GlobalUtils.removeNbElements(movieSearch.getVideotheque().getUserObject().toString()), this.controller.configController.getResizeImage());
							}
						}
						else {
							// When the API gives no poster, the placeholder AFFICHE_VIDE is saved
							// the same way.
							if (movieSearch.getVideothequeIndex() == 0 ){
								infos.affiche = WebUtils.saveImage(AFFICHE_VIDE, null, this.controller.configController.getResizeImage());
							}
							else{
								infos.affiche = WebUtils.saveImage(AFFICHE_VIDE, GlobalUtils.removeNbElements(movieSearch.getVideotheque().getUserObject().toString()), this.controller.configController.getResizeImage());
							}
						}
						
						infos.notePresse = parser.getNotePresse();
						infos.noteSpec = parser.getNoteSpec();
						
						movieSearch.setInfos(infos);
					}
				}
				// Sent after every popped request, found or not: the search state goes back to
				// finished and infos may be null.
				notifySearchStateListeners(true, null);
				notifyAllocineListeners(infos, movieSearch);
			}
		}
	}
	
	/**
	 * Lit le code Allociné d'un lien de page film (fichefilm_gen_cfilm=CODE.html)
	 * @param url le lien de la page film
	 * @return le code du film, ou null si le lien n'en contient pas
	 */
	public static String getCode(String url) {
		
		String recherche = "fichefilm_gen_cfilm=";
		
		if (url != null && url.contains(recherche))
		{
			String retour = url.substring(url.indexOf(recherche) + recherche.length());
			// Example: "fichefilm_gen_cfilm=12345.html" gives "12345"; "=12345.htm" or "=abc.html"
			// give null, since at least one digit must be followed directly by ".html".
			int fin = 0;
			while (fin < retour.length() && Character.isDigit(retour.charAt(fin))) {
				fin++;
			}
			if (fin > 0 && retour.startsWith(".html", fin)) {
				return retour.substring(0, fin);
			}
		}
		return null;
	}

	@Override
	public void notifyListenersFinished() {

		this.notifySearchStateListeners(true, null);
		this.notifyAllocineListeners(this.infos, this.movieSearch);
	}
	
	@Override
	public void findInfosWithChoice() {}

	@Override
	public void findInfosWithoutChoice() {}
	
	
	
	/**
	 * Texte de la première balise qui suit la recherche dans la page (jusqu'au "<" suivant)
	 */
	private String getTexteApres(String chaine, String recherche) {
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// Skips the rest of the opening tag up to its ">" and keeps the text before the next
			// "<". Example: searching <h1 itemprop="name" in <h1 itemprop="name"
			// class="t">Alien</h1> gives "Alien".
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));
			
			return(retour.trim());
		}
		return(null);
	}
	
	/**
	 * Textes de toutes les balises qui suivent la recherche dans la page, séparés par des virgules
	 */
	private String getTextesApres(String chaine, String recherche) {
		
		String retour = chaine;
		String textes = "";
		
		// Each pass cuts the page after one occurrence, so every occurrence is read once and empty
		// texts are skipped. Example: two director tags holding "A" and "B" give "A, B"; no
		// non-empty text gives null.
		while (retour.contains(recherche)) {
			
			retour = retour.substring(retour.indexOf(recherche) + recherche.length());
			retour = retour.substring(retour.indexOf(">") + 1);
			String texte = retour.substring(0, retour.indexOf("<")).trim();
			if ( ! texte.equals("")) {
				textes += (textes.equals("") ? "" : ", ") + texte;
			}
		}
		return(textes.equals("") ? null : textes);
	}
	
	/**
	 * Valeur de l'attribut qui suit la recherche dans la page (jusqu'au guillemet suivant)
	 */
	private String getAttributApres(String chaine, String recherche) {
		
		// Callers' search strings end with the attribute's opening quote, so the result is the
		// attribute value up to its closing quote.
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			
			return(retour.substring(0, retour.indexOf("\"")));
		}
		return(null);
	}
	
	/**
	 * Note en étoiles sur 5 de la page (virgule décimale), rendue sur 10 comme ParserMovieAllocine
	 */
	private String getNote(String chaine, String recherche) {
		
		String note = getTexteApres(chaine, recherche);
		try {
			// The page note is out of 5 with a decimal comma, so "3,5" becomes 7.0, formatted with
			// the pattern "0.0" (separator from the default locale) plus " / 10". A missing note
			// or unreadable text throws and gives "Pas de notes".
			double valeur = Double.parseDouble(note.replace(',', '.')) * 2;
			return new DecimalFormat("0.0").format(valeur) + " / 10";
		}
		catch (Exception e) {
			return("Pas de notes");
		}
	}
	
	@Override
	public String getTitreFilm(String chaine) {
		
		String retour = getTexteApres(chaine, "<h1 itemprop=\"name\"");
		return(retour != null ? retour : "Titre inconnu");
	}
	
	@Override
	public String getLien(String chaine) {

		String retour = getAttributApres(chaine, "<link rel=\"canonical\" href=\"");
		return(retour != null ? retour : "");
	}

	@Override
	public String getTitreOriginal(String chaine) {

		String retour = getTexteApres(chaine, "<span class=\"original-title\"");
		return(retour != null ? retour : "-");
	}

	@Override
	public String getDateDeSortie(String chaine) {

		String date = getAttributApres(chaine, "itemprop=\"datePublished\" content=\"");
		
		try
		{
			// If converting the datePublished attribute throws, the visible text of the same tag
			// is used, and then a fixed default.
			return(GlobalUtils.getReleaseDateToString(date));
		}
		catch (Exception e)
		{
			String retour = getTexteApres(chaine, "itemprop=\"datePublished\"");
			return(retour != null ? retour : "Date de sortie inconnue");
		}
	}

	@Override
	public String getPublicType(String chaine) {
		
		String retour = getTexteApres(chaine, "<div class=\"certificate\"");
		// An empty certificate tag counts as missing and gives "Tous publics".
		return(retour != null && ! retour.equals("") ? retour : "Tous publics");
	}

	@Override
	public String getDuree(String chaine) {
		
		// content="PT136M" : durée en minutes
		String duree = getAttributApres(chaine, "itemprop=\"duration\" content=\"PT");
		
		try
		{
			// Example: content "PT136M" leaves "136M", whose digits before "M" give 136 minutes; a
			// missing attribute or a bad number gives "Durée inconnue".
			return(GlobalUtils.getMinutesInHeures(Integer.parseInt(duree.substring(0, duree.indexOf("M")))));
		}
		catch (Exception e)
		{
			return("Durée inconnue");
		}
	}

	@Override
	public String getGenre(String chaine) {
		
		String retour = getTexteApres(chaine, "itemprop=\"genre\"");
		return(retour != null ? retour : "Genre inconnu");
	}

	@Override
	public String getRealisateur(String chaine) {
		
		String retour = getTextesApres(chaine, "itemprop=\"director\"");
		return(retour != null ? retour : "Réalisateur inconnu");
	}

	@Override
	public String getActeurs(String chaine) {

		String retour = getTextesApres(chaine, "itemprop=\"actors\"");
		return(retour != null ? retour : "Acteurs inconnus");
	}

	@Override
	public String getSynopsis(String chaine) {
		
		String recherche = "<div itemprop=\"description\">";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// The synopsis runs to the first "</div>" after the description div; inner tags are
			// stripped, and an empty result gives the default text.
			retour = retour.substring(0, retour.indexOf("</div>"));
			retour = retour.replaceAll("<[^>]+>", "").trim();
			
			if ( ! retour.equals("")) {
				return(retour);
			}
		}
		return("Synopsis indisponible");
	}

	@Override
	public String getNotePresse(String chaine) {
		
		return getNote(chaine, "<span class=\"stareval-note note-presse\"");
	}

	@Override
	public String getNoteSpec(String chaine) {
		
		return getNote(chaine, "<span class=\"stareval-note note-spectateurs\"");
	}

	@Override
	public String getLienImage(String chaine) {

		// Unlike the other getters, a missing image tag gives null instead of a default text.
		return getAttributApres(chaine, "<img class=\"thumbnail-img\" itemprop=\"image\" src=\"");
	}
}
