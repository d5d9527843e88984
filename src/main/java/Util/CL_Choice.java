/*
 * Modal dialog shown when an export target file already exists: it shows the path and a translated
 * question, and offers four buttons. The caller constructs it with the path, calls displayPopup,
 * which blocks until the dialog is hidden, and then reads getChoice. Every way out, whether a
 * button or the close box, goes through choose, which stores the code and hides the dialog so the
 * blocked call returns. If other code hides the dialog instead, the choice stays at 0.
 */
package Util;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

// ------------------------------------------
// CL_Choice : le fichier d'export existe déjà, que faire ?
// ------------------------------------------
// > Dialogue modal : displayPopup() bloque jusqu'au choix, lu ensuite par getChoice()
//   1 remplacer, 2 remplacer tout, 3 ignorer, 4 ignorer tout

	public class CL_Choice extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = 3935519473024316840L;

	  public static final int OVERWRITE     = 1;
	  public static final int OVERWRITE_ALL = 2;
	  public static final int SKIP          = 3;
	  public static final int SKIP_ALL      = 4;

	  /**
	   * 0 means no choice yet. The field is volatile so that a read from another thread sees the
	   * value set on the event thread.
	   */
	  private volatile int m_iChoice = 0;

	  private JButton m_btnOverwrite    = null;
	  private JButton m_btnOverwriteAll = null;
	  private JButton m_btnSkip         = null;
	  private JButton m_btnSkipAll      = null;

	  public CL_Choice(String _sPath){
	  	// Application-modal with the main window as owner, so setVisible(true) blocks its caller
	  	// until the dialog is hidden.
	  	super(CL_Application.m_controller, Dialog.ModalityType.APPLICATION_MODAL);
	  	setTitle(CL_Translations.translateByID(40, CL_Application.m_sLang));
	  	setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/iaexpert.gif"));
	  	// The close box does nothing by itself; the window listener below turns it into SKIP.
	  	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	  	JPanel pnlText = new JPanel(new GridLayout(2, 1, 3, 3));
	  	pnlText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  	pnlText.add(CL_AWT.createLabel(_sPath));
	  	pnlText.add(CL_AWT.createLabel(CL_Translations.translateByID(39, CL_Application.m_sLang)));
	  	getContentPane().add(pnlText, BorderLayout.CENTER);

	  	JPanel pnlS = new JPanel();
	  	// The dialog listens to its own buttons, and actionPerformed tells them apart by event
	  	// source.
	  	pnlS.add(m_btnOverwrite    = CL_AWT.createButton200(this, CL_Translations.translateByID(402, CL_Application.m_sLang)));
	  	pnlS.add(m_btnOverwriteAll = CL_AWT.createButton200(this, CL_Translations.translateByID(403, CL_Application.m_sLang)));
	  	pnlS.add(m_btnSkip         = CL_AWT.createButton200(this, CL_Translations.translateByID(404, CL_Application.m_sLang)));
	  	pnlS.add(m_btnSkipAll      = CL_AWT.createButton200(this, CL_Translations.translateByID(405, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);

	  	// Fermer la fenêtre sans choisir garde le fichier existant
	  	addWindowListener(new WindowAdapter(){
	  		@Override
	  		public void windowClosing(WindowEvent e){
	  			choose(SKIP);
	  		}
	  	});

	  	// pack sizes the dialog from the two labels and the four 200-pixel buttons, and only then
	  	// is the size locked.
	  	pack();
	  	setResizable(false);
	  }

	  // ------------------------------------------
	  // AFFICHER ET ATTENDRE LE CHOIX
	  // ------------------------------------------
	  // Le dialogue est modal : setVisible(true) rend la main quand il est caché (par un bouton,
	  // ou par l'appelant qui cache tous les dialogues encore ouverts)
	  public void displayPopup(){
	  	// Reset first so that an instance shown again does not report its previous answer.
	  	m_iChoice = 0;
	  	setLocationRelativeTo(CL_Application.m_controller);
	  	setVisible(true);
	  }

	  public int getChoice(){
	  return m_iChoice;
	  }

	  @Override
	  public void actionPerformed(ActionEvent e){
	  	// Each test compares identity with a stored button; any other source leaves the choice
	  	// unchanged and the dialog open.
	  	if(e.getSource() == m_btnOverwrite)    choose(OVERWRITE);
	  	if(e.getSource() == m_btnOverwriteAll) choose(OVERWRITE_ALL);
	  	if(e.getSource() == m_btnSkip)         choose(SKIP);
	  	if(e.getSource() == m_btnSkipAll)      choose(SKIP_ALL);
	  }

	  private void choose(int _iChoice){
	  	m_iChoice = _iChoice;
	  	setVisible(false);
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
