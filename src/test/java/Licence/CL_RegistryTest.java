/*
 * Tests the trial counter kept in user Preferences under keys starting with IA. Fresh keys give 30
 * days; a first day 40 days back gives 0 and sets IAOKKEY to BLOCK.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs on the Preferences root that surefire's argLine points to (target/prefs)
class CL_RegistryTest {

	private final Preferences m_prefs = Preferences.userRoot();

	@BeforeEach
	void clearKeys() throws Exception {
		// Removes every IA key so each test starts as a first run.
		for (String sKey : m_prefs.keys())
			if (sKey.startsWith("IA")) m_prefs.remove(sKey);
	}

	@Test
	void freshTrialHasThirtyDays() {
		CL_Registry.insertKEYS();
		assertEquals(30, CL_Registry.verifyKEYS());
	}

	@Test
	void expiredTrialHasNoDayLeftAndStaysBlocked() {
		GregorianCalendar first = new GregorianCalendar();
		// Forty days back is past the 30-day trial, and the calendar arithmetic handles a change
		// of year.
		first.add(GregorianCalendar.DAY_OF_YEAR, -40);
		m_prefs.put("IAKEY", first.get(GregorianCalendar.DAY_OF_YEAR) + "");
		m_prefs.put("IAYEARKEY", first.get(GregorianCalendar.YEAR) + "");

		assertEquals(0, CL_Registry.verifyKEYS());
		assertEquals("BLOCK", m_prefs.get("IAOKKEY", ""));
	}
}
