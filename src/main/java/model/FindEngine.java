/*
 * Searches every collection for a lowercase text and lets the user step through the hits in the
 * main film tree. For each collection, find collects film names that contain the text, plus
 * filenames whose checked database columns match it through a LIKE query. Next and Previous move a
 * shared cursor over that list, look the film up in each collection's tous node in turn, and
 * select and scroll to it. find must run first, and it leaves the cursor at -1.
 */
package model;

import controller.TelsaZoController;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import model.sqlParsers.ParserDatabaseSQL;
import model.sqlParsers.SQLTools;
import model.utils.GlobalUtils;

import view.dialogs.FindDialog;

public class FindEngine
{
	private TelsaZoController		telsaZoController;
	private FindDialog				findFrame;
	private ParserDatabaseSQL		db;
	private SQLTools				tools;
	private String					search;
	/**
	 * Film names from the last search, in the order the collections were scanned; kept until the
	 * text or the parameters change.
	 */
	private ArrayList<String>		results;
	/**
	 * Cursor into results; -1 right after a search, so the first Next shows entry 0.
	 */
	private int						index;
	
	public FindEngine(TelsaZoController telsaZoController, FindDialog findFrame, ParserDatabaseSQL db, SQLTools tools)
	{
		this.telsaZoController = telsaZoController;
		this.findFrame = findFrame;
		this.db = db;
		this.tools = tools;
		
		results = new ArrayList<String>();
	}
	
	/**
	 * With three results, index 0 disables only Previous and index 2 disables only Next; a single
	 * result at index 0 disables both.
	 */
	private void setButtonsState()
	{
		findFrame.findNext.setEnabled(index != results.size() - 1);
		findFrame.findPrevious.setEnabled(index != 0);
	}
	
	public void Next()
	{
		if(!(results.size() > 0))
			return;
		// Stops at the last entry, so Next at the end leaves the cursor and the selection
		// unchanged.
		if(!(index+1 >= 0 && index+1 < results.size()))
			return;
		index++;
		setButtonsState();
		int i = 0;
		DefaultMutableTreeNode film = null;
		// Scans collections from 0 until one holds a node with that name, so the first collection
		// wins when several share a film name.
		do
		{
			film = telsaZoController.treeController.getNodeNamed(telsaZoController.treeController.getVideotheque(i).tous, results.get(index));
			i++;
		}
		while(film == null && i < telsaZoController.treeController.getNbVideotheque());
		TreePath path = new TreePath(film.getPath());
		telsaZoController.telsaZoView.filmsDisposPan.filmsDispos.tree.setSelectionPath(path);
		telsaZoController.telsaZoView.filmsDisposPan.filmsDispos.tree.scrollPathToVisible(path);
		findFrame.setActualResult(film.toString());
	}
	
	public void Previous()
	{
		if(!(results.size() > 0))
			return;
		if(!(index-1 >= 0 && index-1 < results.size()))
			return;
		index--;
		setButtonsState();
		int i = 0;
		DefaultMutableTreeNode film = null;
		do
		{
			film = telsaZoController.treeController.getNodeNamed(telsaZoController.treeController.getVideotheque(i).tous, results.get(index));
			i++;
		}
		while(film == null && i < telsaZoController.treeController.getNbVideotheque());
		TreePath path = new TreePath(film.getPath());
		telsaZoController.telsaZoView.filmsDisposPan.filmsDispos.tree.setSelectionPath(path);
		telsaZoController.telsaZoView.filmsDisposPan.filmsDispos.tree.scrollPathToVisible(path);
		findFrame.setActualResult(film.toString());
	}
	
	public void find(String searchLowerCase)
	{
		// Calling again with the same text and unchanged parameters keeps the list and the cursor,
		// so repeating a search does not restart at the first hit.
		if(!searchLowerCase.equals(search) || findFrame.findParams.paramsChanged)
		{
			search = searchLowerCase;
			findFrame.findParams.paramsChanged = false;
			index = -1;
			results.clear();
			String prepared;
			boolean isParamChecked;
			for(int i = 0; i < telsaZoController.treeController.getNbVideotheque(); i++)
			{
				// the films of the collection, and its own db.myc (db for the main one)
				ArrayList<String> films = telsaZoController.treeController.getAllFilmsWithoutBlacklisted(telsaZoController.treeController.getVideotheque(i));
				// Collection 0 reuses the shared connection; each other collection opens its own
				// database from the model's list and closes it at the end of its iteration.
				ParserDatabaseSQL base = i == 0 ? db : new ParserDatabaseSQL(telsaZoController.telsaZoModel.parserDatabase.get(i));
				SQLTools baseTools = i == 0 ? tools : base.connect();
				for(String film : films)
				{
					// Only the film name is lowered here, so the text must already be lowercase
					// for the match to ignore case.
					if(film.toLowerCase().contains(search))
						results.add(film);
				}
				// one "column LIKE ?" clause per checked search parameter
				prepared = "SELECT filename FROM List WHERE ";
				isParamChecked = false;
				LinkedHashMap<JCheckBox, String> params = findFrame.findParams.params;
				for(JCheckBox cb : params.keySet())
				{
					if(cb.isSelected())
					{
						isParamChecked = true;
						prepared += params.get(cb) + " LIKE ? OR ";
					}
				}
				if(isParamChecked)
					prepared = prepared.substring(0, prepared.lastIndexOf(" OR ")) + ";";
				else
					prepared = "SELECT filename FROM List;";
				try
				{
					baseTools.prep = baseTools.conn.prepareStatement(prepared);
					int paramIndex = 0;
					// Walks the same LinkedHashMap again in its insertion order, so each bound
					// value lands on the placeholder built for its column.
					for(JCheckBox cb : params.keySet())
					{
						if(cb.isSelected())
						{
							paramIndex++;
							baseTools.prep.setString(paramIndex, "%" + search + "%");
						}
					}
					ResultSet rs = baseTools.prep.executeQuery();
					while(rs.next())
						if(films.contains(rs.getString(1)))
							results.add(rs.getString(1));
					rs.close();
					baseTools.prep.close();
				}
				catch(SQLException e)
				{
					// A failed query loses only this collection's database matches; name matches
					// already added stay.
					e.printStackTrace();
				}
				if(i > 0)
					base.close(baseTools);
			}
			results = GlobalUtils.removeDoublons(results);
			JTree tree = telsaZoController.telsaZoView.filmsDisposPan.filmsDispos.tree;
			// Puts the selection back on the root so no hit from an earlier search stays selected.
			tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
			tree.scrollPathToVisible(new TreePath(tree.getModel().getRoot()));
			findFrame.setActualResult("");
			findFrame.setNbResults(results.size());
		}
	}
}
