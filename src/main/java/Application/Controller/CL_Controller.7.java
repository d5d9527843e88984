package Application.Controller;

import Application.CL_Application;

import Bean.CL_BeanEmail;

import Constants.CL_Constants;
import IA.CL_AIOptionsDialog;
import PopSmtp.CL_POP;
import Util.CL_Choice;
import Util.CL_Path;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

public class CL_Controller extends JFrame implements CL_Constants, ActionListener {

	private CL_Controller m_controller = null;
	private int m_iSendEmailsSuccess = 0;
	private int m_iForwardEmailsSuccess = 0;
	private int m_iSendEmailsTotal = 0;
	private int m_iForwardEmailsTotal = 0;
	private CL_AIOptionsDialog m_dlgAIOptions = null;
	public JEditorPane m_edpDescription = null;
	public JTextArea m_taaQuestion = null;
	public JTextArea m_taaData = null;
	public JTextArea m_taaLines = null;
	public int m_iLine = 0;
	public JLabel m_lblNumberOfExecutions = null;
	public JComboBox<String> m_cboNumberOfExecutions = null;
	public JLabel m_lblNumberOfEmails = null;
	public JLabel m_lblTotalOfEmails = null;
	public JLabel m_lblNumberOfEmailsFwd = null;
	public JLabel m_lblTotalOfEmailsFwd = null;
	public JLabel m_lblNumberOfEmailsSnd = null;
	public JLabel m_lblTotalOfEmailsSnd = null;
	public JLabel m_lblNumberOfCharactersInDescription = null;
	public boolean m_isAlive = false;
	public JButton m_btnAlive = null;
	public JCheckBox m_chkDMTA = null;
	public int m_iByPass = 0;
	public ArrayList<CL_Choice> m_arlChoices = null;
	
	private JDialog m_dlg = null;
	
	// Shows the "running" dialog while the AI loop works
	class CL_AIThreadRunning extends Thread {
		public void run() {
			m_dlg.setLocationRelativeTo(CL_Application.m_controller);
			m_dlg.setVisible(true);
		}
	}
	
	/**
	 * Returns false and opens the options dialog when no AI model is chosen. Then it checks the
	 * question, data and lines texts (kinds 0, 1, 2) in that order, followed by isOkLines.
	 */
	public boolean controls() { 
		if (m_dlgAIOptions.getModelIA().equals("NO_MODELAI")) {
			m_dlgAIOptions.setLocationRelativeTo(null);
			m_dlgAIOptions.setVisible(true);
			return false;
		}
		
		if (isOkQuestionDataLines(m_taaQuestion.getText(), 0) == false) {
			return false;
		}
		
		if (isOkQuestionDataLines(m_taaData.getText(), 1) == false) {
			return false;
		}
		
		if (isOkQuestionDataLines(m_taaLines.getText(), 2) == false) {
			return false;
		}
		
		if (isOkLines() == false) {
			return false;
		}
		
		return true;
	}
	
	class CL_AIAskThread extends Thread {
		private boolean m_isRunning = false;
		private boolean m_isMailDelete = false;
		// Email to process, or null when running per line or per execution
		private CL_BeanEmail m_email = null;
		/**
		 * Holds the line number, the email position or the execution number, depending on the
		 * mode.
		 */
		private int m_iIndex = 0;
		
		public CL_AIAskThread(CL_BeanEmail _email, int _iIndex) {
			m_email = _email;
			m_iIndex = _iIndex;
		}
		
		public boolean isRunning() {
			return m_isRunning;
		}
		
		public boolean isMailDelete() {
			return m_isMailDelete;
		}
	}
	
	// Runs the AI question loop per line, per email, or per execution count
	class CL_AIThread extends Thread { 
		public void run() {
			
			// Clears the per-run state so a new run never continues from the previous one's
			// counts.
			m_iByPass = 0;
			m_iLine = 0;
			m_isAlive = true;
			m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/cancel.png"));
			
			
			m_lblNumberOfExecutions.setText("0");
			
			m_iSendEmailsSuccess = 0;
			m_iForwardEmailsSuccess = 0;
			m_iSendEmailsTotal = 0;
			m_iForwardEmailsTotal = 0;
			m_lblNumberOfEmails.setText("0");
			m_lblTotalOfEmails.setText("0");
			m_lblNumberOfEmailsSnd.setText("0");
			m_lblTotalOfEmailsSnd.setText("0");
			m_lblNumberOfEmailsFwd.setText("0");
			m_lblTotalOfEmailsFwd.setText("0");
			
			CL_AIThreadRunning aitr = new CL_AIThreadRunning();
			aitr.start();
			m_arlChoices = new ArrayList<CL_Choice>();
			
			
			// Line mode needs %LINE[N]% in the question and no email placeholder or email action
			// tag. Any one of those sends the run to the email or execution-count branch instead.
			if ((m_taaQuestion.getText().contains("%LINE[N]%") == true) && (m_taaQuestion.getText().contains("%EMAIL%") == false) && (m_taaQuestion.getText().contains("%TITLE_OF_EMAIL%") == false) && (m_taaQuestion.getText().contains("%BODY_OF_EMAIL%") == false) && (m_taaQuestion.getText().contains("%BODYTEXT_OF_EMAIL%") == false) && (m_taaQuestion.getText().contains("[DELETE_THIS_EMAIL]") == false) && (m_taaQuestion.getText().contains("[SEND_THIS_EMAIL]") == false) && (m_taaQuestion.getText().contains("[FORWARD_THIS_EMAIL]") == false)) {
				
				
				// Has one slot per line of the lines area. Slots are filled only in the checkbox
				// mode, and isAllRunning skips the null slots.
				CL_AIAskThread t[] = new CL_AIAskThread[m_taaLines.getLineCount()];
				for (int i = 0; i < m_taaLines.getLineCount(); i++) {
					if (m_isAlive == false)
						break;
						
					// With the checkbox selected, tasks start 250 ms apart without waiting for
					// each other. Otherwise each task is polled every 250 ms until it stops before
					// the next one starts.
					if (m_chkDMTA.isSelected() == true) {
						t[i] = new CL_AIAskThread(null, i);
						t[i].start();
						try {
							// The first isRunning check comes only after this pause.
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
					}
					else {
						CL_AIAskThread t1 = new CL_AIAskThread(null, i);
						t1.start();
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
						
						while (t1.isRunning() == true) {
							// Clearing m_isAlive ends the waiting here, and the outer loop then
							// starts no further tasks.
							if (m_isAlive == false)
								break;
							
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
						}
						
						t1 = null;
					}
				}
				
				// Waits until no started task reports running, or until the run is cancelled.
				if (m_chkDMTA.isSelected() == true) {
					while (isAllRunning(t) == true) {
						if (m_isAlive == false)
							break;
							 
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
					}
					
					t = null;
				}
			}
			else {
				ArrayList<CL_BeanEmail> arlEmails = new ArrayList<CL_BeanEmail>();
				boolean isModeEmails = false;
				
				if ((m_taaQuestion.getText().contains("%EMAIL%") == true) || (m_taaQuestion.getText().contains("%TITLE_OF_EMAIL%") == true) || (m_taaQuestion.getText().contains("%BODY_OF_EMAIL%") == true) || (m_taaQuestion.getText().contains("%BODYTEXT_OF_EMAIL%") == true) || (m_taaQuestion.getText().contains("[DELETE_THIS_EMAIL]") == true) || (m_taaQuestion.getText().contains("[SEND_THIS_EMAIL]") == true) || (m_taaQuestion.getText().contains("[FORWARD_THIS_EMAIL]") == true)) {
					
					// Validation runs only in email mode. A failing check ends the run here, after
					// the counters and labels were already reset.
					if (controls() == false) {
						return;
					}
					
					isModeEmails = true;
					
					CL_POP.CL_POPThread p = new CL_POP.CL_POPThread(m_controller);
					p.start();
					try {
						Thread.sleep(250);
					} catch (InterruptedException _e) {
					}
					
					while (p.isRunning() == true) {
						if (m_isAlive == false) {
							break;
						}
						
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
					}
					
					// Takes whatever the POP thread holds once it stops running or the run is
					// cancelled.
					arlEmails = p.getEmails();
					p = null;
				}
				
				if (isModeEmails == true) { 
					if (arlEmails.size() > 0) {
						boolean hasDelete = false;
						CL_AIAskThread t[] = new CL_AIAskThread[arlEmails.size()];
						for (int i = 0; i < arlEmails.size(); i++) {
							if (m_isAlive == false)
								break;
								 
							if (m_chkDMTA.isSelected() == true) {
								t[i] = new CL_AIAskThread(arlEmails.get(i), i);
								t[i].start();
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
								
								// In this mode the delete flag is read once, 250 ms after the task
								// starts. The sequential branch reads it only after the task
								// stops.
								if (t[i].isMailDelete() == true) {
									hasDelete = true;
									arlEmails.get(i).setIsForDeleting(true);
								}
							}
							else {
								CL_AIAskThread t1= new CL_AIAskThread(arlEmails.get(i), i);
								t1.start();
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
								
								while (t1.isRunning() == true) {
									if (m_isAlive == false)
										break;
									 
									try {
										Thread.sleep(250);
									} catch (InterruptedException _e) {
									}
								}
								
								if (t1.isMailDelete() == true) {
									hasDelete = true;
									arlEmails.get(i).setIsForDeleting(true);
								}
								
								t1 = null;
							}
						}
						
						if (m_chkDMTA.isSelected() == true) {	
							while (isAllRunning(t) == true) {
								if (m_isAlive == false)
									break;
									 
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							
							t = null;
						}
						
						// All flagged emails go to a single delete pass, which starts after every
						// task has finished or the run was cancelled.
						if (hasDelete == true) {
							CL_POP.CL_POPDeleteThread pd = new CL_POP.CL_POPDeleteThread(m_controller, arlEmails);
							pd.start();
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
							
							while (pd.isRunning() == true) {
								if (m_isAlive == false)
									break;
								 
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							
							pd = null;
						}
					}
				}
				else {
					// The execution count is parsed from the combo box text, and the loop test
					// parses it again on every pass. Text that is not a whole number throws
					// NumberFormatException.
					CL_AIAskThread t[] = new CL_AIAskThread[Integer.parseInt(m_cboNumberOfExecutions.getSelectedItem().toString())];
					for (int i = 0; i < Integer.parseInt(m_cboNumberOfExecutions.getSelectedItem().toString()); i++) {
						if (m_isAlive == false)
							break;
							
						if (m_chkDMTA.isSelected() == true) {
							t[i] = new CL_AIAskThread(null, i);
							t[i].start();
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
						}
						else {
							CL_AIAskThread t1= new CL_AIAskThread(null, i);
							t1.start();
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
							
							while (t1.isRunning() == true) {
								if (m_isAlive == false)
									break;
								 
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							
							t1 = null;
						}
					}
					
					if (m_chkDMTA.isSelected() == true) {	
						while (isAllRunning(t) == true) {
							if (m_isAlive == false)
								break;
								 
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
						}

						t = null;
					} 
				}
				
			}
			
			
			try {
				// Reading from 0 to the document length covers the whole description text.
				m_lblNumberOfCharactersInDescription.setText("> "+calc(m_edpDescription.getDocument().getText(0,m_edpDescription.getDocument().getLength())));
			} catch (BadLocationException _e) {
			}
			
			
			// Hides the running dialog that CL_AIThreadRunning showed.
			m_dlg.setVisible(false);
		}
	}
	
	
	
	/**
	 * Returns true while any non-null slot reports running. An empty or all-null array gives
	 * false.
	 */
	private boolean isAllRunning(CL_AIAskThread[] _t) {
		for (int i = 0; i < _t.length; i++) {
			if ((_t[i] != null) && (_t[i].isRunning() == true)) {
				return true;
			}
		}
		return false;
	}
	
	
}
