package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import model.TelsaZoModel;
import model.collections.Player;

import telsazo.TestData;

/**
 * Les règles de ConfigurationController sur lesquelles reposent les préférences et le mode lecture seule
 */
public class ConfigurationControllerTest
{
	private TelsaZoModel			model;
	private ConfigurationController	config;
	
	@Before
	public void setUp()
	{
		// Reset comes before the model is built, so the configuration read below starts from the
		// reset state.
		TestData.reset(null);
		model = new TelsaZoModel();
		config = new ConfigurationController(model);
	}
	
	@After
	public void tearDown()
	{
		config.close();
	}
	
	/** Les ";" de tête et de fin sont retirés, d'une chaîne comme d'une liste (buildMappedDirString) */
	@Test
	public void mappedDirsSeparators()
	{
		// Two leading separators and one trailing are stripped; the inner separator between the
		// two folders is kept.
		config.setMappedDirs(";;/films;/séries;");
		assertEquals("/films;/séries", config.getMappedDirsString());
		assertEquals(Arrays.asList("/films", "/séries"), config.getMappedDirs());
		// Empty first and last entries in the list would otherwise join into leading and trailing
		// ";".
		config.setMappedDirs(new ArrayList<String>(Arrays.asList("", "/films", "/séries", "")));
		assertEquals("/films;/séries", config.getMappedDirsString());
	}
	
	/** Le lecteur -1 est l'explorateur : ni commande ni nom */
	@Test
	public void explorerHasNoCommand()
	{
		model.players.add(new Player(0, "VLC", "/usr/bin/vlc"));
		// Saved before setDefaultPlayer(0), which then resolves index 0 to this player's command.
		config.saveModelPlayers();
		config.setDefaultPlayer(0);
		assertEquals("/usr/bin/vlc", config.getDefaultPlayerCommand());
		config.setDefaultPlayer(-1);
		assertEquals(-1, config.getDefaultPlayerIndex());
		assertNull(config.getDefaultPlayerCommand());
		assertNull(config.getDefaultPlayerString());
	}
	
	/** Le mot de passe est comparé, en MD5, à celui enregistré par setReadOnly */
	@Test
	public void samePassword()
	{
		config.setReadOnly(true, "secret");
		assertTrue(config.isSamePassword("secret"));
		// The comparison is case-sensitive: one changed letter is refused, and so is the empty
		// string.
		assertFalse(config.isSamePassword("Secret"));
		assertFalse(config.isSamePassword(""));
	}
}
