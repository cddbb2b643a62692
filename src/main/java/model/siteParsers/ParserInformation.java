/*
 * Queues movie search requests on a last-in-first-out stack and keeps a worker thread running to
 * handle them. It also notifies two listener lists about search progress and results, and turns
 * HTML character entities in fetched text back into plain characters. pushMovieSearch is the only
 * place that starts a thread. The first time, it starts this object itself; once that thread has
 * ended, it wraps this object in a fresh Thread. Every worker therefore runs this object's run
 * method and shares the same stack and listener lists. The run method here has an empty body, so a
 * started worker returns at once unless run is overridden.
 */
package model.siteParsers;

import java.util.Random;
import java.util.Stack;

import javax.swing.event.EventListenerList;

import model.MovieSearch;
import model.collections.InfoArchitecture;

import telsazo.listeners.MyChangesListener;
import telsazo.listeners.MyInformationListener;

public class ParserInformation extends Thread
{
	public ParserInformation()
	{
		
	}
	/**
	 * Pending requests, with the most recent push on top, so a pop returns the newest request
	 * first. Stack methods are synchronized on the stack, so a single push from a caller and a pop
	 * from the worker do not interleave.
	 */
	Stack<MovieSearch> lifo = new Stack<MovieSearch>();
	String chaine;
	/**
	 * Holds the MyChangesListener entries under that class key; notifySearchStateListeners reads
	 * them.
	 */
	EventListenerList myChangesListener = new EventListenerList();
	/**
	 * Holds the MyInformationListener entries; notifyAllocineListeners reads them.
	 */
	EventListenerList myInformationListener = new EventListenerList();
	Random random = new Random();
	
	public boolean purgeStack = false;
	// le thread qui traite la pile : celui-ci, puis un nouveau s'il a fini
	private Thread worker = this;
	
	/**
	 * A listener added twice is stored twice and is then notified twice per event;
	 * EventListenerList ignores a null listener.
	 */
	public void addMyChangesListener(MyChangesListener myChangesListener)
	{
		this.myChangesListener.add(MyChangesListener.class, myChangesListener);
	}
	public void addMyInformationListener(MyInformationListener myInformationListener)
	{
		this.myInformationListener.add(MyInformationListener.class, myInformationListener);
	}
	/**
	 * Removes one matching entry by identity; removing a listener that was never added leaves the
	 * list unchanged.
	 */
	public void removeMyChangesListener(MyChangesListener myChangesListener)
	{
		this.myChangesListener.remove(MyChangesListener.class, myChangesListener);
	}
	public void removeMyInformationListener(MyInformationListener myInformationListener)
	{
		this.myInformationListener.remove(MyInformationListener.class, myInformationListener);
	}
	/**
	 * The request is pushed before any start. A request pushed while a worker is alive is
	 * therefore left on the stack for that worker and starts nothing new.
	 */
	public void pushMovieSearch(MovieSearch movieSearch){
		lifo.push(movieSearch);
		// isAlive is false both before the first start and after a worker has ended; the exception
		// below tells the two cases apart.
		if(!worker.isAlive())
		{
			try{
				// Succeeds only while worker is still this unstarted object. A Thread can be
				// started once, so starting an ended worker throws IllegalThreadStateException.
				worker.start();
			}catch(IllegalThreadStateException e){
				// le thread a fini : un nouveau thread reprend la pile
				worker = new Thread(this);
				// Gives replacement workers the same daemon setting as the first one; setDaemon
				// has to run before start, which would otherwise throw.
				worker.setDaemon(isDaemon());
				worker.start();
			}
		}
	}
	/**
	 * Returns the stack itself, not a copy, so a caller's pushes and pops act on the same requests
	 * the worker sees.
	 */
	public Stack<MovieSearch> getLifo(){
		return lifo;
	}
	/**
	 * Empty body: a worker started by pushMovieSearch runs this and returns immediately.
	 */
	public void run(){}
	
	/**
	 * Sends each information listener searchSucceeded and then searchFinished for one finished
	 * request. A non-null infos reports !infos.isEmpty() with infos.affiche and passes
	 * infos.movieLink as the link. A null infos reports false with null and passes an empty link.
	 * In both branches the first two searchFinished arguments are null and the second-to-last is
	 * true. The other values come from movieSearch, which must not be null.
	 */
	public void notifyAllocineListeners(InfoArchitecture infos, MovieSearch movieSearch)
	{
		// getListeners builds a new array on each call, so adding or removing a listener during
		// this loop does not change which listeners this call reaches.
		for(MyInformationListener listener : myInformationListener.getListeners(MyInformationListener.class))
		{
			// If infos were found
			if(infos != null)
			{		
				listener.searchSucceeded(!infos.isEmpty(), infos.affiche);
				listener.searchFinished(null, null, 
										movieSearch.getVideotheque(), 
										movieSearch.getVideothequeIndex(), 
										movieSearch.getFilename(), 
										movieSearch.isDirectLink(), 
										infos.movieLink, 
										movieSearch.getOriginalTitleKey(), 
										infos, 
										true,
										movieSearch.isFindAllContext());

			}	
			else
			{
				listener.searchSucceeded(false, null);
				listener.searchFinished(null, 
										null, 
										movieSearch.getVideotheque(), 
										movieSearch.getVideothequeIndex(), 
										movieSearch.getFilename(), 
										movieSearch.isDirectLink(), 
										"", 
										movieSearch.getOriginalTitleKey(), 
										infos,
										true, 
										movieSearch.isFindAllContext());
			}				
		}

	}
	/**
	 * Forwards the finished flag and file name unchanged to every change listener.
	 */
	public void notifySearchStateListeners(boolean finished, String filename)
	{
		for(MyChangesListener listener : myChangesListener.getListeners(MyChangesListener.class))
			listener.updateSearchInfos(finished, filename);
	}
	/**
	 * Decodes by running one String.replaceAll per listed entity over the whole text in turn. Each
	 * pattern is read as a regular expression, which works because none contains a regex
	 * metacharacter, and no replacement contains $ or a backslash. Only the exact spellings listed
	 * are decoded. Hex forms exist for a few codes only and must use the capitals shown, so &#xe9;
	 * stays as written. A null chaine throws NullPointerException.
	 */
	public String replaceCharSet(String chaine)
	{
		String retour = chaine;
		
		// french character set
		retour = retour.replaceAll("&#39;", "'");
		
		retour = retour.replaceAll("&#34;","\"");
		retour = retour.replaceAll("&#x22;","\"");
		retour = retour.replaceAll("&quot;","\"");
		
		retour = retour.replaceAll("&#128;","\u20AC");
		retour = retour.replaceAll("&euro;","\u20AC");
		retour = retour.replaceAll("&#130;","'");
		
		retour = retour.replaceAll("&#x27;", "'");
		retour = retour.replaceAll("&#132;","\"");
		retour = retour.replaceAll("&#133;","…");
		retour = retour.replaceAll("&#134;","+");
		retour = retour.replaceAll("&#135;","#");
		retour = retour.replaceAll("&#136;","^");
		
		retour = retour.replaceAll("&#139;","<");
		retour = retour.replaceAll("&#x3C;","<");
		retour = retour.replaceAll("&lt;","<");
		
		retour = retour.replaceAll("&#140;","Œ");
		retour = retour.replaceAll("&#142;","Z");
		
		retour = retour.replaceAll("&#145;","'");
		retour = retour.replaceAll("&#146;","'");
		retour = retour.replaceAll("&#147;","\"");
		retour = retour.replaceAll("&#148;","\"");
		retour = retour.replaceAll("&#149;","*");
		retour = retour.replaceAll("&#150;","-");
		retour = retour.replaceAll("&#152;","~");
		
		retour = retour.replaceAll("&#155;",">");
		retour = retour.replaceAll("&#x3E;", ">");
		retour = retour.replaceAll("&gt;",">");
		
		retour = retour.replaceAll("&#156;","œ");
		retour = retour.replaceAll("&oelig;","œ");
		
		retour = retour.replaceAll("&#158;","z");
		retour = retour.replaceAll("&#159;","Y");
		
		retour = retour.replaceAll("&#160;"," ");
		retour = retour.replaceAll("&#171;","«");
		retour = retour.replaceAll("&#176;","°");
		retour = retour.replaceAll("&#178;","²");
		retour = retour.replaceAll("&#180;","'");
		retour = retour.replaceAll("&#181;","µ");
		retour = retour.replaceAll("&#187;","»");
		retour = retour.replaceAll("&#188;","¼");
  	    retour = retour.replaceAll("&#189;","½");
  	   
  	    retour = retour.replaceAll("&#192;","À");
  	    retour = retour.replaceAll("&#xC0;","À");
  	    retour = retour.replaceAll("&#193;","Á");
  	    retour = retour.replaceAll("&#194;","Â");
  	    retour = retour.replaceAll("&#195;","Ã");
  	    retour = retour.replaceAll("&#196;","Ä");
  	    retour = retour.replaceAll("&#198;","Æ");
  	    retour = retour.replaceAll("&#199;","Ç");
  	    retour = retour.replaceAll("&#200;","È");
  	    retour = retour.replaceAll("&#201;","É");
  	    retour = retour.replaceAll("&#202;","Ê");
  	    retour = retour.replaceAll("&#xCB;", "Ë");
  	    retour = retour.replaceAll("&#203;","Ë");
  	    retour = retour.replaceAll("&#204;","Ì");
  	    retour = retour.replaceAll("&#205;","Í");
  	    retour = retour.replaceAll("&#206;","Î");
  	    retour = retour.replaceAll("&#207;","Ï");	    
  	    retour = retour.replaceAll("&#209;","Ñ");
  	    retour = retour.replaceAll("&#210;","Ò");
  	    retour = retour.replaceAll("&#211;","Ó");
  	    retour = retour.replaceAll("&#212;","Ô");
  	    retour = retour.replaceAll("&#213;","Õ");
  	    retour = retour.replaceAll("&#214;","Ö");
  	    retour = retour.replaceAll("&#217;","Ù");
  	    retour = retour.replaceAll("&#218;","Ú");
  	    retour = retour.replaceAll("&#219;","Û");
  	    retour = retour.replaceAll("&#220;","Ü");
  	    retour = retour.replaceAll("&#221;","Ý");
  	    
  	   
  	    retour = retour.replaceAll("&#224;","à");
  	    retour = retour.replaceAll("&#225;","á");
  	    retour = retour.replaceAll("&#226;","â");
  	    retour = retour.replaceAll("&#227;","ã");
  	    retour = retour.replaceAll("&#228;","ä");
  	    retour = retour.replaceAll("&#230;","æ");
  	    retour = retour.replaceAll("&#231;","ç");
  	    retour = retour.replaceAll("&#232;","è");
  	    retour = retour.replaceAll("&#xE8;","è");
  	    retour = retour.replaceAll("&#233;","é");
  	    retour = retour.replaceAll("&#xE9;","é");
  	    retour = retour.replaceAll("&#234;","ê");
  	    retour = retour.replaceAll("&#xEA;","ê");
  	    retour = retour.replaceAll("&#235;","ë");
  	    retour = retour.replaceAll("&#236;","ì");
  	    retour = retour.replaceAll("&#237;","í");
  	    retour = retour.replaceAll("&#238;","î");
  	    retour = retour.replaceAll("&#239;","ï");
  	    retour = retour.replaceAll("&#xEF;","ï");
  	    retour = retour.replaceAll("&#241;","ñ");
  	    retour = retour.replaceAll("&#242;","ò");
  	    retour = retour.replaceAll("&#243;","ó");
  	    retour = retour.replaceAll("&#244;","ô");
  	    retour = retour.replaceAll("&#245;","õ");
  	    retour = retour.replaceAll("&#246;","ö");
  	    retour = retour.replaceAll("&#247;","÷");
  	    retour = retour.replaceAll("&#249;","ù");
  	    retour = retour.replaceAll("&#250;","ú");
  	    retour = retour.replaceAll("&#251;","û");
  	    retour = retour.replaceAll("&#252;","ü");
  	    retour = retour.replaceAll("&#253;","ý");

  	    retour = retour.replaceAll("&Yuml;","Y");
  	    retour = retour.replaceAll("&nbsp;"," ");
  	    retour = retour.replaceAll("&laquo;","«");
  	    retour = retour.replaceAll("&deg;","°");
  	    retour = retour.replaceAll("&sup2;","²");
  	    retour = retour.replaceAll("&acute;","'");
  	    retour = retour.replaceAll("&middot;","·");
  	    retour = retour.replaceAll("&raquo;","»");
  	    retour = retour.replaceAll("&frac12;","½");
  	    retour = retour.replaceAll("&iquest;","¿");
  	    retour = retour.replaceAll("&Agrave;","À");
  	    retour = retour.replaceAll("&Aacute;","Á");
  	    retour = retour.replaceAll("&Acirc;","Â");
  	    retour = retour.replaceAll("&Atilde;","Ã");
  	    retour = retour.replaceAll("&Auml;","Ä");
  	    retour = retour.replaceAll("&Aelig;","Æ");
  	    retour = retour.replaceAll("&Ccedil;","Ç");
  	    retour = retour.replaceAll("&Egrave;","È");
  	    retour = retour.replaceAll("&Eacute;","É");
  	    retour = retour.replaceAll("&Ecirc;","Ê");
  	    retour = retour.replaceAll("&Euml;","Ë");
  	    retour = retour.replaceAll("&Igrave;","Ì");
  	    retour = retour.replaceAll("&Iacute;","Í");
  	    retour = retour.replaceAll("&Icirc;","Î");
  	    retour = retour.replaceAll("&Iuml;","Ï");
  	    retour = retour.replaceAll("&Ntilde;","Ñ");
  	    retour = retour.replaceAll("&Ograve;","Ò");
  	    retour = retour.replaceAll("&Oacute;","Ó");
  	    retour = retour.replaceAll("&Ocirc;","Ô");
  	    retour = retour.replaceAll("&Otilde;","Õ");
  	    retour = retour.replaceAll("&Ouml;","Ö");
  	    retour = retour.replaceAll("&Ugrave;","Ù");
  	    retour = retour.replaceAll("&Uacute;","Ú");
  	    retour = retour.replaceAll("&Ucirc;","Û");
  	    retour = retour.replaceAll("&Uuml;","Ü");
  	    retour = retour.replaceAll("&Yacute;","Ý");
  	    
  	    retour = retour.replaceAll("&agrave;","à");
  	    retour = retour.replaceAll("&aacute;","á");
  	    retour = retour.replaceAll("&acirc;","â");
  	    retour = retour.replaceAll("&atilde;","ã");
  	    retour = retour.replaceAll("&auml;","ä");
  	    retour = retour.replaceAll("&aring;","å");
  	    retour = retour.replaceAll("&aelig;","æ");
  	    retour = retour.replaceAll("&ccedil;","ç");
  	    retour = retour.replaceAll("&egrave;","è");
  	    retour = retour.replaceAll("&eacute;","é");
  	    retour = retour.replaceAll("&ecirc;","ê");
  	    retour = retour.replaceAll("&euml;","ë");
  	    retour = retour.replaceAll("&igrave;","ì");
  	    retour = retour.replaceAll("&iacute;","í");
  	    retour = retour.replaceAll("&icirc;","î");
  	    retour = retour.replaceAll("&iuml;","ï");
  	    retour = retour.replaceAll("&ntilde;","ñ");
  	    retour = retour.replaceAll("&ograve;","ò");
  	    retour = retour.replaceAll("&oacute;","ó");
  	    retour = retour.replaceAll("&ocirc;","ô");
  	    retour = retour.replaceAll("&otilde;","õ");
  	    retour = retour.replaceAll("&ouml;","ö");
  	    retour = retour.replaceAll("&divide;","÷");
  	    retour = retour.replaceAll("&ugrave;","ù");
  	    retour = retour.replaceAll("&uacute;","ú");
  	  
		
		// l'esperluette en dernier, pour ne pas décoder une seconde fois une entité écrite en toutes lettres
		retour = retour.replaceAll("&#x26;","&");
		// Worked example: "&amp;eacute;" is untouched by the earlier &eacute; step, since that
		// text does not occur in it. It becomes "&eacute;" here and is returned that way, because
		// no later step decodes it.
		retour = retour.replaceAll("&#38;","&");
		retour = retour.replaceAll("&amp;","&");
		
		// retour à la ligne supprimés
		retour = retour.replaceAll("\r\n","");
		
		// Only the CRLF pair is removed; a lone \n or \r stays in the returned text.
		return retour;
		

	}
	
}
