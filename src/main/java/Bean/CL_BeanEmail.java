/*
 * Mutable holder for one fetched e-mail with no checks or logic. All strings start as "", the
 * counts at 0, the delete flag at false and the message at null, and each setter stores what it is
 * given.
 */
package Bean;

import jakarta.mail.Message;

/**
 * One e-mail fetched from the inbox by CL_POP.CL_POPThread. The message is a full copy taken
 * while the folder was open, so it stays readable (and forwardable) after the folder is closed.
 * m_iNumber is the message's number in the server's folder at fetch time; CL_POPDeleteThread
 * falls back on it when the message has no Message-ID.
 */
public class CL_BeanEmail
{
	private String
		m_sEmail = "",
		m_sDate = "",
		m_sSubject = "",
		m_sBody = "",
		m_sBodyTXT = "";
	private int
		m_iLength = 0,
		m_iNumber = 0;
	/**
	 * Mark that only setIsForDeleting changes; nothing in this class acts on it.
	 */
	private boolean m_isForDeleting = false;
	/**
	 * Stays null until setMessage is called, so readers of a bean built by hand must allow for
	 * null.
	 */
	private Message m_message = null;

	public CL_BeanEmail() { }

	public String getEmail()
	{
		return m_sEmail;
	}
	public String getDate()
	{
		return m_sDate;
	}
	public String getSubject()
	{
		return m_sSubject;
	}
	public String getBody()
	{
		return m_sBody;
	}
	public String getBodyTXT()
	{
		return m_sBodyTXT;
	}
	public int getLength()
	{
		return m_iLength;
	}
	public int getNumber()
	{
		return m_iNumber;
	}
	public Message getMessage()
	{
		return m_message;
	}
	public boolean isForDeleting()
	{
		return m_isForDeleting;
	}

	public void setEmail(String value)
	{
		m_sEmail = value;
	}
	public void setDate(String value)
	{
		m_sDate = value;
	}
	public void setSubject(String value)
	{
		m_sSubject = value;
	}
	public void setBody(String value)
	{
		m_sBody = value;
	}
	public void setBodyTXT(String value)
	{
		m_sBodyTXT = value;
	}
	public void setLength(int value)
	{
		m_iLength = value;
	}
	public void setNumber(int value)
	{
		m_iNumber = value;
	}
	public void setMessage(Message value)
	{
		m_message = value;
	}
	public void setIsForDeleting(boolean value)
	{
		m_isForDeleting = value;
	}
}
