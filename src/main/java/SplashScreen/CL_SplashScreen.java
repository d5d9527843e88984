/*
 * Shows a non-resizable, decorated window that paints a shared image at its top-left corner and
 * overlays the part of VERSION before its first dot in black. Painting happens only once the
 * static imageLoaded flag is true, so other code must assign splashImage first and only then raise
 * the flag. Any focus gain or loss forces a repaint so the overlay is redrawn. positionAtCenter
 * sets both the size and the on-screen position in one call.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

//
//----------------------------------------------------------------------------
// S P L A S H   S C R E E N
//----------------------------------------------------------------------------
// 
// ===> Affiche une fenêtre au lancement de l'application

// ------------------------------------------
//  HERITAGE
//    JFrame
// ------------------------------------------

public class CL_SplashScreen extends JFrame implements CL_Constants {

  // *************
  // V A R I A B L E S 
  // *************
    private static final long serialVersionUID = -5734243938589578280L;

	// ===> L'image
	public static Image splashImage    = null;   // L'image a afficher
	/**
	 * Guards paint: if it were true while splashImage is still null, splashImage.getHeight would
	 * throw NullPointerException.
	 */
	public static boolean imageLoaded  = false;	 // l'image est elle chargée
	
  //
  // **********
  // C O N S T R U C T E U R
  // **********
	public CL_SplashScreen(){
		// Titre de la fenêtre
		setTitle(SOFTWARE);
		// The icon is read from the Images folder under CL_Path.getDefault(); Toolkit.getImage
		// loads lazily, so a missing file yields no icon here rather than an exception.
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		 // La fenêtre garde ses bordures et ses boutons
		setUndecorated(false);
		setResizable(false);
		
		// HANDLER
		this.addWindowFocusListener(new WindowFocusListener(){
            // Both focus callbacks only call repaint, which lets paint redraw the image and
            // version text once the window is shown again.
            @Override
            public void windowGainedFocus(WindowEvent event){
                // On va forcer le repaint pour afficher le message de la version
            	repaint();
            }

            @Override
            public void windowLostFocus(WindowEvent event){
                // On va forcer le repaint pour afficher le message de la version
            	repaint();
            }
        });

		}
	
  // ***************
  // M E T H O D E S
  // ***************
	
  // ------------------------------------------
  // positionAtCenter : centre la fenêtre sur l'écran
  // ------------------------------------------
  public void positionAtCenter(int indicatedWidth, int indicatedHeight) {
	  Toolkit tk = Toolkit.getDefaultToolkit() ;
	  Dimension screenSize = tk.getScreenSize();
	  
	  // Example: on a 1920x1080 screen, a 600x400 request gives x = 660 and y = 340; a request
	  // larger than the screen gives negative coordinates, so the window overhangs both edges.
	  int x = (screenSize.width - indicatedWidth) / 2 ;
	  int y = (screenSize.height - indicatedHeight) / 2 ;
	  
	  // setBounds sets size and location together, so no separate setSize is needed before this
	  // call.
	  setBounds(x, y, indicatedWidth, indicatedHeight) ;
	 }
  
  
  // ------------------------------------------
  // Paint : Peinture 
  // ------------------------------------------
  @Override
  public void paint(Graphics g) {

	  // Until imageLoaded is set, nothing at all is painted, not even the background.
	  if(imageLoaded) {
		  g.drawImage(splashImage, 0, 0, null);
	  
		  // On va afficher la version sur le splash
		  String sVersion = VERSION;
	      // Keeps only the text before the first dot, e.g. "3.2" becomes "3"; VERSION must contain
	      // a dot, since indexOf returning -1 makes substring throw.
	      sVersion = sVersion.substring(0, sVersion.indexOf("."));
		  g.setColor(Color.black); 
		  g.setFont(FONT_ARIAL_PLAIN_62);
		  // The baseline is at x = 100 and y = half the image height plus 50, e.g. 250 for a
		  // 400-pixel-high image; if the height is not yet known, getHeight returns -1 and y
		  // becomes 49.
		  g.drawString(sVersion, 100, (splashImage.getHeight(null)/2)+ 20 + 30);
	  }
  }
  
  // ------------------------------------------
  // Update
  // ------------------------------------------
  @Override
  public void update(Graphics g) 	{ paint(g); }
	
	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
