/*
 * Sends new and forwarded mail through the outgoing server set in the controller, and tests that
 * connection. Each operation builds a fresh Session with getSession and creates the message with
 * newMessage, which checks every recipient with CL_Email. transmit then opens a Transport, logs in
 * through connect and sends, always closing it afterwards. The port parser and timeout come from
 * CL_POP. Every public method reports failure as false instead of throwing.
 */
package PopSmtp;

import Application.Controller.CL_Controller;

import Bean.CL_BeanEmail;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimePart;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Outgoing mail with the E-mail tab's settings, sent from the tab's e-mail address.
 * SMTP(1), SMTP(2) and SMTP(3) are the same plain SMTP (the controller's isSMTP() makes no
 * difference between them); they only preset the port (25, 487, 587). SMTPS is SSL from the
 * start. The "TLS/SSL" box asks for STARTTLS on plain SMTP. The account is used to log in when it
 * is not empty; an empty account sends without authentication.
 */
public class CL_SMTP
{
	// A body holding one of these tags is sent as HTML, any other as plain text
	private static final Pattern m_patHTML = Pattern.compile(
		"<\\s*/?\\s*(html|body|p|br|div|span|table|tr|td|ul|ol|li|a|b|i|u|strong|em|h[1-6]|img|font|pre|blockquote)\\b[^>]*>",
		Pattern.CASE_INSENSITIVE);

	public static boolean test(CL_Controller _controller)
	{
		Transport transport = null;
		try
		{
			// getSession already rejects a missing protocol, a missing server or a bad port before
			// any transport exists. finally closes the transport whether or not login worked.
			transport = getSession(_controller).getTransport(getProtocol(_controller));
			connect(transport, _controller);
			return true;
		}
		catch (MessagingException | NumberFormatException _e)
		{
			return false;
		}
		finally
		{
			close(transport);
		}
	}

	/**
	 * _sTo and _sAttachments are ';'-separated lists (spaces around items ignored, empty items
	 * skipped; _sAttachments may be ""). False when no recipient is valid, an attachment is not a
	 * readable file, or the server refuses.
	 */
	public static boolean send(CL_Controller _controller, String _sTo, String _sSubject, String _sBody, String _sAttachments)
	{
		try
		{
			// Attachments are checked before anything is built, so one missing or unreadable path
			// fails the whole send with nothing sent. For example, "a.pdf; ; b.pdf" gives two
			// files.
			ArrayList<File> arlFiles = new ArrayList<File>();
			if (_sAttachments != null)
			{
				for (String sPath : _sAttachments.split(";"))
				{
					if (sPath.trim().equals(""))
						continue;
					File file = new File(sPath.trim());
					if (!file.isFile() || !file.canRead())
						return false;
					arlFiles.add(file);
				}
			}

			Session session = getSession(_controller);
			MimeMessage message = newMessage(session, _controller, _sTo);
			// The subject is encoded as UTF-8 so that non-ASCII characters survive in the header.
			message.setSubject(_sSubject == null ? "" : _sSubject, "UTF-8");
			String sBody = (_sBody == null) ? "" : _sBody;
			// Without attachments the message is a single text or HTML body. With them, a
			// multipart/mixed holds the body first, then one part per file in list order.
			if (arlFiles.isEmpty())
				setBody(message, sBody);
			else
			{
				MimeMultipart mp = new MimeMultipart();
				MimeBodyPart text = new MimeBodyPart();
				setBody(text, sBody);
				mp.addBodyPart(text);
				for (File file : arlFiles)
				{
					MimeBodyPart attachment = new MimeBodyPart();
					// attachFile takes the file name from the file. Its bytes are read when the
					// message is written out, not here.
					attachment.attachFile(file);
					mp.addBodyPart(attachment);
				}
				message.setContent(mp);
			}
			transmit(session, _controller, message);
			return true;
		}
		catch (MessagingException | IOException | NumberFormatException _e)
		{
			return false;
		}
	}

	/**
	 * Sends "Fwd: subject" with a short header summary and the original message attached whole
	 * (message/rfc822), so its body and attachments reach the recipients unchanged.
	 */
	public static boolean forward(CL_Controller _controller, String _sTo, CL_BeanEmail _be)
	{
		if (_be == null || _be.getMessage() == null)
			return false;
		try
		{
			Message original = _be.getMessage();
			String sSubject = (original.getSubject() == null) ? "" : original.getSubject();

			Session session = getSession(_controller);
			MimeMessage message = newMessage(session, _controller, _sTo);
			// A subject already starting with "Fwd:" in any letter case is kept as it is, so
			// forwarding twice does not give "Fwd: Fwd:".
			message.setSubject(sSubject.regionMatches(true, 0, "Fwd:", 0, 4) ? sSubject : "Fwd: " + sSubject, "UTF-8");

			MimeBodyPart text = new MimeBodyPart();
			text.setText("---------- Forwarded message ----------\n"
			             + "From: " + _be.getEmail() + "\n"
			             + "Date: " + _be.getDate() + "\n"
			             + "Subject: " + sSubject + "\n", "UTF-8");
			MimeBodyPart attached = new MimeBodyPart();
			// The original message becomes the content of a message/rfc822 part as a whole, so its
			// own parts travel inside it unchanged.
			attached.setContent(original, "message/rfc822");
			attached.setDisposition(Part.INLINE);
			message.setContent(new MimeMultipart(text, attached));

			transmit(session, _controller, message);
			return true;
		}
		catch (MessagingException | NumberFormatException _e)
		{
			return false;
		}
	}

	/**
	 * SMTPS is checked first, so with both flags set the result is smtps. With neither set, the
	 * exception makes every public method return false.
	 */
	private static String getProtocol(CL_Controller _controller) throws NoSuchProviderException
	{
		if (_controller.isSMTPS())
			return "smtps";
		if (_controller.isSMTP())
			return "smtp";
		throw new NoSuchProviderException("No outgoing protocol selected");
	}

	private static Session getSession(CL_Controller _controller) throws MessagingException
	{
		String sProtocol = getProtocol(_controller);
		String sServer = _controller.getServerSMTP().trim();
		int iPort = CL_POP.parsePort(_controller.getPortSMTP());
		if (sServer.equals(""))
			throw new MessagingException("No outgoing server");

		String sKey = "mail." + sProtocol + ".";
		Properties props = new Properties();
		props.put(sKey + "host", sServer);
		if (iPort > 0)
			props.put(sKey + "port", String.valueOf(iPort));
		props.put(sKey + "connectiontimeout", String.valueOf(CL_POP.TIMEOUT));
		props.put(sKey + "timeout", String.valueOf(CL_POP.TIMEOUT));
		props.put(sKey + "writetimeout", String.valueOf(CL_POP.TIMEOUT));
		// Authentication is requested only when an account is filled in, matching connect, which
		// then passes no user and no password.
		props.put(sKey + "auth", String.valueOf(!_controller.getCompteSMTP().trim().equals("")));
		// The from property sets the envelope sender to the tab's address, the same address
		// newMessage puts in the From header.
		props.put(sKey + "from", _controller.getEmail().trim());
		if (sProtocol.equals("smtps"))
			props.put(sKey + "ssl.checkserveridentity", "true");
		else if (_controller.isSSLSMTP())
		{
			props.put(sKey + "starttls.enable", "true");
			props.put(sKey + "starttls.required", "true");
		}
		return Session.getInstance(props);
	}

	private static void connect(Transport _transport, CL_Controller _controller) throws MessagingException
	{
		String sServer = _controller.getServerSMTP().trim();
		int iPort = CL_POP.parsePort(_controller.getPortSMTP());
		String sAccount = _controller.getCompteSMTP().trim();
		if (sAccount.equals(""))
			_transport.connect(sServer, iPort, null, null);
		else
			_transport.connect(sServer, iPort, sAccount, _controller.getPasswordSMTP());
	}

	private static void close(Transport _transport)
	{
		if (_transport == null)
			return;
		try
		{
			_transport.close();
		}
		catch (MessagingException _e)
		{
		}
	}

	private static MimeMessage newMessage(Session _session, CL_Controller _controller, String _sTo) throws MessagingException
	{
		ArrayList<InternetAddress> arlTo = new ArrayList<InternetAddress>();
		if (_sTo != null)
		{
			for (String sTo : _sTo.split(";"))
			{
				if (sTo.trim().equals(""))
					continue;
				// One invalid item fails the whole message, not just that recipient. isValid does
				// its own trimming of the item.
				if (!CL_Email.isValid(sTo))
					throw new MessagingException("Invalid recipient: " + sTo);
				// The true flag makes InternetAddress apply strict address syntax as well.
				arlTo.add(new InternetAddress(sTo.trim(), true));
			}
		}
		// Both null and a list such as "; ;" end here with no recipient.
		if (arlTo.isEmpty())
			throw new MessagingException("No recipient");

		MimeMessage message = new MimeMessage(_session);
		message.setFrom(new InternetAddress(_controller.getEmail().trim(), true));
		message.setRecipients(Message.RecipientType.TO, arlTo.toArray(new InternetAddress[0]));
		message.setSentDate(new Date());
		return message;
	}

	private static void setBody(MimePart _part, String _sBody) throws MessagingException
	{
		// find looks for a tag anywhere in the body, so a plain-text body quoting a tag such as
		// <b> is sent as HTML.
		if (m_patHTML.matcher(_sBody).find())
			_part.setText(_sBody, "UTF-8", "html");
		else
			_part.setText(_sBody, "UTF-8");
	}

	private static void transmit(Session _session, CL_Controller _controller, MimeMessage _message) throws MessagingException
	{
		Transport transport = _session.getTransport(getProtocol(_controller));
		try
		{
			connect(transport, _controller);
			// saveChanges fills in headers such as Message-ID and the content types. It must run
			// after all content has been set.
			_message.saveChanges();
			// All To recipients go in one call, and a refusal raises an exception that send and
			// forward turn into false.
			transport.sendMessage(_message, _message.getAllRecipients());
		}
		finally
		{
			close(transport);
		}
	}
}
