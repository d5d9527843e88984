/*
 * Checks the translation lookup: known IDs answer their text in each language code, while an
 * unknown language or ID answers "#" followed by the ID. The second test scans every main source
 * file for literal IDs passed to translateByID or titleByID, and requires both an FRA and an ENG
 * text for each one.
 */
package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Util.CL_TestInstall;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CL_TranslationsTest
{
	@BeforeAll
	static void install()
	{
		CL_TestInstall.install();
	}

	@Test
	void answersInEachShippedLanguage()
	{
		assertEquals("Fichier", CL_Translations.translateByID(34, "FRA"));
		assertEquals("File", CL_Translations.translateByID(34, "ENG"));
		assertEquals("Licence", CL_Translations.titleByID(235, "ENG"));
		// The "#"+ID fallback is exactly what the second test treats as a missing text.
		assertEquals("#34", CL_Translations.translateByID(34, "XYZ"));
		assertEquals("#99999", CL_Translations.translateByID(99999, "FRA"));
	}

	@Test
	void everyIDTheCodeUsesHasBothTexts() throws Exception
	{
		TreeSet<Integer> tsMissing = new TreeSet<Integer>();
		// Captures the digits right after the opening parenthesis, so IDs passed through variables
		// or constants are not matched and not checked.
		Pattern p = Pattern.compile("(?:translateByID|titleByID)\\(\\s*([0-9]+)");
		try (Stream<Path> st = Files.walk(Path.of("src/main/java")))
		{
			// The cast lets a for loop read the stream through its iterator, while
			// try-with-resources still closes the walk.
			for (Path f : (Iterable<Path>) st.filter(x -> x.toString().endsWith(".java"))::iterator)
			{
				Matcher m = p.matcher(Files.readString(f));
				while (m.find())
				{
					int iID = Integer.parseInt(m.group(1));
					if (CL_Translations.translateByID(iID, "FRA").equals("#"+iID) || CL_Translations.translateByID(iID, "ENG").equals("#"+iID))
						tsMissing.add(iID);
				}
			}
		}
		// Comparing the sorted set's text lists every missing ID in ascending order in the failure
		// message.
		assertEquals("[]", tsMissing.toString());
	}
}
