/*
 * Runs a question record through the question store: add, read back, update, delete. The added
 * record gets the next free ID rather than the bean's own, and accented text and the POP settings
 * survive the round trip.
 */
package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bean.CL_BeanQuestion;

import Util.CL_TestInstall;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CL_QuestionsTest
{
	@BeforeAll
	static void install()
	{
		CL_TestInstall.install();
	}

	private static CL_BeanQuestion find(int _iID)
	{
		ArrayList<CL_BeanQuestion> al = CL_Questions.selectAllRecords();
		for (CL_BeanQuestion bq : al) if (bq.getID() == _iID) return bq;
		return null;
	}

	@Test
	void addReadUpdateDelete()
	{
		// Read before adding: the test expects the new record to receive exactly this value as its
		// ID.
		int iID = CL_Questions.maxID();
		CL_BeanQuestion bq = new CL_BeanQuestion();
		// Deliberately different from the ID the record will get, which shows that the bean's ID
		// is ignored.
		bq.setID(999);
		bq.setQuestion("Résume %DATA%");
		bq.setIMAPPOP("IMAPS");
		bq.setIsSSLPOP(true);
		CL_Questions.addRecord(bq);

		// the bean's own ID is ignored: the record gets the next free ID
		CL_BeanQuestion read = CL_Questions.getRecordByID(iID);
		assertEquals(iID, read.getID());
		assertEquals("Résume %DATA%", read.getQuestion());
		assertEquals("IMAPS", read.getIMAPPOP());
		assertTrue(read.isSSLPOP());

		read.setQuestion("Traduis %DATA%");
		CL_Questions.updateRecordByID(read);
		assertEquals("Traduis %DATA%", find(iID).getQuestion());

		CL_Questions.deleteRecordByID(iID);
		// find scans every record, so null proves the record is gone.
		assertNull(find(iID));
	}
}
