/*
 * Shows a modal welcome dialog, centred on the main window, that lets the user pick one folder of
 * films. All the work happens in the constructor: it builds the text and buttons, wires their
 * listeners, then packs and shows itself. Because the dialog is modal, the constructor does not
 * return until the dialog is disposed. Approving a folder stores its absolute path as the mapped
 * directories, refreshes the library and closes the dialog. Cancelling the chooser leaves the
 * welcome dialog open.
 */
package view.dialogs;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Fenêtre de bienvenue du premier lancement : choix du dossier des films
 */
public class WelcomeDialog extends JDialog
{
	public JButton	choose	= new JButton("Choisir le dossier de mes films…");
	public JButton	close	= new JButton("Fermer");
	
	public WelcomeDialog(final TelsaZoController controller)
	{
		super(controller.telsaZoView, "Bienvenue dans telsaZo", true);
		JLabel text = new JLabel("<html><h2>Bienvenue dans telsaZo !</h2>"
				+ "telsaZo gère votre vidéothèque : il parcourt vos dossiers de films,<br>"
				+ "recherche leurs informations sur internet et les classe par catégories.<br><br>"
				+ "Pour commencer, choisissez le dossier qui contient vos films.<br>"
				+ "Vous pourrez en ajouter d'autres dans les paramètres.</html>");
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(text, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(choose);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		choose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setDialogTitle("Dossier de mes films");
				if(chooser.showOpenDialog(WelcomeDialog.this) == JFileChooser.APPROVE_OPTION)
				{
					// The path is stored before refresh is called, so the refresh runs with the
					// new folder setting already in place.
					controller.configController.setMappedDirs(chooser.getSelectedFile().getAbsolutePath());
					controller.refresh();
					dispose();
				}
			}
		});
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		// Pack must come before centring, because setLocationRelativeTo uses the current size.
		// Showing comes last because the modal setVisible blocks until dispose.
		pack();
		setLocationRelativeTo(controller.telsaZoView);
		setVisible(true);
	}
}
