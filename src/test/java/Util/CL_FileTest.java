package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CL_FileTest
{
	@Test
	void copyDirectoryKeepsOnlyTheExtensionAndTheTree(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("src/sub"));
		Files.writeString(dir.resolve("src/a.TXT"), "a");
		Files.writeString(dir.resolve("src/b.png"), "b");
		Files.writeString(dir.resolve("src/sub/c.txt"), "c");

		assertTrue(CL_File.copyDirectory(dir.resolve("src").toFile(), dir.resolve("dst").toFile(), "*.txt"));
		assertTrue(Files.exists(dir.resolve("dst/a.TXT")));
		assertEquals("c", Files.readString(dir.resolve("dst/sub/c.txt")));
		assertFalse(Files.exists(dir.resolve("dst/b.png")));
		// a target inside the source is refused
		assertFalse(CL_File.copyDirectory(dir.resolve("src").toFile(), dir.resolve("src/sub/x").toFile(), ""));
	}

	@Test
	void renameKeepsABareNameInTheFolderAndRefusesAnExistingTarget(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.txt"), "b");

		assertFalse(CL_File.renameFile(dir.resolve("a.txt").toFile(), dir.resolve("b.txt").toFile()));
		assertTrue(CL_File.renameFile(dir.resolve("a.txt").toFile(), new File("c.txt")));
		assertEquals("a", Files.readString(dir.resolve("c.txt")));
		assertFalse(CL_File.renameDirectory(dir.resolve("c.txt").toFile(), new File("d")));
	}

	@Test
	void copyFileIntoAFolderAndDeleteDirectoryRecursively(@TempDir Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("d/e"));
		Files.writeString(dir.resolve("f.txt"), "f");

		assertTrue(CL_File.copyFile(dir.resolve("f.txt").toFile(), dir.resolve("d/e").toFile()));
		assertTrue(Files.exists(dir.resolve("d/e/f.txt")));
		assertFalse(CL_File.deleteFile(dir.resolve("d").toFile()));
		assertTrue(CL_File.deleteDirectory(dir.resolve("d").toFile()));
		assertFalse(Files.exists(dir.resolve("d")));
		assertNull(CL_File.getExtension(new File(".profile")));
		assertEquals("xml", CL_File.getExtension(new File("doc.v2.xml")));
	}
}
