/*
 * Validates a user name and licence code pair by deriving an expected code from the name and
 * comparing it with the entered code. Four checksums are computed over the name's characters,
 * joined with dashes and passed through CL_ABC.convert, and the result must equal the code
 * exactly. A matching code for a name without the "IA" prefix is not accepted: it marks the pirate
 * flag in CL_Registry, shows CL_PiratesDlg for 30 seconds and ends the process.
 */
package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;

public class CL_Licence implements CL_Constants
 //=============================
{
	//===========================================================
  public static boolean controlLicence(
  						      CL_LicenceDialog _licenceDlg, 
  						      String           _user, 
  						      String           _code)
  //===========================================================  
	{
		 String  strCodeEntered = "";
	   int intCodeEntered1 = 0;
	   int intCodeEntered2 = 0;
	   int intCodeEntered3 = 0;
	   int intCodeEntered4 = 0;
	   char    c;
	   int     j;
	   
	   // Names of 10 characters or fewer never validate, so callers get false without any checksum
	   // work.
	   if (_user.length() > 10)
	   {
	     // Each loop weights a character by its 1-based position; for 'A' (65) at index 0, j = 65
	     // and 65 % 2 = 1, so the first sum gains 1 * 6 + 75 = 81.
	     for (int i=0; i<_user.length();i++)
	     {
	        c = _user.charAt(i);
	        j = (int)c * (i + 1);
	        intCodeEntered1 = intCodeEntered1 + j%2 * 6 +75;   
	     }
	     for (int i=0; i<_user.length();i++)
	     {
	        c = _user.charAt(i);
	        j = (int)c * (i + 1);
	        intCodeEntered2 = intCodeEntered2 + j%8 * 5 +65;   
	     }
	     for (int i=0; i<_user.length();i++)
	     {
	        c = _user.charAt(i);
	        j = (int)c * (i + 1);
	        intCodeEntered3 = intCodeEntered3 + j%3 * 9 +42;   
	     }
	     for (int i=0; i<_user.length();i++)
	     {
	        c = _user.charAt(i);
	        j = (int)c * (i + 1);
	        intCodeEntered4 = intCodeEntered4 + j%7 * 4 +81;   
	     }
	     
	     strCodeEntered = intCodeEntered1 + "-" + 
	                      intCodeEntered2 + "-" +
	                      intCodeEntered3 + "-" +
	     	               intCodeEntered4;
	     // The comparison is against the converted form, so the entered code must match
	     // CL_ABC.convert's output, not the raw dash-joined sums.
	     strCodeEntered = CL_ABC.convert(strCodeEntered);
	       	  
	     String strCode = _code + "";
	     if (strCode.equals(strCodeEntered))
	     {
	     	 // A correct code only returns true for names starting with "IA"; any other name takes
	     	 // this branch and the method never returns.
	     	 if (!_user.startsWith("IA"))
	     	 {
	     	 	 CL_Parameters.set("TRYS","true");
	     	   CL_Registry.blockPirate();
	     	   if (_licenceDlg != null) _licenceDlg.setVisible(false);
	     	   CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
					 piratesDlg.setVisible(true);
					 // Forces the dialog to paint before the sleep blocks the current thread;
					 // without it the window may stay blank for the whole pause.
					 piratesDlg.update(piratesDlg.getGraphics());
					 try{Thread.sleep(30000);}catch (InterruptedException e){}
					 piratesDlg.setVisible(false);
					 System.exit(0);
	     	 }
	     	 
	       return true;
	     }
	     else      	 
	       return false;
	   }
	   else
	   	 return false;
	}
	
  
} // End public class CL_Licence
