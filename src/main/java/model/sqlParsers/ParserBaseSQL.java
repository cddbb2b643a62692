/*
 * Stores a single table, List, that maps each film file name to a path, using the connection
 * helpers inherited from ParserSQL. createDatabase makes the table and can drop and rebuild it
 * when override is set. The add and get methods work through a caller-supplied SQLTools, reusing
 * its prepared statement, plain statement, connection and result set. Because filename is UNIQUE
 * and every insert uses INSERT OR REPLACE, adding a name that is already stored replaces its row.
 */
package model.sqlParsers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class ParserBaseSQL extends ParserSQL
{
	public ParserBaseSQL(String base)
	{
		super(base);
	}

	public ParserBaseSQL(String base, boolean override)
	{
		super(base, override);
	}

	@Override
	protected boolean createDatabase(boolean override)	// Attention : on suppose que si la table "List" existe, sa structure est celle définie ci-dessous
	{
		SQLTools tools = null;
		try
		{
			tools = connect();

			// On crée la table List
			tools.stat.executeUpdate("CREATE TABLE List (filename TEXT UNIQUE, path TEXT);");

			close(tools);

			return true;
		}
		catch(SQLException e)
		{
			// An existing table is rebuilt only when override is set: it is dropped and the method
			// calls itself with override false, so the rebuild is tried at most once.
			if(e.getMessage().contains("already exists"))		// If the table "List" already exists
			{
				try
				{
					if(override && tools != null)									// The override boolean is used to force the overwriting of the database
					{
						tools.stat.executeUpdate("DROP TABLE List;");
						close(tools);
						return createDatabase(false);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
				e.printStackTrace();

			close(tools);
			return false;
		}
		catch(NullPointerException nulle)
		{
			// A NullPointerException during setup is recorded in connectionError instead of being
			// rethrown.
			connectionError = true;
			return false;
		}
	}
	
	@Override
	protected void initNewColumnNames() { ; }

	public void AddFilm(SQLTools tools, String filename)
	{
		try
		{

			// The path is set to the empty string, so re-adding a stored name this way replaces
			// its row and loses the path.
			tools.prepare("INSERT OR REPLACE INTO List VALUES (?, '');");
			tools.prep.setString(1, filename);
			tools.prep.executeUpdate();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public void AddFilm(SQLTools tools, String filename, String filePath)
	{
		try
		{

			tools.prepare("INSERT OR REPLACE INTO List VALUES (?, ?);");
			tools.prep.setString(1, filename);
			tools.prep.setString(2, filePath);
			tools.prep.executeUpdate();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public void AddFilms(SQLTools tools, ArrayList<String> filenames)
	{
		try
		{

			tools.prepare("INSERT OR REPLACE INTO List VALUES (?, '');");
			for(String filename:filenames)
			{
				tools.prep.setString(1, filename);
				tools.prep.addBatch();
			}
			// With auto-commit off, the whole batch runs as one transaction; setting it back to
			// true in finally commits that transaction and restores auto-commit even when the
			// batch throws.
			tools.conn.setAutoCommit(false);
			try
			{
				tools.prep.executeBatch();
			}
			finally
			{
				tools.conn.setAutoCommit(true);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public void AddFilmsAndPathes(SQLTools tools, Map<String,String> films)
	{
		try
		{
			tools.prepare("INSERT OR REPLACE INTO List VALUES (?, ?);");
			for(String filename:films.keySet())
			{
				tools.prep.setString(1, filename);
				tools.prep.setString(2, films.get(filename));
				tools.prep.addBatch();
			}
			tools.conn.setAutoCommit(false);
			try
			{
				tools.prep.executeBatch();
			}
			finally
			{
				tools.conn.setAutoCommit(true);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}

	public String getFilePath(SQLTools tools, String filename)
	{
		try
		{
			tools.prepare("SELECT path FROM List WHERE filename = ?;");
			tools.prep.setString(1, filename);
			tools.rs = tools.prep.executeQuery();

			// Returns "" both when no row matches and after an SQL error.
			String retour = "";
			if(tools.rs.next())
				retour = tools.rs.getString(1);
			tools.rs.close();
			return retour;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		return "";

	}

	public Map<String,String> getAllFilenameAndPath(SQLTools tools)
	{
		Map<String,String> retour = new Hashtable<String,String>();
		try
		{
			// SELECT * relies on filename being column 1 and path column 2, as created above;
			// after an error the rows read so far are still returned.
			tools.rs = tools.stat.executeQuery("SELECT * FROM List;");
			while(tools.rs.next())
				retour.put(tools.rs.getString(1), tools.rs.getString(2));
			tools.rs.close();

			return retour;
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		return retour;
	}
}
