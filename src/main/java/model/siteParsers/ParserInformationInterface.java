/*
 * Declares the per-site parser contract: one extractor per movie field, each taking the page text,
 * plus entity decoding, a finished notification, and two search entry points, with and without a
 * choice step.
 */
package model.siteParsers;

public interface ParserInformationInterface {

	public String getTitreFilm(String chaine);
	
	public String getLien(String chaine);
	
	public String getTitreOriginal(String chaine);
	
	public String getDateDeSortie(String chaine);
	
	public String getPublicType(String chaine);
	
	public String getDuree(String chaine);
	
	public String getGenre(String chaine);
	
	public String getRealisateur(String chaine);
	
	public String getActeurs(String chaine);
	
	public String getSynopsis(String chaine);
	
	public String getNotePresse(String chaine);
	
	public String getNoteSpec(String chaine);
	
	public String getLienImage(String chaine);
	
	public String replaceCharSet(String chaine);
	
	public void notifyListenersFinished();
	
	public void findInfosWithChoice();
	
	public void findInfosWithoutChoice();
	
}
