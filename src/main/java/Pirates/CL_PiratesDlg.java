/*
 * Shows a small ownerless, non-modal, always-on-top window holding one centred red label with the
 * translated notice text in the application's current language. Closing it from the title bar ends
 * the whole process at once with status 0; any timed shutdown is left to the caller.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

// ------------------------------------------
// CL_PiratesDlg : avis "licence illégale détectée"
// ------------------------------------------
// > Non modal : l'appelant l'affiche 30 secondes puis termine le programme.
//   Le fermer termine le programme tout de suite.

	public class CL_PiratesDlg extends JDialog implements CL_Constants {

	  private static final long serialVersionUID = 5562101960883419311L;

	  public CL_PiratesDlg(){
	  	// A null owner keeps the dialog independent of other windows, and false makes it
	  	// non-modal, so setVisible returns at once and the caller keeps running.
	  	super((JFrame) null, SOFTWARE, false);
	  	addWindowListener(new WindowAdapter(){
	  		@Override
	  		public void windowClosing(WindowEvent e){
	  			System.exit(0);
	  		}
	  	});
	  	setAlwaysOnTop(true);

	  	JLabel lbl = CL_AWT2.createLabel(FONT_ARIAL_BOLD_16, Color.RED, 0, 0,
	  	                                 CL_Translations.translateByID(248, CL_Application.m_sLang));
	  	lbl.setHorizontalAlignment(SwingConstants.CENTER);
	  	lbl.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
	  	getContentPane().add(lbl, BorderLayout.CENTER);

	  	// pack sizes the window to the bordered label before it is centred, so the centring uses
	  	// the final size.
	  	pack();
	  	setResizable(false);
	  	setLocationRelativeTo(null);
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
