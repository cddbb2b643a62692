package model.siteParsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import model.MovieSearch;

import org.junit.Test;

/**
 * Lecture des pages et réponses des sites de films, et file des recherches d'un parseur
 */
public class SiteParsersTest
{
	/**
	 * A poster cell whose link holds only text, with no image inside.
	 */
	private static final String SANS_AFFICHE = "<td rowspan=\"2\" id=\"img_primary\">\n<a href=\"/media\">Pas d'affiche</a></td>";

	@Test
	public void posterCellWithoutImageGivesNoLink()
	{
		// All three parsers must return null rather than some other link from the cell.
		assertNull(new ParserImdbCom(null).getLienImage(SANS_AFFICHE));
		assertNull(new ParserImdbFr(null).getLienImage(SANS_AFFICHE));
		assertNull(new SiteParserTester().getLienImage(SANS_AFFICHE));
	}

	@Test
	public void pageWithoutAliasGivesDash()
	{
		// With no original title on the page, "-" is returned, the same placeholder stored in the
		// film database.
		assertEquals("-", new SiteParserTester().getTitreOriginal("<div id=\"tn15title\"><h1>Matrix <span>(1999)</span></h1></div>"));
	}

	@Test
	public void unreadableAllocineReplyIsRejected()
	{
		// A truncated error reply. Both constructors must throw IllegalArgumentException; any
		// other exception fails the test.
		String reponse = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<error code=\"0\">Service indisponible";
		try
		{
			new ParserMovieAllocine(reponse);
			throw new AssertionError("réponse acceptée");
		}
		catch(IllegalArgumentException e)
		{
		}
		try
		{
			new ParserResultAllocine(reponse);
			throw new AssertionError("réponse acceptée");
		}
		catch(IllegalArgumentException e)
		{
		}
	}

	@Test
	public void searchPushedAfterTheThreadEndedIsProcessed() throws Exception
	{
		final BlockingQueue<MovieSearch> traitees = new LinkedBlockingQueue<MovieSearch>();
		ParserInformation parser = new ParserInformation()
		{
			@Override
			public void run()
			{
				// run empties the stack and returns, so the thread ends after the first search.
				while(!lifo.empty())
					traitees.add(lifo.pop());
			}
		};
		// Daemon, so a thread that never ends cannot keep the JVM alive.
		parser.setDaemon(true);
		MovieSearch alien = new MovieSearch(null, null, 0, "alien.avi", false, false);
		MovieSearch heat = new MovieSearch(null, null, 0, "heat.mkv", false, false);
		parser.pushMovieSearch(alien);
		// poll returns null after 5 s, which fails the comparison.
		assertEquals(alien, traitees.poll(5, TimeUnit.SECONDS));
		parser.join(5000);
		// The thread has ended; pushing heat must still get it processed.
		parser.pushMovieSearch(heat);
		assertEquals(heat, traitees.poll(5, TimeUnit.SECONDS));
	}
}
