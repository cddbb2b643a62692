/*
 * Holds five text properties of a film and converts them to and from a list indexed by the i
 * constants, with one label prefix per field in the s constants.
 */
package model.collections;

import java.util.ArrayList;

public class PropertiesArchitecture
{
	public static final int		nbInfos			= 5;
	public static final int		iVideo			= 0;
	public static final int		iAudio			= 1;
	public static final int		iLangue			= 2;
	public static final int		iSousTitres		= 3;
	public static final int		iOther			= 4;
	public static final String	sVideo			= "Qualité vidéo : ";
	public static final String	sAudio			= "Qualité audio : ";
	public static final String	sLangue			= "Langue : ";
	public static final String	sSousTitres		= "Sous-titres : ";
	public static final String	sOther			= "Commentaires : ";
	
	public String				video;
	public String				audio;
	public String				langue;
	public String				sousTitres;
	public String				other;
	
	public PropertiesArchitecture()
	{
		video = "";
		audio = "";
		langue = "";
		sousTitres = "";
		other = "";
	}
	
	/**
	 * Needs at least five entries, ordered as toArrayList writes them: video, audio, langue,
	 * sousTitres, other.
	 */
	public PropertiesArchitecture(ArrayList<String> infos)
	{
		video = infos.get(iVideo);
		audio = infos.get(iAudio);
		langue = infos.get(iLangue);
		sousTitres = infos.get(iSousTitres);
		other = infos.get(iOther);
	}
	
	public ArrayList<String> toArrayList()
	{
		ArrayList<String> retour = new ArrayList<String>();
		retour.add(video);
		retour.add(audio);
		retour.add(langue);
		retour.add(sousTitres);
		retour.add(other);
		return retour;
	}
}
