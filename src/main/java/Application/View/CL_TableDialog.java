/*
 * Modal dialog with two spinners for the row and column counts of a new table, passed as text to
 * the controller's insertTable on OK. The spinner models bound the values, so the controller only
 * gets integers from 1 to 100 for rows and 1 to 20 for columns. Unlike the link and image dialogs,
 * it keeps the last chosen values between showings.
 */
package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// ------------------------------------------
// CL_TableDialog : insérer un tableau dans la description
// ------------------------------------------
// > Nombre de lignes (sous la ligne d'en-tête que insertTable ajoute) et de colonnes,
//   passés en texte à CL_Controller.insertTable

	public class CL_TableDialog extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = 2722530968931264716L;

	  private CL_Controller m_controller = null;

	  private JSpinner      m_spinRows    = null;
	  private JSpinner      m_spinColumns = null;
	  private JButton       m_btnOK       = null;
	  private JButton       m_btnCancel   = null;

	  public CL_TableDialog(CL_Controller _controller){
	  	super(_controller, CL_Translations.translateByID(413, CL_Application.m_sLang), true);
	  	m_controller = _controller;

	  	JPanel pnlForm = new JPanel(new GridLayout(2, 2, 3, 3));
	  	pnlForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(414, CL_Application.m_sLang)));
	  	// Starts at 2 and steps by 1, with the model refusing values outside 1 to 100.
	  	pnlForm.add(m_spinRows = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1)));
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(415, CL_Application.m_sLang)));
	  	pnlForm.add(m_spinColumns = new JSpinner(new SpinnerNumberModel(2, 1, 20, 1)));
	  	getContentPane().add(pnlForm, BorderLayout.CENTER);

	  	JPanel pnlS = new JPanel();
	  	pnlS.add(m_btnOK     = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
	  	pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(401, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);
	  	getRootPane().setDefaultButton(m_btnOK);

	  	pack();
	  	setResizable(false);
	  }

	  @Override
	  public void setVisible(boolean _b){
	  	if(_b) setLocationRelativeTo(getOwner());
	  	super.setVisible(_b);
	  }

	  @Override
	  public void actionPerformed(ActionEvent e){
	  	if(e.getSource() == m_btnCancel){
	  		setVisible(false);
	  		return;
	  	}
	  	if(e.getSource() == m_btnOK){
	  		// Une valeur tapée mais pas encore validée dans un spinner est prise en compte
	  		try{
	  			m_spinRows.commitEdit();
	  			m_spinColumns.commitEdit();
	  		}
	  		catch(java.text.ParseException ex){}
	  		setVisible(false);
	  		// The models hold Integer values, so toString gives plain digits such as "3".
	  		m_controller.insertTable(m_spinRows.getValue().toString(), m_spinColumns.getValue().toString());
	  	}
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
