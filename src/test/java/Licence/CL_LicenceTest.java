/*
 * Checks that controlLicence refuses a code that does not match the name, and a name of 10
 * characters or fewer.
 */
package Licence;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CL_LicenceTest {

	@Test
	void refusesAWrongCodeAndATooShortName() {
		// Long enough name, code that is no conversion of its sums
		assertFalse(CL_Licence.controlLicence(null, "IA5-ABCDEFGHIJ", "WRONG-CODE"));
		// 10 characters or fewer are refused before any check
		assertFalse(CL_Licence.controlLicence(null, "IA5-ABCDEF", "WRONG-CODE"));
	}
}
