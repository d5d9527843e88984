package Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class CL_CryptoAESTest
{
	@Test
	void roundTrip()
	{
		String sEnc = CL_CryptoAES.encrypt("mot de passe é 20000101");
		assertNotEquals("mot de passe é 20000101", sEnc);
		assertEquals("mot de passe é 20000101", CL_CryptoAES.decrypt(sEnc));
	}

	@Test
	void badInputGivesEmpty()
	{
		assertEquals("", CL_CryptoAES.decrypt(""));
		assertEquals("", CL_CryptoAES.decrypt("not base64 !"));
		String sEnc = CL_CryptoAES.encrypt("secret");
		// an altered text fails the GCM tag check
		String sAltered = (sEnc.charAt(20) == 'A' ? "B" : "A");
		assertEquals("", CL_CryptoAES.decrypt(sEnc.substring(0, 20)+sAltered+sEnc.substring(21)));
	}
}
