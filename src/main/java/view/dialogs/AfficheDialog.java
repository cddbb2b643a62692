/*
 * Shows a movie poster image file in a modal dialog that closes on a click on the image or on
 * Escape. In full-screen mode the window has no border, covers the owner's screen, and the image
 * is scaled to fit that screen on a black background. Otherwise the image keeps its own size
 * inside a scroll pane, and the window is no larger than the screen.
 */
package view.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Visionneuse de l'affiche d'un film : en plein écran (réduite à l'écran), ou à sa taille.
 * Un clic ou la touche Échap la ferme.
 */
public class AfficheDialog extends JDialog
{
	public JLabel	image	= new JLabel();
	
	public AfficheDialog(Frame owner, String affiche, boolean fullScreen)
	{
		super(owner, "Affiche", true);
		ImageIcon icon = new ImageIcon(affiche);
		image.setHorizontalAlignment(SwingConstants.CENTER);
		// Bounds of the screen the owner window is on, used as the limit in both modes; the owner
		// must not be null, because it is dereferenced here.
		Rectangle screen = owner.getGraphicsConfiguration().getBounds();
		if(fullScreen)
		{
			setUndecorated(true);
			getRootPane().setWindowDecorationStyle(JRootPane.NONE);
			// The smaller of the two axis ratios keeps the aspect ratio and fits the whole image;
			// for a 1920x1080 screen and a 600x900 poster the ratios are 3.2 and 1.2, so 1.2 gives
			// 720x1080, and small images are enlarged as well.
			double ratio = Math.min((double)screen.width / icon.getIconWidth(), (double)screen.height / icon.getIconHeight());
			image.setIcon(new ImageIcon(icon.getImage().getScaledInstance((int)(icon.getIconWidth() * ratio), (int)(icon.getIconHeight() * ratio), Image.SCALE_SMOOTH)));
			image.setOpaque(true);
			image.setBackground(Color.BLACK);
			getContentPane().add(image, BorderLayout.CENTER);
			setBounds(screen);
		}
		else
		{
			image.setIcon(icon);
			getContentPane().add(new JScrollPane(image), BorderLayout.CENTER);
			pack();
			// pack() sizes the window for the full image, then each side is capped at the screen
			// size, and the scroll pane supplies scrollbars for the hidden part.
			setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
			setLocationRelativeTo(owner);
		}
		image.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				dispose();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has the
		// focus.
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
