package Application.Controller;

import Application.CL_Application;
import Application.View.CL_ImageDialog;
import Application.View.CL_LinkDialog;
import Application.View.CL_StatusBar;
import Application.View.CL_TableDialog;

import Constants.CL_Constants;

import Help.CL_AboutDialog;
import IA.CL_AIOptionsDialog;

import Options.CL_StyleLangDialog;
import Util.CL_Choice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Main window, and its own ActionListener. Buttons built from an Action take their label, icon and
 * enabled state from that action and follow it when it changes.
 */
public class CL_Controller extends JFrame implements CL_Constants, ActionListener
{
	/**
	 * JFrame is Serializable. Keeping this value fixed keeps serialized forms of this class
	 * compatible while it is unchanged.
	 */
	private static final long serialVersionUID = -2482392353143829231L;
	
	private CL_Application			       m_theApp = null;
	private CL_Controller                  m_controller = null;
	private JToolBar                       m_toolbar = new JToolBar();
	private JMenuBar                       m_menuBar = new JMenuBar();
	private JMenu                          m_mnuFile = null;
	private JMenu                          m_mnuIA = null;
	private JMenu                          m_mnuHelp = null;
	private JMenu                          m_mnuOptions = null;
	private FileAction                     m_actOpenDocument    = null;
	private FileAction                     m_actSaveDocument    = null;
	private FileAction                     m_actSaveAsDocument  = null;
	private FileAction                     m_actPrintDocument   = null;
	private FileAction                     m_actPrintHTML       = null;
	private FileAction                     m_actPrintScaledDocument = null;
	private FileAction                     m_actIAAsk           = null;
	private FileAction                     m_actIAOptions       = null;
	private FileAction                     m_actIAVisioOneClick = null;
	private FileAction                     m_actInitIA          = null;
	private FileAction                     m_actIAVisio         = null;
	private FileAction                     m_actAbout           = null;
	private FileAction                     m_actLang            = null;
	private FileAction                     m_actBuy1            = null;
	private FileAction                     m_actBuy2            = null;
	private FileAction                     m_actHelp            = null;
	private FileAction                     m_actLastVersion     = null;
	private FileAction                     m_actQuit            = null;
	private String					       m_sTitle = "";
	private JTextField				       m_txtEmail = null;
	private JComboBox<String>			   m_cboIMAPPOP = null;
	private JTextField                     m_txtServerPOP = null;
	private JTextField				       m_txtAccountPOP = null;
	private JPasswordField			   	   m_txtPasswordPOP = null;
	private JTextField                     m_txtPortPOP = null;
	private JCheckBox                      m_chkSSLPOP = null;
	private JButton						   m_btnTestPOP = null;
	private JCheckBox					   m_chkMailDelete = null;
	private JComboBox<String>			   m_cboIMAPSMTP = null;
	private JTextField                     m_txtServerSMTP = null;
	private JTextField				       m_txtAccountSMTP = null;
	private JPasswordField			   	   m_txtPasswordSMTP = null;
	private JTextField                     m_txtPortSMTP = null;
	private JCheckBox                      m_chkSSLSMTP = null;
	private JButton						   m_btnTestSMTP = null;
	private int							   m_iSendEmailsSuccess = 0;
	private int							   m_iForwardEmailsSuccess = 0;
	private int							   m_iSendEmailsTotal = 0;
	private int							   m_iForwardEmailsTotal = 0;
	private JComboBox<String>			   m_cboSyntaxQuestion = null;
	private JComboBox<String>			   m_cboSyntaxData = null;
	private JComboBox<String>			   m_cboSyntaxLines = null;
	private File						   m_fSaveDocument = null;
	private CL_AboutDialog  	   		   m_dlgAbout = null;
	private CL_StyleLangDialog  	   	   m_dlgLang = null;
	private CL_AIOptionsDialog			   m_dlgAIOptions = null;
	public JEditorPane 			   		   m_edpDescription = null;
	public JTextArea			   		   m_taaDescription = null;
	public JRadioButton					   m_radHTML = null;
	public JRadioButton					   m_radTXT = null;
	public JTextArea			   		   m_taaQuestion = null;
	public JTextArea			   		   m_taaData = null;
	public JTextArea			   		   m_taaLines = null;
	public JButton 						   m_btnTestQuestion = null;
	public JButton						   m_btnTestData = null;
	public JButton						   m_btnTestLines = null;
	public int							   m_iLine = 0;
	public JLabel                          m_lblNumberOfLines = null;
	public JLabel                          m_lblNumberOfExecutions = null;
	public JComboBox<String>               m_cboNumberOfExecutions = null;
	public JLabel                          m_lblNumberOfEmails = null;
	public JLabel                          m_lblTotalOfEmails = null;
	public JLabel                          m_lblNumberOfEmailsFwd = null;
	public JLabel                          m_lblTotalOfEmailsFwd = null;
	public JLabel                          m_lblNumberOfEmailsSnd = null;
	public JLabel                          m_lblTotalOfEmailsSnd = null;
	public JLabel                          m_lblNumberOfCharactersInQuestion = null;
	public JLabel                          m_lblNumberOfCharactersInData = null;
	public JLabel                          m_lblNumberOfCharactersInDescription = null;
	public boolean					       m_isAlive = false;
	public JButton						   m_btnAlive = null;
	public JCheckBox					   m_chkAddAtEnd = null;
	public CL_StatusBar					   m_status = null;
	private JComboBox<String>			   m_cboQuestions = null;
	private JButton						   m_btnAddQuestion = null;
	private JButton						   m_btnEditQuestion = null;
	private JButton						   m_btnDeleteQuestion = null;
	public  JCheckBox                      m_chkExportFile = null;
	public  JCheckBox                      m_chkDMTA = null;
	public  JTextField				       m_txtExportFile = null;
	public  JButton					       m_btnExportFile = null;
	public  int						       m_iByPass = 0;
	public  JTabbedPane						m_tabTitle = null;
	public  JTabbedPane						m_tabDescription = null;
	public  String							m_sOpenFile = null;
	public  String 							m_sImportFiles = null;
	public  String 							m_sImportLines = null;
	public  String 							m_sSaveFile = null;
	public  String 							m_sExportFile = null;
	public  ArrayList<CL_Choice>			m_arlChoices = null;
	public  JSpinner 				        m_spinSize = null;
	public  HTMLEditorKit 			        m_kit = null;
	private JComboBox<String>               m_cboColors = null;	
	private JComboBox<String>               m_cboFontNames = null;	
	private JComboBox<String>               m_cboFontSizes = null;
	private CL_LinkDialog                   m_lnkDlg = null;
	private CL_TableDialog                  m_tableDlg = null;
	private CL_ImageDialog                  m_ImgDlg = null;
	private JSplitPane					    m_spltCenter = null;
	private JSplitPane					    m_spltRight = null;
	private UndoableEditListener 			undoHandler = null;
	/**
	 * Starts null. It must be assigned before either undo action is fired or updated, because both
	 * call it without a null check.
	 */
	private UndoManager 					undo = null;
	/**
	 * Field initializers run in textual order, so undoAction and redoAction must stay declared
	 * above undoButton and redoButton. If they were moved below, the buttons would be built from
	 * null actions.
	 */
	private UndoAction	 					undoAction = new UndoAction();
	private RedoAction 						redoAction = new RedoAction();
	
    // Clipboard actions
    private Action cutAction = new DefaultEditorKit.CutAction();
    private Action copyAction = new DefaultEditorKit.CopyAction();
    private Action pasteAction = new DefaultEditorKit.PasteAction();
    
    // These actions come from the StyledEditorKit
    private Action boldAction = new StyledEditorKit.BoldAction();
    private Action underlineAction = new StyledEditorKit.UnderlineAction();
    private Action italicAction = new StyledEditorKit.ItalicAction();
    private Action strikeAction = new StrikeThroughAction();

    /**
     * The first argument is the action name, which becomes the text of the button built from it
     * below.
     */
    private Action leftAlign  = new StyledEditorKit.AlignmentAction("Left Align", StyleConstants.ALIGN_LEFT);
    private Action centerAlign = new StyledEditorKit.AlignmentAction("Center Align", StyleConstants.ALIGN_CENTER);
    private Action rightAlign = new StyledEditorKit.AlignmentAction("Right Align", StyleConstants.ALIGN_RIGHT);
    private Action justifiedAlign = new StyledEditorKit.AlignmentAction("Justified Align", StyleConstants.ALIGN_JUSTIFIED);
    
    // Buttons bound to the actions above
    private JButton undoButton = new JButton(undoAction);
    private JButton redoButton = new JButton(redoAction);
    private JButton cutButton = new JButton(cutAction);
    private JButton copyButton = new JButton(copyAction);
    private JButton pasteButton = new JButton(pasteAction);
    
    private JButton boldButton = new JButton(boldAction);
    private JButton underlineButton = new JButton(underlineAction);
    private JButton italicButton = new JButton(italicAction);
    private JButton strikeButton = new JButton(strikeAction);

    private JButton leftButton = new JButton(leftAlign);
    private JButton centerButton = new JButton(centerAlign);
    private JButton rightButton = new JButton(rightAlign);
    private JButton justifiedButton = new JButton(justifiedAlign);

    private JButton linkButton = new JButton();
    private JButton imageButton = new JButton();
    private JButton returnButton = new JButton();
    private JButton spaceButton = new JButton();
    private JButton lineButton = new JButton();
    private JButton tableButton = new JButton();
    
    private JDialog      m_dlg = null;
	
	/**
	 * Undo action
	 */
	class UndoAction extends AbstractAction 
	{
		private static final long serialVersionUID = 8576250558147098370L;

		/**
		 * Constructor
		 */
		public UndoAction() 
		{
            super("Undo");
            // Disabled until an edit has been recorded, since there is nothing to undo yet.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) 
        {
            try 
            {
            	undo.undo();
            } 
            catch (CannotUndoException ex) 
            {
                ex.printStackTrace();
            }
            // Undoing changes what can be redone, so both this action and its redo partner refresh
            // their state. This runs even after a failed undo.
            update();
            redoAction.update();
        }

        /**
         * Enabled exactly when the undo manager reports an undoable edit.
         */
        protected void update() 
        {
            if (undo.canUndo()) 
            {
                setEnabled(true);
            } 
            else 
            {
                setEnabled(false);
            }
        }
    }
	/**
	 * Redo action
	 *
	 */
    class RedoAction extends AbstractAction 
    {
		private static final long serialVersionUID = -1198759698218256858L;

		/**
		 * CONSTRUCTOR
		 */
    	public RedoAction() 
    	{
            super("Redo");
            // Disabled until something has been undone, since there is nothing to redo yet.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) 
        {
            try 
            {
            	undo.redo();
            } 
            catch (CannotRedoException ex) 
            {
                ex.printStackTrace();
            }
            // Redoing changes what can be undone, so both this action and its undo partner refresh
            // their state. This runs even after a failed redo.
            update();
            undoAction.update();
        }
        
        /**
         * Enabled exactly when the undo manager reports a redoable edit.
         */
        protected void update() 
        {
            if (undo.canRedo()) 
            {
                setEnabled(true);
            } 
            else 
            {
                setEnabled(false);
            }
        }
    }

    /**
     * Strike through
     *
     */
    class StrikeThroughAction extends StyledEditorKit.StyledTextAction 
    {
		private static final long serialVersionUID = 5313067579929765446L;

		/**
		 * CONSTRUCTOR
		 */
    	public StrikeThroughAction() 
    	{
            // The action name is the StrikeThrough attribute key's text, and the button built from
            // this action shows it as its label.
            super(StyleConstants.StrikeThrough.toString());
        }

        @Override
		public void actionPerformed(ActionEvent ae) 
        {
            // getEditor falls back to the focused editor when the event source is not one. With no
            // editor at all, the click does nothing.
            JEditorPane editor = getEditor(ae);
            if (editor != null) 
            {
                StyledEditorKit kit = getStyledEditorKit(editor);
                // The toggle is decided from the input attributes at the caret, not from every
                // character in the selection. Struck text becomes plain, and anything else becomes
                // struck.
                MutableAttributeSet attr = kit.getInputAttributes();
                boolean strikeThrough = (StyleConstants.isStrikeThrough(attr)) ? 
                                     false : true;
                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setStrikeThrough(sas, strikeThrough);
                // With replace set to false, only the strike attribute is merged into the existing
                // character attributes, so bold, italic, size and colour are kept.
                setCharacterAttributes(editor, sas, false);
            }
        }
    }
} // End class
