/*
 * Modal list of the files hidden in every video library, letting the user pick files to show
 * again. Two parallel lists remember which library and which file name each row stands for. The
 * Show button groups the selected rows by library, unhides them through the controller in one call
 * per library, then rebuilds the list from the controller's current hidden files.
 */
package view.dialogs;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import model.collections.MyVideotheque;
import model.utils.GlobalUtils;

/**
 * Liste des fichiers cachés (bl.myc) de chaque vidéothèque : les fichiers choisis sont affichés à nouveau
 */
public class HiddenFilmsDialog extends JDialog
{
	/**
	 * Display text of each row; the same index in videotheques and films gives the row's library
	 * and bare file name.
	 */
	public DefaultListModel<String>	model	= new DefaultListModel<String>();
	public JList<String>			list	= new JList<String>(model);
	/** La vidéothèque et le nom de fichier de chaque ligne de la liste */
	private ArrayList<MyVideotheque>	videotheques	= new ArrayList<MyVideotheque>();
	private ArrayList<String>			films			= new ArrayList<String>();
	
	public HiddenFilmsDialog(final TelsaZoController controller)
	{
		// Modal and made visible at the end of the constructor, so creating the dialog blocks
		// until it is closed.
		super(controller.telsaZoView, "Fichiers cachés", true);
		fill(controller);
		JLabel text = new JLabel("Choisissez les fichiers à afficher de nouveau :");
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		getContentPane().add(text, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(list);
		scroll.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		getContentPane().add(scroll, BorderLayout.CENTER);
		JButton show = new JButton("Afficher");
		show.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// One pass per library, collecting the selected rows that belong to it; the ==
				// test compares library objects by identity, the same objects stored by fill.
				for(int i = 0; i < controller.treeController.getNbVideotheque(); i++)
				{
					ArrayList<String> chosen = new ArrayList<String>();
					for(int index : list.getSelectedIndices())
						if(videotheques.get(index) == controller.treeController.getVideotheque(i))
							chosen.add(films.get(index));
					// Libraries with no selected row are skipped, so setHidden is only called with
					// a non-empty list.
					if(!chosen.isEmpty())
						controller.setHidden(controller.treeController.getVideotheque(i), chosen, false);
				}
				// Rebuild the rows so the files just unhidden disappear and the three lists stay
				// aligned.
				fill(controller);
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
		setSize(400, 300);
		setLocationRelativeTo(controller.telsaZoView);
		setVisible(true);
	}
	
	/**
	 * Remplit la liste avec les fichiers cachés ; ceux d'une vidéothèque importée sont suivis de son nom
	 */
	private void fill(TelsaZoController controller)
	{
		// The three lists are cleared together so their indices keep matching row for row.
		model.clear();
		videotheques.clear();
		films.clear();
		for(int i = 0; i < controller.treeController.getNbVideotheque(); i++)
		{
			MyVideotheque v = controller.treeController.getVideotheque(i);
			for(String film : controller.getHiddenFilms(v))
			{
				videotheques.add(v);
				films.add(film);
				// The first library (index 0) shows bare file names; the others add their name in
				// brackets, with removeNbElements applied to the library's label.
				model.addElement(i == 0 ? film : film + " [" + GlobalUtils.removeNbElements(v.toString()) + "]");
			}
		}
	}
}
