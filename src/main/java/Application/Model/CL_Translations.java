/*
 * Loads every TEXT entry of the language file into an in-memory map keyed by numeric ID and
 * answers text lookups from that map. Each lookup first calls load, which compares the file's path
 * and a time-and-size stamp with those of the last load and reparses only when they differ. Title
 * lookups try the TITLE_ element first and fall back on the plain text. lookup is synchronized on
 * the class, so load and the three static fields are only touched under that lock.
 */
package Application.Model;

import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Texts shown to the user, from XML/LANGUAGES.XML:
 * <LANGUAGES><TEXT><ID>2</ID><FRA>IA</FRA><ENG>AI</ENG></TEXT>...</LANGUAGES>.
 * A language is an element named by its 3-letter code; a TEXT may also hold TITLE_FRA, TITLE_ENG..
 * for a window-title form of the text. The file is read once and read again only when it
 * changes on disk. An ID or language with no text gives "#"+id, visible but harmless.
 */
public class CL_Translations
{
	// ID -> (element name -> text)
	private static HashMap<Integer, HashMap<String, String>> m_hmTexts = null;
	/**
	 * Path the map was built from, so a change of CL_Path.getDefault() forces a reload.
	 */
	private static String m_sLoadedFile = null;
	/**
	 * -1 stands both for "never loaded" and for "file absent". Because m_hmTexts starts null, the
	 * first call always loads.
	 */
	private static long m_lLoadedStamp = -1;

	private static File getXMLFILE()
	{
		return new File(CL_Path.getDefault()+"XML/LANGUAGES.XML");
	}

	/**
	 * The text of the ID in the language ("FRA", "ENG", ...).
	 */
	public static String translateByID(int _iID, String _sLang)
	{
		String s = lookup(_iID, _sLang);
		return (s == null) ? "#"+_iID : s;
	}

	/**
	 * The window-title form of the ID in the language (TITLE_<lang>), else its plain text.
	 */
	public static String titleByID(int _iID, String _sLang)
	{
		String s = lookup(_iID, "TITLE_"+_sLang);
		return (s == null) ? translateByID(_iID, _sLang) : s;
	}

	private static synchronized String lookup(int _iID, String _sElement)
	{
		load();
		HashMap<String, String> hm = m_hmTexts.get(_iID);
		// A null language gives null, which translateByID turns into the "#" form.
		return (hm == null || _sElement == null) ? null : hm.get(_sElement);
	}

	/**
	 * (Re)reads the file when it is not loaded yet, has moved, or changed on disk.
	 */
	private static void load()
	{
		File fXML = getXMLFILE();
		// Example: lastModified 1000 and length 50 give 1000*31+50 = 31050. A rewrite that changes
		// either value normally changes the stamp.
		long lStamp = fXML.exists() ? fXML.lastModified()*31 + fXML.length() : -1;
		if (m_hmTexts != null && fXML.getPath().equals(m_sLoadedFile) && lStamp == m_lLoadedStamp) return;

		// The map is built apart and swapped in at the end, so a parse error leaves an empty or
		// partial map, never a null one. The stamp is still recorded, so a broken file is not
		// reparsed on every lookup, only after it changes.
		HashMap<Integer, HashMap<String, String>> hmTexts = new HashMap<Integer, HashMap<String, String>>();
		if (fXML.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(fXML); // lecture fichier XML
				InputSource src = new InputSource(fis);
				DOMParser prsr = new DOMParser();
				// pas de resolution des entites externes
				prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				prsr.parse(src); // analyse du document
				Document doc = prsr.getDocument();
				NodeList nl = doc.getDocumentElement().getChildNodes();
				for (int k = 0; k < nl.getLength(); k++)
				{
					// <TEXT>x</TEXT>
					if (!nl.item(k).getNodeName().equals("TEXT")) continue;
					NodeList children = nl.item(k).getChildNodes();
					HashMap<String, String> hm = new HashMap<String, String>();
					Integer iID = null;
					for (int l = 0; l < children.getLength(); l++)
					{
						Node child = children.item(l);
						if (child.getNodeType() != Node.ELEMENT_NODE) continue;
						// The ID text is trimmed before parsing. A non-numeric ID throws
						// NumberFormatException, which ends the whole load at that TEXT and keeps
						// only the entries read before it.
						if (child.getNodeName().equals("ID")) iID = Integer.valueOf(child.getTextContent().trim());
						else hm.put(child.getNodeName(), child.getTextContent());
					}
					// A TEXT without an ID is dropped, and a later TEXT with the same ID replaces
					// the earlier one.
					if (iID != null) hmTexts.put(iID, hm);
				}
			}
			catch (Exception e)
			{
				System.err.println(e.getMessage()+" ["+fXML.getName()+"]");
			}
			finally
			{
				if (fis != null) { try { fis.close(); } catch (Exception e){} fis = null; }
			}
		}
		m_hmTexts = hmTexts;
		m_sLoadedFile = fXML.getPath();
		m_lLoadedStamp = lStamp;
	}
}
