/*
 * Holds only the film tree, placed in the centre of a BorderLayout so it fills the whole panel.
 */
package view.panels;

import controller.TelsaZoController;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panneau des films disponibles : l'arbre des vidéothèques
 */
public class FilmsDisposPan extends JPanel
{
	public FilmsDispos	filmsDispos;
	
	public FilmsDisposPan(TelsaZoController controller)
	{
		super(new BorderLayout());
		filmsDispos = new FilmsDispos(controller);
		add(filmsDispos, BorderLayout.CENTER);
	}
}
