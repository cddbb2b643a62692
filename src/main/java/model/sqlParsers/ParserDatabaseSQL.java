package model.sqlParsers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;
import model.utils.GlobalUtils;

/**
 * Parser de la base de données principale de Watchr, dans un fichier SQL.
 */
public class ParserDatabaseSQL extends ParserSQL {

  /**
   * Constructeur de ParserDatabaseSQL.
   * 
   * @param path Le chemin vers le fichier SQL de la base.
   */
  public ParserDatabaseSQL (String path) {
    super(path);
  }

  /**
   * Constructeur de ParserDatabaseSQL.
   *
   * @param path Le chemin vers le fichier SQL de la base.
   */
  public ParserDatabaseSQL (String path, boolean override) {
    super(path, override);
  }

  /**
   * {@inheritDoc}
   * @see model.sqlParsers.ParserSQL#createDatabase(boolean)
   */
  @Override
  protected boolean createDatabase (boolean destroy) {
    // tools starts as null so the catch blocks can tell whether connect() got far enough to hand
    // back a statement before the failure.
    SQLTools tools = null;
    try {

      // Connexions
      tools = connect();

      // initialisation statement créant la table
      tools.stat.executeUpdate("CREATE TABLE List ("
          + "filename TEXT UNIQUE, titleKey TEXT, titre TEXT, movieLink TEXT, titreOriginal TEXT, dateDeSortie TEXT, anneeDeSortie TEXT, publicType TEXT, " 
          + "duree TEXT, genre TEXT, realisateur TEXT, " + "acteurs TEXT, notePresse TEXT, noteSpec TEXT, synopsis TEXT," + " affiche TEXT);");
      close(tools);
      return true;

    } catch (SQLException e) {
      // Si la table existe déjà
      if (e.getMessage().contains("already exists")) {
        try {
          // Without destroy, the existing table and its rows are kept and false is returned. A
          // null tools leaves no statement to run DROP with.
          if (!destroy || tools == null) {
            close(tools);
            return false;
          }
          tools.stat.executeUpdate("DROP TABLE List;");
          close(tools);
          // The recursive call passes destroy as false, so a second "already exists" returns false
          // instead of dropping again; at most one drop happens per call.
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
    // This table has no renamed columns to migrate.
    return;
  }

  /**
   * Récupère les infos d'un film à partir de son nom de fichier.
   *
   * @param filename Le nom du fichier vidéo du film.
   * @return InfoArchitecture contenant toutes les données du film (vide si le film n'est pas trouvé); Null en cas d'erreur.
   */
  public InfoArchitecture getInfosOf (SQLTools tools, String filename) {
    // With a null filename or no matching row the result is an empty InfoArchitecture; null is
    // returned only when an exception is thrown. The filename and titleKey columns are not copied
    // into it.
    InfoArchitecture infos = new InfoArchitecture();
    try {
      if (filename != null) {
        tools.prep = tools.conn.prepareStatement("SELECT * FROM List WHERE filename = ?;");
        tools.prep.setString(1, filename);
        tools.rs = tools.prep.executeQuery();
        // filename is UNIQUE in the table, so at most one row can match.
        if (tools.rs.next()) {
          infos = new InfoArchitecture();
          infos.titre = tools.rs.getString("titre");
          infos.movieLink = tools.rs.getString("movieLink");
          infos.titreOriginal = tools.rs.getString("titreOriginal");
          infos.dateDeSortie = tools.rs.getString("dateDeSortie");
          infos.anneeDeSortie = tools.rs.getString("anneeDeSortie");
          infos.publicType = tools.rs.getString("publicType");
          infos.duree = tools.rs.getString("duree");
          infos.genre = tools.rs.getString("genre");
          infos.realisateur = tools.rs.getString("realisateur");
          infos.acteurs = tools.rs.getString("acteurs");
          infos.notePresse = tools.rs.getString("notePresse");
          infos.noteSpec = tools.rs.getString("noteSpec");
          infos.synopsis = tools.rs.getString("synopsis");
          infos.affiche = tools.rs.getString("affiche");
        }
        tools.rs.close();
      }
      return infos;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Renvoie le titleKey d'un film.
   *
   * @param filename Nom du fichier du film.
   * @return String Le titleKey du film si la requête a réussi, sinon ""
   */
  public String getTitleKeyOf (SQLTools tools, String filename) {
    // "" comes back both for an unknown filename and for a failed query. A row whose titleKey is
    // SQL NULL yields null.
    String retour = "";
    try {
      tools.prep = tools.conn.prepareStatement("SELECT titleKey FROM List WHERE filename = ?;");
      tools.prep.setString(1, filename);
      tools.rs = tools.prep.executeQuery();
      if (tools.rs.next()) {
        retour = tools.rs.getString(1);
      }
      tools.rs.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return retour;
  }

  /**
   * Modifie le titleKey d'un film. Ne vérifie pas si la valeur est vide.
   *
   * @param filename Nom du fichier du film.
   * @param newValue Nouvelle valeur du titleKey.
   */
  public void setTitleKeyOf (SQLTools tools, String filename, String newValue) {
    modifyFilmAttribute(tools, filename, "titleKey", newValue);
  }

  /**
   * Modifie le filename d'un film.
   *
   * @param filename Nom précédent du fichier du film.
   * @param newFilename Nouveau nom du fichier du film.
   */
  @Override
  public void setFilenameOf (SQLTools tools, String filename, String newFilename) {
    // The filename column is UNIQUE, so the database rejects a new name already held by another
    // row.
    modifyFilmAttribute(tools, filename, "filename", newFilename);
  }

  /**
   * Modifie le lien d'un film.
   *
   * @param filename Nom du fichier du film.
   * @param newValue Nouveau lien du film.
   */
  public void setLinkOf (SQLTools tools, String filename, String newValue) {
    modifyFilmAttribute(tools, filename, "movieLink", newValue);
  }

  /**
   * Ajoute un film à la bdd, ou le remplace s'il existe déjà.
   *
   * @param filename Le nom du fichier du film.
   * @param titleKey Le titleKey du film.
   * @param infos Les infos du film.
   */
  public void AddFilm (SQLTools tools, String filename, String titleKey, InfoArchitecture infos) {
    try {

      // The poster path is stored with forward slashes, e.g. C:\img\a.jpg becomes C:/img/a.jpg. A
      // null path is stored as "" rather than NULL, while every other null field is stored as
      // NULL.
      String affiche = "";
      if (infos.affiche != null) {
        affiche = infos.affiche.replace("\\", "/");
      }

      // Préparation requête AddFilm
      tools.prep = tools.conn.prepareStatement("INSERT OR REPLACE INTO List (filename, titleKey, titre, movieLink, titreOriginal, dateDeSortie,"
          + " anneeDeSortie, publicType, " + "duree, genre, realisateur, acteurs, notePresse, noteSpec, synopsis, affiche) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,"
          + " ?, ?, ?, ?," + " ?, ?, ?);");

      // Compléments de requête
      tools.prep.setString(1, filename);
      tools.prep.setString(2, titleKey);
      tools.prep.setString(3, infos.titre);
      tools.prep.setString(4, infos.movieLink);
      tools.prep.setString(5, infos.titreOriginal);
      tools.prep.setString(6, infos.dateDeSortie);
      tools.prep.setString(7, infos.anneeDeSortie);
      tools.prep.setString(8, infos.publicType);
      tools.prep.setString(9, infos.duree);
      tools.prep.setString(10, infos.genre);
      tools.prep.setString(11, infos.realisateur);
      tools.prep.setString(12, infos.acteurs);
      tools.prep.setString(13, infos.notePresse);
      tools.prep.setString(14, infos.noteSpec);
      tools.prep.setString(15, infos.synopsis);
      tools.prep.setString(16, affiche);

      // Exécution requête
      tools.prep.addBatch();
      tools.conn.setAutoCommit(false);
      tools.prep.executeBatch();
      tools.conn.setAutoCommit(true);

    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Supprime un film de la base de données.
   * @param filename Nom du film à supprimer.
   * @param removeAffiche Si vrai, supprime l'affiche du film.
   */
  public void removeFilm (SQLTools tools, String filename, boolean removeAffiche) {

    // Supprime l'affiche
    if ((filename != null) && removeAffiche) {
      // The poster path is read from the row before the row is removed. A failed file delete is
      // ignored, and the row is removed anyway.
      InfoArchitecture infos = getInfosOf(tools, filename);
      if (infos != null && infos.affiche != null) {
        File affiche = new File(infos.affiche);
        affiche.delete();
      }
    }

    // Supprime la ligne
    removeEntry(tools, "List", "filename", filename);

  }

  /**
   * Supprime tous les films de la base de données non présents dans tous, ainsi que leurs affiches.
   *
   * @param tous ArrayList contenant tous les fichiers à conserver
   */
  @Override
  public void removeDeletedFilms (SQLTools tools, ArrayList<String> tous) {

    try {

      // Récupère tous les films à supprimer
      ArrayList<String> toDelete = new ArrayList<String>();
      // Filenames are matched by exact string equality against the kept list, with a linear scan
      // for each stored film.
      for (String filename : getAllFilenameFilm(tools)) {
        if (!tous.contains(filename)) {
          toDelete.add(filename);
        }
      }
      // All poster paths are read once, before any row is deleted.
      LinkedHashMap<String, String> affiches = getAffichesPathes(tools);

      // Supprime tous les films
      tools.prep = tools.conn.prepareStatement("DELETE FROM List WHERE filename = ?;");
      // Poster files are deleted inside this loop, before the batch runs, so they are already gone
      // if the row deletion then throws.
      for (String film : toDelete) {
        // Supprime l'affiche
        String path = affiches.get(film);
        if (path != null) {
          File affiche = new File(affiches.get(film));
          affiche.delete();
        }

        // Supprime la ligne
        tools.prep.setString(1, film);
        tools.prep.addBatch();
      }
      // Execution requete
      tools.conn.setAutoCommit(false);
      tools.prep.executeBatch();
      tools.conn.setAutoCommit(true);

    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes the rows of every listed filename in one batch and, when removeAffiche is set, their
   * poster files first. Names absent from the table match no row.
   */
  public void removeFilms (SQLTools tools, ArrayList<String> toRemove, boolean removeAffiche) {
    try {
      LinkedHashMap<String, String> affiches = getAffichesPathes(tools);

      // Supprime tous les films
      tools.prep = tools.conn.prepareStatement("DELETE FROM List WHERE filename = ?;");
      for (String film : toRemove) {
        // Supprime l'affiche
        if (removeAffiche) {
          String path = affiches.get(film);
          if (path != null) {
            File affiche = new File(affiches.get(film));
            affiche.delete();
          }
        }
        // Supprime la ligne
        tools.prep.setString(1, film);
        tools.prep.addBatch();
      }
      // Execution requete
      tools.conn.setAutoCommit(false);
      tools.prep.executeBatch();
      tools.conn.setAutoCommit(true);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Renvoie un arbre des films.
   *
   * @param type Le type de valeurs des branches.
   */
  public DefaultMutableTreeNode getFilmTreeWith (SQLTools tools, String type) {

    DefaultMutableTreeNode retour = new DefaultMutableTreeNode();
    try {

      // Préparation requête GetFilmTreeWith
      tools.rs = tools.stat.executeQuery("SELECT filename, " + type + " FROM List ORDER BY " + type + ", filename ASC;");

      // Starting value chosen so that the first row always opens a new group node.
      String actualValue = "valeurdememoiredelacategorieactuelle";
      DefaultMutableTreeNode actualNode = null;

      // Ajout Films
      while (tools.rs.next()) {
        // A NULL in the grouped column makes equals throw. The catch then returns the groups
        // already attached, without the group still open.
        if (!tools.rs.getString(type).equals(actualValue)) {
          if (actualNode != null) {
            // A group is attached only once the next value starts, so the last group has to be
            // added after the loop.
            retour.add(actualNode);
          }
          actualValue = tools.rs.getString(type);
          actualNode = new DefaultMutableTreeNode(actualValue);
        }
        actualNode.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));

      }
      if (actualNode != null) {
        retour.add(actualNode);
      }
      tools.rs.close();
      return retour;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return retour;
  }

  /**
   * Renvoie l'arbre des notes sur les film.
   *
   * @param type Le type de note souhaité: "presse" pour la note presse, sinon la note spectateurs.
   */
  public MyVideotheque getFilmTreeWithClassement (SQLTools tools, String type) {

    MyVideotheque retour = new MyVideotheque();
    try {

      // Préparation requête GetFilmTreeWith
      if (type.equals("presse")) {
        tools.rs = tools.stat.executeQuery("SELECT filename, notePresse FROM List ORDER BY notePresse, filename ASC");
      } else {
        tools.rs = tools.stat.executeQuery("SELECT filename, noteSpec FROM List ORDER BY noteSpec, filename ASC");
      }

      // Any type other than "presse" reads noteSpec, but rows are sorted into branches only for
      // "presse" or "spec"; another value returns an empty MyVideotheque.
      String cat = (type.equals("presse")) ? "notePresse" : "noteSpec";

      // Variables récupération donnée SQLite
      String noteString = "";
      Double note = -1D;

      while (tools.rs.next()) {

        // Ajout des films à chaque arbre
        noteString = tools.rs.getString(cat);
        // A comma decimal becomes a dot, and the part before "/" is parsed: "3,5/10" gives 3.5. A
        // NULL note throws here, and the outer catch returns the branches filled so far.
        noteString = noteString.replace(",",".");
        if (noteString.equals("Pas de notes")) {
          note = -1D;
        } else {
          try {
            // Without a "/" the substring throws, and the note falls back to -1, just as for "Pas
            // de notes".
            noteString = noteString.substring(0, noteString.indexOf("/"));
            note = Double.parseDouble(noteString);
          } catch (Exception e) {
            note = -1D;
          }
        }
        if (type.equals("presse")) {
          // Branches: -1 is unrated, below 2 is mauvais, [2,5) moyen, [5,7) bon, [7,8) très bon, 8
          // and above excellent. For example 3.5 goes to moyen.
          if (note == -1D) {
            retour.pPasNote.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if (note < 2) {
            retour.pMauvais.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if ((note >= 2) && (note < 5)) {
            retour.pMoyen.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if ((note >= 5) && (note < 7)) {
            retour.pBon.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if ((note >= 7) && (note < 8)) {
            retour.pTresBon.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else {
            retour.pExcellent.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          }
        } else if (type.equals("spec")) {
          if (note == -1D) {
            retour.sPasNote.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if (note < 2) {
            retour.sMauvais.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if ((note >= 2) && (note < 5)) {
            retour.sMoyen.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if ((note >= 5) && (note < 7)) {
            retour.sBon.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else if ((note >= 7) && (note < 8)) {
            retour.sTresBon.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          } else {
            retour.sExcellent.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
          }
        }
      }
      tools.rs.close();
      return retour;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retour;
  }
  
  /**
   * Renvoie l'arbre des durées des film.
   */
  public MyVideotheque getFilmTreeWithDuree (SQLTools tools) {
    
    MyVideotheque retour = new MyVideotheque();
    try {
      
      // Préparation requête
      tools.rs = tools.stat.executeQuery("SELECT filename, duree FROM List ORDER BY duree, filename ASC");
      
      // Variables récupération durée
      String dureeString = "";
      int duree = -1;
      
      while (tools.rs.next()) {
        dureeString = tools.rs.getString("duree");
        // Only the last space-separated token reaches getHeureInMinutes. A value without spaces is
        // passed whole.
        dureeString = dureeString.split(" ")[dureeString.split(" ").length-1];
        duree = GlobalUtils.getHeureInMinutes(dureeString);
        
        // Ajout
        if (duree < 80 && duree > -1) {
          retour.moins120.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
        } else if (duree < 110 && duree >= 80) {
          retour.moins150.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
        } else if (duree < 140 && duree >= 110) {
          retour.moins220.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
        } else {
          retour.plus220.add(new DefaultMutableTreeNode(tools.rs.getString("filename")));
        }
      }
      tools.rs.close();
      return retour;
    } catch (Exception e) {
      e.printStackTrace();
    } 
    return retour;
  }
  
  /**
   * Récupère une Map des chemins des affiches de tous les films. String: filename, String: chemin de l'affiche.
   *
   * @return Map<String, String> des chemins des affiches.
   */
  public LinkedHashMap<String, String> getAffichesPathes (SQLTools tools) {

    // The LinkedHashMap keeps the query's row order. filename is UNIQUE, so there is one entry per
    // row.
    LinkedHashMap<String, String> affiches = new LinkedHashMap<>();

    try {

      // Préparation requête GetAffichesPathes
      tools.rs = tools.stat.executeQuery("SELECT filename, affiche FROM List;");

      // Duplication dans la Map
      while (tools.rs.next()) {
        affiches.put(tools.rs.getString("filename"), tools.rs.getString("affiche"));
      }
      return affiches;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return affiches;
  }

  /**
   * Récupère une Map des infos de tous les films. String: filename, InfoArchitecture: infos du film et affiche.
   *
   * @return Map<String, InfoArchitecture> des infos utiles aux affiches.
   */
  public LinkedHashMap<String, InfoArchitecture> getAffichesInfos (SQLTools tools) {

    LinkedHashMap<String, InfoArchitecture> affiches = new LinkedHashMap<>();

    try {

      // Préparation requête GetAffichesInfos
      tools.rs = tools.stat
          .executeQuery("SELECT filename, titre, titreOriginal, dateDeSortie, publicType, duree, "
              + "genre, realisateur, acteurs, notePresse, noteSpec, affiche FROM List;");

      // Duplication dans la Map
      while (tools.rs.next()) {
        InfoArchitecture infos = new InfoArchitecture();
        // Columns are read by position, 2 to 12 in SELECT-list order, so reordering the SELECT
        // means updating these indexes. movieLink, anneeDeSortie and synopsis are not loaded.
        infos.titre = tools.rs.getString(2);
        infos.titreOriginal = tools.rs.getString(3);
        infos.dateDeSortie = tools.rs.getString(4);
        infos.publicType = tools.rs.getString(5);
        infos.duree = tools.rs.getString(6);
        infos.genre = tools.rs.getString(7);
        infos.realisateur = tools.rs.getString(8);
        infos.acteurs = tools.rs.getString(9);
        infos.notePresse = tools.rs.getString(10);
        infos.noteSpec = tools.rs.getString(11);
        infos.affiche = tools.rs.getString(12);
        affiches.put(tools.rs.getString("filename"), infos);
      }
      return affiches;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return affiches;
  }

  /**
   * Renvoie les valeurs distinctes d'une colonne de la base.
   *
   * @param type Le nom de la colonne.
   * @return Une liste des valeurs distinctes.
   */
  public ArrayList<String> getTypes (SQLTools tools, String type) {
    ArrayList<String> retour = new ArrayList<String>();
    try {
      // type is used as the column name both in the SQL text and when reading the value back. A
      // NULL value is added as null.
      tools.rs = tools.stat.executeQuery("SELECT DISTINCT " + type + " FROM List;");

      // Ajout des valeurs dans ArrayList
      while (tools.rs.next()) {
        retour.add(tools.rs.getString(type));
      }
      tools.rs.close();
      return retour;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retour;
  }

}
