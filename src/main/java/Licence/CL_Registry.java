/*
 * Keeps the trial start date and the block flags in the user root of java.util.prefs, so they
 * persist across runs for the same account. insertKEYS records the first day and year once,
 * verifyKEYS turns them into remaining trial days and latches an expired trial, and the pirate and
 * HTTP pairs set or read their own "BLOCK"/"OK" values.
 */
package Licence;

import Constants.CL_Constants;

import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants
 //=============================
{
  //======================
	public static void insertKEYS()
	//======================
	{
	    GregorianCalendar calendar = new GregorianCalendar();
	    
	    Preferences p = Preferences.userRoot();
	    // Each key is written only while empty, so the first run fixes the trial start and later
	    // calls leave it unchanged.
	    if ((p.get("IAKEY", "").equals("")))
        p.put("IAKEY",
        		  calendar.get(GregorianCalendar.DAY_OF_YEAR)+"");
	    if ((p.get("IAYEARKEY", "").equals("")))
	      p.put("IAYEARKEY",
	    		    calendar.get(GregorianCalendar.YEAR)+"");
	} 
 
  //========================
  public static int verifyKEYS()
	//========================
  {
	  GregorianCalendar calendar = new GregorianCalendar();
	  int NowDay = calendar.get(GregorianCalendar.DAY_OF_YEAR);
    Preferences p = Preferences.userRoot();

    // Once IAOKKEY holds BLOCK the result is 0 with no date check, so the trial cannot restart by
    // itself.
    if ((p.get("IAOKKEY", "").equals("BLOCK"))) return 0;

    // Same year: remaining days are 30 minus days elapsed; started on day 100 and checked on day
    // 110 gives 30 - 110 + 100 = 20.
    if ((calendar.get(GregorianCalendar.YEAR) == Integer.parseInt(p.get("IAYEARKEY" , ""))) && 
    		((30 - NowDay + Integer.parseInt(p.get("IAKEY" , "")) > 0)))
      return 30 - NowDay + Integer.parseInt(p.get("IAKEY" , ""));
    
    // Any later year adds 365 to today; started on day 350 and checked on day 5 of a later year
    // gives 30 - 370 + 350 = 10.
    if (calendar.get(GregorianCalendar.YEAR) > Integer.parseInt(p.get("IAYEARKEY" , ""))  && 
    		((30 - (NowDay + 365) + Integer.parseInt(p.get("IAKEY" , "")) > 0)))
      return 30 - (NowDay + 365) + Integer.parseInt(p.get("IAKEY" , ""));
    else
    {
      // An expired trial writes BLOCK, so every later call returns 0 through the early test above.
      p.put("IAOKKEY", "BLOCK");	
      return 0;
    }
	}
  
	//=======================
  public static boolean isPirate()
  //=======================
	{ 
	  	Preferences p = Preferences.userRoot();     	

    // Only the exact value "BLOCK" counts; a missing key or "OK" from unblockPirate returns false.
    if ((p.get("IAPIRATEKEY", "").equals("BLOCK")))
    	return true;
    else
    	return false;
	}

  //=======================
  public static void unblockPirate()
  //=======================
	{ 
    Preferences p = Preferences.userRoot();     	
    p.put("IAPIRATEKEY",
    		 "OK");	
	}

  //=======================
  public static void blockPirate()
  //=======================
	{ 
    Preferences p = Preferences.userRoot();     	
    p.put("IAPIRATEKEY",
    		 "BLOCK");	
	}

	
	//=======================
  public static void blockHTTP()
  //=======================
	{ 
	  	Preferences p = Preferences.userRoot();     	
      // The HTTP flag is stored separately from the pirate flag, and changing one never touches
      // the other.
      p.put("IAHTTPKEY",
	    		   "BLOCK");	
	}

	//=======================
  public static void unblockHTTP()
  //=======================
	{ 
	  	Preferences p = Preferences.userRoot();     	
      p.put("IAHTTPKEY",
	    		   "OK");	
	}
	
	//=======================
  public static boolean isBlockHTTP()
  //=======================
	{ 
	  	Preferences p = Preferences.userRoot();     	
    // As with isPirate, only "BLOCK" returns true, so an unset key reads as not blocked.
    if ((p.get("IAHTTPKEY", "").equals("BLOCK")))
    	return true;
    else
    	return false;
	}

} // End public class CL_Registry
