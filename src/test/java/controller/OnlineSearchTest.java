package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.utils.GlobalUtils;
import model.utils.WebUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WebStandIn;
import telsazo.TestData;

/**
 * La recherche en ligne (threads de recherche, MovieSearch, WebUtils, contrôleur) contre le stand-in web,
 * atteint comme proxy HTTP, et l'annonce d'une nouvelle version
 */
public class OnlineSearchTest
{
	private static final String	MATRIX		= "the.matrix.1999.avi";
	private static final String	VACANCES	= "vacances-en-famille.avi";
	@Rule
	public TemporaryFolder		tmp			= new TemporaryFolder();
	private File				catalogue;
	private WebStandIn			standIn;
	
	@Before
	public void setUp() throws Exception
	{
		catalogue = tmp.newFile("films.txt");
		// Fields are separated by " | ". Both Matrix lines match the title "Matrix", giving the
		// two choices in allocineChoiceList. The third line leaves its fourth field empty.
		Files.writeString(catalogue.toPath(), "19776 | tt0133093 | Matrix | The Matrix | 1999-06-23 | 136 | Science fiction | Lana Wachowski\n"
				+ "36557 | tt0234215 | Matrix Reloaded | The Matrix Reloaded | 2003-05-21 | 138 | Science fiction | Lana Wachowski\n"
				+ "27063 | tt0211915 | Le Fabuleux Destin d'Amélie Poulain | | 2001-04-25 | 120 | Comédie | Jean-Pierre Jeunet\n");
		// The site reports version "2.0", which newVersionNotice expects to be announced.
		proxy("2.0");
		// A static flag, reset so a state left by one test does not carry into the next.
		WebUtils.googleBotBlocked = false;
	}
	
	private void proxy(String version) throws Exception
	{
		standIn = WebStandIn.start(0, catalogue.toPath(), version);
		// Plain HTTP requests go through the local WebStandIn as proxy, so the hosts named in
		// links are answered locally.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
	}
	
	@After
	public void tearDown() throws Exception
	{
		standIn.stop();
		// Cleared so later tests in the same JVM do not go through a stopped proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		TestData.closeAll();
	}
	
	/** Les films sont cherchés sur la base de recherche donnée, automatiquement dès l'actualisation */
	private TelsaZoController start(int base, String... films) throws Exception
	{
		// A new folder on each call, since searchUnderEachBase starts three times.
		TestData.reset(TestData.films(tmp.newFolder(), films));
		TelsaZoController controller = TestData.start();
		controller.configController.setDefaultSearchBase(base);
		controller.configController.setAutomaticSearch(true);
		// With automatic search on, refresh starts the search on the event thread.
		SwingUtilities.invokeAndWait(controller::refresh);
		return controller;
	}
	
	private static void waitFound(MyVideotheque v, String film) throws Exception
	{
		boolean[] found = new boolean[1];
		// Up to 150 × 100 ms (15 s). The tree is read on the event thread.
		for(int i = 0; i < 150 && !found[0]; i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> found[0] = GlobalUtils.treeNodeToStrings(v.trouves).contains(film));
		}
		assertTrue(film, found[0]);
	}
	
	/**
	 * Sur chaque base : la recherche automatique range le film trouvé (db.myc, affiche redimensionnée, catégories)
	 * et laisse introuvé celui qui ne correspond à rien ; une recherche manuelle sans résultat le dit ; un lien direct trouve
	 */
	@Test
	public void searchUnderEachBase() throws Exception
	{
		String[] links = {"http://www.allocine.fr/film/fichefilm_gen_cfilm=27063.html", "http://www.imdb.com/title/tt0211915/",
				"http://www.imdb.fr/title/tt0211915/"};
		// base runs 0 to 2, matching the entries of links.
		for(int base = 0; base < 3; base++)
		{
			TelsaZoController controller = start(base, MATRIX, VACANCES);
			MyVideotheque v = controller.telsaZoModel.myVideotheque;
			// Les films introuvés sont poussés par ordre alphabétique, la pile prend le dernier d'abord : VACANCES est fini quand MATRIX est trouvé
			waitFound(v, MATRIX);
			InfoArchitecture infos = controller.getInfosOf(v, MATRIX);
			assertEquals("Matrix|1999|Science fiction|Lana Wachowski", infos.titre + "|" + infos.anneeDeSortie + "|" + infos.genre + "|" + infos.realisateur);
			assertTrue(infos.affiche, infos.affiche.startsWith("./TelsaZoData/img/"));
			// The poster is stored resized to a width of 240.
			assertEquals(240, ImageIO.read(new File(infos.affiche)).getWidth());
			assertEquals("[" + VACANCES + "]", GlobalUtils.treeNodeToStrings(v.introuves).toString());
			assertEquals("[" + MATRIX + "]", GlobalUtils.treeNodeToStrings(controller.treeController.getNodeNamed(v.genre, "Science fiction")).toString());
			// Base 0 returns an empty list when nothing matches. The others return null and open a
			// "Recherche" dialog, answered here.
			if(base == 0)
				assertTrue(controller.manualSearch(v, VACANCES, "Zorglub").isEmpty());
			else
			{
				assertNull(controller.manualSearch(v, VACANCES, "Zorglub"));
				assertTrue(TestData.answer(TestData.waitDialog("Recherche"), JOptionPane.OK_OPTION).startsWith("Aucune information"));
			}
			// A direct link returns null and searches in the background, so waitFound waits for
			// the result.
			assertNull(controller.manualSearch(v, VACANCES, links[base]));
			waitFound(v, VACANCES);
			assertEquals("Le Fabuleux Destin d'Amélie Poulain", controller.getInfosOf(v, VACANCES).titre);
		}
	}
	
	/** Allociné : un titre donne les films à choisir (titre, date, réalisateur), le choisi est cherché par son lien */
	@Test
	public void allocineChoiceList() throws Exception
	{
		TelsaZoController controller = start(0, VACANCES);
		MyVideotheque v = controller.telsaZoModel.myVideotheque;
		ArrayList<InfoArchitecture> results = controller.manualSearch(v, VACANCES, "Matrix");
		assertEquals(2, results.size());
		// The catalogue date 1999-06-23 is shown as "23 Juin 1999".
		assertEquals("Matrix|23 Juin 1999|Lana Wachowski", results.get(0).titre + "|" + results.get(0).dateDeSortie + "|" + results.get(0).realisateur);
		assertEquals("Matrix Reloaded", results.get(1).titre);
		assertNull(controller.manualSearch(v, VACANCES, results.get(1).movieLink));
		waitFound(v, VACANCES);
		assertEquals("Matrix Reloaded", controller.getInfosOf(v, VACANCES).titre);
	}
	
	/** Une version du site plus récente que celle du programme est annoncée, la même ne l'est pas */
	@Test
	public void newVersionNotice() throws Exception
	{
		TestData.reset(null);
		TelsaZoController controller = TestData.start();
		assertTrue(controller.isOnline());
		// Run on its own thread because it opens a dialog that this thread waits for and answers.
		new Thread(controller::checkNewVersion).start();
		assertTrue(TestData.answer(TestData.waitDialog("Nouvelle version"), JOptionPane.OK_OPTION).contains(": 2.0."));
		// The server is restarted reporting "1.9". proxy() points the properties at its new port,
		// and no notice is given.
		standIn.stop();
		proxy("1.9");
		assertFalse(controller.checkNewVersion());
	}
}
