package telsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.collections.InfoArchitecture;
import model.sqlParsers.ParserBaseSQL;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;
import model.utils.FileUtils;
import model.xmlParsers.ParserBase;
import model.xmlParsers.ParserConfig;
import model.xmlParsers.ParserDatabase;
import model.xmlParsers.ParserProperties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import view.TelsaZoView;
import view.dialogs.WelcomeDialog;

/**
 * Lancement de telsaZo par Launcher : premier lancement, lancement suivant et conversion des données XML
 */
public class LauncherTest
{
	@Rule
	public TemporaryFolder	tmp	= new TemporaryFolder();
	
	/**
	 * Windows left open would be found by waitView or waitDialog in the next test.
	 */
	@After
	public void tearDown() throws Exception
	{
		TestData.closeAll();
	}
	
	/**
	 * Polls up to 300 x 100 ms = 30 s; only a showing view with a selected tree node counts as
	 * loaded.
	 */
	private static TelsaZoView waitView() throws InterruptedException
	{
		for(int i = 0; i < 300; i++)
		{
			for(Frame f : Frame.getFrames())
				if(f instanceof TelsaZoView && f.isShowing() && ((TelsaZoView)f).filmsDisposPan.filmsDispos.getSelectedNode() != null)
					return (TelsaZoView)f;
			Thread.sleep(100);
		}
		throw new AssertionError("Fenêtre principale absente");
	}
	
	/**
	 * Calls a getter by name through reflection, opening the file each time so it reads what is on
	 * disk now.
	 */
	private static String config(String name) throws Exception
	{
		ParserConfigSQL cfg = new ParserConfigSQL("TelsaZoData/data/cfg.myc");
		SQLTools tools = cfg.connect();
		String retour = String.valueOf(ParserConfigSQL.class.getMethod(name, SQLTools.class).invoke(cfg, tools));
		cfg.close(tools);
		return retour;
	}
	
	@Test
	public void firstStartThenSecondStart() throws Exception
	{
		// Without TelsaZoData/ the launch is a first start.
		FileUtils.deleteDirectory(new File("TelsaZoData"));
		final File films = TestData.films(tmp.newFolder("films"), "Alpha.avi", "Beta.mkv");
		Launcher.main(new String[0]);
		final WelcomeDialog welcome = (WelcomeDialog)TestData.waitDialog("Bienvenue");
		for(String dir : new String[] {"data", "img", "imports"})
			assertTrue(new File("TelsaZoData/" + dir).isDirectory());
		// Before a film folder is chosen the version is "1"; it becomes "1.9" once setup ends.
		assertEquals("1", config("getVersion"));
		assertEquals("10", config("getResultsPerPage"));
		// Choix du dossier des films
		SwingUtilities.invokeLater(() -> welcome.choose.doClick());
		JDialog chooserDialog = TestData.waitDialog("Dossier de mes films");
		final JFileChooser chooser = (JFileChooser)find(chooserDialog, JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(films);
			chooser.approveSelection();
		});
		TestData.waitDialog("Nouveautés").dispose();
		// Aucun film n'est vu : l'un des deux est proposé
		JDialog proposal = TestData.waitDialog("Proposition de film");
		assertTrue(((view.dialogs.ProposalDialog)proposal).text.getText().matches(".*(Alpha|Beta).*"));
		proposal.dispose();
		TelsaZoView view = waitView();
		assertEquals(films.getAbsolutePath(), config("getAllMappedDirsString"));
		assertEquals("1.9", config("getVersion"));
		// The first child of the selected node holds both films.
		assertEquals(2, view.filmsDisposPan.filmsDispos.getSelectedNode().getChildAt(0).getChildCount());
		assertFalse(view.menu.settings.readOnly.isSelected());
		TestData.closeAll();
		
		// Lancement suivant : ni bienvenue ni nouveautés, l'état lecture seule est repris
		ParserConfigSQL cfg = new ParserConfigSQL("TelsaZoData/data/cfg.myc");
		SQLTools tools = cfg.connect();
		cfg.setReadOnly(tools, true);
		cfg.setProposalActivated(tools, false);
		cfg.close(tools);
		Launcher.main(new String[0]);
		view = waitView();
		assertTrue(view.menu.settings.readOnly.isSelected());
		for(java.awt.Window w : java.awt.Window.getWindows())
			assertFalse(w.isShowing() && w instanceof JDialog);
	}
	
	/**
	 * Depth-first search of the component tree; returns the first instance of the type, or null.
	 */
	private static java.awt.Component find(java.awt.Container c, Class<?> type)
	{
		for(java.awt.Component child : c.getComponents())
		{
			if(type.isInstance(child))
				return child;
			if(child instanceof java.awt.Container && find((java.awt.Container)child, type) != null)
				return find((java.awt.Container)child, type);
		}
		return null;
	}
	
	/** Ecrit les fichiers XML d'une version antérieure à la 1.9 */
	private static void writeOldData()
	{
		// Proposal and element counts are switched off here; 652 checks that the conversion keeps
		// the second.
		FileUtils.deleteDirectory(new File("TelsaZoData"));
		FileUtils.createTelsaZoArborescence();
		ParserConfig cfg = new ParserConfig("TelsaZoData/data/cfg.myc");
		cfg.setProposalActivated(false);
		cfg.setPrintNbElements(false);
		InfoArchitecture infos = new InfoArchitecture();
		infos.titre = "Alpha";
		infos.genre = "Drame";
		ParserDatabase db = new ParserDatabase("TelsaZoData/data/db.myc");
		db.AddFilm("Alpha.avi", "Alpha", infos);
		db.AddFilm("Beta.avi", "Beta", infos);
		// Properties only for Alpha; Alpha seen and Beta to watch, hence the 1 in each summary
		// line. fav and bl stay empty.
		new ParserProperties("TelsaZoData/data/props.myc").AddFilm("Alpha.avi", new ArrayList<String>(Arrays.asList("HD", "5.1", "VF", "Aucun", "Bien")));
		new ParserBase("TelsaZoData/data/sns.myc").AddFilm("Alpha.avi", "/films/Alpha.avi");
		new ParserBase("TelsaZoData/data/fav.myc");
		new ParserBase("TelsaZoData/data/av.myc").AddFilm("Beta.avi", "/films/Beta.avi");
		new ParserBase("TelsaZoData/data/bl.myc");
	}
	
	@Test
	public void conversionYes() throws Exception
	{
		writeOldData();
		Launcher.main(new String[0]);
		// Yes, then the warning, then the summary whose message is checked.
		TestData.answer(TestData.waitDialog("conversion des données est requise"), JOptionPane.YES_OPTION);
		TestData.answer(TestData.waitDialog("Avertissement"), JOptionPane.OK_OPTION);
		String summary = TestData.answer(TestData.waitDialog("Conversion terminée"), JOptionPane.OK_OPTION);
		assertTrue(summary, summary.contains("2 fiches de films") && summary.contains("Les propriétés de 1 films")
				&& summary.contains("1 films ont été marqués comme vus") && summary.contains("1 films ont été marqués comme films à voir"));
		TestData.waitDialog("Nouveautés").dispose();
		waitView();
		// The XML originals are kept with a .old suffix.
		assertTrue(new File("TelsaZoData/data/db.myc.old").exists() && new File("TelsaZoData/data/cfg.myc.old").exists());
		assertEquals("false", config("getPrintNbElements"));
		ParserDatabaseSQL db = new ParserDatabaseSQL("TelsaZoData/data/db.myc");
		SQLTools tools = db.connect();
		assertEquals("Drame", db.getInfosOf(tools, "Alpha.avi").genre);
		db.close(tools);
		ParserBaseSQL sns = new ParserBaseSQL("TelsaZoData/data/sns.myc");
		tools = sns.connect();
		assertEquals("/films/Alpha.avi", sns.getFilePath(tools, "Alpha.avi"));
		sns.close(tools);
	}
	
	@Test
	public void conversionNoLeavesFiles() throws Exception
	{
		writeOldData();
		// Size taken so the test can confirm that refusing leaves the database untouched.
		long size = new File("TelsaZoData/data/db.myc").length();
		Launcher.main(new String[0]);
		TestData.answer(TestData.waitDialog("conversion des données est requise"), JOptionPane.NO_OPTION);
		// Gives the launcher time to show the view if it were going to.
		Thread.sleep(1000);
		for(Frame f : Frame.getFrames())
			assertFalse(f instanceof TelsaZoView && f.isShowing());
		assertFalse(new File("TelsaZoData/data/db.myc.old").exists());
		assertEquals(size, new File("TelsaZoData/data/db.myc").length());
		// cfg.myc is still XML, which the SQL parser reports as a connection error.
		assertTrue(new ParserConfigSQL("TelsaZoData/data/cfg.myc", false).connectionError);
	}
}
