/*
 * Checks CL_Email.isValid. Surrounding spaces are accepted, as in split lists. Null, a missing @,
 * a dotless domain, doubled dots, a leading hyphen in the domain, an inner space and a local part
 * over 64 characters are all refused.
 */
package PopSmtp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CL_EmailTest
{
	@Test
	void acceptsAddressWithSpacesAroundAsInSplitLists()
	{
		assertTrue(CL_Email.isValid(" jean.dupont+ia@mail.example.fr"));
	}

	@Test
	void rejectsNull()
	{
		assertFalse(CL_Email.isValid(null));
	}

	@Test
	void rejectsMalformedAddresses()
	{
		assertFalse(CL_Email.isValid("jean.dupont"));
		assertFalse(CL_Email.isValid("jean@localhost"));
		assertFalse(CL_Email.isValid("jean..dupont@example.fr"));
		assertFalse(CL_Email.isValid("jean@-example.fr"));
		assertFalse(CL_Email.isValid("jean dupont@example.fr"));
	}

	@Test
	void rejectsLocalPartLongerThan64()
	{
		assertFalse(CL_Email.isValid("a".repeat(65) + "@example.fr"));
	}
}
