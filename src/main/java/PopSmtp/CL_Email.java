/*
 * Accepts or rejects one typed e-mail address using length limits and a single pattern, without
 * any network lookup.
 */
package PopSmtp;

import java.util.regex.Pattern;

/**
 * Plain check of an e-mail address as typed: local part "@" domain, the domain with at least
 * one dot and a top-level part of two or more letters. Spaces around the address are ignored
 * (lists are split on ';' and may hold "a@b.fr; c@d.fr").
 */
public class CL_Email
{
	private static final Pattern m_patAddress = Pattern.compile(
		"^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
		+ "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

	public static boolean isValid(String _sAddress)
	{
		if (_sAddress == null)
			return false;

		String sAddress = _sAddress.trim();
		int iAt = sAddress.indexOf('@');
		// RFC 5321 limits: 64 characters before the '@', 254 in all
		if (iAt < 1 || iAt > 64 || sAddress.length() > 254)
			return false;

		return m_patAddress.matcher(sAddress).matches();
	}
}
