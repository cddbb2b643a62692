package model.utils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import model.collections.InfoArchitecture;

/**
 * Builds PDF sheets with iText. Both generate methods close the single Document built in the
 * constructor, and a closed iText Document cannot be reopened, so use one instance per file.
 */
public class PDFGenerator 
{

	private static BaseColor greenTelsaZo = new BaseColor(81, 148, 126);
	private static BaseColor grayTelsaZo = new BaseColor(103, 101, 101);
	
	private static Font titleFont = new Font(FontFamily.TIMES_ROMAN, 24,
			Font.BOLD, greenTelsaZo);
	
	private static Font subtitleFont = new Font(FontFamily.TIMES_ROMAN, 16,
			Font.NORMAL, greenTelsaZo);
	
	private static Font textFont = new Font(FontFamily.TIMES_ROMAN, 12,
			Font.NORMAL, grayTelsaZo);
	
	private static Font boldFont = new Font(FontFamily.TIMES_ROMAN, 14,
			Font.BOLD, grayTelsaZo);
	
	private Document document;
	private PdfWriter writer;
	
	/**
	 * Constructeur
	 */
	public PDFGenerator() 
	{
		try
		{
			document = new Document();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Génère une fiche PDF d'un film
	 * 
	 * @param infos : informations du film
	 */
	public void generateFiche(InfoArchitecture infos, String filePath)
	{
		try 
		{
			// Errors are only printed, so the caller gets no sign that the file failed.
			writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));
			document.open();
			addMetaData(document, "Fiche de \"" + infos.titre + "\"");
			writePage(infos);
			document.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Génère un répertoire PDF d'un ensemble de films
	 * 
	 * @param filmInfos : liste d'informations sur les films
	 */
	public void generateBook(Map<String, InfoArchitecture> filmInfos, String filePath)
	{
		try
		{
			writer = PdfWriter.getInstance(document, new FileOutputStream(filePath));
			document.open();
			addMetaData(document, "Répertoire de films");
			
			// The table of contents comes first and ends with a page break. It numbers films 1, 2,
			// ... in keySet order, and the loop below walks the same map in the same order. Each
			// entry therefore matches its film's footer number. These numbers count film pages
			// only, one page per film.
			addTableOfContents(filmInfos);
			
			int nbFilms = filmInfos.size();
			int i=0;
			
			for(String film : filmInfos.keySet())
			{
				i++;
				writePage(filmInfos.get(film), i);
				
				// Skipping the break after the last film keeps a blank page from ending the file.
				if(i<nbFilms)
				{
					newPage();
				}
			}
			
			document.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Ecrit le contenu d'une fiche
	 * 
	 * @param infos : informations du film
	 */
	private void writePage(InfoArchitecture infos)
	{
		try 
		{
			// Watermarks go to the direct content under, so they sit behind the text whatever the
			// call order.
			addTelsaZoWatermark(writer, document);
			addTitle(document, infos.titre, infos.titreOriginal);
			addAffiche(document, infos.affiche, 150);
			// The infos go into a fixed rectangle, independent of how far down the page the title
			// and poster reached.
			addInfos(document, writer, infos);
			addGenerateWatermark(writer, document);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Ecrit le contenu d'une fiche
	 * 
	 * @param infos : informations du film
	 */
	private void writePage(InfoArchitecture infos, int pageNumber)
	{
		try 
		{
			addTelsaZoWatermark(writer, document);
			addTitle(document, infos.titre, infos.titreOriginal);
			addAffiche(document, infos.affiche, 150);
			addInfos(document, writer, infos);
			addGenerateWatermark(writer, document, pageNumber);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void newPage()
	{
		document.newPage();
	}
	
	/**
	 * Ajoute les metadonnees du document
	 * 
	 * @param document : document du PDF
	 * @param title : titre du PDF
	 */
	private void addMetaData(Document document, String title) 
	{
		document.addTitle(title);
		document.addSubject("http://www.moviesoft.example");
		document.addKeywords("telsaZo, logiciel gratuit de gestion de vidéothèque");
		document.addAuthor("Sample Author");
		document.addCreator("telsaZo");
	}
	
	/**
	 * Ajoute le titre au document PDF
	 * 
	 * @param document : document du PDF
	 * @param titre : titre du film
	 * @param titreOriginal : titre original du film
	 * @throws DocumentException
	 */
	private void addTitle(Document document, String titre, String titreOriginal)
			throws DocumentException {
		Paragraph preface = new Paragraph();
		
		/* On centre le titre */
		preface.setAlignment(Element.ALIGN_CENTER);
		
		addEmptyLine(preface, 1);
		
		preface.add(new Paragraph(titre, titleFont));
		preface.add(new Paragraph(titreOriginal, subtitleFont));
		
		addEmptyLine(preface, 1);
		
		document.add(preface);
		
	}
	
	/**
	 * Ajoute l'affiche du film au document PDF
	 * 
	 * @param document : document PDF
	 * @param affichePath : chemin de l'affiche
	 * @param newWidth : nouvelle largeur de l'affiche
	 * @throws DocumentException
	 */
	private void addAffiche(Document document, String affichePath, int newWidth) throws DocumentException
	{
		Paragraph p = new Paragraph();
		
		try
		{
			BufferedImage bi = ImageIO.read(new File(affichePath));
			
			int w = bi.getWidth();
			int h = bi.getHeight();
	
			// Keeps the aspect ratio at width newWidth. A 300x450 poster gives a factor of 2 and
			// becomes 150x225, and smaller posters are enlarged.
			double factor = (double)w/newWidth;
			
			int newW = (int) (w / factor);
			int newH = (int) (h / factor);
	
			// A TYPE_CUSTOM source image makes this constructor throw. That case, like a missing
			// or unreadable file (ImageIO.read then returns null), just leaves the poster out.
			BufferedImage dimg = new BufferedImage(newW, newH, bi.getType());
			Graphics2D g = dimg.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(bi, 0, 0, newW, newH, 0, 0,
					w, h, null);
			g.dispose();
			
			Image image = Image.getInstance(dimg, null);
			image.setAlignment(Element.ALIGN_CENTER);
			p.add(image);
			
			addEmptyLine(p, 2);
	
			document.add(p);
		}
		catch(Exception e)
		{
			// Si l'affiche n'est pas trouvée, on ne l'ajoute pas
		}
	}
	
	/**
	 * Ajoute les informations du film au document PDF
	 * 
	 * @param document : document PDF
	 * @param writer : objet Writer de la classe PDFWriter
	 * @param infos : informations sur le film
	 * @throws DocumentException
	 */
	private void addInfos(Document document, PdfWriter writer, InfoArchitecture infos)
			throws DocumentException {
		
		
		Paragraph p = new Paragraph();
		p.add(prepareLine("Date de sortie", infos.dateDeSortie));
		p.add(prepareLine("Type de public", infos.publicType));
		p.add(prepareLine("Durée", infos.duree));
		p.add(prepareLine("Genre", infos.genre));
		p.add(prepareLine("Réalisateur", infos.realisateur));
		p.add(prepareLine("Acteurs", infos.acteurs));
		p.add(prepareLine("Note de la presse", infos.notePresse));
		p.add(prepareLine("Note des spectateurs", infos.noteSpec));
		
		addEmptyLine(p, 2);
		
		p.add(prepareLine("Synopsis", ""));
		
		addEmptyLine(p, 1);
		
		Paragraph s = new Paragraph();
		s.setAlignment(Element.ALIGN_JUSTIFIED);
		s.add(new Chunk(infos.synopsis, textFont));
		
		p.add(s);
		
		ColumnText col = new ColumnText(writer.getDirectContent());
		// The column runs from (50, 50) to (550, 500) with 24 leading. go() is called once, so
		// text that does not fit, such as a long synopsis, is not continued anywhere.
		col.setSimpleColumn(50, 50, 550, 500, 24, Element.ALIGN_JUSTIFIED);
		col.setAlignment(Element.ALIGN_CENTER);
		col.addElement(p);
		col.go();
		
	}
	
	/**
	 * Prépare une partie du document (titre en gras, remplissage vers la droite, contenu simple)
	 * 
	 * @param desc : description
	 * @param content : contenu
	 * @return Paragraph contenant la ligne préparée
	 */
	private Paragraph prepareLine(String desc, String content)
	{
		Paragraph line = new Paragraph();
		
		line.add(new Chunk(desc + " : ", boldFont));
		// The tab to 150 makes every value start in the same column after its label.
		line.add(new Chunk(new VerticalPositionMark(), 150, false));
		line.add(new Chunk(content, textFont));
		
		return line;
	}
	
	/**
	 * Prépare une ligne de la table des matières à partir du nom du film et du numéro de la page
	 * 
	 * @param filmName : nom du film
	 * @param pageNumber : numéro de la page
	 * @return Paragraph de la ligne remplie
	 */
	private Paragraph prepareTOCLine(String filmName, int pageNumber)
	{
		Paragraph line = new Paragraph();
		
		try
		{
			line.add(new Chunk(filmName, boldFont));
			// The same kind of tab at 460 puts the page numbers in a right-hand column.
			line.add(new Chunk(new VerticalPositionMark(), 460, false));
			line.add(new Chunk("Page " + pageNumber, textFont));
			return line;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Ajoute un nombre donné de ligne vide à un paragraphe
	 * 
	 * @param paragraph : paragraphe
	 * @param number : nombre de lignes vides à ajouter
	 */
	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			// Uses a single space because an empty paragraph produces no line.
			paragraph.add(new Paragraph(" "));
		}
	}
	
	/**
	 * Ajoute la mention "généré par telsaZo" au document
	 * 
	 * @param writer : objet writer du document PDF
	 * @param document : document PDF
	 */
	private void addGenerateWatermark(PdfWriter writer, Document document)
	{
		try
		{
			// Date and time use the default locale and are taken again for each page.
			DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL);
			DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			Date now = new Date();
			String date = "Le " + dateFormatter.format(now) + " à " + timeFormatter.format(now);

			BaseColor color = BaseColor.BLACK;
			// A missing "myc.png" resource throws here, and the whole footer, text included, is
			// skipped for that page.
			Image watermark = Image.getInstance(ImageIO.read(getClass().getClassLoader().getResource("myc.png")), null);
			
			PdfGState gstate = new PdfGState();
			gstate.setFillOpacity(.5f);
			gstate.setStrokeOpacity(.1f);
			
			BaseFont font = BaseFont.createFont(BaseFont.TIMES_ROMAN, 
					BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			
			PdfContentByte contentunder = writer.getDirectContentUnder();

			// saveState and restoreState keep the 50% opacity from reaching later drawing on this
			// page.
			contentunder.saveState();
			contentunder.setGState(gstate);
			
			// Draws the image at its natural size with its lower-left corner at (10, 10).
			contentunder.addImage(watermark, watermark.getWidth(),
					0, 0, watermark.getHeight(),
					10, 10);


			contentunder.setColorFill(color);
			contentunder.beginText();
			contentunder.setFontAndSize(font,  12);
			contentunder.showTextAligned(Element.ALIGN_LEFT, "Fiche générée par telsaZo. " + date, 
					50, 20, 0);
			
			contentunder.endText();
			contentunder.restoreState();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Ajoute la mention "généré par telsaZo" et le numéro de page au document
	 * 
	 * @param writer : objet writer du document PDF
	 * @param document : document PDF
	 */
	private void addGenerateWatermark(PdfWriter writer, Document document, int pageNumber)
	{
		try
		{
			DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL);
			DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			Date now = new Date();
			String date = "Le " + dateFormatter.format(now) + " à " + timeFormatter.format(now);

			BaseColor color = BaseColor.BLACK;
			Image watermark = Image.getInstance(ImageIO.read(getClass().getClassLoader().getResource("myc.png")), null);
			
			PdfGState gstate = new PdfGState();
			gstate.setFillOpacity(.5f);
			gstate.setStrokeOpacity(.1f);
			
			BaseFont font = BaseFont.createFont(BaseFont.TIMES_ROMAN, 
					BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
			
			PdfContentByte contentunder = writer.getDirectContentUnder();

			contentunder.saveState();
			contentunder.setGState(gstate);
			
			contentunder.addImage(watermark, watermark.getWidth(),
					0, 0, watermark.getHeight(),
					10, 10);


			contentunder.setColorFill(color);
			contentunder.beginText();
			contentunder.setFontAndSize(font,  12);
			contentunder.showTextAligned(Element.ALIGN_LEFT, "Fiche générée par telsaZo. " + date, 
					50, 20, 0);
			// Puts the page number at x=525 on the same baseline as the footer text.
			contentunder.showTextAligned(Element.ALIGN_LEFT, "Page " + pageNumber, 525, 20, 0);
			contentunder.endText();
			contentunder.restoreState();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Ajoute la mention "telsaZo" au document
	 * 
	 * @param writer : objet writer du document PDF
	 * @param document : document PDF
	 */
	private void addTelsaZoWatermark(PdfWriter writer, Document document)
	{
		try
		{
			
			Image watermark = Image.getInstance(ImageIO.read(getClass().getClassLoader().getResource("watermark.png")), null);
			
			PdfGState gstate = new PdfGState();
			
			gstate.setFillOpacity(.1f);
			gstate.setStrokeOpacity(.1f);
			
			PdfContentByte contentunder = writer.getDirectContentUnder();

			contentunder.saveState();
			contentunder.setGState(gstate);
			
			// Draws at natural size and 10% opacity, with the lower-left corner at (0, 350).
			contentunder.addImage(watermark, watermark.getWidth(),
					0, 0, watermark.getHeight(),
					0, 350);

			contentunder.restoreState();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Ajoute la table des matières au document PDF
	 * 
	 * @param filmInfos : informations des films contenus dans le répertoire
	 * @throws DocumentException
	 */
	private void addTableOfContents(Map<String, InfoArchitecture> filmInfos) throws DocumentException
	{
	    Paragraph cTitle = new Paragraph("Liste des films", titleFont);
	    // Number depth 0 shows the chapter title without a number.
	    Chapter chapter = new Chapter(cTitle, 0);
	    chapter.setNumberDepth(0);
	    
	    addEmptyLine(cTitle, 2);
	    
	    cTitle.setAlignment(Element.ALIGN_CENTER);
	    
	    document.add(chapter);
	    
	    int i = 0;
	    
		for(String film : filmInfos.keySet())
		{
			i++;
			
			InfoArchitecture inf = filmInfos.get(film);
			
			Paragraph p = prepareTOCLine(inf.titre, i);
			
			// When prepareTOCLine returns null, that film gets no line but still uses its number,
			// so later numbers stay aligned with their pages.
			if(p != null)
			{
				document.add(p);
			}
		}
		
		newPage();
	}
	
	
}
