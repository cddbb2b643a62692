package view.userControls;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import model.collections.Click;

import telsazo.listeners.ClickListener;

/**
 * Icône de telsaZo dans la zone de notification : un simple clic affiche ou cache la fenêtre principale,
 * un double clic la met au premier plan
 */
public class Systray extends MouseAdapter implements ClickListener
{
	private Frame	frame;
	private Click	click	= new Click();
	
	public Systray(Frame frame)
	{
		this.frame = frame;
		click.addClickListener(this);
	}
	
	/**
	 * Ajoute l'icône à la zone de notification, si le système en a une
	 * @param frame La fenêtre principale
	 */
	public static void install(Frame frame)
	{
		if(!SystemTray.isSupported())
			return;
		try
		{
			TrayIcon icon = new TrayIcon(ImageIO.read(Systray.class.getClassLoader().getResource("tray.png")), "telsaZo");
			icon.setImageAutoSize(true);
			icon.addMouseListener(new Systray(frame));
			SystemTray.getSystemTray().add(icon);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if(e.getButton() == MouseEvent.BUTTON1)
			click.clicked(e);
	}
	
	/**
	 * Appelé par Click une fois le clic terminé : simple ou double selon le nombre de clics comptés
	 */
	@Override
	public void clickEnded(MouseEvent e)
	{
		final boolean doubleClick = click.getClickCount() == 2;
		click.reinitialize();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				boolean shown = frame.isVisible() && (frame.getExtendedState() & Frame.ICONIFIED) == 0;
				if(!doubleClick && shown)
				{
					frame.setVisible(false);
					return;
				}
				frame.setVisible(true);
				frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
				frame.toFront();
			}
		});
	}
}
