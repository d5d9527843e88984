package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Questions;
import Application.Model.CL_Translations;

import Bean.CL_BeanEmail;
import Bean.CL_BeanQuestion;

import Constants.CL_Constants;

import IA.CL_AI;
import IA.CL_AIOptionsDialog;

import Util.CL_AWT;
import Util.CL_OptionPane;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;

public class CL_Controller extends JFrame implements CL_Constants, ActionListener {
	private CL_AIOptionsDialog 		m_dlgAIOptions			= null								;
	public JEditorPane 				m_edpDescription		= null								;
	public JRadioButton 			m_radHTML				= null								;
	public JRadioButton 			m_radTXT				= null								;
	public JTextArea 				m_taaQuestion			= null								;
	public JTextArea				m_taaData				= null								;
	public JTextArea				m_taaLines				= null								;
	public int						m_iLine					= 0									;
	private JComboBox<String> 		m_cboQuestions			= null								;
	
	/**
	 * Expands the template from m_taaQuestion in a fixed order: lines, documents, description,
	 * times, dates, email. It then sends the result with a plain-text or HTML format suffix and
	 * returns the reply.
	 */
	private String AI(CL_BeanEmail _be, String _sAI) {
		CL_AI		ai	= new CL_AI();
		try {
			String sQuestion = m_taaQuestion.getText();
			sQuestion = sQuestion.replace("%QUESTION%", m_taaQuestion.getText());
			sQuestion = sQuestion.replace("%DATA%", m_taaData.getText());
			sQuestion = sQuestion.replace("%LINES%", m_taaLines.getText());
			sQuestion = sQuestion.replace("[URL]", "").replace("[/URL]", "");
			sQuestion = sQuestion.replace("[PATH]", "").replace("[/PATH]", "");	
			if (sQuestion.contains("%LINE[")) {
				Pattern pattern = Pattern.compile("%LINE\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				
				while (matcher.find()) {
					String sMatch = matcher.group();
					sMatch = sMatch.replace("%LINE[", "").replace("]%", "");
					// N takes the line at m_iLine. Because m_iLine is a field, later calls carry
					// on from the following line. Every %LINE[N]% in one question gets the same
					// text, since replace swaps all copies at once, yet m_iLine still advances
					// once per tag.
					if ((sMatch.equals("N"))) {
						// A bad line offset ends the whole request without a response
						if (m_iLine <= (m_taaLines.getLineCount())) {
							int posLineCursor = m_taaLines.getLineStartOffset(m_iLine);
							int posEnd = m_taaLines.getLineEndOffset(m_iLine);
							sQuestion = sQuestion.replace("%LINE[N]%", m_taaLines.getText().substring(posLineCursor, posEnd).trim().replace("\n", ""));
							m_iLine++;
						}
					} else {
						try {
							// Numeric tags are zero-based. With three lines, %LINE[2]% takes the
							// last one and %LINE[3]% stays as written. A non-numeric value throws
							// NumberFormatException, and the outer catch turns that into
							// NO_RESPONSE_IA.
							if ((Integer.parseInt(sMatch) + 1) <= (m_taaLines.getLineCount())) {
								int posLineCursor = m_taaLines.getLineStartOffset(Integer.parseInt(sMatch));
								int posEnd = m_taaLines.getLineEndOffset(Integer.parseInt(sMatch));
								sQuestion = sQuestion.replace("%LINE[" + sMatch + "]%", m_taaLines.getText().substring(posLineCursor, posEnd).trim().replace("\n", ""));
							}
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
				}
			}				
			// Markers are stripped again because the line text just inserted may carry them. After
			// this pass the path between the document tags is bare.
			sQuestion = sQuestion.replace("[URL]", "").replace("[/URL]", "");
			sQuestion = sQuestion.replace("[PATH]", "").replace("[/PATH]", "");	
			if (sQuestion.contains("[OPEN_THIS_DOCUMENT_AS_TEXT]")) {
				String sLine = sQuestion;
				while (sLine.contains("[OPEN_THIS_DOCUMENT_AS_TEXT]")) {
				
					String sFile = extractTag("OPEN_THIS_DOCUMENT_AS_TEXT", sLine);
					File f = new File(sFile);
					// A missing, hidden or non-regular file leaves its tag in the question
					// unchanged. A parse failure replaces the tag with an empty string.
					if ((f.exists()) && (f.isFile()) && (!f.isHidden())) {
						Tika 	t = new Tika();
						
						InputStream fis = null;
						String sDocument = "";
						
						try {
							fis = new FileInputStream(f);
							try {
								sDocument = t.parseToString(fis);
							} catch (TikaException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							if (fis != null) {
	  			        		try {
	  			        			fis.close();
	    					} catch (Exception e1) {
	    					}
	    				}
				            JOptionPane.showMessageDialog(this, e.getMessage(), CL_Translations.translateByID(35, CL_Application.m_sLang), JOptionPane.ERROR_MESSAGE);
						} finally {
							if (fis != null) {
	  			        		try {
	  			        			fis.close();
	    					} catch (Exception e) {
	    					}
	    				}
						}
						t = null;
						sQuestion = sQuestion.replace("[OPEN_THIS_DOCUMENT_AS_TEXT]" + sFile + "[/OPEN_THIS_DOCUMENT_AS_TEXT]", sDocument);
					}
					// Continue after the closing tag of the document just handled
					sLine = sLine.substring(sLine.indexOf("[/OPEN_THIS_DOCUMENT_AS_TEXT]") + "[/OPEN_THIS_DOCUMENT_AS_TEXT]".length());
				}
			}
			// This pass clears markers brought in by the extracted document text.
			sQuestion = sQuestion.replace("[URL]", "").replace("[/URL]", "");
			sQuestion = sQuestion.replace("[PATH]", "").replace("[/PATH]", "");
			// The plain-text variant reads the document model and has no markup. The HTML variant
			// returns the pane's full markup when it holds HTML.
			sQuestion = sQuestion.replace("%TEXT_DESCRIPTION%", m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength()));
			sQuestion = sQuestion.replace("%HTML_DESCRIPTION%", m_edpDescription.getText());
		
			if (sQuestion.contains("%HH[")) {
				
				String[] sDate;
				// Values are offsets from the current time, so %HH[1]:MM[30]:SS[0]% at 10:00:00
				// gives 11:30:00. Only the clock is printed, so a move past midnight loses the day
				// change. Empty brackets or non-integers throw, and the call returns
				// NO_RESPONSE_IA.
				Pattern pattern = Pattern.compile("%HH\\[[^]]*\\]:MM\\[[^]]*\\]:SS\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				
				while (matcher.find()) {
					String sMatch = matcher.group();
					sDate = sMatch.split(":");
					int iHH = Integer.parseInt(sDate[0].replace("%HH[", "").replace("]", ""));
					int iMM = Integer.parseInt(sDate[1].replace("MM[", "").replace("]", ""));
					int iSS = Integer.parseInt(sDate[2].replace("SS[", "").replace("]%", ""));
										
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.HOUR, iHH);
					cal.add(Calendar.MINUTE, iMM);
					cal.add(Calendar.SECOND, iSS);
					String strDate = new SimpleDateFormat("HH:mm:ss").format(cal.getTime());
					sQuestion = sQuestion.replace(matcher.group(), strDate);
				}
				// This two-part pattern needs "]%" right after MM, so it never matches a tag that
				// has seconds.
				pattern = Pattern.compile("%HH\\[[^]]*\\]:MM\\[[^]]*\\]%");
				matcher = pattern.matcher(sQuestion);
				while (matcher.find()) {
					String sMatch = matcher.group();
					sDate = sMatch.split(":");
					int iHH = Integer.parseInt(sDate[0].replace("%HH[", "").replace("]", ""));
					int iMM = Integer.parseInt(sDate[1].replace("MM[", "").replace("]%", ""));
					
										
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.HOUR, iHH);
					cal.add(Calendar.MINUTE, iMM);
					String strDate = new SimpleDateFormat("HH:mm").format(cal.getTime());
					sQuestion = sQuestion.replace(matcher.group(), strDate);
				}
			}
			
			if (sQuestion.contains("%YYYY[")) {
				
				String[] sDate;
				Pattern pattern = Pattern.compile("%YYYY\\[[^]]*\\]-MM\\[[^]]*\\]-DD\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				
				while (matcher.find()) {
					String sMatch = matcher.group();
					// A minus sign is also a split point here. Negative offsets in this form make
					// parseInt fail, and the call returns NO_RESPONSE_IA. The slash forms accept
					// them.
					sDate = sMatch.split("-");
					int iYYYY = Integer.parseInt(sDate[0].replace("%YYYY[", "").replace("]", ""));
					int iMM = Integer.parseInt(sDate[1].replace("MM[", "").replace("]", ""));
					int iDD = Integer.parseInt(sDate[2].replace("DD[", "").replace("]%", ""));
					
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.YEAR, iYYYY);
					cal.add(Calendar.MONTH, iMM);
					cal.add(Calendar.DAY_OF_YEAR, iDD);
					
					String strDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
					sQuestion = sQuestion.replace(matcher.group(), strDate);
				}
			}
			
			if (sQuestion.contains("%MM[")) {
				String[] sDate;
				Pattern pattern = Pattern.compile("%MM\\[[^]]*\\]/DD\\[[^]]*\\]/YYYY\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				while (matcher.find()) {
					String sMatch = matcher.group();
					sDate = sMatch.split("/");
					int iMM = Integer.parseInt(sDate[0].replace("%MM[", "").replace("]", ""));
					int iDD = Integer.parseInt(sDate[1].replace("DD[", "").replace("]", ""));
					int iYYYY = Integer.parseInt(sDate[2].replace("YYYY[", "").replace("]%", ""));
					
					// The order of adds differs per format and changes results near month ends.
					// Start on the 30th of a 31-day month that is followed by a 28-day month.
					// Adding one month then one day gives the 1st of the month after. The DD/MM
					// form adds the day first and gives the 28th.
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MONTH, iMM);
					cal.add(Calendar.DAY_OF_YEAR, iDD);
					cal.add(Calendar.YEAR, iYYYY);
					
					String strDate = new SimpleDateFormat("MM/dd/yyyy").format(cal.getTime());
					sQuestion = sQuestion.replace(matcher.group(), strDate);
				}
			}
			if (sQuestion.contains("%DD[")) {
				String[] sDate;
				Pattern pattern = Pattern.compile("%DD\\[[^]]*\\]/MM\\[[^]]*\\]/YYYY\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				while (matcher.find()) {
					String sMatch = matcher.group();
					sDate = sMatch.split("/");
					int iDD = Integer.parseInt(sDate[0].replace("%DD[", "").replace("]", ""));
					int iMM = Integer.parseInt(sDate[1].replace("MM[", "").replace("]", ""));	
					int iYYYY = Integer.parseInt(sDate[2].replace("YYYY[", "").replace("]%", ""));
					
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_YEAR, iDD);
					cal.add(Calendar.MONTH, iMM);
					cal.add(Calendar.YEAR, iYYYY);
					
					String strDate = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());
					sQuestion = sQuestion.replace(matcher.group(), strDate);
				}
			}
			// Email placeholders are filled only when a message is given. Without one, they reach
			// the service as written.
			if (_be == null) {
				if (m_radTXT.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREf(), sQuestion + " (FORMAT PLAIN TEXT)");
				} 
				if (m_radHTML.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREf(), sQuestion + " (FORMAT HTML)");
				}
			} else {
				String sEmail = "";
				sEmail += "Sender : " + _be.getEmail() + "\n";
				sEmail += "Date : " + _be.getDate() + "\n";
				sEmail += "Subject : " + _be.getSubject() + "\n";
				sEmail += "Body : " + _be.getBody() + "\n";
				sEmail += "Length : " + _be.getLength();
				if (m_radTXT.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREf(), sQuestion.replace("%EMAIL%", sEmail).replace("%TITLE_OF_EMAIL%", _be.getSubject()).replace("%BODY_OF_EMAIL%", _be.getBody()).replace("%BODYTEXT_OF_EMAIL%", _be.getBodyTXT()) + " (FORMAT PLAIN TEXT)");
				} 
				if (m_radHTML.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREf(), sQuestion.replace("%EMAIL%", sEmail).replace("%TITLE_OF_EMAIL%", _be.getSubject()).replace("%BODY_OF_EMAIL%", _be.getBody()).replace("%BODYTEXT_OF_EMAIL%", _be.getBodyTXT()) + " (FORMAT HTML)");
				}
			}
			// An empty reply and any exception while building the prompt both end in the
			// NO_RESPONSE_IA sentinel, which is the only failure signal.
			if (!ai.getResponseText().equals("")) {
				m_dlgAIOptions.setCount(ai.getCount() + " (" + ai.getDaysLeft() + "/365)");
				return ai.getResponseText();
			} else {
				ai = null;
			}
		} catch (Exception e) {
		}
		return "NO_RESPONSE_IA";
	}	
	
	/**
	 * Counts characters without line breaks, so "ab\r\ncd" gives 4.
	 */
	private int calc(String _sText) {
		return _sText.replace("\n", "").replace("\r", "").length();
	}
	
	/**
	 * Inserts <br/> after every _iInterval characters, never at the end: "abcdef" with 3 gives
	 * "abc<br/>def". Every raw character counts, markup included. _iInterval must be non-zero or
	 * the modulo throws ArithmeticException.
	 */
	private String HTML(String _sText, int _iInterval) {
		StringBuilder result = new StringBuilder();
        int length = _sText.length();
        
        for (int i = 0; i < length; i++) {
            result.append(_sText.charAt(i)); // Agregar un carácter del texto original.
            
            // Si ya se han agregado `_iInterval` caracteres, agregar un <br/> al resultado.
            if ((i + 1) % _iInterval == 0 && i != length - 1) {
                result.append("<br/>");
            }
        }
        
        return result.toString();
	}
	
	/**
	 * Serializes through the pane's editor kit, so the result is in that kit's format. If writing
	 * fails, whatever was written so far is returned, possibly nothing.
	 */
	public char[] getSource() {
    	CharArrayWriter writer = new CharArrayWriter();
    	try {
			m_edpDescription.getEditorKit().write(writer, m_edpDescription.getDocument(), 0, m_edpDescription.getDocument().getLength());
		} catch (Exception ignoredForNow) {
			ignoredForNow.printStackTrace();
		}
		return writer.toCharArray();
    }
	    
    /**
     * Stretches to exactly width×height without keeping the aspect ratio. Read and write errors
     * are only printed.
     */
    public static void resizeImage(String sInput, String sOutput, int width, int height, String format) {
		InputStream  fis=null;
		BufferedImage originalImage = null;
        try {
        	fis = new FileInputStream(sInput);
            originalImage = ImageIO.read(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (fis != null) {
        		try {
        			fis.close();
				} catch (Exception e) {
				}
        		fis = null;
        	}
        }

        // Crear un nuevo BufferedImage con el tamaño y tipo de imagen deseados.
        BufferedImage resizedImage = null;
        
        // PNG keeps an alpha channel. Other formats get plain RGB, since writers such as JPEG's
        // cannot store alpha.
        if (format.toLowerCase().equals("png")) 	resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        else 										resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        // Dibujar la imagen original en el BufferedImage redimensionado.
        Graphics2D g = resizedImage.createGraphics();
        g.drawImage(originalImage, 0, 0, width, height, null);
        g.dispose();

        // Guardar la imagen redimensionada en un archivo.
        OutputStream  fos=null;
        try {
            fos = new FileOutputStream(sOutput);
            ImageIO.write(resizedImage, format, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (fos != null) {
        		try {
        			fos.close();
				} catch (Exception e) {
				}
        		fos = null;
        	}
        }
    }
    
    /**
     * Prints the pane as a single page, shrunk or enlarged to fit. Cancelling the dialog prints
     * nothing.
     */
    private static void printScaled(JEditorPane editorPane) {
    	final PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName("Print - IAExpert");

        job.setPrintable((graphics, pageFormat, pageIndex) -> {

        	// Every page after the first is refused, so the job always has exactly one page.
        	if (pageIndex > 0)
            {
                return Printable.NO_SUCH_PAGE;
            }

            final Graphics2D g2d = (Graphics2D) graphics;
            
            // Translating before scaling keeps the offset in page units, so the pane starts at the
            // printable corner.
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            final Dimension componentSize = editorPane.getPreferredSize();

            // Scale the pane so that it fits on a single page
            double scaleX = pageFormat.getImageableWidth()/componentSize.width;
            double scaleY = pageFormat.getImageableHeight()/componentSize.height;
            // The smaller factor keeps the aspect ratio. A 936×400 pane on a 468×648 area gives
            // 0.5 and 1.62, so 0.5 is used.
            final double scale = Math.min(scaleX, scaleY);
            
            g2d.scale(scale, scale);
            editorPane.printAll(g2d);
            return Printable.PAGE_EXISTS;
        });

        final boolean doPrint = job.printDialog();

        if (doPrint)
        {
            try
            {
                job.print();
            }
            catch (final PrinterException e1)
            {
                e1.printStackTrace();
                CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(28, CL_Application.m_sLang)), "IAExpert", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Lists question IDs, not their text. Clearing first keeps a refresh from duplicating entries.
     */
    private void refreshQuestions() {
    	m_cboQuestions.removeAllItems();
    	ArrayList<CL_BeanQuestion> arlQuestions = CL_Questions.selectAllRecords();
    	for (int i=0; i<arlQuestions.size();i++) {
    		m_cboQuestions.addItem(arlQuestions.get(i).getID() + "");
    	}
    }
}
