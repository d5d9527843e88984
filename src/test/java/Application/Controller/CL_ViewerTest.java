/*
 * Exercises three viewer actions through the real window's actions. The viewer launch asks for its
 * jar once and remembers it. Reset clears the stored path after a Yes confirmation. One-Click asks
 * for a title and writes a scheduler document into the XMLIAVISIO folder beside the jar. A tiny
 * generated jar stands in for the viewer: its main writes a marker file into the folder it
 * receives, so the test can see that it was launched. Actions are fired on the event thread with
 * invokeLater, while find and waitFor answer the modal dialogs from the test thread.
 */
package Application.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_TestApp;
import Application.Model.CL_Parameters;
import Application.Model.CL_Schedulers;

import Bean.CL_BeanScheduler;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AI > viewer program, its reset, and One-Click, through the real window's actions. */
class CL_ViewerTest
{
	static CL_Controller	ctl;
	@TempDir File			dir;

	@BeforeAll
	static void start() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		ctl = CL_TestApp.start();
	}

	@Test
	void theViewerAsksItsJarOnceStartsItWithItsFolderAndResetClearsThePath() throws Exception
	{
		// The jar lives in the temp folder, so the marker it writes appears there.
		File jar = markerJar(new File(dir, "IAVisio.jar"));
		File started = new File(dir, "started");
		// An empty path forces the first launch to open the chooser.
		CL_Parameters.set("PATH_IAVISIO", "");

		// invokeLater because the action blocks on the modal chooser, which this thread must
		// answer.
		SwingUtilities.invokeLater(() -> run("m_actIAVisio"));
		JFileChooser fc = find(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> { fc.setSelectedFile(jar); fc.approveSelection(); });
		// The marker file shows that the jar was started and given its own folder as argument.
		CL_TestApp.waitFor(started::exists);
		assertEquals(jar.getPath(), CL_Parameters.get("PATH_IAVISIO"));

		// known now: started at once, no chooser
		assertTrue(started.delete());
		SwingUtilities.invokeLater(() -> run("m_actIAVisio"));
		CL_TestApp.waitFor(started::exists);

		SwingUtilities.invokeLater(() -> run("m_actInitIA"));
		JOptionPane pane = find(JOptionPane.class);
		// Yes confirms the reset, after which the stored path becomes empty.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
		CL_TestApp.waitFor(() -> CL_Parameters.get("PATH_IAVISIO").equals(""));
	}

	@Test
	void oneClickAsksATitleAndSavesTheDocumentBesideTheViewerJar() throws Exception
	{
		File xmlDir = new File(dir, "XMLIAVISIO");
		assertTrue(xmlDir.mkdir());
		// Only the jar's folder matters here: the document is written into XMLIAVISIO beside it,
		// and the jar itself need not exist.
		CL_Parameters.set("PATH_IAVISIO", new File(dir, "IAVisio.jar").getPath());
		ctl.getAIOptionsDlg().setModelIA("Text (general)");
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_taaQuestion.setText("One-Click question");
			ctl.m_edpDescription.setText("<html><body>Answer kept</body></html>");
		});

		SwingUtilities.invokeLater(() -> run("m_actIAVisioOneClick"));
		JOptionPane pane = find(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) CL_TestApp.find(pane, JTextField.class, t -> true)).setText("My title");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		// Waits for both the file and its content, since the file can exist before the title is
		// written into it.
		CL_TestApp.waitFor(() -> xmlDir.list().length == 1 && Files.readString(xmlDir.listFiles()[0].toPath()).contains("My title"));
		// An empty invokeAndWait lets the event thread finish whatever the save queued before the
		// checks read the file.
		SwingUtilities.invokeAndWait(() -> { });

		File f = xmlDir.listFiles()[0];
		// IA followed by 14 digits and .XML.
		assertTrue(f.getName().matches("IA[0-9]{14}\\.XML"), f.getName());
		CL_BeanScheduler bs = CL_Schedulers.getRecordByFile(f);
		assertEquals("My title", bs.getTitle());
		assertEquals("One-Click question", bs.getQuestion());
		assertEquals("Text (general)", bs.getIA());
		assertTrue(bs.getDescription().contains("Answer kept"), bs.getDescription());
	}

	/** Runs the controller's action held in that field, as its menu item does. */
	static void run(String _sField)
	{
		// Looks the field up on CL_Controller itself and fires the action with a null command;
		// reflective failures are rethrown unchecked, so lambdas can call this helper.
		try { Field f = CL_Controller.class.getDeclaredField(_sField); f.setAccessible(true); ((Action) f.get(ctl)).actionPerformed(new ActionEvent(ctl, ActionEvent.ACTION_PERFORMED, null)); }
		catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}

	/** The component of that type in the visible dialog that holds one. */
	static <T extends Component> T find(Class<T> _type) throws Exception
	{
		// A one-slot array lets the lambda record its find; once filled it is not overwritten, so
		// the first matching dialog wins.
		Object[] o = new Object[1];
		CL_TestApp.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && o[0] == null) o[0] = CL_TestApp.find((JDialog) w, _type, c -> true);
			return o[0] != null;
		});
		return _type.cast(o[0]);
	}

	/** A jar whose main (Marker, from the test classes) writes "started" in its argument folder and ends. */
	static File markerJar(File _jar) throws IOException
	{
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Marker.class.getName());
		// The Class-Path entry points at the test classes' location as a file URI, so launching
		// the empty jar can still load Marker.
		m.getMainAttributes().put(Attributes.Name.CLASS_PATH, new File(Marker.class.getProtectionDomain().getCodeSource().getLocation().getPath()).toURI().toString());
		// The jar has only a manifest; everything it runs comes through Class-Path.
		new JarOutputStream(new FileOutputStream(_jar), m).close();
		return _jar;
	}

	public static class Marker
	{
		public static void main(String[] _args) throws IOException
		{
			// Writes "started" into the folder given as the first argument.
			Files.writeString(Path.of(_args[0], "started"), "ok");
		}
	}
}
