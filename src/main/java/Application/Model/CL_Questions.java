/*
 * Keeps question records in one XML file, with one RECORD element per record holding QUE_-prefixed
 * child elements, and maps them to and from CL_BeanQuestion. Every operation opens the file again
 * and parses it into a full DOM tree. Reads walk the RECORD children of the root element, while
 * writes edit the parsed tree and pass it to transformXml, which rewrites the whole file.
 * addRecord gets its new identifier from maxID, which parses the file a second time. makeBak
 * checks that the file parses before copying it to a .bak sibling, and on failure offers to
 * restore from that copy or exit; other errors show a dialog and are not rethrown.
 */
package Application.Model;

import Application.CL_Application;

import Bean.CL_BeanQuestion;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds no instance state: every method is static and works on the single file named by XMLFILE,
 * so no parsed Document is ever shared between two calls.
 */
public class CL_Questions implements CL_Constants
{
	// Chemin et nom du fichier XML contenant les enregistrements
	private static String XMLFILE = CL_Path.getDefault()+"XML/QUESTIONS.XML";

	/**
	 * Refreshes the backup only from a file that parses. A parse failure or a failed copy both
	 * land in the catch, which reports the error and then either exits or copies the backup back
	 * over the main file.
	 */
	public static void makeBak()
	{
		// A missing file means there is nothing to check or back up: the method returns without a
		// dialog and leaves any existing .bak untouched.
		if (false == new File(XMLFILE).exists()) return;

		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(new File(XMLFILE)); // lecture fichier XML
			InputSource src  = new InputSource(fis);
			// Each method in this class builds its own parser with the same two feature settings,
			// so a change to parsing has to be repeated in every method.
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A malformed file throws here, which sends control to the restore prompt before
			// anything is copied.
			prsr.parse(src); // analyse du document
			Document doc = prsr.getDocument(); // acces au document
			// controle de la structure du document
			doc.getDocumentElement().getChildNodes();
			// The stream is closed and set to null before the copy, so the catch and finally
			// blocks find null and do not close it a second time.
			if (fis != null) { try { fis.close(); } catch(Exception e){} fis = null; }
			// Reached only after a successful parse, so the previous backup is overwritten only by
			// a file that was readable.
			CL_File.copy(new File(XMLFILE), new File(XMLFILE+".bak"));
		}
		catch(Exception e)
		{
			// Closes the stream when parsing failed before the close at the end of the try block,
			// so the file is not held open while the dialogs wait for the user.
			if (fis != null) { try { fis.close(); } catch(Exception e1){} fis = null; }
			
			CL_OptionPane.showMessageDialog
			(
				null,
				"["+new File(XMLFILE).getPath()+"][.bak]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
			
			// restauration de la sauvegarde sauf refus explicite
			if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog
			(
				null,
				"["+new File(XMLFILE).getName()+".bak]>>>["+new File(XMLFILE).getName()+"] ?", 
				"IAExpert", 
				JOptionPane.YES_NO_OPTION
			))
			{
				// Ends the JVM with status 0 when the user answers No. No restore is attempted,
				// and since System.exit does not return, the finally block does not run either.
				System.exit(0);
			}
			else CL_File.copy(new File(XMLFILE+".bak"), new File(XMLFILE));
		}
		finally
		{
			// By this point the stream is normally already null from the try or catch block; this
			// close only covers a path where neither ran.
			if (fis != null) { try { fis.close(); } catch(Exception e){} fis = null; }
		}
	}
	
	/**
	 * Returns one more than the largest QUE_ID found among the RECORD elements, for use as the
	 * next identifier. For example, ids 3, 7 and 5 give 8, and a file with no records gives 1.
	 */
	public static int maxID()
	{
		// Starting at 0 makes an empty store yield 1, and a negative or zero identifier never
		// raises the maximum.
		int iMaxID = 0;
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(new File(XMLFILE)); // lecture fichier XML
			InputSource src  = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src); // analyse du document
			Document doc = prsr.getDocument(); // acces au document
			// parcours recherche maxID
			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
			
			// Only direct children of the root named RECORD count; whitespace text nodes and any
			// other elements fail the name test and are skipped.
			for (int k = 0; k < messagesChildren.getLength(); k++) 
			{
				// <RECORD>x</RECORD>
				if (messagesChildren.item(k).getNodeName().equals("RECORD"))      
				{
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					
					for (int l = 0; l < recordChildren.getLength(); l++) 
					{	
						// <QUE_ID>x</QUE_ID>
						if (recordChildren.item(l).getNodeName().equals("QUE_ID")) 
						{
							// The text must be a plain integer with no surrounding spaces, or
							// parseInt throws. The catch then shows the error, and the method
							// returns the maximum found so far plus one: ids 3 then "x" give 4.
							if (iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent()))
							{
								iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				null, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		finally
		{
			if (fis != null)
			{
				try { fis.close(); } catch (Exception e){}
				fis = null;
			}
		}
		// Also reached after an error, so a missing or unparsable file still yields 1 rather than
		// an exception.
		return iMaxID+1;
	}

	/**
	 * Builds one bean per RECORD in document order. A field element missing from a record leaves
	 * that bean's default value, and if an element appears twice the later one wins. On an error
	 * the list keeps only the records completed before it.
	 */
	public static ArrayList<CL_BeanQuestion> selectAllRecords()
	{
		ArrayList<CL_BeanQuestion> al = new ArrayList<CL_BeanQuestion>();
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(new File(XMLFILE)); // lecture fichier XML
			InputSource src  = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src); // analyse du document
			Document doc = prsr.getDocument(); // acces au document
			// parcours pour enregistrement
			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < messagesChildren.getLength(); k++) 
			{
				// <RECORD>x</RECORD>
				if (messagesChildren.item(k).getNodeName().equals("RECORD"))      
				{
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					// A fresh bean per record keeps values from one record out of the next.
					CL_BeanQuestion bm = new CL_BeanQuestion();
					
					for (int l = 0; l < recordChildren.getLength(); l++) 
					{	
						// <QUE_ID>x</QUE_ID>
						if (recordChildren.item(l).getNodeName().equals("QUE_ID")) 
						{
							// A non-integer identifier throws and aborts the whole scan, so that
							// record and all later ones are missing from the result.
							bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
						}
						// <QUE_QUESTION>x</QUE_QUESTION>
						if (recordChildren.item(l).getNodeName().equals("QUE_QUESTION")) 
						{
							bm.setQuestion(recordChildren.item(l).getTextContent());
						}
						// <QUE_DATA>x</QUE_DATA>
						if (recordChildren.item(l).getNodeName().equals("QUE_DATA")) 
						{
							bm.setData(recordChildren.item(l).getTextContent());
						}
						// <QUE_LINES>x</QUE_LINES>
						if (recordChildren.item(l).getNodeName().equals("QUE_LINES")) 
						{
							bm.setLines(recordChildren.item(l).getTextContent());
						}
						// <QUE_EMAIL>x</QUE_EMAIL>
						if (recordChildren.item(l).getNodeName().equals("QUE_EMAIL")) 
						{
							bm.setEmail(recordChildren.item(l).getTextContent());
						}
						// <QUE_IMAPPOP>x</QUE_IMAPPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_IMAPPOP")) 
						{
							bm.setIMAPPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_SERVERPOP>x</QUE_SERVERPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_SERVERPOP")) 
						{
							bm.setServerPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ACCOUNTPOP>x</QUE_ACCOUNTPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ACCOUNTPOP")) 
						{
							bm.setComptePOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PASSWORDPOP>x</QUE_PASSWORDPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PASSWORDPOP")) 
						{
							bm.setPasswordPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PORTPOP>x</QUE_PORTPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PORTPOP")) 
						{
							bm.setPortPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ISSSLPOP>x</QUE_ISSSLPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ISSSLPOP")) 
						{
							// Boolean.parseBoolean yields true only for "true" in any letter case;
							// anything else, including an empty element, becomes false.
							bm.setIsSSLPOP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
						}
						// <QUE_ISDELETEMAIL>x</QUE_ISDELETEMAIL>
						if (recordChildren.item(l).getNodeName().equals("QUE_ISDELETEMAIL")) 
						{
							bm.setIsMailDelete(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
						}
						// <QUE_IMAPSMTP>x</QUE_IMAPSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_IMAPSMTP")) 
						{
							bm.setIMAPSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_SERVERSMTP>x</QUE_SERVERSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_SERVERSMTP")) 
						{
							bm.setServerSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ACCOUNTSMTP>x</QUE_ACCOUNTSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ACCOUNTSMTP")) 
						{
							bm.setCompteSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PASSWORDSMTP>x</QUE_PASSWORDSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PASSWORDSMTP")) 
						{
							bm.setPasswordSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PORTSMTP>x</QUE_PORTSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PORTSMTP")) 
						{
							bm.setPortSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ISSSLSMTP>x</QUE_ISSSLSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ISSSLSMTP")) 
						{
							bm.setIsSSLSMTP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
						}
					}
					// Added only after every child element has been read, so a record that fails
					// part-way is never in the list.
					al.add(bm);
				}
			}
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				null, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		finally
		{
			if (fis != null)
			{
				try { fis.close(); } catch (Exception e){}
				fis = null;
			}
		}
		// May be empty or partial after an error; callers cannot tell that from a store that
		// really holds fewer records.
		return al;
	}
	
	/**
	 * Checks each record in two passes: the first decides from QUE_ID whether it matches _iID, and
	 * the second fills the bean. Because the match is known before filling starts, QUE_ID may sit
	 * anywhere among its siblings. Returns the first matching record, or null.
	 */
	public static CL_BeanQuestion getRecordByID(int _iID)
	{
		// Each record scanned starts a new bean, so a field missing from the matching record keeps
		// the bean's default and never another record's value.
		CL_BeanQuestion bm = new CL_BeanQuestion();
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(new File(XMLFILE)); // lecture fichier XML
			InputSource src  = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src); // analyse du document
			Document doc = prsr.getDocument(); // acces au document
			// parcours en recherche enregistrement
			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < messagesChildren.getLength(); k++) 
			{
				// <RECORD>x</RECORD>
				if (messagesChildren.item(k).getNodeName().equals("RECORD"))      
				{
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					bm = new CL_BeanQuestion();
					boolean ok = false;
					
					// If a record holds several QUE_ID elements, any one equal to _iID is enough
					// to mark it as a match.
					for (int l = 0; l < recordChildren.getLength(); l++) 
					{	
						// <QUE_ID>x</QUE_ID>
						if (recordChildren.item(l).getNodeName().equals("QUE_ID")) 
						{
							bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
							if (bm.getID() == _iID) 
							{
								ok = true; // je tiens mon enregistrement par son identifiant
							}
						}
					}
					// parcours pour remplissage du modele
					for (int l = 0; l < recordChildren.getLength(); l++) 
					{	
						// <QUE_ID>x</QUE_ID>
						if (recordChildren.item(l).getNodeName().equals("QUE_ID")) 
						{
							// Sets the identifier again during the fill pass; with a single QUE_ID
							// this is the matched value.
							bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
						}
						// <QUE_QUESTION>x</QUE_QUESTION>
						if (recordChildren.item(l).getNodeName().equals("QUE_QUESTION")) 
						{
							bm.setQuestion(recordChildren.item(l).getTextContent());
						}
						// <QUE_DATA>x</QUE_DATA>
						if (recordChildren.item(l).getNodeName().equals("QUE_DATA")) 
						{
							bm.setData(recordChildren.item(l).getTextContent());
						}
						// <QUE_LINES>x</QUE_LINES>
						if (recordChildren.item(l).getNodeName().equals("QUE_LINES")) 
						{
							bm.setLines(recordChildren.item(l).getTextContent());
						}
						// <QUE_EMAIL>x</QUE_EMAIL>
						if (recordChildren.item(l).getNodeName().equals("QUE_EMAIL")) 
						{
							bm.setEmail(recordChildren.item(l).getTextContent());
						}
						// <QUE_IMAPPOP>x</QUE_IMAPPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_IMAPPOP")) 
						{
							bm.setIMAPPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_SERVERPOP>x</QUE_SERVERPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_SERVERPOP")) 
						{
							bm.setServerPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ACCOUNTPOP>x</QUE_ACCOUNTPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ACCOUNTPOP")) 
						{
							bm.setComptePOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PASSWORDPOP>x</QUE_PASSWORDPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PASSWORDPOP")) 
						{
							bm.setPasswordPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PORTPOP>x</QUE_PORTPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PORTPOP")) 
						{
							bm.setPortPOP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ISSSLPOP>x</QUE_ISSSLPOP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ISSSLPOP")) 
						{
							bm.setIsSSLPOP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
						}
						// <QUE_ISDELETEMAIL>x</QUE_ISDELETEMAIL>
						if (recordChildren.item(l).getNodeName().equals("QUE_ISDELETEMAIL")) 
						{
							bm.setIsMailDelete(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
						}
						// <QUE_IMAPSMTP>x</QUE_IMAPSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_IMAPSMTP")) 
						{
							bm.setIMAPSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_SERVERSMTP>x</QUE_SERVERSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_SERVERSMTP")) 
						{
							bm.setServerSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ACCOUNTSMTP>x</QUE_ACCOUNTSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ACCOUNTSMTP")) 
						{
							bm.setCompteSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PASSWORDSMTP>x</QUE_PASSWORDSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PASSWORDSMTP")) 
						{
							bm.setPasswordSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_PORTSMTP>x</QUE_PORTSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_PORTSMTP")) 
						{
							bm.setPortSMTP(recordChildren.item(l).getTextContent());
						}
						// <QUE_ISSSLSMTP>x</QUE_ISSSLSMTP>
						if (recordChildren.item(l).getNodeName().equals("QUE_ISSSLSMTP")) 
						{
							bm.setIsSSLSMTP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
						}
					}
					// The early return skips the rest of the file, so a later record with the same
					// identifier is never reached.
					if (ok)
					{
						// Without a finally block, the stream has to be closed here before the
						// return and again after the loop for the other paths.
						if (fis != null)
						{
							try { fis.close(); } catch (Exception e){}
							fis = null;
						}
						return bm;
					}
				}
			}
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				null, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		// Reached when no record matched or after an exception, and closes the stream on both
		// paths.
		if (fis != null)
		{
			try { fis.close(); } catch (Exception e){}
			fis = null;
		}
		// Null stands for no match, a missing file and a parse error alike, so callers must check
		// for it before using the result.
		return null;
	}
	
	/**
	 * Builds a RECORD holding every field with QUE_ID first, appends it to the root element and
	 * rewrites the file. The identifier comes from maxID, never from the bean, and it is not
	 * written back to _bm, so the caller does not learn it from this method.
	 */
	public static void addRecord(CL_BeanQuestion _bm)
	{
		Node item, itemChild, value, rootNode;
		FileInputStream fis = null;
		
		try
		{
			// chargement du fichier XML
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src  = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src);// analyse du document
			Document doc = prsr.getDocument();
			itemChild = doc.createElement("RECORD");
			// <QUE_ID>x</QUE_ID>
			item = doc.createElement("QUE_ID");
			itemChild.appendChild(item);
			// maxID reads the saved file rather than this tree. The two still agree here because
			// the tree has not been changed yet: saved ids 1 to 4 give 5.
			value = doc.createTextNode(""+maxID());
			item.appendChild(value);
			// <QUE_QUESTION>x</QUE_QUESTION>
			item = doc.createElement("QUE_QUESTION");
			itemChild.appendChild(item);
			// The "" + concatenation turns a null getter result into the four letters null, which
			// later reads will return as text.
			value = doc.createTextNode(""+_bm.getQuestion());
			item.appendChild(value);
			// <QUE_DATA>x</QUE_DATA>
			item = doc.createElement("QUE_DATA");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getData());
			item.appendChild(value);
			// <QUE_LINES>x</QUE_LINES>
			item = doc.createElement("QUE_LINES");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getLines());
			item.appendChild(value);
			// <QUE_EMAIL>x</QUE_EMAIL>
			item = doc.createElement("QUE_EMAIL");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getEmail());
			item.appendChild(value);
			// <QUE_IMAPPOP>x</QUE_IMAPPOP>
			item = doc.createElement("QUE_IMAPPOP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getIMAPPOP());
			item.appendChild(value);
			// <QUE_SERVERPOP>x</QUE_SERVERPOP>
			item = doc.createElement("QUE_SERVERPOP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getServerPOP());
			item.appendChild(value);
			// <QUE_ACCOUNTPOP>x</QUE_ACCOUNTPOP>
			item = doc.createElement("QUE_ACCOUNTPOP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getComptePOP());
			item.appendChild(value);
			// <QUE_PASSWORDPOP>x</QUE_PASSWORDPOP>
			item = doc.createElement("QUE_PASSWORDPOP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getPasswordPOP());
			item.appendChild(value);
			// <QUE_PORTPOP>x</QUE_PORTPOP>
			item = doc.createElement("QUE_PORTPOP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getPortPOP());
			item.appendChild(value);
			// <QUE_ISSSLPOP>x</QUE_ISSSLPOP>
			item = doc.createElement("QUE_ISSSLPOP");
			itemChild.appendChild(item);
			// Booleans are stored as "true" or "false", which is the form Boolean.parseBoolean
			// turns back into the same value on read.
			value = doc.createTextNode(""+_bm.isSSLPOP());
			item.appendChild(value);
			// <QUE_ISDELETEMAIL>x</QUE_ISDELETEMAIL>
			item = doc.createElement("QUE_ISDELETEMAIL");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.isMailDelete());
			item.appendChild(value);
			// <QUE_IMAPSMTP>x</QUE_IMAPSMTP>
			item = doc.createElement("QUE_IMAPSMTP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getIMAPSMTP());
			item.appendChild(value);
			// <QUE_SERVERSMTP>x</QUE_SERVERSMTP>
			item = doc.createElement("QUE_SERVERSMTP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getServerSMTP());
			item.appendChild(value);
			// <QUE_ACCOUNTSMTP>x</QUE_ACCOUNTSMTP>
			item = doc.createElement("QUE_ACCOUNTSMTP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getCompteSMTP());
			item.appendChild(value);
			// <QUE_PASSWORDSMTP>x</QUE_PASSWORDSMTP>
			item = doc.createElement("QUE_PASSWORDSMTP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getPasswordSMTP());
			item.appendChild(value);
			// <QUE_PORTSMTP>x</QUE_PORTSMTP>
			item = doc.createElement("QUE_PORTSMTP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.getPortSMTP());
			item.appendChild(value);
			// <QUE_ISSSLSMTP>x</QUE_ISSSLSMTP>
			item = doc.createElement("QUE_ISSSLSMTP");
			itemChild.appendChild(item);
			value = doc.createTextNode(""+_bm.isSSLSMTP());
			item.appendChild(value);

			// The file must start directly with its root element, because getFirstChild returns
			// whatever node comes first in the document.
			rootNode = doc.getFirstChild();
			rootNode.appendChild(itemChild);
			// Merges adjacent text nodes in the tree before it is serialised.
			doc.getDocumentElement().normalize();
			// Rewrites the whole file while fis is still open on it; the stream is closed only
			// later, in the finally block.
			transformXml(doc);
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				null, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		finally
		{
			if (fis != null)
			{
				try { fis.close(); } catch (Exception e){}
				fis = null;
			}
		}
	}

	/**
	 * Finds the record whose QUE_ID equals the bean's ID and overwrites the text of its field
	 * elements with the bean's values. QUE_ID itself is never changed, and field elements missing
	 * from the record are not created. The file is rewritten even when no record matches.
	 */
	public static void updateRecordByID(CL_BeanQuestion _bm)
	{
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(new File(XMLFILE)); // lecture fichier XML
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src); // analyse du document
			Document doc = prsr.getDocument(); // acces au document
			// recherche et mis a jour de l'enregistrement
			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < messagesChildren.getLength(); k++) 
			{
				// <RECORD>x</RECORD>
				if (messagesChildren.item(k).getNodeName().equals("RECORD"))      
				{
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					// Reset for each record, so a match found in one record never carries over to
					// the next.
					boolean ok = false;

					// A single pass sets ok only on reaching QUE_ID, so only the fields after it
					// are updated. Records written by addRecord put QUE_ID first, so all of their
					// fields follow it.
					for (int l = 0; l < recordChildren.getLength(); l++)
					{	
						// <QUE_ID>x</QUE_ID>
						if (recordChildren.item(l).getNodeName().equals("QUE_ID")) 
						{
							// A non-integer identifier throws here, which ends the method before
							// transformXml runs and leaves the file unwritten.
							if (Integer.parseInt(recordChildren.item(l).getTextContent()) == _bm.getID())
							{
								ok = true; // je tiens mon enregistrement par son identifiant
							}
						}
						// parcours pour mis a jour
						// <QUE_QUESTION>x</QUE_QUESTION>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_QUESTION")) 
						{
							// By the W3C DOM rules, setTextContent replaces all children of the
							// element with one text node, and a null value leaves the element
							// empty.
							recordChildren.item(l).setTextContent(_bm.getQuestion());
						}
						// <QUE_DATA>x</QUE_DATA>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_DATA")) 
						{
							recordChildren.item(l).setTextContent(_bm.getData());
						}
						// <QUE_LINES>x</QUE_LINES>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_LINES")) 
						{
							recordChildren.item(l).setTextContent(_bm.getLines());
						}
						// <QUE_EMAIL>x</QUE_EMAIL>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_EMAIL")) 
						{
							recordChildren.item(l).setTextContent(_bm.getEmail());
						}
						// <QUE_IMAPPOP>x</QUE_IMAPPOP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_IMAPPOP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getIMAPPOP());
						}
						// <QUE_SERVERPOP>x</QUE_SERVERPOP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_SERVERPOP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getServerPOP());
						}
						// <QUE_ACCOUNTPOP>x</QUE_ACCOUNTPOP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_ACCOUNTPOP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getComptePOP());
						}
						// <QUE_PASSWORDPOP>x</QUE_PASSWORDPOP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_PASSWORDPOP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getPasswordPOP());
						}
						// <QUE_PORTPOP>x</QUE_PORTPOP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_PORTPOP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getPortPOP());
						}
						// <QUE_ISSSLPOP>x</QUE_ISSSLPOP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_ISSSLPOP")) 
						{
							// Written as "true" or "false" to match what Boolean.parseBoolean
							// expects on read.
							recordChildren.item(l).setTextContent(""+_bm.isSSLPOP());
						}
						// <QUE_ISDELETEMAIL>x</QUE_ISDELETEMAIL>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_ISDELETEMAIL")) 
						{
							recordChildren.item(l).setTextContent(""+_bm.isMailDelete());
						}
						// <QUE_IMAPSMTP>x</QUE_IMAPSMTP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_IMAPSMTP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getIMAPSMTP());
						}
						// <QUE_SERVERSMTP>x</QUE_SERVERSMTP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_SERVERSMTP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getServerSMTP());
						}
						// <QUE_ACCOUNTSMTP>x</QUE_ACCOUNTSMTP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_ACCOUNTSMTP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getCompteSMTP());
						}
						// <QUE_PASSWORDSMTP>x</QUE_PASSWORDSMTP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_PASSWORDSMTP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getPasswordSMTP());
						}
						// <QUE_PORTSMTP>x</QUE_PORTSMTP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_PORTSMTP")) 
						{
							recordChildren.item(l).setTextContent(_bm.getPortSMTP());
						}
						// <QUE_ISSSLSMTP>x</QUE_ISSSLSMTP>
						if (ok && recordChildren.item(l).getNodeName().equals("QUE_ISSSLSMTP")) 
						{
							recordChildren.item(l).setTextContent(""+_bm.isSSLSMTP());
						}
					}
				}
			}
			// Runs even when nothing matched, which simply writes the same content back out.
			transformXml(doc);
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				null, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		finally
		{
			if (fis != null)
			{
				try { fis.close(); } catch (Exception e){}
				fis = null;
			}
		}
	}

	/**
	 * Removes each RECORD whose QUE_ID text equals the decimal form of _iID. The test compares
	 * strings, not numbers, so a stored "007" does not match 7, even though the reading methods
	 * would parse it as 7.
	 */
	public static void deleteRecordByID(int _iID)
	{
		FileInputStream fis = null;
		try
		{
			// lecture fichier XML
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src  = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			// pas de resolution des entites externes
			prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			prsr.parse(src); // analyse du document
			Document doc = prsr.getDocument(); // acces au document

			// parcours pour suppression enregistrement
			NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < messagesChildren.getLength(); k++)
			{
				// <RECORD>x</RECORD>
				if (messagesChildren.item(k).getNodeName().equals("RECORD"))      
				{
					Node recordNode = messagesChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();

					for (int l = 0; l < recordChildren.getLength(); l++)
					{	
						// <QUE_ID>x</QUE_ID>
						if (recordChildren.item(l).getNodeName().equals("QUE_ID"))
						{
							// ""+_iID gives the plain decimal form with no padding: 12 becomes
							// "12", and -3 becomes "-3".
							if (recordChildren.item(l).getTextContent().equals(""+_iID))
							{
								// Removes the whole RECORD element from the root, not just its
								// QUE_ID element.
								messagesChildren.item(k).getParentNode().removeChild(messagesChildren.item(k)); // suppression segment
							}
						}
					}
				}
			}
			// Writes the tree back even when no record matched.
			transformXml(doc);
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				null, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
		finally
		{
			if (fis != null)
			{
				try { fis.close(); } catch (Exception e){}
				fis = null;
			}
		}
	}

	/**
	 * Serialises any given Document over XMLFILE, replacing its whole content. Every method that
	 * writes funnels through here. Unlike the other methods, errors here use
	 * CL_Application.m_controller as the dialog's parent.
	 */
	public static void transformXml(Document _document)
	{ 
		try
		{
			Source source = new DOMSource(_document);
			// The file is opened for writing only when transform runs, so a failure before that
			// point leaves it untouched.
			Result resultat = new StreamResult(new File(XMLFILE));
			TransformerFactory fabrique = TransformerFactory.newInstance();
			// With no stylesheet, the Transformer copies the tree as it is into the output.
			Transformer transformer = fabrique.newTransformer();
			// The indentation goes between elements and not inside text-only elements, so QUE_ID
			// text stays a plain integer that parseInt can read.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(source, resultat);
		}
		catch (Exception e)
		{
			CL_OptionPane.showMessageDialog
			(
				CL_Application.m_controller, 
				e.getMessage()+" ["+new File(XMLFILE).getName()+"]", 
				"IAExpert", 
				JOptionPane.ERROR_MESSAGE
			);
		}
	}
}
