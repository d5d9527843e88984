package Application.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_TestApp;
import Application.Model.CL_Parameters;

import IA.CL_AIStandIn;

import PopSmtp.CL_MailTest;
import PopSmtp.CL_POP;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * AI > Ask in e-mail mode: the question names the e-mail placeholders and mail commands, the AI
 * stand-in sends the question back, so each message's answer carries out the commands written in
 * it. The second message's body asks for its own deletion.
 */
class CL_EmailModeTest
{
	/**
	 * One server instance is shared by every run of the parameterized test, on dynamic ports so
	 * parallel builds don't collide; it has two accounts, the first being the inbox that is read
	 * and the second the recipient of replies and forwards.
	 */
	@RegisterExtension
	static GreenMailExtension m_greenMail = new GreenMailExtension(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP))
		.withConfiguration(GreenMailConfiguration.aConfig()
			.withUser("me@example.com", "me", "secret")
			.withUser("other@example.com", "other", "secret2"));

	// Sequential, then DMTA (the asks run side by side and the answers go to export files)
	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void askAnswersEachMessageSendsForwardsThenDeletesTheFlaggedOne(boolean _isDMTA, @TempDir Path _dir) throws Exception
	{
		// Swing windows and dialogs are needed, so the test is skipped rather than failed on a
		// headless machine.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		CL_Controller c = CL_TestApp.start();
		// Must run before Ask, because it rewrites URL_AI to the relay's address.
		slowAI(CL_AIStandIn.start());
		c.getAIOptionsDlg().setModelIA("Text (general)");
		set(c.getAIOptionsDlg(), "m_sESREF", "ref-mail");

		// The first message has no command in its body, so it must survive the run.
		deliver("Meeting", "See you at ten.");
		// Only this body carries the delete marker, and %BODY_OF_EMAIL% copies it into that
		// message's question, so only this message gets deleted.
		deliver("Old offer", "Expired. [DELETE_THIS_EMAIL]");
		File fAttachment = Files.writeString(_dir.resolve("notes.txt"), "notes").toFile();

		// Deletion is switched on below; otherwise the marker would leave the message on the
		// server.
		CL_MailTest.setIncoming(c, m_greenMail, CL_MailTest.POP3, "secret");
		CL_MailTest.setOutgoing(c, m_greenMail.getSmtp().getPort(), "secret");
		CL_MailTest.setMailDelete(c, true);
		CL_MailTest.onEDT(() -> {
			c.m_chkAddAtEnd.setSelected(false);
			// In DMTA mode the answers go to export files; the NN in the file pattern is expected
			// to yield answer_02.htm for the second message, which is checked at the end.
			c.m_chkExportFile.setSelected(_isDMTA);
			c.m_txtExportFile.setText(_dir.resolve("answer_NN.htm").toString());
			c.m_chkDMTA.setSelected(_isDMTA);
			CL_MailTest.text(c, "m_taaQuestion").setText(
				"About %TITLE_OF_EMAIL% (%EMAIL%): %BODY_OF_EMAIL% "
				+ "[SEND_THIS_EMAIL][TO]other@example.com[/TO][SUBJECT]Re: %TITLE_OF_EMAIL%[/SUBJECT]"
				+ "[BODY]Noted[/BODY][ATTACHMENT]" + fAttachment.getPath() + "[/ATTACHMENT][/SEND_THIS_EMAIL]"
				+ "[FORWARD_THIS_EMAIL][TO]other@example.com[/TO][/FORWARD_THIS_EMAIL]");
		});

		// AI > Ask, then the "AI ..." dialog shows while the run works
		Action ask = (Action) CL_MailTest.field(c, "m_actIAAsk");
		// invokeLater rather than invokeAndWait, so this thread stays free to watch the dialog
		// while the event thread runs the action.
		SwingUtilities.invokeLater(() -> ask.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")));
		JDialog dlg = (JDialog) CL_MailTest.field(c, "m_dlg");
		// Both waits are needed: waiting only for "not visible" would pass at once, before the
		// dialog ever opened.
		CL_TestApp.waitFor(dlg::isVisible);
		CL_TestApp.waitFor(() -> !dlg.isVisible());

		List<String> lstSubjects = new ArrayList<String>();
		// Collects every message that reached the second account, whichever order the run sent
		// them in.
		for (MimeMessage m : m_greenMail.getReceivedMessagesForDomain("other@example.com"))
		{
			lstSubjects.add(m.getSubject());
			// Only replies carry the attachment; body part 0 is the text and part 1 the file
			// written to the temp folder.
			if (m.getSubject().startsWith("Re:"))
				assertEquals("notes.txt", ((MimeMultipart) m.getContent()).getBodyPart(1).getFileName());
		}
		// Sorted because DMTA runs the asks side by side, so the arrival order varies.
		Collections.sort(lstSubjects);
		// Two messages times one reply and one forward each gives exactly these four subjects.
		assertEquals(List.of("Fwd: Meeting", "Fwd: Old offer", "Re: Meeting", "Re: Old offer"), lstSubjects);
		// The counter labels for sent and forwarded mail are joined into one string, so a single
		// assertion checks all four of them.
		assertEquals("2 2 2 2", c.m_lblNumberOfEmailsSnd.getText() + " " + c.m_lblTotalOfEmailsSnd.getText()
			+ " " + c.m_lblNumberOfEmailsFwd.getText() + " " + c.m_lblTotalOfEmailsFwd.getText());

		// What the inbox still holds, read by the program's own fetch
		CL_POP.CL_POPThread pop = new CL_POP.CL_POPThread(c);
		// The program's own POP thread is started and joined, so the remaining inbox is read the
		// way the application sees it.
		pop.start();
		pop.join();
		// Only "Meeting" remains: "Old offer" asked for its own deletion and deletion was enabled.
		assertEquals(1, pop.getEmails().size());
		assertEquals("Meeting", pop.getEmails().get(0).getSubject());
		if (_isDMTA)
			assertTrue(_dir.resolve("answer_02.htm").toFile().isFile());
	}

	/** A real AI service takes seconds: a loopback relay to the stand-in that waits 1 s first. */
	private static void slowAI(String _sBase) throws Exception
	{
		// Port 0 lets the system pick a free loopback port, which is read back when URL_AI is
		// built.
		HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		relay.createContext("/", ex -> {
			try
			{
				// The one-second wait keeps the "AI ..." dialog visible for a measurable time.
				Thread.sleep(1000);
				HttpResponse<byte[]> r = HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create(_sBase + ex.getRequestURI().toString().substring(1)))
						.header("Content-Type", "application/json; charset=utf-8")
						.POST(HttpRequest.BodyPublishers.ofByteArray(ex.getRequestBody().readAllBytes())).build(),
					HttpResponse.BodyHandlers.ofByteArray());
				ex.sendResponseHeaders(r.statusCode(), r.body().length);
				ex.getResponseBody().write(r.body());
			}
			catch (InterruptedException _e) { }
			// Reached after an interrupt as well, so the exchange is closed in either case.
			ex.close();
		});
		// A cached pool lets DMTA's side-by-side asks sleep concurrently instead of queuing one
		// second each.
		relay.setExecutor(Executors.newCachedThreadPool());
		relay.start();
		CL_Parameters.set("URL_AI", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + relay.getAddress().getPort() + "/");
	}

	private static void deliver(String _sSubject, String _sBody) throws Exception
	{
		MimeMessage message = CL_MailTest.newMessage(_sSubject);
		message.setText(_sBody, "UTF-8");
		CL_MailTest.deliver(m_greenMail, message);
	}

	/**
	 * Sets a private field by reflection; getDeclaredField looks only at the runtime class itself,
	 * so a field inherited from a superclass raises NoSuchFieldException.
	 */
	private static void set(Object _o, String _sName, Object _value) throws Exception
	{
		Field f = _o.getClass().getDeclaredField(_sName);
		f.setAccessible(true);
		f.set(_o, _value);
	}
}
