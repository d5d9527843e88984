/*
 * Shows the language choice at the very first start of the program, before the main window exists.
 * OK stores the chosen language code, marks the first start as done and hands control to
 * CL_Application.start(). Closing the window ends the program without storing anything. The
 * language names and codes are shared by index with CL_StyleLangDialog.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

// ------------------------------------------
// CL_StartLangDialog : premier démarrage, choix de la langue
// ------------------------------------------
// > OK enregistre LANG et FIRSTSTART=false, puis lance CL_Application.start()
//   (initialize ne l'appelle pas au premier démarrage). Fermer la fenêtre quitte le programme :
//   la question reviendra au prochain démarrage.

	public class CL_StartLangDialog extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = -7305551427406402180L;

	  private CL_Application    m_theApp  = null;
	  private JComboBox<String> m_cboLang = null;
	  private JButton           m_btnOK   = null;

	  public CL_StartLangDialog(CL_Application _theApp){
	  	// With no owner frame the dialog stands alone, and setLocationRelativeTo(null) centres it
	  	// on the screen.
	  	super((JFrame) null, SOFTWARE + " : " + CL_Translations.translateByID(418, CL_Application.m_sLang), true);
	  	m_theApp = _theApp;
	  	setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/iaexpert.gif"));
	  	// Closing is handled only by the listener below, which ends the program.
	  	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	  	JPanel pnlForm = new JPanel(new GridLayout(2, 1, 3, 3));
	  	pnlForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(420, CL_Application.m_sLang)));
	  	pnlForm.add(m_cboLang = CL_AWT.createCombo200());
	  	for(String s : CL_StyleLangDialog.LANG_NAMES) m_cboLang.addItem(s);
	  	// Selects the current language, or the first one when its code is unknown and indexOfLang
	  	// gives -1.
	  	m_cboLang.setSelectedIndex(Math.max(0, CL_StyleLangDialog.indexOfLang(CL_Application.m_sLang)));
	  	getContentPane().add(pnlForm, BorderLayout.CENTER);

	  	JPanel pnlS = new JPanel();
	  	pnlS.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);
	  	getRootPane().setDefaultButton(m_btnOK);

	  	addWindowListener(new WindowAdapter(){
	  		@Override
	  		public void windowClosing(WindowEvent e){
	  			System.exit(0);
	  		}
	  	});

	  	pack();
	  	setResizable(false);
	  	setLocationRelativeTo(null);
	  }

	  @Override
	  public void actionPerformed(ActionEvent e){
	  	if(e.getSource() == m_btnOK){
	  		// LANG_NAMES and LANG_CODES share indices, so the selected row gives its code; for
	  		// example, row 1 gives "ENG".
	  		CL_Parameters.set("LANG", CL_StyleLangDialog.LANG_CODES[m_cboLang.getSelectedIndex()]);
	  		CL_Parameters.set("FIRSTSTART", "false");
	  		// start() donne alors à la fenêtre principale sa taille par défaut, centrée
	  		CL_Application.m_bFirstStart = true;
	  		setVisible(false);
	  		// The dialog is disposed before start() runs, since it is not shown again.
	  		dispose();
	  		m_theApp.start();
	  	}
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
