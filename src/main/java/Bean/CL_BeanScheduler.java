/*
 * Holds one scheduled task's settings as a mutable bean: a title, a schedule (start and end date
 * and hour, period value and type, selected days, last run), several text fields, mail receive and
 * send account settings, output flags and counters. Every field starts non-null, with strings set
 * to empty or "0", so a fresh instance can be read without checks. Callers fill it through the
 * setters and read it back through the getters. The only derived answers are the protocol tests,
 * which decode the two numeric string codes for receiving and sending mail.
 */
package Bean;

import Constants.CL_Constants;

/**
 * Implements CL_Constants only to inherit its constant fields; none of the members shown here
 * reads them.
 */
public class CL_BeanScheduler
implements CL_Constants
{
	/**
	 * Stays 0 until setID is called; nothing else in the bean assigns or checks it.
	 */
	private int m_iID = 0;
	/**
	 * Dates and hours are plain strings with no parsing or format check, so whatever layout the
	 * caller stores comes back unchanged. m_sIMAPPOP and m_sIMAPSMTP default to "0", which makes a
	 * new bean report POP3 for receiving and plain SMTP for sending. Ports also default to the
	 * text "0".
	 */
	private String
		m_sDate = "",
		m_sTitle = "",
		m_sIA = "",
		m_sStartDate = "",
		m_sStartHour = "",
		m_sEndDate = "",
		m_sEndHour = "",
		m_sDateLastExecution = "",
		m_sHourLastExecution = "",
		m_sPeriodValue = "",
		m_sPeriodType = "",
		m_sSelectedDays = "",
		m_sQuestion = "",
		m_sData = "",
		m_sLines = "",
		m_sDescription = "",
		m_sEmail = "",
		m_sIMAPPOP = "0",
		m_sServerPOP = "",
		m_sComptePOP = "",
		m_sPasswordPOP = "",
		m_sPortPOP = "0",
		m_sIMAPSMTP = "0",
		m_sServerSMTP = "",
		m_sCompteSMTP = "",
		m_sPasswordSMTP = "",
		m_sPortSMTP = "0",
		m_sPathSaveFile = "";
	/**
	 * The SSL flags are stored apart from the protocol codes. isPOP3S, isIMAPS and isSMTPS read
	 * only the codes, so setting m_isSSLPOP or m_isSSLSMTP does not change their answers.
	 */
	private boolean
		m_isSSLPOP = false,
		m_isMailDelete = false,
		m_isSSLSMTP = false,
		m_isTXT = false,
		m_isHTML = false,
		m_isAddAtEnd = false,
		m_isDMTA = false;
	/**
	 * Image size starts at 100 and execution count at 1, the only non-zero numeric defaults; both
	 * email counters start at 0.
	 */
	private int m_iNumberOfEmails = 0,
		m_iTotalNumberOfEmails = 0,
		m_iImageSize = 100,
		m_iNumberOfExecution = 1;

	/**
	 * Leaves every field at its declared default.
	 */
	public CL_BeanScheduler() { }

	public int getID()
	{
		return m_iID;
	}
	public String getIA()
	{
		return m_sIA;
	}
	public String getDate()
	{
		return m_sDate;
	}
	public String getTitle()
	{
		return m_sTitle;
	}
	public String getStartDate()
	{
		return m_sStartDate;
	}
	public String getEndDate()
	{
		return m_sEndDate;
	}
	public String getDateLastExecution()
	{
		return m_sDateLastExecution;
	}
	public String getStartHour()
	{
		return m_sStartHour;
	}
	public String getEndHour()
	{
		return m_sEndHour;
	}
	public String getHourLastExecution()
	{
		return m_sHourLastExecution;
	}
	public String getPeriodValue()
	{
		return m_sPeriodValue;
	}
	public String getPeriodType()
	{
		return m_sPeriodType;
	}
	public String getSelectedDays()
	{
		return m_sSelectedDays;
	}
	public String getQuestion()
	{
		return m_sQuestion;
	}
	public String getData()
	{
		return m_sData;
	}
	public String getLines()
	{
		return m_sLines;
	}
	public String getDescription()
	{
		return m_sDescription;
	}
	public String getEmail()
	{
		return m_sEmail;
	}
	public String getIMAPPOP()
	{
		return m_sIMAPPOP;
	}
	public String getServerPOP()
	{
		return m_sServerPOP;
	}
	public String getComptePOP()
	{
		return m_sComptePOP;
	}
	public String getPasswordPOP()
	{
		return m_sPasswordPOP;
	}
	public String getPortPOP()
	{
		return m_sPortPOP;
	}
	public boolean isSSLPOP()
	{
		return m_isSSLPOP;
	}
	public boolean isMailDelete()
	{
		return m_isMailDelete;
	}
	public String getIMAPSMTP()
	{
		return m_sIMAPSMTP;
	}
	public String getServerSMTP()
	{
		return m_sServerSMTP;
	}
	public String getCompteSMTP()
	{
		return m_sCompteSMTP;
	}
	public String getPasswordSMTP()
	{
		return m_sPasswordSMTP;
	}
	public String getPortSMTP()
	{
		return m_sPortSMTP;
	}
	public int getImageSize()
	{
		return m_iImageSize;
	}
	public int getNumberOfEmails()
	{
		return m_iNumberOfEmails;
	}
	public int getTotalNumberOfEmails()
	{
		return m_iTotalNumberOfEmails;
	}
	public int getNumberOfExecution()
	{
		return m_iNumberOfExecution;
	}
	public boolean isTXT()
	{
		return m_isTXT;
	}
	public boolean isHTML()
	{
		return m_isHTML;
	}
	public boolean isSSLSMTP()
	{
		return m_isSSLSMTP;
	}
	public boolean isAddAtEnd()
	{
		return m_isAddAtEnd;
	}
	public boolean isDMTA()
	{
		return m_isDMTA;
	}
	/**
	 * Treats the codes "0", "1" and "2" all as plain sending, while "3" is answered by isSMTPS
	 * instead. Any other text, such as "", makes both tests return false. A null stored through
	 * setIMAPSMTP makes this call throw NullPointerException.
	 */
	public boolean isSMTP()
	{
		if (m_sIMAPSMTP.equals("0") || m_sIMAPSMTP.equals("1") || m_sIMAPSMTP.equals("2"))
			return true;
		return false;
	}
	public boolean isSMTPS()
	{
		return m_sIMAPSMTP.equals("3");
	}
	/**
	 * The receive codes map as follows: "0" is POP3, "1" is POP3S, "2" is IMAP and "3" is IMAPS.
	 * Each test compares the whole string, so " 1" or "01" matches none of the four.
	 */
	public boolean isPOP3()
	{
		return m_sIMAPPOP.equals("0");
	}
	public boolean isPOP3S()
	{
		return m_sIMAPPOP.equals("1");
	}
	public boolean isIMAP()
	{
		return m_sIMAPPOP.equals("2");
	}
	public boolean isIMAPS()
	{
		return m_sIMAPPOP.equals("3");
	}
	/**
	 * Reads m_sPathSaveFile even though the accessor name drops "Save"; setPathFile writes the
	 * same field.
	 */
	public String getPathFile()
	{
		return m_sPathSaveFile;
	}

	/**
	 * Setters store the value exactly as given, with no trim, range or null check. A null stored
	 * here is handed straight back by the matching getter.
	 */
	public void setID(int _iID)
	{
		m_iID = _iID;
	}
	public void setDate(String value)
	{
		m_sDate = value;
	}
	public void setTitle(String value)
	{
		m_sTitle = value;
	}
	public void setIA(String value)
	{
		m_sIA = value;
	}
	public void setStartDate(String value)
	{
		m_sStartDate = value;
	}
	public void setEndDate(String value)
	{
		m_sEndDate = value;
	}
	public void setDateLastExecution(String value)
	{
		m_sDateLastExecution = value;
	}
	public void setStartHour(String value)
	{
		m_sStartHour = value;
	}
	public void setEndHour(String value)
	{
		m_sEndHour = value;
	}
	public void setHourLastExecution(String value)
	{
		m_sHourLastExecution = value;
	}
	public void setPeriodValue(String value)
	{
		m_sPeriodValue = value;
	}
	public void setPeriodType(String value)
	{
		m_sPeriodType = value;
	}
	public void setSelectedDays(String value)
	{
		m_sSelectedDays = value;
	}
	public void setQuestion(String value)
	{
		m_sQuestion = value;
	}
	public void setData(String value)
	{
		m_sData = value;
	}
	public void setLines(String value)
	{
		m_sLines = value;
	}
	public void setDescription(String value)
	{
		m_sDescription = value;
	}
	public void setEmail(String value)
	{
		m_sEmail = value;
	}
	/**
	 * Only "0" to "3" match a receive test; any other value is stored but makes all four receive
	 * tests false.
	 */
	public void setIMAPPOP(String value)
	{
		m_sIMAPPOP = value;
	}
	public void setServerPOP(String value)
	{
		m_sServerPOP = value;
	}
	public void setComptePOP(String value)
	{
		m_sComptePOP = value;
	}
	public void setPasswordPOP(String value)
	{
		m_sPasswordPOP = value;
	}
	public void setPortPOP(String value)
	{
		m_sPortPOP = value;
	}
	/**
	 * Boolean setters carry an Is prefix, while the matching getters are named isSSLPOP,
	 * isMailDelete and so on.
	 */
	public void setIsSSLPOP(boolean value)
	{
		m_isSSLPOP = value;
	}
	public void setIsMailDelete(boolean value)
	{
		m_isMailDelete = value;
	}
	/**
	 * Values outside "0" to "3" are stored but make both isSMTP and isSMTPS false.
	 */
	public void setIMAPSMTP(String value)
	{
		m_sIMAPSMTP = value;
	}
	public void setServerSMTP(String value)
	{
		m_sServerSMTP = value;
	}
	public void setCompteSMTP(String value)
	{
		m_sCompteSMTP = value;
	}
	public void setPasswordSMTP(String value)
	{
		m_sPasswordSMTP = value;
	}
	public void setPortSMTP(String value)
	{
		m_sPortSMTP = value;
	}
	public void setIsSSLSMTP(boolean value)
	{
		m_isSSLSMTP = value;
	}
	public void setImageSize(int value)
	{
		m_iImageSize = value;
	}
	/**
	 * No lower bound is enforced, so 0 or a negative count is stored as given.
	 */
	public void setNumberOfExecution(int value)
	{
		m_iNumberOfExecution = value;
	}
	public void setNumberOfEmails(int value)
	{
		m_iNumberOfEmails = value;
	}
	public void setTotalNumberOfEmails(int value)
	{
		m_iTotalNumberOfEmails = value;
	}
	public void setIsTXT(boolean value)
	{
		m_isTXT = value;
	}
	public void setIsHTML(boolean value)
	{
		m_isHTML = value;
	}
	public void setIsAddAtEnd(boolean value)
	{
		m_isAddAtEnd = value;
	}
	public void setIsDMTA(boolean value)
	{
		m_isDMTA = value;
	}
	public void setPathFile(String value)
	{
		m_sPathSaveFile = value;
	}
}
