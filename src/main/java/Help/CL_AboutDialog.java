/*
 * Modal dialog that shows the program name in large bold text, a translated label followed by
 * VERSION, and an icon on the left when its file exists. It holds no state beyond the OK button,
 * which only hides it, so the same instance can be shown again.
 */
package Help;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// ------------------------------------------
// CL_AboutDialog : nom et version du programme
// ------------------------------------------

	public class CL_AboutDialog extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = -1529360137711893170L;

	  private JButton m_btnOK = null;

	  public CL_AboutDialog(CL_Controller _controller){
	  	super(_controller, CL_Translations.translateByID(3, CL_Application.m_sLang), true);

	  	// Two rows of equal height: the name above the version line.
	  	JPanel pnlText = new JPanel(new GridLayout(2, 1, 3, 3));
	  	pnlText.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
	  	pnlText.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_20, Color.BLACK, 0, 0, SOFTWARE));
	  	pnlText.add(CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14, Color.BLACK, 0, 0,
	  	                                CL_Translations.translateByID(416, CL_Application.m_sLang) + " " + VERSION));
	  	getContentPane().add(pnlText, BorderLayout.CENTER);

	  	// Pas d'image livrée : l'icône reste vide si le fichier manque
	  	JLabel lblIcon = new JLabel(new ImageIcon(CL_Path.getDefault() + "Images/iaexpert.gif"), SwingConstants.CENTER);
	  	lblIcon.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 0));
	  	getContentPane().add(lblIcon, BorderLayout.WEST);

	  	JPanel pnlS = new JPanel();
	  	pnlS.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);
	  	// Enter closes the dialog through OK.
	  	getRootPane().setDefaultButton(m_btnOK);

	  	pack();
	  	// pack sizes the dialog to its content, icon included when it loaded, and that size is
	  	// then fixed.
	  	setResizable(false);
	  }

	  @Override
	  public void actionPerformed(ActionEvent e){
	  	if(e.getSource() == m_btnOK) setVisible(false);
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
