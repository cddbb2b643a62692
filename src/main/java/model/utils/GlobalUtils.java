/*
 * Static helpers used across the model: case-insensitive sorting and de-duplication of string
 * lists, reading the direct children of Swing tree nodes, adding or stripping a trailing "(n)"
 * count on node labels, word capitalisation, MD5 hex digests, and parsing or formatting film dates
 * and durations. The only shared state is the mois table, filled once at class load and read by
 * getReleaseDateToString. The count helpers always strip an existing count before appending, so
 * relabelling a node repeatedly never stacks counts.
 */
package model.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.InfoArchitecture;
import model.collections.RenamePatternKeys;

public class GlobalUtils
{
	/**
	 * Maps month numbers 1 to 12 to French month names; getReleaseDateToString looks months up
	 * here, so a number outside 1–12 yields null in the output.
	 */
	public static HashMap<Integer, String> mois = new HashMap<Integer, String>();
	
	static
	{
		mois.put(1, "Janvier");
		mois.put(2, "Février");
		mois.put(3, "Mars");
		mois.put(4, "Avril");
		mois.put(5, "Mai");
		mois.put(6, "Juin");
		mois.put(7, "Juillet");
		mois.put(8, "Aout");
		mois.put(9, "Septembre");
		mois.put(10, "Octobre");
		mois.put(11, "Novembre");
		mois.put(12, "Décembre");
	}
	
	public static ArrayList<String> sortAlphabet(ArrayList<String> tab)
	{
		ArrayList<String> retour = new ArrayList<String>();
		ArrayList<String> lowerTab = new ArrayList<String>();
		ArrayList<String> sorted = new ArrayList<String>();
		for(String film : tab)
		{
			lowerTab.add(film.toLowerCase());
			sorted.add(film.toLowerCase());
		}
		
		Collections.sort(sorted);
		
		// Example: ["b","A","a"] gives lowerTab ["b","a","a"] and sorted ["a","a","b"]; the first
		// "a" matches index 1 ("A"), the second matches index 2 once index 1 is nulled, so the
		// result is ["A","a","b"].
		for(String film : sorted)
		{
			// chaque original n'est pris qu'une fois, même si un autre ne diffère que par la casse
			int index = lowerTab.indexOf(film);
			retour.add(tab.get(index));
			lowerTab.set(index, null);
		}
		
		
		return retour;
	}
	
	public static ArrayList<String> removeDoublons(ArrayList<String> list)
	{
	    // Create a new HashSet
	    Set<String> set = new HashSet<String>();

	    // Add the elements to set
	    set.addAll(list);

	    // The HashSet keeps no order, so the returned list's order is unspecified; callers wanting
	    // sorted output should sort afterwards.
	    return new ArrayList<String>(set);
	}
	
	public static ArrayList<String> treeNodeToStrings(DefaultMutableTreeNode treeNode)
	{
		ArrayList<String> retour = new ArrayList<String>();
		
		// Only direct children are read; deeper descendants are not visited.
		Enumeration<?> en = treeNode.children();
		DefaultMutableTreeNode node = null;
		
		while(en.hasMoreElements())
		{
			node = (DefaultMutableTreeNode) en.nextElement();
			
			retour.add(node.toString());
		}
		
		return retour;
	}
	
	public static ArrayList<DefaultMutableTreeNode> treeNodeToNodes(DefaultMutableTreeNode treeNode)
	{
		ArrayList<DefaultMutableTreeNode> retour = new ArrayList<DefaultMutableTreeNode>();
		
		Enumeration<?> en = treeNode.children();
		
		while(en.hasMoreElements())
		{
			retour.add((DefaultMutableTreeNode) en.nextElement());
		}
		
		return retour;
	}
	
	public static String getNameNodeWithNbElements(DefaultMutableTreeNode node, int nbElements, boolean withNbElements)
	{
		if(withNbElements)
		{
			return appendNbElementsToNode(node, nbElements);
		}
		
		// Without the flag the label is returned with any "(n)" suffix stripped.
		return removeNbElements(node.getUserObject().toString());
	}
	
	public static String getNameNodeWithNbElements(DefaultMutableTreeNode node, boolean withNbElements)
	{
		if(withNbElements)
		{
			return appendNbElementsToNode(node);
		}
		
		return removeNbElements(node.getUserObject().toString());
	}
	
	public static String appendNbElementsToNode(DefaultMutableTreeNode node, int nbElements)
	{
		String name = node.getUserObject().toString();
		
    	name = removeNbElements(name);
    	
    	// A count of zero leaves the bare name, so "Action (3)" with 0 becomes "Action" and with 5
    	// becomes "Action (5)".
    	if(nbElements > 0)
    		name = name + " (" + nbElements + ")";
    	
		return name;
	}
	
	public static String appendNbElementsToNode(DefaultMutableTreeNode node)
	{
		String name = node.getUserObject().toString();
		// Counts direct children, not all descendants.
		int nbElements = node.getChildCount();
		
    	name = removeNbElements(name);
    	
    	if(nbElements > 0)
    		name = name + " (" + nbElements + ")";
    	
		return name;
	}
	
	/**
	 * Enlève le nombre d'éléments du nom d'un noeud
	 * 
	 * @param name : nom du noeud
	 * @return nom du noeud sans nombre d'éléments
	 */
	public static String removeNbElements(String name)
	{
		/* On enlève le nombre d'éléments du nom du noeud */
    	if(name.endsWith(")"))
    	{
    		// Cuts at the first "(" and also drops the one character before it, assumed to be the
    		// space added by appendNbElementsToNode: "Action (3)" has "(" at 7, giving
    		// substring(0, 6) = "Action".
    		return name.substring(0, name.indexOf("(")-1);
    	}
    	
    	return name;
	}
	
	/**
	 * Met une chaine de caractères en capitale (première lettre de chaque mot en majuscule)
	 * 
	 * @param string : chaine à mettre en capitale
	 * @return chaine mise en capitale
	 */
	public static String capitalizeString(String string)
	{
		char[] chars = string.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
          // Any whitespace or apostrophe re-arms capitalisation, so "l'ÉTÉ indien" becomes "L'Été
          // Indien"; non-letters do not consume it, so "2nd" becomes "2Nd".
          if (!found && Character.isLetter(chars[i])) {
            chars[i] = Character.toUpperCase(chars[i]);
            found = true;
          } else if (Character.isWhitespace(chars[i]) ||
                     chars[i]=='\'') {
            found = false;
          }
        }
        
        return String.valueOf(chars);
	}
	
	public static String getMD5SumOf(String s)
	{
        byte[] uniqueKey = s.getBytes();
        byte[] hash      = null;

		try
		{
			hash = MessageDigest.getInstance("MD5").digest(uniqueKey);
		}
		catch (NoSuchAlgorithmException e)
		{
	        // Turns the checked exception into an unchecked Error so callers need no catch.
	        throw new Error("No MD5 support in this VM.");
		}

        StringBuilder hashString = new StringBuilder();
        
        for (int i = 0; i < hash.length; i++) {
          // toHexString sign-extends negative bytes, so -100 gives "ffffff9c" and only the last
          // two digits are kept, while 10 gives "a" and is padded to "0a".
          String hex = Integer.toHexString(hash[i]);
          if (hex.length() == 1){
            hashString.append('0');
            hashString.append(hex.charAt(hex.length()-1));
          } else
            hashString.append(hex.substring(hex.length()-2));
        }
        return hashString.toString();
	}
	
	public static String getFilmYear(String date)
	{
		String retour = "Date de sortie inconnue";
		
		try
		{
			if(!date.equals("Date de sortie inconnue"))
			{
				// Keeps the last space-separated token, so "12 Mars 2004" gives "2004"; a string
				// of only spaces splits to an empty array and falls to the catch.
				retour = date.split(" ")[date.split(" ").length - 1];
			}
		}
		catch(ArrayIndexOutOfBoundsException aioobe)
		{
			retour = "Date de sortie inconnue";
		}
		
		return retour;
	}
	
	public static int getHeureInMinutes(String heure)
	{
		int retour = -1;
		int heures = 0;
		int minutes = 0;
		
		try
		{
			// Input not ending in "min", such as "2h", returns -1.
			if(heure.endsWith("min"))
			{
				/* Si la durée contient des heures et des minutes */
				if(heure.indexOf('h') != -1)
				{
					heures = Integer.parseInt(heure.substring(0, heure.indexOf('h')));
					minutes = Integer.parseInt(heure.substring(heure.indexOf('h')+1, heure.indexOf("min")));
				}
				/* Si la durée contient que des minutes */
				else
				{
					minutes = Integer.parseInt(heure.substring(0, heure.indexOf("min")));
				}
				
				// "1h45min" gives 60*1 + 45 = 105 and "45min" gives 45; a non-numeric part makes
				// parseInt throw and the method returns -1.
				retour = 60*heures + minutes;
			}
		}
		catch(Exception e)
		{
			return -1;
		}
		
		return retour;
	}
	
	public static String getMinutesInHeures(int minutes)
	{
		// 105 gives "1h45min" and 45 gives "0h45min", a form getHeureInMinutes parses back to the
		// same number.
		return (minutes/60) + "h" + (minutes%60) + "min";
	}
	
	public static String getReleaseDateToString(String release)
	{
		String[] splitted = release.split("-");
		
		// Expects year-month-day: "2004-03-12" becomes "12 Mars 2004".
		return splitted[2] + " " + mois.get(Integer.parseInt(splitted[1])) + " " + splitted[0];
	}
	
	/**
	 * Génère un nom de fichier en remplaçant les variables dans la chaîne
	 * 
	 * @param pattern : représente le nom du fichier avec les variables à compléter
	 * @param film : données du film propres à chaque fichier
	 * @return nom du fichier
	 */
	public static String makeRenamedString(String pattern, InfoArchitecture film)
	{
		String retour = pattern;
		
		// Replacements run one after another on the growing string, and each replaces every
		// occurrence, so text inserted by one step is also scanned by the later ones.
		retour = retour.replace(RenamePatternKeys.TITRE, film.titre);
		retour = retour.replace(RenamePatternKeys.TITRE_ORIGINAL, film.titreOriginal);
		retour = retour.replace(RenamePatternKeys.DATE, film.dateDeSortie);
		retour = retour.replace(RenamePatternKeys.ANNEE, film.anneeDeSortie);
		retour = retour.replace(RenamePatternKeys.REALISATEUR, film.realisateur);
		retour = retour.replace(RenamePatternKeys.GENRE, film.genre);
		retour = retour.replace(RenamePatternKeys.DUREE, film.duree);
		retour = retour.replace(RenamePatternKeys.PUBLIC, film.publicType);
		
		return retour;
	}
	
	
}
