package view.panels;

import controller.TelsaZoController;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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

import view.dialogs.AfficheDialog;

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
	public JButton		bandeAnnonce	= new JButton("Bande-annonce");
	public JPanel		buttons		= new JPanel(new FlowLayout(FlowLayout.LEFT));
	/** Les descriptions des films de la catégorie sélectionnée, à la place de celle d'un film */
	public CategoryPan	categoryPan;
	/** Le fichier de l'affiche montrée, "" s'il n'y en a pas */
	private String		afficheFile	= "";
	
	public DescPan(final TelsaZoController controller)
	{
		super(new CardLayout());
		JPanel film = new JPanel(new BorderLayout());
		JPanel top = new JPanel(new BorderLayout(10, 0));
		top.add(affiche, BorderLayout.WEST);
		top.add(infoPan, BorderLayout.CENTER);
		film.add(top, BorderLayout.NORTH);
		synopsis.setEditable(false);
		synopsis.setLineWrap(true);
		synopsis.setWrapStyleWord(true);
		film.add(new JScrollPane(synopsis), BorderLayout.CENTER);
		properties.setEditable(false);
		properties.setVisible(false);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(properties, BorderLayout.CENTER);
		buttons.add(play);
		buttons.add(bandeAnnonce);
		bottom.add(buttons, BorderLayout.SOUTH);
		film.add(bottom, BorderLayout.SOUTH);
		add(film, "film");
		categoryPan = new CategoryPan(controller);
		add(categoryPan, "categorie");
		// Un clic sur l'affiche l'ouvre en plein écran ou à sa taille
		affiche.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		affiche.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if(!afficheFile.equals(""))
					new AfficheDialog(controller.telsaZoView, afficheFile, controller.configController.getJaquettesFullScreen()).setVisible(true);
			}
		});
		play.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.telsaZoView.filmsDisposPan.filmsDispos.actions.play();
			}
		});
		bandeAnnonce.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				controller.telsaZoView.filmsDisposPan.filmsDispos.actions.trailer();
			}
		});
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
		afficheFile = infos.affiche != null && new File(infos.affiche).exists() ? infos.affiche : "";
		affiche.setIcon(null);
		if(!afficheFile.equals(""))
		{
			// Réduite à 240 pixels de large dans le panneau, le clic la montre en entier
			ImageIcon icon = new ImageIcon(afficheFile);
			affiche.setIcon(icon.getIconWidth() > 240 ? new ImageIcon(icon.getImage().getScaledInstance(240, -1, Image.SCALE_SMOOTH)) : icon);
		}
		play.setEnabled(true);
		bandeAnnonce.setEnabled(!infos.movieLink.equals(""));
		((CardLayout)getLayout()).show(this, "film");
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
	 * Affiche une catégorie : les descriptions de ses films, page par page
	 */
	public void showCategory(DefaultMutableTreeNode node)
	{
		categoryPan.showCategory(node);
		((CardLayout)getLayout()).show(this, "categorie");
	}
	
	public void setPlayerCaption(String caption)
	{
		play.setText("Lire avec " + caption);
	}
}
