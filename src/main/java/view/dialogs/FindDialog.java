/*
 * Non-modal search window over the video libraries, backed by its own SQL connection that stays
 * open while the dialog lives. Pressing Enter in the text field starts a new search with the
 * lower-cased text and moves to the first hit; the Next and Previous buttons then step through the
 * results held by the FindEngine. The engine reports back through setNbResults and
 * setActualResult, and the connection is closed when the window is closed.
 */
package view.dialogs;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.FindEngine;
import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;

/**
 * Fenêtre de recherche d'un film dans les vidéothèques
 */
public class FindDialog extends JDialog
{
	public JTextField	text			= new JTextField(25);
	public FindParams	findParams		= new FindParams();
	public JButton		findNext		= new JButton("Suivant");
	public JButton		findPrevious	= new JButton("Précédent");
	public JLabel		nbResults		= new JLabel(" ");
	public JLabel		actualResult	= new JLabel(" ");
	private FindEngine	engine;
	
	public FindDialog(TelsaZoController controller)
	{
		super(controller.telsaZoView, "Rechercher", false);
		// A separate parser is built from the first entry of the model's parser databases, and its
		// connection is shared by the engine and the close listener below.
		final ParserDatabaseSQL db = new ParserDatabaseSQL(controller.telsaZoModel.parserDatabase.get(0));
		final SQLTools tools = db.connect();
		engine = new FindEngine(controller, this, db, tools);
		
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Rechercher : "));
		top.add(text);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(findParams, BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		JPanel results = new JPanel(new FlowLayout(FlowLayout.LEFT));
		results.add(nbResults);
		results.add(actualResult);
		bottom.add(results, BorderLayout.NORTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(findPrevious);
		buttons.add(findNext);
		bottom.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		findNext.setEnabled(false);
		findPrevious.setEnabled(false);
		
		text.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each Enter recomputes the result set from the current text, then Next moves to
				// the first result so something is shown at once.
				engine.find(text.getText().toLowerCase());
				engine.Next();
			}
		});
		findNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				engine.Next();
			}
		});
		findPrevious.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				engine.Previous();
			}
		});
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				// Releases the connection opened in the constructor; this only runs because
				// DISPOSE_ON_CLOSE makes closing the window actually dispose it.
				db.close(tools);
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(controller.telsaZoView);
	}
	
	/**
	 * An empty result shows a single space, not an empty string, so the label keeps its height and
	 * the layout does not jump.
	 */
	public void setActualResult(String result)
	{
		actualResult.setText(result.equals("") ? " " : "Film : " + result);
	}
	
	public void setNbResults(int nb)
	{
		nbResults.setText(nb + " résultat(s)");
		// Zero results disable both navigation buttons; a nonzero count does not enable them here.
		if(nb == 0)
		{
			findNext.setEnabled(false);
			findPrevious.setEnabled(false);
		}
	}
}
