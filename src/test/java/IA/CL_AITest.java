/*
 * Drives CL_AI against the local service restarted before each test. A text POST returns the
 * answer, a count and the days left; a GET returns an API key; a POST without a user reference
 * yields #ERR.
 */
package IA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CL_AITest
{
	@BeforeEach
	void standIn() throws Exception
	{
		// Also rewrites URL_AI, which other tests may have reset.
		CL_AIStandIn.start();
	}

	@Test
	void postTextAnswersTheQuestionWithTheUsage()
	{
		CL_AI ai = new CL_AI();
		ai.AIonLine("POST", "text-general", "ref-test", "Do [CREATE_DIRECTORY]new_folder[/CREATE_DIRECTORY] (FORMAT PLAIN TEXT)");
		// The expected answer is the question without its "(FORMAT PLAIN TEXT)" suffix.
		assertEquals("Do [CREATE_DIRECTORY]new_folder[/CREATE_DIRECTORY]", ai.getResponseText());
		assertTrue(ai.getCount() >= 1);
		assertEquals(365, ai.getDaysLeft());
	}

	@Test
	void getAnswersAnApiKey()
	{
		CL_AI ai = new CL_AI();
		ai.AIonLine("GET", "video-short", "", "");
		assertFalse(ai.getApiKey().equals("") || ai.getApiKey().startsWith("#ERR"));
	}

	@Test
	void aRefusedQuestionGivesTheErrorMarkTheCallersTest()
	{
		// the service refuses a question without the user's reference
		CL_AI ai = new CL_AI();
		ai.AIonLine("POST", "text-general", "", "Hello (FORMAT PLAIN TEXT)");
		assertEquals("#ERR", ai.getResponseText());
	}
}
