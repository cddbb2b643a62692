package model.xmlParsers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import model.collections.InfoArchitecture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Fichiers XML des versions d'avant 1.9, lus pour la conversion
 */
public class XmlParsersTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void filmsWithoutReleaseYearAreReadByName() throws Exception
	{
		File db = folder.newFile("db.myc");
		// No year element is written, only the full date; the year must come from the end of "14
		// février 1996".
		String[] noms = {"titre", "movieLink", "titreOriginal", "dateDeSortie", "publicType", "duree", "genre", "realisateur", "acteurs", "notePresse", "noteSpec", "synopsis", "affiche"};
		String[] valeurs = {"Heat", "http://www.allocine.fr/film/fichefilm_gen_cfilm=10.html", "-", "14 février 1996", "Tous publics", "2h50min", "Policier", "Michael Mann", "Al Pacino", "4,4/5", "4,5/5", "Un casse.", "./TelsaZoData/img/heat.jpg"};
		String xml = "<TelsaZo><Film filename=\"heat.mkv\" titleKey=\"heat\">";
		for(int i = 0; i < noms.length; i++)
			xml += "<" + noms[i] + " description=\"" + valeurs[i] + "\"/>";
		Files.write(db.toPath(), (xml + "</Film></TelsaZo>").getBytes(StandardCharsets.UTF_8));

		InfoArchitecture infos = new ParserDatabase(db.getPath()).getAllFilmsInfos().get("heat.mkv");

		assertEquals("1996", infos.anneeDeSortie);
		assertEquals("Tous publics", infos.publicType);
		assertEquals("Un casse.", infos.synopsis);
		assertEquals("./TelsaZoData/img/heat.jpg", infos.affiche);
	}

	@Test
	public void failedSaveIsReported()
	{
		// The folder "absent" does not exist, so the initial save fails and must raise
		// UncheckedIOException.
		String absent = new File(folder.getRoot(), "absent/db.myc").getPath();
		try
		{
			new ParserDatabase(absent);
			throw new AssertionError("sauvegarde de la base de films donnée pour réussie");
		}
		catch(UncheckedIOException e)
		{
		}
		try
		{
			new ParserBase(absent, true);
			throw new AssertionError("sauvegarde de la base donnée pour réussie");
		}
		catch(UncheckedIOException e)
		{
		}
	}
}
