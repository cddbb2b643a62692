/*
 * Modal window listing the new features of the current version in read-only HTML, closed by OK.
 * Its height follows the given height, and the constructor shows the window and blocks until it is
 * closed.
 */
package view.dialogs;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Fenêtre des nouveautés, montrée quand les données viennent d'une version antérieure
 */
public class VersionDialog extends JDialog
{
	public VersionDialog(TelsaZoController controller, int height)
	{
		super(controller.telsaZoView, "Nouveautés de telsaZo " + controller.telsaZoModel.version, true);
		// The version number from the model appears both in the window title and in the heading.
		JEditorPane news = new JEditorPane("text/html", "<html><h2>Nouveautés de la version " + controller.telsaZoModel.version + "</h2><ul>"
				+ "<li>Les données sont désormais enregistrées dans des bases SQLite, plus rapides.</li>"
				+ "<li>Mode lecture seule protégé par un mot de passe.</li>"
				+ "<li>Recherche automatique des informations et des nouvelles versions.</li>"
				+ "<li>Affichage paginé des descriptions et renommage des fichiers selon un modèle.</li>"
				+ "</ul></html>");
		news.setEditable(false);
		getContentPane().add(new JScrollPane(news), BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Half the given height, kept between 250 and 400: 1000 gives 400, 600 gives 300 and 300
		// gives 250.
		setSize(500, Math.min(Math.max(height / 2, 250), 400));
		setLocationRelativeTo(controller.telsaZoView);
		// Modal, so this call returns only after OK or the window is closed.
		setVisible(true);
	}
}
