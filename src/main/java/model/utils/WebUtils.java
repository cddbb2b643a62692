package model.utils;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;

import model.collections.InfoArchitecture;
import model.siteParsers.ParserMovieAllocine;
import model.siteParsers.ParserResultAllocine;

import org.jdom.Element;

/**
 * Regroupe des méthodes web utiles
 */
public class WebUtils {
	
	//Permet de savoir lorsque le robot google ne fonctionne plus
	public static boolean googleBotBlocked = false;
	//Permet de connaitre la date de la dernière recherche Google (evite d'être blacklisté)
	public static long timestampGoogle = 0;
	//timestamp de l'allocode du film en cours de parsing
	public static long actualTimestamp = 0; 
	//delta de 1s correspoondant au temps minimum entre chaque recherche pour eviter d'être blacklisté
	public static long delta = 1000;
	
	/**
	 * Plain replaceAll patterns here hold no regex metacharacters, so each acts as a literal swap.
	 * Spaces are encoded last, so apostrophes and commas end up as %20 too: "l'été, x" gives
	 * "l%20ete%20%20x".
	 */
	private static String FilterUrl(String url) {
		return url.replaceAll("é", "e").replaceAll("è", "e")
		.replaceAll("'", " ").replaceAll("à", "a")
		.replaceAll("ç", "c").replaceAll(",", " ")
		.replaceAll(" ", "%20");
	}
	
	private static String FilterFilm(String film) {
		// A raw "&" would end the q parameter early. The double-space replace is literal and runs
		// once: "a & b" gives "a  and  b" and then "a and b".
		return film.replaceAll("&", " and ").replace("  ", " ");
	}
	
	/**
	 * Permet d'interroger l'API Allocine afin de retourner le 1er résultat
	 * @param film le titre du film à rechercher
	 * @return le 1er allocode retourné
	 */
	private static String AllocineAPISearch(String film) {
		// count=1 asks the API for only the first match, so the first "code" found belongs to it.
		String url = "http://api.allocine.fr/rest/v3/search?partner=YOUR_PARTNER_KEY&filter=movie&count=1&page=1&q=" + FilterFilm(film) + "&format=json";
		// The filter runs on the whole URL after concatenation, so the title's accents and spaces
		// get rewritten in place.
		url = FilterUrl(url);
		
		String result = getStringFrom(url);
		if(result != null && result.contains("[{\"code\":")) { //extraction du code, s'il est présent
			// Takes the text after the marker up to the first comma: "[{\"code\":12345," gives
			// "12345". If no comma follows, substring throws, and getAllocineCodeOf turns that
			// into null.
			url = result.substring(result.indexOf("[{\"code\":") + "[{\"code\":".length());
			result = url.substring(0,url.indexOf(","));
			return result;
		}
		return null;
	}
	
	/**
	 * Permet de recuperer le code allocine d'un film données requete "i'm feeling lucky" sur google
	 * @param film le titre du film à rechercher
	 * @param searchBase 0 si on souhaite récupérer le code allocine, 1 si on souhaite récuperer la page imdbcom
	 * @return le code Allocine du film ou la page imdbcom.
	 */
	private static String GoogleLucky(String film,int searchBase) {
		// Any searchBase other than 0 or 1 leaves the key empty, and the query is the title alone.
		String searchKey = "";
		if(searchBase == 0)
			searchKey = "allocine";
		else if(searchBase == 1)
			searchKey = "imdb.com";
		String url = "http://www.google.com/search?btnI" +
				"=I%27m+Feeling+Lucky&q=" + FilterFilm(film) + " " + searchKey;
		
		
		url = FilterUrl(url);
		
		String result = getStringFrom(url);
		
		
		// A null fetch, such as a 404, an unknown host or an I/O error, marks Google as blocked.
		// Nothing in this class clears the flag.
		if(result == null) {
			googleBotBlocked = true;
		}
		else {
			if(result.contains(" - AlloCin") && searchBase == 0) {
				try {
					// The code sits between "fichefilm_gen_cfilm=" and the next ".":
					// "fichefilm_gen_cfilm=12345.html" gives "12345".
					result = result.substring(result.indexOf("fichefilm_gen_cfilm="));
					result = result.substring(result.indexOf("=") + 1, result.indexOf("."));
					// The parsed value is discarded. This only rejects non-numeric codes, which
					// then fall to the catch and return null.
					Integer.parseInt(result);
					return result;
				}
				catch(Exception e) {
					return null;
				}
			}
			else if(result.contains(" - IMDb") && searchBase == 1) {
				//<link rel="canonical" href="http://www.imdb.de/title/tt2971508/" itemprop="url">
				String link = "<link rel=\"canonical\" href=\"";
				String add = result.substring(result.indexOf(link) + link.length());
				add = add.substring(0,add.indexOf("\""));
				// An imdb.fr canonical page is fetched again from imdb.com. Any other host's page
				// is returned as already fetched.
				if(add.contains("imdb.fr")) {
					add = add.replace("imdb.fr","imdb.com");
					result = getStringFrom(add);
				}
				
				// For searchBase 1 the result is the page content, not a code.
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Recherche generique sur Google (similaire à une GoogleLucky)
	 * @param film le titre du film à rechercher
	 * @param searchBase 0 si on souhaite récupérer un code allocine,
	 * 1 si on souhaite récuperer une page imdbcom
	 * @param r instance de méthode d'initalisation random
	 * @return le code allocine du film ou la page imdbcom
	 */
	private static String GoogleSearch(String film, int searchBase, Random r) {
		String searchKey = "";
		if(searchBase == 0)
			searchKey = "www.allocine.fr";
		else if(searchBase == 1)
			searchKey = "www.imdb.com";
		
		// source takes a random value from 0 to 8999, so consecutive requests differ.
		String url = "http://www.google.fr/search?source=" + r.nextInt(9000) +"&q=site:" + searchKey + "+" + FilterFilm(film).replaceAll(" ", "+");
		
		//filtration des caractères spéciaux
		url = url.replaceAll("é", "e").replaceAll("è", "e")
				.replaceAll("'", "+").replaceAll("à", "a")
				.replaceAll("ç", "c").replaceAll(",", "+");
		String result = getStringFrom(url);
		
		if(result == null) { //Si résultat null on considère que le robot google est blackliité
			googleBotBlocked = true;
		}
		else {
			// The branch is chosen by what the page contains, not by searchBase.
			if(result.contains("http://www.allocine.fr/film/fichefilm_gen_cfilm")) {
				int indexURL = result.indexOf("http://www.allocine.fr/film/fichefilm_gen_cfilm");
				result = result.substring(indexURL);
				// In Google's link the "=" is percent-encoded as %3D:
				// "fichefilm_gen_cfilm%3D12345.html" gives "12345".
				result = result.substring(result.indexOf("%3D") + 3);
				result = result.substring(0, result.indexOf("."));
				return result;
			}
			else if(result.contains("http://www.imdb.com/title")) {
				int indexURL = result.indexOf("http://www.imdb.com/title");
				result = result.substring(indexURL);
				// Keeps the URL up to "releaseinfo". If that text is absent, substring throws and
				// the caller returns null.
				result = result.substring(0, result.indexOf("releaseinfo"));
				result = getStringFrom(result);
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Recherche l'allocode recherché à l'aide de l'API Allocine, GoogleLucky et GoogleSearch, laissant le terme de soin à 1 Timestamp
	 * @param film le titre du film à rechercher
	 * @param r instance de méthode d'initalisation random
	 * @return le code allocine du film ou null sinon
	 */
	public static String getAllocineCodeOf(String film, Random r) {
		if(film == null) {
			return null;
		}
		else {
			String result = null;
			try {
				// The API is tried first and is not throttled by delta.
				result = AllocineAPISearch(film);
				if(result != null) {
					return result;
				}
				
				actualTimestamp = System.currentTimeMillis();
				// Google is queried only when it is not flagged as blocked and more than delta
				// (1000 ms) has passed since timestampGoogle.
				if(! googleBotBlocked && actualTimestamp > timestampGoogle + delta) {
					result = GoogleLucky(film,0);
					if(result != null) {
						return result;
					}
					
					//GoogleLucky n'a pas fonctionné, on effectue une recherche google
					result = GoogleSearch(film,0,r);
					if(result != null) {
						return result;
					}
					// Reached only when both Google attempts return null. A success returns
					// earlier and leaves timestampGoogle unchanged.
					timestampGoogle = actualTimestamp;
				}
				else if(googleBotBlocked) {
					System.out.println("Google Bot blocked !!! :(");
				}
				return null;
				
			} catch(Exception e) {
				return null;
			}	
		}
	}
	
	/**
	 * Recherche la page imdbcom du film recherché à l'aide de GoogleLucky et GoogleSearch
	 * @param film le titre du film à rechercher
	 * @param r instance de méthode d'initalisation random
	 * @return le contenu de la page imdbcom du film ou null sinon
	 */
	public static String getImdbComPageOf(String film, Random r) {
		if(film == null) {
			return null;
		}
		else {
			try {
				// Unlike getAllocineCodeOf, this path checks neither googleBotBlocked nor the
				// delta spacing.
				String result = GoogleLucky(film,1);
				if(result != null) {
					return result;
				}
				
				//GoogleLucky n'a pas fonctionné, on effectue une recherche google
				return GoogleSearch(film,1,r);
				
			} catch(Exception e) {
				return null;
			}	
		}
	}
	
	/**
	 * Va parcourir l'adresse web passée en paramètre afin d'y récupérer l'adresse de la bande annonce
	 * @param url adresse web généralement d'allocine
	 * @return l'adresse de la bande annonce
	 */
	public static String getAllocineTrailerFrom(String url) {
		// Returns "" rather than null when the page or the button is missing.
		String page = getStringFrom(url);
		String BA = "";
		String recherche = "<a class=\"button btn02\" href=\"";
		if(page != null && page.contains(recherche)) {
			int indexRecherche = page.indexOf(recherche) + recherche.length();
			BA = page.substring(indexRecherche);
			BA = BA.substring(0, BA.indexOf("\""));
			// The button's href is site-relative, so the host is prepended.
			BA = "http://www.allocine.fr" + BA;
		}
		return BA;
	}
	
	/**
	 * Va parcourir l'adresse web passée en paramètre afin d'y récupérer l'adresse de la bande annonce correspondant
	 * à la version française
	 * @param url adresse web généralement d'imdbcom
	 * @return l'adresse de la bande annonce
	 */
	public static String getIMDbComTrailerFrom(String url) {
		String page = getStringFrom(url);
		String BA = "";
		String recherche = "<td id=\"overview-bottom\">";
		String lien = "href=\"";
		if(page != null && page.contains(recherche)) {
			int indexRecherche = page.indexOf(recherche) + recherche.length();
			BA = page.substring(indexRecherche);
			// Jumps to the first tag after the cell. A link is extracted only if that tag starts
			// with "a", otherwise "" is returned.
			BA = BA.substring(BA.indexOf("<") + 1);
			if(BA.startsWith("a")) {
				indexRecherche = BA.indexOf(lien) + lien.length();
				BA = BA.substring(indexRecherche);
				BA = BA.substring(0, BA.indexOf("\""));
				BA = "http://www.imdb.com" + BA;
			}
		}
			
		return BA;
	}
	
	/**
	 * Va parcourir la page google video concernant le film recherché pour y récuperer le contenu de la page
	 * @param film le titre du film à rechercher
	 * @return le contenu de la page
	 */
	public static String getGoogleVideoPageOf(String film) {
		if(film == null) {
			return null;
		}
		else {
			String url = "http://www.google.fr/search?q=" + FilterFilm(film) + "&um=1&ie=UTF-8&tbo=u&tbs=vid:1&source=og&sa=N&hl=fr&tab=wv";
			// Spaces become "+" first, and apostrophes and commas then join them as "+".
			url = url.replaceAll(" ", "+").replaceAll("é", "e")
					.replaceAll("è", "e").replaceAll("'", "+")
					.replaceAll("à", "a").replaceAll("ç", "c")
					.replaceAll(",", "+");
			return getStringFrom(url);
		}
	}
	
	/**
	 * Permet d'aspire le contenu de la page internet passée en parametre, de visiter la page à chaque appel
	 * @param lien le lien de la page à traiter
	 * @return le contenu de la page web
	 */
	public static String getStringFrom(String lien) {
		// Every line, including the last, is stored with "\r\n", whatever the server's line
		// endings.
		String retour = "";
		try {
			URL url = new URL(lien);  
	        // A non-HTTP URL fails this cast. The general catch reports it and returns null.
	        URLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        // Sends an empty User-agent header.
	        urlConnection.setRequestProperty("User-agent", "");
	        // The body is always decoded as UTF-8, whatever charset the server declares.
	        try (BufferedReader buffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"))) {
		        String ligne;
		
		        do {
		            ligne = buffer.readLine();
		            if (ligne != null)
		                retour += ligne + "\r\n";
		        } while (ligne != null);	
		        return retour;
	        }
		} catch(FileNotFoundException fnfe) {
			return null;
		} catch(UnknownHostException unknownHostException) {
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Retourne une image mise à l'echelle (width * height) avec un filtre bilineaire
	 * @param image l'image brute à scaler
	 * @param width la nouvelle largueur de l'image
	 * @param height la nouvelle hauteur de l'image
	 * @return l'image scalé
	 * @throws IOException levant une exception si une erreure est survenue
	 */
	public static BufferedImage getScaledImage(BufferedImage image, int width, int height) throws IOException {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        // Each axis is scaled on its own, so the aspect ratio is kept only if the caller keeps it.
        // For example, 480x640 to 240x320 gives 0.5 and 0.5.
        double scaleX = (double) width / imageWidth;
        double scaleY = (double) height / imageHeight;
        AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
        AffineTransformOp bilinearScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BILINEAR);

        return bilinearScaleOp.filter(
            image,
            new BufferedImage(width, height, image.getType()));
    }
	
	/**
	 * Sauvegarde l'image web passé en parametre sur le disque
	 * @param imageUrl le lien de l'image web
	 * @param videothequeName le nom de la videotheque, afin de l'inclure dans le chemin du fichier, si null ou
	 * "myVideotheque" l'image est stockée dans TelsaZoData/img
	 * @param resize permet de savoir si on souhaite que l'image soit scalé à une certaine taille
	 * @return le chemin de l'image
	 */
	public static String saveImage(String imageUrl, String videothequeName, boolean resize) {
		try {
			// Accented characters are percent-encoded before fetching. If ImageIO finds no reader
			// it returns null, getWidth then throws, and the method returns null.
			BufferedImage img = ImageIO.read(new URL(getCorrectUrlChars(imageUrl)));
			// Dividing both sides by this ratio makes the width 240 with the same proportions:
			// 480x720 gives ratio 2 and 240x360.
			double ratio = img.getWidth() / 240d;
			String os = System.getProperty("os.name").toLowerCase();
			String destination;
			// The name is compared after passing through GlobalUtils.removeNbElements.
			if(videothequeName != null && ! GlobalUtils.removeNbElements(videothequeName).equals("myVideotheque")) {
				if(os.contains("windows")) {
					destination = ".\\MyCinemaData\\imports\\" + videothequeName + "\\MyCinemaData\\img\\";
				}
				else {
					destination = "./TelsaZoData/imports/" + videothequeName + "/TelsaZoData/img/";
				}
			}
			else {
				if(os.contains("windows")) {
					destination = ".\\MyCinemaData\\img\\";
				}
				else {
					destination = "./TelsaZoData/img/";
				}
			}
			// The file name is the last segment of the unencoded URL, not of the encoded one that
			// was fetched.
			destination += imageUrl.substring(imageUrl.lastIndexOf('/') + 1); //ajout du nom du fichier, on enleve tout ce qui précede
			destination = FileUtils.incrementSuffixIfNecessary(destination); //incrémente le suffixe du nom si nécessaire
			if(resize) {
				// The file is always written as jpg, whatever the source format.
				ImageIO.write(getScaledImage(img, (int) (img.getWidth()/ratio), (int) (img.getHeight()/ratio)), "jpg", new File(destination));
			}
			else {
				ImageIO.write(img, "jpg", new File(destination));
			}
			// The path is relative to the working directory.
			return destination;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//Télécharge le fichier distant vers le chemin donné
	public static String saveFile(String fileUrl, String filePath) {
		try {
		    URL url = new URL(fileUrl);
		    // Both streams are closed even when copying fails. A partly written file can remain
		    // when null is returned.
		    try (InputStream inStream = url.openStream();
		    		OutputStream outStream = new FileOutputStream(filePath)) {
			    // Copies in 2048-byte chunks until read reports end of stream with -1.
			    byte[] b= new byte[2048]; int taille;
			    while((taille=inStream.read(b)) != -1) {
			        outStream.write(b, 0, taille);
			    }
		    }
		    return filePath;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Retourne le chemin d'une image dont on connait le nom
	 * @return le chemin de l' image
	 */
	public static String getPath(String imageUrl) {
		// Rebuilds the non-import folder used by saveImage without its suffix increment. A file
		// saved under an incremented name is not found this way.
		String os = System.getProperty("os.name").toLowerCase();
		String retour;
		if(os.contains("windows")) {
			retour = ".\\MyCinemaData\\img\\";
		}
		else {
			retour = "./TelsaZoData/img/";
		}
		return retour + imageUrl.substring(imageUrl.lastIndexOf('/') + 1); //pas le lien d'une image web, juste le nom
	}
	
	/**
	 * Permet de corriger les caractères spéciaux dans une URL
	 * @param url URL concernée
	 * @return URL formatée
	 */
	public static String getCorrectUrlChars(String url) {
		// Each accented letter becomes its UTF-8 bytes in percent form: "é" gives "%C3%A9". Other
		// non-ASCII characters pass through unchanged.
		String retour = url;
		retour = retour.replaceAll("é", "%C3%A9");
		retour = retour.replaceAll("è", "%C3%A8");
		retour = retour.replaceAll("à", "%C3%A0");
		retour = retour.replaceAll("ù", "%C3%B9");
		retour = retour.replaceAll("ñ", "%C3%B1");
		retour = retour.replaceAll("â", "%C3%A2");
		retour = retour.replaceAll("ê", "%C3%AA");
		retour = retour.replaceAll("î", "%C3%AE");
		retour = retour.replaceAll("ô", "%C3%B4");
		retour = retour.replaceAll("û", "%C3%BB");
		retour = retour.replaceAll("Â", "%C3%82");
		retour = retour.replaceAll("Ê", "%C3%8A");
		retour = retour.replaceAll("Î", "%C3%8E");
		retour = retour.replaceAll("Ô", "%C3%94");
		retour = retour.replaceAll("Û", "%C3%9B");

		retour = retour.replaceAll("ä", "%C3%A4");
		retour = retour.replaceAll("ë", "%C3%AB");
		retour = retour.replaceAll("ï", "%C3%AF");
		retour = retour.replaceAll("ö", "%C3%B6");
		retour = retour.replaceAll("ü", "%C3%BC");
		retour = retour.replaceAll("Ä", "%C3%84");
		retour = retour.replaceAll("Ë", "%C3%8B");
		retour = retour.replaceAll("Ï", "%C3%8F");
		retour = retour.replaceAll("Ö", "%C3%96");
		retour = retour.replaceAll("Ü", "%C3%9C");

		retour = retour.replaceAll("\"", "%22");
		// Spaces become "+", unlike the %20 used by FilterUrl.
		retour =  retour.replaceAll(" ", "+");
		return retour;
	}
	
	/**
	 * Permet la récupération des résultats de recherches pour une requete allociné donnée
	 * @param title le titre du film à rechercher
	 * @param r instance de méthode d'initalisation random
	 * @return les informations des résultats du film dans un tableau de %InfoArchitecture%
	 */
	public static ArrayList<InfoArchitecture> getAllocineResult(String title, Random r) {
		// Never returns null. A null title or a failed fetch gives an empty list.
		ArrayList<InfoArchitecture> retour = new ArrayList<InfoArchitecture>();
		if(title != null) {
			try {
				// count=5 matches the cap of 5 applied to nbResults below.
				String url = "http://api.allocine.fr/rest/v3/search?partner=YOUR_PARTNER_KEY&filter=movie&count=5&page=1&q=" + FilterFilm(title) + "&format=xml";
				
				//filtration des caractères spéciaux
				url = url.replaceAll("é", "e").replaceAll("è", "e")
					.replaceAll("'", " ").replaceAll("à", "a")
					.replaceAll("ç", "c").replaceAll(",", " ")
					.replaceAll(" ", "%20");
	
				String result = getStringFrom(url);
				if(result != null) {
					// Drops anything before the XML prolog. If "<?xml" is absent, substring(-1)
					// throws and the list comes back empty.
					ParserResultAllocine parser = new ParserResultAllocine(result.substring(result.indexOf("<?xml")));
					int nbResults = parser.getNbResults();
					if(nbResults > 5)
						nbResults = 5;
					for(int i=0;i<nbResults;i++) {
						InfoArchitecture infos = new InfoArchitecture();
						Element movie = parser.getMovie(i);
						infos.movieLink = "http://www.allocine.fr/film/fichefilm_gen_cfilm=" + parser.getMovieId(movie) + ".html";
						
						//On propose le titre du film et si jamais celui-ci est inconnu, son titre original
						infos.titre = parser.getTitle(movie);
						// When the parser gives "Titre inconnu", the original title is shown
						// instead.
						if(infos.titre.equals("Titre inconnu"))
							infos.titre = parser.getOriginalTitle(movie);
						
						//On propose le titre original du film s'il est différent du titre fr
						infos.titreOriginal = parser.getOriginalTitle(movie);
						// "-" marks an original title identical to the displayed one.
						if(infos.titre.equals(infos.titreOriginal))
							infos.titreOriginal = "-";
						
						infos.dateDeSortie = parser.getReleaseDate(movie);
						infos.realisateur = parser.getRealisateur(movie);
						infos.acteurs = parser.getActeurs(movie);
						infos.affiche = parser.getAffiche(movie);
						retour.add(infos);
					}
					// Updates actualTimestamp only. timestampGoogle, which gates the Google
					// queries, is left unchanged.
					actualTimestamp = System.currentTimeMillis();
				}
			} catch(Exception e) {
				e.printStackTrace();
				// A failure partway keeps the results already added.
				return retour;
			}
		}
		return retour;
	}
	
	/**
	 * Interroge l'API allociné afin de recuperer les infos d'un film par son code allociné grâce à l'API Allociné,
	 * @param filmId le code allocine du film
	 * @return le parser du fichier XML retourné
	 */
	public static ParserMovieAllocine getAllocineParserMovie(String filmId) {
		try {
			String url = "http://api.allocine.fr/rest/v3/movie?partner=YOUR_PARTNER_KEY&code=" + filmId + "&profile=medium&format=xml&filter=movie";
			String result = getStringFrom(url);
			// A null fetch throws here and is returned as null.
			return new ParserMovieAllocine(result.substring(result.indexOf("<?xml")));
		} catch(Exception e) {
			return null;
		}
	}
	
}
