/*
 * Downloads a URL to a local file in 1024-byte chunks while showing a small dialog whose progress
 * bar runs from 0 to 100. It runs on the calling thread and returns true on success. Any exception
 * during connection, reading or writing returns false and opens the download page in the browser
 * when that is supported. Streams are closed and the dialog disposed in every case.
 */
package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

//----------------------------------------------------------------------------
// CL_HTTPGetFileWithProgress
//----------------------------------------------------------------------------
// ===> Procede au téléchargement d'un fichier http :
// ===> Détection et/ou téléchargement depuis un serveur http
// ===> En cas d'échec, ouvre la page de téléchargement dans le navigateur
//
// ------------------------------------------
//  HERITAGE
// ------------------------------------------
public class CL_HTTPGetFileWithProgress implements CL_Constants{
	
	// METHODE STATIQUE
	public static boolean getFile(String address, String localFileName){
		// Starts true and is only ever turned false, either by the catch block or by a failed
		// close of the buffered stream.
		boolean bOK = true;

		URLConnection conn 				 = null;
		InputStream in 					 = null;
		BufferedOutputStream bos 		 = null;
		FileOutputStream fos 			 = null;
		
		// Formulaire avec barre de progression
		JDialog jd                       = new JDialog();
		jd.setTitle(SOFTWARE);
		JProgressBar pb                  = new JProgressBar(0,100);
		pb.setPreferredSize(new Dimension(200, 30));
		jd.add(pb);
		// pack sizes the dialog around the 200x30 progress bar before it is centred on screen by
		// the next call.
		jd.pack();
		jd.setLocationRelativeTo(null);
	    jd.setResizable(false);
	    jd.setVisible(true);
		
		try{
			URL url = new URL(address);
			conn = url.openConnection();
			in = conn.getInputStream();
			fos = new FileOutputStream(localFileName);
			bos = new BufferedOutputStream(fos);
			// Kept as a double so the ratio below is not truncated by integer division;
			// getContentLength returns -1 when the server sends no length.
			double dLength = conn.getContentLength();
			double dRead   = 0;
			
			byte[]      buffer  = new byte[1024];
			int         numRead;
			pb.setValue(0);
			// Boucle de lecture
			while ((numRead = in.read(buffer)) != -1){
				bos.write(buffer, 0, numRead);
				dRead += numRead;
				// Example: 512 bytes read of 2048 gives 0.25 * 100 = 25; with an unknown length
				// the ratio is negative and the progress bar clamps it to 0.
				pb.setValue((int)((dRead/dLength)*100));
				}}
		catch (Exception ex){
				
				// Any failure, even after part of the file was written, reports false to the
				// caller.
				bOK = false;

			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	            try {Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE="+CL_Application.m_sLang));}
	            catch (IOException e) 				{e.printStackTrace();} 
	            catch (URISyntaxException e) 		{e.printStackTrace();}
	            }
			}
		finally{
			// Fermeture du flux d'entrée
			if (in != null){
				try 						{in.close();} 
				catch (Exception ex){} 
				in = null;}
			// Fermeture du fichier local
			if (bos != null){
				// Closing the buffered stream flushes its last bytes, so a failure here means the
				// file may be incomplete and the result turns false; failures closing the other
				// streams are ignored.
				try 						{bos.close();} 
				catch (Exception ex){bOK = false;} 
				bos = null;}
			if (fos != null){
				// The buffered stream's close has already closed this stream; a second close of a
				// FileOutputStream has no effect.
				try 						{fos.close();} 
				catch (Exception ex){} 
				fos = null;}
			// Fermeture de la barre de progression
			jd.dispose();
			}
		
		// The dialog is already disposed at this point, whatever the result.
		return bOK;}

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
