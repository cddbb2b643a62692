/*
 * Fetches an IMDb title page for each queued MovieSearch and cuts the movie details out of its
 * HTML with plain string searches. A background loop in run empties lifo every half second. For
 * each search it picks the page by filtered title key or by direct URL, fills a new
 * InfoArchitecture through the get* extractors, saves a poster image and stores the result on the
 * search. Listeners are told when each search starts and ends, and the last search and its infos
 * stay in fields so notifyListenersFinished can repeat the final notification.
 */
package model.siteParsers;

import controller.TelsaZoController;

import model.MovieSearch;
import model.collections.InfoArchitecture;
import model.utils.GlobalUtils;
import model.utils.WebUtils;

public class ParserImdbCom extends ParserInformation implements ParserInformationInterface {
	
	/**
	 * The last search popped by run, kept so notifyListenersFinished can report it again.
	 */
	private MovieSearch movieSearch;
	/**
	 * Infos of the last processed search. It is reset to null before each search, so it stays null
	 * when no page is fetched or the page is not an IMDb title page.
	 */
	protected InfoArchitecture infos;
	private TelsaZoController controller;

	public ParserImdbCom(TelsaZoController controller) {

		this.controller = controller;
	}
	
	/**
	 * Never returns: after each 500 ms pause it pops searches until lifo is empty, then sleeps
	 * again. An interrupt only prints its stack trace and the loop goes on.
	 */
	@Override
	public void run() {
		
		while(true)
		{
			try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}

			while ( ! lifo.empty() ) {
				
				MovieSearch movieSearch = lifo.pop();
				this.movieSearch = movieSearch;
				
				this.infos = null;
				// false with the file name signals that this search has started; the matching true
				// at the end of the loop body is sent whatever the outcome.
				notifySearchStateListeners(false, movieSearch.getFilename());
				
				// Goes on when a title search has a non-empty original title key, or when a direct
				// link has a non-empty URL. Otherwise only the two listener calls below run, with
				// infos still null.
				if ((!movieSearch.getOriginalTitleKey().equals("") || movieSearch.isDirectLink())
				&& ( ! movieSearch.getURL().equals("") || ! movieSearch.isDirectLink()) ) {
				
					String chaine = null;
					if ( ! movieSearch.isDirectLink()) {
							// The basic filtered key is tried first, and the advanced one only if
							// the basic key finds no page. Whichever key worked becomes the
							// search's title key.
							chaine = WebUtils.getImdbComPageOf(movieSearch.getBasicFilteredTitleKey(), random);
							if (chaine == null) {
								chaine = WebUtils.getImdbComPageOf(movieSearch.getAdvancedFilteredTitleKey(), random);
								if (chaine != null)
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
						// A direct link skips the title lookup and downloads the given URL as is,
						// leaving the title key unchanged.
						chaine = WebUtils.getStringFrom(movieSearch.getURL());
					}
					
					if(chaine != null) {
						
						//Comble le trou laissé par les caracteres accentues
						chaine = replaceCharSet(chaine);
						
						// Only text containing " - IMDb" is parsed; any other page leaves infos
						// null.
						if (chaine.contains(" - IMDb")){
							
							infos = new InfoArchitecture();
							infos.titre = getTitreFilm(chaine);
							infos.movieLink = getLien(chaine);
							infos.titreOriginal = getTitreOriginal(chaine);
							infos.dateDeSortie = getDateDeSortie(chaine);
							// The year is derived from the release-date text, so getDateDeSortie
							// must run before this line.
							infos.anneeDeSortie = GlobalUtils.getFilmYear(infos.dateDeSortie);
							infos.publicType = getPublicType(chaine);
							infos.duree = getDuree(chaine);
							infos.genre = getGenre(chaine);
							infos.realisateur = getRealisateur(chaine);
							infos.acteurs = getActeurs(chaine);
							infos.synopsis = getSynopsis(chaine);
							
							String img = getLienImage(chaine);
							
							// Index 0 saves the image with a null folder; other indexes use the
							// library node's label, passed through removeNbElements, as the
							// folder. With no poster found, a fixed placeholder image URL is saved
							// instead, with the same folder choice.
							if (img != null) {
								if (movieSearch.getVideothequeIndex() == 0 ){
									infos.affiche = WebUtils.saveImage(img, null, this.controller.configController.getResizeImage());
								}
								else{
									infos.affiche = WebUtils.saveImage(img, GlobalUtils.removeNbElements(movieSearch.getVideotheque().getUserObject().toString()), this.controller.configController.getResizeImage());
								}
							}
							else {
								if (movieSearch.getVideothequeIndex() == 0 ){
									infos.affiche = WebUtils.saveImage("http://images.allocine.fr/r_160_240/b_1_d6d6d6/commons/emptymedia/AffichetteAllocine.gif", null, this.controller.configController.getResizeImage());
								}
								else{
									infos.affiche = WebUtils.saveImage("http://images.allocine.fr/r_160_240/b_1_d6d6d6/commons/emptymedia/AffichetteAllocine.gif", GlobalUtils.removeNbElements(movieSearch.getVideotheque().getUserObject().toString()), this.controller.configController.getResizeImage());
								}
							}
							
							String presse = getNotePresse(chaine);
							String spec = getNoteSpec(chaine);
							
							infos.notePresse = presse;
							infos.noteSpec = spec;
							
							movieSearch.setInfos(infos);
						}
					}
				}
				notifySearchStateListeners(true, null);
				// Listeners receive the current infos even when they are null because the search
				// produced nothing.
				notifyAllocineListeners(infos, movieSearch);
			}
		}
	}

	/**
	 * Repeats the end-of-search notifications for the last search handled by run.
	 */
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
	 * Returns the text between the header h1 tag and the next '<'.
	 */
	@Override
	public String getTitreFilm(String chaine) {
		
		String recherche = "<h1 class=\"header\" itemprop=\"name\">";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		retour = retour.substring(0, retour.indexOf("<"));

		return(retour);
	}
	
	
	@Override
	public String getLien(String chaine) {

		// Returns the canonical URL: the href value up to its closing quote.
		String recherche = "<link rel=\"canonical\" href=\"";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		retour = retour.substring(0, retour.indexOf("\""));
		
		return(retour);
	}

	/**
	 * Returns the text after the title-extra span up to " <". A value containing "PUBLIC", or a
	 * page without the span, gives "-".
	 */
	@Override
	public String getTitreOriginal(String chaine) {

		String recherche = "<span class=\"title-extra\">";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf(" <"));
			if (retour.contains("PUBLIC")) retour = "-";
			
			return(retour);
		}
		else
		{
			return("-");
		}
	}

	/**
	 * Takes the inner text of the datePublished time element. Failing that, it takes the text of
	 * the first /year link, so a link whose inner text is 2010 gives "2010"; with neither, it
	 * returns "Date de sortie inconnue".
	 */
	@Override
	public String getDateDeSortie(String chaine) {


		String recherche = "<time itemprop=\"datePublished\" datetime=\"";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// Skips past the end of the opening tag so the value read is the element's inner text,
			// not its datetime attribute.
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return(retour);
		}
		else
		{
			recherche = "<a href=\"/year";
			if ( chaine.contains(recherche))
			{
				int indexRecherche = chaine.indexOf(recherche) + recherche.length();
				String retour = chaine.substring(indexRecherche);
				retour = retour.substring(retour.indexOf(">") + 1);
				retour = retour.substring(0, retour.indexOf("<"));

				return(retour);
			}
			
			return("Date de sortie inconnue");
		}
	}

	/**
	 * The title attribute of the first absmiddle element is the rating code. G, PG, PG_13, R and
	 * NC_17 or NC-17 are expanded to full labels, any other code is returned unchanged, and a page
	 * without the marker gives "Tous publics".
	 */
	@Override
	public String getPublicType(String chaine) {
		
		String recherche = "class=\"absmiddle\" title=\"";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("\""));
			
			if (retour.equals("G")) retour = "G (General Audiences)";
			else if (retour.equals("PG")) retour = "PG (Parental Guidance)";
			else if (retour.equals("PG_13")) retour = "PG-13 (Parents Strongly Cautioned)";
			else if (retour.equals("R")) retour = "R (Restricted)";
			else if (retour.equals("NC_17") || retour.equals("NC-17")) retour = "NC-17 (No One Under 17 Admitted)";
			
			return (retour);
		}
		else
		{
			return("Tous publics");
		}
	}

	@Override
	public String getDuree(String chaine) {
		
		
		String recherche = "<time itemprop=\"duration\" datetime=\"";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));
			// Removing spaces turns "142 min" into "142min", so the minute count ends exactly
			// where "min" begins.
			retour = retour.replaceAll(" ", "");
			
			try
			{
				// For example, 142 minutes gives h = 2 and min = 22, formatted as "2h22min", and
				// 60 gives "1h00min" because of the two-digit padding. Text without a leading
				// number or without "min" makes parseInt or substring throw, which becomes "Durée
				// inconnue".
				int min = Integer.parseInt(retour.substring(0, retour.indexOf("min")));
				int h = min / 60;
				min = min % 60;
				
				retour = h  + "h" + String.format("%02d", min) + "min"; 
				retour = retour.replace("\r\n", "");
				return(retour);
			}
			catch (Exception e)
			{
				return("Durée inconnue");
			}
		}
		else
		{
			// Fallback: the first element text after the infobar div is parsed the same way.
			recherche = "<div class=\"infobar\">";
			
			if ( chaine.contains(recherche))
			{
				int indexRecherche = chaine.indexOf(recherche) + recherche.length();
				String retour = chaine.substring(indexRecherche);
				retour = retour.substring(retour.indexOf(">") + 1);
				retour = retour.substring(0, retour.indexOf("<"));
				retour = retour.replaceAll(" ", "");
				
				try
				{
					int min = Integer.parseInt(retour.substring(0, retour.indexOf("min")));
					int h = min / 60;
					min = min % 60;
					
					retour = h  + "h" + String.format("%02d", min) + "min"; 
					retour = retour.replace("\r\n", "");
					return(retour);
				}
				catch (Exception e)
				{
					return("Durée inconnue");
				}
			}
			else
			{
				return("Durée inconnue");
			}
		}
	}

	@Override
	public String getGenre(String chaine) {
		
		// Returns only the first genre, the text of the first element after the Genres heading.
		String recherche = "<h4 class=\"inline\">Genres:</h4>";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return(retour);
		}
		else
		{
			return("Genre inconnu");			
		}
	}

	@Override
	public String getRealisateur(String chaine) {
		
		// Returns only the first director, the inner text that follows the director attribute.
		String recherche = "itemprop=\"director\"";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return(retour);
		}
		else
		{
			return("Réalisateur inconnu");
		}

	}

	@Override
	public String getActeurs(String chaine) {

		String actors = "itemprop=\"actors\"";
		String retour;
		String acteur = "";
		String acteurs = "";
		
		if ( chaine.contains(actors))
		{		
			retour = chaine;
			// Each pass cuts retour at the next actors marker and moves past its '>', so every
			// marker yields one name and the loop ends when none remain. Names are joined with ",
			// " and the trailing separator is dropped, so A and B give "A, B".
			while(retour.contains(actors)){
				
				retour = retour.substring(retour.indexOf(actors));
				retour = retour.substring(retour.indexOf(">") + 1);
				acteur = retour.substring(0, retour.indexOf("<"));
				acteurs += acteur + ", ";
			}
			
			return acteurs.substring(0, acteurs.length()-2);
		}
		else
		{
			return("Acteurs inconnus");
		}
	}

	@Override
	public String getSynopsis(String chaine) {
		
		// The Storyline section is used only when it begins directly with "<span>", and then the
		// first paragraph's text up to the next tag is returned. Otherwise the description
		// paragraph is returned up to "</p>", inner markup included.
		String recherche = "<h2>Storyline</h2>";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			if (retour.startsWith("<span>")) {
				
				retour = retour.substring(retour.indexOf("<p>") + 3);
				retour = retour.substring(0, retour.indexOf("<"));
				retour = retour.replaceAll("<[^>]+>", "");
				return(retour);
			}
		}
		recherche = "<p itemprop=\"description\">";
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("</p>"));

			return(retour);
		}
		else
		{
			return("Synopsis indisponible");
		}
	}

	@Override
	public String getNotePresse(String chaine) {
		
		// Always returns the no-rating text, whatever the page holds.
		return "Pas de notes";

	}

	@Override
	public String getNoteSpec(String chaine) {
		
		
		String retour = "Pas de notes";
		// The user rating is the text inside the ratingValue span with " / 10" appended, so "7.8"
		// becomes "7.8 / 10".
		String recherche = "<span itemprop=\"ratingValue\">";
		
		if ( chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("</span>"));
			retour = retour + " / 10";
		}

		return(retour);
	}

	/**
	 * The poster URL is the src of the first img inside the img_primary cell. It is null when the
	 * cell is missing or its first img comes only after the cell closes, and run then saves the
	 * placeholder image.
	 */
	@Override
	public String getLienImage(String chaine) {

		// <td rowspan="2" id="img_primary">
		// <img src="h
		String recherche = "<td rowspan=\"2\" id=\"img_primary\">";
		String img = "<img src=\"";
		String endTd = "</td>";
		
		if ( chaine.contains(recherche) )
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			if (retour.indexOf(img) != -1 && retour.indexOf(img) < retour.indexOf(endTd)){
				retour = retour.substring(retour.indexOf(img) + img.length());
				retour = retour.substring(0, retour.indexOf("\""));
				
				return(retour);
			}
			else{
				return(null);	
			}
		}
		else
		{
			return(null);
		}
	}
}
