/*
 * A one-label panel with a lowered bevel border that shows the SOFTWARE and VERSION constants from
 * CL_Constants in a small dark-grey font. It holds no state and never changes after it is built.
 */
package Application.View;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

// ------------------------------------------
// CL_StatusBar : barre d'état au bas de la fenêtre principale
// ------------------------------------------
// > Affiche le nom et la version du programme

	public class CL_StatusBar extends JPanel implements CL_Constants {

	  private static final long serialVersionUID = -2968125079731346412L;

	  private JLabel m_lblStatus = null;

	  public CL_StatusBar(){
	  	// Left-aligned flow with 5-pixel horizontal and 2-pixel vertical gaps keeps the bar thin.
	  	super(new FlowLayout(FlowLayout.LEFT, 5, 2));
	  	setBorder(BorderFactory.createLoweredBevelBorder());
	  	add(m_lblStatus = new JLabel(SOFTWARE + " " + VERSION));
	  	m_lblStatus.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_10));
	  	m_lblStatus.setForeground(Color.DARK_GRAY);
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
