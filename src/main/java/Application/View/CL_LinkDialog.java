/*
 * Modal dialog that asks for a link's display text and address, then passes both to the
 * controller's addLink. Only the address is required: when it is missing, the field turns red and
 * the dialog stays open. Cancel hides the dialog without calling the controller.
 */
package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

// ------------------------------------------
// CL_LinkDialog : insérer un lien dans la description
// ------------------------------------------
// > Le texte affiché et l'adresse du lien sont passés à CL_Controller.addLink

	public class CL_LinkDialog extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = 6013981580374446621L;

	  private CL_Controller m_controller = null;

	  private JTextField    m_txtText    = null;
	  private JTextField    m_txtLink    = null;
	  private JButton       m_btnOK      = null;
	  private JButton       m_btnCancel  = null;

	  public CL_LinkDialog(CL_Controller _controller){
	  	super(_controller, CL_Translations.translateByID(406, CL_Application.m_sLang), true);
	  	m_controller = _controller;

	  	JPanel pnlForm = new JPanel(new GridLayout(2, 2, 3, 3));
	  	pnlForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(407, CL_Application.m_sLang)));
	  	pnlForm.add(m_txtText = CL_AWT.createTextField300L());
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(408, CL_Application.m_sLang)));
	  	pnlForm.add(m_txtLink = CL_AWT.createTextField300L());
	  	getContentPane().add(pnlForm, BorderLayout.CENTER);

	  	JPanel pnlS = new JPanel();
	  	pnlS.add(m_btnOK     = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
	  	pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(401, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);
	  	// Enter in either field triggers OK.
	  	getRootPane().setDefaultButton(m_btnOK);

	  	pack();
	  	setResizable(false);
	  }

	  // Chaque ouverture repart de champs vides
	  @Override
	  public void setVisible(boolean _b){
	  	if(_b){
	  		m_txtText.setText("");
	  		m_txtLink.setText("");
	  		// Only the address field is ever marked red, so only its colour needs resetting.
	  		m_txtLink.setBackground(Color.WHITE);
	  		setLocationRelativeTo(getOwner());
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
	  		// Both values are trimmed, so an address of spaces alone counts as empty. The address
	  		// is not checked any further.
	  		String sLink = m_txtLink.getText().trim();
	  		String sText = m_txtText.getText().trim();
	  		if(sLink.equals("")){
	  			m_txtLink.setBackground(Color.RED);
	  			return;
	  		}
	  		// Sans texte, l'adresse est affichée
	  		if(sText.equals("")) sText = sLink;
	  		setVisible(false);
	  		// Example: empty text with address "x" calls addLink("x", "x").
	  		m_controller.addLink(sText, sLink);
	  	}
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
