package model.collections;

/**
 * Lecteur multimédia avec lequel telsaZo ouvre les films.
 * L'identifiant est la position du lecteur dans la liste des lecteurs de la configuration,
 * -1 désignant l'explorateur (aucun vrai lecteur).
 */
public class Player
{
	/** Identifiant du lecteur (sa position dans la liste, -1 pour l'explorateur) */
	private int id;
	/** Nom affiché du lecteur */
	private String name;
	/** Chemin de l'exécutable du lecteur, null pour l'explorateur */
	private String path;

	/**
	 * Constructeur d'un lecteur.
	 * @param id Identifiant du lecteur (sa position dans la liste, -1 pour l'explorateur)
	 * @param name Nom affiché du lecteur
	 * @param path Chemin de l'exécutable du lecteur
	 */
	public Player(int id, String name, String path)
	{
		this.id = id;
		this.name = name;
		this.path = path;
	}

	/**
	 * @return L'identifiant du lecteur
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * @return Le nom affiché du lecteur
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return Le chemin de l'exécutable du lecteur
	 */
	public String getPath()
	{
		return path;
	}
}
