/*
 * Holds two static URL helpers: one checks whether a URL can be opened for reading, the other
 * replaces every space with %20. Neither keeps any state between calls.
 */
package Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class CL_Url {
	
	// ------------------------------------------
	// URL EXISTE ?
	// ------------------------------------------
	public static boolean isExists(String _sURL) {
		boolean isOK 				= false;
		BufferedReader in 			= null;
		InputStreamReader isr		= null;
		
		try {
			URL homepage = new URL(_sURL);
			URLConnection myConnection = homepage.openConnection();
			// getInputStream is what actually connects; for HTTP it throws on an error status such
			// as 404, which makes the result false, and no body content is read.
			isr         = new InputStreamReader(myConnection.getInputStream());
            in          = new BufferedReader(isr);
            // Reached only if the stream opened, so true means the resource answered, not that it
            // holds data.
            isOK        = true;}
		catch (Exception e)	{isOK = false;}
		finally{
			// The reader is closed first, and closing the inner reader afterwards has no further
			// effect.
			if (in != null){
				try 						{in.close();} 
				catch (Exception ex){} 
				in = null;}
			if (isr != null){
				try 						{isr.close();} 
				catch (Exception ex){} 
				isr = null;}}
		// Any exception, including a malformed URL, simply yields false.
		return isOK;}
	
	// -----------------------------------------------------------------
	// ENCODER UNE ADRESSE POUR SPACE
	// Chaque espace est remplacé par %20
	// -----------------------------------------------------------------
	public static String encodeURL(String _sURL){
		// Each pass finds the first remaining space and replaces it; the loop stops once indexOf
		// returns -1.
		int index = 0;
		while(index>-1){
			// Chercher le 1er espace
			index = _sURL.indexOf(' ');
			// Tant qu'on trouve un espace...
			if(index>-1){
				// Couper
				_sURL = _sURL.substring(0, index)+"%20"+_sURL.substring(index+1, _sURL.length());}}
		// Example: "a b c" becomes "a%20b c" and then "a%20b%20c"; only spaces are replaced, all
		// other characters are left as they are, and a null input throws NullPointerException.
		return _sURL;}}
