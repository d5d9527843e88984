/*
 * Lets the user change the look-and-feel style and the language from the main window. Each opening
 * loads the stored STYLE and LANG into the combos. OK writes both back, and tells the user they
 * apply at the next start only when one of them differs from the stored value. Cancel only hides
 * the dialog. The first-start dialog also uses the language arrays and indexOfLang.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// ------------------------------------------
// CL_StyleLangDialog : style (look and feel) et langue
// ------------------------------------------
// > STYLE et LANG sont enregistrés et s'appliquent au prochain démarrage

	public class CL_StyleLangDialog extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = 4618890125371539412L;

	  // Les styles que CL_Application.initialize sait appliquer
	  static final String[] STYLES     = {"Windows", "Motif", "GTK", "MacOS", "Kunststoff", "Metal"};
	  // Les langues livrées dans LANGUAGES.XML, chacune écrite dans sa langue
	  static final String[] LANG_CODES = {"FRA", "ENG"};
	  /**
	   * LANG_NAMES must keep the same length and order as LANG_CODES, because the combo index is
	   * used as the code index.
	   */
	  static final String[] LANG_NAMES = {"Français", "English"};

	  private JComboBox<String> m_cboStyle  = null;
	  private JComboBox<String> m_cboLang   = null;
	  private JButton           m_btnOK     = null;
	  private JButton           m_btnCancel = null;

	  public CL_StyleLangDialog(CL_Controller _controller){
	  	super(_controller, CL_Translations.translateByID(21, CL_Application.m_sLang), true);

	  	JPanel pnlForm = new JPanel(new GridLayout(2, 2, 3, 3));
	  	pnlForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(417, CL_Application.m_sLang)));
	  	pnlForm.add(m_cboStyle = CL_AWT.createCombo200());
	  	for(String s : STYLES) m_cboStyle.addItem(s);
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(418, CL_Application.m_sLang)));
	  	pnlForm.add(m_cboLang = CL_AWT.createCombo200());
	  	for(String s : LANG_NAMES) m_cboLang.addItem(s);
	  	getContentPane().add(pnlForm, BorderLayout.CENTER);

	  	JPanel pnlS = new JPanel();
	  	pnlS.add(m_btnOK     = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
	  	pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(401, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);
	  	getRootPane().setDefaultButton(m_btnOK);

	  	pack();
	  	setResizable(false);
	  }

	  // A chaque ouverture, les combos montrent les valeurs enregistrées
	  @Override
	  public void setVisible(boolean _b){
	  	if(_b){
	  		// A stored style that is not in STYLES leaves the combo's selection unchanged, as
	  		// setSelectedItem ignores unknown items in a combo that cannot be edited.
	  		m_cboStyle.setSelectedItem(CL_Parameters.get("STYLE"));
	  		// An unknown or missing LANG gives -1 from indexOfLang, so the first language is
	  		// shown.
	  		m_cboLang.setSelectedIndex(Math.max(0, indexOfLang(CL_Parameters.get("LANG"))));
	  	}
	  	super.setVisible(_b);
	  }

	  @Override
	  public void actionPerformed(ActionEvent e){
	  	if(e.getSource() == m_btnCancel){
	  		setVisible(false);
	  		return;
	  	}
	  	if(e.getSource() == m_btnOK){
	  		String sStyle = m_cboStyle.getSelectedItem().toString();
	  		String sLang = LANG_CODES[m_cboLang.getSelectedIndex()];
	  		// The choice is compared before storing. For example, stored Metal and FRA with Metal
	  		// and ENG chosen gives true, and so the message.
	  		boolean bChanged = !sStyle.equals(CL_Parameters.get("STYLE")) || !sLang.equals(CL_Parameters.get("LANG"));
	  		CL_Parameters.set("STYLE", sStyle);
	  		CL_Parameters.set("LANG", sLang);
	  		setVisible(false);
	  		// The message only announces that a restart is needed; nothing is applied now.
	  		if(bChanged)
	  			JOptionPane.showMessageDialog(getOwner(),
	  			                              CL_AWT.createLabel(CL_Translations.translateByID(419, CL_Application.m_sLang)),
	  			                              SOFTWARE, JOptionPane.INFORMATION_MESSAGE);
	  	}
	  }

	  /**
	   * A linear search with an exact, case-sensitive match; it returns -1 when the code is not
	   * listed, null included.
	   */
	  static int indexOfLang(String _sCode){
	  	for(int i = 0; i < LANG_CODES.length; i++)
	  		if(LANG_CODES[i].equals(_sCode)) return i;
	  return -1;
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
