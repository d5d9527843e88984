/*
 * Stores schedule records in an XML file as RECORD elements under the root element, each holding
 * SCH_-prefixed child elements, and maps them to and from CL_BeanScheduler objects. Each reading
 * or changing method opens the file, parses all of it into a DOM tree, and works on that tree.
 * Changes are saved by writing the whole tree back through transformXml, and nothing is cached
 * between calls. Most methods use the shared static XMLFILE path, while getRecordByFile and
 * updateRecordByFile take an explicit File. Failures are shown in dialogs rather than thrown, so
 * callers get default beans, partial lists, null or a file left as it was.
 */
package Application.Model;

import Bean.CL_BeanScheduler;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;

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
 *
 * This class manages the SCHEDULERS.XML file.
 */
public class CL_Schedulers implements CL_Constants{

    /**
     * Resolved once, when the class is first initialised: the parent directory of the
     * PATH_IASCHEDULER parameter plus /XML/SCHEDULERS.XML, so a parameter of /a/b/run gives
     * /a/b/XML/SCHEDULERS.XML. When the parameter has no parent part, getParent returns null, and
     * string concatenation turns that into a path beginning with the text null. The field is
     * static and mutable, and every method reads it at the moment it runs, so each one sees the
     * latest setXMLFILE value.
     */
    private static String XMLFILE = new File(CL_Parameters.get("PATH_IASCHEDULER")).getParent()+"/XML/SCHEDULERS.XML";

    /**
     * Replaces the shared path for every later call. _sPath is the directory that contains the XML
     * folder, so /data yields /data/XML/SCHEDULERS.XML. Nothing checks that the file exists; a
     * wrong path only shows up when a later reader fails to open it and shows its dialog.
     */
    public static void setXMLFILE(String _sPath)
    {
        XMLFILE =_sPath+"/XML/SCHEDULERS.XML";
    }

     /**
     * Create backup if the file is readable, otherwise offer to restore it from the backup
     */
    public static void makeBak()
    {
        // A missing file is not treated as an error. The method returns without making a backup or
        // offering a restore, so a run that starts with no file yet goes on silently.
        if(!(new File(XMLFILE)).exists())
            return;

        FileInputStream fis = null;

        try
        {
            // The stream is opened inside the try, so a file that exists but cannot be opened
            // takes the same restore path as a file that cannot be parsed.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            // These three features turn off the inclusion of external general and external
            // parameter entities and stop the non-validating parser from loading an external DTD.
            // Entity references and DTDs that point outside the file are therefore not fetched.
            // Every method in the class sets the same three features before it parses.
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The parse serves only as a check that the file is well-formed XML. A failure jumps
            // to the catch block, and the backup below is taken only after a successful parse, so
            // a file that fails to parse is never copied over the existing .bak.
            prsr.parse(src);
            Document doc = prsr.getDocument();
            doc.getDocumentElement().getChildNodes();

            // The stream is closed before the copy, so this method no longer holds the file open
            // while CL_File.copy reads it. Setting fis to null stops the finally block from
            // closing it a second time.
            if (fis != null)
            {
                try{fis.close();}catch(Exception x){}
                fis = null;
            }

            // The backup is written beside the file under the same name with .bak appended, for
            // example SCHEDULERS.XML.bak.
            CL_File.copy(new File(XMLFILE), new File(XMLFILE+".bak"));
        }
        catch(Exception e)
        {
            // Reached when opening or parsing throws, or when the copy call throws an Exception.
            // The stream is released first, so the restore below does not run while this method
            // still holds the main file open.
            if (fis != null)
            {
                try{fis.close();}catch(Exception x){}
                fis = null;
            }

            // The error dialog shows the full path with a [.bak] tag. Unlike the other methods of
            // the class, it does not show the exception text.
            CL_OptionPane.showMessageDialog(null,"["+new File(XMLFILE).getPath()+"][.bak]","IAExpert",JOptionPane.ERROR_MESSAGE);

            // Only an explicit NO_OPTION answer takes the exit branch, which ends the whole
            // program through System.exit(0). Any other return value, including
            // JOptionPane.CLOSED_OPTION when the dialog is dismissed, goes to the else branch and
            // copies the backup over the main file.
            if(CL_OptionPane.showConfirmDialog(null,"["+new File(XMLFILE).getName()+".bak]>>>["+new File(XMLFILE).getName()+"] ?","IAExpert",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
            {
                System.exit(0);
                return;
            }
            else
            {
                // The restore overwrites the file that could not be read with the last good
                // backup, so any changes made since that backup are lost. The restored file is not
                // parsed again before the method returns.
                CL_File.copy(new File(XMLFILE+".bak"), new File(XMLFILE));
                return;
            }
        }
        finally
        {
            // Both the success path and the catch path set fis to null once they have closed it,
            // so this close acts only when neither of them did.
            if (fis != null)
            {
                try{fis.close();}catch(Exception e){}
            }
        }
    }

    /**
     * MaxID of records in the file
     * @return an int
     */
    public static int maxID()
    {
        // Starts at zero, so a file with no RECORD elements, or one whose IDs are all zero or
        // negative, makes the method return 1.
        int iMaxID = 0;

        FileInputStream fis = null;

        try
        {
            // XMLFILE is opened afresh on each call. A missing file throws FileNotFoundException,
            // shows the dialog, and the method still returns 1.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            // Only direct children of the root element are examined. RECORD elements nested
            // deeper, and whitespace text nodes (whose node name is #text), fail the name test
            // below and are passed over.
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < messagesChildren.getLength(); k++) {
                if (messagesChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    for (int l = 0; l < recordChildren.getLength(); l++) {

                        // Integer.parseInt does not trim, so the SCH_ID text must be bare digits
                        // with an optional sign. Surrounding whitespace or any other character
                        // throws NumberFormatException, which ends the scan with iMaxID at the
                        // largest value seen before that element.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ID"))
                        {
                            // Keeps a running maximum. With IDs 3, 7 and 5 in document order,
                            // iMaxID becomes 3, then 7, and stays 7.
                            if(iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent()))
                                iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // The error is only shown, never rethrown, so callers such as addRecord cannot tell a
            // failed scan from a real result.
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
             if (fis != null)
             {
                try{fis.close();}catch(Exception e){}
                fis = null;
             }
        }

        // Returns the next free ID rather than the maximum itself: for the IDs 3, 7 and 5 the
        // result is 8. If the largest ID were Integer.MAX_VALUE, the addition would wrap to
        // Integer.MIN_VALUE.
        return (iMaxID+1);
    }

    /**
     * Select all records in file
     * @return an ArrayList of BeanScheduler
     */
    public static ArrayList<CL_BeanScheduler> selectAllRecords()
    {
        // The list is returned even when reading fails. It then holds the records completed before
        // the failure, or nothing if the file could not be opened or parsed.
        ArrayList<CL_BeanScheduler> al = new ArrayList<CL_BeanScheduler>();

        FileInputStream fis = null;

        try{
            // Each call opens its own stream and builds its own parser, so the list reflects the
            // file as it is on disk at that moment, including writes made by earlier calls in this
            // class.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < messagesChildren.getLength(); k++) {
               // Each RECORD element directly under the root yields one bean, added in document
               // order, so a list index matches the record's position among its RECORD siblings.
               if (messagesChildren.item(k).getNodeName().equals("RECORD"))
               {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    // A new bean is made for each record. Fields whose element is absent from the
                    // record keep the initial value CL_BeanScheduler gives them.
                    CL_BeanScheduler bm = new CL_BeanScheduler();

                    // Child elements are matched by exact, case-sensitive name and may appear in
                    // any order. If a tag occurs twice in one record, the later occurrence
                    // overwrites the earlier. Tags this loop does not test for, such as
                    // SCH_ISSELECTED, SCH_LASTPATHFILE, SCH_LOGFILE and SCH_STATUS written by
                    // addRecord, are ignored.
                    for (int l = 0; l < recordChildren.getLength(); l++) {

                        // A non-numeric ID throws NumberFormatException, as do the two integer
                        // fields further down, and that abandons the whole scan, not just this
                        // record.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ID"))
                            bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        // String fields take getTextContent verbatim, including any whitespace or
                        // line breaks inside the element, and an empty element gives an empty
                        // string.
                        if (recordChildren.item(l).getNodeName().equals("SCH_DATE"))
                            bm.setDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TITLE"))
                            bm.setTitle(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IA"))
                            bm.setIA(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTDATE"))
                            bm.setStartDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDDATE"))
                            bm.setEndDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTHOUR"))
                            bm.setStartHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDHOUR"))
                            bm.setEndHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATELASTEXECUTION"))
                            bm.setDateLastExecution(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_HOURLASTEXECUTION"))
                            bm.setHourLastExecution(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TYPE"))
                            bm.setPeriodType(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_VALUE"))
                            bm.setPeriodValue(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SELECTEDDAYS"))
                            bm.setSelectedDays(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_QUESTION"))
                            bm.setQuestion(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATA"))
                            bm.setData(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_LINES"))
                            bm.setLines(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DESCRIPTION"))
                            bm.setDescription(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_EMAIL"))
                            bm.setEmail(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPPOP"))
                            bm.setIMAPPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERPOP"))
                            bm.setServerPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTPOP"))
                            bm.setComptePOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDPOP"))
                            bm.setPasswordPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTPOP"))
                            bm.setPortPOP(recordChildren.item(l).getTextContent());

                        // Boolean.parseBoolean yields true only for the text true in any letter
                        // case. Anything else, including an empty element or the text null, yields
                        // false, so boolean fields never make the scan fail.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLPOP"))
                            bm.setIsSSLPOP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISDELETEMAIL"))
                            bm.setIsMailDelete(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPSMTP"))
                            bm.setIMAPSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERSMTP"))
                            bm.setServerSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTSMTP"))
                            bm.setCompteSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDSMTP"))
                            bm.setPasswordSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTSMTP"))
                            bm.setPortSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLSMTP"))
                            bm.setIsSSLSMTP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISTXT"))
                            bm.setIsTXT(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISHTML"))
                            bm.setIsHTML(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISADDATEND"))
                            bm.setIsAddAtEnd(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISDMTA"))
                            bm.setIsDMTA(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        // SCH_IMAGESIZE and SCH_NUMBEROFEXECUTION go through Integer.parseInt, so
                        // an empty or non-numeric element here throws and stops the scan, and this
                        // record is never added.
                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAGESIZE"))
                            bm.setImageSize(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_NUMBEROFEXECUTION"))
                            bm.setNumberOfExecution(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_PATHFILE"))
                            bm.setPathFile(recordChildren.item(l).getTextContent());
                    }

                    // The bean is added only after its inner loop completes, so a record whose
                    // parsing throws midway is never in the returned list, while the records
                    // before it are.
                    al.add(bm);
                }
            }
        }
        catch(Exception e)
        {
            // The dialog shows the exception message followed by the bracketed file name, for
            // example the message of a missing-file exception and then [SCHEDULERS.XML].
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
             // The tree is fully built once parse returns, so the stream can be closed here
             // whether the scan finished or stopped early.
             if (fis != null) {
            try{fis.close();}catch(Exception e){}
            fis = null;
            }
        }

        return al;
    }

    /**
     * Get a XML file as a CL_BeanScheduler.
     * Search by File
     *
     * @param _f File
     * @return a CL_BeanScheduler
     */
    public static CL_BeanScheduler getRecordByFile(File _f)
    {
        // The bean is created before the try, so callers always receive a non-null bean. After a
        // failure it holds its defaults plus any fields set before the exception.
        CL_BeanScheduler bm =  new CL_BeanScheduler();

        FileInputStream fis = null;

        try
        {
            // Reads the File passed in, not XMLFILE, so it works on any file laid out with RECORD
            // elements under the root. The same three parser features are applied.
            fis = new FileInputStream(_f );
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
            // There is no break after the first RECORD: every RECORD in the file writes into the
            // same bean. With two records, the second record's values win for every tag it
            // contains, and the first record's values survive only for tags the second lacks.
            for (int k = 0; k < messagesChildren.getLength(); k++) {
               if (messagesChildren.item(k).getNodeName().equals("RECORD"))
               {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    // Uses the same tag-to-setter mapping as selectAllRecords, apart from the
                    // extra SCH_HOUR case below.
                    for (int l = 0; l < recordChildren.getLength(); l++) {

                        if (recordChildren.item(l).getNodeName().equals("SCH_ID"))
                            bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATE"))
                            bm.setDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TITLE"))
                            bm.setTitle(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IA"))
                            bm.setIA(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTDATE"))
                            bm.setStartDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDDATE"))
                            bm.setEndDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTHOUR"))
                            bm.setStartHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDHOUR"))
                            bm.setEndHour(recordChildren.item(l).getTextContent());

                        // SCH_HOUR is also stored through setEndHour. When a record has both
                        // SCH_ENDHOUR and SCH_HOUR, whichever comes later in the record sets the
                        // end hour.
                        if (recordChildren.item(l).getNodeName().equals("SCH_HOUR"))
                            bm.setEndHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATELASTEXECUTION"))
                            bm.setDateLastExecution(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_HOURLASTEXECUTION"))
                            bm.setHourLastExecution(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TYPE"))
                            bm.setPeriodType(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_VALUE"))
                            bm.setPeriodValue(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SELECTEDDAYS"))
                            bm.setSelectedDays(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_QUESTION"))
                            bm.setQuestion(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATA"))
                            bm.setData(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_LINES"))
                            bm.setLines(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DESCRIPTION"))
                            bm.setDescription(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_EMAIL"))
                            bm.setEmail(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPPOP"))
                            bm.setIMAPPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERPOP"))
                            bm.setServerPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTPOP"))
                            bm.setComptePOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDPOP"))
                            bm.setPasswordPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTPOP"))
                            bm.setPortPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLPOP"))
                            bm.setIsSSLPOP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISDELETEMAIL"))
                            bm.setIsMailDelete(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPSMTP"))
                            bm.setIMAPSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERSMTP"))
                            bm.setServerSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTSMTP"))
                            bm.setCompteSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDSMTP"))
                            bm.setPasswordSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTSMTP"))
                            bm.setPortSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLSMTP"))
                            bm.setIsSSLSMTP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISTXT"))
                            bm.setIsTXT(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISHTML"))
                            bm.setIsHTML(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISADDATEND"))
                            bm.setIsAddAtEnd(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISDMTA"))
                            bm.setIsDMTA(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAGESIZE"))
                            bm.setImageSize(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_NUMBEROFEXECUTION"))
                            bm.setNumberOfExecution(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_PATHFILE"))
                            bm.setPathFile(recordChildren.item(l).getTextContent());
                    }
                }
            }
        }
        catch(Exception e)
        {
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
        }

        // The close comes after the try/catch rather than in a finally block. Because the catch
        // takes every Exception, both normal completion and a caught failure reach it.
        if (fis != null) {
        try{fis.close();}catch(Exception e){}
        fis = null;
        }

        return bm;
    }

    /**
     * Get a XML file as a CL_BeanScheduler.
     * Search by ID
     *
     * @param _iID int
     * @return a CL_BeanScheduler
     */
    public static CL_BeanScheduler getRecordByID(int _iID)
    {
        // Each record scanned starts a new bean. A record is accepted only after all of its
        // children have been read, because the ID test is checked when the inner loop ends.
        CL_BeanScheduler bm =  new CL_BeanScheduler();

        FileInputStream fis = null;

        try
        {
            // Always searches the shared XMLFILE. The whole file is parsed before any matching
            // starts, so opening and parsing cost the same wherever the record lies.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < messagesChildren.getLength(); k++) {
               if (messagesChildren.item(k).getNodeName().equals("RECORD"))
               {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    bm = new CL_BeanScheduler();

                    // ok marks this record as the one wanted. It is reset for each record, and
                    // once set it stays set for the record's remaining children.
                    boolean ok = false;
                    // Uses the same tag-to-setter mapping as getRecordByFile, including the
                    // SCH_HOUR case. The remaining fields are still read after the ID matches, so
                    // the returned bean is complete.
                    for (int l = 0; l < recordChildren.getLength(); l++) {

                        // The ID is compared as a number after parsing, so the text 007 matches 7
                        // here, unlike deleteRecordByID, which compares strings. An unparsable ID
                        // in any earlier record throws and ends the whole search with null, even
                        // if a later record would have matched.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ID"))
                        {
                            bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
                            if(bm.getID()==_iID)
                                ok = true;
                        }

                        if (recordChildren.item(l).getNodeName().equals("SCH_ID"))
                            bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATE"))
                            bm.setDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TITLE"))
                            bm.setTitle(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IA"))
                            bm.setIA(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTDATE"))
                            bm.setStartDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDDATE"))
                            bm.setEndDate(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTHOUR"))
                            bm.setStartHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDHOUR"))
                            bm.setEndHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_HOUR"))
                            bm.setEndHour(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATELASTEXECUTION"))
                            bm.setDateLastExecution(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_HOURLASTEXECUTION"))
                            bm.setHourLastExecution(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TYPE"))
                            bm.setPeriodType(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_VALUE"))
                            bm.setPeriodValue(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SELECTEDDAYS"))
                            bm.setSelectedDays(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_QUESTION"))
                            bm.setQuestion(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATA"))
                            bm.setData(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_LINES"))
                            bm.setLines(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DESCRIPTION"))
                            bm.setDescription(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_EMAIL"))
                            bm.setEmail(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPPOP"))
                            bm.setIMAPPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERPOP"))
                            bm.setServerPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTPOP"))
                            bm.setComptePOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDPOP"))
                            bm.setPasswordPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTPOP"))
                            bm.setPortPOP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLPOP"))
                            bm.setIsSSLPOP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISDELETEMAIL"))
                            bm.setIsMailDelete(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPSMTP"))
                            bm.setIMAPSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERSMTP"))
                            bm.setServerSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTSMTP"))
                            bm.setCompteSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDSMTP"))
                            bm.setPasswordSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTSMTP"))
                            bm.setPortSMTP(recordChildren.item(l).getTextContent());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLSMTP"))
                            bm.setIsSSLSMTP(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISTXT"))
                            bm.setIsTXT(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISHTML"))
                            bm.setIsHTML(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISADDATEND"))
                            bm.setIsAddAtEnd(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_ISDMTA"))
                            bm.setIsDMTA(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAGESIZE"))
                            bm.setImageSize(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_NUMBEROFEXECUTION"))
                            bm.setNumberOfExecution(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("SCH_PATHFILE"))
                            bm.setPathFile(recordChildren.item(l).getTextContent());
                    }
                    // The first record whose ID matches is returned, and later records with the
                    // same ID are never reached. The stream is closed here because this early
                    // return skips the close that follows the catch.
                    if(ok)
                    {
                        if (fis != null) {
                        try{fis.close();}catch(Exception e){}
                        fis = null;
                        }
                        return bm;
                    }

                }
            }
        }
        catch(Exception e)
        {
            // After a failure the search does not resume, and control falls through to the close
            // and the null return below.
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
        }

        if (fis != null) {
        try{fis.close();}catch(Exception e){}
        fis = null;
        }

        // null means either that no RECORD carried the requested ID or that reading failed, and a
        // failure is also shown in a dialog. Callers must check for null before using the bean.
        return null;
    }

     /**
     * Add a CL_BeanScheduler to the XML file
     * @param _bm BeanScheduler
     */
    public static void addRecord(CL_BeanScheduler _bm)
    {
        FileInputStream fis = null;

        try{

            // The existing file is parsed only to get a tree to append to. The new record is added
            // to that tree, and the entire file is then rewritten from it.
            fis  = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();

            // Child elements are created in a fixed order with SCH_ID first. updateRecordByID
            // updates only tags that follow SCH_ID within a record, so putting SCH_ID first lets a
            // later update reach every field written here.
            Node itemChild = doc.createElement("RECORD");

                Node item = doc.createElement("SCH_ID");
                itemChild.appendChild(item);
                // The ID comes from maxID(), which opens and parses the same file a second time on
                // its own and returns the largest existing SCH_ID plus one, for example 5 when the
                // records hold 1, 2 and 4. _bm.getID() is not consulted, so the caller can learn
                // the assigned ID only by reading the file again.
                Node value = doc.createTextNode(maxID() +"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISSELECTED");
                itemChild.appendChild(item);
                // SCH_ISSELECTED is always written as true, and none of this class's readers map
                // it onto the bean.
                value = doc.createTextNode(true +"");
                item.appendChild(value);

                item = doc.createElement("SCH_DATE");
                itemChild.appendChild(item);
                // Each value is turned into text with +"", so a null from a getter is written as
                // the four letters null and is later read back as that string, not as null.
                value = doc.createTextNode(_bm.getDate()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_TITLE");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getTitle()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_IA");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getIA()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_STARTDATE");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getStartDate()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ENDDATE");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getEndDate()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_STARTHOUR");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getStartHour()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ENDHOUR");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getEndHour()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_DATELASTEXECUTION");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getDateLastExecution()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_HOURLASTEXECUTION");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getHourLastExecution()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_TYPE");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPeriodType()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_VALUE");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPeriodValue()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_SELECTEDDAYS");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getSelectedDays()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_QUESTION");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getQuestion()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_DATA");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getData()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_LINES");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getLines()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_DESCRIPTION");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getDescription()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_EMAIL");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getEmail()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_IMAPPOP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getIMAPPOP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_SERVERPOP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getServerPOP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ACCOUNTPOP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getComptePOP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_PASSWORDPOP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPasswordPOP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_PORTPOP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPortPOP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISSSLPOP");
                itemChild.appendChild(item);
                // Booleans are written as true or false, the forms that Boolean.parseBoolean in
                // the readers turns back into true and false.
                value = doc.createTextNode(_bm.isSSLPOP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISDELETEMAIL");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.isMailDelete()+"");
                item.appendChild(value);


                item = doc.createElement("SCH_IMAPSMTP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getIMAPSMTP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_SERVERSMTP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getServerSMTP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ACCOUNTSMTP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getCompteSMTP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_PASSWORDSMTP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPasswordSMTP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_PORTSMTP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPortSMTP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISSSLSMTP");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.isSSLSMTP()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISTXT");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.isTXT()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISHTML");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.isHTML()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISADDATEND");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.isAddAtEnd()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_ISDMTA");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.isDMTA()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_IMAGESIZE");
                itemChild.appendChild(item);
                // Integers are written in decimal, matching the Integer.parseInt calls that read
                // them back.
                value = doc.createTextNode(_bm.getImageSize()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_NUMBEROFEXECUTION");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getNumberOfExecution()+"");
                item.appendChild(value);

                item = doc.createElement("SCH_PATHFILE");
                itemChild.appendChild(item);
                value = doc.createTextNode(_bm.getPathFile()+"");
                item.appendChild(value);

                 // SCH_LASTPATHFILE, SCH_LOGFILE and SCH_STATUS start as empty, empty and 0. They
                 // are written for every new record, but the readers never map them onto the bean
                 // and the update methods never change them.
                 item = doc.createElement("SCH_LASTPATHFILE");
                 itemChild.appendChild(item);
                 value = doc.createTextNode("");
                 item.appendChild(value);

                  item = doc.createElement("SCH_LOGFILE");
                  itemChild.appendChild(item);
                  value = doc.createTextNode("");
                  item.appendChild(value);

             item = doc.createElement("SCH_STATUS");
             itemChild.appendChild(item);
             value = doc.createTextNode("0");
             item.appendChild(value);

            // getFirstChild returns the document's first node, which is the root element when the
            // root is the first node in the file. The record is appended as that node's last
            // child, so selectAllRecords lists it last.
            Node rootNode = doc.getFirstChild();
            rootNode.appendChild(itemChild);

            // normalize merges adjacent text nodes and drops empty ones across the whole tree
            // before it is serialised.
            doc.getDocumentElement().normalize();

            // Any write failure is reported inside transformXml and does not reach the catch
            // below.
            transformXml(doc);

        }
        catch(Exception e)
        {
           // Parse and DOM errors land here before anything has been written, so the early return
           // leaves the file as it was.
           CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
           return;
        }
        finally
        {
             if (fis != null)
            {
                try{fis.close();}catch(Exception e){}
                fis = null;
            }
        }
    }

    /**
     * Update XML file
     * Search by file
     * @param _XMLFILE
     * @param _bm BeanScheduler
     */
    public static void updateRecordByFile(File _XMLFILE,CL_BeanScheduler _bm)
    {
        FileInputStream fis = null;

        try {

            // Works on the File passed in rather than XMLFILE. With no ID check, it rewrites the
            // listed fields of every RECORD in that file with the same bean values, so a file
            // holding one record gets exactly that record updated.
            fis = new FileInputStream(_XMLFILE);
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();


            // Every RECORD directly under the root is visited, with no early exit after the first
            // one.
            for (int k = 0; k < messagesChildren.getLength(); k++) {

                if (messagesChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    // Only elements already present are changed: a tag missing from a record is
                    // not created. SCH_ID is never written, so each record keeps its identity.
                    for (int l = 0; l < recordChildren.getLength(); l++) {

                        // setTextContent replaces all children of the element with one text node.
                        // Under the DOM rule, a null argument leaves the element empty, so a null
                        // String getter clears the field here, while the +"" conversions below,
                        // such as the one for SCH_PATHFILE, write the text null.
                        if (recordChildren.item(l).getNodeName().equals("SCH_DATE"))
                            recordChildren.item(l).setTextContent(_bm.getDate());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TITLE"))
                            recordChildren.item(l).setTextContent(_bm.getTitle());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IA"))
                            recordChildren.item(l).setTextContent(_bm.getIA());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTDATE"))
                            recordChildren.item(l).setTextContent(_bm.getStartDate());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDDATE"))
                            recordChildren.item(l).setTextContent(_bm.getEndDate());

                        if (recordChildren.item(l).getNodeName().equals("SCH_STARTHOUR"))
                            recordChildren.item(l).setTextContent(_bm.getStartHour());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ENDHOUR"))
                            recordChildren.item(l).setTextContent(_bm.getEndHour());

                         if (recordChildren.item(l).getNodeName().equals("SCH_DATELASTEXECUTION"))
                            recordChildren.item(l).setTextContent(_bm.getDateLastExecution());

                              if (recordChildren.item(l).getNodeName().equals("SCH_HOURLASTEXECUTION"))
                            recordChildren.item(l).setTextContent(_bm.getHourLastExecution());

                        if (recordChildren.item(l).getNodeName().equals("SCH_TYPE"))
                            recordChildren.item(l).setTextContent(_bm.getPeriodType());

                        if (recordChildren.item(l).getNodeName().equals("SCH_VALUE"))
                             recordChildren.item(l).setTextContent(_bm.getPeriodValue());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SELECTEDDAYS"))
                            recordChildren.item(l).setTextContent(_bm.getSelectedDays());

                        if (recordChildren.item(l).getNodeName().equals("SCH_QUESTION"))
                            recordChildren.item(l).setTextContent(_bm.getQuestion());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DATA"))
                            recordChildren.item(l).setTextContent(_bm.getData());

                        if (recordChildren.item(l).getNodeName().equals("SCH_LINES"))
                            recordChildren.item(l).setTextContent(_bm.getLines());

                        if (recordChildren.item(l).getNodeName().equals("SCH_DESCRIPTION"))
                            recordChildren.item(l).setTextContent(_bm.getDescription());

                        if (recordChildren.item(l).getNodeName().equals("SCH_EMAIL"))
                            recordChildren.item(l).setTextContent(_bm.getEmail());

                        if (recordChildren.item(l).getNodeName().equals("SCH_IMAPPOP"))
                            recordChildren.item(l).setTextContent(_bm.getIMAPPOP());

                        if (recordChildren.item(l).getNodeName().equals("SCH_SERVERPOP"))
                            recordChildren.item(l).setTextContent(_bm.getServerPOP());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTPOP"))
                            recordChildren.item(l).setTextContent(_bm.getComptePOP());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDPOP"))
                             recordChildren.item(l).setTextContent(_bm.getPasswordPOP());

                        if (recordChildren.item(l).getNodeName().equals("SCH_PORTPOP"))
                             recordChildren.item(l).setTextContent(_bm.getPortPOP());

                        // Booleans and integers are converted with +"" into true, false or decimal
                        // digits, the forms the readers parse back.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLPOP"))
                            recordChildren.item(l).setTextContent(_bm.isSSLPOP()+"");

                          if (recordChildren.item(l).getNodeName().equals("SCH_ISDELETEMAIL"))
                            recordChildren.item(l).setTextContent(_bm.isMailDelete()+"");

                         if (recordChildren.item(l).getNodeName().equals("SCH_IMAPSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getIMAPSMTP());

                          if (recordChildren.item(l).getNodeName().equals("SCH_SERVERSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getServerSMTP());

                        if (recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getCompteSMTP());

                         if (recordChildren.item(l).getNodeName().equals("SCH_PASSWORDSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getPasswordSMTP());

                         if (recordChildren.item(l).getNodeName().equals("SCH_PORTSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getPortSMTP());

                         if (recordChildren.item(l).getNodeName().equals("SCH_ISSSLSMTP"))
                            recordChildren.item(l).setTextContent(_bm.isSSLSMTP()+"");

                         if (recordChildren.item(l).getNodeName().equals("SCH_ISTXT"))
                            recordChildren.item(l).setTextContent(_bm.isTXT()+"");

                         if (recordChildren.item(l).getNodeName().equals("SCH_ISHTML"))
                            recordChildren.item(l).setTextContent(_bm.isHTML()+"");

                         if (recordChildren.item(l).getNodeName().equals("SCH_ISADDATEND"))
                            recordChildren.item(l).setTextContent(_bm.isAddAtEnd()+"");

                         if (recordChildren.item(l).getNodeName().equals("SCH_ISDMTA"))
                             recordChildren.item(l).setTextContent(_bm.isDMTA()+"");

                          if (recordChildren.item(l).getNodeName().equals("SCH_IMAGESIZE"))
                             recordChildren.item(l).setTextContent(_bm.getImageSize()+"");

                       if (recordChildren.item(l).getNodeName().equals("SCH_NUMBEROFEXECUTION"))
                             recordChildren.item(l).setTextContent(_bm.getNumberOfExecution()+"");

                         if (recordChildren.item(l).getNodeName().equals("SCH_PATHFILE"))
                             recordChildren.item(l).setTextContent(_bm.getPathFile()+"");


                    }
                }
            }

            // The whole tree is written back to the same file, overwriting it even when it held no
            // RECORD. Write errors are handled inside transformXml.
            transformXml(doc,_XMLFILE);
        }
        catch(Exception e)
        {
            // Only parse and DOM errors arrive here, before anything has been written, so the file
            // is unchanged when this dialog appears.
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+_XMLFILE.getName()+"]" ,"IAExpert",JOptionPane.ERROR_MESSAGE);
            return;
        }
        finally
        {
             if (fis != null)
            {
                try{fis.close();}catch(Exception e){}
                fis = null;
            }
        }
    }

    /**
     * Update XML file
     * Search by ID
     * @param _bm BeanScheduler
     */
    public static void updateRecordByID(CL_BeanScheduler _bm)
    {
        FileInputStream fis = null;

        try {

            // Targets the shared XMLFILE, and the bean's ID selects which records change.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();

            for (int k = 0; k < messagesChildren.getLength(); k++) {

                if (messagesChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    // ok is reset for each record and switches on only when that record's SCH_ID
                    // equals the bean's ID. It is never switched off within the record.
                    boolean ok = false;
                    for (int l = 0; l < recordChildren.getLength(); l++) {

                        // Because ok is set at the SCH_ID element, tags before SCH_ID in a record
                        // are left alone and only those after it are updated. addRecord writes
                        // SCH_ID first, so records it created are updated in full. Every record
                        // with a matching ID is changed, not just the first. An ID that is not
                        // bare digits makes Integer.parseInt throw, and the update is abandoned
                        // with nothing written.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ID") && Integer.parseInt(recordChildren.item(l).getTextContent())==_bm.getID())
                            ok = true;

                        // The same ok guard on each tag below keeps writes to matching records. A
                        // null String value clears an element, as in updateRecordByFile.
                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_DATE"))
                            recordChildren.item(l).setTextContent(_bm.getDate());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_TITLE"))
                            recordChildren.item(l).setTextContent(_bm.getTitle());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_IA"))
                            recordChildren.item(l).setTextContent(_bm.getIA());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_STARTDATE"))
                            recordChildren.item(l).setTextContent(_bm.getStartDate());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_ENDDATE"))
                            recordChildren.item(l).setTextContent(_bm.getEndDate());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_STARTHOUR"))
                            recordChildren.item(l).setTextContent(_bm.getStartHour());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_ENDHOUR"))
                            recordChildren.item(l).setTextContent(_bm.getEndHour());

                           if (ok && recordChildren.item(l).getNodeName().equals("SCH_DATELASTEXECUTION"))
                            recordChildren.item(l).setTextContent(_bm.getDateLastExecution());

                              if (ok && recordChildren.item(l).getNodeName().equals("SCH_HOURLASTEXECUTION"))
                            recordChildren.item(l).setTextContent(_bm.getHourLastExecution());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_TYPE"))
                            recordChildren.item(l).setTextContent(_bm.getPeriodType());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_VALUE"))
                            recordChildren.item(l).setTextContent(_bm.getPeriodValue());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_SELECTEDDAYS"))
                            recordChildren.item(l).setTextContent(_bm.getSelectedDays());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_QUESTION"))
                            recordChildren.item(l).setTextContent(_bm.getQuestion());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_DATA"))
                            recordChildren.item(l).setTextContent(_bm.getData());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_LINES"))
                            recordChildren.item(l).setTextContent(_bm.getLines());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_DESCRIPTION"))
                            recordChildren.item(l).setTextContent(_bm.getDescription());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_EMAIL"))
                            recordChildren.item(l).setTextContent(_bm.getEmail());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_IMAPPOP"))
                            recordChildren.item(l).setTextContent(_bm.getIMAPPOP());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_SERVERPOP"))
                            recordChildren.item(l).setTextContent(_bm.getServerPOP());

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTPOP"))
                            recordChildren.item(l).setTextContent(_bm.getComptePOP());

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_PASSWORDPOP"))
                             recordChildren.item(l).setTextContent(_bm.getPasswordPOP());

                          if (ok && recordChildren.item(l).getNodeName().equals("SCH_PORTPOP"))
                             recordChildren.item(l).setTextContent(_bm.getPortPOP());

                          if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISSSLPOP"))
                            recordChildren.item(l).setTextContent(_bm.isSSLPOP()+"");

                          if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISDELETEMAIL"))
                            recordChildren.item(l).setTextContent(_bm.isMailDelete()+"");

                          if (ok && recordChildren.item(l).getNodeName().equals("SCH_IMAPSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getIMAPSMTP());

                          if (ok && recordChildren.item(l).getNodeName().equals("SCH_SERVERSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getServerSMTP());

                          if (ok && recordChildren.item(l).getNodeName().equals("SCH_ACCOUNTSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getCompteSMTP());

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_PASSWORDSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getPasswordSMTP());

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_PORTSMTP"))
                            recordChildren.item(l).setTextContent(_bm.getPortSMTP());

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISSSLSMTP"))
                            recordChildren.item(l).setTextContent(_bm.isSSLSMTP()+"");

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISTXT"))
                            recordChildren.item(l).setTextContent(_bm.isTXT()+"");

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISHTML"))
                             recordChildren.item(l).setTextContent(_bm.isHTML()+"");

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISADDATEND"))
                            recordChildren.item(l).setTextContent(_bm.isAddAtEnd()+"");

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_ISDMTA"))
                             recordChildren.item(l).setTextContent(_bm.isDMTA()+"");

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_IMAGESIZE"))
                            recordChildren.item(l).setTextContent(_bm.getImageSize()+"");

                        if (ok && recordChildren.item(l).getNodeName().equals("SCH_NUMBEROFEXECUTION"))
                            recordChildren.item(l).setTextContent(_bm.getNumberOfExecution()+"");

                         if (ok && recordChildren.item(l).getNodeName().equals("SCH_PATHFILE"))
                            recordChildren.item(l).setTextContent(_bm.getPathFile()+"");
                    }
                }
            }

            // The file is written back even when no record matched, in which case the unchanged
            // tree is simply serialised again.
            transformXml(doc);
        }
        catch(Exception e)
        {
             // Parse errors and unparsable IDs end up here before anything is written, leaving the
             // file as it was.
             CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
             return;
        }
        finally
        {
             if (fis != null)
            {
                try{fis.close();}catch(Exception e){}
                fis = null;
            }
        }
    }

     /**
     * Delete a record
     * Search by ID
     * @param _iID int
     */
    public static void deleteRecordByID(int _iID)
    {
        FileInputStream fis = null;

        try {

            // Targets the shared XMLFILE and, like the other changing methods, rewrites the whole
            // file from the edited tree.
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
            // getChildNodes returns a live NodeList. When a RECORD is removed below, every later
            // node moves down one index and getLength shrinks by one, while k carries on from its
            // current value.
            for (int k = 0; k < messagesChildren.getLength(); k++) {
               if (messagesChildren.item(k).getNodeName().equals("RECORD"))
               {
                   Node recordNode = messagesChildren.item(k);
                   NodeList recordChildren = recordNode.getChildNodes();
                   for (int l = 0; l < recordChildren.getLength(); l++) {
                        // The ID is matched as text against _iID+"", so 7 matches only an element
                        // whose whole content is 7. Neither 007 nor 7 with surrounding whitespace
                        // matches, and non-numeric IDs never throw here.
                        if (recordChildren.item(l).getNodeName().equals("SCH_ID") && recordChildren.item(l).getTextContent().equals(_iID +""))
                                messagesChildren.item(k).getParentNode().removeChild(messagesChildren.item(k));
                   }
               }
            }

            // The file is rewritten even when no ID matched, and an ID that was not found is not
            // reported.
            transformXml(doc);
        }
        catch(Exception e)
        {
             CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
             return;
        }
        finally
        {
             if (fis != null)
            {
                try{fis.close();}catch(Exception e){}
                fis = null;
            }
        }
    }

    /**
     * Write the document to the given file
     * @param _document Document
     * @param _XMLFILE File
     */
    public static void transformXml(Document _document,File _XMLFILE)
    {
        try {

           // Performs an identity transform: the DOM tree is serialised as it stands into the
           // file, which StreamResult creates or overwrites.
           Source source = new DOMSource(_document);
           Result resultat = new StreamResult(_XMLFILE);
           TransformerFactory fabrique = TransformerFactory.newInstance();
           Transformer transformer = fabrique.newTransformer();
           // INDENT set to yes adds line breaks and indentation. When the file is read again, that
           // whitespace becomes #text nodes, which the readers skip because they match children by
           // element name.
           transformer.setOutputProperty(OutputKeys.INDENT, "yes");
           // The output is declared and written as UTF-8, whatever encoding the file was read in.
           transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
           transformer.transform(source, resultat);

        }
        catch(Exception e)
        {
            // Failures are shown and swallowed. Callers have no return value or exception from
            // which to learn that the file was not written.
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+_XMLFILE.getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Write the document to the schedulers file
     * @param _document Document
     */
    public static void transformXml(Document _document)
    {
        try {

           // Same serialisation as the two-argument form, but into the shared XMLFILE as it stands
           // when called. addRecord, updateRecordByID and deleteRecordByID all write through this
           // overload.
           Source source = new DOMSource(_document);
           Result resultat = new StreamResult(new File(XMLFILE));
           TransformerFactory fabrique = TransformerFactory.newInstance();
           Transformer transformer = fabrique.newTransformer();
           transformer.setOutputProperty(OutputKeys.INDENT, "yes");
           transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
           transformer.transform(source, resultat);
        }
        catch(Exception e)
        {
            // The dialog shows the exception text and the file name, and nothing is thrown back to
            // the caller.
            CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+new File(XMLFILE).getName()+"]","IAExpert",JOptionPane.ERROR_MESSAGE);
        }
    }

}
