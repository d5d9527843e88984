/*
 * Starts the desktop application by checking for the install marker file and refreshing the XML
 * data files from an XMLNEW drop folder. It then applies the stored Swing look and feel and runs
 * an online licence check for registered users. When the TRYS parameter is true it shows a
 * blocking dialog and exits; otherwise it shows a splash screen, may launch an upgrade thread and
 * opens the main window. initialize() runs these steps in order and ends either in start() or in a
 * language dialog that receives this instance, and start() builds the controller from the saved
 * window geometry. The static fields hold the language, style, controller and first-start flag
 * shared with the rest of the program.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Questions;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_CryptoAES;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Path;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CL_Application implements CL_Constants {

  /**
   * Set only in start(); it is null until then, so getController() returns null before start()
   * runs.
   */
  public static CL_Controller m_controller = null;
  /**
   * Overwritten from the LANG parameter in initialize() and again in start(), so this literal only
   * applies before those reads.
   */
  public static String m_sLang = "FRA";
  public static String m_sStyle = null;
  /**
   * Defaults to the working directory; main() replaces it when exactly one argument is given.
   */
  public static String DEFAULT_JAR = System.getProperty("user.dir");
  /**
   * Read and cleared in start(): when true, the window gets a fixed size and a centred position
   * instead of the saved geometry, and only for that one call.
   */
  public static boolean m_bFirstStart = false;

  public void initialize() {
	  
	// A missing marker file under XML, or any exception while checking for it, shows the launch
	// command line and ends the process, so nothing below runs without the marker.
	try {
	  if (!new File(CL_Path.getDefault()+"XML/IAEXPERT.HERE").exists()) {
		  JOptionPane.showMessageDialog(null, "java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"iaexpert.jar' '$INSTALL_PATH"+File.separator+"src"+File.separator+"'"
		   , "IAExpert", JOptionPane.ERROR_MESSAGE);
		    System.exit(0);
		  
	  }
	} catch (Exception e) {
		 JOptionPane.showMessageDialog(null, "java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"iaexpert.jar' '$INSTALL_PATH"+File.separator+"src"+File.separator+"'"
	   , "IAExpert", JOptionPane.ERROR_MESSAGE);
	    System.exit(0); 
	}
	  
	      
    // Both run before any XML file below is replaced or merged.
    CL_Parameters.makeBak();
    CL_Questions.makeBak();

    // Any merge file left by an earlier start is removed, so PARAMETERS3.XML exists only once the
    // merge below has produced it.
    if (new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").exists())
        new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").delete();

    // Merge newly shipped parameters with the user's existing values
    if (new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").exists()) {
        if (new File(CL_Path.getDefault()+"XML/PARAMETERS.XML").exists()) {
            // The shipped file is copied to PARAMETERS3.XML, and each name/value pair from the
            // user's current PARAMETERS.XML is passed to CL_Parameters3.updateRecord on it; the
            // result is then copied back over PARAMETERS.XML.
            CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"));
            new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
            ArrayList<CL_BeanParameter> parameters = CL_Parameters.selectAll();
            for (int i=0; i < parameters.size(); i++)
                CL_Parameters3.updateRecord(parameters.get(i).getName(),parameters.get(i).getValue());
          CL_File.copy(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
        } else {
            // With no user file yet, the shipped parameters are installed as they are.
            CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"),new File(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
            new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
        }
    }
    // Languages and questions are copied only when the user has none, so existing user copies are
    // never overwritten by shipped ones.
    if (!new File(CL_Path.getDefault()+"XML/LANGUAGES.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").exists()) {
        CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML"),new File(CL_Path.getDefault()+"XML/LANGUAGES.XML"));
    }
    if (!new File(CL_Path.getDefault()+"XML/QUESTIONS.XML").exists() && new File(CL_Path.getDefault()+"XMLNEW/QUESTIONS.XML").exists()) {
        CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/QUESTIONS.XML"),new File(CL_Path.getDefault()+"XML/QUESTIONS.XML"));
    }

    // Clears the drop folder, including shipped files that were not copied above; the last delete
    // removes the directory only if nothing else is left in it, because File.delete fails on a
    // non-empty directory. advertising.jar is removed only on a start where XMLNEW existed.
    if (new File(CL_Path.getDefault()+"XMLNEW").exists()) {
        new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
        new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").delete();
        new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").delete();
        new File(CL_Path.getDefault()+"XMLNEW/QUESTIONS.XML").delete();
        new File(CL_Path.getDefault()+"XMLNEW").delete();
        if (new File(CL_Path.getDefault()+"advertising.jar").exists())
            new File(CL_Path.getDefault()+"advertising.jar").delete();
    }

    // Read after the merge, so these values come from the updated PARAMETERS.XML.
    m_sLang = CL_Parameters.get("LANG");
    m_sStyle = CL_Parameters.get("STYLE");

    // Each recognised style name maps to one look-and-feel class. Failures are only printed and
    // leave the default look and feel, and an unrecognised name also leaves it unchanged.
    if (m_sStyle.equals("Windows")) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    } else if (m_sStyle.equals("Motif")) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    } else if (m_sStyle.equals("GTK")) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    } else if (m_sStyle.equals("MacOS")) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    } else if (m_sStyle.equals("Kunststoff")) {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    } else if (m_sStyle.equals("Metal")) {
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
    }

    // Registered users: verify the licence online once the last check is over a day old
    if (!CL_RegistryUser.getName().equals("")) {
      Calendar cal = Calendar.getInstance();
      Calendar calDBTmp = Calendar.getInstance();
      cal.setTime(new Date());

      try {
        // BASE holds the encrypted yyyyMMdd date of the last successful check, and verification
        // runs once that date plus one day is before now. Example: last check on the 1st and a run
        // on the 3rd; the 2nd is before the 3rd, so it verifies.
        calDBTmp.setTime(DATEFORMATyyyyMMdd.parse(CL_CryptoAES.decrypt(CL_Parameters.get("BASE"))));
        calDBTmp.add(Calendar.DAY_OF_YEAR,1);

        if (calDBTmp.getTime().before(cal.getTime())) {

          CL_IP2.verify(CL_RegistryUser.getName(),CL_RegistryUser.getLicence());
            if (CL_IP2.isNotConnected()) {
              // Offline use is tolerated for up to 30 days after the last successful check
              calDBTmp.add(Calendar.DAY_OF_YEAR,29);

              // With the one day already added, this compares the check date plus 30 days. Checked
              // on day 0: offline use on day 20 continues, since day 30 is not before it, while
              // offline use on day 31 exits.
              if (calDBTmp.getTime().before(cal.getTime())) {
                            JOptionPane.showMessageDialog(null, CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !")
                            , "IAExpert", JOptionPane.INFORMATION_MESSAGE);
                            System.exit(0);
              }
          } else {
            // Expired and uninstalled results call resetKEYS before exiting, while a deprecated
            // version exits without it. Only an OK result stores today as the new check date, so
            // any other outcome makes the next start verify again.
            if (CL_IP2.isExpired()) {
              CL_RegistryUser.resetKEYS();
              JOptionPane.showMessageDialog(null, CL_AWT.createLabel("LICENCE - EXPIRED !")
                , "IAExpert", JOptionPane.ERROR_MESSAGE);
              System.exit(0);
            } else if (CL_IP2.isDeprecated()) {
              JOptionPane.showMessageDialog(null, CL_AWT.createLabel("SOFTWARE (VERSION) - DEPRECATED !")
                ,"IAExpert", JOptionPane.ERROR_MESSAGE);
              System.exit(0);
            } else if (CL_IP2.isNotOK()) {
              CL_RegistryUser.resetKEYS();
              JOptionPane.showMessageDialog(null, CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !")
                ,"IAExpert", JOptionPane.INFORMATION_MESSAGE);
              System.exit(0);
            } else if (CL_IP2.isOK()) {
              CL_Parameters.set("BASE", CL_CryptoAES.encrypt(CL_Dateformat.getyyyyMMdd().format(cal.getTime())));
            }
          }
        } else {
          // A stored check date in the future forces a new verification
          calDBTmp.add(Calendar.DAY_OF_YEAR,-31);

          // This branch is reached when the check date plus one day is not before now; subtracting
          // 31 gives the stored date minus 30, so only dates more than about 30 days ahead are
          // reset. Example: a date 40 days ahead gives 10 days ahead, which is after now, so it is
          // reset; a date 20 days ahead gives 10 days ago, so it is kept.
          if (calDBTmp.getTime().after(cal.getTime()))
            CL_Parameters.set("BASE", CL_CryptoAES.encrypt("20000101"));
        }
      } catch (ParseException e) {
        // An unreadable BASE is replaced by the fixed early date, which makes the next start
        // verify, and this run ends.
        CL_Parameters.set("BASE", CL_CryptoAES.encrypt("20000101"));
          JOptionPane.showMessageDialog(null, CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !")
            , "IAExpert", JOptionPane.INFORMATION_MESSAGE);
          System.exit(0);
      }

    }

    // When TRYS is true, the dialog stays up for 30 seconds on this thread and then the process
    // exits, so the splash, the upgrade check and the main window are never reached.
    if (Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
        final CL_PiratesDlg apropos = new CL_PiratesDlg();
        apropos.setVisible(true);
        try {
          Thread.sleep(30000);
        } catch (InterruptedException e) {
        }
        apropos.setVisible(false);
        System.exit(0);
    }


    CL_SplashScreen splash = new CL_SplashScreen();

    splash.setUndecorated(true);

    splash.positionAtCenter(1, 1);

    splash.setVisible(true);

    // The image loads through the loader while this thread waits a fixed 3000 ms. The splash is
    // hidden after that delay whether or not loading has finished.
    CL_AsyncImageLoader loader = new CL_AsyncImageLoader(splash,CL_Path.getDefault()+"Images/splashimage.gif");

    loader.start();

    try {
      Thread.sleep(3000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    splash.setVisible(false);

    // Look for upgrades at most every 30 days
    try {
        Calendar cal = Calendar.getInstance();
        // An upgrade runs when the stored AUTOMATICDOWNLOAD date plus 30 days is before now: with
        // a last run on day 0, a start on day 31 launches the upgrade thread and stores today. Any
        // exception, such as a missing or unparsable date, only stores today, so no upgrade is
        // tried until 30 days later.
        cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
        cal.add(Calendar.DAY_OF_YEAR,30);

        if (cal.getTime().before(new Date())) {
            new CL_AutomaticUpgradeThread(true);
            CL_Parameters.set("AUTOMATICDOWNLOAD",DATEFORMATyyyyMMdd.format(new Date()));
        }
    } catch (Exception e) {
        CL_Parameters.set("AUTOMATICDOWNLOAD",DATEFORMATyyyyMMdd.format(new Date()));
    }

    // On first start the language dialog receives this instance and start() is not called here;
    // otherwise the main window opens directly.
    if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
        CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
        startDlg.setVisible(true);
    } else {
        start();
    }
  }

  public void start() {

    // Re-read so that a LANG value saved after initialize() read it is picked up.
    m_sLang = CL_Parameters.get("LANG");

    m_controller = new CL_Controller(this);

    if (m_bFirstStart) {
      m_bFirstStart = false;
      m_controller.setSize(1024,738);
      m_controller.setLocationRelativeTo(null);
    } else {
        // Saved geometry must be integer strings, because Integer.parseInt throws on anything
        // else.
        m_controller.setSize(Integer.parseInt(CL_Parameters.get("APPWIDTH")),Integer.parseInt(CL_Parameters.get("APPHEIGHT")));
        m_controller.setLocation(Integer.parseInt(CL_Parameters.get("APPX")),Integer.parseInt(CL_Parameters.get("APPY")));
    }

    // The licence dialog is built and started last, after the controller has its size and
    // position.
    CL_LicenceDialog licenceDialog = new CL_LicenceDialog(m_controller);
    licenceDialog.start();
  }

  public CL_Controller getController() {
    return m_controller;
  }

  public static void main(String[] args) {
    // Exactly one argument replaces DEFAULT_JAR; with none or several, the working directory is
    // kept.
    if (args.length == 1)
        DEFAULT_JAR = args[0];
    CL_Application theApp = new CL_Application();
    theApp.initialize();

  }
}
