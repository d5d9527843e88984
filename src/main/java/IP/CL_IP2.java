/*
 * Checks a registered licence with the server and reports the outcome as five static flags, of
 * which verify() sets exactly one. It reuses the request and encoding of CL_IP, and compares the
 * trimmed first line of the answer, ignoring case, to pick the flag.
 */
package IP;

import Constants.CL_Constants;

//----------------------------------------------------------------------------
//  I P 2
//----------------------------------------------------------------------------
// ===> Online check of a registered licence on the vendor's server.
//      GET URL_INSTALL + "ACTION=VERIFY&USER=..&CODE=..&VERSION=..",
//      answer OK, EXPIRED, DEPRECATED (this VERSION) or NOTOK (uninstalled).
//      No answer, or any other answer, counts as not connected.
//

public class CL_IP2 implements CL_Constants {

	private static boolean m_bNotConnected = false;
	private static boolean m_bExpired      = false;
	private static boolean m_bDeprecated   = false;
	private static boolean m_bNotOK        = false;
	private static boolean m_bOK           = false;

	// ----------------------
	//  VERIFY: sets exactly one flag
	// ----------------------
	public static void verify(String _sName, String _sLicence){
		// All flags are cleared first, so no result of an earlier call remains.
		m_bNotConnected = false;
		m_bExpired      = false;
		m_bDeprecated   = false;
		m_bNotOK        = false;
		m_bOK           = false;

		String sAnswer = CL_IP.ask("ACTION=VERIFY" +
		                           "&USER="    + CL_IP.encode(_sName) +
		                           "&CODE="    + CL_IP.encode(_sLicence) +
		                           "&VERSION=" + CL_IP.encode(VERSION));
		// A failed request becomes "", which falls to the default case and means not connected.
		if (sAnswer == null) sAnswer = "";

		// The answer is upper-cased, so "ok" or "Expired" also match; an answer such as "OKAY" is
		// none of the cases and gives not connected.
		switch (sAnswer.toUpperCase()){
			case "OK":         m_bOK           = true; break;
			case "EXPIRED":    m_bExpired      = true; break;
			case "DEPRECATED": m_bDeprecated   = true; break;
			case "NOTOK":      m_bNotOK        = true; break;
			default:           m_bNotConnected = true;}}

	public static boolean isNotConnected(){ return m_bNotConnected; }

	public static boolean isExpired(){ return m_bExpired; }

	public static boolean isDeprecated(){ return m_bDeprecated; }

	public static boolean isNotOK(){ return m_bNotOK; }

	public static boolean isOK(){ return m_bOK; }

	} // **** FIN DE LA CLASSE ****
