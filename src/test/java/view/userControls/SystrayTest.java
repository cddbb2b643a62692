package view.userControls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Clics sur l'icône de la zone de notification, décidés par Click : un simple clic affiche ou cache la fenêtre,
 * un double clic la montre sans jamais la cacher
 */
public class SystrayTest
{
	@Test
	public void singleClickTogglesDoubleClickShows() throws Exception
	{
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		Systray tray = new Systray(frame);

		click(tray, frame, 1);
		assertFalse(frame.isVisible());
		click(tray, frame, 1);
		assertTrue(frame.isVisible());
		click(tray, frame, 2);
		assertTrue(frame.isVisible());
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		click(tray, frame, 2);
		assertTrue(frame.isVisible());
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Un ou deux clics rapprochés au même endroit, puis l'attente de la décision de Click */
	private static void click(Systray tray, JFrame frame, int count) throws Exception
	{
		for(int i = 1; i <= count; i++)
			tray.mouseClicked(new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, i, false, MouseEvent.BUTTON1));
		Thread.sleep(600);
		SwingUtilities.invokeAndWait(() -> {});
	}
}
