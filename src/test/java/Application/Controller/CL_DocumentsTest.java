/*
 * Drives the File menu and the export settings of the shared window, and holds the helpers the
 * package's other UI tests import. Menu clicks that open modal dialogs run through async(), which
 * waits on the event thread from a pool thread. Meanwhile the test thread finds each dialog as it
 * shows and answers it: a file chooser, an option pane or a CL_Choice. edt() runs checks on the
 * event thread and rethrows their exceptions on the test thread. Private controller state, such as
 * exportDocument and the bypass counter, is reached by reflection or by direct field access.
 */
package Application.Controller;

import static org.junit.jupiter.api.Assertions.*;

import Application.CL_TestApp;
import Application.Model.CL_Parameters;
import Application.Model.CL_Schedulers;
import Constants.CL_Constants;
import Util.CL_Choice;

import java.awt.*;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > Open / Save / Save As / Print and the export settings, through the real window. */
class CL_DocumentsTest
{
	static CL_Controller	ctl;
	@TempDir File			dir;

	@BeforeAll
	static void start() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		ctl = CL_TestApp.start();
		// The model is set directly, so no options dialog has to be answered.
		ctl.getAIOptionsDlg().setModelIA("Text (general)");
	}

	@Test
	void saveAsTxtHtmXmlThenOpenBringsTheFormTheDescriptionAndTheImageBack() throws Exception
	{
		// The image is written to the program's temp folder, and its file URL is embedded, so
		// every save has to carry it along.
		File png = new File(CL_Constants.PATH_TEMP, "pic.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		String sSrc = "file:///"+CL_Constants.PATH_TEMP+"pic.png";
		edt(() -> {
			ctl.m_taaQuestion.setText("Round trip");
			ctl.m_edpDescription.setText("<html><body><p>Hello</p><p><img src='"+sSrc+"'></p><p>[IMG]pic.png[/IMG]</p></body></html>");
		});

		File txt = new File(dir, "a.txt"), htm = new File(dir, "a.htm"), xml = new File(dir, "a.xml");
		file(SAVE_AS, txt);
		assertTrue(Files.readString(txt.toPath()).contains("Hello") && Files.readString(txt.toPath()).contains("[IMG]pic.png[/IMG]"));
		// Saving as text copies the image next to the file. It is deleted here so the next save
		// must copy it again.
		assertTrue(new File(dir, "pic.png").delete());
		file(SAVE_AS, htm);
		// HTML output rewrites the image link to the bare file name, relative to the saved page.
		assertTrue(Files.readString(htm.toPath()).contains("src=\"pic.png\""), Files.readString(htm.toPath()));
		assertTrue(new File(dir, "pic.png").delete());
		// An XML save asks for a title after the chooser; "My title" answers it.
		file(SAVE_AS, xml, "My title");
		assertEquals("My title", CL_Schedulers.getRecordByFile(xml).getTitle());
		// The stored description keeps the image link with its folder replaced by the marker text
		// shown.
		assertTrue(CL_Schedulers.getRecordByFile(xml).getDescription().contains("file:///[###MY_PATH_IAVISIO###]pic.png"));
		assertTrue(new File(dir, "pic.png").isFile());

		// another form, the image gone from TEMP: Open puts all back
		assertTrue(png.delete());
		edt(() -> { ctl.m_taaQuestion.setText("Other"); ctl.m_edpDescription.setText("<p>Other</p>"); });
		// Open must restore the question, show the path in the title and write the image back into
		// the temp folder.
		file(OPEN, xml);
		assertEquals("Round trip", ctl.m_taaQuestion.getText());
		assertEquals("IAExpert : "+xml.getPath(), ctl.getTitle());
		assertTrue(png.isFile());
		edt(() -> {
			assertTrue(ctl.m_edpDescription.getText().contains("Hello"), ctl.m_edpDescription.getText());
			assertTrue(ctl.m_edpDescription.getText().contains(sSrc));
			assertTrue(ctl.m_taaDescription.getText().contains(sSrc));
		});
	}

	@Test
	void anExistingFileIsOverwrittenOnlyAfterYesAndAFormControlsRefusesSavesNoXml() throws Exception
	{
		File f = new File(dir, "b.txt");
		Files.writeString(f.toPath(), "old");
		edt(() -> { ctl.m_taaQuestion.setText("Q"); ctl.m_edpDescription.setText("<p>new</p>"); });
		// NO leaves the existing file untouched; YES lets it be overwritten.
		file(SAVE_AS, f, JOptionPane.NO_OPTION);
		assertEquals("old", Files.readString(f.toPath()));
		file(SAVE_AS, f, JOptionPane.YES_OPTION);
		assertTrue(Files.readString(f.toPath()).contains("new"));
		// Save then writes to the Save As file without asking
		edt(() -> ctl.m_edpDescription.setText("<p>newer</p>"));
		// Save has no answers to give, because the Save As path is remembered.
		file(SAVE);
		assertTrue(Files.readString(f.toPath()).contains("newer"));

		// an empty question fails controls(): no bean, no file, no exception
		File xml = new File(dir, "c.xml");
		edt(() -> ctl.m_taaQuestion.setText(""));
		// A title pane still shows and is answered. The refused save then writes nothing and marks
		// the question red.
		file(SAVE_AS, xml, "T");
		assertFalse(xml.exists());
		assertEquals(Color.RED, ctl.m_taaQuestion.getBackground());
	}

	@Test
	void withoutAPrinterEachPrintActionSaysSoAndReturns() throws Exception
	{
		// Runs only where no print service exists, so every print item ends in a message pane.
		Assumptions.assumeTrue(PrinterJob.lookupPrintServices().length == 0);
		edt(() -> ctl.m_edpDescription.setText("<p>print me</p>"));
		// Items 4 to 6 of the File menu are the print actions; each message is answered with OK.
		for (int i = 4; i <= 6; i++)
			file(i, JOptionPane.OK_OPTION);
		// The pause lets any dialog that is still closing go before the check.
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			assertFalse(w.isVisible() && w != ctl, "a dialog is left: "+w);
	}

	@Test
	void exportSettingsEnableThePathAndDMTAAndKeepOnlyAPathWithNN() throws Exception
	{
		edt(() -> {
			ctl.m_chkExportFile.setSelected(true);
			assertTrue(ctl.m_txtExportFile.isEnabled() && ctl.m_btnExportFile.isEnabled() && ctl.m_chkDMTA.isEnabled());
			ctl.m_chkDMTA.setSelected(true);
			// Ticking DMTA clears and disables add-at-end and disables the description tabs.
			assertFalse(ctl.m_chkAddAtEnd.isSelected() || ctl.m_tabDescription.isEnabled());
			ctl.m_chkExportFile.setSelected(false);
			// Unticking export also clears and disables DMTA and the path, and enables the tabs
			// again.
			assertFalse(ctl.m_chkDMTA.isSelected() || ctl.m_chkDMTA.isEnabled() || ctl.m_txtExportFile.isEnabled());
			assertTrue(ctl.m_tabDescription.isEnabled());
			ctl.m_chkExportFile.setSelected(true);
			String sBefore = CL_Parameters.get("EXPORT_FILE");
			ctl.m_txtExportFile.setText(new File(dir, "out.htm").getPath());
			// The window's own focus handler checks the path. A name without NN is marked red, and
			// the stored setting keeps its old value.
			focusLost(ctl.m_txtExportFile);
			assertEquals(Color.RED, ctl.m_txtExportFile.getBackground());
			assertEquals(sBefore, CL_Parameters.get("EXPORT_FILE"));
			ctl.m_txtExportFile.setText(new File(dir, "out_NN.htm").getPath());
			focusLost(ctl.m_txtExportFile);
			assertEquals(Color.WHITE, ctl.m_txtExportFile.getBackground());
			assertEquals(new File(dir, "out_NN.htm").getPath(), CL_Parameters.get("EXPORT_FILE"));
		});
		// The browse button opens a modal chooser, so it runs async. The chosen file must both
		// fill the field and be stored.
		CompletableFuture<Void> pick = async(ctl.m_btnExportFile::doClick);
		choose(new File(dir, "pick_NN.txt"));
		pick.get(60, TimeUnit.SECONDS);
		assertEquals(new File(dir, "pick_NN.txt").getPath(), ctl.m_txtExportFile.getText());
		assertEquals(new File(dir, "pick_NN.txt").getPath(), CL_Parameters.get("EXPORT_FILE"));
	}

	@Test
	void exportWritesNNAsTheTwoDigitRunAndAsksThroughCL_ChoiceWhenTheFileExists() throws Exception
	{
		File f7 = new File(dir, "out_07.htm"), f12 = new File(dir, "out_12.htm");
		edt(() -> {
			ctl.m_txtExportFile.setText(new File(dir, "out_NN.htm").getPath());
			ctl.m_edpDescription.setText("<p>one</p>");
		});
		// 0 means ask each time a file exists; the checks below show that Overwrite All sets it to
		// 1 and Skip All to 2.
		ctl.m_iByPass = 0;
		// Run 7 writes out_07.htm and run 12 writes out_12.htm: NN is padded to two digits.
		export(7, null);
		export(12, null);
		assertTrue(Files.readString(f7.toPath()).contains("one") && Files.readString(f12.toPath()).contains("one"));

		edt(() -> ctl.m_edpDescription.setText("<p>two</p>"));
		// The file now exists, so a CL_Choice shows, and Skip keeps "one".
		export(7, "m_btnSkip");
		assertTrue(Files.readString(f7.toPath()).contains("one"));
		export(7, "m_btnOverwrite");
		assertTrue(Files.readString(f7.toPath()).contains("two"));
		export(12, "m_btnOverwriteAll");
		assertEquals(1, ctl.m_iByPass);
		edt(() -> ctl.m_edpDescription.setText("<p>three</p>"));
		// With the bypass at 1, no choice shows and the file is overwritten.
		export(7, null);
		assertTrue(Files.readString(f7.toPath()).contains("three"));
		ctl.m_iByPass = 0;
		export(12, "m_btnSkipAll");
		assertEquals(2, ctl.m_iByPass);
		// With the bypass at 2, run 3 writes no file at all, and out_12 keeps "two".
		export(3, null);
		assertFalse(new File(dir, "out_03.htm").exists());
		assertTrue(Files.readString(f12.toPath()).contains("two"));
		// Reset so that later tests start with asking enabled again.
		ctl.m_iByPass = 0;
	}

	/**
	 * The private exportDocument(int), as the AI thread calls it; answers its CL_Choice with that button.
	 * It runs on the event thread: each time a CL_Choice closes, the window's focus handler rebuilds the
	 * description there, and a read from another thread could catch it half rebuilt.
	 */
	static void export(int _i, String _sButton) throws Exception
	{
		Method m = CL_Controller.class.getDeclaredMethod("exportDocument", int.class);
		m.setAccessible(true);
		// Invoked through async so this thread is free to answer the CL_Choice while the call
		// holds the event thread.
		CompletableFuture<Void> run = async(() -> {
			try { m.invoke(ctl, _i); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
		});
		if (_sButton != null)
		{
			CL_Choice choice = (CL_Choice) window(w -> w instanceof CL_Choice);
			edt(() -> ((AbstractButton) field(choice, _sButton)).doClick());
		}
		run.get(60, TimeUnit.SECONDS);
	}

	// ---- driving the window (shared by the other tests of this package) ----

	/** What the window does when the field loses the focus (its own listener only). */
	static void focusLost(Component _c)
	{
		// Only listeners whose class name starts with the controller's, that is its own inner or
		// anonymous classes, are called, so Swing's own focus handling is left out.
		for (FocusListener l : _c.getFocusListeners())
			if (l.getClass().getName().startsWith(CL_Controller.class.getName())) l.focusLost(new FocusEvent(_c, FocusEvent.FOCUS_LOST));
	}

	interface Task { void run() throws Exception; }

	static void edt(Task _t) throws Exception
	{
		Exception[] e = new Exception[1];
		// Exceptions from the task are captured and rethrown here. An AssertionError is an Error,
		// so invokeAndWait wraps it in an InvocationTargetException instead.
		SwingUtilities.invokeAndWait(() -> { try { _t.run(); } catch (Exception x) { e[0] = x; } });
		if (e[0] != null) throw e[0];
	}

	/** Runs the click on the EDT from a worker, so that the test can answer the modal dialogs it opens. */
	static CompletableFuture<Void> async(Runnable _r)
	{
		return CompletableFuture.runAsync(() -> {
			// If the click throws, the future completes exceptionally, and the caller's get()
			// reports it.
			try { SwingUtilities.invokeAndWait(_r); } catch (Exception e) { throw new IllegalStateException(e); }
		});
	}

	/**
	 * Indexes of items in the File menu.
	 */
	static final int OPEN = 0, SAVE = 1, SAVE_AS = 2;

	/** Clicks that item of the File menu and answers its dialogs in turn: a File in the chooser, a String as the title, an Integer as the option. */
	static void file(int _iItem, Object... _answers) throws Exception
	{
		CompletableFuture<Void> click = async(ctl.getJMenuBar().getMenu(0).getItem(_iItem)::doClick);
		// Answers go in the order the dialogs open; for example, SAVE_AS, a file and "T" answers
		// the chooser and then the title pane.
		for (Object o : _answers)
			if (o instanceof File) choose((File) o);
			else if (o instanceof String) answer(JOptionPane.OK_OPTION, (String) o);
			else answer((Integer) o, null);
		// The click and all its dialogs must finish within 60 s.
		click.get(60, TimeUnit.SECONDS);
	}

	static Window window(Predicate<Window> _test) throws Exception
	{
		Window[] found = new Window[1];
		CL_TestApp.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isVisible() && _test.test(w)) found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/** The component of that type in the dialog that shows. */
	static <T extends Component> T shown(Class<T> _type) throws Exception
	{
		// Waits for a visible dialog that contains that type of component, then searches it once
		// more to return the component.
		Window w = window(x -> x instanceof JDialog && CL_TestApp.find((Container) x, _type, c -> true) != null);
		return CL_TestApp.find((Container) w, _type, c -> true);
	}

	/** Picks the file in the file chooser that shows and approves it. */
	static void choose(File _f) throws Exception
	{
		JFileChooser fc = shown(JFileChooser.class);
		// approveSelection closes the chooser with the approve result, as its Open or Save button
		// would.
		edt(() -> { fc.setSelectedFile(_f); fc.approveSelection(); });
	}

	/** Answers the option pane that shows (message, confirm or input: its text field gets _sInput) and returns its message. */
	static String answer(int _iOption, String _sInput) throws Exception
	{
		JOptionPane p = shown(JOptionPane.class);
		edt(() -> {
			if (_sInput != null) CL_TestApp.find(p, JTextField.class, c -> true).setText(_sInput);
			// Setting the value closes the pane, and that value is returned to the code that
			// showed it.
			p.setValue(_iOption);
		});
		return String.valueOf(p.getMessage());
	}

	static Object field(Object _o, String _sName) throws ReflectiveOperationException
	{
		// Like the helper in CL_AskAITest, but the reflection failure is passed on as a checked
		// exception.
		Field f = _o.getClass().getDeclaredField(_sName);
		f.setAccessible(true);
		return f.get(_o);
	}

	/** The button under the container whose icon file name ends so. */
	static AbstractButton button(Component _c, String _sIcon)
	{
		// Compares the end of the icon's toString() text.
		return CL_TestApp.find((Container) _c, AbstractButton.class, b -> b.getIcon() != null && String.valueOf(b.getIcon()).endsWith(_sIcon));
	}
}
