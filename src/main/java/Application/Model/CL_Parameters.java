/*
 * Reads and writes named settings kept as PARAMETER elements in a small XML file, and keeps a
 * backup of that file. Every public call resolves the path, takes the class-wide lock and parses
 * the whole file into a DOM. It then finds the PARAMETER whose NAME matches, creating one if
 * needed, and for writes serialises the whole tree back over the file. getValue and setValue take
 * the file as an argument, so CL_Parameters3 reuses them on its own file under the same lock.
 * Readers swallow errors and return empty results, while writers report errors in a dialog and
 * return false.
 */
package Application.Model;

import Bean.CL_BeanParameter;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static access to the settings in XML/PARAMETERS.XML:
 * <PARAMETERS><PARAMETER><NAME>LANG</NAME><VALUE>FRA</VALUE></PARAMETER>...</PARAMETERS>.
 * Every call reads the file as it is on disk (CL_Application.initialize replaces it between
 * calls) and every set rewrites it at once. The path is taken from CL_Path.getDefault() on each
 * call. CL_Parameters3 uses the same code on XML/PARAMETERS3.XML.
 */
public class CL_Parameters
{
	/**
	 * One monitor shared by every read, write and backup, including the writes CL_Parameters3
	 * makes through setValue. One thread therefore never parses a file while another is
	 * overwriting it.
	 */
	private static final Object m_lock = new Object();

	/**
	 * Built fresh on each call rather than cached, so a change in CL_Path.getDefault() takes
	 * effect on the next access.
	 */
	private static File getXMLFILE()
	{
		return new File(CL_Path.getDefault()+"XML/PARAMETERS.XML");
	}

	/**
	 * Checks that the file parses, then keeps a .bak copy of it; on failure offers to restore
	 * from that copy. Silent when the file is absent.
	 */
	public static void makeBak()
	{
		File fXML = getXMLFILE();
		// With no file there is nothing to check or back up, so no dialog is shown either.
		if (false == fXML.exists()) return;

		synchronized (m_lock)
		{
			try
			{
				// The child list is thrown away; the call only proves that the file parses and has
				// a root element, and throws otherwise.
				readDocument(fXML).getDocumentElement().getChildNodes();
				// The backup is copied only after the file has parsed, so a broken file never
				// overwrites the last good backup.
				CL_File.copy(fXML, new File(fXML.getPath()+".bak"));
			}
			catch (Exception e)
			{
				// The error dialog comes first and the restore question follows it. Only an
				// explicit NO ends the program; any other return, including closing the dialog,
				// copies the backup over the file.
				CL_OptionPane.showMessageDialog
				(
					null,
					"["+fXML.getPath()+"][.bak]",
					"IAExpert",
					JOptionPane.ERROR_MESSAGE
				);
				// restauration de la sauvegarde sauf refus explicite
				if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog
				(
					null,
					"["+fXML.getName()+".bak]>>>["+fXML.getName()+"] ?",
					"IAExpert",
					JOptionPane.YES_NO_OPTION
				))
				{
					System.exit(0);
				}
				else CL_File.copy(new File(fXML.getPath()+".bak"), fXML);
			}
		}
	}

	/**
	 * Returns the value stored under the key, "" when the key, the file or the value is missing.
	 */
	public static String get(String _sKey)
	{
		return getValue(getXMLFILE(), _sKey);
	}

	/**
	 * Stores the value under the key and writes the file at once; a missing key is appended, a
	 * missing file is created. A null value is stored as "".
	 */
	public static void set(String _sKey, String _sValue)
	{
		setValue(getXMLFILE(), _sKey, _sValue, true);
	}

	/**
	 * Every setting of the file in file order; empty when the file is missing or unreadable.
	 */
	public static ArrayList<CL_BeanParameter> selectAll()
	{
		// Entries keep file order and duplicates: two PARAMETER elements with the same NAME both
		// appear here, while get returns only the first.
		ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
		File fXML = getXMLFILE();
		if (!fXML.exists()) return al;

		synchronized (m_lock)
		{
			try
			{
				NodeList nl = readDocument(fXML).getDocumentElement().getChildNodes();
				// Only direct children of the root named PARAMETER count, so whitespace text and
				// other elements are skipped. A PARAMETER without NAME or VALUE gives "" for that
				// field through childText.
				for (int k = 0; k < nl.getLength(); k++)
				{
					// <PARAMETER>x</PARAMETER>
					if (nl.item(k).getNodeName().equals("PARAMETER"))
						al.add(new CL_BeanParameter(childText(nl.item(k), "NAME"), childText(nl.item(k), "VALUE")));
				}
			}
			catch (Exception e)
			{
				// A parse error leaves the list empty and goes only to standard error, with no
				// dialog.
				System.err.println(e.getMessage()+" ["+fXML.getName()+"]");
			}
		}
		return al;
	}

	/**
	 * The value under the key in the given parameter file, "" when absent or unreadable.
	 */
	static String getValue(File _fXML, String _sKey)
	{
		// A null key returns "" before any file access. An empty key is looked up normally and
		// matches a PARAMETER whose NAME is empty or absent, because childText gives "" for both.
		if (_sKey == null || !_fXML.exists()) return "";

		synchronized (m_lock)
		{
			try
			{
				// Example: with <PARAMETER><NAME>LANG</NAME><VALUE>FRA</VALUE></PARAMETER>, key
				// "LANG" finds that element and returns "FRA". Key "lang" returns "" because the
				// match is case-sensitive.
				Node nd = findParameter(readDocument(_fXML), _sKey);
				return (nd == null) ? "" : childText(nd, "VALUE");
			}
			catch (Exception e)
			{
				System.err.println(e.getMessage()+" ["+_fXML.getName()+"]");
				return "";
			}
		}
	}

	/**
	 * Sets the value under the key in the given parameter file and rewrites it. When the key is
	 * missing it is appended if _isAdd, otherwise nothing changes. Returns whether the file holds
	 * the value afterwards.
	 */
	static boolean setValue(File _fXML, String _sKey, String _sValue, boolean _isAdd)
	{
		// Unlike getValue, an empty key is refused here, so this method never creates a nameless
		// PARAMETER.
		if (_sKey == null || _sKey.equals("")) return false;
		String sValue = (_sValue == null) ? "" : _sValue;

		synchronized (m_lock)
		{
			try
			{
				Document doc;
				// A missing file with _isAdd starts from an empty root in memory, and the file
				// only comes into being when transformXml writes it. Without _isAdd a missing file
				// stays missing.
				if (_fXML.exists()) doc = readDocument(_fXML);
				else if (_isAdd) doc = parse(new InputSource(new StringReader("<PARAMETERS/>")));
				else return false;

				Node nd = findParameter(doc, _sKey);
				if (nd == null)
				{
					if (!_isAdd) return false;
					Element param = doc.createElement("PARAMETER");
					Element name = doc.createElement("NAME");
					name.appendChild(doc.createTextNode(_sKey));
					param.appendChild(name);
					// VALUE is created empty so the shared steps below fill new and existing
					// entries in the same way.
					param.appendChild(doc.createElement("VALUE"));
					doc.getDocumentElement().appendChild(param);
					nd = param;
				}
				Node value = childElement(nd, "VALUE");
				// A PARAMETER found without a VALUE gets one appended, so an incomplete entry is
				// repaired instead of skipped.
				if (value == null) value = nd.appendChild(doc.createElement("VALUE"));
				// setTextContent replaces every child of VALUE with one text node; markup
				// characters in the value are escaped on output, not parsed.
				value.setTextContent(sValue);
				// transformXml either returns true after writing or throws into the catch below,
				// so true means the file was written.
				return transformXml(doc, _fXML);
			}
			catch (Exception e)
			{
				CL_OptionPane.showMessageDialog
				(
					null,
					e.getMessage()+" ["+_fXML.getName()+"]",
					"IAExpert",
					JOptionPane.ERROR_MESSAGE
				);
				return false;
			}
		}
	}

	/**
	 * The stream is closed in finally whether parsing succeeds or throws, so a failed parse does
	 * not leave the file open for the backup copy or rewrite that may follow.
	 */
	private static Document readDocument(File _fXML) throws Exception
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(_fXML); // lecture fichier XML
			return parse(new InputSource(fis));
		}
		finally
		{
			if (fis != null) { try { fis.close(); } catch (Exception e){} fis = null; }
		}
	}

	/**
	 * A new parser is made for every call, so no parser state carries over between files or calls.
	 */
	private static Document parse(InputSource _src) throws Exception
	{
		DOMParser prsr = new DOMParser();
		// pas de resolution des entites externes
		prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		prsr.parse(_src); // analyse du document
		return prsr.getDocument();
	}

	/**
	 * The first PARAMETER of the root whose NAME is exactly the key, or null.
	 */
	private static Node findParameter(Document _doc, String _sKey)
	{
		// Only top-level PARAMETER elements are searched and the first match wins, so a duplicated
		// key is always read and written through its first entry.
		NodeList nl = _doc.getDocumentElement().getChildNodes();
		for (int k = 0; k < nl.getLength(); k++)
		{
			if (nl.item(k).getNodeName().equals("PARAMETER") && childText(nl.item(k), "NAME").equals(_sKey))
				return nl.item(k);
		}
		return null;
	}

	private static Node childElement(Node _nd, String _sName)
	{
		// Matches by node name and returns the first hit. Text nodes are named "#text", so
		// whitespace between elements never matches.
		NodeList nl = _nd.getChildNodes();
		for (int l = 0; l < nl.getLength(); l++)
		{
			if (nl.item(l).getNodeName().equals(_sName)) return nl.item(l);
		}
		return null;
	}

	private static String childText(Node _nd, String _sName)
	{
		Node nd = childElement(_nd, _sName);
		// getTextContent joins all text under the element and keeps surrounding spaces, so a
		// stored NAME of " LANG" does not match the key "LANG".
		return (nd == null) ? "" : nd.getTextContent();
	}

	/**
	 * Drops the indentation text between elements, so that rewriting an indented file does not
	 * add blank lines each time; text inside NAME and VALUE is kept as it is.
	 */
	private static void removeIndentation(Node _nd)
	{
		NodeList nl = _nd.getChildNodes();
		// Whitespace is removed only from nodes that hold child elements. The text of leaf nodes
		// such as VALUE is kept even when it is only spaces, so a value of " " survives a rewrite.
		boolean hasElements = false;
		for (int l = 0; l < nl.getLength(); l++)
			if (nl.item(l).getNodeType() == Node.ELEMENT_NODE) hasElements = true;
		// Walks backwards so that removing a child does not shift the indices still to be visited
		// in the live NodeList.
		for (int l = nl.getLength()-1; l >= 0; l--)
		{
			Node child = nl.item(l);
			if (hasElements && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().equals(""))
				_nd.removeChild(child);
			else if (child.getNodeType() == Node.ELEMENT_NODE)
				removeIndentation(child);
		}
	}

	/**
	 * Overwrites the file with the document, indented and encoded as UTF-8.
	 */
	private static boolean transformXml(Document _document, File _fXML) throws Exception
	{
		removeIndentation(_document.getDocumentElement());
		Source source = new DOMSource(_document);
		Result resultat = new StreamResult(_fXML);
		TransformerFactory fabrique = TransformerFactory.newInstance();
		Transformer transformer = fabrique.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The XML declaration names UTF-8 and the bytes are written in it, whatever the platform's
		// default charset.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(source, resultat);
		return true;
	}
}
