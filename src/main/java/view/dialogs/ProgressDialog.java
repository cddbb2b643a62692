package view.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Fenêtre d'attente pendant une opération longue (décompression d'une vidéothèque)
 */
public class ProgressDialog extends JDialog
{
	public ProgressDialog(Frame owner, String message)
	{
		super(owner, "Veuillez patienter", false);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(label, BorderLayout.CENTER);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(bar, BorderLayout.SOUTH);
		// Fermée par l'opération une fois terminée, pas par l'utilisateur
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}
}
