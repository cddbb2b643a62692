package model.sqlParsers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Outils nécessaires pour l'intéractivité avec la base de données SQLite via les parseurs héritiers de ParserSQL
 *
 */
public class SQLTools {
	
	/** Connection jdbc à la base de données */
	public Connection conn;
	/** Statement sqlite du parseur */
	public Statement stat;
	/** Déclaration préparée (lors d'exécution de larges quantités de données par exemple) */
	public PreparedStatement prep;
	/** ResultSet stockant les informations précieuses récupérées de la base de données */
	public ResultSet rs;
	
	/**
	 * Renseigne et instancie de manière fonctionnelle toutes les variables de l'objet.
	 * @param conn Connection jdbc à la base de données
	 */
	public SQLTools(Connection conn){
		this.conn = conn;
		try {
			// isEmpty, getAllFilenameFilm and removeEntries use stat directly. If creation fails,
			// stat stays null.
			this.stat = this.conn.createStatement();
		} catch (SQLException e) {
			System.err.println("Erreur lors de l'instanciation d'un Statement");
		}
	}
	
	/**
	 * Prépare une requête dans prep, après avoir fermé la déclaration préparée précédente.
	 * @param sql La requête à préparer
	 */
	public void prepare(String sql) throws SQLException {
		// The previous prepared statement is closed before being replaced, so at most one stays
		// open.
		if(this.prep != null)
			this.prep.close();
		this.prep = this.conn.prepareStatement(sql);
	}

}
