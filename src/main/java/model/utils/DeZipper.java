package model.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import view.dialogs.ProgressDialog;

/**
 * Contient une unique méthode permettant la décompression de vidéothèques au format zip.
 *
 */
public class DeZipper {

	/**
	 * Décompresse une archive zip d'une vidéothèque dans un thread, vers le dossier TelsaZoData/imports/ sous le nom de l'archive.
	 * @param toDispose Le ProgressDialog créé auparavant à détruire à la fin de la décompression
	 * @param zPath Le chemin de l'archive zip
	 * @return Le thread renvoyé nécessitant un lancement manuel.
	 */
	public static Thread DezipVideotheque(ProgressDialog toDispose, String zPath){
		// The thread is returned unstarted. The caller must call start().
		Thread thread = new Thread(){
			public void run(){
				try
				{
					String videothequeName = FileUtils.removeExtension(new File(new File(zPath).getName()));
					File root = new File("TelsaZoData/imports/" + videothequeName);
					File MyCine = new File(root.getPath() + "/TelsaZoData");
					File data = new File(MyCine.getPath() + "/data");
					File img = new File(MyCine.getPath() + "/img");
					// The subfolders are created only when root does not exist yet.
					if(!root.exists()){
						root.mkdir();
						MyCine.mkdir();
						data.mkdir();
						img.mkdir();
					}

					// used to extract zip files
					ZipEntry zipentry;
					
					// extract file contents
					int n;
					byte[] buf = new byte[1024];
					try (ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(zPath))) {
						zipentry = zipinputstream.getNextEntry();
						while (zipentry != null)
						{
							// for each entry to be extracted
							String entryName = zipentry.getName();
							// ignore les dossiers (créés avec leurs fichiers) et les entrées qui sortiraient du dossier de destination
							File target = new File(root, entryName);
							// An entry is written only if its canonical path lies under root plus
							// a separator. "../x" is skipped, and so is a sibling like "rootX".
							// Directory entries are skipped because mkdirs creates parents as
							// files are written.
							if(zipentry.isDirectory() || !target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)){
								zipinputstream.closeEntry();
								zipentry = zipinputstream.getNextEntry();
								continue;
							}
							target.getParentFile().mkdirs();
							try (FileOutputStream fileoutputstream = new FileOutputStream(root + "/" + entryName)) {
								// read returns -1 at the end of the current entry, not at the end
								// of the archive.
								while ((n = zipinputstream.read(buf, 0, 1024)) > -1){
									fileoutputstream.write(buf, 0, n);
								}
							}
							zipinputstream.closeEntry();
							zipentry = zipinputstream.getNextEntry();

						}//while
					}//try : l'archive est fermée, même en cas d'erreur
				}//try
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Runs after the catch, so the dialog is disposed whether extraction succeeded or
				// failed.
				toDispose.dispose();
			}//run
		};
		return thread;
	}
}
