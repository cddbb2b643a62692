/*
 * Non-modal window that suggests one movie from the not-yet-seen category. The constructor only
 * builds it; propose() sets the movie and its text, and the caller shows the window. The "see
 * details" button selects that movie in the main view under the not-seen node, then closes.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.collections.InfoArchitecture;

/**
 * Fenêtre de proposition d'un film pas encore vu
 */
public class ProposalDialog extends JDialog
{
	public JLabel				text	= new JLabel();
	/**
	 * File name from the last propose() call, read by the show button.
	 */
	private String				film;
	
	public ProposalDialog(final TelsaZoController controller)
	{
		super(controller.telsaZoView, "Proposition de film", false);
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(text, BorderLayout.CENTER);
		JButton show = new JButton("Voir la fiche");
		show.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Uses the film set by propose(); the node looked up is in the nonVus category of
				// the model's library.
				controller.telsaZoView.selectNode(controller.telsaZoModel.myVideotheque.nonVus, film, false);
				dispose();
			}
		});
		JButton close = new JButton("Fermer");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(show);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}
	
	/**
	 * Propose un film
	 * @param film Le nom du fichier du film
	 * @param infos Ses informations (vides s'il n'en a pas)
	 */
	public void propose(String film, InfoArchitecture infos)
	{
		this.film = film;
		// The file name stands in for the title when there is no info or the title is empty; the
		// director line is left out under the same conditions.
		String titre = infos == null || infos.titre.equals("") ? film : infos.titre;
		text.setText("<html>Pourquoi ne pas regarder ce soir :<br><br><b>" + titre + "</b>"
				+ (infos == null || infos.realisateur.equals("") ? "" : "<br>de " + infos.realisateur) + "</html>");
		// Resized after each proposal because the text length changes from one movie to the next.
		pack();
	}
}
