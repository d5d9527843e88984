/*
 * Carries one question record between storage and the screens as a set of independent fields, with
 * no logic or checks. The fields split into the question itself (ID, text, data, lines, address)
 * and two parallel groups for incoming and outgoing mail. Each group has protocol text, server,
 * account, password, port and an SSL flag.
 */
package Bean;

/**
 * Plain data holder for one stored question (a RECORD of QUESTIONS.XML). Every String field
 * starts as "" and each setter stores its argument as given. IMAPPOP and IMAPSMTP hold the text of
 * the protocol combos ("POP3", "SMTP(1)", ...); the passwords hold CL_CryptoAES text.
 */
public class CL_BeanQuestion
{
	/**
	 * Stays 0 until setID is called.
	 */
	private int m_iID = 0;
	/**
	 * Ports are kept as text, so an empty or non-numeric port passes through this bean unchanged,
	 * and every setter also accepts null.
	 */
	private String
		m_sQuestion = "",
		m_sData = "",
		m_sLines = "",
		m_sEmail = "",
		m_sIMAPPOP = "",
		m_sServerPOP = "",
		m_sComptePOP = "",
		m_sPasswordPOP = "",
		m_sPortPOP = "",
		m_sIMAPSMTP = "",
		m_sServerSMTP = "",
		m_sCompteSMTP = "",
		m_sPasswordSMTP = "",
		m_sPortSMTP = "";
	/**
	 * All three flags default to false, so a bean whose flags are never set has SSL off on both
	 * sides and m_isMailDelete false.
	 */
	private boolean
		m_isSSLPOP = false,
		m_isMailDelete = false,
		m_isSSLSMTP = false;

	public CL_BeanQuestion() { }

	public int getID()
	{
		return m_iID;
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
	public boolean isSSLPOP()
	{
		return m_isSSLPOP;
	}
	public boolean isMailDelete()
	{
		return m_isMailDelete;
	}
	public boolean isSSLSMTP()
	{
		return m_isSSLSMTP;
	}

	public void setID(int _iID)
	{
		m_iID = _iID;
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
	public void setEmail(String value)
	{
		m_sEmail = value;
	}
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
	public void setIsSSLPOP(boolean value)
	{
		m_isSSLPOP = value;
	}
	public void setIsMailDelete(boolean value)
	{
		m_isMailDelete = value;
	}
	public void setIsSSLSMTP(boolean value)
	{
		m_isSSLSMTP = value;
	}
}
