package model.utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copie de fichiers
 */
public class FileUtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void copyKeepsTheBytesOfABinaryFile() throws Exception
	{
		// All 256 byte values, so any text decoding or line-ending change in copy alters the
		// result.
		byte[] octets = new byte[256];
		for(int i = 0; i < octets.length; i++)
			octets[i] = (byte)i;
		File source = folder.newFile("affiche.jpg");
		Files.write(source.toPath(), octets);
		File copie = new File(folder.getRoot(), "copie.jpg");

		FileUtils.copy(source.getPath(), copie.getPath());

		assertArrayEquals(octets, Files.readAllBytes(copie.toPath()));
	}
}
