/*
 * Runs a background check that first tries to refresh the AI models, then fetches a remote version
 * file, compares it with VERSION and, if newer, asks the user whether to upgrade. On acceptance it
 * downloads an OS-specific installer with a progress dialog, opens it through the desktop, records
 * the target version in parameter AUTOMATICVERSION and exits the application. The constructor
 * starts the thread itself, so creating the object is the only call needed. In automatic mode a
 * failed version-file download stays silent; otherwise an error message is shown.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IA.CL_IAModelsUpdater;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;

//----------------------------------------------------------------------------
// CL_AutomaticUpgradeThread
//----------------------------------------------------------------------------
// ===> Vérifie les modèles IA et la version du logiciel, puis propose
//      de télécharger et lancer l'installation de la nouvelle version
//
// ------------------------------------------
//  HERITAGE
// ------------------------------------------

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants{

	// Automatique ?
	boolean isAutomatic  = false;
	
    // auto upgrade url et path pour WIN
    String URL_AUTO_UPGRADE_WIN  = "https://"+ CL_Servers.getRandomServer() +"/DOWNLOADS/"+ SOFTWARE.toLowerCase()+"_win32_setup.exe";
	/**
	 * Field initializers run before the constructor body, so these URLs and paths are built before
	 * start() is called; each URL calls getRandomServer separately, so the two URLs may name
	 * different servers.
	 */
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault()+"Upgrade/" + SOFTWARE.toLowerCase()+"_win32_setup.exe";
	
	// auto upgrade url et path pour MAC et LINUX
    String URL_AUTO_UPGRADE_OTHER  = "https://"+ CL_Servers.getRandomServer() +"/DOWNLOADS/java_"+ SOFTWARE.toLowerCase()+"_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault()+"Upgrade/java_"+ SOFTWARE.toLowerCase()+"_install.jar";
	
	// ------------------------------------------
	//  CONSTRUCTEUR
	// ------------------------------------------
	public CL_AutomaticUpgradeThread(boolean bIsAutomatic){
		// Initialisation
		isAutomatic = bIsAutomatic;
		// start() is called here, so callers must not call it again: a second start throws
		// IllegalThreadStateException.
		start();}
	
	// ------------------------------------------
	//  R U N 
	// ------------------------------------------
	@Override
	public void run(){

		// D'abord les modèles...
		if(!CL_IAModelsUpdater.downloadIfNewer()){
			// peut être Internet n'est pas activé OU les modèles ne sont pas encore disponibles 
			// On va proposer d'aller les cherche sur le site
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				 // The model page URL carries the current language code; a browse failure only
				 // prints a stack trace and the run continues with the version check.
				 try {Desktop.getDesktop().browse(new URI("https://dwnld.vendor.example/iamodels.aspx?LANGUAGE="+CL_Application.m_sLang));}	                
				  catch (Exception ex) {ex.printStackTrace();}}}
		
		// FICHIER DE VERSION SUR LE SITE
		if(CL_HTTPGetFile.getFile("https://www.vendor.example/UPGRADE/iaexpert.txt", PATH_UPGRADE)){

			// COMPARER LES VERSIONS
			if(CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, VERSION)){
				
				// Demander si upgrade
				int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, 
														  CL_Translations.translateByID(65, CL_Application.m_sLang), 
														  SOFTWARE+" "+CL_UpgradeSoftwares.VERSIONUPGRADE, 
														  JOptionPane.YES_NO_OPTION);
				// Any answer other than YES, including closing the dialog, ends the run without
				// further action.
				if(ret==JOptionPane.YES_OPTION){
                	
					// Selon l'environnement on va charger
					if (System.getProperty("os.name").toLowerCase().contains("win")){
                		// Windows is detected by "win" in the lower-cased os.name; the download
                		// shows its own progress dialog and returns false on failure, in which
                		// case nothing is installed.
                		if(CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)){
                			// Le fichier a été charger on va l'installer
                    		try{
                    			// If opening files is not supported, the installer stays
                    			// downloaded but is never launched and the application keeps
                    			// running.
                    			if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)){
                    				try{Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
                    					// The target version is saved before System.exit so it is
                    					// stored even though the process ends right after the
                    					// installer is opened.
                    					CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
                    					// Quitter l'application
                    					System.exit(0);}
                					catch (IOException ex) {ex.printStackTrace();} 
                    				}}
                    		catch (Exception ex){ex.printStackTrace();}
                			}}
                	else{
                		// All non-Windows systems get the Java installer archive instead of the
                		// setup executable.
                		if(CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)){
                			// Le fichier a été charger on va l'installer
                    		try{
                    			if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)){
                    				// Same sequence as on Windows: open the installer, store
                    				// AUTOMATICVERSION, then exit.
                    				try{Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
                    					CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
                    					// Quitter l'application
                    					System.exit(0);}
                					catch (IOException ex) {ex.printStackTrace();} 
                    				}}
                    		catch (Exception ex){ex.printStackTrace();}
                			}}}}
			else{
					// Reached only when the version file itself could not be fetched; when the
					// remote version is not higher, no message is shown at all.
					if(!isAutomatic) CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
										  								 CL_AWT.createLabel(CL_Translations.translateByID(46, CL_Application.m_sLang)), 
										  								 SOFTWARE, 
										  								 JOptionPane.ERROR_MESSAGE);
				}}}
	
	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
