package telsazo;

import controller.TelsaZoController;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.TelsaZoModel;
import model.collections.InfoArchitecture;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;
import model.utils.FileUtils;

/**
 * Données de test : un TelsaZoData/ neuf dans le dossier de travail des tests (target/test-run)
 */
public class TestData
{
	/**
	 * Vide TelsaZoData/ et écrit un cfg.myc qui pointe sur le dossier de films donné,
	 * sans recherche automatique, recherche de mise à jour ni proposition au lancement
	 */
	public static void reset(File filmsDir)
	{
		// Paths are relative to the test working directory, so every test starts from a fresh
		// tree.
		FileUtils.deleteDirectory(new File("TelsaZoData"));
		FileUtils.createTelsaZoArborescence();
		ParserConfigSQL cfg = new ParserConfigSQL("TelsaZoData/data/cfg.myc", false);
		SQLTools tools = cfg.connect();
		// null leaves no mapped folder.
		cfg.setMappedDirs(tools, filmsDir == null ? "" : filmsDir.getAbsolutePath());
		// Automatic search, update check and proposal are off, so no network access or extra
		// dialog occurs at start.
		cfg.setAutomaticSearch(tools, false);
		cfg.setAutomaticUpdateSearch(tools, false);
		cfg.setProposalActivated(tools, false);
		// 1.9 is the version a completed first start writes.
		cfg.setVersion(tools, "1.9");
		cfg.close(tools);
	}
	
	/** Crée des fichiers vides dans le dossier */
	public static File films(File dir, String... names) throws IOException
	{
		for(String name : names)
		{
			File f = new File(dir, name);
			// Missing parent folders are created, so names may contain subfolders.
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		return dir;
	}
	
	/** Enregistre des informations de film dans un db.myc */
	public static InfoArchitecture infos(String db, String filename, String titre, String genre, String realisateur, String annee, String duree, String noteSpec)
	{
		InfoArchitecture infos = new InfoArchitecture();
		infos.titre = titre;
		infos.titreOriginal = titre;
		// The date and the year are kept consistent: "1 Janvier 2001" with "2001".
		infos.dateDeSortie = "1 Janvier " + annee;
		infos.anneeDeSortie = annee;
		infos.publicType = "Tous publics";
		infos.duree = duree;
		infos.genre = genre;
		infos.realisateur = realisateur;
		infos.acteurs = "Acteur A, Acteur B";
		infos.notePresse = "Pas de notes";
		infos.noteSpec = noteSpec;
		infos.synopsis = "Synopsis de " + titre;
		// false: no reset, so repeated calls add films to the same database.
		ParserDatabaseSQL parser = new ParserDatabaseSQL(db, false);
		SQLTools tools = parser.connect();
		parser.AddFilm(tools, filename, titre, infos);
		parser.close(tools);
		return infos;
	}
	
	/** Crée le contrôleur comme le fait Launcher, dans l'EDT */
	public static TelsaZoController start() throws Exception
	{
		final TelsaZoController[] controller = new TelsaZoController[1];
		SwingUtilities.invokeAndWait(() -> controller[0] = new TelsaZoController(new TelsaZoModel(), 800, 600));
		return controller[0];
	}
	
	/** Attend qu'une fenêtre de dialogue dont le titre contient le texte donné soit affichée */
	public static JDialog waitDialog(String title) throws InterruptedException
	{
		// Waits up to 30 s; the title is matched by substring.
		for(int i = 0; i < 300; i++)
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && ((JDialog)w).getTitle().contains(title))
					return (JDialog)w;
			Thread.sleep(100);
		}
		throw new AssertionError("Fenêtre « " + title + " » absente");
	}
	
	/** Répond à une boîte de JOptionPane et renvoie son message */
	public static String answer(JDialog dialog, int option) throws Exception
	{
		// Expects the JOptionPane as the first child of the content pane. Setting its value closes
		// the dialog.
		final JOptionPane pane = (JOptionPane)dialog.getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		return pane.getMessage().toString();
	}
	
	/** Ferme toutes les fenêtres */
	public static void closeAll() throws Exception
	{
		// Disposes every window, hidden ones included, on the EDT.
		SwingUtilities.invokeAndWait(() -> {
			for(Window w : Window.getWindows())
				w.dispose();
		});
	}
}
