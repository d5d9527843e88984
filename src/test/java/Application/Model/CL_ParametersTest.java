/*
 * Checks the parameter store backed by XML/PARAMETERS.XML. A set is written to disk at once,
 * missing keys read as empty, and XML special characters are escaped. Repeated rewrites leave the
 * file's length unchanged. The startup merge keeps user values, takes new defaults and drops
 * removed keys. A scan of the main sources finds every literal key read with get and requires each
 * one in the shipped file. Each test starts from the installed files and is reset to them
 * afterwards, so its changes don't leak into the next test.
 */
package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Bean.CL_BeanParameter;

import Util.CL_File;
import Util.CL_Path;
import Util.CL_TestInstall;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CL_ParametersTest
{
	@BeforeAll
	static void install()
	{
		CL_TestInstall.install();
	}

	@AfterEach
	void shipped()
	{
		// Restores the shipped files after each test, since every test here writes parameters.
		CL_TestInstall.reset();
	}

	@Test
	void setWritesAtOnceAndAddsAMissingKey() throws Exception
	{
		assertEquals("", CL_Parameters.get("NO_SUCH_KEY"));
		CL_Parameters.set("FONT_SIZE", "14");
		CL_Parameters.set("NEW_KEY", "a < b");
		String sFile = Files.readString(Path.of(CL_Path.getDefault()+"XML/PARAMETERS.XML"));
		// The "<" in the value is stored escaped and read back unescaped.
		assertTrue(sFile.contains("<VALUE>14</VALUE>") && sFile.contains("a &lt; b"));
		assertEquals("a < b", CL_Parameters.get("NEW_KEY"));
		// rewriting many times must not let the file grow with blank lines
		for (int i = 0; i < 5; i++) CL_Parameters.set("FONT_SIZE", "14");
		// Five identical rewrites must keep the file exactly as long as after the first write.
		assertEquals(sFile.length(), Files.readString(Path.of(CL_Path.getDefault()+"XML/PARAMETERS.XML")).length());
	}

	@Test
	void mergeKeepsUserValuesAndNewDefaults()
	{
		// the user's file: a changed value, no URL_AI yet, and a key the new version dropped
		String sXML = CL_Path.getDefault()+"XML/";
		CL_Parameters.set("LANG", "ENG");
		CL_Parameters.set("OLD_KEY", "x");
		ArrayList<CL_BeanParameter> alUser = CL_Parameters.selectAll();
		// Dropping URL_AI from the user's values simulates a key added by the shipped file after
		// the user's copy was made.
		alUser.removeIf(bp -> bp.getName().equals("URL_AI"));

		// the steps of CL_Application.initialize with the shipped file as PARAMETERS3.XML
		CL_File.copy(new File("app/XMLNEW/PARAMETERS.XML"), new File(sXML+"PARAMETERS3.XML"));
		// Only keys already in the shipped file are updated, so OLD_KEY is not carried over and
		// later reads as "".
		for (CL_BeanParameter bp : alUser) CL_Parameters3.updateRecord(bp.getName(), bp.getValue());
		CL_File.copy(new File(sXML+"PARAMETERS3.XML"), new File(sXML+"PARAMETERS.XML"));

		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("https://ia.vendor.example/", CL_Parameters.get("URL_AI"));
		assertEquals("", CL_Parameters.get("OLD_KEY"));
	}

	@Test
	void shippedFileHoldsEveryKeyTheCodeReads() throws Exception
	{
		TreeSet<String> tsMissing = new TreeSet<String>();
		// Only literal string keys passed to CL_Parameters.get are found; keys built at run time
		// are not checked.
		Pattern p = Pattern.compile("CL_Parameters\\.get\\(\"([A-Za-z0-9_]+)\"\\)");
		try (Stream<Path> st = Files.walk(Path.of("src/main/java")))
		{
			for (Path f : (Iterable<Path>) st.filter(x -> x.toString().endsWith(".java"))::iterator)
			{
				Matcher m = p.matcher(Files.readString(f));
				while (m.find())
					if (!Files.readString(Path.of("app/XMLNEW/PARAMETERS.XML")).contains("<NAME>"+m.group(1)+"</NAME>"))
						tsMissing.add(m.group(1));
			}
		}
		// Comparing against "[]" makes a failure print the missing keys in sorted order.
		assertEquals("[]", tsMissing.toString());
	}
}
