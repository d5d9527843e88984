/*
 * Stores the user's name and licence code in the user's Java preferences and checks them on
 * demand. Reads give "" when a key is absent, and writes and removals are flushed at once.
 * verifyKEYS accepts the pair only when both values are present and CL_Licence.controlLicence
 * accepts them.
 */
package Licence;

import Constants.CL_Constants;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class CL_RegistryUser implements CL_Constants
 //=============================
{
	//=============================
  public static String getName()
	//=============================
	{
	  // The default "" stands for a missing key, which verifyKEYS treats as not registered.
	  return Preferences.userRoot().get(NAMEKEY, "");
	}

	//=============================
  public static String getLicence()
	//=============================
	{
	  return Preferences.userRoot().get(LICENCEKEY, "");
	}

	//=====================================================
  public static void insertKEYS(String _user, String _code)
	//=====================================================
	{
	  Preferences p = Preferences.userRoot();
	  p.put(NAMEKEY, _user);
	  p.put(LICENCEKEY, _code);
	  flush(p);
	}

	//=============================
  public static void resetKEYS()
	//=============================
	{
	  Preferences p = Preferences.userRoot();
	  p.remove(NAMEKEY);
	  p.remove(LICENCEKEY);
	  flush(p);
	}

	//=============================
  public static boolean verifyKEYS()
	//=============================
	{
	  String sName    = getName();
	  String sLicence = getLicence();

	  // If either value is missing, the method fails without calling the licence check.
	  if (sName.equals("") || sLicence.equals("")) return false;

	  // The stored pair must still pass the offline code check
	  return CL_Licence.controlLicence(null, sName, sLicence);
	}

	// The callers may exit right after a change: write it now
	//=============================
  private static void flush(Preferences _p)
	//=============================
	{
	  // A failed flush is only printed, and the method returns normally.
	  try {_p.flush();}
	  catch (BackingStoreException e) {e.printStackTrace();}
	}

} // End public class CL_RegistryUser
