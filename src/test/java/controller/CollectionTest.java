/*
 * Integration tests that start the whole application through TestData and drive it through the
 * controller. Each test prepares data files under TelsaZoData/data, optionally with a films
 * folder, then starts a controller. It checks the tree categories, the description panel, the
 * saved window state and the title and version helpers. Swing changes run through invokeAndWait,
 * so the assertions see their finished effect.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import model.collections.MyVideotheque;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsazo.TestData;

/**
 * L'arbre des vidéothèques, la description d'un film et la fenêtre, à travers le contrôleur
 */
public class CollectionTest
{
	/**
	 * Gives each test a fresh folder, which is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();
	
	@After
	public void tearDown() throws Exception
	{
		// An @After method runs even when the test fails, so the next test's start is not affected
		// by a failed one.
		TestData.closeAll();
	}
	
	/**
	 * Opens the given list file through ParserBaseSQL, adds each film name, then closes the
	 * connection.
	 */
	private static void list(String base, String... films)
	{
		ParserBaseSQL parser = new ParserBaseSQL(base, false);
		SQLTools tools = parser.connect();
		for(String film : films)
			parser.AddFilm(tools, film);
		parser.close(tools);
	}
	
	/**
	 * Names of the node's children, used to compare tree contents with expected lists.
	 */
	private static ArrayList<String> films(javax.swing.tree.DefaultMutableTreeNode node)
	{
		return GlobalUtils.treeNodeToStrings(node);
	}
	
	/** Un dossier de films de plusieurs extensions, un film connu de db.myc, des films vus, favoris, à voir et cachés */
	private TelsaZoController collection() throws Exception
	{
		// Five files: Beta sits in a subfolder with an upper-case extension, Gamma is a DVD
		// folder, Notes.txt is not a video and Cache.mp4 is hidden below. The tree expects exactly
		// Alpha.avi, Beta.MKV and Gamma.
		File dir = TestData.films(tmp.newFolder("films"), "Alpha.avi", "sous-dossier/Beta.MKV", "Gamma/VIDEO_TS/VTS_01_1.VOB", "Notes.txt", "Cache.mp4");
		TestData.reset(dir);
		// Only Alpha gets infos, so it alone is found and sorted into genre, director, year and
		// rating categories.
		TestData.infos("TelsaZoData/data/db.myc", "Alpha.avi", "Le film Alpha", "Action", "Jean Dupont", "2001", "1h30min", "7,5 / 10");
		// The four list files make Alpha viewed, Beta a favourite, Gamma to watch and Cache.mp4
		// hidden.
		list("TelsaZoData/data/sns.myc", "Alpha.avi");
		list("TelsaZoData/data/fav.myc", "Beta.MKV");
		list("TelsaZoData/data/av.myc", "Gamma");
		list("TelsaZoData/data/bl.myc", "Cache.mp4");
		return TestData.start();
	}
	
	@Test
	public void collectionTree() throws Exception
	{
		TelsaZoController controller = collection();
		MyVideotheque v = controller.telsaZoModel.myVideotheque;
		assertEquals("myVideotheque", v.toString());
		assertEquals(Arrays.asList("Alpha.avi", "Beta.MKV", "Gamma"), films(v.tous));
		// Shows (3), not (4): the hidden Cache.mp4 is not counted.
		assertEquals("Tous les films (3)", v.tous.toString());
		assertEquals(Arrays.asList("Alpha.avi"), films(v.trouves));
		assertEquals(Arrays.asList("Beta.MKV", "Gamma"), films(v.introuves));
		assertEquals(Arrays.asList("Alpha.avi"), films(v.vus));
		assertEquals(Arrays.asList("Beta.MKV", "Gamma"), films(v.nonVus));
		assertEquals(Arrays.asList("Beta.MKV"), films(v.favoris));
		assertEquals(Arrays.asList("Gamma"), films(v.aVoir));
		// Les catégories du film trouvé
		assertEquals("Action (1)", v.genre.getChildAt(0).toString());
		assertEquals("Alpha.avi", v.real.getChildAt(0).getChildAt(0).toString());
		assertEquals("2001 (1)", v.annee.getChildAt(0).toString());
		assertEquals("Tous publics (1)", v.publicType.getChildAt(0).toString());
		assertEquals(Arrays.asList("Alpha.avi"), films(v.moins150));
		assertEquals(Arrays.asList("Alpha.avi"), films(v.sTresBon));
		assertEquals(Arrays.asList("Alpha.avi"), films(v.pPasNote));
		// all.myc still lists the hidden Cache.mp4, sorted by name, but not Notes.txt.
		assertEquals(Arrays.asList("Alpha.avi", "Beta.MKV", "Cache.mp4", "Gamma"), controller.telsaZoModel.getFilenames("TelsaZoData/data/all.myc"));
		
		// Sans le nombre d'éléments, et après "Actualiser" un nouveau fichier apparaît, un fichier supprimé disparaît
		controller.configController.setPrintNbElements(false);
		new File(tmp.getRoot(), "films/Delta.mpg").createNewFile();
		new File(tmp.getRoot(), "films/Alpha.avi").delete();
		// refresh runs on the event thread; after it, Delta.mpg has appeared and Alpha.avi is
		// gone.
		SwingUtilities.invokeAndWait(() -> controller.refresh());
		assertEquals("Tous les films", v.tous.toString());
		assertEquals(Arrays.asList("Beta.MKV", "Delta.mpg", "Gamma"), films(v.tous));
		// With Alpha gone, no film has infos or is viewed, so genre and vus become empty.
		assertEquals(0, v.genre.getChildCount());
		assertEquals(0, v.vus.getChildCount());
	}
	
	@Test
	public void descriptionOfFilmWithAndWithoutInfos() throws Exception
	{
		TelsaZoController controller = collection();
		MyVideotheque v = controller.telsaZoModel.myVideotheque;
		// Selecting the film fills the info panel, the synopsis and the status bar checked below.
		SwingUtilities.invokeAndWait(() -> controller.telsaZoView.selectNode(v.tous, "Alpha.avi", false));
		String text = controller.telsaZoView.descPan.getInfoPan().getText();
		for(String line : new String[] {"Titre : Le film Alpha", "Genre : Action", "Réalisateur : Jean Dupont", "Durée : 1h30min",
				"Note des spectateurs : 7,5 / 10", "Vu"})
			assertTrue(text, text.contains(line));
		assertEquals("Synopsis de Le film Alpha", controller.telsaZoView.descPan.synopsis.getText());
		assertTrue(controller.telsaZoView.statusBar.getText().contains("Alpha.avi"));
		
		SwingUtilities.invokeAndWait(() -> controller.telsaZoView.selectNode(v.tous, "Beta.MKV", false));
		text = controller.telsaZoView.descPan.getInfoPan().getText();
		// A film without infos shows its file name as title, empty fields and "Pas vu", since it
		// is in no viewed list.
		assertTrue(text, text.startsWith("Titre : Beta.MKV\nTitre original : \n") && text.endsWith("Pas vu\n"));
		assertEquals("", controller.telsaZoView.descPan.synopsis.getText());
	}
	
	@Test
	public void windowStateSavedAndRestored() throws Exception
	{
		TestData.reset(null);
		TelsaZoController controller = TestData.start();
		SwingUtilities.invokeAndWait(() -> {
			controller.telsaZoView.setBounds(40, 30, 900, 700);
			controller.saveWindowState();
		});
		// The config and everything else are closed before a second start that reads the same
		// files.
		controller.configController.close();
		TestData.closeAll();
		TelsaZoController next = TestData.start();
		assertEquals(new Point(40, 30), next.telsaZoView.getLocation());
		assertEquals(900, next.telsaZoView.getWidth());
		ParserConfigSQL cfg = new ParserConfigSQL("TelsaZoData/data/cfg.myc");
		SQLTools tools = cfg.connect();
		// The bounds were set directly, not maximised, so the stored full-screen state is false.
		assertEquals(false, cfg.getFullScreenState(tools));
		cfg.close(tools);
	}
	
	@Test
	public void versionNamesAndTitleFilters() throws Exception
	{
		TestData.reset(null);
		TelsaZoController controller = TestData.start();
		// Components compare as numbers, not text: 1.10 ranks above 1.9, and 1.9 above plain 1.
		assertTrue(controller.convertVersionName("1.10", "1.9") > controller.convertVersionName("1.9", "1.10"));
		assertTrue(controller.convertVersionName("1.9", "1") > controller.convertVersionName("1", "1.9"));
		assertEquals(controller.convertVersionName("2.0", "2.0"), controller.convertVersionName("2.0", "2.0"));
		assertEquals("Le Parrain 2", controller.findTitleBasically("Le.Parrain_2.avi"));
		assertEquals("Mr Smith", controller.findTitleBasically("Mr. Smith"));
		// The filter words are lower case while the file name has "FRENCH" and "DVDRip"; both, the
		// year and the extension must go.
		assertEquals("Le Parrain", controller.findTitleAdvanced("Le.Parrain.(1972).[DVDRip].FRENCH.avi", new ArrayList<String>(Arrays.asList("french", "dvdrip"))));
		// A freshly reset configuration has no default player command.
		assertNull(controller.configController.getDefaultPlayerCommand());
	}
}
