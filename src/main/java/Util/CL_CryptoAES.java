/*
 * Encrypts and decrypts short strings with AES in GCM mode, turning them into Base64 text and
 * back. Both directions build a new Cipher on each call and share only the key, the IV and tag
 * sizes, and one SecureRandom. Any failure on either side is swallowed and reported as an empty
 * string, so callers cannot tell an error from an empty value.
 */
package Util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (GCM) for the values the program stores in its XML files: mail passwords and the BASE date.
 * The text form is Base64 of a random 12-byte IV followed by the cipher text and its tag, so the
 * same input gives a different text on each call. The key is fixed in the code: this keeps the
 * values out of plain sight in the files, nothing more.
 */
public class CL_CryptoAES
{
	private static final byte[] KEY = "Settings-AES-Key".getBytes(StandardCharsets.UTF_8);
	/**
	 * 12 bytes is the IV size GCM takes directly; the same constant marks where the IV ends in the
	 * decoded bytes.
	 */
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom m_random = new SecureRandom();

	/**
	 * Encrypts the text; null is taken as "". Returns "" only if the JDK lacks AES/GCM.
	 */
	public static String encrypt(String _sText)
	{
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			m_random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, iv));
			byte[] enc = cipher.doFinal((_sText == null ? "" : _sText).getBytes(StandardCharsets.UTF_8));
			// Layout is the IV followed by the cipher text, with the 16-byte tag appended by
			// doFinal. For "abc" that is 12 + 3 + 16 = 31 bytes, or 44 Base64 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length+enc.length).put(iv).put(enc).array());
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Decrypts a text made by encrypt. Null, "", text that is not Base64, too short, or altered
	 * (the tag does not match) gives "".
	 */
	public static String decrypt(String _sText)
	{
		if (_sText == null || _sText.trim().equals("")) return "";
		try
		{
			byte[] all = Base64.getDecoder().decode(_sText.trim());
			// Anything shorter than the IV plus a 16-byte tag (28 bytes) cannot be a message made
			// by encrypt.
			if (all.length < IV_LENGTH + TAG_BITS/8) return "";
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read from the first 12 bytes. doFinal checks the tag and throws on a
			// mismatch, which the catch turns into "".
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
			return new String(cipher.doFinal(all, IV_LENGTH, all.length-IV_LENGTH), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
