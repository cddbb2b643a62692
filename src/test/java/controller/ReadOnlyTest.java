/*
 * Calls controller.setReadOnly both ways, each time with a wrong password first, and checks its
 * return value, the editing items of the menus and right-click menu, the read-only check box, and
 * the setting reread by a fresh ConfigurationController. Each call depends on the state the
 * previous one left.
 */
package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import model.TelsaZoModel;

import telsazo.TestData;

/**
 * Mode lecture seule : activé avec deux mots de passe identiques, désactivé avec le bon mot de passe seulement
 */
public class ReadOnlyTest
{
	@Test
	public void readOnlyBothWaysWithWrongPasswords() throws Exception
	{
		TestData.reset(null);
		final TelsaZoController controller = TestData.start();
		// The four results are written inside event-thread lambdas and asserted afterwards on the
		// test thread.
		final boolean[] accepted = new boolean[4];
		SwingUtilities.invokeAndWait(() -> {
			// A confirmation that differs only in case is refused and everything stays editable.
			accepted[0] = controller.setReadOnly(true, "secret", "secreT");
			assertEditable(controller, true);
			accepted[1] = controller.setReadOnly(true, "secret", "secret");
			assertEditable(controller, false);
		});
		assertFalse(accepted[0]);
		assertTrue(accepted[1]);
		assertTrue(readOnlySaved());
		
		SwingUtilities.invokeAndWait(() -> {
			// Leaving read-only needs just the saved password, so the confirmation is null.
			accepted[2] = controller.setReadOnly(false, "faux", null);
			assertEditable(controller, false);
			accepted[3] = controller.setReadOnly(false, "secret", null);
			assertEditable(controller, true);
		});
		assertFalse(accepted[2]);
		assertTrue(accepted[3]);
		assertFalse(readOnlySaved());
	}
	
	/** Les éléments d'édition des menus et du clic droit sont actifs, la case « Lecture seule » décochée */
	private static void assertEditable(TelsaZoController controller, boolean editable)
	{
		// A new list is built so addAll does not modify the view's own editItems list.
		ArrayList<JMenuItem> items = new ArrayList<JMenuItem>(controller.telsaZoView.menu.editItems);
		items.addAll(controller.telsaZoView.menu.settings.editItems);
		items.addAll(controller.telsaZoView.filmsDisposPan.filmsDispos.editItems);
		// Guards against an empty list, which would let the loop pass without checking anything.
		assertFalse(items.isEmpty());
		for(JMenuItem item : items)
			assertEquals(item.getText(), editable, item.isEnabled());
		assertEquals(!editable, controller.telsaZoView.menu.settings.readOnly.isSelected());
	}
	
	/** L'état relu au lancement suivant */
	private static boolean readOnlySaved()
	{
		// A new ConfigurationController reads the saved state as the next launch would, and is
		// closed once read.
		ConfigurationController config = new ConfigurationController(new TelsaZoModel());
		boolean retour = config.getReadOnly();
		config.close();
		return retour;
	}
}
