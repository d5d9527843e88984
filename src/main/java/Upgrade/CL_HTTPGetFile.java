/*
 * Downloads one URL to a local file and reports whether it was fully written. Parent folders are
 * created, the body is streamed in 1 KB chunks, and all streams are closed in finally. A file that
 * was opened but not completed is deleted, so false leaves no partial file behind.
 */
package Upgrade;

import Constants.CL_Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

//----------------------------------------------------------------------------
// CL_HTTPGetFile
//----------------------------------------------------------------------------
// ===> Procede au téléchargement d'un fichier http, sans fenêtre :
// ===> true quand le fichier local est écrit, false sinon
//
// ------------------------------------------
//  HERITAGE
// ------------------------------------------
public class CL_HTTPGetFile implements CL_Constants{

	// METHODE STATIQUE
	public static boolean getFile(String address, String localFileName){
		boolean bOK = true;

		URLConnection conn 				 = null;
		InputStream in 					 = null;
		BufferedOutputStream bos 		 = null;
		FileOutputStream fos 			 = null;
		File file						 = new File(localFileName);
		boolean bStarted				 = false;

		try{
			URL url = new URL(address);
			conn = url.openConnection();
			conn.setRequestProperty("User-Agent", USER_AGENT);
			// 15 seconds to connect and 30 seconds per read, so a stalled server ends in false
			// instead of hanging.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			// The connection is opened before the local file is created, so an unreachable address
			// leaves any existing file untouched.
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			// From here a failure deletes the file, because opening it has already emptied any
			// earlier content.
			bStarted = true;
			bos = new BufferedOutputStream(fos);

			byte[]      buffer  = new byte[1024];
			int         numRead;
			// Boucle de lecture
			while ((numRead = in.read(buffer)) != -1){
				bos.write(buffer, 0, numRead);
				}}
		catch (Exception ex){
				bOK = false;
			}
		finally{
			// Fermeture du flux d'entrée
			if (in != null){
				try 						{in.close();} 
				catch (Exception ex){} 
				in = null;}
			// Fermeture du fichier local
			if (bos != null){
				try 						{bos.close();} 
				catch (Exception ex){bOK = false;} 
				bos = null;}
			if (fos != null){
				try 						{fos.close();} 
				catch (Exception ex){} 
				fos = null;}
			// Pas de fichier à moitié écrit
			if (!bOK && bStarted) file.delete();
			}

		return bOK;}

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
