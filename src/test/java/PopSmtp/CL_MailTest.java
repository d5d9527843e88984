/*
 * Runs the POP/IMAP and SMTP code of the real window against an in-process GreenMail server with
 * two users. setUp starts the app and fills the E-mail tab's private fields by reflection on the
 * event thread. Tests then deliver or send mail, run CL_POP's threads or CL_SMTP calls with the
 * controller, and check what arrived. fetch() and runDelete() start a thread, wait up to 30
 * seconds and require it to have stopped. The static helpers are public so other tests can fill
 * the same tab.
 */
package PopSmtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.CL_TestApp;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Bean.CL_BeanEmail;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * CL_POP / CL_SMTP against GreenMail on loopback (dynamic ports, a fresh server per test), with
 * the E-mail tab of the real window (its private fields set by reflection).
 */
public class CL_MailTest
{
	// indices of the two combos of the E-mail tab
	public static final int POP3 = 0, IMAP = 2, SMTP_2 = 1;

	/**
	 * The tab logs in as me/secret; other only receives mail in the send and forward tests.
	 */
	@RegisterExtension
	static GreenMailExtension m_greenMail = new GreenMailExtension(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP))
		.withConfiguration(GreenMailConfiguration.aConfig()
			.withUser("me@example.com", "me", "secret")
			.withUser("other@example.com", "other", "secret2"));

	/**
	 * Set in setUp; every helper reads the tab's fields through it.
	 */
	private CL_Controller m_controller = null;

	@BeforeEach
	void setUp() throws Exception
	{
		// Skips every test without a display, because the real window is needed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		m_controller = CL_TestApp.start();
		setIncoming(m_controller, m_greenMail, POP3, "secret");
		setOutgoing(m_controller, m_greenMail.getSmtp().getPort(), "secret");
	}

	@Test
	void testButtons_showSuccessThenFailureWithWrongPasswordOrPort() throws Exception
	{
		// Read in the app's current language, so the comparison with the dialog text holds in any
		// language.
		String sOk = CL_Translations.translateByID(230, CL_Application.m_sLang);
		String sFailed = CL_Translations.translateByID(231, CL_Application.m_sLang);
		assertEquals(sOk, clickTest("m_btnTestPOP"));
		assertEquals(sOk, clickTest("m_btnTestSMTP"));

		setIncoming(m_controller, m_greenMail, POP3, "wrong");
		assertEquals(sFailed, clickTest("m_btnTestPOP"));
		int iClosedPort;
		// Binding port 0 and then closing the socket yields a port with nothing listening, so the
		// SMTP test fails to connect.
		try (ServerSocket ss = new ServerSocket(0)) { iClosedPort = ss.getLocalPort(); }
		setOutgoing(m_controller, iClosedPort, "secret");
		assertEquals(sFailed, clickTest("m_btnTestSMTP"));
	}

	@Test
	void pop3Fetch_readsInboxAndSetsCounts() throws Exception
	{
		// Each message carries plain and HTML alternatives, so both the body and the text body can
		// be checked.
		deliverAlternative(m_greenMail, "Hello", "plain body", "<p>html body</p>");
		deliverAlternative(m_greenMail, "Second", "two", "<p>two</p>");

		ArrayList<CL_BeanEmail> arlEmails = fetch();

		assertEquals(2, arlEmails.size());
		CL_BeanEmail be = arlEmails.get(0);
		// Only the address is compared, without the display name "Alice".
		assertEquals("alice@example.org", be.getEmail());
		assertEquals("Hello", be.getSubject());
		assertTrue(be.getBody().contains("<p>html body</p>"));
		assertEquals("plain body", be.getBodyTXT());
		assertTrue(be.getLength() > 0);
		// After a fetch, both labels count the two delivered messages.
		assertEquals("2", m_controller.m_lblNumberOfEmails.getText());
		assertEquals("2", m_controller.m_lblTotalOfEmails.getText());
	}

	@Test
	void imapFetch_turnsHtmlOnlyBodyIntoText() throws Exception
	{
		MimeMessage message = newMessage("Html only");
		// An HTML-only body means the fetch must build the text itself: the br becomes a newline
		// and the tags are dropped.
		message.setText("<div>line1<br>line2</div>", "UTF-8", "html");
		deliver(m_greenMail, message);
		// Switched after delivery; the same mailbox is now read over IMAP.
		setIncoming(m_controller, m_greenMail, IMAP, "secret");

		ArrayList<CL_BeanEmail> arlEmails = fetch();

		assertEquals(1, arlEmails.size());
		assertEquals("line1\nline2", arlEmails.get(0).getBodyTXT());
	}

	@Test
	void send_withAttachment_arrivesAsHtmlWithTheFile(@TempDir Path _dir) throws Exception
	{
		File file = Files.writeString(_dir.resolve("report.txt"), "attached").toFile();

		// Both recipients in the "; "-separated list receive it. The multipart holds the HTML body
		// first and the file second.
		assertTrue(CL_SMTP.send(m_controller, "other@example.com; me@example.com", "Report", "<p>Hi</p>", file.getPath()));

		MimeMessage received = m_greenMail.getReceivedMessagesForDomain("other@example.com")[0];
		assertEquals("me@example.com", ((InternetAddress) received.getFrom()[0]).getAddress());
		MimeMultipart mp = (MimeMultipart) received.getContent();
		assertTrue(mp.getBodyPart(0).isMimeType("text/html"));
		assertEquals("report.txt", mp.getBodyPart(1).getFileName());
		// One copy for each of the two recipients.
		assertEquals(2, m_greenMail.getReceivedMessages().length);
	}

	@Test
	void forward_sendsOriginalAttachedUnderFwdSubject() throws Exception
	{
		deliverAlternative(m_greenMail, "Invoice", "pay", "<p>pay</p>");
		CL_BeanEmail be = fetch().get(0);

		// The original must travel as a message/rfc822 part placed after the first part.
		assertTrue(CL_SMTP.forward(m_controller, "other@example.com", be));

		MimeMessage received = m_greenMail.getReceivedMessagesForDomain("other@example.com")[0];
		assertEquals("Fwd: Invoice", received.getSubject());
		MimeMultipart mp = (MimeMultipart) received.getContent();
		assertTrue(mp.getBodyPart(1).isMimeType("message/rfc822"));
		assertEquals("Invoice", ((MimeMessage) mp.getBodyPart(1).getContent()).getSubject());
	}

	@Test
	void delete_removesOnlyFlaggedMessagesAndOnlyWhenTheBoxIsTicked() throws Exception
	{
		deliverAlternative(m_greenMail, "Keep", "k", "<p>k</p>");
		deliverAlternative(m_greenMail, "Drop", "d", "<p>d</p>");
		// Deletion is run over IMAP here.
		setIncoming(m_controller, m_greenMail, IMAP, "secret");
		ArrayList<CL_BeanEmail> arlEmails = fetch();
		// Only the second message is flagged.
		arlEmails.get(1).setIsForDeleting(true);

		// With the box unticked, the delete thread must leave both messages.
		setMailDelete(m_controller, false);
		runDelete(arlEmails);
		assertEquals(2, fetch().size());

		setMailDelete(m_controller, true);
		// The same list runs again with the box ticked, so only the flagged "Drop" goes.
		runDelete(arlEmails);
		ArrayList<CL_BeanEmail> arlLeft = fetch();
		assertEquals(1, arlLeft.size());
		assertEquals("Keep", arlLeft.get(0).getSubject());
	}

	/** Clicks the tab's Test button, returns the message of the dialog it opens and closes it. */
	private String clickTest(String _sButton) throws Exception
	{
		JButton btn = (JButton) field(m_controller, _sButton);
		// invokeLater, because the click opens a modal dialog that would hold invokeAndWait until
		// the dialog closes.
		SwingUtilities.invokeLater(btn::doClick);
		// A one-slot array lets the lambda below store the dialog it finds.
		final JDialog[] dlg = new JDialog[1];
		CL_TestApp.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && "IAExpert".equals(((JDialog) w).getTitle())) dlg[0] = (JDialog) w;
			return dlg[0] != null;
		});
		// The message is taken from the first label with non-empty text.
		String sText = CL_TestApp.find(dlg[0], JLabel.class, l -> l.getText() != null && !l.getText().isEmpty()).getText();
		// The first button found is clicked to close the dialog.
		AbstractButton ok = CL_TestApp.find(dlg[0], JButton.class, b -> true);
		SwingUtilities.invokeAndWait(ok::doClick);
		// Waits until the dialog hides, so the next click does not find it still open.
		CL_TestApp.waitFor(() -> !dlg[0].isVisible());
		return sText;
	}

	private ArrayList<CL_BeanEmail> fetch() throws InterruptedException
	{
		// Each fetch uses a new thread, which reads the tab settings as they are now.
		CL_POP.CL_POPThread thread = new CL_POP.CL_POPThread(m_controller);
		thread.start();
		thread.join(30000);
		// Fails if the thread is still running after the bounded wait.
		assertFalse(thread.isRunning());
		return thread.getEmails();
	}

	private void runDelete(ArrayList<CL_BeanEmail> _arlEmails) throws InterruptedException
	{
		CL_POP.CL_POPDeleteThread thread = new CL_POP.CL_POPDeleteThread(m_controller, _arlEmails);
		thread.start();
		thread.join(30000);
		assertFalse(thread.isRunning());
	}

	public static MimeMessage newMessage(String _sSubject) throws Exception
	{
		// The session only serves to build the message; delivery goes straight into GreenMail.
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setFrom(new InternetAddress("Alice <alice@example.org>"));
		message.setRecipients(Message.RecipientType.TO, "me@example.com");
		message.setSubject(_sSubject);
		return message;
	}

	static void deliverAlternative(GreenMailExtension _gm, String _sSubject, String _sText, String _sHTML) throws Exception
	{
		MimeMessage message = newMessage(_sSubject);
		MimeBodyPart text = new MimeBodyPart();
		text.setText(_sText, "UTF-8");
		MimeBodyPart html = new MimeBodyPart();
		html.setText(_sHTML, "UTF-8", "html");
		message.setContent(new MimeMultipart("alternative", text, html));
		deliver(_gm, message);
	}

	public static void deliver(GreenMailExtension _gm, MimeMessage _message) throws Exception
	{
		// saveChanges writes headers such as Content-Type and Message-ID before the message is
		// stored.
		_message.saveChanges();
		// Puts the message directly into me's mailbox, with no SMTP involved.
		_gm.getUserManager().getUser("me").deliver(_message);
	}

	// The combo first: its listener overwrites the port with the protocol's usual one
	public static void setIncoming(CL_Controller _c, GreenMailExtension _gm, int _iProtocol, String _sPassword) throws Exception
	{
		// Index IMAP takes GreenMail's IMAP port; any other index takes the POP3 port.
		int iPort = (_iProtocol == IMAP) ? _gm.getImap().getPort() : _gm.getPop3().getPort();
		onEDT(() -> {
			((JComboBox<?>) field(_c, "m_cboIMAPPOP")).setSelectedIndex(_iProtocol);
			text(_c, "m_txtEmail").setText("me@example.com");
			// The host is read from the POP3 setup for either protocol.
			text(_c, "m_txtServerPOP").setText(_gm.getPop3().getServerSetup().getBindAddress());
			text(_c, "m_txtAccountPOP").setText("me");
			text(_c, "m_txtPasswordPOP").setText(_sPassword);
			text(_c, "m_txtPortPOP").setText(String.valueOf(iPort));
			((JCheckBox) field(_c, "m_chkSSLPOP")).setSelected(false);
		});
	}

	public static void setOutgoing(CL_Controller _c, int _iPort, String _sPassword) throws Exception
	{
		onEDT(() -> {
			((JComboBox<?>) field(_c, "m_cboIMAPSMTP")).setSelectedIndex(SMTP_2);
			text(_c, "m_txtServerSMTP").setText("127.0.0.1");
			text(_c, "m_txtAccountSMTP").setText("me");
			text(_c, "m_txtPasswordSMTP").setText(_sPassword);
			text(_c, "m_txtPortSMTP").setText(String.valueOf(_iPort));
			((JCheckBox) field(_c, "m_chkSSLSMTP")).setSelected(false);
		});
	}

	public static void setMailDelete(CL_Controller _c, boolean _isSelected) throws Exception
	{
		onEDT(() -> ((JCheckBox) field(_c, "m_chkMailDelete")).setSelected(_isSelected));
	}

	public interface EDTAction { void run() throws Exception; }

	public static void onEDT(EDTAction _action) throws Exception
	{
		// Keeps an exception thrown on the event thread so it can be rethrown unwrapped on the
		// caller's thread.
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { _action.run(); } catch (Exception _e) { error[0] = _e; }
		});
		if (error[0] != null)
			throw error[0];
	}

	public static JTextComponent text(CL_Controller _c, String _sName) throws Exception
	{
		return (JTextComponent) field(_c, _sName);
	}

	public static Object field(Object _o, String _sName) throws Exception
	{
		// getDeclaredField searches only the object's own class, so an inherited field is not
		// found.
		Field f = _o.getClass().getDeclaredField(_sName);
		f.setAccessible(true);
		return f.get(_o);
	}
}
