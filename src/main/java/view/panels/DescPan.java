package view.panels;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.InfoArchitecture;
import model.collections.PropertiesArchitecture;
import model.utils.GlobalUtils;

/**
 * Panneau de description : l'affiche, les informations, le synopsis et les propriétés du film sélectionné,
 * ou les films de la catégorie sélectionnée
 */
public class DescPan extends JPanel
{
	private InfoPan		infoPan		= new InfoPan();
	public JLabel		affiche		= new JLabel();
	public JTextArea	synopsis	= new JTextArea();
	public JTextArea	properties	= new JTextArea();
	public JButton		play		= new JButton();
	public JPanel		buttons		= new JPanel(new FlowLayout(FlowLayout.LEFT));
	
	public DescPan(TelsaZoController controller)
	{
		super(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout(10, 0));
		top.add(affiche, BorderLayout.WEST);
		top.add(infoPan, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		synopsis.setEditable(false);
		synopsis.setLineWrap(true);
		synopsis.setWrapStyleWord(true);
		add(new JScrollPane(synopsis), BorderLayout.CENTER);
		properties.setEditable(false);
		properties.setVisible(false);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(properties, BorderLayout.CENTER);
		buttons.add(play);
		bottom.add(buttons, BorderLayout.SOUTH);
		add(bottom, BorderLayout.SOUTH);
		String player = controller.configController.getDefaultPlayerString();
		setPlayerCaption(player == null ? "l'explorateur" : player);
	}
	
	public InfoPan getInfoPan()
	{
		return infoPan;
	}
	
	/**
	 * Affiche le synopsis et l'affiche du film (vides pour un film sans informations)
	 */
	public void setInfos(InfoArchitecture infos)
	{
		synopsis.setText(infos.synopsis);
		synopsis.setCaretPosition(0);
		affiche.setIcon(infos.affiche != null && new File(infos.affiche).exists() ? new ImageIcon(infos.affiche) : null);
		play.setEnabled(true);
	}
	
	/**
	 * Affiche les propriétés du film, ou les cache si elles sont nulles
	 */
	public void setProperties(PropertiesArchitecture props)
	{
		properties.setVisible(props != null);
		if(props != null)
			properties.setText(PropertiesArchitecture.sVideo + props.video + "\n" + PropertiesArchitecture.sAudio + props.audio + "\n"
					+ PropertiesArchitecture.sLangue + props.langue + "\n" + PropertiesArchitecture.sSousTitres + props.sousTitres + "\n"
					+ PropertiesArchitecture.sOther + props.other);
		revalidate();
	}
	
	/**
	 * Affiche une catégorie : son nom et ses éléments
	 */
	public void showCategory(DefaultMutableTreeNode node)
	{
		infoPan.clear();
		infoPan.setTitre(GlobalUtils.removeNbElements(node.toString()));
		affiche.setIcon(null);
		String text = "";
		for(String child : GlobalUtils.treeNodeToStrings(node))
			text += child + "\n";
		synopsis.setText(text);
		setProperties(null);
		play.setEnabled(false);
	}
	
	public void setPlayerCaption(String caption)
	{
		play.setText("Lire avec " + caption);
	}
}
