package model.sqlParsers;

import java.sql.SQLException;
import java.util.Map;

import model.collections.PropertiesArchitecture;

/**
 * Parser de la base de données de properties de Watchr, dans un fichier SQL.
 */
public class ParserPropertiesSQL extends ParserSQL {

  /**
   * Constructeur de ParserPropertiesSQL.
   * 
   * @param path Le chemin vers le fichier SQL de la base.
   */
  public ParserPropertiesSQL (String path) {
    super(path);
  }

  /**
   * Constructeur de ParserPropertiesSQL.
   *
   * @param path Le chemin vers le fichier SQL de la base.
   */
  public ParserPropertiesSQL (String path, boolean override) {
    super(path, override);
  }

  /**
   * {@inheritDoc}
   * @see model.sqlParsers.ParserSQL#createDatabase(boolean)
   */
  @Override
  protected boolean createDatabase (boolean destroy) {
    // Same create logic as the main database: an existing table is dropped only when destroy is
    // set, and it is recreated at most once per call.
    SQLTools tools = null;
    try {

      // Connexions
      tools = connect();

      // initialisation statement créant la table
      tools.stat.executeUpdate("CREATE TABLE List (filename TEXT UNIQUE, video TEXT, audio TEXT, langue TEXT, sousTitres TEXT, other TEXT);");
      close(tools);
      return true;

    } catch (SQLException e) {
      // Si la table existe déjà
      if (e.getMessage().contains("already exists")) {
        try {
          if (!destroy || tools == null) {
            close(tools);
            return false;
          }
          tools.stat.executeUpdate("DROP TABLE List;");
          close(tools);
          return createDatabase(false);
        } catch (Exception ex) {
          ex.printStackTrace();
          close(tools);
          return false;
        }
      }
      e.printStackTrace();
      close(tools);
      return false;
    } catch (NullPointerException nulle) {
      connectionError = true;
      return false;
    }
  }

  /**
   * {@inheritDoc}
   * @see model.sqlParsers.ParserSQL#initNewColumnNames()
   */
  @Override
  protected void initNewColumnNames () {
    return;
  }

  /**
   * Ajoute un film à la bdd.
   *
   * @param filename Le nom du fichier du film.
   * @param props <code>PropertiesArchitecture</code> contenant toutes les propriétés du film (vidéo, audio, sous-titres...).
   */
  public void AddFilm (SQLTools tools, String filename, PropertiesArchitecture props) {
    try {

      // Préparation requête AddFilm
      tools.prepare("INSERT OR REPLACE INTO List (filename, video, audio, langue, sousTitres, other)" + " VALUES (?, ?, ?, ?, ?, ?);");

      // Compléments de requête
      tools.prep.setString(1, filename);
      tools.prep.setString(2, props.video);
      tools.prep.setString(3, props.audio);
      tools.prep.setString(4, props.langue);
      tools.prep.setString(5, props.sousTitres);
      tools.prep.setString(6, props.other);

      // Exécution requête
      tools.prep.executeUpdate();

    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Insère tous les films contenus dans une Map.
   *
   * @param films La Map contenant le nom du fichier vidéo et ses propriétés correspondantes.
   */
  public void AddFilms (SQLTools tools, Map<String, PropertiesArchitecture> films) {
    // All entries go into one batch, committed when autocommit is switched back on. An empty map
    // executes an empty batch.
    try {

      // Préparation requête AddFilm
      tools.prep = tools.conn.prepareStatement("INSERT OR REPLACE INTO List (filename, video, audio, langue, sousTitres, other)" + " VALUES (?, ?, ?, ?, ?, ?);");

      // Compléments de requête
      for (String filename : films.keySet()) {

        // A null value in the map throws a NullPointerException, which is not caught here because
        // only SQLException is.
        PropertiesArchitecture props = films.get(filename);

        tools.prep.setString(1, filename);
        tools.prep.setString(2, props.video);
        tools.prep.setString(3, props.audio);
        tools.prep.setString(4, props.langue);
        tools.prep.setString(5, props.sousTitres);
        tools.prep.setString(6, props.other);

        tools.prep.addBatch();
      }

      // Exécution requête
      tools.conn.setAutoCommit(false);
      tools.prep.executeBatch();
      tools.conn.setAutoCommit(true);

    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the stored properties of filename, or null when no row matches or the query fails,
   * unlike getInfosOf, which returns an empty object for a missing row.
   */
  public PropertiesArchitecture getProperties (SQLTools tools, String filename) {

    PropertiesArchitecture retour = new PropertiesArchitecture();
    try {
      tools.prepare("SELECT * FROM List WHERE filename = ?;");
      tools.prep.setString(1, filename);
      tools.rs = tools.prep.executeQuery();

      if (tools.rs.next()) {
        retour.video = tools.rs.getString("video");
        retour.audio = tools.rs.getString("audio");
        retour.langue = tools.rs.getString("langue");
        retour.sousTitres = tools.rs.getString("sousTitres");
        retour.other = tools.rs.getString("other");
        tools.rs.close();
        return retour;
      }
      tools.rs.close();

    } catch (SQLException e) {
      e.printStackTrace();
    }
    return null;
  }

}
