/*
 * Reads the INBOX of the incoming server set in the controller, and deletes messages there.
 * connect builds a Jakarta Mail session from the controller's protocol, server, port, account and
 * SSL choices, and returns a logged-in Store. test, the fetch thread and the delete thread all
 * start from it and release through the two close helpers. The fetch thread turns each message
 * into a CL_BeanEmail with toBean, which picks the bodies through findText, readText and
 * htmlToText. The delete thread matches those beans back to the server's current messages and
 * flags them deleted. parsePort and TIMEOUT are shared with the outgoing side.
 */
package PopSmtp;

import Application.Controller.CL_Controller;

import Bean.CL_BeanEmail;

import jakarta.mail.Address;
import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Incoming mail with the E-mail tab's settings. The combo gives the store protocol (POP3, POP3S,
 * IMAP, IMAPS). The "TLS/SSL" box asks for STARTTLS on POP3 and IMAP; POP3S and IMAPS are SSL from
 * the start whatever the box says. An empty port field means the protocol's usual port.
 */
public class CL_POP
{
	// Connect, read and write timeout in milliseconds, so a dead server cannot hang the window
	static final int TIMEOUT = 15000;

	/**
	 * Connects and logs in, then disconnects. False on any failure (unknown host, refused port,
	 * wrong password, no protocol chosen, port not a number).
	 */
	public static boolean test(CL_Controller _controller)
	{
		Store store = null;
		try
		{
			// Reaching the return means login succeeded. The store is not used any further, and
			// finally closes it whether or not connect threw, since close ignores null.
			store = connect(_controller);
			return true;
		}
		catch (MessagingException | NumberFormatException _e)
		{
			return false;
		}
		finally
		{
			close(store);
		}
	}

	/**
	 * Checks the four options in a fixed order and returns the first one set. It returns "" when
	 * none is set, which connect turns into NoSuchProviderException.
	 */
	static String getProtocol(CL_Controller _controller)
	{
		if (_controller.isPOP3())
			return "pop3";
		if (_controller.isPOP3S())
			return "pop3s";
		if (_controller.isIMAP())
			return "imap";
		if (_controller.isIMAPS())
			return "imaps";
		return "";
	}

	/**
	 * "" gives -1, which Jakarta Mail reads as the protocol's default port. Anything else must be
	 * a whole number (NumberFormatException otherwise).
	 */
	static int parsePort(String _sPort)
	{
		String sPort = (_sPort == null) ? "" : _sPort.trim();
		if (sPort.equals(""))
			return -1;
		return Integer.parseInt(sPort);
	}

	static Store connect(CL_Controller _controller) throws MessagingException
	{
		String sProtocol = getProtocol(_controller);
		String sServer = _controller.getServerPOP().trim();
		// The port is parsed before the protocol and server are checked, so a non-numeric port
		// raises NumberFormatException even when no protocol is chosen. Every caller catches it
		// beside MessagingException.
		int iPort = parsePort(_controller.getPortPOP());
		if (sProtocol.equals(""))
			throw new NoSuchProviderException("No incoming protocol selected");
		if (sServer.equals(""))
			throw new MessagingException("No incoming server");

		// Jakarta Mail reads per-protocol settings under "mail.<protocol>.", for example
		// "mail.imaps.host". The prefix must therefore use the same string later passed to
		// getStore.
		String sKey = "mail." + sProtocol + ".";
		Properties props = new Properties();
		props.put(sKey + "host", sServer);
		// The -1 from an empty field is left out, so the provider's default port applies.
		if (iPort > 0)
			props.put(sKey + "port", String.valueOf(iPort));
		// The same 15 seconds applies to opening the connection and to each socket read.
		props.put(sKey + "connectiontimeout", String.valueOf(TIMEOUT));
		props.put(sKey + "timeout", String.valueOf(TIMEOUT));
		// The SSL protocols need no STARTTLS, so for them only host-name checking of the server
		// certificate is turned on. For pop3 and imap, the box makes STARTTLS required, so login
		// fails rather than going on unencrypted when the server does not offer it.
		if (sProtocol.equals("pop3s") || sProtocol.equals("imaps"))
			props.put(sKey + "ssl.checkserveridentity", "true");
		else if (_controller.isSSLPOP())
		{
			props.put(sKey + "starttls.enable", "true");
			props.put(sKey + "starttls.required", "true");
		}

		// Session.getInstance builds a new session from these properties on every call, so changes
		// made in the window apply on the next connect.
		Store store = Session.getInstance(props).getStore(sProtocol);
		// Host and port are passed again explicitly, and -1 again means the default port. The
		// caller owns the returned store and must close it.
		store.connect(sServer, iPort, _controller.getComptePOP(), _controller.getPasswordPOP());
		return store;
	}

	/**
	 * Close errors are swallowed so that cleanup in finally blocks never replaces the result or
	 * exception of the real work.
	 */
	static void close(Store _store)
	{
		if (_store == null)
			return;
		try
		{
			_store.close();
		}
		catch (MessagingException _e)
		{
		}
	}

	static void close(Folder _folder, boolean _isExpunge)
	{
		// A folder that never opened, or was already closed with expunge, is skipped, because
		// closing a closed folder throws.
		if (_folder == null || !_folder.isOpen())
			return;
		try
		{
			_folder.close(_isExpunge);
		}
		catch (MessagingException _e)
		{
		}
	}

	/**
	 * Builds the bean from a full in-memory copy of the message, taken while its folder is open.
	 * Body is the HTML part when there is one, else the text part; BodyTXT is the text part, else
	 * the HTML part turned into text. Length is the size in bytes the server reports.
	 */
	static CL_BeanEmail toBean(Message _message) throws MessagingException, IOException
	{
		// The copy constructor reads the whole message into memory, so the bean stays readable
		// after the folder and store are closed. It must therefore run while the folder is still
		// open, and it needs a MimeMessage.
		MimeMessage copy = new MimeMessage((MimeMessage) _message);
		CL_BeanEmail be = new CL_BeanEmail();
		be.setMessage(copy);
		// This is the message's position in the folder at fetch time. The delete thread uses it to
		// separate messages that share a Message-ID or have none.
		be.setNumber(_message.getMessageNumber());

		Address[] from = copy.getFrom();
		if (from != null && from.length > 0)
		{
			// For an InternetAddress only the bare address is kept, without the display name.
			if (from[0] instanceof InternetAddress)
				be.setEmail(((InternetAddress) from[0]).getAddress());
			else
				be.setEmail(from[0].toString());
		}

		Date date = copy.getSentDate();
		// When there is no Date header, the received date is asked of the original message,
		// because the detached copy has no folder to ask.
		if (date == null)
			date = _message.getReceivedDate();
		if (date != null)
			be.setDate(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date));

		if (copy.getSubject() != null)
			be.setSubject(copy.getSubject());

		String sHTML = findText(copy, "text/html");
		String sTXT = findText(copy, "text/plain");
		// For example, a multipart/alternative with text and HTML gives Body = the HTML and
		// BodyTXT = the text. An HTML-only message gives BodyTXT = htmlToText of the HTML, and a
		// message with neither gives two empty strings.
		be.setBody(sHTML != null ? sHTML : (sTXT != null ? sTXT : ""));
		be.setBodyTXT(sTXT != null ? sTXT : (sHTML != null ? htmlToText(sHTML) : ""));

		// getSize gives -1 when the size is unknown. The copy's content size is tried next, and
		// last the body's length in characters, which is not a byte count.
		int iSize = _message.getSize();
		if (iSize < 0)
			iSize = copy.getSize();
		if (iSize < 0)
			iSize = be.getBody().length();
		be.setLength(iSize);
		return be;
	}

	// First part of the given type, searching multiparts in order and skipping attachments
	private static String findText(Part _part, String _sMime) throws MessagingException, IOException
	{
		// A part of the wanted type is returned at once. The attachment check below applies only
		// to the children of a multipart.
		if (_part.isMimeType(_sMime))
			return readText(_part);
		if (!_part.isMimeType("multipart/*"))
			return null;

		Object content = _part.getContent();
		if (!(content instanceof Multipart))
			return null;
		Multipart mp = (Multipart) content;
		// The search is depth-first and in order, so a match deep inside the first child wins over
		// later siblings. For example, the text inside a multipart/alternative nested in a
		// multipart/mixed beats a later text part.
		for (int i = 0; i < mp.getCount(); i++)
		{
			Part part = mp.getBodyPart(i);
			if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()))
				continue;
			String sText = findText(part, _sMime);
			if (sText != null)
				return sText;
		}
		return null;
	}

	// An unknown charset falls back on UTF-8
	private static String readText(Part _part) throws MessagingException, IOException
	{
		try
		{
			// getContent decodes a text part with its declared charset and returns a String. A
			// charset Java does not know raises UnsupportedEncodingException, and non-String
			// content also falls through to the raw read below.
			Object content = _part.getContent();
			if (content instanceof String)
				return (String) content;
		}
		catch (UnsupportedEncodingException _e)
		{
		}
		// getInputStream gives the bytes with base64 or quoted-printable already undone. They are
		// read whole and decoded as UTF-8.
		try (InputStream in = _part.getInputStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Text of an HTML body: line breaks for block elements, nothing from head, style or script.
	 */
	static String htmlToText(String _sHTML)
	{
		final StringBuilder sb = new StringBuilder();
		HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback()
		{
			// Depth inside style, script or title elements. Text is kept only while this is zero,
			// and the Math.max in handleEndTag stops a stray closing tag from pushing it below
			// zero.
			private int m_iHidden = 0;

			private void newLine()
			{
				// A break is added only when the text does not already end in one, so nested
				// blocks such as a div inside a td give one break, not several. Nothing is added
				// before the first text.
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
					sb.append('\n');
			}
			private boolean isHidden(HTML.Tag _tag)
			{
				return _tag == HTML.Tag.STYLE || _tag == HTML.Tag.SCRIPT || _tag == HTML.Tag.TITLE;
			}
			@Override
			public void handleText(char[] _data, int _iPos)
			{
				if (m_iHidden == 0)
					sb.append(_data);
			}
			@Override
			public void handleStartTag(HTML.Tag _tag, MutableAttributeSet _attrs, int _iPos)
			{
				if (isHidden(_tag))
					m_iHidden++;
				else if (_tag.isBlock() || _tag.breaksFlow())
					newLine();
			}
			@Override
			public void handleEndTag(HTML.Tag _tag, int _iPos)
			{
				if (isHidden(_tag))
					m_iHidden = Math.max(0, m_iHidden - 1);
				else if (_tag.isBlock() || _tag.breaksFlow())
					newLine();
			}
			@Override
			public void handleSimpleTag(HTML.Tag _tag, MutableAttributeSet _attrs, int _iPos)
			{
				// BR always appends, so two BR in a row leave a blank line, whereas block tags
				// collapse into one break.
				if (_tag == HTML.Tag.BR)
					sb.append('\n');
				else if (_tag.breaksFlow())
					newLine();
			}
		};
		try
		{
			// The true argument tells the parser to ignore any charset declared in a meta tag,
			// because the input is already a Java string.
			new ParserDelegator().parse(new StringReader(_sHTML), callback, true);
		}
		catch (IOException _e)
		{
			// On a parse failure the HTML comes back unchanged rather than as empty text.
			return _sHTML;
		}
		// The trim removes the leading and trailing breaks left by the outer block tags.
		return sb.toString().trim();
	}

	/**
	 * Fetches every message of the INBOX (opened read-only, so nothing is marked as read on
	 * IMAP). The window shows "@ : read / total": the total is set once the folder is open, the
	 * read count after each message. A message that cannot be read is left out. The caller
	 * calls start(); isRunning() is true from start() until run() ends.
	 */
	public static class CL_POPThread extends Thread
	{
		private CL_Controller m_controller = null;
		/**
		 * Only run adds to this list and getEmails reads it from another thread. Every access
		 * locks the list itself.
		 */
		private final ArrayList<CL_BeanEmail> m_arlEmails = new ArrayList<CL_BeanEmail>();
		/**
		 * volatile, so a polling thread sees the false written at the end of run without locking.
		 */
		private volatile boolean m_isRunning = false;

		public CL_POPThread(CL_Controller _controller)
		{
			m_controller = _controller;
		}

		@Override
		public synchronized void start()
		{
			// Set before super.start, so a caller checking isRunning right after start never sees
			// false before run has begun.
			m_isRunning = true;
			super.start();
		}

		public boolean isRunning()
		{
			return m_isRunning;
		}

		// A copy, so the caller may take it while the thread is still filling the list
		public ArrayList<CL_BeanEmail> getEmails()
		{
			synchronized (m_arlEmails)
			{
				return new ArrayList<CL_BeanEmail>(m_arlEmails);
			}
		}

		@Override
		public void run()
		{
			Store store = null;
			Folder folder = null;
			try
			{
				store = connect(m_controller);
				folder = store.getFolder("INBOX");
				folder.open(Folder.READ_ONLY);
				Message[] messages = folder.getMessages();
				// The total is announced before any message is read, so the window can show 0 / 12
				// while the first message loads.
				m_controller.setTotalOfEmails(messages.length);

				// One bulk fetch of headers and sizes saves a round trip per message. The bodies
				// are still loaded one by one inside toBean.
				FetchProfile fp = new FetchProfile();
				fp.add(FetchProfile.Item.ENVELOPE);
				fp.add(FetchProfile.Item.SIZE);
				folder.fetch(messages, fp);

				for (Message message : messages)
				{
					// iRead is the list size right after this message was added, so skipped
					// messages lower the final count. With 12 messages and one unreadable, the
					// window ends on 11 / 12.
					int iRead = 0;
					try
					{
						CL_BeanEmail be = toBean(message);
						synchronized (m_arlEmails)
						{
							m_arlEmails.add(be);
							iRead = m_arlEmails.size();
						}
					}
					catch (MessagingException | IOException _e)
					{
						continue;
					}
					// The controller is called outside the lock, so updating the window never
					// blocks getEmails.
					m_controller.setNumberOfEmails(iRead);
				}
			}
			catch (MessagingException | NumberFormatException _e)
			{
			}
			finally
			{
				// A connection or login failure just ends the thread with whatever was read,
				// possibly nothing. The read-only folder is closed without expunge, then the
				// store, and m_isRunning drops last so that isRunning stays true until the
				// connection is released.
				close(folder, false);
				close(store);
				m_isRunning = false;
			}
		}
	}

	/**
	 * Deletes on the server the messages flagged for deleting, only when the window's delete box
	 * allows it. A message is found by its Message-ID (the one with the same number first when
	 * several share it); one without Message-ID by its number, if the subject still matches. The
	 * folder is closed with expunge. The caller calls start().
	 */
	public static class CL_POPDeleteThread extends Thread
	{
		private CL_Controller m_controller = null;
		private ArrayList<CL_BeanEmail> m_arlEmails = null;
		private volatile boolean m_isRunning = false;

		public CL_POPDeleteThread(CL_Controller _controller, ArrayList<CL_BeanEmail> _arlEmails)
		{
			m_controller = _controller;
			// The list is copied so that later changes by the caller do not alter which messages
			// are deleted. The beans themselves are still shared.
			m_arlEmails = (_arlEmails == null) ? new ArrayList<CL_BeanEmail>() : new ArrayList<CL_BeanEmail>(_arlEmails);
		}

		@Override
		public synchronized void start()
		{
			m_isRunning = true;
			super.start();
		}

		public boolean isRunning()
		{
			return m_isRunning;
		}

		@Override
		public void run()
		{
			Store store = null;
			Folder folder = null;
			try
			{
				// Only flagged beans count. With none flagged, or with the delete box off, run
				// returns before connecting, and finally still clears m_isRunning.
				ArrayList<CL_BeanEmail> arlFlagged = new ArrayList<CL_BeanEmail>();
				for (CL_BeanEmail be : m_arlEmails)
				{
					if (be != null && be.isForDeleting())
						arlFlagged.add(be);
				}
				if (arlFlagged.isEmpty() || !m_controller.isMailDelete())
					return;

				store = connect(m_controller);
				folder = store.getFolder("INBOX");
				// READ_WRITE is needed for the DELETED flag to be stored.
				folder.open(Folder.READ_WRITE);
				Message[] messages = folder.getMessages();
				FetchProfile fp = new FetchProfile();
				// Fetching the Message-ID header for every message at once lets the loop below
				// read the IDs without one server request per message.
				fp.add("Message-ID");
				fp.add(FetchProfile.Item.ENVELOPE);
				folder.fetch(messages, fp);

				// sIDs[i] belongs to messages[i], and message numbers start at 1, so number n sits
				// at index n - 1. find relies on this.
				String[] sIDs = new String[messages.length];
				for (int i = 0; i < messages.length; i++)
					sIDs[i] = getMessageID(messages[i]);

				for (CL_BeanEmail be : arlFlagged)
				{
					Message target = find(messages, sIDs, be);
					if (target != null)
						target.setFlag(Flags.Flag.DELETED, true);
				}
				// Closing with true expunges, which is what actually removes the flagged messages.
				folder.close(true);
				// Set to null so the finally block skips a folder that is already closed. If
				// close(true) threw, finally closes it again without expunge.
				folder = null;
			}
			catch (MessagingException | NumberFormatException _e)
			{
			}
			finally
			{
				close(folder, false);
				close(store);
				m_isRunning = false;
			}
		}

		/**
		 * Returns "" for a null message, a missing header or a null value, so "" always means no
		 * usable ID. Only the first header value is used, trimmed.
		 */
		private static String getMessageID(Message _message) throws MessagingException
		{
			if (_message == null)
				return "";
			String[] sHeader = _message.getHeader("Message-ID");
			if (sHeader == null || sHeader.length == 0 || sHeader[0] == null)
				return "";
			return sHeader[0].trim();
		}

		private static Message find(Message[] _messages, String[] _sIDs, CL_BeanEmail _be) throws MessagingException
		{
			// The bean's ID is read from its in-memory copy, which still works after the fetch
			// connection has gone.
			String sID = getMessageID(_be.getMessage());
			int iNumber = _be.getNumber();
			if (!sID.equals(""))
			{
				Message first = null;
				for (int i = 0; i < _messages.length; i++)
				{
					if (!sID.equals(_sIDs[i]))
						continue;
					// Among messages sharing the ID, the one still at the bean's number is
					// preferred. Otherwise the first match is used, for example when numbers have
					// shifted since the fetch.
					if (_messages[i].getMessageNumber() == iNumber)
						return _messages[i];
					if (first == null)
						first = _messages[i];
				}
				return first;
			}
			// Without an ID, only the number is used. It must be in range, that slot must also
			// lack an ID, and the subject must still equal the bean's, so a shifted message is
			// left alone rather than the wrong one being deleted.
			if (iNumber < 1 || iNumber > _messages.length || !_sIDs[iNumber - 1].equals(""))
				return null;
			Message message = _messages[iNumber - 1];
			String sSubject = (message.getSubject() == null) ? "" : message.getSubject();
			return sSubject.equals(_be.getSubject()) ? message : null;
		}
	}
}
