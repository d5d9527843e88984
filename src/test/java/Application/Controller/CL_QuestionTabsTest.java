/*
 * Drives the Question, Data and Lines tabs of the real window and checks what each control does.
 * The snippet combos append text and the copy, clear and paste buttons work. The test buttons
 * paint a faulty area and show the expected error text. The import buttons turn a folder's files
 * and a text file's lines into tagged lines. Question records can be added, edited and deleted,
 * and refill the form with a decrypted POP password. One window is started for the whole class, so
 * text, record and account state carries from one test into the next. Modal choosers and messages
 * are answered from the test thread while the click runs asynchronously.
 */
package Application.Controller;

import static Application.Controller.CL_DocumentsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.CL_TestApp;
import Application.Model.CL_Questions;
import Application.Model.CL_Translations;
import Bean.CL_BeanQuestion;
import Util.CL_CryptoAES;
import Util.CL_Path;

import java.awt.*;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.*;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Question, Data and Lines tabs of the real window, their test buttons and the question records. */
class CL_QuestionTabsTest
{
	/**
	 * Shared by all tests in the class; each test sets the text areas it relies on, since earlier
	 * tests leave theirs behind.
	 */
	static CL_Controller	ctl;
	@TempDir File			dir;

	@BeforeAll
	static void start() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		ctl = CL_TestApp.start();
		ctl.getAIOptionsDlg().setModelIA("Text (general)");
	}

	@Test
	void eachSyntaxListAppendsItsSnippetAndEachTabCopiesPastesAndClears() throws Exception
	{
		// The three arrays line up by index with the first three tabs of m_tabTitle.
		JTextArea[] areas = { ctl.m_taaQuestion, ctl.m_taaData, ctl.m_taaLines };
		String[] combos = { "m_cboSyntaxQuestion", "m_cboSyntaxData", "m_cboSyntaxLines" };
		for (int i = 0; i < 3; i++)
		{
			JTextArea taa = areas[i];
			JComboBox<?> cbo = (JComboBox<?>) field(ctl, combos[i]);
			Component tab = ctl.m_tabTitle.getComponentAt(i);
			edt(() -> {
				taa.setText("x ");
				// Each selection appends its snippet to the area: "x " plus the date placeholder,
				// then the copy-file template.
				cbo.setSelectedItem("%YYYY-MM-DD%");
				cbo.setSelectedItem("[COPY_FILE]");
				assertEquals("x %YYYY[+0]-MM[+0]-DD[+0]%[COPY_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/COPY_FILE]", taa.getText());
				// After appending, the combo falls back to its first entry, so the same snippet
				// can be chosen again.
				assertEquals(0, cbo.getSelectedIndex());
				// A copy, clear and paste round trip: the text comes back only if copy put it on
				// the clipboard.
				button(tab, "copy.png").doClick();
				button(tab, "clear.png").doClick();
				assertEquals("", taa.getText());
				button(tab, "paste.png").doClick();
				assertTrue(taa.getText().startsWith("x %YYYY[+0]"));
			});
		}
	}

	@Test
	void theTestButtonsMarkAWrongLineReferencePathUrlAndEmailWithTheirMessages() throws Exception
	{
		int iPort;
		// Takes a free loopback port and closes the socket right away, leaving a URL with nothing
		// listening so the URL check fails.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { iPort = ss.getLocalPort(); }
		// With exactly two lines, the checks show that [1] and [N] are accepted and that [2] and a
		// non-numeric index mark the area.
		edt(() -> ctl.m_taaLines.setText("a\nb"));
		assertTrue(test(ctl.m_btnTestQuestion, ctl.m_taaQuestion, "Use %LINE[1]% and %LINE[N]%", null));
		assertFalse(test(ctl.m_btnTestQuestion, ctl.m_taaQuestion, "Use %LINE[2]%", null));
		assertFalse(test(ctl.m_btnTestQuestion, ctl.m_taaQuestion, "Use %LINE[N]% %LINE[x]%", null));
		// A failing question test selects the Question tab.
		assertEquals(0, ctl.m_tabTitle.getSelectedIndex());
		assertTrue(test(ctl.m_btnTestQuestion, ctl.m_taaQuestion, "[PATH]"+dir+"[/PATH]", null));
		// A missing folder is reported by its tag only, without the path.
		assertFalse(test(ctl.m_btnTestQuestion, ctl.m_taaQuestion, "[PATH]"+new File(dir, "none")+"[/PATH]", "### ERR in [PATH][/PATH] ###"));
		assertFalse(test(ctl.m_btnTestQuestion, ctl.m_taaQuestion, "[URL]http://"+InetAddress.getLoopbackAddress().getHostAddress()+":"+iPort+"/[/URL]", "### ERR in [URL][/URL] ###"));
		// A relative folder is rejected, and a failing data test selects the Data tab.
		assertFalse(test(ctl.m_btnTestData, ctl.m_taaData, "[CREATE_DIRECTORY]relative/dir[/CREATE_DIRECTORY]", "### ERR in [CREATE_DIRECTORY]relative/dir[/CREATE_DIRECTORY] ###"));
		assertEquals(1, ctl.m_tabTitle.getSelectedIndex());

		// an e-mail command needs the account, then valid addresses
		String sSend = "[SEND_THIS_EMAIL][TO]bad-address[/TO][SUBJECT]s[/SUBJECT][BODY]b[/BODY][ATTACHMENT]"+dir+"[/ATTACHMENT][/SEND_THIS_EMAIL]";
		// With no account filled in, the check stops at the e-mail field, which turns red and
		// brings the tab at index 3 forward; only that outcome is asserted.
		test(ctl.m_btnTestData, ctl.m_taaData, sSend, null);
		assertEquals(Color.RED, ((JTextField) field(ctl, "m_txtEmail")).getBackground());
		assertEquals(3, ctl.m_tabTitle.getSelectedIndex());
		// A placeholder account is filled in so the check gets past the account and on to the
		// addresses and the attachment.
		edt(() -> {
			((JTextField) field(ctl, "m_txtEmail")).setText("me@example.test");
			for (String s : new String[] { "ServerPOP", "AccountPOP", "PasswordPOP", "ServerSMTP", "AccountSMTP", "PasswordSMTP" })
				((JTextField) field(ctl, "m_txt"+s)).setText("x");
			((JTextField) field(ctl, "m_txtPortPOP")).setText("110");
			((JTextField) field(ctl, "m_txtPortSMTP")).setText("25");
		});
		assertFalse(test(ctl.m_btnTestData, ctl.m_taaData, sSend, "### ERR in [TO]bad-address[/TO] ###"));
		// The address is now valid, but the attachment is the temp folder, which is not a file.
		assertFalse(test(ctl.m_btnTestData, ctl.m_taaData, sSend.replace("bad-address", "to@example.test"), "### ERR is not a file in [ATTACHEMENT]"+dir+"[/ATTACHEMENT] ###"));
		// One bad entry in a semicolon-separated list rejects the whole [TO].
		assertFalse(test(ctl.m_btnTestData, ctl.m_taaData, "[FORWARD_THIS_EMAIL][TO]a@b.test;nope[/TO][/FORWARD_THIS_EMAIL]", "### ERR in [TO][/TO] ###"));

		// the Lines button checks the whole text, then each line
		edt(() -> { ctl.m_taaQuestion.setText("Q"); ctl.m_taaData.setText(""); });
		// Every line is checked as well as the whole text; an out-of-range %LINE[5]% fails and
		// selects the Lines tab.
		assertTrue(test(ctl.m_btnTestLines, ctl.m_taaLines, "one\n[PATH]"+dir+"[/PATH]", null));
		assertFalse(test(ctl.m_btnTestLines, ctl.m_taaLines, "one\n%LINE[5]%", null));
		assertEquals(2, ctl.m_tabTitle.getSelectedIndex());
	}

	@Test
	void linesImportAFoldersFilesAndATextFilesLines() throws Exception
	{
		// The folder holds a plain file, a hidden file and a subfolder; only a.txt is expected to
		// come through.
		File folder = new File(dir, "in");
		assertTrue(folder.mkdir());
		Files.writeString(new File(folder, "a.txt").toPath(), "a");
		Files.writeString(new File(folder, ".hidden").toPath(), "h");
		assertTrue(new File(folder, "sub").mkdir());
		File list = new File(dir, "list.txt");
		// One line of each kind: the URL line becomes [URL], the path line becomes [PATH], and
		// plain words are kept as they are.
		Files.writeString(list.toPath(), "https://example.com/page\n/some/path\njust words\n");
		edt(() -> ctl.m_taaLines.setText(""));
		Component tab = ctl.m_tabTitle.getComponentAt(2);
		// The two IDs select translated tooltip texts that identify the import buttons; 282 is
		// answered with the folder and the other with the text file.
		for (int iID : new int[] { 282, 284 })
		{
			String sTip = CL_Translations.translateByID(iID, CL_Application.m_sLang);
			// The click runs asynchronously because the chooser it opens is modal; choose then
			// answers it, and get waits at most 60 s for the click to return.
			CompletableFuture<Void> click = async(CL_TestApp.find((Container) tab, JButton.class, b -> String.valueOf(b.getToolTipText()).startsWith(sTip))::doClick);
			choose(iID == 282 ? folder : list);
			click.get(60, TimeUnit.SECONDS);
		}
		assertEquals("[PATH]"+new File(folder, "a.txt")+"[/PATH]\n[URL]https://example.com/page[/URL]\n[PATH]/some/path[/PATH]\njust words\n", ctl.m_taaLines.getText());
		assertEquals("> 5", ctl.m_lblNumberOfLines.getText());
	}

	@Test
	void questionRecordsAreAddedEditedDeletedAndFillTheFormBackWithEncryptedPasswords() throws Exception
	{
		// Adding twice gives two records, and the combo selects the newest ID.
		AbstractButton add = (AbstractButton) field(ctl, "m_btnAddQuestion"), edit = (AbstractButton) field(ctl, "m_btnEditQuestion"), delete = (AbstractButton) field(ctl, "m_btnDeleteQuestion");
		@SuppressWarnings("unchecked")
		JComboBox<String> cbo = (JComboBox<String>) field(ctl, "m_cboQuestions");
		JPasswordField pop = (JPasswordField) field(ctl, "m_txtPasswordPOP");
		edt(() -> {
			ctl.m_taaQuestion.setText("Q1");
			ctl.m_taaData.setText("D1");
			ctl.m_taaLines.setText("");
			pop.setText("secret-pop");
			add.doClick();
			ctl.m_taaQuestion.setText("Q2");
			add.doClick();
		});
		ArrayList<CL_BeanQuestion> records = CL_Questions.selectAllRecords();
		assertEquals(2, records.size());
		assertEquals(2, cbo.getItemCount());
		assertEquals(records.get(1).getID()+"", cbo.getSelectedItem());
		// The stored POP password decrypts back to the typed one, and the plain text appears
		// nowhere in QUESTIONS.XML.
		assertEquals("secret-pop", CL_CryptoAES.decrypt(records.get(0).getPasswordPOP()));
		assertFalse(Files.readString(new File(CL_Path.getDefault()+"XML/QUESTIONS.XML").toPath()).contains("secret-pop"));

		int iFirst = records.get(0).getID();
		// The form is cleared first, so the assertions prove that selecting the first record
		// refills every field, the password included.
		edt(() -> {
			ctl.m_taaQuestion.setText("");
			ctl.m_taaData.setText("");
			pop.setText("");
			cbo.setSelectedItem(iFirst+"");
			assertEquals("Q1", ctl.m_taaQuestion.getText());
			assertEquals("D1", ctl.m_taaData.getText());
			assertEquals("secret-pop", new String(pop.getPassword()));
			ctl.m_taaQuestion.setText("Q1 edited");
			// Edit overwrites the selected record only; the second record keeps "Q2".
			edit.doClick();
		});
		assertEquals("Q1 edited", CL_Questions.getRecordByID(iFirst).getQuestion());
		assertEquals("Q2", CL_Questions.getRecordByID(records.get(1).getID()).getQuestion());
		// The first record is still selected, so delete removes it and leaves only Q2.
		edt(delete::doClick);
		assertEquals(1, CL_Questions.selectAllRecords().size());
		assertEquals("Q2", CL_Questions.selectAllRecords().get(0).getQuestion());
		assertEquals(1, cbo.getItemCount());
	}

	/**
	 * Types the text into the area, clicks the test button and answers the message it shows (the
	 * expected one, or none); true when the area stays white.
	 */
	static boolean test(AbstractButton _btn, JTextArea _taa, String _sText, String _sMessage) throws Exception
	{
		// The question area gets "Q" whenever another area is under test, so an empty question
		// does not decide the result.
		edt(() -> {
			if (_taa != ctl.m_taaQuestion) ctl.m_taaQuestion.setText("Q");
			_taa.setText(_sText);
		});
		// Asynchronous for the same reason as the import click: a message dialog may block doClick
		// until it is answered.
		CompletableFuture<Void> click = async(_btn::doClick);
		if (_sMessage != null) assertEquals(_sMessage, answer(JOptionPane.OK_OPTION, null));
		click.get(60, TimeUnit.SECONDS);
		// White is the colour the area keeps when the check passes.
		return _taa.getBackground().equals(Color.WHITE);
	}
}
