package model.sqlParsers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Classe mère de tous les parseurs SQL.
 * Contient les outils basiques pour lire, écrire et enlever dans une base de données SQLite en utilisant le plugin JDBC.
 *
 */
public abstract class ParserSQL {
	
	/** Nombre de parsers instancié */
	public static int nbParsers = 0;
	
	/** Addresse relative de la base de données SQLite */
	public String base;
	
	/** Si une erreur de connection à la base de données à eu lieu */
	public boolean connectionError;

	/**
	 * Constructeur des ParserSQL.
	 * @param base Addresse relative de la base de données 
	 */
	public ParserSQL(String base) {
		this.base = base;
		this.connectionError = false;
	}
	
	/**
	 * Constructeur des ParserSQL.
	 * Les classes mère créé et initialise les colones de la base de données lors de l'initialisation.
	 * @param base Addresse relative de la base de données 
	 * @param override Si la base de données doit être remise à zero
	 */
	public ParserSQL(String base, boolean override) {
		this.base = base;
		this.connectionError = false;
		// Overridden methods called here run before the subclass's own field initializers, so
		// createDatabase and initNewColumnNames must not depend on subclass fields. The table is
		// created before the column names are set up.
		this.createDatabase(override);	// CREATE TABLE XXXX()
		this.initNewColumnNames();
	}
	
	/**
	 * Créé les colones de la base de données selon les besoin de la table.
	 * Créé la base ou la remet à zero si nécessaire.
	 * @param override Si la base de donnée doit être remise à zero
	 */
	protected abstract boolean createDatabase(boolean override);
	
	/**
	 * Intialise les nouveaux noms de colone des tables de base de données.
	 */
	protected abstract void initNewColumnNames();

	
	/**
	 * Initialise la connection avec la base de donnée. Renvoie un objet SQLTools contenant les outils permettant l'intéractivité avec la base de données.
	 * @return Les outils de la nouvelle connection, null si la connection a échoué
	 */
	public SQLTools connect() {
		// Counted on every call, including calls that return null. close() is the only place that
		// decrements it.
		nbParsers++;
		Connection conn = null;
		Statement stat = null;
		
		try { 
			// Loading the class registers the SQLite JDBC driver with DriverManager before
			// getConnection looks up the "jdbc:sqlite:" URL.
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + this.base);
			stat = conn.createStatement();
			// SQLite stops waiting for writes to reach the disk. Writes are faster, but a crash or
			// power loss can leave the database file corrupted.
			stat.executeUpdate("PRAGMA synchronous = OFF;");
			stat.close();
			return new SQLTools(conn);
		}catch (Exception e) {
			// Whatever was opened before the failure is closed. Errors while closing are only
			// printed.
			try {
				if (stat != null)
					stat.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			stat = null;
			this.connectionError = true;
			// Messages containing "out of memory" are not printed, but connectionError is still
			// set and null is returned.
			if(!e.getMessage().contains("out of memory"))
				System.err.println("Impossible d'établir la connection à \"" + this.base + "\" : " + e);
			return null;
		}
	}
	
	/**
	 * Ferme les outils permettant l'intéractivité avec la base de données ouverte avec connect().
	 * @param tools Les outils devant être clos s'il ne le sont pas déjà
	 */
	public void close(SQLTools tools) { 
		
		// Closes the result set, then the prepared statement, then the statement, then the
		// connection. Each close has its own try, so one failure does not skip the others. tools
		// must not be null.
		nbParsers--;
		
		try{
			if(tools.rs != null)
				tools.rs.close();
		} catch(Exception e){}
		try{
			if(tools.prep != null)
				tools.prep.close();
		} catch(Exception e){}
		try {
				if (tools.stat != null)
					tools.stat.close();
		} 
		catch (Exception e) {}
		try {
				if (tools.conn != null)
					tools.conn.close();
		} catch (Exception e) {}
	}	
	
	/**
	 * Indique si la table ne contient pas d'entrée. Renvoie vrai si c'est le cas, faux sinon.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Si la table est vide ou non
	 */
	public boolean isEmpty(SQLTools tools){
		try {
			// One row is enough to decide. On an SQL error the method returns true, so an
			// unreadable table reads as empty.
			tools.rs = tools.stat.executeQuery("SELECT * FROM List");
			boolean retour = !tools.rs.next();
			tools.rs.close();
			return retour;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Indique si une entrée d'un fichier contenu dans la table existe. Renvoie vrai si c'est le cas, faux sinon.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param filename Le nom du fichier dont l'entrée doit être cherchée.
	 * @return Si la base de données contient l'entrée ou non
	 */
	public boolean isExists(SQLTools tools, String filename){
		try {
			// The filename is bound as a parameter. On an SQL error the method returns false, the
			// same as "not found".
			tools.prep = tools.conn.prepareStatement("SELECT * FROM List WHERE filename = ?;");
			tools.prep.setString(1, filename);
			tools.rs = tools.prep.executeQuery();
			boolean retour = tools.rs.next();
			tools.rs.close();
			return retour;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Retourne tous les noms de fichier actuellement inscrits dans la table de la base de données.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @return Tous les noms de fichiers inscrits.
	 */
	public ArrayList<String> getAllFilenameFilm(SQLTools tools){
		ArrayList<String> retour = new ArrayList<>();
		try {
			// Rows come sorted ascending. After an SQL error, the names read before the error are
			// still returned.
			tools.rs = tools.stat.executeQuery("SELECT filename FROM List ORDER BY filename ASC;");
			while(tools.rs.next()){
				retour.add(tools.rs.getString(1));
			}
			tools.rs.close();
			return retour;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return retour;
	}
	
	/**
	 * Modifie une entrée de la table avec la nouvelle valeur spécifiée. Renvoie le nombre de lignes modifiées.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param table La table à modifier
	 * @param selectionColumn La colone dans laquelle l'entrée à modifier est sélectionnée
	 * @param selectionValue La valeur dont les lignes seront sélectionnées pour la modification
	 * @param updateColumn La colone dans laquelle la nouvelle entrée sera placée
	 * @param updateValue La nouvelle valeur attribuée aux lignes sélectionnées
	 * @return Le nombre de lignes modifiées
	 */
	public int updateEntry(SQLTools tools, String table, String selectionColumn, String selectionValue, String updateColumn, String updateValue){
		// -1 means the update failed, which is distinct from 0 rows matched.
		int nbLines = -1;
		try {
			// Table and column names go into the SQL text, so they must be valid identifiers. Only
			// the two values are bound.
			tools.prep =  tools.conn.prepareStatement("UPDATE " + table + " " +
					   "SET " + updateColumn + " = ? " +
					   "WHERE " + selectionColumn + " = ?;");
			tools.prep.setString(1, updateValue);
			tools.prep.setString(2, selectionValue);
			nbLines = tools.prep.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return nbLines;
	}
	
	/**
	 * Enleve toutes les entrées de la table souhaitée.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param table Table à vider
	 */
	public void removeEntries(SQLTools tools, String table){
		try {
			// Removes every row. The table itself stays.
			tools.stat.executeUpdate("DELETE FROM " + table + ";");
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Supprime les lignes de la table où l'entrée de la colone précisée est égale à la valeur donnée. Renvoie le nombre de lignes supprimées.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param table Table à modifier
	 * @param selectionColumn Colone de la base de données à modifier
	 * @param selectionValue Valeur à supprimer de la colone précisée
	 * @return Le nombre de lignes supprimées
	 */
	public int removeEntry(SQLTools tools, String table, String selectionColumn, String selectionValue){
		// -1 means the delete failed, which is distinct from 0 rows matched.
		int nbLines = -1;
		try {
			tools.prep = tools.conn.prepareStatement("DELETE FROM " + table + " " +
					   								 "WHERE " + selectionColumn + " = ?;");
			tools.prep.setString(1, selectionValue);
			nbLines = tools.prep.executeUpdate();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nbLines;
	}
	
	/**
	 * Supprime un films de la table actuelle.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param filename Le nom du fichier à supprimer
	 */
	public void removeFilm(SQLTools tools, String filename){
		this.removeEntry(tools, "List", "filename", filename);
	}
	
	/**
	 * Compare la liste de la table de la base de donnée à la large liste de films passée en paramètre pour supprimer les fichiers entrés de la base lorsque l'entrée n'existe plus.
	 * Utilisé lorsqu'un ensemble de fichiers a été supprimé et a besoin d'être supprimé de la base de données.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param tous Les fichiers à vérifier leur existence
	 */
	public void removeDeletedFilms(SQLTools tools, ArrayList<String> tous){
		try {
			ArrayList<String> toDelete = new ArrayList<>();
			// Keeps each stored filename that is absent from tous. An empty tous marks every row
			// for deletion.
			for(String filename : getAllFilenameFilm(tools)){
				if(!tous.contains(filename)){
					toDelete.add(filename);
				}
			}
			tools.prep = tools.conn.prepareStatement("DELETE FROM List WHERE filename = ?;");
			for(String film : toDelete){
				tools.prep.setString(1,  film);
				tools.prep.addBatch();
			}
			// With auto-commit off, the batch runs as one transaction. Under JDBC, switching
			// auto-commit back on commits it.
			tools.conn.setAutoCommit(false);
			tools.prep.executeBatch();
			tools.conn.setAutoCommit(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Supprime une liste de fichier de la base de données.
	 * Utilise une préparation de déclaration lors de la suppression de multiples fichiers.
	 * Utilise l'autoCommit de la connection mise en FALSE avant et en TRUE après l'exécution.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param toRemove Les noms des fichiers à supprimer
	 */
	public void removeFilms(SQLTools tools, ArrayList<String> toRemove){
		try {
			// An empty list runs an empty batch.
			tools.prep = tools.conn.prepareStatement("DELETE FROM List WHERE filename = ?;");
			for(String film: toRemove){
				tools.prep.setString(1, film);
				tools.prep.addBatch();
			}
			tools.conn.setAutoCommit(false);
			tools.prep.executeBatch();
			tools.conn.setAutoCommit(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Supprime toutes les entrées de la table
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 */
	public void removeAll(SQLTools tools){
		this.removeEntries(tools, "List");
	}
	
	/**
	 * Modifie l'attribut spécifié par sa colone du fichier donnée avec la valeur donnée.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param filename Le nom du fichier dont les lignes doivent être sélectionnées
	 * @param attribute La colone de la base de données où le fichier est sélectionné et dont la valeur doit être modifiée
	 * @param newValue La nouvelle valeur pour la colonne choisie
	 */
	public void modifyFilmAttribute(SQLTools tools, String filename, String attribute, String newValue){
		// attribute goes into the SQL text as a column name. Every row with that filename is
		// changed.
		updateEntry(tools, "List", "filename", filename, attribute, newValue);
	}
	
	/**
	 * Change le nom du fichier spécifié par un nouveau dans la base de données.
	 * @param tools Outils nécessaires pour l'intéractivité avec la base de données
	 * @param filename Le nom du fichier actuel
	 * @param newOne Le nouveau nom du fichier
	 */
	public void setFilenameOf(SQLTools tools, String filename, String newOne){
		// Only the table row changes. The file on disk keeps its name.
		modifyFilmAttribute(tools, filename, "filename", newOne);
	}

}
