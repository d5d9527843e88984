package Application.Controller;

import Constants.CL_Constants;
import IA.CL_AIOptionsDialog;
import java.awt.Color;
import java.awt.event.ActionListener;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class CL_Controller extends JFrame implements CL_Constants, ActionListener
{
	private JTextField m_txtEmail = null;
	private JComboBox<String> m_cboIMAPPOP = null;
	private JTextField m_txtServerPOP = null;
	private JTextField m_txtAccountPOP = null;
	private JPasswordField m_txtPasswordPOP = null;
	private JTextField m_txtPortPOP = null;
	private JCheckBox m_chkSSLPOP = null;
	private JCheckBox m_chkMailDelete = null;
	private JComboBox<String> m_cboIMAPSMTP = null;
	private JTextField m_txtServerSMTP = null;
	private JTextField m_txtAccountSMTP = null;
	private JPasswordField m_txtPasswordSMTP = null;
	private JTextField m_txtPortSMTP = null;
	private JCheckBox m_chkSSLSMTP = null;
	
	private CL_AIOptionsDialog m_dlgAIOptions = null;
	
	public JTextArea m_taaLines = null;
	
	public JLabel m_lblNumberOfEmails = null;
	public JLabel m_lblTotalOfEmails = null;	

	public JLabel m_lblNumberOfEmailsFwd = null;
	public JLabel m_lblTotalOfEmailsFwd = null;		

	public JLabel m_lblNumberOfEmailsSnd = null;
	public JLabel m_lblTotalOfEmailsSnd = null;		
	
	// checks every line of the lines text area, stops at the first bad one
	public boolean isOkLines()
	{
		m_taaLines.setBackground(Color.WHITE);
		for(int iLine=0; iLine<m_taaLines.getLineCount(); iLine++)
		{
			int iStart = -1;
			int iEnd = -1;
			try
			{
				iStart = m_taaLines.getLineStartOffset(iLine);
				iEnd = m_taaLines.getLineEndOffset(iLine);
			}
			catch (BadLocationException e1)
			{
				e1.printStackTrace();
			}
			// A line whose offsets could not be read keeps -1 and is skipped, not failed.
			if(iStart>-1 && iEnd>-1)
			{
				boolean bOK = isOkQuestionDataLines(m_taaLines.getText().substring(iStart, iEnd), 2);
				if(!bOK)return false;
			}
		}
		return true;
	}

	// getDatasForEmails
	public String getServerPOP()
	{
		return m_txtServerPOP.getText();
	}		
	public String getComptePOP()
	{
		return m_txtAccountPOP.getText();
	}		
	public String getPasswordPOP()
	{
		return new String(m_txtPasswordPOP.getPassword());
	}		
	public String getPortPOP()
	{
		return m_txtPortPOP.getText();
	}		
	public boolean isSSLPOP()
	{
		return m_chkSSLPOP.isSelected();
	}		
	public boolean isSMTP()
	{
		// Indices 0 to 2 all count as plain SMTP. No selection (-1) makes both this and isSMTPS
		// false.
		if(m_cboIMAPSMTP.getSelectedIndex()==0 || m_cboIMAPSMTP.getSelectedIndex()==1 || m_cboIMAPSMTP.getSelectedIndex()==2)return true;
		return false;
	}			
	public boolean isSMTPS()
	{
		if(m_cboIMAPSMTP.getSelectedIndex()==3)return true;
		return false;
	}	
	public boolean isPOP3()
	{
		// The index order 0 POP3, 1 POP3S, 2 IMAP, 3 IMAPS must match the order of the combo's
		// items.
		if(m_cboIMAPPOP.getSelectedIndex()==0)return true;
		return false;
	}			
	public boolean isPOP3S()
	{
		if(m_cboIMAPPOP.getSelectedIndex()==1)return true;
		return false;
	}		
	public boolean isIMAP()
	{
		if(m_cboIMAPPOP.getSelectedIndex()==2)return true;
		return false;
	}			
	public boolean isIMAPS()
	{
		if(m_cboIMAPPOP.getSelectedIndex()==3)return true;
		return false;
	}		
	public boolean isMailDelete()
	{
		return m_chkMailDelete.isSelected();
	}		
	public String getEmail()
	{
		return m_txtEmail.getText();
	}		
	public String getServerSMTP()
	{
		return m_txtServerSMTP.getText();
	}		
	public String getCompteSMTP()
	{
		return m_txtAccountSMTP.getText();
	}		
	public String getPasswordSMTP()
	{
		return new String(m_txtPasswordSMTP.getPassword());
	}		
	public String getPortSMTP()
	{
		return m_txtPortSMTP.getText();
	}		
	public boolean isSSLSMTP()
	{
		return m_chkSSLSMTP.isSelected();
	}	
	
	// setReceiveCounter
	public void setNumberOfEmails(int _i)
	{
		m_lblNumberOfEmails.setText(_i+"");
	}
	public void setTotalOfEmails(int _i)
	{
		m_lblTotalOfEmails.setText(_i+"");
	}	
	public void setNumberOfEmailsFwd(int _i)
	{
		m_lblNumberOfEmailsFwd.setText(_i+"");
	}
	public void setTotalOfEmailsFwd(int _i)
	{
		m_lblTotalOfEmailsFwd.setText(_i+"");
	}
	public void setNumberOfEmailsSnd(int _i)
	{
		m_lblNumberOfEmailsSnd.setText(_i+"");
	}
	public void setTotalOfEmailsSnd(int _i)
	{
		m_lblTotalOfEmailsSnd.setText(_i+"");
	}	 		    
	
	// AIOptionsDlg
	public CL_AIOptionsDialog getAIOptionsDlg()
	{
		return m_dlgAIOptions;
	}
}
