/*
 * Starts the application once and hands its main controller to every UI test, along with the
 * polling and component-search helpers those tests share. start() installs the test folder each
 * time. Only when no controller exists yet does it clear the preferences, set the first-start
 * values, launch the application and pass the licence dialog through its trial button. Every call
 * then polls until the window shows. The static controller in CL_Application is the shared state,
 * so later callers reuse the same window, and synchronized stops two callers from launching it
 * twice.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Licence.CL_LicenceDialog;

import Util.CL_TestInstall;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Builds the main window once per test JVM as the program does: CL_Application.start() on the
 * test install folder (Util.CL_TestInstall), then the trial button of the licence dialog, which is
 * the only way the program shows the window. The Preferences root is the fresh one that the
 * surefire argLine names, so the trial runs.
 */
public final class CL_TestApp
{
	private CL_TestApp() { }

	public static synchronized CL_Controller start() throws Exception
	{
		CL_TestInstall.install();
		if (CL_Application.m_controller == null)
		{
			freshTrial();
			// The stored parameter says not first start, while the static flag marks this run as a
			// first start in memory; the two are set independently.
			CL_Parameters.set("FIRSTSTART", "false");
			CL_Application.m_bFirstStart = true;
			new CL_Application().start();
			clickTrial();
		}
		waitFor(() -> CL_Application.m_controller.isVisible());
		return CL_Application.m_controller;
	}

	/** Empties the Preferences root (other tests share it), as a fresh root for a new trial. */
	public static void freshTrial() throws Exception
	{
		Preferences.userRoot().clear();
		Preferences.userRoot().flush();
	}

	/** Clicks the trial button ("NN ...") of the visible licence dialog. */
	public static void clickTrial() throws Exception
	{
		final CL_LicenceDialog[] dlg = new CL_LicenceDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof CL_LicenceDialog && w.isVisible()) dlg[0] = (CL_LicenceDialog) w;
			return dlg[0] != null;
		});
		// Matches any button whose text is digits followed by a space and more. If none matches,
		// find returns null and the method reference on the next line throws a
		// NullPointerException.
		AbstractButton btn = find(dlg[0], AbstractButton.class, b -> b.getText().matches("[0-9]+ .*"));
		SwingUtilities.invokeAndWait(btn::doClick);
	}

	/** The first component of that type under the container that passes the test. */
	public static <T extends Component> T find(Container _c, Class<T> _type, Predicate<T> _test)
	{
		// The search is depth-first. A matching component is returned before any of its children
		// are searched.
		for (Component c : _c.getComponents())
		{
			if (_type.isInstance(c) && _test.test(_type.cast(c))) return _type.cast(c);
			if (c instanceof Container)
			{
				T t = find((Container) c, _type, _test);
				if (t != null) return t;
			}
		}
		return null;
	}

	public interface Condition { boolean holds() throws Exception; }

	/** Waits up to 60 s for the condition. */
	public static void waitFor(Condition _cond) throws Exception
	{
		long lEnd = System.currentTimeMillis() + 60000;
		// The condition is tested before the deadline, so one that already holds returns at once.
		// Checks are 100 ms apart, so a timeout can come up to that much later, plus the
		// condition's own time.
		while (!_cond.holds())
		{
			if (System.currentTimeMillis() > lEnd) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}
}
