package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import controller.TelsaZoController;

import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsazo.TestData;

import view.dialogs.FindDialog;

/**
 * Recherche par la fenêtre Rechercher : Entrée lance FindEngine.find puis Next(), les boutons parcourent les résultats
 */
public class FindEngineTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void findByTitleAndByDirector() throws Exception
	{
		TestData.reset(TestData.films(folder.getRoot(), "alien.avi", "br.avi", "heat.mkv"));
		TestData.infos("TelsaZoData/data/db.myc", "alien.avi", "Alien", "Science fiction", "Ridley Scott", "1979", "1h57min", "4,2/5");
		TestData.infos("TelsaZoData/data/db.myc", "br.avi", "Blade Runner", "Science fiction", "Ridley Scott", "1982", "1h57min", "4,3/5");
		TestData.infos("TelsaZoData/data/db.myc", "heat.mkv", "Heat", "Policier", "Michael Mann", "1995", "2h50min", "4,4/5");
		final TelsaZoController controller = TestData.start();
		final FindDialog[] dialog = new FindDialog[1];
		// Values are copied out of the EDT lambda and checked once invokeAndWait has returned.
		final String[] seen = new String[4];
		SwingUtilities.invokeAndWait(() -> {
			FindDialog d = dialog[0] = new FindDialog(controller);
			// par le titre enregistré (le nom du fichier ne le contient pas)
			d.text.setText("Blade");
			d.text.postActionEvent();
			seen[0] = d.nbResults.getText() + " / " + d.actualResult.getText() + " / " + controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode();
			// par le réalisateur : deux résultats
			for(JCheckBox cb : d.findParams.params.keySet())
				cb.setSelected(d.findParams.params.get(cb).equals("realisateur"));
			// Upper case on purpose: both "Ridley Scott" films must match regardless of case.
			d.text.setText("SCOTT");
			d.text.postActionEvent();
			seen[1] = d.nbResults.getText();
			seen[2] = controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode().toString();
			// On the first of two results there is nothing before; one Next reaches the last.
			assertFalse(d.findPrevious.isEnabled());
			d.findNext.doClick();
			seen[3] = controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode().toString();
			assertFalse(d.findNext.isEnabled());
			d.findPrevious.doClick();
			assertEquals(seen[2], controller.telsaZoView.filmsDisposPan.filmsDispos.getSelectedNode().toString());
			assertEquals("Film : " + seen[2], d.actualResult.getText());
			// rien ne correspond
			d.text.setText("kubrick");
			d.text.postActionEvent();
		});
		assertEquals("1 résultat(s) / Film : br.avi / br.avi", seen[0]);
		assertEquals("2 résultat(s)", seen[1]);
		assertNotEquals(seen[2], seen[3]);
		// The order of the two results is not fixed, so they are compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("alien.avi", "br.avi")), new HashSet<String>(Arrays.asList(seen[2], seen[3])));
		assertEquals("0 résultat(s)", dialog[0].nbResults.getText());
		assertFalse(dialog[0].findNext.isEnabled());
		// With no result, Next is disabled and the current-result label is blank.
		assertTrue(dialog[0].actualResult.getText().trim().isEmpty());
	}
}
