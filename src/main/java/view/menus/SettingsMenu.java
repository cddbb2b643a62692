package view.menus;

import controller.TelsaZoController;

import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu des paramètres
 */
public class SettingsMenu extends JMenu
{
	public JCheckBoxMenuItem	readOnly;
	/** Les éléments qui modifient les paramètres, désactivés en mode lecture seule */
	public ArrayList<JMenuItem>	editItems	= new ArrayList<JMenuItem>();
	
	public SettingsMenu(final TelsaZoController controller)
	{
		super("Paramètres");
		readOnly = new JCheckBoxMenuItem("Lecture seule");
		add(readOnly);
	}
	
	/**
	 * Active ou désactive les éléments qui modifient les paramètres
	 * @param readOnly L'état du mode lecture seule
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly.setSelected(readOnly);
		for(JMenuItem item : editItems)
			item.setEnabled(!readOnly);
	}
}
