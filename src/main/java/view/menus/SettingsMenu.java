package view.menus;

import controller.TelsaZoController;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import view.dialogs.SettingsDialog;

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
		JMenuItem preferences = new JMenuItem("Préférences…");
		preferences.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new SettingsDialog(controller).setVisible(true);
			}
		});
		add(preferences);
		editItems.add(preferences);
		addSeparator();
		readOnly = new JCheckBoxMenuItem("Lecture seule");
		readOnly.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeReadOnly(controller);
			}
		});
		add(readOnly);
	}
	
	/**
	 * Demande le mot de passe du mode lecture seule (deux fois pour l'activer)
	 * et change le mode s'il est accepté, sinon le dit et laisse le mode tel qu'il était
	 */
	private void changeReadOnly(TelsaZoController controller)
	{
		boolean on = readOnly.isSelected();
		JPasswordField password = new JPasswordField(15);
		JPasswordField confirmation = new JPasswordField(15);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel("Mot de passe :"));
		panel.add(password);
		if(on)
		{
			panel.add(new JLabel("Confirmez le mot de passe :"));
			panel.add(confirmation);
		}
		int reponse = JOptionPane.showConfirmDialog(controller.telsaZoView, panel,
				on ? "Activer le mode lecture seule" : "Désactiver le mode lecture seule", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if(reponse != JOptionPane.OK_OPTION)
			controller.setReadOnlyMenu();
		else if(!controller.setReadOnly(on, new String(password.getPassword()), new String(confirmation.getPassword())))
			JOptionPane.showMessageDialog(controller.telsaZoView,
					on ? "Les deux mots de passe ne correspondent pas : le mode lecture seule n'est pas activé."
							: "Mot de passe incorrect : le mode lecture seule reste activé.",
					"Lecture seule", JOptionPane.ERROR_MESSAGE);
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
