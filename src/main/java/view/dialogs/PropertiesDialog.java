/*
 * Modal editor for one movie's five property texts: video, audio, language, subtitles and other.
 * It loads the stored properties from the controller, falling back to an empty
 * PropertiesArchitecture when none exist. Save writes a fresh object built from the five fields
 * back through the controller; Cancel closes without writing.
 */
package view.dialogs;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.collections.MyVideotheque;
import model.collections.PropertiesArchitecture;

/**
 * Modification des propriétés d'un film (vidéo, audio, langue, sous-titres, commentaires), enregistrées dans props.myc
 */
public class PropertiesDialog extends JDialog
{
	public JTextField	video		= new JTextField(25);
	public JTextField	audio		= new JTextField(25);
	public JTextField	langue		= new JTextField(25);
	public JTextField	sousTitres	= new JTextField(25);
	public JTextField	other		= new JTextField(25);
	
	public PropertiesDialog(final TelsaZoController controller, final MyVideotheque v, final String film)
	{
		super(controller.telsaZoView, "Propriétés de « " + film + " »", true);
		PropertiesArchitecture props = controller.getPropertiesOf(v, film);
		// A movie with no stored properties starts from a new default object, so the setText calls
		// below never read fields of null.
		if(props == null)
			props = new PropertiesArchitecture();
		video.setText(props.video);
		audio.setText(props.audio);
		langue.setText(props.langue);
		sousTitres.setText(props.sousTitres);
		other.setText(props.other);
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// labels and texts are parallel arrays in the same order, so row i pairs each caption with
		// its field.
		String[] labels = {PropertiesArchitecture.sVideo, PropertiesArchitecture.sAudio, PropertiesArchitecture.sLangue,
				PropertiesArchitecture.sSousTitres, PropertiesArchitecture.sOther};
		JTextField[] texts = {video, audio, langue, sousTitres, other};
		for(int i = 0; i < texts.length; i++)
		{
			fields.add(new JLabel(labels[i]));
			fields.add(texts[i]);
		}
		getContentPane().add(fields, BorderLayout.CENTER);
		JButton ok = new JButton("Enregistrer");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new object is filled from the five fields, so every saved value is what the
				// user sees, including fields left empty.
				PropertiesArchitecture props = new PropertiesArchitecture();
				props.video = video.getText();
				props.audio = audio.getText();
				props.langue = langue.getText();
				props.sousTitres = sousTitres.getText();
				props.other = other.getText();
				controller.setPropertiesOf(v, film, props);
				dispose();
			}
		});
		JButton cancel = new JButton("Annuler");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in any field triggers the save button.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(controller.telsaZoView);
		// Being modal, the constructor blocks here until the dialog is disposed.
		setVisible(true);
	}
}
