/*
 * Reads the splash image on a background thread, then hands it to the splash window on the Swing
 * event thread. That thread stores the image in the window's static fields, sizes and centres the
 * window around it, and repaints. A missing, unreadable or undecodable file ends the thread with
 * no change.
 */
package SplashScreen;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

// ------------------------------------------
// CL_AsyncImageLoader : charge l'image du splash screen
// ------------------------------------------
// > Place l'image dans CL_SplashScreen.splashImage, lève imageLoaded, puis donne au splash
//   la taille de l'image, centré. Un fichier absent ou illisible laisse le splash vide.

	public class CL_AsyncImageLoader extends Thread {

	  private CL_SplashScreen m_splash     = null;
	  private String          m_sImagePath = null;

	  public CL_AsyncImageLoader(CL_SplashScreen _splash, String _sImagePath){
	  	super("CL_AsyncImageLoader");
	  	// Daemon, so a slow read never keeps the JVM alive at exit.
	  	setDaemon(true);
	  	m_splash     = _splash;
	  	m_sImagePath = _sImagePath;
	  }

	  @Override
	  public void run(){
	  	Image img = null;
	  	try{
	  		File f = new File(m_sImagePath);
	  		if(f.isFile()) img = ImageIO.read(f);
	  	}
	  	catch(IOException e){}
	  	// ImageIO.read returns null for a format it cannot decode, which is treated the same as a
	  	// missing file.
	  	if(img == null) return;

	  	final Image image = img;
	  	// Les champs et la fenêtre sont modifiés sur le thread de Swing, qui peint ensuite
	  	SwingUtilities.invokeLater(new Runnable(){
	  		@Override
	  		public void run(){
	  			CL_SplashScreen.splashImage = image;
	  			CL_SplashScreen.imageLoaded = true;
	  			m_splash.positionAtCenter(image.getWidth(null), image.getHeight(null));
	  			m_splash.repaint();
	  		}
	  	});
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
