package model.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import controller.TelsaZoController;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import telsazo.TestData;

/**
 * Répertoire PDF d'une vidéothèque : une page de sommaire, puis une page par film qui a des informations
 */
public class PDFGeneratorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void bookHasContentsAndAPagePerFilm() throws Exception
	{
		// inconnu.avi has no information and gets no page: 1 contents page plus 2 film pages.
		TestData.reset(TestData.films(folder.newFolder("films"), "alien.avi", "heat.mkv", "inconnu.avi"));
		TestData.infos("TelsaZoData/data/db.myc", "alien.avi", "Alien", "Science fiction", "Ridley Scott", "1979", "1h57min", "4,2/5");
		TestData.infos("TelsaZoData/data/db.myc", "heat.mkv", "Heat", "Policier", "Michael Mann", "1995", "2h50min", "4,4/5");
		TelsaZoController controller = TestData.start();
		File pdf = new File(folder.getRoot(), "films.pdf");

		controller.generateBook(controller.telsaZoModel.myVideotheque, pdf.getPath());

		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(3, reader.getNumberOfPages());
		String contents = PdfTextExtractor.getTextFromPage(reader, 1);
		assertTrue(contents, contents.contains("Liste des films") && contents.contains("Alien") && contents.contains("Heat"));
		// Film pages follow the contents order: Alien on page 2, Heat on page 3.
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("Ridley Scott"));
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 3).contains("Michael Mann"));
		reader.close();
	}
}
