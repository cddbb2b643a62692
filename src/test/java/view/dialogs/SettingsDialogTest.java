package view.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import controller.ConfigurationController;
import controller.TelsaZoController;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.TelsaZoModel;
import model.collections.RenamePatternKeys;
import model.utils.GlobalUtils;

import telsazo.TestData;

/**
 * Fenêtre des préférences : les réglages enregistrés par "OK" prennent effet et sont relus au lancement suivant
 */
public class SettingsDialogTest
{
	@Rule
	public TemporaryFolder	folder	= new TemporaryFolder();
	
	/**
	 * save sets the proxy as system properties; they are cleared so other tests do not go through
	 * localhost:8123.
	 */
	@After
	public void clearProxy()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
	
	@Test
	public void settingsAreSavedAndReadAgain() throws Exception
	{
		// With ".avi;.txt" as extensions, Brazil.mkv is left out and Notes.txt counts as a film.
		final File films = TestData.films(folder.newFolder("films"), "Alien.avi", "Brazil.mkv", "Notes.txt");
		final File ancien = folder.newFile("ancien.sh");
		final File lecteur = folder.newFile("lecteur.sh");
		// No folder at start; the films folder only comes from the dialog.
		TestData.reset(null);
		final TelsaZoController controller = TestData.start();
		SwingUtilities.invokeAndWait(() -> {
			SettingsDialog dialog = new SettingsDialog(controller);
			dialog.mappedDirs.addElement(films.getAbsolutePath());
			dialog.extensions.setText(".avi;.txt");
			dialog.keywordsDeleted.setText("dvdrip;xvid");
			dialog.proxyAdd.setText("localhost");
			dialog.proxyPort.setText("8123");
			// Ancien goes first, so removing it shifts Lecteur from index 1 to 0.
			dialog.addPlayer("Ancien", ancien.getAbsolutePath());
			dialog.addPlayer("Lecteur", lecteur.getAbsolutePath());
			dialog.defaultPlayer.setSelectedItem("Lecteur");
			dialog.searchBase.setSelectedIndex(2);
			dialog.printNbElements.setSelected(true);
			dialog.paginatedView.setSelected(true);
			dialog.resultsPerPage.setValue(25);
			dialog.renamePattern.setText(RenamePatternKeys.ANNEE + " - " + RenamePatternKeys.TITRE);
			// Saved before the removal; the default must still be Lecteur afterwards.
			dialog.save();
			// Le lecteur par défaut suit le retrait d'un lecteur placé avant lui
			dialog.removePlayer(0);
		});
		// L'arbre a été rescanné, ses libellés portent leur nombre de films, le bouton nomme le lecteur
		TelsaZoModel model = controller.telsaZoModel;
		assertEquals(Arrays.asList("Alien.avi", "Notes.txt"), GlobalUtils.treeNodeToStrings(model.myVideotheque.tous));
		// With element counts shown, the node label carries its 2 films.
		assertTrue(model.myVideotheque.tous.toString().contains("2"));
		assertEquals("Lire avec Lecteur", controller.telsaZoView.descPan.play.getText());
		assertEquals("localhost", System.getProperty("http.proxyHost"));
		
		// A new model reads the saved file again rather than the state in memory.
		ConfigurationController again = new ConfigurationController(new TelsaZoModel());
		assertEquals(films.getAbsolutePath(), again.getMappedDirsString());
		assertEquals(".avi;.txt", again.getExtensions());
		assertEquals(Arrays.asList("dvdrip", "xvid"), again.getKeywordsDeleted());
		assertEquals("localhost", again.getProxyAdd());
		assertEquals("8123", again.getProxyPort());
		assertEquals("Lecteur", again.getDefaultPlayerString());
		assertEquals(lecteur.getAbsolutePath(), again.getDefaultPlayerCommand());
		assertEquals(2, again.getDefaultSearchBase());
		assertTrue(again.getPrintNbElements());
		assertTrue(again.getPaginatedView());
		assertEquals(25, again.getResultsPerPage());
		// The keys are stored in their written form.
		assertEquals("%anneeDeSortie% - %titre%", again.getRenamePattern());
		again.close();
	}
}
