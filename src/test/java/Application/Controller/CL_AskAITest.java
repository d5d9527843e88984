package Application.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.CL_TestApp;
import Application.Model.CL_Translations;

import Bean.CL_BeanEmail;

import IA.CL_AIOptionsDialog;
import IA.CL_AIStandIn;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** AI > Ask through the real window and IA.CL_AI against the AI service stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_AskAITest
{
	/**
	 * Set once in start() and shared by all tests; it is the same controller the other test
	 * classes get from CL_TestApp.
	 */
	static CL_Controller	ctl;
	@TempDir File			dir;

	@BeforeAll
	static void start() throws Exception
	{
		// On a machine without a display the class is skipped rather than failed, since the real
		// Swing window is needed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		CL_AIStandIn.start();
		ctl = CL_TestApp.start();
	}

	@BeforeEach
	void blankForm() throws Exception
	{
		// a new user's form: one execution, overwrite, HTML, empty description
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_taaData.setText("");
			ctl.m_taaLines.setText("");
			ctl.m_cboNumberOfExecutions.setSelectedItem("1");
			ctl.m_chkAddAtEnd.setSelected(false);
			ctl.m_chkExportFile.setSelected(false);
			// doClick rather than setSelected, so the radio button's action listeners run as if
			// the user had chosen HTML.
			ctl.m_radHTML.doClick();
			ctl.m_edpDescription.setText("");
		});
	}

	/**
	 * With OrderAnnotation, this is the only annotated test, so it runs first, while no model or
	 * reference has been chosen yet.
	 */
	@Test
	@Order(1)
	void askWithoutModelOpensTheOptionsThenWritesTheAnswerAndRunsItsCommand() throws Exception
	{
		File made = new File(dir, "made");
		question("Make [CREATE_DIRECTORY]"+made+"[/CREATE_DIRECTORY] for %DATA%");
		SwingUtilities.invokeAndWait(() -> ctl.m_taaData.setText("Bob"));
		// invokeLater, not invokeAndWait: the click opens the modal options dialog, and waiting
		// for it here would block until the dialog closed.
		SwingUtilities.invokeLater(menu(8)::doClick);
		answerOptions("Text (general)", "ref-ask");
		waitRun();

		assertTrue(made.isDirectory());
		assertTrue(ctl.m_edpDescription.getDocument().getText(0, ctl.m_edpDescription.getDocument().getLength()).contains("for Bob"));
		JLabel count = (JLabel) field(ctl.getAIOptionsDlg(), "m_lblCount");
		// The count label is polled because it may be updated after the run dialog closes.
		CL_TestApp.waitFor(() -> count.getText().equals("1 (365/365)"));
	}

	@Test
	void perLineModeAsksOncePerLineAndAddsEachAnswerAtTheEnd() throws Exception
	{
		options("Text (general)");
		question("Item %LINE[N]%");
		// text typed in the visual tab must survive "add at end"; the window also resyncs its two
		// description views when it regains focus, so let that pass before typing
		Thread.sleep(500);
		// An empty invokeAndWait flushes the events queued during the pause, such as the focus
		// resync, before the form is filled.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_taaLines.setText("alpha\nbeta\ngamma");
			ctl.m_radTXT.doClick();
			ctl.m_chkAddAtEnd.setSelected(true);
			ctl.m_edpDescription.setText("<html><body><p>Typed intro</p></body></html>");
		});
		ask();
		String s = ctl.m_taaDescription.getText();
		// The typed text must come first, then one answer per line in line order, which proves
		// each answer was appended and nothing was overwritten.
		assertTrue(s.contains("Typed intro") && s.indexOf("Typed intro") < s.indexOf("Item alpha")
		           && s.indexOf("Item alpha") < s.indexOf("Item beta") && s.indexOf("Item beta") < s.indexOf("Item gamma"), s);
		// The executions label counts the asks done, here one per line.
		assertEquals("3", ctl.m_lblNumberOfExecutions.getText());
	}

	@Test
	void executionsComboRunsNTimesDMTAExportsEachAnswerAndCancelStops() throws Exception
	{
		options("Text (general)");
		question("Run");
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_cboNumberOfExecutions.setSelectedItem("3");
			ctl.m_chkExportFile.setSelected(true);
			// NN in the export path becomes the two-digit run number, giving out_01 to out_03 for
			// three runs.
			ctl.m_txtExportFile.setText(new File(dir, "out_NN.txt").getPath());
			ctl.m_chkDMTA.setSelected(true);
		});
		ask();
		for (int i = 1; i <= 3; i++)
			assertEquals("Run", Files.readString(new File(dir, "out_0"+i+".txt").toPath()).trim());
		// No fourth file proves that exactly three runs took place.
		assertFalse(new File(dir, "out_04.txt").exists());

		// 50 runs one after the other; the cancel button of the "AI ..." dialog stops them
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_chkExportFile.setSelected(false);
			ctl.m_cboNumberOfExecutions.setSelectedItem("50");
		});
		// The progress dialog is read by reflection before the click, so it can be polled while it
		// is showing.
		JDialog running = (JDialog) field(ctl, "m_dlg");
		SwingUtilities.invokeLater(menu(8)::doClick);
		// Waits until at least one run is counted, so the cancel lands while runs are in progress.
		CL_TestApp.waitFor(() -> running.isVisible() && Integer.parseInt(ctl.m_lblNumberOfExecutions.getText()) >= 1);
		SwingUtilities.invokeAndWait(ctl.m_btnAlive::doClick);
		CL_TestApp.waitFor(() -> !running.isVisible());
		// The pause lets a run already under way finish. A count below 10 of the 50 runs shows the
		// loop stopped.
		Thread.sleep(1000);
		assertTrue(Integer.parseInt(ctl.m_lblNumberOfExecutions.getText()) < 10);
	}

	@Test
	void imageIsDownloadedToTempResizedAndShown() throws Exception
	{
		options("Image (1024x1024)");
		question("A red square");
		ask();
		// The description must reference a file ending in _512x512.png. Its path is captured to
		// check the width and that the full-size file, with the same name minus the suffix, also
		// exists.
		Matcher m = Pattern.compile("src='file:///([^']*_512x512\\.png)'").matcher(ctl.m_taaDescription.getText());
		assertTrue(m.find(), ctl.m_taaDescription.getText());
		BufferedImage img = ImageIO.read(new File(m.group(1)));
		assertEquals(512, img.getWidth());
		assertTrue(new File(m.group(1).replace("_512x512", "")).isFile());
		assertTrue(ctl.m_edpDescription.getText().contains("<img"));
	}

	@Test
	void voiceAndVideoAreDownloadedAndLinked() throws Exception
	{
		options("Voice (speech)");
		question("Hello");
		ask();
		Matcher m = Pattern.compile("<source src='([^']*\\.wav)'>").matcher(ctl.m_taaDescription.getText());
		// A canonical WAV header alone is 44 bytes, so a longer file has some audio data.
		assertTrue(m.find() && new File(m.group(1)).length() > 44, ctl.m_taaDescription.getText());

		// The question stays "Hello"; only the model changes.
		options("Video (short clip)");
		ask();
		m = Pattern.compile("<source src='([^']*\\.mp4)'").matcher(ctl.m_taaDescription.getText());
		assertTrue(m.find() && new File(m.group(1)).length() > 0, ctl.m_taaDescription.getText());
	}

	@Test
	void aPdfIsReadIntoTheQuestion() throws Exception
	{
		File pdf = new File(dir, "report.pdf");
		// Builds a one-page PDF holding one known line of Helvetica text for the reader to find.
		try (PDDocument doc = new PDDocument())
		{
			PDPage page = new PDPage();
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page))
			{
				cs.beginText();
				cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
				cs.newLineAtOffset(50, 700);
				cs.showText("Quarterly figures rose");
				cs.endText();
			}
			doc.save(pdf);
		}
		options("Text (general)");
		question("Summarise: [OPEN_THIS_DOCUMENT_AS_TEXT]"+pdf+"[/OPEN_THIS_DOCUMENT_AS_TEXT]");
		SwingUtilities.invokeAndWait(ctl.m_radTXT::doClick);
		ask();
		String s = ctl.m_taaDescription.getText();
		// The tag pair must be gone and replaced by the PDF's text, while the words before it stay
		// at the start.
		assertTrue(s.startsWith("Summarise: ") && s.contains("Quarterly figures rose") && !s.contains("OPEN_THIS"), s);
	}

	@Test
	void questionExpansionForms() throws Exception
	{
		options("Text (general)");
		File txt = new File(dir, "notes.txt");
		Files.writeString(txt.toPath(), "hello notes");
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_taaData.setText("D");
			ctl.m_taaLines.setText("l0\nl1");
			ctl.m_radTXT.doClick();
		});
		// %QUESTION% is replaced once by the question itself, and the copy it brings in stays
		// literal: "x %QUESTION%" becomes "x x %QUESTION%".
		assertEquals("x x %QUESTION%", expand("x %QUESTION%"));
		// Line indexes count from 0. With lines l0 and l1, %LINE[1]% gives "l1", while %LINE[9]%
		// is out of range and stays as typed.
		assertEquals("D|l0\nl1|l1|%LINE[9]%", expand("%DATA%|%LINES%|%LINE[1]%|%LINE[9]%"));
		// A readable text file is inlined; a missing one leaves its tags untouched. Line breaks in
		// the result are dropped before comparing.
		assertEquals("hello notes|[OPEN_THIS_DOCUMENT_AS_TEXT]/no/such.pdf[/OPEN_THIS_DOCUMENT_AS_TEXT]",
		             expand("[OPEN_THIS_DOCUMENT_AS_TEXT]"+txt+"[/OPEN_THIS_DOCUMENT_AS_TEXT]|[OPEN_THIS_DOCUMENT_AS_TEXT]/no/such.pdf[/OPEN_THIS_DOCUMENT_AS_TEXT]").replace("\n", ""));
		// Each date part takes its own offset: DD[-1] is a day back, MM[+1] a month on and
		// YYYY[-1] a year back. The expected values come from date() with the matching Calendar
		// fields.
		assertEquals(date("yyyy-MM-dd", Calendar.DAY_OF_YEAR, -1)+" "+date("dd/MM/yyyy", Calendar.MONTH, 1)+" "+date("MM/dd/yyyy", Calendar.YEAR, -1),
		             expand("%YYYY[+0]-MM[+0]-DD[-1]% %DD[+0]/MM[+1]/YYYY[+0]% %MM[+0]/DD[+0]/YYYY[-1]%"));
		// The expected hour is computed both before and after the expansion, and either is
		// accepted, in case the minute rolls over in between.
		String before = date("HH:mm", Calendar.HOUR, 2);
		String times = expand("%HH[+2]:MM[+0]% %HH[+0]:MM[+0]:SS[+0]%");
		assertTrue(times.matches("("+before+"|"+date("HH:mm", Calendar.HOUR, 2)+") \\d\\d:\\d\\d:\\d\\d"), times);
		// a bad offset ends the question without an answer
		assertEquals("", expand("at %HH[x]:MM[0]%"));
	}

	@Test
	void commandsInTheAnswerRunInTextOrderAndMarkTheirErrors() throws Exception
	{
		options("Text (general)");
		// Working folder with a trailing slash, so each path below is built by plain
		// concatenation.
		String w = dir.getPath()+"/";
		for (String f : new String[] { "src/a.txt", "src/b.log", "f1.txt", "f2.txt", "old/x", "gone/x" })
		{
			new File(w+f).getParentFile().mkdirs();
			Files.writeString(new File(w+f).toPath(), f);
		}
		// Commands must run in text order. f1.txt is copied before it is deleted, copy.txt is
		// renamed after it is created, and only the .txt files of src reach made/txt.
		question("[COPY_FILE][SRC]"+w+"f1.txt[/SRC][DEST]"+w+"copy.txt[/DEST][/COPY_FILE]"+
		         "[CREATE_DIRECTORY]"+w+"made[/CREATE_DIRECTORY]"+
		         "[COPY_DIRECTORY][SRC]"+w+"src[/SRC][DEST]"+w+"made/txt[/DEST][EXTENSION]txt[/EXTENSION][/COPY_DIRECTORY]"+
		         "[MOVE_FILE][SRC]"+w+"f2.txt[/SRC][DEST]"+w+"made[/DEST][/MOVE_FILE]"+
		         "[RENAME_FILE][SRC]"+w+"copy.txt[/SRC][DEST]"+w+"renamed.txt[/DEST][/RENAME_FILE]"+
		         "[RENAME_DIRECTORY][SRC]"+w+"old[/SRC][DEST]"+w+"new[/DEST][/RENAME_DIRECTORY]"+
		         "[DELETE_FILE]"+w+"f1.txt[/DELETE_FILE][DELETE_DIRECTORY]"+w+"gone[/DELETE_DIRECTORY]");
		SwingUtilities.invokeAndWait(ctl.m_radTXT::doClick);
		ask();
		// No command left an error marker in the answer.
		assertFalse(ctl.m_taaDescription.getText().contains("### ERR"), ctl.m_taaDescription.getText());
		for (String f : new String[] { "renamed.txt", "made/txt/a.txt", "made/f2.txt", "new/x" })
			assertTrue(new File(w+f).exists(), f);
		for (String f : new String[] { "copy.txt", "made/txt/b.log", "f2.txt", "old", "f1.txt", "gone" })
			assertFalse(new File(w+f).exists(), f);

		// controls() refuses bad commands in the question, so these reach the answer from a document
		Files.writeString(new File(w+"bad.txt").toPath(),
		         "[CREATE_DIRECTORY][/CREATE_DIRECTORY][DELETE_FILE]"+w+"none[/DELETE_FILE][DELETE_DIRECTORY]"+w+"none[/DELETE_DIRECTORY]"+
		         "[COPY_FILE][SRC]"+w+"none[/SRC][/COPY_FILE][COPY_DIRECTORY][SRC]"+w+"src[/SRC][DEST]"+w+"c[/DEST][/COPY_DIRECTORY]"+
		         "[RENAME_DIRECTORY][SRC]"+w+"new[/SRC][DEST]"+w+"made[/DEST][/RENAME_DIRECTORY]");
		// Opening the file as text places its faulty commands in the answer. They are an empty
		// directory name, deletes of missing paths, a copy from a missing source, a copy without
		// extension and a rename onto an existing folder.
		question("[OPEN_THIS_DOCUMENT_AS_TEXT]"+w+"bad.txt[/OPEN_THIS_DOCUMENT_AS_TEXT]");
		ask();
		String s = ctl.m_taaDescription.getText();
		for (String mark : new String[] { "[CREATE_DIRECTORY][/CREATE_DIRECTORY]", "file not deleted", "directory not deleted",
		                                  "[SRC]"+w+"none[/SRC]", "[DEST][/DEST]", "[EXTENSION][/EXTENSION]", "[DEST]"+w+"made[/DEST]" })
			assertTrue(s.contains("### ERR "+(mark.startsWith("[") ? "in " : "")+mark+" ###"), mark+" in "+s);
		// The refused rename leaves new in place, and the copy without extension creates no c
		// folder.
		assertTrue(new File(w+"new").isDirectory() && !new File(w+"c").exists());
	}

	// ---- helpers ----

	/** The AI menu's item of that translation ID (8 Ask, 11 Options). */
	static JMenuItem menu(int _iID)
	{
		// Menu 1 of the bar is the AI menu. Items are matched by their text in the current
		// language, and separators, which come back as null items, are skipped.
		JMenu mnu = ctl.getJMenuBar().getMenu(1);
		for (int i = 0; i < mnu.getItemCount(); i++)
			if (mnu.getItem(i) != null && mnu.getItem(i).getText().equals(CL_Translations.translateByID(_iID, CL_Application.m_sLang))) return mnu.getItem(i);
		throw new AssertionError("no menu item "+_iID);
	}

	/** AI > Options: choose the model, keep or enter a reference, OK. */
	static void options(String _sModel) throws Exception
	{
		SwingUtilities.invokeLater(menu(11)::doClick);
		// An empty reference is replaced by "ref-test"; otherwise the current one is kept, so a
		// reference set by an earlier test survives.
		answerOptions(_sModel, ctl.getAIOptionsDlg().getESREF().equals("") ? "ref-test" : ctl.getAIOptionsDlg().getESREF());
	}

	/** Fills the options dialog once it shows and presses OK. */
	static void answerOptions(String _sModel, String _sRef) throws Exception
	{
		CL_AIOptionsDialog dlg = ctl.getAIOptionsDlg();
		CL_TestApp.waitFor(dlg::isVisible);
		// Entries are matched on the model name followed by " [", so a name that is only a prefix
		// of another does not match it. If nothing matches, the previous selection stays.
		JComboBox<?> cbo = (JComboBox<?>) field(dlg, "m_cboModels");
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < cbo.getItemCount(); i++)
				if (cbo.getItemAt(i).toString().startsWith(_sModel+" [")) cbo.setSelectedIndex(i);
			((JTextField) field(dlg, "m_txtESREF")).setText(_sRef);
			((javax.swing.JButton) field(dlg, "m_btnOK")).doClick();
		});
		CL_TestApp.waitFor(() -> !dlg.isVisible());
	}

	static void question(String _s) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> ctl.m_taaQuestion.setText(_s));
	}

	/** AI > Ask, then waits until the "AI ..." dialog has come and gone. */
	static void ask() throws Exception
	{
		SwingUtilities.invokeLater(menu(8)::doClick);
		waitRun();
	}

	static void waitRun() throws Exception
	{
		// Waits for both the show and the hide. Waiting for hidden alone would pass at once,
		// before the run had started.
		JDialog running = (JDialog) field(ctl, "m_dlg");
		CL_TestApp.waitFor(running::isVisible);
		CL_TestApp.waitFor(() -> !running.isVisible());
	}

	/** The answer of the private AI() to the question: the stand-in sends the expanded question back. */
	static String expand(String _sQuestion) throws Exception
	{
		question(_sQuestion);
		// AI() takes only a bean, here null, and the model, so the question goes in through the
		// form that question() just filled.
		Method m = CL_Controller.class.getDeclaredMethod("AI", CL_BeanEmail.class, String.class);
		m.setAccessible(true);
		return (String) m.invoke(ctl, null, ctl.getAIOptionsDlg().getLLMIA());
	}

	static String date(String _sFormat, int _iField, int _iAdd)
	{
		// Shifts the current time by _iAdd units of the given Calendar field and then formats it;
		// for example, MONTH and 1 give the same day next month.
		Calendar cal = Calendar.getInstance();
		cal.add(_iField, _iAdd);
		return new SimpleDateFormat(_sFormat).format(cal.getTime());
	}

	static Object field(Object _o, String _sName)
	{
		try
		{
			// getDeclaredField sees only the fields declared by the object's own class, not
			// inherited ones.
			Field f = _o.getClass().getDeclaredField(_sName);
			f.setAccessible(true);
			return f.get(_o);
		}
		catch (ReflectiveOperationException e)
		{
			// Rethrown unchecked so the helper can be used inside lambdas passed to invokeAndWait.
			throw new IllegalStateException(e);
		}
	}
}
