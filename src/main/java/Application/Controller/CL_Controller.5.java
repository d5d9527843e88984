package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Schedulers;
import Application.Model.CL_Translations;

import Bean.CL_BeanEmail;
import Bean.CL_BeanScheduler;

import Constants.CL_Constants;
import Util.CL_Choice;
import Util.CL_Dateformat;
import Util.CL_File;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

public class CL_Controller extends JFrame implements CL_Constants, ActionListener {

	private CL_Application m_theApp = null;
	private CL_Controller m_controller = null;
	
	
	public JEditorPane m_edpDescription = null;
	public JTextArea m_taaQuestion = null;
	public JTextArea m_taaData = null;
	public JLabel m_lblNumberOfCharactersInQuestion = null;
	public JLabel m_lblNumberOfCharactersInData = null;
	public JLabel m_lblNumberOfCharactersInDescription = null;
	public JTextField m_txtExportFile = null;
	/**
	 * Overwrite mode for exports: 0 asks per existing file, 1 overwrites every later file without
	 * asking, 2 makes every later export return at once.
	 */
	public int m_iByPass = 0;
	public ArrayList<CL_Choice> m_arlChoices = null;
	private JDialog m_dlg = null;
	
	

	
	
	private void saveDocument(String _sTitle, File outFile) {
	
		String sExt = CL_File.getExtension(outFile);
		// A name without an extension is saved as .txt. Other extensions besides .txt, .htm and
		// .xml write nothing.
		if (sExt == null) {
			outFile = new File(outFile.toString()+".txt");
		}
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
					
			if (outFile.getPath().toLowerCase().endsWith(".txt")) {
				outFile.createNewFile();
				fos = new FileOutputStream(outFile);
				osw = new OutputStreamWriter(fos, "UTF-8");					
				osw.write((m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength())).replace("file:///"+PATH_TEMP, ""));	
				
				// Image names allow only letters, digits, '-', '.' and '_', so a matched name
				// contains no path separator. Each one is copied from PATH_TEMP into the folder of
				// the saved file.
				Pattern p = Pattern.compile("\\[IMG\\][0-9a-zA-Z\\-\\._]+\\[/IMG\\]", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher((m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength())));
				while (m.find() == true) {	
					CL_File.copy(new File(PATH_TEMP+(m.group()).replace("[IMG]","").replace("[/IMG]","")), new File(new File(outFile.getPath()).getParent()+File.separator+(m.group()).replace("[IMG]","").replace("[/IMG]","")));						
				}
			}
			
			if (outFile.getPath().toLowerCase().endsWith(".htm")) {
				outFile.createNewFile();
				fos = new FileOutputStream(outFile);
				osw = new OutputStreamWriter(fos, "UTF-8");		
				osw.write((m_edpDescription.getText()).replace("file:///"+PATH_TEMP, ""));
				
				Pattern p = Pattern.compile("\\[IMG\\][0-9a-zA-Z\\-\\._]+\\[/IMG\\]", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(m_edpDescription.getText());
				while (m.find() == true) {	
					CL_File.copy(new File(PATH_TEMP+(m.group()).replace("[IMG]","").replace("[/IMG]","")), new File(new File(outFile.getPath()).getParent()+File.separator+(m.group()).replace("[IMG]","").replace("[/IMG]","")));						
				}
			}

			if (outFile.getPath().toLowerCase().endsWith(".xml")) {
				// The resource template is copied first so that updateRecordByFile has a file to
				// update with the current scheduler bean.
				CL_File.copy(this.getClass().getResourceAsStream("/XML/IAVISIO.XML"), outFile);
				CL_BeanScheduler be = m_controller.getScheduler();
				be.setDate(CL_Dateformat.getyyyy_MM_dd_HHmmss().format(new Date()));
				be.setTitle(_sTitle);
				// The temp path is swapped for a placeholder marker here, whereas the .txt and
				// .htm branches strip it entirely.
				be.setDescription((m_edpDescription.getText()).replace("file:///"+PATH_TEMP, "file:///[###MY_PATH_IAVISIO###]"));
				CL_Schedulers.updateRecordByFile(outFile, be);
				be = null;
	
				Pattern p = Pattern.compile("\\[IMG\\][0-9a-zA-Z\\-\\._]+\\[/IMG\\]", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(m_edpDescription.getText());
				while (m.find() == true) {	
					CL_File.copy(new File(PATH_TEMP+(m.group()).replace("[IMG]","").replace("[/IMG]","")), new File(new File(outFile.getPath()).getParent()+File.separator+(m.group()).replace("[IMG]","").replace("[/IMG]","")));						
				}
			}
		}
		catch(IOException | BadLocationException e) {
			JOptionPane.showMessageDialog(m_theApp.getController(), CL_Translations.translateByID(29, CL_Application.m_sLang), "IAExpert", JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally {
			// Closing the writer flushes its encoded buffer into the stream; the stream is then
			// closed on its own in case the writer was never created.
			if (osw != null)
				try {osw.close();} catch(Exception e) {}
			osw = null;
			if (fos != null)
				try {fos.close();} catch(Exception e) {}
			fos = null;
		}	
	}
	
	private void openDocument(File inFile) {
	
		CL_BeanScheduler bs = CL_Schedulers.getRecordByFile(inFile);
		if (bs != null) {	
			m_controller.setScheduler(bs);

			Pattern p = Pattern.compile("\\[IMG\\][0-9a-zA-Z\\-\\._]+\\[/IMG\\]", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(bs.getDescription());
			while (m.find() == true) {	
				// This is the reverse of the copy in saveDocument: images named in the description
				// move from the document's folder into PATH_TEMP.
				CL_File.copy(new File(new File(inFile.getPath()).getParent()+File.separator+(m.group()).replace("[IMG]","").replace("[/IMG]","")), new File(PATH_TEMP+(m.group()).replace("[IMG]","").replace("[/IMG]","")));
			}

			// The counters are refreshed only after the loaded scheduler has been applied; a null
			// record leaves the fields and counters unchanged.
			m_lblNumberOfCharactersInQuestion.setText("> "+calc(m_taaQuestion.getText()));
			m_lblNumberOfCharactersInData.setText("> "+calc(m_taaData.getText()));
			try {
				m_lblNumberOfCharactersInDescription.setText("> "+calc(m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength())));
			}
			catch(BadLocationException e) {}
		}	
		bs = null;
	}	
	
	private void exportDocument(int _i) {
		m_txtExportFile.setBackground(Color.WHITE);

		if (m_iByPass == 2)
			return;
		
		// Numbers below 10 are zero-padded, so 7 becomes "07" and 12 stays "12"; every "NN" in the
		// export path is replaced.
		String sFound = ""+_i;
		if (_i < 10)
			sFound = "0"+_i;			

		File f = new File(m_txtExportFile.getText().replace("NN", sFound));
			
		if (f.exists() == true && m_iByPass != 1) {

			CL_Choice choice = new CL_Choice(f.getPath());
			choice.displayPopup();
		
			// Choice 2 overwrites this file and all later ones, 3 skips only this file, and 4 sets
			// skip mode for all later calls.
			if (choice.getChoice() == 2) {
				m_iByPass = 1;
			} 
			if (choice.getChoice() == 3)
				return;
			if (choice.getChoice() == 4) {
				m_iByPass = 2;
			} 
		}
		
		// Any extension other than .txt or .htm writes nothing below, so an existing file of that
		// name is deleted and not recreated.
		if (f.exists() == true)
			f.delete();

		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
			if (f.getPath().toLowerCase().endsWith(".txt")) {
				f.createNewFile();
				fos = new FileOutputStream(f);
				osw = new OutputStreamWriter(fos, "UTF-8");					
				osw.write(m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength()));	
			}
			if (f.getPath().toLowerCase().endsWith(".htm")) {
				f.createNewFile();
				fos = new FileOutputStream(f);
				osw = new OutputStreamWriter(fos, "UTF-8");		
				osw.write(m_edpDescription.getText());
			}
		}
		catch(IOException | BadLocationException e) {
			m_txtExportFile.setBackground(Color.RED);
			JOptionPane.showMessageDialog(m_theApp.getController(), CL_Translations.translateByID(29, CL_Application.m_sLang), "IAExpert", JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally {
			if (osw != null)
				try {osw.close();} catch(Exception e) {}
			osw = null;
			if (fos != null)
				try {fos.close();} catch(Exception e) {}
			fos = null;
		}	
	}
	
	private void exportDocument(int _i, String _sContent) {
		m_txtExportFile.setBackground(Color.WHITE);

		if (m_iByPass == 2)
			return;
		
		String sFound = ""+_i;
		if (_i < 10)
			sFound = "0"+_i;			

		
		File f = new File(m_txtExportFile.getText().replace("NN",  sFound));
			
		if (f.exists() == true && m_iByPass != 1) {

			CL_Choice choice = new CL_Choice(f.getPath());
			
			// Each dialog is kept so that choosing 2 or 4 can hide every dialog still open.
			m_arlChoices.add(choice);
			choice.displayPopup();
		
			if (choice.getChoice() == 2) {
				m_iByPass = 1;
				for (int i = 0; i < m_arlChoices.size(); i++) {
					m_arlChoices.get(i).setVisible(false);
				}
			} 
			if (choice.getChoice() == 3) 
				return;
			if (choice.getChoice() == 4) {
				m_iByPass = 2;
				for (int i = 0; i < m_arlChoices.size(); i++) {
					m_arlChoices.get(i).setVisible(false);
				}
			} 
		}
		
		if (f.exists() == true)
			f.delete();		
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
			// Unlike the other overload, this writes whatever the extension is; an IOException is
			// only printed, with no dialog.
			f.createNewFile();
			fos = new FileOutputStream(f);
			osw = new OutputStreamWriter(fos, "UTF-8");		
			osw.write(_sContent);
		}
		catch(IOException e) {
			e.printStackTrace();
			return;
		}
		finally {
			if (osw != null)
				try {osw.close();} catch(Exception e) {}
			osw = null;
			if (fos != null)
				try {fos.close();} catch(Exception e) {}
			fos = null;
		}	
	}


	public  void aiApply() {
		(new CL_AIThread()).start();
	}

	class CL_AIThreadRunning extends Thread {
		@Override
		public void run() {
			m_dlg.setLocationRelativeTo(CL_Application.m_controller);
			m_dlg.setVisible(true);
		}


	}
	class CL_AIAskThread extends Thread {
		
		private int m_i = 0;
		private CL_BeanEmail m_be = null;
		private boolean m_isRunning = false;
		private boolean m_isMailDelete = false;

		String [] sTokens = new String []{
		    "[CREATE_DIRECTORY]", "[DELETE_DIRECTORY]", "[COPY_FILE]", "[MOVE_FILE]",
		    "[COPY_DIRECTORY]", "[DELETE_FILE]", "[DELETE_DIRECTORY]", "[RENAME_FILE]", "[RENAME_DIRECTORY]",
		    "[DELETE_THIS_EMAIL]", "[SEND_THIS_EMAIL]", "[FORWARD_THIS_EMAIL]"
		};	
		
		public CL_AIAskThread(CL_BeanEmail _be, int _i) {
			m_be = _be;			
			m_i = _i;
		}
		
		/**
		 * Returns the first token in array order that occurs anywhere in the input, not the one
		 * that appears earliest in the text; null input gives null.
		 */
		public String getNextTokenFound(final String input, String[] sTokens) {
		    if (input == null) return null;
		    for (int i = 0; i < sTokens.length; i++) {
		        if (input.contains(sTokens[i])) {
		            return sTokens[i];
		        }
		    }
		    return null;
		}
	}	
	
	/**
	 * Uses the first start tag and the first end tag. Missing tags or an end before the start give
	 * "". For example, "[A] x [/A]" yields "x".
	 */
	private String extractTag(String _sTag, String input) {
	    String startTag = "[" + _sTag + "]";
	    String endTag = "[/" + _sTag + "]";
	    
	    int start = input.indexOf(startTag);
	    int end = input.indexOf(endTag);

	    if (start == -1 || end == -1 || end < start) {
	        return "";
	    }

	    start += startTag.length();
	    return input.substring(start, end).trim();
	}
	
	/**
	 * Returns the whole first line containing the prefix anywhere, not only at its start, or ""
	 * when none matches.
	 */
	public String extractLine(String _prefix, String input) {
	    try {
	        try (BufferedReader reader = new BufferedReader(new StringReader(input))) {
	            String line;
	            while ((line = reader.readLine()) != null) {	             
	                if (line.contains(_prefix)) {
	                    return line;
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return "";
	    } catch (Throwable e) {
	        throw rethrow$(e);
	    }
	}
	
}
