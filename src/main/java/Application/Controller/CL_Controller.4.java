package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Help.CL_AboutDialog;
import IA.CL_AIOptionsDialog;

import Options.CL_StyleLangDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Dateformat;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class CL_Controller extends JFrame implements CL_Constants, ActionListener {
	private CL_Application m_theApp = null;
	private CL_Controller m_controller = null;

	/** toolbar */
	private JToolBar m_toolbar = new JToolBar();
	
	private FileAction m_actOpenDocument = null;
	private FileAction m_actSaveDocument = null;
	private FileAction m_actSaveAsDocument = null;
	private FileAction m_actPrintDocument = null;
	private FileAction m_actPrintHTML = null;
	private FileAction m_actPrintScaledDocument = null;
	private FileAction m_actIAAsk = null;
	private FileAction m_actIAOptions = null;
	private FileAction m_actIAVisioOneClick = null;
	private FileAction m_actInitIA = null;
	private FileAction m_actIAVisio = null;
	private FileAction m_actAbout = null;
	private FileAction m_actLang = null;
	private FileAction m_actBuy1 = null;
	private FileAction m_actBuy2 = null;
	private FileAction m_actHelp = null;
	private FileAction m_actLastVersion = null;
	private FileAction m_actQuit = null;

	private String 			m_sTitle = "";
	private JTextField m_txtEmail = null;
	private File			m_fSaveDocument = null;
	private CL_AboutDialog	m_dlgAbout = null;
	private CL_StyleLangDialog	m_dlgLang = null;
	private CL_AIOptionsDialog	m_dlgAIOptions = null;
	
	/** we display it to the screen onto a JEditorPane */
	public JEditorPane m_edpDescription = null;
	/** we display it to the screen onto a JTextArea */
	public JTextArea m_taaDescription = null;
	public JButton m_btnTestQuestion = null;
	public JButton m_btnTestData = null;
	public JButton m_btnTestLines = null;
	public JCheckBox m_chkAddAtEnd = null;
	public JCheckBox m_chkExportFile = null;
	public JCheckBox m_chkDMTA = null;
	/** file which is opened */
	public String m_sOpenFile = null;
	/** file which is saved */
	public String m_sSaveFile = null;
	/** size of the images */
	public JSpinner m_spinSize = null;
	private JComboBox<String> 	m_cboColors = null;
	private JComboBox<String> 	m_cboFontNames = null;
	private JComboBox<String> 	m_cboFontSizes = null;
	
	/**
	 * Every value is stored as a string. FONT_COLOR holds the combo index, not the colour name, so
	 * reordering m_cboColors changes what a saved index means. Both font combos need a selection,
	 * or toString() throws.
	 */
	private void saveParameters() {
		CL_Parameters.set("ISTESTQUESTION", "" + m_btnTestQuestion.isSelected());
		CL_Parameters.set("ISTESTDATA", "" + m_btnTestData.isSelected());
		CL_Parameters.set("ISTESTLINES", "" + m_btnTestLines.isSelected());
		CL_Parameters.set("ISEXPORTFILE", "" + m_chkExportFile.isSelected());
		CL_Parameters.set("ISEXPORTDIRECT", "" + m_chkDMTA.isSelected());
		CL_Parameters.set("ISADDATEND", "" + m_chkAddAtEnd.isSelected());
		// Reads the spinner editor's text rather than getValue(), so whatever text is typed in the
		// editor is what gets stored.
		CL_Parameters.set("IMAGES_SIZE", ((JSpinner.NumberEditor) m_spinSize.getEditor()).getTextField().getText());
		CL_Parameters.set("FONT_NAME", m_cboFontNames.getSelectedItem().toString());
		CL_Parameters.set("FONT_SIZE", m_cboFontSizes.getSelectedItem().toString());
		CL_Parameters.set("FONT_COLOR", m_cboColors.getSelectedIndex() + "");
		CL_Parameters.set("APPX", CL_Application.m_controller.getX() + "");
		CL_Parameters.set("APPY", CL_Application.m_controller.getY() + "");
		// The cast truncates the bounds, so a width of 800.7 is saved as 800.
		CL_Parameters.set("APPWIDTH", (int)CL_Application.m_controller.getBounds().getWidth() + "");
		CL_Parameters.set("APPHEIGHT", (int)CL_Application.m_controller.getBounds().getHeight() + "");
		CL_Parameters.set("FROM", m_txtEmail.getText());
	}

	/**
	 * The text is cleared so the button shows only the action's icon. The tooltip still comes from
	 * the action's SHORT_DESCRIPTION.
	 */
	private JButton addToolBarButton(Action _action) {
		final JButton button = m_toolbar.add(_action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setText(null);
		button.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		return button;
	}

	/**
	 * One action class serves every menu and toolbar entry. actionPerformed dispatches on the
	 * display name, so two actions with the same name always run the first matching branch.
	 */
	public class FileAction extends AbstractAction {
		private static final long serialVersionUID = -5401948103402060774L;
		private String m_strName = null;

		FileAction(String _strName, String _strTooltip) {
			super(_strName);
			m_strName = _strName;
			if (_strTooltip != null)
			     putValue(SHORT_DESCRIPTION, _strTooltip);
		}
		/**
		 * The keystroke and the tooltip are each optional. A null value leaves that property
		 * unset.
		 */
		FileAction(String _strName, KeyStroke _keyStroke, String _strTooltip) {
		    this(_strName, _strTooltip);
			if (_keyStroke != null)
			     putValue(ACCELERATOR_KEY, _keyStroke);
			if (_strTooltip != null)
			     putValue(SHORT_DESCRIPTION, _strTooltip);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each test calls getValue on an action field, so every action tested before the
			// matching one must already be built, or a NullPointerException stops the dispatch.
			if (m_strName.equals(m_actBuy1.getValue(Action.NAME))) {
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) { 
				    try {
						Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware/product.aspx?LANGUAGE=" + CL_Application.m_sLang));
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
				    }
				}
			} else
			if (m_strName.equals(m_actBuy2.getValue(Action.NAME))) {
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) { 
				    try {
						Desktop.getDesktop().browse(new URI("https://www.vendor.example/translation/translation.aspx?LANGUAGE=" + CL_Application.m_sLang));
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
				    }
				}
			} else
			if (m_strName.equals(m_actPrintDocument.getValue(Action.NAME))) {
			    // Printing an empty pane is skipped without any message.
			    if (!m_edpDescription.getText().equals("")) {
			    	try {
			    	 m_edpDescription.print();
					} catch (PrinterException e1) {
						e1.printStackTrace();
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(28, CL_Application.m_sLang)), "IAExpert", JOptionPane.ERROR_MESSAGE);
					}
			     }
			} else
			if (m_strName.equals(m_actPrintScaledDocument.getValue(Action.NAME))) {
			    if (!m_edpDescription.getText().equals(""))
			    	  printScaled(m_edpDescription);
			} else
			if (m_strName.equals(m_actPrintHTML.getValue(Action.NAME))) {
			    if (!m_taaDescription.getText().equals("")) {
			    	try {
			    		m_taaDescription.print();
					} catch (PrinterException e1) {
						e1.printStackTrace();
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(28, CL_Application.m_sLang)), "IAExpert", JOptionPane.ERROR_MESSAGE);
					}
			     }
			} else
			if (m_strName.equals(m_actIAAsk.getValue(Action.NAME))) {
				// When getESREf() is empty, the options dialog is shown first. controls() is still
				// checked afterwards, and it alone decides whether aiApply() runs.
				if (m_dlgAIOptions.getESREf().equals("")) {
					m_dlgAIOptions.setLocationRelativeTo(m_theApp.getController());
					m_dlgAIOptions.setVisible(true);
				}
				if (controls())
					aiApply();
			} else
			if (m_strName.equals(m_actInitIA.getValue(Action.NAME))) {
    		    // Clearing PATH_IAVISIO makes the next IAVisio action ask for the jar again.
    		    if (CL_OptionPane.showConfirmDialog((JFrame) null, (Object) CL_Translations.translateByID(286, CL_Application.m_sLang), "IAExpert", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					CL_Parameters.set("PATH_IAVISIO", "");
    		    }
			} else
			if (m_strName.equals(m_actIAVisioOneClick.getValue(Action.NAME))) {
        	    // A null or empty title cancels the one-click save. The target is <jar directory's
        	    // parent>/XMLIAVISIO/IA plus the current time from getyyyyMMddHHmmss() plus
        	    // ".XML".
        	    String sTitle = CL_OptionPane.showInputDialog(m_controller, "IAVisio One-Click", "", "", 100);
        	    if (sTitle != null && !sTitle.equals(""))
					  saveDocument(sTitle, new File(new File(new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath()).getParent() + "/XMLIAVISIO/IA" + CL_Dateformat.getyyyyMMddHHmmss().format(new Date()) + ".XML"));
			} else
			if (m_strName.equals(m_actIAVisio.getValue(Action.NAME))) {
				if (!CL_Parameters.get("PATH_IAVISIO").equals("")) {
				    try {
					  // Starts a separate JVM on the stored jar and passes the jar's directory as
					  // its argument. start() does not wait, so only a failure to launch reaches
					  // the catch and message 287.
					  ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath(), new File(new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath()).getParent());
					  processBuilder.start();
					  processBuilder = null;
				    } catch (Exception e1) {
						CL_OptionPane.showMessageDialog((JFrame) null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(287, CL_Application.m_sLang) + " (" + new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath() + ")"), "IAExpert", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JFileChooser fileChooser = new JFileChooser();
					File fFileFromChooser = CL_OptionOpenPane.showOpenDialogFile((JFrame) null, fileChooser, CL_Translations.translateByID(288, CL_Application.m_sLang) + " [IAVisio.jar]" , CL_Translations.translateByID(75, CL_Application.m_sLang), (File) null );
					if (fFileFromChooser!=null) {
						if (fFileFromChooser.exists()) {
							// The name check ignores case. The path is stored before the launch,
							// so it is kept even when the launch fails, and later calls take the
							// branch above.
							if (fFileFromChooser.getName().toLowerCase().equals("iavisio.jar")) {
					            CL_Parameters.set("PATH_IAVISIO", fFileFromChooser.getPath());
					            try {
								  ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", CL_Parameters.get("PATH_IAVISIO"), new File(CL_Parameters.get("PATH_IAVISIO")).getParent());
								  processBuilder.start();
								  processBuilder = null;
					            } catch (Exception e1) {
									CL_OptionPane.showMessageDialog((JFrame) null, (Object) CL_AWT.createLabel(CL_Translations.translateByID(287, CL_Application.m_sLang) + " (" + CL_Parameters.get("PATH_IAVISIO") + ")"), "IAExpert", JOptionPane.ERROR_MESSAGE);
								}
				            }
				        }
				    }
				}
			} else
			if (m_strName.equals(m_actIAOptions.getValue(Action.NAME))) {
    				m_dlgAIOptions.setLocationRelativeTo(m_theApp.getController());
    				m_dlgAIOptions.setVisible(true);
			} else
			if (m_strName.equals(m_actQuit.getValue(Action.NAME))) {
				// Parameters must be written before System.exit, because nothing after exit runs.
				saveParameters();
				System.exit(0);
			} else
			if (m_strName.equals(m_actLastVersion.getValue(Action.NAME))) {
				new CL_AutomaticUpgradeThread(false);
			} else
			if (m_strName.equals(m_actSaveDocument.getValue(Action.NAME))) {
				// This branch asks for a file but does not assign m_fSaveDocument. Only Save As
				// fixes the target that later plain saves reuse.
				if (m_fSaveDocument==null) {
					ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
					alFilters.add(new CL_Filter("xml", "XML - Document XML"));
					alFilters.add(new CL_Filter("txt", "TXT - Document Text"));
					alFilters.add(new CL_Filter("htm", "HTM - Document HTML"));
					File file = CL_OptionSavePane.showSaveDialogFileWithFilters(m_theApp.getController(), new JFileChooser(), alFilters, CL_Translations.translateByID(36, CL_Application.m_sLang), CL_Translations.translateByID(38, CL_Application.m_sLang), new File(m_sSaveFile));
					if (file!=null) {
						// The chosen path is remembered before the overwrite question, so it stays
						// as the dialog default even when the user answers No.
						m_sSaveFile = file.getPath();
						CL_Parameters.set("SAVE_FILE", file.getPath());
	  					if (file.exists()) {
					    	int x = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(file.getName() + " " + CL_Translations.translateByID(39, CL_Application.m_sLang)), CL_Translations.translateByID(40, CL_Application.m_sLang), 0);
					    	// Option type 0 is YES_NO_OPTION and 1 is NO_OPTION. Closing the
					    	// dialog returns neither, so the save goes ahead.
					    	if (x==1)
					    		return; // No
					    }
	  					// Only XML files ask for a title. A cancelled or empty title drops the
	  					// save with no message. Other formats are saved with an empty title.
	  					if (file.getPath().toLowerCase().endsWith(".xml")) {
	  		        	    String sTitle = CL_OptionPane.showInputDialog(m_controller, "IAExpert", "", "", 100);
	  		        	    if (sTitle != null && !sTitle.equals("")) {
	  	  		        	    m_sTitle = sTitle;
	  		          		    saveDocument(sTitle, file);
	  		        	    }
	  					} else 
	  		          		saveDocument("", file);
	  				}
				} else
					saveDocument(m_sTitle, m_fSaveDocument);
			} else
			if (m_strName.equals(m_actSaveAsDocument.getValue(Action.NAME))) {
				ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
				alFilters.add(new CL_Filter("xml", "XML - Document XML"));
				alFilters.add(new CL_Filter("txt", "TXT - Document Text"));
				alFilters.add(new CL_Filter("htm", "HTM - Document HTML"));
				File file = CL_OptionSavePane.showSaveDialogFileWithFilters(m_theApp.getController(), new JFileChooser(), alFilters, CL_Translations.translateByID(36, CL_Application.m_sLang), CL_Translations.translateByID(38, CL_Application.m_sLang), new File(m_sSaveFile));
				if (file!=null) {
					m_sSaveFile = file.getPath();
					CL_Parameters.set("SAVE_FILE", file.getPath());
  					if (file.exists()) {
				    	int x = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(file.getName() + " " + CL_Translations.translateByID(39, CL_Application.m_sLang)), CL_Translations.translateByID(40, CL_Application.m_sLang), 0);
				    	if (x==1)
				    		return; // No
				    }
  					// Set after the overwrite check, so answering No keeps the previous save
  					// target.
  					m_fSaveDocument = file;
  					if (file.getPath().toLowerCase().endsWith(".xml")) {
  		        	    String sTitle = CL_OptionPane.showInputDialog(m_controller, "IAExpert", "", "", 100);
  		        	    if (sTitle != null && !sTitle.equals("")) {
	  		        	    m_sTitle = sTitle;
  		          		    saveDocument(sTitle, m_fSaveDocument);
  		        	    }
  					} else 
  		          		saveDocument("", m_fSaveDocument);
  				}
			} else
			if (m_strName.equals(m_actOpenDocument.getValue(Action.NAME))) {
				ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
				alFilters.add(new CL_Filter("xml", "XML - Document XML"));
				File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_theApp.getController(), new JFileChooser(), alFilters, CL_Translations.translateByID(33, CL_Application.m_sLang), CL_Translations.translateByID(53, CL_Application.m_sLang), new File(m_sOpenFile));
				if (file!=null) {
					m_sOpenFile = file.getPath();
					CL_Parameters.set("OPEN_FILE", file.getPath());
                    setTitle("IAExpert : " + file.getPath());
                    // Opening a document clears the save target, so the next Save asks for a file
                    // instead of overwriting the previously saved one.
                    m_fSaveDocument = null;
		        	openDocument(file);
				}
			} else
			if (m_strName.equals(m_actHelp.getValue(Action.NAME))) {
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) { 
				    try {
						Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=IA&LANGUAGE=" + CL_Application.m_sLang));
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} else
			if (m_strName.equals(m_actAbout.getValue(Action.NAME))) {
				m_dlgAbout.setLocationRelativeTo(null);
				m_dlgAbout.setVisible(true);
			} else
			if (m_strName.equals(m_actLang.getValue(Action.NAME))) {
				m_dlgLang.setLocationRelativeTo(null);
				m_dlgLang.setVisible(true);
			}
		}
	}
}
