package Util;

import Application.CL_Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * One temporary install folder per test JVM, built from the shipped folder app/ (tests run from
 * the repo root): a copy of app/ whose XMLNEW/*.XML are installed into XML/ as
 * CL_Application.initialize does on a first start (XMLNEW/ is then removed).
 * install() points CL_Application.DEFAULT_JAR at it. Call it before any class that keeps
 * CL_Path.getDefault() in a static field is loaded (CL_Questions, CL_Constants.PATH_*), e.g. in
 * a static initializer or @BeforeAll of every test that touches the install folder.
 */
public final class CL_TestInstall
{
	private static File m_fInstall = null;

	private CL_TestInstall() { }

	/**
	 * Creates the folder on the first call and returns it; later calls return the same folder.
	 */
	public static synchronized File install()
	{
		if (m_fInstall == null)
		{
			File fApp = new File("app");
			if (!new File(fApp, "XMLNEW").isDirectory())
				throw new IllegalStateException("shipped folder not found: "+fApp.getAbsolutePath()+" (run the tests from the repo root)");
			try
			{
				final File fTmp = Files.createTempDirectory("app-test-").toFile();
				if (!CL_File.copyDirectory(fApp, fTmp, null)) throw new IOException("copy of "+fApp+" failed");
				Runtime.getRuntime().addShutdownHook(new Thread(() -> CL_File.deleteDirectory(fTmp)));
				m_fInstall = fTmp;
				CL_Application.DEFAULT_JAR = fTmp.getPath()+File.separator;
				reset();
				CL_File.deleteDirectory(new File(fTmp, "XMLNEW"));
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
		CL_Application.DEFAULT_JAR = m_fInstall.getPath()+File.separator;
		return m_fInstall;
	}

	/**
	 * Puts the shipped app/XMLNEW/*.XML (PARAMETERS, LANGUAGES, QUESTIONS) back over XML/ of the
	 * install folder, for a test that needs the shipped state again.
	 */
	public static synchronized void reset()
	{
		File fXML = new File(install(), "XML");
		File[] files = new File("app", "XMLNEW").listFiles();
		if (files == null) return;
		for (File f : files)
			if (f.getName().toUpperCase().endsWith(".XML")) CL_File.copy(f, new File(fXML, f.getName()));
	}
}
