package model.siteParsers;

import controller.TelsaZoController;

import model.MovieSearch;
import model.collections.InfoArchitecture;
import model.utils.GlobalUtils;
import model.utils.WebUtils;

public class ParserImdbFr extends ParserInformation implements ParserInformationInterface{

	private MovieSearch movieSearch;
	protected InfoArchitecture infos;
	private TelsaZoController controller;

	public ParserImdbFr(TelsaZoController controller){
		this.controller = controller;
	}

	/**
	 * Thread de recherche d'information. Il cherche dans la pile des recherches une nouvelle entrée à résoudre. Lorsqu'il l'a trouvée, il
	 * recherche l'information dont il a besoin puis refait une nouvelle recherche. Il boucle infiniment.
	 */
	@Override
	public void run() {

		while(true)
		{
			try 
			{
				// Polls the stack every 500 ms; an interruption is only printed and the loop goes
				// on, so this thread never stops by itself.
				Thread.sleep(500);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			// A stack, so the most recently queued search is handled first.
			while(!this.lifo.empty()) // On a une liste de recherches à faire !
			{
				// On dépile la dernière recherche
				MovieSearch movieSearch = this.lifo.pop();
				// Kept in a field so notifyListenersFinished can report the last search popped.
				this.movieSearch = movieSearch;

				// On réinitialise l'architecture qui sera remplie et renvoyée
				this.infos = null;


				// Notify fin / debut
				this.notifySearchStateListeners(false, movieSearch.getFilename()); // On prévient le ProgressBarCursor que la recherche commence (pour le temps de chargement)


				// A direct link needs a non-empty URL and ignores the title key; any other search
				// needs a non-empty original title key and ignores the URL. When neither holds, no
				// page is fetched, infos stays null and listeners still get the start and end
				// notifications.
				if((!movieSearch.getOriginalTitleKey().equals("") || movieSearch.isDirectLink()) && (!movieSearch.getURL().equals("") || !movieSearch.isDirectLink()))
				{
					String chaine = null; // La page ciblée

					if(!movieSearch.isDirectLink()) // On a pas un lien direct
					{
						// On tente d'abord avec le titre filtré simplement
						chaine = WebUtils.getImdbComPageOf(movieSearch.getBasicFilteredTitleKey(), this.random);
						if(chaine == null) // Pas de résultat : on tente avec le titre filtré plus finement
						{
							// Tried only when the basic title gave no page; the title key is
							// updated to whichever variant succeeded.
							chaine = WebUtils.getImdbComPageOf(movieSearch.getAdvancedFilteredTitleKey(), this.random);
							if(chaine != null)
								movieSearch.setTitleKey(movieSearch.getAdvancedFilteredTitleKey()); // La pile n'a réellement traité la recherche que si la chaine n'est pas nulle et le titleKey bien renseigné !
						}
						else
							movieSearch.setTitleKey(movieSearch.getBasicFilteredTitleKey()); // La pile n'a réellement traité la recherche que si la chaine n'est pas nulle et le titleKey bien renseigné !
					}
					else // On récupère directement le code source de la page qui nous intéresse !
						chaine = WebUtils.getStringFrom(movieSearch.getURL());

					if(chaine != null) // La requête a abouti
					{
						chaine = this.replaceCharSet(chaine); // On vire les caractères accentuées - pour pouvoir récup les infos correctement

						// Pages without the IMDb marker leave infos null and setInfos is not
						// called.
						if(chaine.contains("content=\"IMDb\"")) // La page est bien une page IMDb
						{
							// On peut cette fois remplir l'architecture d'infos
							this.infos = new InfoArchitecture();
							this.infos.titre = this.getTitreFilm(chaine);
							this.infos.movieLink = this.getLien(chaine);
							this.infos.titreOriginal = this.getTitreOriginal(chaine);
							this.infos.dateDeSortie = this.getDateDeSortie(chaine);
							this.infos.anneeDeSortie = GlobalUtils.getFilmYear(infos.dateDeSortie);
							this.infos.publicType = this.getPublicType(chaine);
							this.infos.duree = this.getDuree(chaine);
							this.infos.genre = this.getGenre(chaine);
							this.infos.realisateur = this.getRealisateur(chaine);
							this.infos.acteurs = this.getActeurs(chaine);
							this.infos.synopsis = this.getSynopsis(chaine);

							// Récupération de l'affiche du film cherché
							String img = this.getLienImage(chaine);
							if(img != null) // On a trouvé une image du film !
							{
								// Index 0 saves the image without a folder name; other indexes use
								// the videotheque node label passed through removeNbElements.
								if(movieSearch.getVideothequeIndex() == 0)
									this.infos.affiche = WebUtils.saveImage(img, null,  this.controller.configController.getResizeImage());
								else
									this.infos.affiche = WebUtils.saveImage(img, GlobalUtils.removeNbElements(movieSearch.getVideotheque().getUserObject().toString()),  this.controller.configController.getResizeImage());
							}
							else // Sinon on met une image "not found"
							{
								if(movieSearch.getVideothequeIndex() == 0)
									this.infos.affiche = WebUtils.saveImage("http://images.allocine.fr/r_160_240/b_1_d6d6d6/commons/emptymedia/AffichetteAllocine.gif", null,  this.controller.configController.getResizeImage());
								else
									this.infos.affiche = WebUtils.saveImage("http://images.allocine.fr/r_160_240/b_1_d6d6d6/commons/emptymedia/AffichetteAllocine.gif", GlobalUtils.removeNbElements(movieSearch.getVideotheque().getUserObject().toString()),  this.controller.configController.getResizeImage());

							}

							// Notes Presse et spec
							String presse = this.getNotePresse(chaine);
							String spec = this.getNoteSpec(chaine);

							this.infos.notePresse = presse;
							this.infos.noteSpec = spec;

							// Attached to the search only when the page was recognised; listeners
							// below receive the same object.
							movieSearch.setInfos(infos);



						}
					}


				}

				// Notify fin - debut
				this.notifySearchStateListeners(true, null); // On prévient le ProgressBarCursor que la recherche est terminée (pour le temps de chargement)

				// Notify selon la recherche
				this.notifyAllocineListeners(this.infos, movieSearch);
			}
		}
	}

	/**
	 * Correspond à la fin de la pile de recherche, pour alerter les listeners.
	 */
	@Override
	public void notifyListenersFinished()
	{
		this.notifySearchStateListeners(true, null); // On prévient le ProgressBarCursor que la recherche est terminée (pour le temps de chargement)
		// Sends whatever the last search left, so infos is null when that search failed and both
		// fields are null if no search has run yet.
		this.notifyAllocineListeners(this.infos, this.movieSearch);
	}

	@Override
	public void findInfosWithChoice()
	{

	}

	@Override
	public void findInfosWithoutChoice() 
	{

	}

	///////////////////////////////////////////////////
	// RECUPERATION DES INFOS FILM
	///////////////////////////////////////////////////

	@Override
	public String getTitreFilm(String chaine) {
		String recherche = "<h1 class=\"header\" itemprop=\"name\">";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		retour = retour.substring(0, retour.indexOf("<"));

		return retour;
	}

	@Override
	public String getLien(String chaine) {
		String recherche = "<link rel=\"canonical\" href=\"";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		retour = retour.substring(0, retour.indexOf("\""));

		return retour;
	}

	@Override
	public String getTitreOriginal(String chaine) {
		String recherche = "<span class=\"title-extra\">";
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf(" <"));

			// A title-extra span containing PUBLIC is treated as having no original title.
			if(retour.contains("PUBLIC")) // Si le titre contient public : pas de titre original
				return "-";
			else
				return retour;
		}

		return "-";


	}

	@Override
	public String getDateDeSortie(String chaine) {
		// Premier essai
		String recherche = "<time itemprop=\"datePublished\" datetime=\"";
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// The datetime attribute value is skipped; the visible text between ">" and "<" is
			// returned.
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return retour;
		}

		// 2eme essai
		recherche = "<a href=\"/year";
		// Fallback when no datePublished tag exists: the text of the first link under /year.
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return retour;
		}

		return "Date de sortie inconnue";
	}

	@Override
	public String getPublicType(String chaine) { 

		String recherche = "class=\"absmiddle\" title=\"";
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("\""));

			// On harmonise la présentation
			if(retour.equals("G"))
				retour = "G (General Audiences)";
			else if (retour.equals("PG"))
				retour = "PG (Parental Guidance)";
			else if (retour.equals("PG_13"))
				retour = "PG-13 (Parents Strongly Cautioned)";
			else if (retour.equals("R"))
				retour = "R (Restricted)";
			else if (retour.equals("NC_17") || retour.equals("NC-17"))
				retour = "NC-17 (No One Under 17 Admitted)";

			return retour;
		}

		// No rating marker at all is reported as suitable for all audiences.
		return "Tous publics";
	}

	@Override
	public String getDuree(String chaine) {

		String recherche = "<time itemprop=\"duration\" datetime=\"";
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));
			// Spaces are removed first so "135 min" parses like "135min".
			retour = retour.replaceAll(" ", "");

			try
			{
				// On convertit la durée en minutes en une durée en heures
				int min = Integer.parseInt(retour.substring(0, retour.indexOf("min")));
				int h = min/60;
				min = min%60;


				// Turns a minute count into hours and padded minutes, for example "135min" gives
				// 2h15min and "62min" gives 1h02min.
				retour = h + "h" + String.format("%02d", min) + "min";
				retour = retour.replace("\r\n", "");
				return retour;
			}
			catch(Exception e)
			{
				return "Durée inconnue";
			}
		}

		// 2ème essai
		recherche = "<div class=\"infobar\">";
		// Second attempt reads the first text inside the infobar, with the same minute parsing as
		// above.
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));
			retour = retour.replaceAll(" ", "");


			try
			{
				// On convertit la durée en minutes en une durée en heures
				int min = Integer.parseInt(retour.substring(0, retour.indexOf("min")));
				int h = min/60;
				min = min%60;


				retour = h + "h" + String.format("%02d", min) + "min";
				retour = retour.replace("\r\n", "");
				return retour;
			}
			catch(Exception e)
			{
				return "Durée inconnue";
			}
		}

		return "Durée inconnue";
	}

	@Override
	public String getGenre(String chaine) {
		String recherche = "<h4 class=\"inline\">Genres:</h4>";
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return retour;
		}
		return "Genre inconnu";
	}

	@Override
	public String getRealisateur(String chaine) {
		String recherche = "itemprop=\"director\"";
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));

			return retour;
		}
		return "Réalisateur inconnu";
	}

	@Override
	public String getActeurs(String chaine) {
		String actors = "itemprop=\"actors\"";
		String acteur = "";
		String acteurs = "";
		if(chaine.contains(actors)){
			String retour = chaine;


			// On répètera cette opération jusqu'à avoir trouvé tous les acteurs, dit autrement : tant qu'il existe actors sur cette chaine
			while(retour.contains(actors))
			{
				// Cutting past the first ">" after the marker removes that marker from retour, so
				// the next pass finds the following actor and the loop ends.
				retour = retour.substring(retour.indexOf(actors));
				retour = retour.substring(retour.indexOf(">") + 1);
				acteur = retour.substring(0, retour.indexOf("<"));

				acteurs = acteurs + acteur + ", ";
			}

			// Every actor is appended with ", ", so the last two characters are cut; the branch
			// only runs when at least one actor marker exists, so the string is never shorter than
			// two.
			return acteurs.substring(0, acteurs.length()-2);
		}

		return "Acteurs inconnus";
	}

	@Override
	public String getSynopsis(String chaine) {
		String recherche = "<h2>Storyline</h2>";
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);

			// The paragraph is used only when the Storyline heading is directly followed by a
			// span; otherwise the description paragraph is tried.
			if(retour.startsWith("<span>")){ // Ce n'est pas forcément une synopsis, ca peut aussi être une review ...
				retour = retour.substring(retour.indexOf("<p>") + 3);
				retour = retour.substring(0, retour.indexOf("<"));


				retour = retour.replaceAll("<[^>]+>", "");

				return retour;
			}
		}

		//2eme recherche
		recherche = "<p itemprop=\"description\">";
		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("</p>"));

			return retour;
		}
		return "Synopsis indisponible";
	}


	@Override
	public String getNotePresse(String chaine) {
		// Always returns the no-rating text; press ratings are not read from this page.
		return "Pas de notes";
	}

	@Override
	public String getNoteSpec(String chaine) {
		String retour = "Pas de notes";

		String recherche = "<span itemprop=\"ratingValue\">";

		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("</span>"));

			// The rating is kept as shown on the page, for example "7.5" becomes "7.5 / 10".
			retour = retour + " / 10";
		}

		return retour;
	}

	@Override
	public String getLienImage(String chaine) {
		String recherche = "<td rowspan=\"2\" id=\"img_primary\">";
		String img = "<img src=\"";
		String endTd = "</td>";

		if(chaine.contains(recherche)){
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);

			// Only an img that starts before the closing td belongs to the poster cell; otherwise
			// null is returned and run saves the placeholder image.
			if(retour.indexOf(img) != -1 && retour.indexOf(img) < retour.indexOf(endTd)){ // On a bien une image
				retour = retour.substring(retour.indexOf(img) + img.length());
				retour = retour.substring(0, retour.indexOf("\""));

				return retour;
			}
		}

		return null;
	}

}
