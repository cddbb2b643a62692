package view.userControls;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Fenêtre affichée le temps que telsaZo se charge
 */
public class SplashWindow extends JWindow
{
	private static SplashWindow	instance;
	
	private SplashWindow()
	{
		JLabel image = new JLabel(new ImageIcon(getClass().getClassLoader().getResource("splash.png")));
		getContentPane().add(image, BorderLayout.CENTER);
		JLabel text = new JLabel("telsaZo se charge…", SwingConstants.CENTER);
		text.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		getContentPane().add(text, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * @return La fenêtre de chargement, affichée à sa création
	 */
	public static synchronized SplashWindow getInstance()
	{
		if(instance == null)
			instance = new SplashWindow();
		return instance;
	}
	
	/**
	 * Ferme la fenêtre de chargement
	 */
	public void end()
	{
		setVisible(false);
		dispose();
		instance = null;
	}
}
