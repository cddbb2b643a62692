package model.sqlParsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.collections.Player;
import model.xmlParsers.ParserConfig;

/**
 * Tests de ParserConfigSQL : valeurs par défaut, persistance des réglages et détection des anciens fichiers XML.
 */
public class ParserConfigSQLTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Un fichier absent est créé avec les valeurs par défaut (sous Linux, aucun lecteur : l'explorateur).
	 */
	@Test
	public void newFileGetsDefaults() throws Exception
	{
		String path = new File(folder.getRoot(), "cfg.myc").getPath();
		// false opens without reset; true, as used further down, wipes the settings back to
		// defaults.
		ParserConfigSQL parser = new ParserConfigSQL(path, false);
		assertFalse(parser.connectionError);
		assertTrue(new File(path).exists());

		SQLTools tools = parser.connect();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals("1", parser.getVersion(tools));
		// Default window is 66% of the screen, truncated: 1920x1080 gives 1267x712.
		assertEquals(new Dimension((int)(screen.width * .66), (int)(screen.height * .66)), parser.getPreferredSize(tools));
		assertEquals(0, parser.getDefaultSearchBase(tools));
		// Default extensions are the same list the XML config uses.
		assertEquals(Arrays.asList(ParserConfig.ex), parser.getAllExtensions(tools));
		assertTrue(parser.getAllKeywordsDeleted(tools).isEmpty());
		assertTrue(parser.getAllMappedDirs(tools).isEmpty());
		assertEquals(10, parser.getResultsPerPage(tools));
		assertTrue(parser.getAutomaticSearch(tools));
		assertFalse(parser.getReadOnly(tools));
		assertEquals("%titre%", parser.getRenamePattern(tools));
		Player player = parser.getDefaultPlayer(tools);
		// With no player configured, the default is id -1, named "l'explorateur", with a null
		// path.
		assertEquals(-1, player.getId());
		assertEquals("l'explorateur", player.getName());
		assertNull(player.getPath());
		parser.close(tools);
	}

	/**
	 * Les réglages écrits sont relus, conservés par une ouverture sans remise à zero et effacés par une remise à zero.
	 */
	@Test
	public void settingsAreKept() throws Exception
	{
		String path = new File(folder.getRoot(), "cfg.myc").getPath();
		ParserConfigSQL parser = new ParserConfigSQL(path, false);
		SQLTools tools = parser.connect();
		parser.setLaf(tools, "javax.swing.plaf.metal.MetalLookAndFeel");
		parser.setResultsPerPage(tools, 25);
		parser.setPaginatedView(tools, true);
		// The ids 7 and 3 are not kept: players read back are renumbered by position, from 0.
		parser.setPlayers(tools, new ArrayList<>(Arrays.asList(new Player(7, "VLC", "/usr/bin/vlc"), new Player(3, "MPV", "/usr/bin/mpv"))));
		// 1 is the position in the list, so MPV.
		parser.setDefaultPlayer(tools, 1);
		// Both folders are stored as one string; the accented name must survive the round trip.
		parser.setMappedDirs(tools, parser.buildMappedDirString(new String[] {"/films", "/séries"}));
		parser.close(tools);

		parser = new ParserConfigSQL(path, false);
		assertFalse(parser.connectionError);
		tools = parser.connect();
		assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", parser.getLaf(tools));
		assertEquals(25, parser.getResultsPerPage(tools));
		assertTrue(parser.getPaginatedView(tools));
		ArrayList<Player> players = parser.getPlayers(tools);
		assertEquals(2, players.size());
		assertEquals(0, players.get(0).getId());
		assertEquals("VLC", players.get(0).getName());
		Player player = parser.getDefaultPlayer(tools);
		assertEquals(1, player.getId());
		assertEquals("MPV", player.getName());
		assertEquals("/usr/bin/mpv", player.getPath());
		assertEquals(Arrays.asList("/films", "/séries"), parser.getAllMappedDirs(tools));
		parser.close(tools);

		// Reset: the values written above are gone and defaults come back.
		parser = new ParserConfigSQL(path, true);
		tools = parser.connect();
		assertEquals(10, parser.getResultsPerPage(tools));
		assertTrue(parser.getAllMappedDirs(tools).isEmpty());
		parser.close(tools);
	}

	/**
	 * Un ancien cfg.myc XML n'est pas une base SQLite : connectionError doit valoir true.
	 */
	@Test
	public void xmlFileIsAConnectionError() throws Exception
	{
		String path = new File(folder.getRoot(), "cfg.myc").getPath();
		new ParserConfig(path);
		// A non-empty file makes sure the error comes from the XML content; SQLite would accept an
		// empty file as a new database.
		assertTrue(new File(path).length() > 0);

		assertTrue(new ParserConfigSQL(path, false).connectionError);
	}
}
