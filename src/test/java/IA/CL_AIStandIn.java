/*
 * Keeps one child JVM serving the AI protocol for the whole test run and gives tests its loopback
 * base URL. The child must print "PORT n" as its first output line. start() reads that line,
 * builds the address and rewrites URL_AI on every call.
 */
package IA;

import Application.Model.CL_Parameters;

import Util.CL_TestInstall;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Runs the AI service stand-in (stubs/ai/AIServer.java, tests run from the repo root) as a child
 * process on a free loopback port, and points URL_AI of the test install folder at it.
 */
public final class CL_AIStandIn
{
	/**
	 * Non-null once the child has reported its port; start() launches a new process only while
	 * this is null.
	 */
	private static Process	m_process	= null;
	private static String	m_sBase		= null;

	private CL_AIStandIn() { }

	/**
	 * Starts the stand-in once per test JVM; every call sets URL_AI again (other tests reset the
	 * settings) and returns the base address.
	 */
	public static synchronized String start() throws IOException
	{
		CL_TestInstall.install();
		if (m_process == null)
		{
			// Uses the launcher of the running JVM, and passing a .java file runs it as a
			// single-file source program on the same Java.
			String sJava = System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
			// Port 0 lets the child take any free port. The chosen port is read from its output
			// below, and its error stream goes to the test output.
			Process p = new ProcessBuilder(sJava, "stubs/ai/AIServer.java", "0")
			                .redirectError(ProcessBuilder.Redirect.INHERIT)
			                .start();
			// Destroys the child when the test JVM exits, since nothing else stops it.
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			// Blocks until the first line arrives. A child that exits first yields null, and the
			// check below throws.
			String sLine = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (sLine == null || !sLine.startsWith("PORT ")) throw new IOException("AI stand-in did not start: "+sLine);
			m_process = p;
			m_sBase = "http://"+InetAddress.getLoopbackAddress().getHostAddress()+":"+sLine.substring(5).trim()+"/";
		}
		CL_Parameters.set("URL_AI", m_sBase);
		return m_sBase;
	}
}
