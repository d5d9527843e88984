/*
 * Holds a fixed list of two host names and returns one of them, chosen uniformly at random, on
 * each call.
 */
package Util;

import java.util.concurrent.ThreadLocalRandom;

//----------------------------------------------------------------------------
//  S E R V E R S
//----------------------------------------------------------------------------
// ===> The vendor's download hosts ("https://" + host + "/DOWNLOADS/...")
//

public class CL_Servers {

	private static final String[] m_sServers = {"dwnld.vendor.example",
	                                            "www.vendor.example"};

	// ----------------------
	//  ONE HOST, AT RANDOM
	// ----------------------
	public static String getRandomServer(){
		// ThreadLocalRandom needs no shared instance, so concurrent callers do not contend. The
		// bound is the array length, giving index 0 or 1.
		return m_sServers[ThreadLocalRandom.current().nextInt(m_sServers.length)];}

	} // **** FIN DE LA CLASSE ****
