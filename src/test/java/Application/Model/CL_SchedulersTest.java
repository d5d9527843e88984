/*
 * Checks the scheduler store. Records are added, updated and deleted in a private file whose path
 * is set with setXMLFILE. A single document can also be saved to and read from a copy of the
 * IAVISIO.XML template through updateRecordByFile and getRecordByFile. Adding the same bean twice
 * yields two records, with IDs 1 and 2.
 */
package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bean.CL_BeanScheduler;

import Util.CL_File;
import Util.CL_TestInstall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CL_SchedulersTest
{
	@BeforeAll
	static void install()
	{
		CL_TestInstall.install();
	}

	private static boolean hasID(int _iID)
	{
		for (CL_BeanScheduler bs : CL_Schedulers.selectAllRecords()) if (bs.getID() == _iID) return true;
		return false;
	}

	@Test
	void addUpdateDelete(@TempDir Path dir) throws Exception
	{
		// The store is pointed at a temp folder holding an empty SCHEDULERS root, so the first IDs
		// given out are 1 and 2.
		Files.createDirectories(dir.resolve("XML"));
		Files.writeString(dir.resolve("XML/SCHEDULERS.XML"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SCHEDULERS/>");
		CL_Schedulers.setXMLFILE(dir.toString());

		CL_BeanScheduler bs = new CL_BeanScheduler();
		bs.setQuestion("Q1");
		bs.setPeriodType("3");
		CL_Schedulers.addRecord(bs);
		// The same bean added twice is stored as two records; IDs are assigned by the store.
		CL_Schedulers.addRecord(bs);
		assertTrue(hasID(1) && hasID(2));

		CL_BeanScheduler read = CL_Schedulers.getRecordByID(2);
		read.setQuestion("Q2");
		CL_Schedulers.updateRecordByID(read);
		assertEquals("Q2", CL_Schedulers.getRecordByID(2).getQuestion());
		// Updating record 2 leaves record 1 unchanged.
		assertEquals("Q1", CL_Schedulers.getRecordByID(1).getQuestion());

		CL_Schedulers.deleteRecordByID(1);
		assertFalse(hasID(1));
		assertTrue(hasID(2));
	}

	@Test
	void documentTemplateKeepsWhatASaveWrites(@TempDir Path dir)
	{
		File f = dir.resolve("doc.xml").toFile();
		// The template comes from the classpath; copy returns true on success.
		assertTrue(CL_File.copy(CL_SchedulersTest.class.getResourceAsStream("/XML/IAVISIO.XML"), f));

		CL_BeanScheduler bs = new CL_BeanScheduler();
		bs.setTitle("Titre");
		bs.setIA("model-x");
		bs.setQuestion("Q");
		bs.setEndHour("18:30");
		bs.setDescription("<html><body>R</body></html>");
		bs.setIsHTML(true);
		bs.setImageSize(80);
		bs.setNumberOfExecution(3);
		CL_Schedulers.updateRecordByFile(f, bs);

		CL_BeanScheduler read = CL_Schedulers.getRecordByFile(f);
		// A document saved from the template reads back with ID 1, although the bean's ID was
		// never set.
		assertEquals(1, read.getID());
		assertEquals("Titre", read.getTitle());
		assertEquals("model-x", read.getIA());
		assertEquals("Q", read.getQuestion());
		assertEquals("18:30", read.getEndHour());
		assertEquals("<html><body>R</body></html>", read.getDescription());
		assertTrue(read.isHTML());
		assertEquals(80, read.getImageSize());
		assertEquals(3, read.getNumberOfExecution());
	}
}
