/*
 * Sets up four films, three with information and two marked seen, then checks the counts and
 * percentages StatisticsController gives for found, seen, genre, duration and rating categories,
 * and the number of tabs in StatisticsTabbedPane. The controller is started only after db.myc and
 * sns.myc are written, so it loads them.
 */
package controller;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import model.collections.MyVideotheque;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsazo.TestData;

import view.userControls.StatisticsTabbedPane;

/**
 * Les chiffres des camemberts de StatisticsTabbedPane : des comptes (trouvés, vus) et des pourcentages (catégories)
 */
public class StatisticsControllerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void statsOfTheCollection() throws Exception
	{
		// d.avi gets no information, which makes it the one film not found.
		TestData.reset(TestData.films(folder.getRoot(), "a.avi", "b.avi", "c.avi", "d.avi"));
		TestData.infos("TelsaZoData/data/db.myc", "a.avi", "A", "Drame", "X", "2001", "1h10min", "1,5/5");
		TestData.infos("TelsaZoData/data/db.myc", "b.avi", "B", "Drame", "Y", "2002", "1h30min", "4,5/5");
		TestData.infos("TelsaZoData/data/db.myc", "c.avi", "C", "Comédie", "Z", "2003", "2h30min", "Pas de notes");
		ParserBaseSQL sns = new ParserBaseSQL("TelsaZoData/data/sns.myc", false);
		SQLTools tools = sns.connect();
		sns.AddFilm(tools, "a.avi");
		// d.avi is seen but has no information, so it is left out of the seen counts: among a, b
		// and c only a is seen, giving 1 seen and 2 not seen.
		sns.AddFilm(tools, "d.avi");
		sns.close(tools);
		TelsaZoController controller = TestData.start();
		MyVideotheque v = controller.treeController.getVideotheque(0);
		StatisticsController stats = controller.statisticsController;

		Map<String, Double> trouves = stats.getStatsTrouves(v);
		// Keys are the node names, so the found and not found nodes' own toString values are used.
		assertEquals(3, trouves.get(v.trouves.toString()), 0);
		assertEquals(1, trouves.get(v.introuves.toString()), 0);
		// vus / pas vus : parmi les films qui ont des informations
		assertEquals(1, stats.getStatsVu(0).get("Vus"), 0);
		assertEquals(2, stats.getStatsVu(0).get("Pas vus"), 0);
		Map<String, Double> genres = names(stats.getStats(v, v.genre));
		// Two Drame films out of three with information give 200/3, about 66.67 percent, Comédie
		// the remaining 33.33.
		assertEquals(200 / 3d, genres.get("Drame"), 0.01);
		assertEquals(100 / 3d, genres.get("Comédie"), 0.01);
		Map<String, Double> durees = names(stats.getStats(v, v.duree));
		assertEquals(100 / 3d, durees.get("Moins de 1h20"), 0.01);
		// A duration category with no film is present in the map with 0 rather than missing.
		assertEquals(0, durees.get("Moins de 2h20"), 0);
		// c.avi alone has "Pas de notes": 1 of 3, about 33.33 percent.
		assertEquals(100 / 3d, names(stats.getStats(v, v.noteSpec)).get("Pas de notes"), 0.01);

		final StatisticsTabbedPane[] pane = new StatisticsTabbedPane[1];
		// The pane is built on the event thread for collection index 0.
		SwingUtilities.invokeAndWait(() -> pane[0] = new StatisticsTabbedPane(controller, 0));
		assertEquals(7, pane[0].getTabCount());
	}

	/** Les clés sans le nombre d'éléments que porte le nom des noeuds */
	private static Map<String, Double> names(Map<String, Double> stats)
	{
		// Copies each value under its key stripped of the element count, so lookups can use the
		// bare category name.
		Map<String, Double> retour = new HashMap<String, Double>();
		for(String key : stats.keySet())
			retour.put(GlobalUtils.removeNbElements(key), stats.get(key));
		return retour;
	}
}
