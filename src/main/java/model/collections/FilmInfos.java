/*
 * Bundles a film's infos, its properties and the isVu, isFav and isAVoir flags into one holder
 * whose fields are all public and mutable.
 */
package model.collections;

public class FilmInfos
{
	public InfoArchitecture			infos;
	public boolean					isVu;
	public boolean					isFav;
	public boolean					isAVoir;
	public PropertiesArchitecture	properties;
	
	public FilmInfos(InfoArchitecture infos, PropertiesArchitecture props, boolean isVu, boolean isFav, boolean isAVoir)
	{
		this.infos = infos;
		this.properties = props;
		this.isVu = isVu;
		this.isFav = isFav;
		this.isAVoir = isAVoir;
	}
}
