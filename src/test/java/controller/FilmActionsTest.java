/*
 * Starts a controller over three film files, of which only alien.avi and brazil.mkv get database
 * information, and checks each film action through the controller, the data files on disk and the
 * Swing view. Calls that select nodes or change what the view shows run on the event thread
 * through invokeAndWait, and the assertions on view state come after them. Playback is checked by
 * making a shell script the default player, and trailer lookup by pointing film links at a local
 * HTTP server. The collection under test is always the model's own, held in v.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.collections.MyVideotheque;
import model.collections.Player;
import model.collections.PropertiesArchitecture;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;
import telsazo.TestData;
import view.menus.FilmActions;

/**
 * Les actions sur un film (menu clic droit, bouton de lecture, bande-annonce) par le contrôleur et les fichiers de données,
 * et la vue des catégories page par page
 */
public class FilmActionsTest
{
	/**
	 * A fresh directory per test holds the films, the player script, its output file and the PDF,
	 * and is removed afterwards.
	 */
	@Rule
	public TemporaryFolder		folder	= new TemporaryFolder();
	/**
	 * The folder of film files; renameRules adds a fourth file to it.
	 */
	private File				films;
	private TelsaZoController	controller;
	private MyVideotheque		v;
	
	@Before
	public void setUp() throws Exception
	{
		// inconnu.avi is given no information below, which is what makes it the refused rename,
		// the film with no trailer and the third film left out of the genre count.
		films = TestData.films(folder.newFolder("films"), "alien.avi", "brazil.mkv", "inconnu.avi");
		TestData.reset(films);
		TestData.infos("TelsaZoData/data/db.myc", "alien.avi", "Alien", "Science fiction", "Ridley Scott", "1979", "1h57min", "4");
		TestData.infos("TelsaZoData/data/db.myc", "brazil.mkv", "Brazil", "Science fiction", "Terry Gilliam", "1985", "2h22min", "4");
		// The controller is started only after db.myc has been filled, so it loads both films'
		// information at start.
		controller = TestData.start();
		v = controller.telsaZoModel.myVideotheque;
	}
	
	/** Vu, Favori, À voir : chaque bascule écrit sns, fav ou av.myc ; l'arbre et la description suivent */
	@Test
	public void togglesFollowTreeAndDescription() throws Exception
	{
		// Toggling a film that is not in the list returns true; toggling the same film again, as
		// done for alien.avi further down, returns false.
		SwingUtilities.invokeAndWait(() -> {
			controller.telsaZoView.selectNode(v.tous, "alien.avi", false);
			assertTrue(controller.telsaZoView.descPan.getInfoPan().getText().contains("Pas vu"));
			// Index 0 of each parser list is used together with v, the model's collection.
			assertTrue(controller.toggleInList(controller.telsaZoModel.parserVu.get(0), v, "alien.avi"));
			assertTrue(controller.toggleInList(controller.telsaZoModel.parserFavoris.get(0), v, "alien.avi"));
			assertTrue(controller.toggleInList(controller.telsaZoModel.parserAVoir.get(0), v, "brazil.mkv"));
		});
		// sns.myc is read back from disk, so the toggle is shown to be saved and not only
		// displayed.
		assertTrue(controller.telsaZoModel.getFilenames("TelsaZoData/data/sns.myc").contains("alien.avi"));
		assertEquals("[alien.avi]", GlobalUtils.treeNodeToStrings(v.vus).toString());
		assertEquals("[alien.avi]", GlobalUtils.treeNodeToStrings(v.favoris).toString());
		assertEquals("[brazil.mkv]", GlobalUtils.treeNodeToStrings(v.aVoir).toString());
		// The selection stays on alien.avi although the list nodes of the tree changed.
		assertEquals("alien.avi", controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode().toString());
		// The newlines make "Vu" match only as a whole line of the description.
		assertTrue(controller.telsaZoView.descPan.getInfoPan().getText().contains("\nVu\n"));
		// The right-click Vu check box follows the state of the selected film.
		assertTrue(controller.telsaZoView.filmsDisposPan.filmsDispos.actions.vu.isSelected());
		SwingUtilities.invokeAndWait(() -> assertFalse(controller.toggleInList(controller.telsaZoModel.parserVu.get(0), v, "alien.avi")));
		assertTrue(GlobalUtils.treeNodeToStrings(v.vus).isEmpty());
		assertTrue(controller.telsaZoView.descPan.getInfoPan().getText().contains("Pas vu"));
		assertFalse(controller.telsaZoView.filmsDisposPan.filmsDispos.actions.vu.isSelected());
	}
	
	/** Cacher écrit bl.myc et retire le film de l'arbre ; les fichiers cachés choisis reviennent */
	@Test
	public void hideAndShowAgain() throws Exception
	{
		// setHidden takes a list, so several films can be hidden at once; true hides, false shows
		// again.
		SwingUtilities.invokeAndWait(() -> controller.setHidden(v, Arrays.asList("inconnu.avi"), true));
		assertEquals("[inconnu.avi]", controller.getHiddenFilms(v).toString());
		// The hidden film leaves the tous node while the other two keep their order.
		assertEquals("[alien.avi, brazil.mkv]", GlobalUtils.treeNodeToStrings(v.tous).toString());
		SwingUtilities.invokeAndWait(() -> controller.setHidden(v, Arrays.asList("inconnu.avi"), false));
		assertTrue(controller.getHiddenFilms(v).isEmpty());
		assertEquals("[alien.avi, brazil.mkv, inconnu.avi]", GlobalUtils.treeNodeToStrings(v.tous).toString());
	}
	
	/** Les propriétés sont enregistrées dans props.myc et montrées avec leurs libellés tant que propertiesShowed est actif */
	@Test
	public void propertiesSavedAndShown() throws Exception
	{
		// Only two of the five fields are set; the three in between come back as empty strings, as
		// the check on toArrayList shows.
		PropertiesArchitecture props = new PropertiesArchitecture();
		props.video = "1080p";
		props.other = "Version longue";
		SwingUtilities.invokeAndWait(() -> {
			// The option is turned on before the selection, so saving the properties shows them at
			// once in the description.
			controller.configController.setPropertiesShowed(true);
			controller.telsaZoView.selectNode(v.tous, "alien.avi", false);
			controller.setPropertiesOf(v, "alien.avi", props);
		});
		assertEquals(Arrays.asList("1080p", "", "", "", "Version longue"), controller.getPropertiesOf(v, "alien.avi").toArrayList());
		assertTrue(controller.telsaZoView.descPan.properties.isVisible());
		// The label constant is put in front of the value in the properties text.
		assertTrue(controller.telsaZoView.descPan.properties.getText().contains(PropertiesArchitecture.sVideo + "1080p"));
		SwingUtilities.invokeAndWait(() -> {
			controller.configController.setPropertiesShowed(false);
			// nodeSelected rebuilds the description of the current selection, so the option now
			// turned off is applied.
			controller.nodeSelected(controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode());
		});
		assertFalse(controller.telsaZoView.descPan.properties.isVisible());
	}
	
	/** Renommage : le modèle rempli par les informations, "(1)" si le nom est pris, refus sans informations ; tous les fichiers de données suivent */
	@Test
	public void renameRules() throws Exception
	{
		// An existing "Brazil (1985).mkv" makes the rename of brazil.mkv collide, so it gets the
		// "(1)" suffix.
		TestData.films(films, "Brazil (1985).mkv");
		// alien.avi is put in every list and then taken out of bl.myc again, so it stays visible
		// while being present in sns, fav and av for the rename to carry over.
		for(String list : new String[] {"sns", "fav", "av", "bl"})
			controller.setInList("TelsaZoData/data/" + list + ".myc", v, "alien.avi", true);
		controller.setInList("TelsaZoData/data/bl.myc", v, "alien.avi", false);
		// Empty properties are enough to create an entry, which must then be found under the new
		// name.
		controller.setPropertiesOf(v, "alien.avi", new PropertiesArchitecture());
		// %titre% and %anneeDeSortie% are replaced from the film's information: Alien and 1979
		// give "Alien (1979)", and the extension .avi is kept.
		controller.configController.setRenamePattern("%titre% (%anneeDeSortie%)");
		// An array lets the event-thread lambda hand its results back to the test thread.
		String[] names = new String[3];
		SwingUtilities.invokeAndWait(() -> {
			controller.telsaZoView.selectNode(v.tous, "alien.avi", false);
			// alien.avi is selected first so the check on the selected node can show the selection
			// following the new name.
			names[0] = controller.renameFilm(v, "alien.avi");
			names[1] = controller.renameFilm(v, "brazil.mkv");
			names[2] = controller.renameFilm(v, "inconnu.avi");
		});
		assertEquals("Alien (1979).avi", names[0]);
		assertEquals("Brazil (1985)(1).mkv", names[1]);
		// inconnu.avi has no information to fill the pattern, so renameFilm returns null and the
		// file keeps its name.
		assertNull(names[2]);
		String[] files = films.list();
		Arrays.sort(files);
		// Sorted listing: the pre-existing "Brazil (1985).mkv" is untouched and the renamed file
		// takes the "(1)" name.
		assertEquals("[Alien (1979).avi, Brazil (1985)(1).mkv, Brazil (1985).mkv, inconnu.avi]", Arrays.toString(files));
		for(String list : new String[] {"sns", "fav", "av", "all"})
			assertTrue(list, controller.telsaZoModel.getFilenames("TelsaZoData/data/" + list + ".myc").contains("Alien (1979).avi"));
		// The new name resolves to the renamed file's absolute path inside the films folder.
		assertEquals(new File(films, "Alien (1979).avi").getAbsolutePath(), controller.getFilePath(v, "Alien (1979).avi"));
		assertEquals("Alien", controller.getInfosOf(v, "Alien (1979).avi").titre);
		assertTrue(controller.getPropertiesOf(v, "Alien (1979).avi") != null);
		assertEquals("Alien (1979).avi", controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode().toString());
	}
	
	/** Lire : la commande du lecteur par défaut reçoit le chemin du fichier ; le bouton de lecture nomme le lecteur */
	@Test
	public void playRunsDefaultPlayer() throws Exception
	{
		// The script writes its first argument into this file, so the test can read which path the
		// player received.
		File out = new File(folder.getRoot(), "out.txt");
		File script = folder.newFile("player.sh");
		// The script needs /bin/sh; it echoes $1, the file path passed by play, into out.txt.
		Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > '" + out.getAbsolutePath() + "'\n");
		// Without the executable bit the script path could not be run as a command.
		script.setExecutable(true);
		SwingUtilities.invokeAndWait(() -> {
			// The player is added to the model, saved, and only then chosen by index 0 as default.
			controller.telsaZoModel.players.add(new Player(0, "Script", script.getAbsolutePath()));
			controller.configController.saveModelPlayers();
			controller.configController.setDefaultPlayer(0);
		});
		// The play button text is "Lire avec " followed by the default player's name.
		assertEquals("Lire avec Script", controller.telsaZoView.descPan.play.getText());
		// play is called from the test thread and the player process runs on its own, hence the
		// polling that follows.
		controller.play(v, "brazil.mkv");
		// Polls at most 100 times at 100 ms, about 10 seconds, until out.txt exists and is
		// non-empty.
		for(int i = 0; i < 100 && !(out.exists() && out.length() > 0); i++)
			Thread.sleep(100);
		// trim removes the newline added by echo.
		assertEquals(new File(films, "brazil.mkv").getAbsolutePath(), Files.readString(out.toPath()).trim());
	}
	
	/** La fiche PDF est écrite avec les informations du film */
	@Test
	public void pdfSheetWritten() throws Exception
	{
		File pdf = new File(folder.getRoot(), "alien.pdf");
		controller.exportFiche(v, "alien.avi", pdf.getPath());
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		// The extracted text is the failure message, so a failing run shows what the first page
		// held.
		assertTrue(text, text.contains("Alien") && text.contains("Ridley Scott") && text.contains("Synopsis de Alien"));
	}
	
	/** La bande-annonce est cherchée sur la page du lien du film, selon son site ; sans lien, aucune */
	@Test
	public void trailerBySite() throws Exception
	{
		// Port 0 lets the system pick a free port, read back when building the site address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The page depends on the request path: a path containing "allocine" gets a button
			// link, any other an overview-bottom cell with a link; both hrefs are relative.
			String page = exchange.getRequestURI().getPath().contains("allocine") ? "<a class=\"button btn02\" href=\"/video/ba-1.html\">BA</a>"
					: "<td id=\"overview-bottom\">\n<a href=\"/video/vi42/\">Trailer</a>";
			byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		String site = "http://127.0.0.1:" + server.getAddress().getPort();
		try
		{
			// The links point at the local server, yet the expected trailers are absolute on
			// allocine.fr and imdb.com, so the trailer address is built from the site named in the
			// link path plus the href found in the page.
			setLink("alien.avi", site + "/allocine/film/fichefilm_gen_cfilm=62.html");
			setLink("brazil.mkv", site + "/imdb/title/tt0088846/");
			assertEquals("http://www.allocine.fr/video/ba-1.html", controller.getTrailerOf(v, "alien.avi"));
			assertEquals("http://www.imdb.com/video/vi42/", controller.getTrailerOf(v, "brazil.mkv"));
			// A film with no link gives an empty string, not null.
			assertEquals("", controller.getTrailerOf(v, "inconnu.avi"));
		}
		finally
		{
			// Stopped in finally so the server is released even when an assertion fails.
			server.stop(0);
		}
	}
	
	/**
	 * Writes the link straight into db.myc through its own connection, opened and closed around
	 * the single write.
	 */
	private void setLink(String film, String link)
	{
		ParserDatabaseSQL db = new ParserDatabaseSQL("TelsaZoData/data/db.myc");
		SQLTools tools = db.connect();
		db.setLinkOf(tools, film, link);
		db.close(tools);
	}
	
	/** Une catégorie montre ses films une fois chacun, resultsPerPage par page en vue paginée, un seul sinon */
	@Test
	public void categoryPages() throws Exception
	{
		// All three films count for the collection, but only the two with information fall under
		// the genre node.
		assertEquals(3, controller.getFilmsOf(v).size());
		assertEquals(2, controller.getFilmsOf(v.genre).size());
		controller.configController.setPaginatedView(true);
		// With 2 per page, 3 films give 2 pages, and page index 1, the second page, holds only the
		// third film, inconnu.avi.
		controller.configController.setResultsPerPage(2);
		assertEquals(2, controller.getNbPages(3));
		assertEquals("[inconnu.avi]", controller.getPage(controller.getFilmsOf(v.tous), 1).toString());
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the tous node shows its category panel; its page label counts from 1 while
			// getPage counts from 0.
			controller.telsaZoView.selectNode(v, v.tous.toString(), false);
			assertEquals("Page 1 / 2", controller.telsaZoView.descPan.categoryPan.page.getText());
			assertEquals(2, controller.telsaZoView.descPan.categoryPan.films.getComponentCount());
			// Clicking next shows the last page with one film and disables next, since no page
			// follows.
			controller.telsaZoView.descPan.categoryPan.next.doClick();
			assertEquals(1, controller.telsaZoView.descPan.categoryPan.films.getComponentCount());
			assertFalse(controller.telsaZoView.descPan.categoryPan.next.isEnabled());
		});
		// Without pagination each film is its own page: 3 films give 3 pages and index 1 is the
		// second film, brazil.mkv.
		controller.configController.setPaginatedView(false);
		assertEquals(3, controller.getNbPages(3));
		assertEquals("[brazil.mkv]", controller.getPage(controller.getFilmsOf(v.tous), 1).toString());
	}
	
	/** En lecture seule, les éléments qui modifient les données sont désactivés, Lire et la fiche PDF restent */
	@Test
	public void readOnlyDisablesEditingItems() throws Exception
	{
		// Setting read-only on the configuration alone does not change the view; setReadOnlyMenu
		// and setReadOnlyRightClick then apply it.
		controller.configController.setReadOnly(true, "secret");
		SwingUtilities.invokeAndWait(() -> {
			controller.setReadOnlyMenu();
			controller.setReadOnlyRightClick();
		});
		FilmActions actions = controller.telsaZoView.filmsDisposPan.filmsDispos.actions;
		// The states are ORed, so any single editing item left enabled fails the test.
		assertFalse(actions.vu.isEnabled() || actions.favori.isEnabled() || actions.aVoir.isEnabled() || actions.cacher.isEnabled()
				|| actions.proprietes.isEnabled() || actions.renommer.isEnabled() || actions.rechercher.isEnabled());
		// Playing and the PDF sheet do not change data, so they stay enabled.
		assertTrue(actions.lire.isEnabled() && actions.pdf.isEnabled());
	}
}
