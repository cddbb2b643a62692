package view.menus;

import controller.TelsaZoController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Barre de menus de la fenêtre principale
 */
public class MainMenu extends JMenuBar
{
	public JMenu				fichier;
	public SettingsMenu			settings;
	/** Les éléments qui modifient les données, désactivés en mode lecture seule */
	public ArrayList<JMenuItem>	editItems	= new ArrayList<JMenuItem>();
	
	public MainMenu(final TelsaZoController controller)
	{
		fichier = new JMenu("Fichier");
		JMenuItem actualiser = new JMenuItem("Actualiser");
		actualiser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.refresh();
			}
		});
		fichier.add(actualiser);
		fichier.addSeparator();
		JMenuItem quitter = new JMenuItem("Quitter");
		quitter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.quit();
			}
		});
		fichier.add(quitter);
		add(fichier);
		
		settings = new SettingsMenu(controller);
		add(settings);
	}
	
	/**
	 * Active ou désactive les éléments qui modifient les données
	 * @param readOnly L'état du mode lecture seule
	 */
	public void setReadOnly(boolean readOnly)
	{
		for(JMenuItem item : editItems)
			item.setEnabled(!readOnly);
		settings.setReadOnly(readOnly);
	}
}
