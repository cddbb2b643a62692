/*
 * Extracts film details from the raw HTML of a film page by plain string searching. Each getter
 * finds a fixed marker, cuts the text after it up to the next quote or tag, and returns that
 * piece, or a French fallback message when the marker is absent. The getters are independent and
 * each takes the whole page, so they can be called in any order. main downloads four pages and
 * prints the title, link and original title of each.
 */
package model.siteParsers;

import java.util.ArrayList;

import model.utils.WebUtils;

public class SiteParserTester
{
	public static void main(String[] args)
	{
		ArrayList<String> tests = new ArrayList<String>();
		// Each page is downloaded in full before any parsing, so the list holds whole HTML
		// strings, not URLs.
		tests.add(WebUtils.getStringFrom("http://www.imdb.fr/title/tt0499549/"));
		tests.add(WebUtils.getStringFrom("http://www.imdb.fr/title/tt0133093/"));
		tests.add(WebUtils.getStringFrom("http://www.imdb.fr/title/tt1064932/"));
		tests.add(WebUtils.getStringFrom("http://www.imdb.fr/title/tt0270980/"));
		
		SiteParserTester tester = new SiteParserTester();
		for(String test:tests)
		{
			System.out.println(tester.getTitreFilm(test));
			System.out.println(tester.getLien(test));
			System.out.println(tester.getTitreOriginal(test));
			System.out.println();
		}
	}
	
	public String getTitreFilm(String chaine)
	{
		String recherche = "<div id=\"tn15title\">";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		// Skips past the end of the tag that follows the title div and keeps the text up to the
		// first "<span>", trimmed; e.g. a block ending in ">Some Title <span>" gives "Some Title".
		retour = retour.substring(retour.indexOf(">")+1, retour.indexOf("<span>")).trim();
		return retour;
	}
	
	public String getLien(String chaine)
	{
		String recherche = "<link rel=\"canonical\" href=\"";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		// The link is the href value: from just after its opening quote up to the next double
		// quote.
		retour = retour.substring(0, retour.indexOf("\""));
		return retour;
	}
	
	public String getTitreOriginal(String chaine)
	{
		String recherche = "<h5>Alias:</h5>";
		// Pages without the alias heading return "-" at once, before any index arithmetic.
		if(!chaine.contains(recherche))
			return "-";
		int indexRecherche = chaine.indexOf(recherche) + recherche.length();
		String retour = chaine.substring(indexRecherche);
		// Drops everything through the next '>' and keeps the text up to the following '<'; text
		// that is empty after trimming also falls back to "-".
		retour = retour.substring(retour.indexOf(">")+1);
		retour = retour.substring(0, retour.indexOf("<")).trim();
		if(retour.length() > 0)
			return retour;
		return "-";
	}
	
	public String getDateDeSortie(String chaine)
	{
		// The dated time element is tried first, and the first year link is used only when it is
		// absent, so the result may be full date text or just a year.
		String recherche = "<time itemprop=\"datePublished\" datetime=\""; 
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// The text shown between the tag's '>' and the next '<' is returned, not the datetime
			// attribute.
			retour = retour.substring(retour.indexOf(">")+1);
			retour = retour.substring(0, retour.indexOf("<"));
			return retour;
		}

		recherche = "<a href=\"/year";
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">")+1);
			retour = retour.substring(0, retour.indexOf("<"));
			return retour;
		}

		return "Date de sortie inconnue";
	}
	
	public String getPublicType(String chaine)
	{
		String recherche = "class=\"absmiddle\" title=\""; 
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(0, retour.indexOf("\""));
			
			// Codes other than these five are returned unchanged, and a page with no rating icon
			// is treated as suitable for all audiences.
			if(retour.equals("G"))
				retour = "G (General Audiences)";
			else if(retour.equals("PG"))
				retour = "PG (Parental Guidance)";
			else if(retour.equals("PG_13"))
				retour = "PG-13 (Parents Strongly Cautioned)";
			else if(retour.equals("R"))
				retour = "R (Restricted)";
			else if(retour.equals("NC_17") || retour.equals("NC-17"))
				retour = "NC-17 (No One Under 17 Admitted)";
			
			return retour;
		}
		return "Tous publics";
	}
	
	public String getDuree(String chaine)
	{
		String recherche = "<time itemprop=\"duration\" datetime=\""; 
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">")+1);
			retour = retour.substring(0, retour.indexOf("<"));
			
			// Both branches strip spaces and parse the digits before "min"; e.g. "142 min" becomes
			// "142min", so 142 minutes, h = 2 and min = 22, giving "2h22min".
			retour = retour.replaceAll(" ", "");
			int min;
			try
			{
				// Text with no "min" makes indexOf return -1 and substring throw, and non-digits
				// make parseInt throw; either case yields "Durée inconnue".
				min = Integer.parseInt(retour.substring(0, retour.indexOf("min")));
			}
			catch(Exception e)
			{
				return "Durée inconnue";
			}
			
			int h = min / 60;
			min = min % 60;
			
			// %02d pads the minutes, so 65 minutes gives "1h05min".
			retour = h + "h" + String.format("%02d", min) + "min";
			retour = retour.replace("\r\n","");
			return retour;
		}

		// Fallback for pages with an info bar: the same parsing, applied to the text after the
		// bar's first inner tag.
		recherche = "<div class=\"infobar\">"; 
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			retour = retour.substring(retour.indexOf(">")+1);
			retour = retour.substring(0, retour.indexOf("<"));
			
			retour = retour.replaceAll(" ", "");
			int min;
			try
			{
				min = Integer.parseInt(retour.substring(0, retour.indexOf("min")));
			}
			catch(Exception e)
			{
				return "Durée inconnue";
			}
			
			int h = min / 60;
			min = min % 60;
			
			retour = h + "h" + String.format("%02d", min) + "min";
			retour = retour.replace("\r\n","");
			return retour;
		}
		
		return "Durée inconnue";
	}
	
	public String getGenre(String chaine)
	{
		String recherche = "<h4 class=\"inline\">Genres:</h4>"; 
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// Only the text of the first element after the heading is kept, so a page listing
			// several genres yields just one.
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));
			return retour;
		}
		else
			return "Genre inconnu";
	}
	
	public String getRealisateur(String chaine)
	{
		String recherche = "itemprop=\"director\""; 
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// Returns the text after the first '>' that follows the first director attribute.
			retour = retour.substring(retour.indexOf(">") + 1);
			retour = retour.substring(0, retour.indexOf("<"));
			return retour;
		}
		
		return "Réalisateur inconnu";
	}

	public String getActeurs(String chaine)
	{
		String actors = "itemprop=\"actors\"";
		String acteur = "";
		String acteurs = "";
		
		if(chaine.contains(actors))
		{
			String retour = chaine;
			
			// Each pass cuts the string at the next actor marker and then past its tag, which
			// consumes that marker, so the loop ends once no marker remains; every name is
			// appended with ", ".
			while(retour.contains(actors))
			{
				retour = retour.substring(retour.indexOf(actors));
				retour = retour.substring(retour.indexOf(">") + 1);
				acteur = retour.substring(0,retour.indexOf("<"));
				acteurs += acteur + ", ";
			}
			
			return acteurs.substring(0, acteurs.length()-2);	// On retire la dernière ", "
		}
		else
			return "Acteurs inconnus";
	}

	
	public String getSynopsis(String chaine)
	{
		String recherche = "<h2>Storyline</h2>";
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			
			// The storyline heading is used only when a span follows it directly; otherwise the
			// description paragraph below is tried.
			if(retour.startsWith("<span>"))	// On saute le span et on garde le texte du premier paragraphe
			{
				retour = retour.substring(retour.indexOf("<p>") + 3);
				retour = retour.substring(0,retour.indexOf("<"));
				retour = retour.replaceAll("<[^>]+>", "");
				return retour;
			}
			
		}
		recherche = "<p itemprop=\"description\">";
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			// Everything up to the closing paragraph tag is returned, including any markup inside
			// it.
			retour = retour.substring(0, retour.indexOf("</p>"));
			return retour;
		}
		return "Synopsis indisponible";
		
	}
	
	public String getNotePresse(String chaine)
	{
		// Ignores the page and always returns "Pas de notes".
		return "Pas de notes";
	}
	
	public String getNoteSpec(String chaine)
	{
		String retour = "Pas de notes";
		String recherche = "<span itemprop=\"ratingValue\">";		// Average user ranking

		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			retour = chaine.substring(indexRecherche);
			retour = retour.substring(0,retour.indexOf("</span>"));
			// e.g. a rating value of 7.5 becomes "7.5 / 10"; pages without it keep "Pas de notes".
			retour += " / 10";
		}
		return retour;
	}
	
	public String getLienImage(String chaine)
	{
		String recherche = "<td rowspan=\"2\" id=\"img_primary\">";
		String img = "<img src=\"";
		String endTd = "</td>";
		if(chaine.contains(recherche))
		{
			int indexRecherche = chaine.indexOf(recherche) + recherche.length();
			String retour = chaine.substring(indexRecherche);
			if(retour.indexOf(img) != -1 && retour.indexOf(img) < retour.indexOf(endTd))		// On vérifie qu'il existe une image avant la fin de la cellule
			{
				retour = retour.substring(retour.indexOf(img)+img.length());
				retour = retour.substring(0, retour.indexOf("\""));
				return retour;
			}
		}
		// null rather than a fallback text means no image was found, so callers must check for it.
		return null;
	}
}
