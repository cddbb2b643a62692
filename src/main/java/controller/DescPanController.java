package controller;

import view.panels.DescPan;

/**
 * This class is responsible of the interaction between the controllers
 * and the view part of the program, about the description part (DescPan).
 * It is mostly used as an adapter layer between the controller package
 * and the information panel.
 *
 */
public class DescPanController {

	/**
	 * Each setter fetches the information panel through descPan on every call, so a replaced info
	 * panel is picked up without rebuilding this controller.
	 */
	private DescPan descPan ;

	/**
	 * A unique constructor, which takes the DescPan object whose
	 * information panel will be updated by the setters.
	 * 
	 * @param descPan : the descPan object already created.
	 */
	public DescPanController(DescPan descPan) {
		this.descPan = descPan ;
	}

	/**
	 * Set the title attribute of the description panel object, to the param value.
	 * @param text
	 * 		the new title of the panel object.
	 */
	public void setTitre(String text) {
		// The text is passed to the panel unchanged, with no formatting or null handling here.
		this.descPan.getInfoPan().setTitre(text) ;
	}

	/**
	 * Set the original title attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new original title of the panel object.
	 */
	public void setTitreOriginal(String text) {
		this.descPan.getInfoPan().setTitreOriginal(text) ;
	}

	/**
	 * Set the release date attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new release date of the panel object.
	 */
	public void setDateDeSortie(String text) {
		this.descPan.getInfoPan().setDateDeSortie(text) ;
	}

	/**
	 * Set the public type attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new public type information of the panel object.
	 */
	public void setPublicType(String text) {
		this.descPan.getInfoPan().setPublicType(text) ;
	}

	/**
	 * Set the genre attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new genre of the panel object.
	 */
	public void setGenre(String text) {
		this.descPan.getInfoPan().setGenre(text) ;
	}

	/**
	 * Set the length attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new length of the panel object.
	 */
	public void setDuree(String text) {
		this.descPan.getInfoPan().setDuree(text) ;
	}

	/**
	 * Set the realisator attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new realisator of the panel object.
	 */
	public void setRealisateur(String text) {
		this.descPan.getInfoPan().setRealisateur(text) ;
	}

	/**
	 * Set the actors attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new actors of the panel object.
	 */
	public void setActeurs(String text) {
		this.descPan.getInfoPan().setActeurs(text) ;
	}

	/**
	 * Set the media note attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new media note of the panel object.
	 */
	public void setNotePresse(String text) {
		this.descPan.getInfoPan().setNotePresse(text) ;
	}

	/**
	 * Set the general note attribute of the description panel object,
	 * to the param value.
	 * @param text
	 * 		the new general note of the panel object.
	 */
	public void setNoteSpectateurs(String text) {
		this.descPan.getInfoPan().setNoteSpectateurs(text) ;
	}

	/**
	 * This method shows on the panel if the film was seen or not.
	 * @param vu
	 * 		the state of seeing : true if film was seen
	 * <br/> false otherwise.
	 */
	public void setVu(boolean vu) {
		// The panel exposes two separate methods instead of a boolean setter, so the flag is
		// mapped onto one of them.
		if (vu) {
			this.descPan.getInfoPan().setVu() ;
		} else {
			this.descPan.getInfoPan().setPasVu() ;
		}
	}
}
