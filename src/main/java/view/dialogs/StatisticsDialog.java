/*
 * Non-modal window showing the statistics of the video library at the given tree index, as a
 * StatisticsTabbedPane; it is disposed when closed.
 */
package view.dialogs;

import controller.TelsaZoController;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import model.utils.GlobalUtils;

import view.userControls.StatisticsTabbedPane;

/**
 * Fenêtre des statistiques d'une vidéothèque : un camembert par onglet
 */
public class StatisticsDialog extends JDialog
{
	public StatisticsDialog(TelsaZoController controller, int videothequeIndex)
	{
		// The title uses the library's label with removeNbElements applied.
		super(controller.telsaZoView, "Statistiques de « " + GlobalUtils.removeNbElements(controller.treeController.getVideotheque(videothequeIndex).toString()) + " »", false);
		getContentPane().add(new StatisticsTabbedPane(controller, videothequeIndex), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(controller.telsaZoView);
	}
}
