package telsazo;

import controller.TelsaZoController;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import model.TelsaZoModel;
import model.sqlParsers.ParserConfigSQL;
import model.sqlParsers.SQLTools;
import model.utils.FileUtils;
import model.utils.TCPopupEventQueue;
import model.utils.XmlToSqlConverter;

import view.dialogs.ProposalDialog;
import view.dialogs.VersionDialog;
import view.dialogs.WelcomeDialog;
import view.userControls.SplashWindow;

/**
 * Cette classe est la classe exécutable de telsaZo
 */
public class Launcher {
	/**
	 * Point d'entrée de telsaZo
	 */
	public static void main(String[] args){
		//Remplace la file d'événements système
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new TCPopupEventQueue());
		//Active la décoration du look and feel sur toutes les JFrame et JDialog de l'application
		JFrame.setDefaultLookAndFeelDecorated(true);
		// These flags must be set before any frame or dialog is created to take effect.
		JDialog.setDefaultLookAndFeelDecorated(true);
		//A l'ouverture de telsaZo, la "Splash Window" s'affiche, le temps que les différents composants s'initialisent
		final SplashWindow splash = SplashWindow.getInstance();
		//Le lancement se fait dans l'Event Dispatch Thread, en commençant par l'application du L&F.
		//Comme ça, dès l'affichage de l'application, le bon look and feel sera directement appliqué.
		SwingUtilities.invokeLater(new Runnable(){
			// The whole startup runs on the Event Dispatch Thread, so dialogs below block it until
			// answered.
			public void run() {
				//Applique le L&F
				try{UIManager.setLookAndFeel("org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel");}
				catch(Exception e){e.printStackTrace();}
				//Récupération de la résolution de l'écran
				Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
				// Once quit is set, every later stage is skipped and the splash is already
				// disposed.
				boolean quit = false;
				boolean welcome = false;
				// Computed before any setup step runs, so it is true only when cfg.myc did not
				// exist at launch.
				if(!new File("TelsaZoData/data/cfg.myc").exists()){
					welcome = true;
				}
				FileUtils.createTelsaZoArborescence();
				//Une erreur de connexion indique des données d'une version antérieure à la 1.9
				ParserConfigSQL testCompatibility = new ParserConfigSQL("TelsaZoData/data/cfg.myc", false);
				if(testCompatibility.connectionError){
					int reponse = JOptionPane.showConfirmDialog(splash,
							"Les données enregistrées ont été écrites avec une version de telsaZo antérieure à la version 1.9.\n"
									+"Pour pouvoir continuer à utiliser vos données précédemment enregistrées, telsaZo doit procéder\n"
									+"à une conversion de ces dernières.\n\n"
									+"Cliquez sur \"Oui\" si vous souhaitez faire cette conversion, ou sur \"Non\" pour fermer telsaZo\n"
									+"sans avoir effectué la conversion."
							,"Une conversion des données est requise",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
					// Only an explicit "No" quits. Closing the dialog returns CLOSED_OPTION and
					// still leads to conversion.
					if(reponse==JOptionPane.NO_OPTION){
						quit = true;
						splash.dispose();
					}else{
						JOptionPane.showMessageDialog(splash,
								"Cette opération peut durer jusqu'à quelques minutes, mais n'aura lieu qu'une seule fois, \n"
										+"pour le passage à la version 1.9. Merci de votre patience et de votre compréhension !",
								"Avertissement",JOptionPane.WARNING_MESSAGE);
						//Renommer les fichiers .myc en .old
						new File("TelsaZoData/data/db.myc").renameTo(new File("TelsaZoData/data/db.myc.old"));
						// Every old file is moved aside to .old first, so each converter reads it
						// there and writes the new file under the original name.
						new File("TelsaZoData/data/cfg.myc").renameTo(new File("TelsaZoData/data/cfg.myc.old"));
						new File("TelsaZoData/data/props.myc").renameTo(new File("TelsaZoData/data/props.myc.old"));
						new File("TelsaZoData/data/bl.myc").renameTo(new File("TelsaZoData/data/bl.myc.old"));
						new File("TelsaZoData/data/sns.myc").renameTo(new File("TelsaZoData/data/sns.myc.old"));
						new File("TelsaZoData/data/fav.myc").renameTo(new File("TelsaZoData/data/fav.myc.old"));
						new File("TelsaZoData/data/av.myc").renameTo(new File("TelsaZoData/data/av.myc.old"));
						new File("TelsaZoData/data/all.myc").renameTo(new File("TelsaZoData/data/all.myc.old"));
						//Fournir les vieux fichiers au convertisseur
						int db = XmlToSqlConverter.convertDb("TelsaZoData/data/db.myc.old","TelsaZoData/data/db.myc");
						XmlToSqlConverter.convertConfig("TelsaZoData/data/cfg.myc.old","TelsaZoData/data/cfg.myc");
						int props = XmlToSqlConverter.convertProperties("TelsaZoData/data/props.myc.old","TelsaZoData/data/props.myc");
						int bl = XmlToSqlConverter.convertBase("TelsaZoData/data/bl.myc.old","TelsaZoData/data/bl.myc");
						int sns = XmlToSqlConverter.convertBase("TelsaZoData/data/sns.myc.old","TelsaZoData/data/sns.myc");
						int fav = XmlToSqlConverter.convertBase("TelsaZoData/data/fav.myc.old","TelsaZoData/data/fav.myc");
						int av = XmlToSqlConverter.convertBase("TelsaZoData/data/av.myc.old","TelsaZoData/data/av.myc");
						JOptionPane.showMessageDialog(splash,
								"La conversion est terminée.\n\n"
										+"Informations : "+db+" fiches de films ont été converties.\n"
										+"Propriétés : Les propriétés de "+props+" films ont été converties.\n"
										+"Fichiers cachés : "+bl+" fichers cachés ont été convertis.\n"
										+"Films vus : "+sns+" films ont été marqués comme vus.\n"
										+"Fichiers favoris : "+fav+" films ont été marqués comme favoris.\n"
										+"Fichiers à voir : "+av+" films ont été marqués comme films à voir.\n"
								,"Conversion terminée", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				if(!quit){
					//Vérifie que les données sont accessibles (échec possible si le chemin comporte des accents)
					ParserConfigSQL testAccents = new ParserConfigSQL("TelsaZoData/data/cfg.myc", false);
					if(testAccents.connectionError){
						JOptionPane.showMessageDialog(splash,
								"Un problème est survenu lors de l'initialisation de telsaZo.\n\n"
										+"Veuillez vérifier que les dossiers dans lesquels se trouvent telsaZo ne comportent pas \n"
										+"d'accents ni de caractères spéciaux, puis réessayez.\n\n"
										+"Si ce message réapparaît alors que le chemin complet de telsaZo ne comporte pas d'accents, \n"
										+"vous pouvez envoyer un mail à : bug@videotheque.example"
								,"Erreur lors de l'initialisation", JOptionPane.ERROR_MESSAGE);
						quit = true;
						splash.dispose();
					}
				}
				if(!quit){
					//Création du controlleur 
					TelsaZoController telsaZo = new TelsaZoController(new TelsaZoModel(), (int)(resolution.width*0.75), (int)(resolution.height*0.75));
					//Fermeture de la splash window
					splash.end();
					//Application du L&F choisi par l'utilisateur
					telsaZo.changeLookAndFeel(telsaZo.configController.getLaf());
					//Affichage concrêt de la fenêtre
					telsaZo.display();
					//Vérification de la nouvelle version si l'on est connecté à internet et si l'utilisateur le souhaite
					if(telsaZo.configController.getAutomaticUpdateSearch() && telsaZo.isOnline()){
						// Runs only when automatic search is enabled and a connection is
						// available.
						telsaZo.checkNewVersion();
					}
					//Affichage de la fenêtre de bienvenue si nécessaire
					if(welcome){
						new WelcomeDialog(telsaZo);
					}
					//Détection des changements de version pour aviser les utilisateurs des nouveautés
					int dbVersion = telsaZo.convertVersionName(telsaZo.configController.getVersion(),telsaZo.telsaZoModel.version);
					// Both calls take the same two names in swapped order, and their results are
					// compared. A running version newer than the stored one shows the dialog once,
					// then the stored version is updated.
					int myVersion = telsaZo.convertVersionName(telsaZo.telsaZoModel.version,telsaZo.configController.getVersion());
					ParserConfigSQL cfg = new ParserConfigSQL(telsaZo.telsaZoModel.parserConfig.get(0));
					// This connection stays open until the read-only state has been applied below.
					SQLTools tools = cfg.connect();
					if(myVersion>dbVersion){
						new VersionDialog(telsaZo, cfg.getPreferredSize(tools).height);
						telsaZo.configController.setVersion(telsaZo.telsaZoModel.version);
					}
					//On voit si l'on doit faire une proposition de film au lancement
					if(telsaZo.isProposalActivated()){
						ProposalDialog p = new ProposalDialog(telsaZo);
						telsaZo.proposeAMovie(telsaZo.telsaZoView, p);
					}
					//Etat du mode lecture seule
					boolean readOnly = telsaZo.configController.getReadOnly();
					// The menu checkbox is synced in all cases. Menus and right-click are
					// restricted only in read-only mode.
					telsaZo.telsaZoView.menu.settings.readOnly.setSelected(readOnly);
					if(readOnly){
						telsaZo.setReadOnlyMenu();
						telsaZo.setReadOnlyRightClick();
					}
					cfg.close(tools);
					//Sélection du noeud raçine de l'arbre
					telsaZo.telsaZoView.selectNode(telsaZo.telsaZoModel.myVideotheque, telsaZo.telsaZoModel.myVideotheque.toString(), true);
				}
			}
		});
	}
}
