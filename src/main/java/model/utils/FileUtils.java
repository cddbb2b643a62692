package model.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ensemble d'outils permettant de traiter les fichiers rapidement : comme l'extration des noms, le parcours de dossier et la création d'arborescence.
 * 
 */
public class FileUtils {
	
	/**
	 * Renvoie l'extension du fichier.
	 * @param file Le fichier dont l'extension doit être récupérée
	 * @return L'extension si elle existe, une chaine vide si elle n'existe pas
	 */
	public static String getExtension(File file){
		// The dot is kept. "archive.tar.gz" gives ".gz".
		if(file.getName().lastIndexOf('.') != -1){
			return file.getName().substring(file.getName().lastIndexOf('.'));
		}
		return "";
	}
	
	/**
	 * Renvoie le nom du fichier sans son extension.
	 * @param file Le fichier dont le nom doit être récupéré
	 * @return Le nom du fichier sans son extension si elle existe, le nom complet si elle n'existe pas
	 */
	public static String removeExtension(File file){
		// Cuts at the last dot. "archive.tar.gz" gives "archive.tar".
		String name = file.getName();
		if(name.contains("."))
			return name.substring(0, name.lastIndexOf('.'));
		return name;
	}
	
	/**
	 * Ajoute un suffixe correspondant à la variable i entre (i) à la fin du nom de fichier. Par exemple pour Hello.mp4 avec comme int 2 : Hello(2).mp4
	 * Le chemin du fichier n'est pas modifié.
	 * @param name Le nom du fichier sous la forme chemin + / + nom + extension
	 * @param i L'entier utilisé
	 * @return Le nom du fichier avec le suffixe sous la forme chemin + / + nom + (i) + extension
	 */
	public static String addSuffix(String name, int i){
		// "/v/Hello.mp4" with 2 gives "/v/Hello(2).mp4". The separator depends on the OS name.
		String adresse =  new File(name).getParent();
		String fileName = removeExtension(new File(name));
		String extension = getExtension(new File(name));
		fileName += "(" + String.valueOf(i) + ")";
		String retour = adresse;
		String os = (System.getProperty("os.name")).toLowerCase();
		if(os.contains("windows"))
			retour += "\\";
		else
			retour += "/";
		retour += fileName + extension;
		return retour;
	}
	
	/**
	 * Enlève un suffixe sous la forme (i) du nom de fichier
	 * @param name Le nom du fichier
	 * @return Le nom du fichier sans suffixe
	 */
	public static String removeSuffix(String name){
		String adresse = new File(name).getParent();
		String fileName = removeExtension(new File(name));
		String extension = getExtension(new File(name));
		// Drops everything from the last '(' of the name without extension. "Hello(2)" gives
		// "Hello".
		fileName = fileName.substring(0, fileName.lastIndexOf('('));
		String retour = adresse;
		String os = System.getProperty("os.name").toLowerCase();
		if(os.contains("windows"))
			retour += "\\";
		else 
			retour += "/";
		retour += fileName + extension;
		return retour;
	}
	
	/**
	 * Permet de récupérer le suffixe du fichier si celui-ci existe. Retourne -1 s'il s'agit d'une erreur de format ou d'inexistence du suffixe.
	 * @param name Le nom du fichier
	 * @return L'entier du suffixe, -1 s'il n'y a pas de suffixe ou si une erreur s'est produite
	 */
	public static int getSuffix(String name){
		String fileName = removeExtension(new File(name));
		String index = "";
		// "Hello(3).mp4" gives 3, and "Film(1985).mkv" gives 1985. "Hello.mp4" leaves index empty,
		// so parsing fails and -1 is returned.
		if(fileName.endsWith(")")){
			index = fileName.substring(fileName.lastIndexOf("(") + 1, fileName.lastIndexOf(")"));
		}
		try {
			return Integer.parseInt(index);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Permet de savoir si le fichier existe déjà. Incrémente le nombre contenu dans le suffixe si ce dernier existe ou y inclus un suffixe dont l'entier est le nombre 1.
	 * Tente ensuite à nouveau de créer un fichier du même nom, et répète l'opération tant que le fichier existe toujours.
	 * @param name Le nom du fichier
	 * @return Un nom de fichier qui n'existe pas encore
	 */
	public static String incrementSuffixIfNecessary(String name){
		String complete = name;
		File file = new File(complete);
		int index;
		// "a.mp4" becomes "a(1).mp4", then "a(2).mp4", until the name is free. Any trailing number
		// in parentheses counts as the suffix, so "Film(1985).mkv" becomes "Film(1986).mkv".
		while(file.exists()){
			index = getSuffix(file.getName());
			if(index > -1){
				index+=1;
				complete =removeSuffix(complete);
				complete =addSuffix(complete, index);
			}else{
				complete =addSuffix(complete, 1);
			}
			file = new File(complete);
		}
		return complete;
	}
	
	/**
	 * Permet de liser les fichiers récursifs d'une racine dont l'extension correspond à l'une en paramètre.
	 * @param dir Le chemin du dossier racine
	 * @param extensions La liste des extensions à chercher
	 * @return Les noms des fichiers trouvés associés à leur chemin absolu
	 */
	public static HashMap<String,String> listFilms(File dir, ArrayList<String> extensions){
		// Extensions are compared in lower case with their dot, so the list must hold values like
		// ".mkv". Keys are bare file names, so a later file with the same name overwrites an
		// earlier one.
		HashMap<String,String> liste = new HashMap<>();
		File[] files =  dir.listFiles();
		if(files != null){
			for(int i= 0; i<files.length; i++){
				if(files[i].isFile()){
					String extension = FileUtils.getExtension(files[i]);
					if(extensions.contains(extension.toLowerCase())){
						liste.put(files[i].getName(),  files[i].getAbsolutePath());
					}
				}else{
					// A VIDEO_TS folder adds its parent folder as a single entry instead of the
					// files inside it.
					if(files[i].getName().toUpperCase().equals("VIDEO_TS")){
						liste.put(dir.getName(),  dir.getAbsolutePath());
					}
					else{
						liste.putAll(listFilms(files[i], extensions));
					}
				}
			}
			return liste;
		}
		return liste;
	}
	
	/**
	 * Permet de copier un fichier d'un autre dossier.
	 * @param src Le chemin du fichier source
	 * @param dest Le chemin du fichier de destination
	 */
	public static void copy(String src, String dest) {

		File inputFile = new File(src);
		File outputFile = new File(dest);

		// Copies one byte per call. An existing destination is overwritten. Errors are only
		// printed.
		try (FileInputStream in = new FileInputStream(inputFile);
				FileOutputStream out = new FileOutputStream(outputFile)) {
			int c;

			while ((c = in.read()) != -1){
				out.write(c);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Copie le fichier à la destination voulue avec incrémentation si elle existe déjà.
	 * Si un tel fichier existe, un suffixe (i) est ajouté, et incrémenté à chaque double existence.
	 * @param src Le chemin du fichier source
	 * @param dest Le chemin du fichier de destination non existant
	 * @return Le nom de destination
	 */
	public static String copyfile(String src, String dest){
		try{
			File f1 = new File(src);
			// Writes to a free name derived from dest. Returns null on failure.
			String newPath = incrementSuffixIfNecessary(dest);
			File f2 = new File(newPath);
			try (InputStream in = new FileInputStream(f1);
					OutputStream out = new FileOutputStream(f2)) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
			}
			return newPath;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Créé un nouveau nom libre pour un fichier à partir de son nom actuel, en conservant son extension.
	 * @param filename Le nom du fichier actuel
	 * @param newFilename Le nouveau nom potentiellement utilisé
	 * @return Le chemin absolu avec le nouveau nom, auquel un incrément est ajouté si nécessaire, et l'extension du fichier
	 */
	public static String findNewName(String filename, String newFilename){
		File file = new File(filename);
		String extension = FileUtils.getExtension(file);
		File directory = new File(file.getParent());
		File[] files = directory.listFiles();
		/* Variables de verification */
		String actualScannedName = "";
		/* Variable de controle */
		boolean nameExists = false;
		// Strips * ? " / | \ : < >. Then " ." becomes ".", so "My Film " with ".mkv" gives "My
		// Film.mkv".
		String newName = newFilename.replaceAll("[*?\"/|\\\\:<>]", "") + extension;
		newName = newName.replace(" .", ".");
		/* Le nom voulu sans extension : le suffixe s'ajoute toujours à lui, pas à une parenthèse du nom comme "(1985)" */
		String wanted = newName.substring(0, newName.length() - extension.length());
		int increment = 0;
		// If the directory cannot be listed, the name is returned without any collision check.
		if(files != null){
			do{	//Passe au suivant si le nom exacte existe, avec concaténation d'un suffixe incrémentiel
				nameExists = false;
				for(int i = 0; i<files.length && !nameExists; i++){
					actualScannedName = files[i].getName();
					// The comparison ignores case, so "Film.mkv" is taken by an existing
					// "film.MKV".
					if(!nameExists && actualScannedName.toLowerCase().equals(newName.toLowerCase())){
						nameExists = true;
					}
				}
				// The whole folder is rescanned after each increment. "Film(1985).mkv" being taken
				// gives "Film(1985)(1).mkv".
				if(nameExists)
					newName = wanted + "(" + String.valueOf(++increment) + ")" + extension;
			}while(nameExists);
		}
		String os = System.getProperty("os.name").toLowerCase();
		if(os.contains("windows"))
			return directory.getAbsolutePath() + "\\" + newName;
		else
			return directory.getAbsolutePath() + "/" + newName;
	}
	
	/**
	 * Renomme le fichier donnant le nom du fichier actuel et le nouveau nom voulu. Ne contiens pas le chemin (modifie uniquement dans le dossier actuel).
	 * Le nouveau nom ne contient pas l'extension, celle du fichier actuel est conservée.
	 * @param filename Le nom du fichier actuel
	 * @param newName Le nouveau nom de fichier
	 * @return Vrai si le nom a été modifié avec succès
	 */
	public static boolean rename(String filename, String newName){
		// The new name has no extension, and the current one is appended. The result of renameTo
		// is returned as is.
		File file = new File(filename);
		File directory = new File(file.getParent());
		String extension = FileUtils.getExtension(file);
		String os = System.getProperty("os.name").toLowerCase();
		if(os.contains("windows"))
			return file.renameTo(new File(directory.getAbsolutePath() + "\\" + newName + extension));
		else
			return file.renameTo(new File(directory.getAbsolutePath() + "/" + newName + extension));
	}
	
	
	/**
	 * Renvoi la liste des dossier de la racine donnée.
	 * @param root Le chemin de la racine
	 * @return La liste des noms de dossier existants
	 */
	public static ArrayList<String> listDirectoryNames(File root){
		ArrayList<String> retour = new ArrayList<>();
		File[] files = root.listFiles();
		if(files != null){
			for(int i= 0; i<files.length; i++){
				if(files[i].isDirectory()){
					retour.add(files[i].getName());
				}
			}
			return retour;
		}
		return retour;
	}
	
	/**
	 * Supprime un dossier de manière récursive et le contenu complet du fichier.
	 * @param root Le dossier à supprimer
	 */
	public static void deleteDirectory(File root){
		// Children are deleted first because a directory must be empty to be deleted. If root
		// cannot be listed, as when it is a plain file, nothing is deleted.
		File[] files =  root.listFiles();
		if(files != null){
			for(int i= 0; i<files.length; i++){
				if(files[i].isDirectory()){	// delete for next folder
					deleteDirectory(files[i]);
				}else{
					files[i].delete();
				}
			}
			root.delete(); // delete folder
		}
	}
	
	/**
	 * Supprime le fichier indiqué
	 * @param f Le fichier à supprimer
	 */
	public static void deleteFile(File f){
		if(f != null)
			f.delete();
	}
	
	/**
	 * Créé l'arborescence du programme comprenant les vidéothèques.
	 */
	public static void createTelsaZoArborescence(){
		// Paths are relative to the working directory. mkdir creates one level only, so each
		// parent must be created before its children.
		File dir = new File("./TelsaZoData/");
		if(!dir.exists())
			dir.mkdir();
		dir = new File("./TelsaZoData/data/");
		if(!dir.exists())
			dir.mkdir();
		dir = new File("./TelsaZoData/img/");
		if(!dir.exists())
			dir.mkdir();
		dir = new File("./TelsaZoData/imports/");
		if(!dir.exists())
			dir.mkdir();
	}
	
}
