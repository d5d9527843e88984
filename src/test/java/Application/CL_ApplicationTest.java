/*
 * End-to-end test of the first start. It copies the shipped app folder into a temporary install
 * folder, points the install path at it, and runs initialize on its own thread, because that call
 * blocks on modal dialogs. The test then finds the language dialog among the open windows, picks
 * English and presses OK on the event thread, passes the trial screen, and waits for the main
 * window. It then checks the saved parameters, the first menu's text, and the bottom bar's button
 * for the TEMP folder.
 */
package Application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Application.Model.CL_Parameters;

import Options.CL_StartLangDialog;

import Util.CL_File;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The program's own start path, on a fresh copy of the shipped install folder. */
class CL_ApplicationTest
{
	@Test
	void firstStartAsksTheLanguageThenTheTrialOpensTheMainWindow() throws Exception
	{
		// Skipped on a machine without a display, since real windows are opened.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		CL_TestApp.freshTrial();
		File fInstall = Files.createTempDirectory("app-start-").toFile();
		// The copy goes into a temporary folder so the shipped folder is never changed by the run.
		CL_File.copyDirectory(new File("app"), fInstall, null);
		CL_Application.DEFAULT_JAR = fInstall.getPath() + File.separator;

		Thread main = new Thread(() -> new CL_Application().initialize());
		// Daemon, so a window left open does not keep the JVM alive after the test.
		main.setDaemon(true);
		main.start();

		final CL_StartLangDialog[] dlg = new CL_StartLangDialog[1];
		// Polls the open windows until the language dialog is visible; the array lets the lambda
		// hand the window back.
		CL_TestApp.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof CL_StartLangDialog && w.isVisible()) dlg[0] = (CL_StartLangDialog) w;
			return dlg[0] != null;
		});
		@SuppressWarnings("unchecked")
		JComboBox<String> cbo = CL_TestApp.find(dlg[0], JComboBox.class, c -> true);
		JButton ok = CL_TestApp.find(dlg[0], JButton.class, b -> "OK".equals(b.getText()));
		// Selection and click run on the event thread, as Swing requires.
		SwingUtilities.invokeAndWait(() -> { cbo.setSelectedItem("English"); ok.doClick(); });

		CL_TestApp.clickTrial();
		CL_TestApp.waitFor(() -> CL_Application.m_controller != null && CL_Application.m_controller.isVisible());

		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		assertFalse(new File(fInstall, "XMLNEW").exists());
		assertEquals("File", CL_Application.m_controller.getJMenuBar().getMenu(0).getText());

		// the bottom bar's button opens the shipped TEMP folder before any download filled it
		JButton temp = CL_TestApp.find(CL_Application.m_controller, JButton.class, b -> (fInstall.getPath()+File.separator+"TEMP/").equals(b.getToolTipText()));
		SwingUtilities.invokeAndWait(temp::doClick);
	}
}
