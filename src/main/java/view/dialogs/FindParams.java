/*
 * Panel of checkboxes choosing which columns a search looks in, laid out three per row with only
 * the title box ticked at start. Each box is mapped to its column name, and any toggle raises the
 * paramsChanged flag so the search code can tell that the criteria changed since its last run.
 */
package view.dialogs;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Les critères de la recherche : chaque case correspond à une colonne de db.myc
 */
public class FindParams extends JPanel
{
	/**
	 * Checkbox to column name; LinkedHashMap keeps the columns in the same order as the boxes on
	 * screen.
	 */
	public LinkedHashMap<JCheckBox, String>	params			= new LinkedHashMap<JCheckBox, String>();
	/** Indique qu'un critère a changé depuis la dernière recherche */
	public boolean							paramsChanged	= false;
	
	public FindParams()
	{
		// Zero rows means rows are added as needed, so the eight boxes fill three rows of three,
		// three and two.
		super(new GridLayout(0, 3));
		setBorder(BorderFactory.createTitledBorder("Rechercher dans"));
		addParam("Titre", "titre", true);
		addParam("Titre original", "titreOriginal", false);
		addParam("Réalisateur", "realisateur", false);
		addParam("Acteurs", "acteurs", false);
		addParam("Genre", "genre", false);
		addParam("Synopsis", "synopsis", false);
		addParam("Année de sortie", "anneeDeSortie", false);
		addParam("Type de public", "publicType", false);
	}
	
	private void addParam(String label, String column, boolean selected)
	{
		JCheckBox cb = new JCheckBox(label, selected);
		cb.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Set on every check or uncheck; nothing in this class clears it.
				paramsChanged = true;
			}
		});
		params.put(cb, column);
		add(cb);
	}
}
