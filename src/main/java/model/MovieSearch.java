/*
 * Carries one film lookup request: the collection and file it concerns, the infos fetched for it,
 * and either a title key to search by or a URL to fetch directly.
 */
package model;

import controller.TelsaZoController;

import model.collections.InfoArchitecture;
import model.collections.MyVideotheque;

public class MovieSearch
{
	private TelsaZoController	telsaZoController;
	private MyVideotheque		v;
	private int					videothequeIndex;
	private InfoArchitecture	infos;
	private String				filename;
	private String				titleKey;
	private String				url;
	private boolean				findAllContext;
	private boolean				filterIt;
	private boolean				directLink;
	
	public MovieSearch(TelsaZoController controller, MyVideotheque v, int videothequeIndex, String filename, boolean findAllContext, boolean filterIt)
	{
		this.telsaZoController = controller;
		this.v = v;
		this.videothequeIndex = videothequeIndex;
		this.filename = filename;
		// Starts as an InfoArchitecture with every field empty, until setInfos replaces it.
		infos = new InfoArchitecture();
		this.findAllContext = findAllContext;
		this.filterIt = filterIt;
	}
	
	public boolean isFilteringNeeded()
	{
		return filterIt;
	}
	
	/**
	 * setTitleKey and setURL exclude each other: each sets directLink and blanks the other target.
	 * Before either is called both are null and directLink is false.
	 */
	public void setTitleKey(String titleKey)
	{
		directLink = false;
		this.titleKey = titleKey;
		url = "";
	}
	
	public void setURL(String url)
	{
		directLink = true;
		this.url = url;
		titleKey = "";
	}
	
	public MyVideotheque getVideotheque()
	{
		return v;
	}
	
	public int getVideothequeIndex()
	{
		return videothequeIndex;
	}
	
	public InfoArchitecture getInfos()
	{
		return infos;
	}
	
	public void setInfos(InfoArchitecture infos)
	{
		this.infos = infos;
	}
	
	public String getFilename()
	{
		return filename;
	}
	
	public String getOriginalTitleKey()
	{
		return titleKey;
	}
	
	/**
	 * Both filtered getters recompute from the stored original key through the controller on every
	 * call; the advanced one also passes the configured deleted keywords.
	 */
	public String getBasicFilteredTitleKey()
	{
		return telsaZoController.findTitleBasically(titleKey);
	}
	
	public String getAdvancedFilteredTitleKey()
	{
		return telsaZoController.findTitleAdvanced(titleKey, telsaZoController.configController.getKeywordsDeleted());
	}
	
	public String getURL()
	{
		return url;
	}
	
	public boolean isDirectLink()
	{
		return directLink;
	}
	
	public boolean isFindAllContext()
	{
		return findAllContext;
	}
}
