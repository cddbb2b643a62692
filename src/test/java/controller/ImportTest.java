/*
 * Builds by hand the TelsaZoData folder of another installation (two films in all.myc, one of them
 * in sns.myc, information for both in db.myc, one poster), zips it with directory entries, and
 * imports it into a freshly reset controller. The import finishes off the event thread, so the
 * test polls the collection count before checking the new collection in the tree, its
 * descriptions, its statistics and the search dialog. A second controller is started at the end to
 * show the imported collection is still there at the next launch.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsazo.TestData;

import view.dialogs.FindDialog;

/**
 * Import d'une vidéothèque zippée depuis le dossier TelsaZoData d'un autre telsaZo : elle apparaît sous la racine
 * avec ses films, qui se cherchent, se comptent et se décrivent, et elle est toujours là au lancement suivant
 */
public class ImportTest
{
	/**
	 * Holds the other installation's folder and the zip built from it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void importedCollectionIsShownAndKept() throws Exception
	{
		// Le TelsaZoData d'un autre telsaZo : deux films, un vu, une affiche
		File other = folder.newFolder("autre", "TelsaZoData");
		// The data and img subfolders give the layout that the zip entries below name.
		new File(other, "data").mkdirs();
		new File(other, "img").mkdirs();
		ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(other, "img/alien.jpg"));
		ParserBaseSQL all = new ParserBaseSQL(other + "/data/all.myc", false);
		SQLTools tools = all.connect();
		all.AddFilm(tools, "alien.avi", "/films/alien.avi");
		all.AddFilm(tools, "heat.mkv", "/films/heat.mkv");
		all.close(tools);
		ParserBaseSQL sns = new ParserBaseSQL(other + "/data/sns.myc", false);
		tools = sns.connect();
		// Only heat.mkv is seen, which gives one seen and one unseen film in the statistics of the
		// imported collection.
		sns.AddFilm(tools, "heat.mkv");
		sns.close(tools);
		TestData.infos(other + "/data/db.myc", "heat.mkv", "Heat", "Policier", "Michael Mann", "1995", "2h50min", "4,4/5");
		// Both films share the director "Michael Mann", so searching "mann" on the director field
		// finds two results, also showing that case does not matter.
		InfoArchitecture alien = TestData.infos(other + "/data/db.myc", "alien.avi", "Alien", "Science fiction", "Michael Mann", "1979", "1h57min", "4,2/5");
		// The poster path is set on the returned information and written again through AddFilm, so
		// db.myc holds the relative poster path.
		alien.affiche = "./TelsaZoData/img/alien.jpg";
		ParserDatabaseSQL db = new ParserDatabaseSQL(other + "/data/db.myc");
		tools = db.connect();
		db.AddFilm(tools, "alien.avi", "Alien", alien);
		db.close(tools);
		// zippé comme par zip -r : les dossiers ont leur entrée
		File zip = new File(folder.getRoot(), "amis.zip");
		try(ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// Directory entries come before their files; only entries not ending in "/" get
			// content.
			for(String entry : new String[] {"TelsaZoData/", "TelsaZoData/data/", "TelsaZoData/data/all.myc", "TelsaZoData/data/sns.myc",
					"TelsaZoData/data/db.myc", "TelsaZoData/img/", "TelsaZoData/img/alien.jpg"})
			{
				out.putNextEntry(new ZipEntry(entry));
				if(!entry.endsWith("/"))
					out.write(Files.readAllBytes(new File(other.getParentFile(), entry).toPath()));
				out.closeEntry();
			}
		}

		// No film folder: before the import only the own collection exists, hence the wait for a
		// count of 2.
		TestData.reset(null);
		final TelsaZoController controller = TestData.start();
		SwingUtilities.invokeAndWait(() -> controller.importVideotheque(zip.getPath()));
		// Polls at most 500 times at 20 ms, about 10 seconds, for the second collection to appear.
		for(int i = 0; i < 500 && controller.treeController.getNbVideotheque() < 2; i++)
			Thread.sleep(20);
		// An empty task queued on the event thread runs after any pending tree updates, so the
		// checks see a finished tree.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(2, controller.treeController.getNbVideotheque());
		MyVideotheque v = controller.treeController.getVideotheque(1);
		// The collection name comes from the zip file name; removeNbElements strips the element
		// count carried by node names.
		assertEquals("amis", GlobalUtils.removeNbElements(v.toString()));
		assertEquals(GlobalUtils.treeNodeToStrings(v.tous).toString(), 2, v.tous.getChildCount());
		assertEquals("heat.mkv", GlobalUtils.treeNodeToStrings(v.vus).get(0));
		// décrits, comptés, cherchés
		InfoArchitecture infos = controller.getInfosOf(v, "alien.avi");
		assertEquals("Alien", infos.titre);
		// The relative poster path resolves to an existing file after the import.
		assertTrue(infos.affiche, new File(infos.affiche).exists());
		// Index 1 is the imported collection, the same one fetched by getVideotheque(1).
		assertEquals(1, controller.statisticsController.getStatsVu(1).get("Vus"), 0);
		assertEquals(1, controller.statisticsController.getStatsVu(1).get("Pas vus"), 0);
		final String[] found = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			FindDialog d = new FindDialog(controller);
			// Only the check box mapped to "realisateur" stays selected, so the search runs on the
			// director alone.
			for(JCheckBox cb : d.findParams.params.keySet())
				cb.setSelected(d.findParams.params.get(cb).equals("realisateur"));
			d.text.setText("mann");
			// postActionEvent fires the text field's action as if Enter were pressed, which runs
			// the search.
			d.text.postActionEvent();
			found[0] = d.nbResults.getText();
		});
		assertEquals("2 résultat(s)", found[0]);

		// au lancement suivant
		TelsaZoController next = TestData.start();
		assertEquals(2, next.treeController.getNbVideotheque());
		assertEquals(2, next.treeController.getVideotheque(1).tous.getChildCount());
	}
}
