/*
 * Asks the activation server how many installations the user's code has, and keeps the answer in
 * static fields read through getCount and getMax. install() resets the fields and sends the user,
 * the code and the program version as a GET query through ask(). It stores the two numbers only if
 * the whole answer parses. CL_IP2 also uses ask() and encode() for its licence check.
 */
package IP;

import Constants.CL_Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

//----------------------------------------------------------------------------
//  I P
//----------------------------------------------------------------------------
// ===> Online activation on the vendor's server (URL_INSTALL).
//      GET URL_INSTALL + "USER=..&CODE=..&VERSION=..", answer "count;max":
//      count = installs including this one (9999 = refused),
//      max   = installs allowed (9999 = refused).
//      count = 999999 when the server cannot be reached or answers garbage.
//

public class CL_IP implements CL_Constants {

	public static final int NOT_CONNECTED = 999999;

	private static int m_iCount = NOT_CONNECTED;
	private static int m_iMax   = 0;

	// ----------------------
	//  ACTIVATE
	// ----------------------
	public static void install(String _sUser, String _sCode){
		// Reset first, so that any failure below leaves count at NOT_CONNECTED and max at 0.
		m_iCount = NOT_CONNECTED;
		m_iMax   = 0;

		String sAnswer = ask("USER="     + encode(_sUser) +
		                     "&CODE="    + encode(_sCode) +
		                     "&VERSION=" + encode(VERSION));
		if (sAnswer == null) return;

		String[] parts = sAnswer.split(";");
		// The answer must have exactly two fields. For example, "3;5" gives count 3 and max 5,
		// while "3" or "3;5;7" leaves the reset values.
		if (parts.length != 2) return;
		try{
			int iCount = Integer.parseInt(parts[0].trim());
			int iMax   = Integer.parseInt(parts[1].trim());
			// Both are assigned only after both parse, so the pair is never half updated.
			m_iCount = iCount;
			m_iMax   = iMax;}
		catch (NumberFormatException e){}}

	public static int getCount(){ return m_iCount; }

	public static int getMax(){ return m_iMax; }

	// ----------------------
	//  GET URL_INSTALL + query: the first line of the answer, null on any failure
	// ----------------------
	static String ask(String _sQuery){
		HttpURLConnection conn = null;
		try{
			// URL_INSTALL is used as a plain prefix, so it must already end where the query
			// begins.
			conn = (HttpURLConnection) new URL(URL_INSTALL + _sQuery).openConnection();
			conn.setRequestProperty("User-Agent", USER_AGENT);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Only the trimmed first line of a 200 answer counts; any other status, an empty body
			// or an exception gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))){
				String sLine = in.readLine();
				return (sLine == null) ? null : sLine.trim();}}
		catch (Exception e){ return null; }
		finally{
			if (conn != null) conn.disconnect();}}

	static String encode(String _s){
		// null becomes "", so a missing value is sent as an empty parameter.
		return URLEncoder.encode(_s == null ? "" : _s, StandardCharsets.UTF_8);}

	} // **** FIN DE LA CLASSE ****
