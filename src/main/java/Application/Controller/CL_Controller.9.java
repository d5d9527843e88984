package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Questions;
import Application.Model.CL_Translations;
import Bean.CL_BeanQuestion;
import Bean.CL_BeanScheduler;

import Constants.CL_Constants;
import IA.CL_AIOptionsDialog;
import PopSmtp.CL_POP;
import PopSmtp.CL_SMTP;

import Util.CL_AWT;
import Util.CL_CryptoAES;
import Util.CL_OptionPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Frame holding the question and mail settings form. It is its own ActionListener, so every
 * control it listens to is routed through actionPerformed and told apart by source identity.
 */
public class CL_Controller extends JFrame 
	                           implements CL_Constants,
	                                      ActionListener {

	private CL_Controller m_controller = null;

	private JTextField m_txtEmail = null;
	private JComboBox<String> m_cboIMAPPOP = null;
	private JTextField m_txtServerPOP = null, m_txtAccountPOP = null;
	private JPasswordField m_txtPasswordPOP = null;
	private JTextField m_txtPortPOP = null;
	private JCheckBox m_chkSSLPOP = null;
	private JButton m_btnTestPOP = null;
	private JCheckBox m_chkMailDelete = null;
	private JComboBox<String> m_cboIMAPSMTP = null; 
	private JTextField m_txtServerSMTP = null, m_txtAccountSMTP = null;
	private JPasswordField m_txtPasswordSMTP = null;
	private JTextField m_txtPortSMTP = null;
	private JCheckBox m_chkSSLSMTP = null;
	private JButton m_btnTestSMTP = null;
	private CL_AIOptionsDialog m_dlgAIOptions = null;
	public JRadioButton m_radHTML = null, m_radTXT = null;
	public JTextArea m_taaQuestion = null, m_taaData = null, m_taaLines = null;
	public JComboBox<String> m_cboNumberOfExecutions = null;
	public JCheckBox m_chkAddAtEnd = null;
	private JComboBox<String> m_cboQuestions = null;
	private JButton m_btnAddQuestion = null, m_btnEditQuestion = null, m_btnDeleteQuestion = null;
	public JCheckBox m_chkDMTA = null; 
	public JSpinner m_spinSize = null;

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == m_cboQuestions) {
			if(m_cboQuestions.getItemCount() > 0) {
				// Combo entries are record IDs kept as text. A non-numeric entry makes parseInt
				// throw, and the item-count check above keeps getSelectedItem from being read on
				// an empty list.
				CL_BeanQuestion bq = CL_Questions.getRecordByID(Integer.parseInt(m_cboQuestions.getSelectedItem().toString()));
				if(bq != null) {
					m_taaQuestion.setText(bq.getQuestion());
					m_taaData.setText(bq.getData());
					m_taaLines.setText(bq.getLines());
					m_txtEmail.setText(bq.getEmail());
					m_cboIMAPPOP.setSelectedItem(bq.getIMAPPOP());
					m_txtServerPOP.setText(bq.getServerPOP());
					m_txtAccountPOP.setText(bq.getComptePOP());
					// Passwords are stored encrypted and decrypted only to fill the password
					// fields. Every save path encrypts them again.
					m_txtPasswordPOP.setText(CL_CryptoAES.decrypt(bq.getPasswordPOP()));
					m_txtPortPOP.setText(bq.getPortPOP());
					m_chkSSLPOP.setSelected(bq.isSSLPOP());
					m_chkMailDelete.setSelected(bq.isMailDelete());
					m_cboIMAPSMTP.setSelectedItem(bq.getIMAPSMTP());
					m_txtServerSMTP.setText(bq.getServerSMTP());
					m_txtAccountSMTP.setText(bq.getCompteSMTP());
					m_txtPasswordSMTP.setText(CL_CryptoAES.decrypt(bq.getPasswordSMTP()));
					m_txtPortSMTP.setText(bq.getPortSMTP());
					m_chkSSLSMTP.setSelected(bq.isSSLSMTP());
				}
				bq = null;
			}
		} else if(e.getSource() == m_btnAddQuestion) {
			// Nothing is built or stored unless controls() accepts the form.
			if(controls()) {
				CL_BeanQuestion bq = new CL_BeanQuestion();
				bq.setQuestion(m_taaQuestion.getText());
				bq.setData(m_taaData.getText());
				bq.setLines(m_taaLines.getText());
				bq.setEmail(m_txtEmail.getText());
				bq.setIMAPPOP(m_cboIMAPPOP.getSelectedItem().toString());
				bq.setServerPOP(m_txtServerPOP.getText());
				bq.setComptePOP(m_txtAccountPOP.getText());
				bq.setPasswordPOP(CL_CryptoAES.encrypt(new String(m_txtPasswordPOP.getPassword())));
				bq.setPortPOP(m_txtPortPOP.getText());
				bq.setIsSSLPOP(m_chkSSLPOP.isSelected());
				bq.setIsMailDelete(m_chkMailDelete.isSelected());
				bq.setIMAPSMTP(m_cboIMAPSMTP.getSelectedItem().toString());
				bq.setServerSMTP(m_txtServerSMTP.getText());
				bq.setCompteSMTP(m_txtAccountSMTP.getText());
				bq.setPasswordSMTP(CL_CryptoAES.encrypt(new String(m_txtPasswordSMTP.getPassword())));
				bq.setPortSMTP(m_txtPortSMTP.getText());
				bq.setIsSSLSMTP(m_chkSSLSMTP.isSelected());
				CL_Questions.addRecord(bq);
				bq = null;
				refreshQuestions();
				// This picks the last entry after the rebuild. It points at the new record only if
				// the refreshed list puts that record last.
				m_cboQuestions.setSelectedIndex(m_cboQuestions.getItemCount() - 1);
			}
		} else if(e.getSource() == m_btnEditQuestion) {
			if(controls()) {
				CL_BeanQuestion bq = new CL_BeanQuestion();
				// The record to overwrite is whichever ID is selected in the combo. Every field is
				// replaced, including both passwords, which are re-encrypted from the field
				// contents.
				bq.setID(Integer.parseInt(m_cboQuestions.getSelectedItem().toString()));
				bq.setQuestion(m_taaQuestion.getText());
				bq.setData(m_taaData.getText());
				bq.setLines(m_taaLines.getText());
				bq.setEmail(m_txtEmail.getText());
				bq.setIMAPPOP(m_cboIMAPPOP.getSelectedItem().toString());
				bq.setServerPOP(m_txtServerPOP.getText());
				bq.setComptePOP(m_txtAccountPOP.getText());
				bq.setPasswordPOP(CL_CryptoAES.encrypt(new String(m_txtPasswordPOP.getPassword())));
				bq.setPortPOP(m_txtPortPOP.getText());
				bq.setIsSSLPOP(m_chkSSLPOP.isSelected());
				bq.setIsMailDelete(m_chkMailDelete.isSelected());
				bq.setIMAPSMTP(m_cboIMAPSMTP.getSelectedItem().toString());
				bq.setServerSMTP(m_txtServerSMTP.getText());
				bq.setCompteSMTP(m_txtAccountSMTP.getText());
				bq.setPasswordSMTP(CL_CryptoAES.encrypt(new String(m_txtPasswordSMTP.getPassword())));
				bq.setPortSMTP(m_txtPortSMTP.getText());
				bq.setIsSSLSMTP(m_chkSSLSMTP.isSelected());
				CL_Questions.updateRecordByID(bq);
				bq = null;
			}
		} else if(e.getSource() == m_btnDeleteQuestion) {
			if(m_cboQuestions.getItemCount() > 0) {
				// Deletes the selected ID and rebuilds the list. The guard above skips the call
				// when the combo is empty.
				CL_Questions.deleteRecordByID(Integer.parseInt(m_cboQuestions.getSelectedItem().toString()));
				refreshQuestions();
			}
		} else if(e.getSource() == m_btnTestPOP) {
			// The same message pair serves both tests: translation 230 with an information icon on
			// success, 231 with an error icon on failure.
			if(CL_POP.test(m_controller)) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
			                                    CL_AWT.createLabel(CL_Translations.translateByID(230, CL_Application.m_sLang)),
			                                    "IAExpert",
			                                    JOptionPane.INFORMATION_MESSAGE);
			} else {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
			                                    CL_AWT.createLabel(CL_Translations.translateByID(231, CL_Application.m_sLang)),
			                                    "IAExpert",
			                                    JOptionPane.ERROR_MESSAGE);
			}
		} else if(e.getSource() == m_btnTestSMTP) {
			if(CL_SMTP.test(m_controller)) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
						                        CL_AWT.createLabel(CL_Translations.translateByID(230, CL_Application.m_sLang)),
			                                    "IAExpert",
			                                    JOptionPane.INFORMATION_MESSAGE);
			} else {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
                                                CL_AWT.createLabel(CL_Translations.translateByID(231, CL_Application.m_sLang)),
                                                "IAExpert",
                                                JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Copies a scheduler entry into the form, decrypting its stored passwords, without calling
	 * controls(). Passing null throws on the first line.
	 */
	public void setScheduler(CL_BeanScheduler _bs) {
		m_dlgAIOptions.setModelIA(_bs.getIA());
		m_taaQuestion.setText(_bs.getQuestion());
		m_taaData.setText(_bs.getData());
		m_taaLines.setText(_bs.getLines());
		m_txtEmail.setText(_bs.getEmail());
		m_cboIMAPPOP.setSelectedItem(_bs.getIMAPPOP());
		m_txtServerPOP.setText(_bs.getServerPOP());
		m_txtAccountPOP.setText(_bs.getComptePOP());
		m_txtPasswordPOP.setText(CL_CryptoAES.decrypt(_bs.getPasswordPOP()));
		m_txtPortPOP.setText(_bs.getPortPOP());
		m_chkSSLPOP.setSelected(_bs.isSSLPOP());
		m_chkMailDelete.setSelected(_bs.isMailDelete());
		m_cboIMAPSMTP.setSelectedItem(_bs.getIMAPSMTP());
		m_txtServerSMTP.setText(_bs.getServerSMTP());
		m_txtAccountSMTP.setText(_bs.getCompteSMTP());
		m_txtPasswordSMTP.setText(CL_CryptoAES.decrypt(_bs.getPasswordSMTP()));
		m_txtPortSMTP.setText(_bs.getPortSMTP());
		m_chkSSLSMTP.setSelected(_bs.isSSLSMTP());
		m_radTXT.setSelected(_bs.isTXT());
		m_radHTML.setSelected(_bs.isHTML());
		m_chkAddAtEnd.setSelected(_bs.isAddAtEnd());
		m_chkDMTA.setSelected(_bs.isDMTA());
		m_spinSize.setValue(_bs.getImageSize());
		// Combo items are strings, so the count is turned into text to match one, for example 3
		// becomes "3". If no item matches, a non-editable JComboBox keeps its current selection.
		m_cboNumberOfExecutions.setSelectedItem(new StringBuilder().append(_bs.getNumberOfExecution()).toString());
	}

	/**
	 * Builds a scheduler entry from the form, or returns null when controls() rejects it, so
	 * callers must check for null.
	 */
	public CL_BeanScheduler getScheduler() {
		if(controls()) {
			CL_BeanScheduler bs = new CL_BeanScheduler();
			bs.setIA(m_dlgAIOptions.getModelIA());
			bs.setQuestion(m_taaQuestion.getText());
			bs.setData(m_taaData.getText());
			bs.setLines(m_taaLines.getText());
			bs.setEmail(m_txtEmail.getText());
			bs.setIMAPPOP(m_cboIMAPPOP.getSelectedItem().toString());
			bs.setServerPOP(m_txtServerPOP.getText());
			bs.setComptePOP(m_txtAccountPOP.getText());
			bs.setPasswordPOP(CL_CryptoAES.encrypt(new String(m_txtPasswordPOP.getPassword())));
			bs.setPortPOP(m_txtPortPOP.getText());
			bs.setIsSSLPOP(m_chkSSLPOP.isSelected());
			bs.setIsMailDelete(m_chkMailDelete.isSelected());
			bs.setIMAPSMTP(m_cboIMAPSMTP.getSelectedItem().toString());
			bs.setServerSMTP(m_txtServerSMTP.getText());
			bs.setCompteSMTP(m_txtAccountSMTP.getText());
			bs.setPasswordSMTP(CL_CryptoAES.encrypt(new String(m_txtPasswordSMTP.getPassword())));
			bs.setPortSMTP(m_txtPortSMTP.getText());
			bs.setIsSSLSMTP(m_chkSSLSMTP.isSelected());
			bs.setIsTXT(m_radTXT.isSelected());
			bs.setIsHTML(m_radHTML.isSelected());
			bs.setIsAddAtEnd(m_chkAddAtEnd.isSelected());
			bs.setIsDMTA(m_chkDMTA.isSelected());
			// The spinner value is read back through its text form. This parses only while the
			// spinner holds whole numbers.
			bs.setImageSize(Integer.parseInt(m_spinSize.getValue().toString()));
			// Fails with NumberFormatException if the selected execution count is not an integer
			// string.
			bs.setNumberOfExecution(Integer.parseInt(m_cboNumberOfExecutions.getSelectedItem().toString()));
			return bs;
		} else {
			return null;
		}
	}
	
}
