/*
 * Main window that turns a prompt, optional data, a list of lines and mail settings into requests
 * to an AI service and writes each answer into an HTML description. The request starts in
 * FileAction: controls() validates the form, then aiApply starts CL_AIThread. That thread picks
 * line mode, mail mode or a fixed execution count and starts one CL_AIAskThread per item, either
 * one after another or all at once in DMTA mode. Each ask thread calls AI() to fill in
 * placeholders and post the prompt, places the answer, runs any bracket commands found in a text
 * answer and can export a numbered file. The threads share the two description views, the line
 * counter m_iLine, the cancel flag m_isAlive, the export decision m_iByPass and the mail counters.
 * XML documents are saved and opened through CL_Schedulers, using the bean that getScheduler fills
 * and setScheduler reads.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Questions;
import Application.Model.CL_Schedulers;
import Application.Model.CL_Translations;
import Application.View.CL_ImageDialog;
import Application.View.CL_LinkDialog;
import Application.View.CL_StatusBar;
import Application.View.CL_TableDialog;

import Bean.CL_BeanEmail;
import Bean.CL_BeanQuestion;
import Bean.CL_BeanScheduler;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import IA.CL_AI;
import IA.CL_AIOptionsDialog;

import Network.CL_Downloads;
import Network.CL_VideoPollingThread;

import Options.CL_StyleLangDialog;

import PopSmtp.CL_Email;
import PopSmtp.CL_POP;
import PopSmtp.CL_SMTP;

import Scheduler.CL_PanelScheduler;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Choice;
import Util.CL_CryptoAES;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Url;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;

//@formatter:off
/**
 * Main window, and its own ActionListener. Buttons built from an Action take their label, icon and
 * enabled state from that action and follow it when it changes.
 * <p>
 * Main application frame. It builds the menus, the toolbar, the question, data, lines and
 * e-mail tabs, the description editor with its formatting bar, the scheduler panel and the
 * export bar. It also serves as the ActionListener for the question combo and for several
 * buttons created with "this", so those clicks reach its actionPerformed.
 */
public class CL_Controller extends JFrame implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -2482392353143829231L;
	
	/**
	 * The application object. Its getController() is the parent window passed to the file choosers
	 * and error dialogs in this class.
	 */
	private CL_Application			       m_theApp = null;
	/**
	 * Holds this same frame and is set in the constructor. Anonymous listeners and inner threads
	 * use it wherever "this" would name the listener or the thread, for example when the frame is
	 * handed to CL_POP, CL_SMTP, CL_PanelScheduler or the input dialogs.
	 */
	private CL_Controller                  m_controller = null;
	/** toolbar */
	private JToolBar                       m_toolbar = new JToolBar();
	/**
	 * Installed with setJMenuBar in the constructor. m_mnuFile, m_mnuIA, m_mnuOptions and
	 * m_mnuHelp are added to it in that order.
	 */
	private JMenuBar                       m_menuBar = new JMenuBar();
	private JMenu                          m_mnuFile = null;
	private JMenu                          m_mnuIA = null;
	private JMenu                          m_mnuHelp = null;
	private JMenu                          m_mnuOptions = null;
	/**
	 * Each command is one FileAction, shared by its menu item and, for most commands, a toolbar
	 * button. FileAction.actionPerformed finds the command by comparing its own name with the NAME
	 * value of these fields in a fixed order. The labels must therefore all differ, because two
	 * equal labels would both run the first matching branch.
	 */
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
	/**
	 * Title typed for the last XML save. Plain Save reuses it when m_fSaveDocument is already set,
	 * so the title prompt does not appear again.
	 */
	private String					       m_sTitle = "";
	/**
	 * Sender address of the mail settings. isOkQuestionDataLines checks it with CL_Email.isValid
	 * only when a mail placeholder or a mail command appears, and saveParameters stores it as
	 * FROM.
	 */
	private JTextField				       m_txtEmail = null;
	/**
	 * Receiving protocol. The order of its items is part of the contract: isPOP3, isPOP3S, isIMAP
	 * and isIMAPS test indexes 0 to 3, and restoreParameters selects the stored index IMAPPOP.
	 * Adding or reordering items changes what those methods return.
	 */
	private JComboBox<String>			   m_cboIMAPPOP = null;
	private JTextField                     m_txtServerPOP = null;
	private JTextField				       m_txtAccountPOP = null;
	private JPasswordField			   	   m_txtPasswordPOP = null;
	private JTextField                     m_txtPortPOP = null;
	private JCheckBox                      m_chkSSLPOP = null;
	/**
	 * Test button for the receiving account. Its click reaches actionPerformed, which calls
	 * CL_POP.test with this frame and shows a success or error message.
	 */
	private JButton						   m_btnTestPOP = null;
	/**
	 * Stored with question records, with scheduler beans and as the ISMAILDELETE parameter, and
	 * returned by isMailDelete.
	 */
	private JCheckBox					   m_chkMailDelete = null;
	/**
	 * Sending protocol. isSMTP is true for indexes 0 to 2 and isSMTPS for index 3, so the item
	 * order matters here in the same way as for m_cboIMAPPOP.
	 */
	private JComboBox<String>			   m_cboIMAPSMTP = null;
	private JTextField                     m_txtServerSMTP = null;
	private JTextField				       m_txtAccountSMTP = null;
	private JPasswordField			   	   m_txtPasswordSMTP = null;
	private JTextField                     m_txtPortSMTP = null;
	private JCheckBox                      m_chkSSLSMTP = null;
	private JButton						   m_btnTestSMTP = null;
	/**
	 * Success and total counters for sent and forwarded mails. CL_AIThread sets all four to zero
	 * at the start of each run. The [SEND_THIS_EMAIL] and [FORWARD_THIS_EMAIL] branches of
	 * CL_AIAskThread raise them and copy them into the labels. In DMTA mode several ask threads
	 * update them at the same time.
	 */
	private int							   m_iSendEmailsSuccess = 0;
	private int							   m_iForwardEmailsSuccess = 0;
	private int							   m_iSendEmailsTotal = 0;
	private int							   m_iForwardEmailsTotal = 0;
	/**
	 * Template pickers for the question, data and lines areas. Picking an entry appends its
	 * template to that area and resets the picker to its blank first entry.
	 */
	private JComboBox<String>			   m_cboSyntaxQuestion = null;
	private JComboBox<String>			   m_cboSyntaxData = null;
	private JComboBox<String>			   m_cboSyntaxLines = null;
	/**
	 * Target of plain Save. Null means Save asks for a file. Only Save As sets it, and Open resets
	 * it to null, so the next Save asks again.
	 */
	private File						   m_fSaveDocument = null;
	private CL_AboutDialog  	   		   m_dlgAbout = null;
	private CL_StyleLangDialog  	   	   m_dlgLang = null;
	private CL_AIOptionsDialog			   m_dlgAIOptions = null;
	/** we display it to the screen onto a JEditorPane */
	public JEditorPane 			   		   m_edpDescription = null;
	/** we display it to the screen onto a JTextArea */
	public JTextArea			   		   m_taaDescription = null;
	/**
	 * The two radios form one ButtonGroup. The selected one decides the suffix that AI() adds to
	 * every prompt, " (FORMAT PLAIN TEXT)" or " (FORMAT HTML)", and whether the export path is
	 * switched to .txt or .htm.
	 */
	public JRadioButton					   m_radHTML = null;
	public JRadioButton					   m_radTXT = null;
	/**
	 * The three inputs behind %QUESTION%, %DATA%, %LINES% and the %LINE[...]% placeholders. AI()
	 * reads them again on every request, so edits made during a run reach the later requests.
	 */
	public JTextArea			   		   m_taaQuestion = null;
	public JTextArea			   		   m_taaData = null;
	public JTextArea			   		   m_taaLines = null;
	/**
	 * Test buttons, each of which validates one text area. Their selected state is stored as
	 * ISTESTQUESTION, ISTESTDATA and ISTESTLINES and restored at start.
	 */
	public JButton 						   m_btnTestQuestion = null;
	public JButton						   m_btnTestData = null;
	public JButton						   m_btnTestLines = null;
	public int							   m_iLine = 0;
	/**
	 * Shows the line count of m_taaLines after a "> " prefix. It is refreshed on key release and
	 * after each import.
	 */
	public JLabel                          m_lblNumberOfLines = null;
	/**
	 * Shows the highest execution number finished in the current run. CL_AIAskThread only ever
	 * raises it, and CL_AIThread sets it back to "0" at run start.
	 */
	public JLabel                          m_lblNumberOfExecutions = null;
	/**
	 * Holds the strings "1" to "500". In count mode the selected value sizes the array of ask
	 * threads.
	 */
	public JComboBox<String>               m_cboNumberOfExecutions = null;
	/**
	 * Received count and total, set through setNumberOfEmails and setTotalOfEmails and cleared to
	 * "0" at run start. The Snd and Fwd pairs below are set from the ask threads.
	 */
	public JLabel                          m_lblNumberOfEmails = null;
	public JLabel                          m_lblTotalOfEmails = null;
	public JLabel                          m_lblNumberOfEmailsFwd = null;
	public JLabel                          m_lblTotalOfEmailsFwd = null;
	public JLabel                          m_lblNumberOfEmailsSnd = null;
	public JLabel                          m_lblTotalOfEmailsSnd = null;
	/**
	 * Character counts shown after "> ". calc ignores line breaks, so "ab\ncd" shows 4.
	 */
	public JLabel                          m_lblNumberOfCharactersInQuestion = null;
	public JLabel                          m_lblNumberOfCharactersInData = null;
	public JLabel                          m_lblNumberOfCharactersInDescription = null;
	/**
	 * Cancel flag of a run. CL_AIThread sets it to true at start, and the cancel button in m_dlg
	 * sets it to false. Every wait loop in CL_AIThread and the video wait in CL_AIAskThread stop
	 * when it is false. Threads that are already asking still finish their request.
	 */
	public boolean					       m_isAlive = false;
	public JButton						   m_btnAlive = null;
	/**
	 * When selected, each answer is inserted before </body> of the current HTML instead of
	 * replacing it. Its listener clears m_chkDMTA, and selecting DMTA clears this box, so through
	 * the listeners at most one of the two stays selected.
	 */
	public JCheckBox					   m_chkAddAtEnd = null;
	public CL_StatusBar					   m_status = null;
	/**
	 * Lists the IDs of stored questions as strings. Selecting one fires actionPerformed, which
	 * parses the ID back to an int and loads that record into the form.
	 */
	private JComboBox<String>			   m_cboQuestions = null;
	private JButton						   m_btnAddQuestion = null;
	private JButton						   m_btnEditQuestion = null;
	private JButton						   m_btnDeleteQuestion = null;
	/**
	 * Enables the export path, its button and m_chkDMTA. When selected, every ask thread writes a
	 * numbered export file at its end.
	 */
	public  JCheckBox                      m_chkExportFile = null;
	/**
	 * Direct mode. When selected, ask threads start without waiting for each other, and each
	 * thread keeps its answer and writes it straight to its own export file. The description views
	 * are disabled meanwhile. The box can only be selected while export is on, and unchecking
	 * export clears it.
	 */
	public  JCheckBox                      m_chkDMTA = null;
	/**
	 * Export path pattern. Its file name must contain "NN", which exportDocument replaces with a
	 * two-digit execution number. Run index 2 writes execution 3, so a_NN.htm becomes a_03.htm.
	 */
	public  JTextField				       m_txtExportFile = null;
	public  JButton					       m_btnExportFile = null;
	/**
	 * Decision for export files that already exist: 0 asks each time, 1 overwrites all and 2 skips
	 * all. CL_AIThread resets it to 0 for each run, and the CL_Choice answers set 1 or 2.
	 */
	public  int						       m_iByPass = 0;
	/**
	 * Tabs of the input area in a fixed order: 0 question, 1 data, 2 lines, 3 mail settings.
	 * Validation selects a tab by these indexes to show the failing field, so the order of the add
	 * calls must stay as it is.
	 */
	public  JTabbedPane						m_tabTitle = null;
	/**
	 * Tab 0 is the rich editor and tab 1 the HTML source. Its change listener copies content from
	 * one to the other on each switch, so the two views agree only after a switch or after code
	 * that sets both.
	 */
	public  JTabbedPane						m_tabDescription = null;
	/** file which is opened */
	public  String							m_sOpenFile = null;
	/**
	 * Last folder used to import files as [PATH] lines, persisted as IMPORT_FILES. The chooser
	 * starts there next time.
	 */
	public  String 							m_sImportFiles = null;
	/**
	 * Last text file imported as lines, persisted as IMPORT_LINES.
	 */
	public  String 							m_sImportLines = null;
	/** file which is saved */
	public  String 							m_sSaveFile = null;
	/**
	 * Path last chosen in the export file chooser. It starts from EXPORT_FILE, or from a default
	 * name under the home folder.
	 */
	public  String 							m_sExportFile = null;
	/**
	 * Existing-file popups opened in DMTA mode during one run. When one popup is answered with
	 * overwrite-all or skip-all, every popup in the list is hidden. CL_AIThread creates a new list
	 * at each run start.
	 */
	public  ArrayList<CL_Choice>			m_arlChoices = null;
	/** size of the images */
	public  JSpinner 				        m_spinSize = null;
	/**
	 * Editor kit of m_edpDescription. insertHTML on this kit places the markup for breaks, spaces,
	 * rules, tables, links and images at the caret.
	 */
	public  HTMLEditorKit 			        m_kit = null;
	/**
	 * Colour picker. Index 0 is blank and means no colour. Indexes 1 to 12 must stay in step with
	 * getColor(), getColorFrom() and getColor(Color), which all map colours by index.
	 */
	private JComboBox<String>               m_cboColors = null;	
	/**
	 * Font family and size pickers. Index 0 is blank; the caret listener shows it when a selection
	 * mixes families or sizes.
	 */
	private JComboBox<String>               m_cboFontNames = null;	
	private JComboBox<String>               m_cboFontSizes = null;
	/**
	 * Dialogs opened by the link, table and image buttons of the formatting bar. Each is created
	 * once in the constructor and only shown again later.
	 */
	private CL_LinkDialog                   m_lnkDlg = null;
	private CL_TableDialog                  m_tableDlg = null;
	private CL_ImageDialog                  m_ImgDlg = null;
	/**
	 * Vertical split with the input tabs above and the description and scheduler below.
	 * m_spltRight divides the description (left) from the scheduler panel (right).
	 */
	private JSplitPane					    m_spltCenter = null;
	private JSplitPane					    m_spltRight = null;
	/**
	 * Listener created in the constructor and added to the editor's document. It passes every
	 * undoable edit to undo and refreshes both actions.
	 */
	private UndoableEditListener 			undoHandler = null;
	// Undos/Redos
	private UndoManager 					undo = null;
	/**
	 * Field initializers run in textual order, so undoAction and redoAction must stay declared
	 * above undoButton and redoButton. If they were moved below, the buttons would be built from
	 * null actions.
	 * These are created with the frame while the undo manager is still null. That works only
	 * because their constructors do not touch it.
	 */
	private UndoAction	 					undoAction = new UndoAction();
	private RedoAction 						redoAction = new RedoAction();
	
    // Clipboard actions
    private Action cutAction = new DefaultEditorKit.CutAction();
    /**
     * These standard editor kit actions work on the text component that has focus, or had it last.
     * The cut, copy and paste buttons therefore act on whichever text field the user was in.
     */
    private Action copyAction = new DefaultEditorKit.CopyAction();
    private Action pasteAction = new DefaultEditorKit.PasteAction();
    
    // These actions come from the StyledEditorKit
    private Action boldAction = new StyledEditorKit.BoldAction();
    /**
     * These styled actions work on the selection of the editor pane that had focus last. With no
     * selection, they change the input attributes used for the next typed text.
     */
    private Action underlineAction = new StyledEditorKit.UnderlineAction();
    private Action italicAction = new StyledEditorKit.ItalicAction();
    /**
     * Custom toggle, because StyledEditorKit has no strikethrough action of its own.
     */
    private Action strikeAction = new StrikeThroughAction();

    /**
     * Each alignment action sets the alignment of the paragraphs that the caret or selection
     * touches.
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

    /**
     * These six buttons have no action. The constructor gives them icons, a size and listeners
     * that insert markup or open a dialog.
     */
    private JButton linkButton = new JButton();
    private JButton imageButton = new JButton();
    private JButton returnButton = new JButton();
    private JButton spaceButton = new JButton();
    private JButton lineButton = new JButton();
    private JButton tableButton = new JButton();
    
    /**
     * Modal undecorated box showing "AI ..." with the cancel button. Because it is modal,
     * setVisible(true) blocks its caller until setVisible(false). CL_AIThreadRunning therefore
     * shows it from a thread of its own, and CL_AIThread hides it at the end of the run.
     */
    private JDialog      m_dlg = null;

	//	---------------------------------------------
	//	Constructeur
	//	---------------------------------------------
	public CL_Controller(final CL_Application _theApp)
	{
		// Builds the whole window: menus and toolbar, the four input tabs, the formatting bar and
		// editor, the description tabs, the scheduler panel and the export bar, then reads the
		// stored paths. refreshQuestions and restoreParameters run last because they touch widgets
		// created above. The frame is packed but left hidden, so the caller must make it visible.
		super();
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		//	images
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/iaexpert.gif"));
		// Closing the window goes through WindowHandler, which saves parameters and then exits the
		// JVM.
		addWindowListener(new WindowHandler());
		// Title used until a file is opened; Open replaces it with the file path.
		setTitle("IAExpert : noname.XML");
		m_theApp=_theApp;
		m_controller=this;
		// The dialogs are built once here with this frame as owner. Later clicks only position and
		// show them again.
		m_dlgAbout=new CL_AboutDialog(this);
		m_dlgLang=new CL_StyleLangDialog(this);
		m_dlgAIOptions=new CL_AIOptionsDialog(this);
		m_lnkDlg=new CL_LinkDialog(this);
		m_ImgDlg=new CL_ImageDialog(this);
		m_tableDlg=new CL_TableDialog(this);
		//	modal "AI ..." dialog with a cancel button
		m_dlg=new JDialog();
		m_dlg.setUndecorated(true);
		m_dlg.setModal(true);
		JPanel pnlAlive=new JPanel();
		pnlAlive.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_48,Color.BLACK,100,50,SwingConstants.CENTER,"AI ..."));
		pnlAlive.add(new JLabel(" "));
		pnlAlive.add(m_btnAlive=new JButton(""));
		m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/cancel.png"));
		m_btnAlive.setBorderPainted(false);
		m_btnAlive.setFocusPainted(false);
		m_btnAlive.setContentAreaFilled(false);
		m_btnAlive.setPreferredSize(new Dimension(32,32));
		// Cancel sets m_isAlive to false, so the waiting loops of the run stop. The icon changes
		// to wait.png because requests already sent keep going. CL_AIThread puts cancel.png back
		// at the next start.
		m_btnAlive.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_isAlive=false;
				m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/wait.png"));
			}
		});
		m_dlg.getContentPane().add(pnlAlive);
		m_dlg.setResizable(false);
		m_dlg.pack();
		setJMenuBar(m_menuBar);
		// Menu titles are translated once here for the current language code in
		// CL_Application.m_sLang.
		m_mnuFile=CL_AWT.createMenu12(CL_Translations.translateByID(34,CL_Application.m_sLang));
		m_mnuIA=CL_AWT.createMenu12(CL_Translations.translateByID(2,CL_Application.m_sLang));
		m_mnuHelp=CL_AWT.createMenu12(CL_Translations.translateByID(5,CL_Application.m_sLang));
		m_mnuOptions=CL_AWT.createMenu12(CL_Translations.translateByID(6,CL_Application.m_sLang));
		m_menuBar.add(m_mnuFile);
		m_menuBar.add(m_mnuIA);
		m_menuBar.add(m_mnuOptions);
		m_menuBar.add(m_mnuHelp);
		// Each action gets the same translated text as both name and tooltip, and no keystroke.
		// The icon is added afterwards as SMALL_ICON, which the menu item and the toolbar button
		// both show.
		m_actBuy1=new FileAction(CL_Translations.translateByID(247,CL_Application.m_sLang),null,CL_Translations.translateByID(247,CL_Application.m_sLang));
		m_actBuy1.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/buy.png"));
		m_actBuy2=new FileAction(CL_Translations.translateByID(64,CL_Application.m_sLang),null,CL_Translations.translateByID(64,CL_Application.m_sLang));
		m_actBuy2.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/buy.png"));
		m_actAbout=new FileAction(CL_Translations.translateByID(3,CL_Application.m_sLang),null,CL_Translations.translateByID(3,CL_Application.m_sLang));
		m_actAbout.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/about.png"));
		m_actHelp=new FileAction(CL_Translations.translateByID(5,CL_Application.m_sLang),null,CL_Translations.translateByID(5,CL_Application.m_sLang));
		m_actHelp.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/help.png"));
		m_actLang=new FileAction(CL_Translations.translateByID(21,CL_Application.m_sLang),null,CL_Translations.translateByID(21,CL_Application.m_sLang));
		m_actLang.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/style.png"));
		m_actLastVersion=new FileAction(CL_Translations.translateByID(4,CL_Application.m_sLang),null,CL_Translations.translateByID(4,CL_Application.m_sLang));
		m_actLastVersion.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/download.png"));
		// The open and print labels add fixed suffixes such as " (XML)", " (1 page)", " (X pages)"
		// and " (HTML)". Because the three print actions share one translated base text, these
		// suffixes keep their names distinct for FileAction's name dispatch.
		m_actOpenDocument=new FileAction(CL_Translations.translateByID(33,CL_Application.m_sLang)+" (XML)",null,CL_Translations.translateByID(33,CL_Application.m_sLang)+" (XML)");
		m_actOpenDocument.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/opendoc.png"));
		m_actSaveDocument=new FileAction(CL_Translations.translateByID(35,CL_Application.m_sLang),null,CL_Translations.translateByID(35,CL_Application.m_sLang));
		m_actSaveDocument.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/savedoc.png"));
		m_actSaveAsDocument=new FileAction(CL_Translations.translateByID(76,CL_Application.m_sLang),null,CL_Translations.translateByID(76,CL_Application.m_sLang));
		m_actSaveAsDocument.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/savedoc.png"));
		m_actPrintScaledDocument=new FileAction(CL_Translations.translateByID(42,CL_Application.m_sLang)+" "+"(1 page)",null,CL_Translations.translateByID(42,CL_Application.m_sLang)+" "+"(1 page)");
		m_actPrintScaledDocument.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/printdoc1.png"));
		m_actPrintDocument=new FileAction(CL_Translations.translateByID(42,CL_Application.m_sLang)+" (X pages)",null,CL_Translations.translateByID(42,CL_Application.m_sLang)+" (X pages)");
		m_actPrintDocument.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/printdocX.png"));
		m_actPrintHTML=new FileAction(CL_Translations.translateByID(42,CL_Application.m_sLang)+" (HTML)",null,CL_Translations.translateByID(42,CL_Application.m_sLang)+" (HTML)");
		m_actPrintHTML.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/printdocHTML.png"));
		m_actIAAsk=new FileAction(CL_Translations.translateByID(8,CL_Application.m_sLang),null,CL_Translations.translateByID(8,CL_Application.m_sLang));
		m_actIAAsk.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/run.png"));
		// These two actions use fixed names that are not translated.
		m_actIAVisioOneClick=new FileAction("IAVisio One-Click",null,"IAVisio One-Click");
		m_actIAVisioOneClick.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/oneclick.png"));
		m_actIAVisio=new FileAction("IAVisio",null,"IAVisio");
		m_actIAVisio.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/iavisio.gif"));
		m_actInitIA=new FileAction(CL_Translations.translateByID(285,CL_Application.m_sLang),null,CL_Translations.translateByID(285,CL_Application.m_sLang));
		m_actInitIA.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/iainit.png"));
		m_actIAOptions=new FileAction(CL_Translations.translateByID(11,CL_Application.m_sLang),null,CL_Translations.translateByID(11,CL_Application.m_sLang));
		m_actIAOptions.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/options.png"));
		m_actQuit=new FileAction(CL_Translations.translateByID(31,CL_Application.m_sLang),null,CL_Translations.translateByID(31,CL_Application.m_sLang));
		m_actQuit.putValue(Action.SMALL_ICON,new ImageIcon(CL_Path.getDefault()+"Images/exit.png"));
		// createMenuItem12 takes the action itself, so a menu item and the matching toolbar button
		// share label, icon and enabled state.
		CL_AWT.createMenuItem12(m_mnuFile,m_actOpenDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actSaveDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actSaveAsDocument);
		m_mnuFile.addSeparator();
		CL_AWT.createMenuItem12(m_mnuFile,m_actPrintScaledDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actPrintDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actPrintHTML);
		m_mnuFile.addSeparator();
		CL_AWT.createMenuItem12(m_mnuFile,m_actQuit);
		// The first two entries of m_mnuIA open web pages through FileAction; the page address
		// includes the current language code.
		CL_AWT.createMenuItem12(m_mnuIA,m_actBuy1);
		CL_AWT.createMenuItem12(m_mnuIA,m_actBuy2);
		m_mnuIA.addSeparator();
		CL_AWT.createMenuItem12(m_mnuIA,m_actIAAsk);
		CL_AWT.createMenuItem12(m_mnuIA,m_actIAOptions);
		m_mnuIA.addSeparator();
		CL_AWT.createMenuItem12(m_mnuIA,m_actIAVisio);
		CL_AWT.createMenuItem12(m_mnuIA,m_actInitIA);
		m_mnuIA.addSeparator();
		CL_AWT.createMenuItem12(m_mnuIA,m_actIAVisioOneClick);
		CL_AWT.createMenuItem12(m_mnuOptions,m_actLang);
		CL_AWT.createMenuItem12(m_mnuHelp,m_actLastVersion);
		m_mnuHelp.addSeparator();
		CL_AWT.createMenuItem12(m_mnuHelp,m_actHelp);
		CL_AWT.createMenuItem12(m_mnuHelp,m_actAbout);
		// addToolBarButton clears the button text, so toolbar buttons show only the icon, with the
		// action's tooltip.
		addToolBarButton(m_actOpenDocument);
		addToolBarButton(m_actSaveDocument);
		m_toolbar.addSeparator();
		addToolBarButton(m_actPrintScaledDocument);
		addToolBarButton(m_actPrintDocument);
		addToolBarButton(m_actPrintHTML);
		m_toolbar.addSeparator();
        addToolBarButton(m_actIAAsk);
        addToolBarButton(m_actIAOptions);
        m_toolbar.addSeparator();
        addToolBarButton(m_actIAVisioOneClick);
        addToolBarButton(m_actIAVisio);
        m_toolbar.addSeparator();
        addToolBarButton(m_actHelp);
		// A grey line border with inner padding. The toolbar is fixed and cannot be dragged out.
		m_toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),BorderFactory.createEmptyBorder(2,2,4,2)));
		m_toolbar.setFloatable(false);
		// Content pane layout: toolbar north, pnlAllCenter centre (added later) and status bar
		// south.
		getContentPane().add(m_toolbar,BorderLayout.NORTH);
		JPanel pnlAllCenter=new JPanel();
		pnlAllCenter.setLayout(new BorderLayout());
		JPanel pnlCenterNorth=new JPanel();
		pnlCenterNorth.setLayout(new BorderLayout());
		pnlCenterNorth.setBackground(Color.GRAY);
		pnlCenterNorth.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_18,Color.WHITE,500,25,SwingConstants.LEFT,CL_Translations.translateByID(7,CL_Application.m_sLang)),BorderLayout.NORTH);
		JPanel pnlQuestion=new JPanel();
		pnlQuestion.setLayout(new BorderLayout());
		pnlQuestion.setBackground(Color.GRAY);
		// Prompt text area. Its text is the base of every request that AI() builds.
		m_taaQuestion=new JTextArea();
		m_taaQuestion.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		// Every scroll pane in this window scrolls 16 pixels per arrow step.
		JScrollPane scrTitle=new JScrollPane(m_taaQuestion);
		scrTitle.getHorizontalScrollBar().setUnitIncrement(16);
		scrTitle.getVerticalScrollBar().setUnitIncrement(16);
		pnlQuestion.add(scrTitle,BorderLayout.CENTER);
		// Recounts characters on each key release. Text set by code, such as pasting with the
		// button or loading a question, does not fire this listener; openDocument refreshes the
		// labels itself.
		m_taaQuestion.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
			@Override
			public void keyReleased(KeyEvent e)
			{
				// calc removes line breaks before counting, so two lines "ab" and "cd" show "> 4".
				m_lblNumberOfCharactersInQuestion.setText("> "+calc(m_taaQuestion.getText()));
			}
			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});
		JPanel pnlQuestionSouth=new JPanel();
		pnlQuestionSouth.setBackground(Color.GRAY);
		pnlQuestionSouth.setLayout(new GridBagLayout());
		// A single GridBag row whose gridx values count up. Blank labels act as spacers, and
		// lblSpace1 and lblSpace2 with a preferred width of 125 pixels push the groups apart.
		GridBagConstraints nSouthQuestion=new GridBagConstraints();
		nSouthQuestion.fill=GridBagConstraints.NONE;
		nSouthQuestion.anchor=GridBagConstraints.WEST;
		nSouthQuestion.gridx=0;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_lblNumberOfCharactersInQuestion=CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,75,25,SwingConstants.LEFT,"> 0"),nSouthQuestion);
		nSouthQuestion.gridx=2;nSouthQuestion.gridy=0;
		// The question picker has the frame as its listener, so selections are handled in
		// actionPerformed by comparing the event source.
		pnlQuestionSouth.add(m_cboQuestions=CL_AWT2.createCombo(FONT_ARIAL_BOLD_14,Color.BLACK,40,25,false),nSouthQuestion);
		m_cboQuestions.addActionListener(this);
		nSouthQuestion.gridx=3;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=4;nSouthQuestion.gridy=0;
		// The edit, add and delete buttons are built with the frame as listener. actionPerformed
		// tells them apart by event source.
		pnlQuestionSouth.add(m_btnEditQuestion=CL_AWT2.createButton(this,FONT_ARIAL_PLAIN_14,Color.BLACK,25,25,"",CL_Path.getDefault()+"images/ia_edit.png"),nSouthQuestion);
		nSouthQuestion.gridx=5;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=6;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_btnAddQuestion=CL_AWT2.createButton(this,FONT_ARIAL_PLAIN_14,Color.BLACK,25,25,"",CL_Path.getDefault()+"images/ia_add.png"),nSouthQuestion);
		nSouthQuestion.gridx=7;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=8;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_btnDeleteQuestion=CL_AWT2.createButton(this,FONT_ARIAL_PLAIN_14,Color.BLACK,25,25,"",CL_Path.getDefault()+"images/ia_delete.png"),nSouthQuestion);
		nSouthQuestion.gridx=9;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=10;nSouthQuestion.gridy=0;
		JLabel lblSpace1=null;
		pnlQuestionSouth.add(lblSpace1=new JLabel(" "),nSouthQuestion);
		lblSpace1.setPreferredSize(new Dimension(125,30));
		nSouthQuestion.gridx=11;nSouthQuestion.gridy=0;
		// Picker of placeholders and command templates, in a smaller font. Its entries must match
		// the strings tested in the listener below, because the listener maps the picked text to
		// its template.
		pnlQuestionSouth.add(m_cboSyntaxQuestion=CL_AWT.createCombo200(),nSouthQuestion);
		m_cboSyntaxQuestion.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_10));
		m_cboSyntaxQuestion.addItem("");
		m_cboSyntaxQuestion.addItem("%YYYY-MM-DD%");
		m_cboSyntaxQuestion.addItem("%DD/MM/YYYY%");
		m_cboSyntaxQuestion.addItem("%MM/DD/YYYY%");
		m_cboSyntaxQuestion.addItem("%HH:MM%");
		m_cboSyntaxQuestion.addItem("%HH:MM:SS%");
		m_cboSyntaxQuestion.addItem("%DATA%");
		m_cboSyntaxQuestion.addItem("%EMAIL%");
		m_cboSyntaxQuestion.addItem("%LINE[0]%");
		m_cboSyntaxQuestion.addItem("%LINE[N]%");
		m_cboSyntaxQuestion.addItem("%LINES%");
		m_cboSyntaxQuestion.addItem("%QUESTION%");
		m_cboSyntaxQuestion.addItem("%TITLE_OF_EMAIL%");
		m_cboSyntaxQuestion.addItem("%BODY_OF_EMAIL%");
		m_cboSyntaxQuestion.addItem("%BODYTEXT_OF_EMAIL%");
		m_cboSyntaxQuestion.addItem("%TEXT_DESCRIPTION%");
		m_cboSyntaxQuestion.addItem("%HTML_DESCRIPTION%");
		m_cboSyntaxQuestion.addItem("[CREATE_DIRECTORY]");
		m_cboSyntaxQuestion.addItem("[COPY_FILE]");
		m_cboSyntaxQuestion.addItem("[MOVE_FILE]");
		m_cboSyntaxQuestion.addItem("[COPY_DIRECTORY]");
		m_cboSyntaxQuestion.addItem("[DELETE_FILE]");
		m_cboSyntaxQuestion.addItem("[DELETE_DIRECTORY]");
		m_cboSyntaxQuestion.addItem("[RENAME_FILE]");
		m_cboSyntaxQuestion.addItem("[RENAME_DIRECTORY]");
		m_cboSyntaxQuestion.addItem("[DELETE_THIS_EMAIL]");
		m_cboSyntaxQuestion.addItem("[FORWARD_THIS_EMAIL]");
		m_cboSyntaxQuestion.addItem("[SEND_THIS_EMAIL]");
		m_cboSyntaxQuestion.addItem("[OPEN_THIS_DOCUMENT_AS_TEXT]");
		m_cboSyntaxQuestion.addItem("[URL]");
		m_cboSyntaxQuestion.addItem("[PATH]");
		// Picking an entry appends its template to the end of the question text, not at the caret.
		// Date and time entries get zero offsets such as %HH[+0]:MM[+0]%, which AI() turns into
		// the current time. Command entries give a filled-in example to edit.
		m_cboSyntaxQuestion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Setting index 0 at the end of this listener fires it again. The blank entry is
				// skipped here, which ends that second call.
				if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("")==false)
				{
					String sSyntax="";
					// These are independent if statements rather than else-ifs. Since all entries
					// differ, at most one of them matches.
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%YYYY-MM-DD%")) sSyntax="%YYYY[+0]-MM[+0]-DD[+0]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%DD/MM/YYYY%")) sSyntax="%DD[+0]/MM[+0]/YYYY[+0]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%MM/DD/YYYY%")) sSyntax="%MM[+0]/DD[+0]/YYYY[+0]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%HH:MM:SS%")) sSyntax="%HH[+0]:MM[+0]:SS[+0]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%HH:MM%")) sSyntax="%HH[+0]:MM[+0]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%DATA%")) sSyntax="%DATA%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%EMAIL%")) sSyntax="%EMAIL%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%LINE[0]%")) sSyntax="%LINE[0]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%LINE[N]%")) sSyntax="%LINE[N]%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%LINES%")) sSyntax="%LINES%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%QUESTION%")) sSyntax="%QUESTION%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%TITLE_OF_EMAIL%")) sSyntax="%TITLE_OF_EMAIL%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%BODY_OF_EMAIL%")) sSyntax="%BODY_OF_EMAIL%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%BODYTEXT_OF_EMAIL%")) sSyntax="%BODYTEXT_OF_EMAIL%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%TEXT_DESCRIPTION%")) sSyntax="%TEXT_DESCRIPTION%";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("%HTML_DESCRIPTION%")) sSyntax="%HTML_DESCRIPTION%";
					// Path templates use Windows drive paths, a form that isPath accepts when the
					// text is tested.
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[CREATE_DIRECTORY]")) sSyntax="[CREATE_DIRECTORY]C:\\folder\\[/CREATE_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[COPY_FILE]")) sSyntax="[COPY_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/COPY_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[MOVE_FILE]")) sSyntax="[MOVE_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/MOVE_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[COPY_DIRECTORY]")) sSyntax="[COPY_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][EXTENSION]*[/EXTENSION][/COPY_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[DELETE_FILE]")) sSyntax="[DELETE_FILE]C:\\file.pdf[/DELETE_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[DELETE_DIRECTORY]")) sSyntax="[DELETE_DIRECTORY]C:\\folder\\[/DELETE_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[RENAME_FILE]")) sSyntax="[RENAME_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/RENAME_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[RENAME_DIRECTORY]")) sSyntax="[RENAME_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][/RENAME_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[DELETE_THIS_EMAIL]")) sSyntax="[DELETE_THIS_EMAIL]";
					// The mail templates separate addresses with ";", which is how the validators
					// and the ask thread split [TO] and [ATTACHMENT].
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[FORWARD_THIS_EMAIL]")) sSyntax="[FORWARD_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][/FORWARD_THIS_EMAIL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[SEND_THIS_EMAIL]")) sSyntax="[SEND_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][SUBJECT]Example of subject[/SUBJECT][BODY]Example of body[/BODY][ATTACHMENT]C:\\file1.pdf;C:\\file2.pdf[/ATTACHMENT][/SEND_THIS_EMAIL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[OPEN_THIS_DOCUMENT_AS_TEXT]")) sSyntax="[OPEN_THIS_DOCUMENT_AS_TEXT]C:\\file1.pdf[/OPEN_THIS_DOCUMENT_AS_TEXT]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[URL]")) sSyntax="[URL]https://www.domain.net/[/URL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[PATH]")) sSyntax="[PATH]C:\\file.pdf[/PATH]";
					m_taaQuestion.setText(m_taaQuestion.getText()+sSyntax);
					m_cboSyntaxQuestion.setSelectedIndex(0);
				}
			}
		});
		nSouthQuestion.gridx=12;nSouthQuestion.gridy=0;
		JLabel lblSpace2=null;
		pnlQuestionSouth.add(lblSpace2=new JLabel(" "),nSouthQuestion);
		lblSpace2.setPreferredSize(new Dimension(125,30));
		// The format radios sit in their own grey sub-panel inside the question row.
		JPanel pnlHTML=new JPanel();
		pnlHTML.setBackground(Color.GRAY);
		// TXT starts unselected and HTML selected. restoreParameters does not restore this choice,
		// so every start uses HTML unless setScheduler loads a stored bean.
		pnlHTML.add(m_radTXT=CL_AWT.createRadio("TXT",false));
		m_radTXT.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_9));
		m_radTXT.setBackground(Color.GRAY);
		m_radTXT.setForeground(Color.WHITE);
		// Keeps the export file extension in line with the chosen format.
		m_radTXT.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_radTXT.isSelected()==true)
				{
					// Only paths ending in .htm, in any case, are changed. replaceFirst removes
					// the last extension of the absolute path, so "C:\out\a_NN.htm" becomes
					// "C:\out\a_NN.txt". Any other extension is left as typed.
					if(m_txtExportFile.getText().toLowerCase().endsWith(".htm"))
					{
						m_txtExportFile.setText((new File(m_txtExportFile.getText())).getAbsolutePath().replaceFirst("[.][^.]+$","")+".txt");
					}
				}
				else if(m_radHTML.isSelected()==true)
				{
					// The reverse case: a .txt path becomes .htm, so "C:\out\a_NN.txt" becomes
					// "C:\out\a_NN.htm".
					if(m_txtExportFile.getText().toLowerCase().endsWith(".txt"))
					{
						m_txtExportFile.setText((new File(m_txtExportFile.getText())).getAbsolutePath().replaceFirst("[.][^.]+$","")+".htm");
					}
				}
			}
		});
		pnlHTML.add(m_radHTML=CL_AWT.createRadio("HTML",true));			
		// The HTML radio gets the same listener body, so a click on either radio brings the export
		// extension in line with the format now selected.
		m_radHTML.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_radTXT.isSelected()==true)
				{
					if(m_txtExportFile.getText().toLowerCase().endsWith(".htm"))
					{
						m_txtExportFile.setText((new File(m_txtExportFile.getText())).getAbsolutePath().replaceFirst("[.][^.]+$","")+".txt");
					}
				}
				else if(m_radHTML.isSelected()==true)
				{
					if(m_txtExportFile.getText().toLowerCase().endsWith(".txt"))
					{
						m_txtExportFile.setText((new File(m_txtExportFile.getText())).getAbsolutePath().replaceFirst("[.][^.]+$","")+".htm");
					}
				}
			}
		});			
		m_radHTML.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_9));
		m_radHTML.setBackground(Color.GRAY);
		m_radHTML.setForeground(Color.WHITE);
		// The group keeps at most one format selected at a time. HTML starts as the selected one.
		ButtonGroup bg=new ButtonGroup();
		bg.add(m_radTXT);
		bg.add(m_radHTML);
		nSouthQuestion.gridx=13;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(pnlHTML,nSouthQuestion);
		nSouthQuestion.gridx=14;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=15;nSouthQuestion.gridy=0;
		JButton btnCopyQuestion=null;
		// Copies the question text to the system clipboard.
		pnlQuestionSouth.add(btnCopyQuestion=new JButton(),nSouthQuestion);
		btnCopyQuestion.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/copy.png"));
		btnCopyQuestion.setPreferredSize(new Dimension(25,25));
		btnCopyQuestion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Copies the whole question text, not the current selection.
					StringSelection stringSelection=new StringSelection(m_taaQuestion.getText());
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					clpbrd.setContents(stringSelection,null);
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					// A clipboard failure is printed and shown as a translated error message.
					CL_OptionPane.showMessageDialog(CL_Application.m_controller,CL_AWT.createLabel(CL_Translations.translateByID(223,CL_Application.m_sLang)),"IAExpert",JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		nSouthQuestion.gridx=16;nSouthQuestion.gridy=0;
		JButton btnPasteQuestion=null;
		pnlQuestionSouth.add(btnPasteQuestion=new JButton(),nSouthQuestion);
		btnPasteQuestion.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/paste.png"));
		btnPasteQuestion.setPreferredSize(new Dimension(25,25));
		// Pastes the clipboard into the question area.
		btnPasteQuestion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					// Pasting replaces the whole question text with the clipboard string. A
					// clipboard without text throws, and the catch shows the error message.
					m_taaQuestion.setText((String)clpbrd.getData(DataFlavor.stringFlavor));
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					CL_OptionPane.showMessageDialog(CL_Application.m_controller,CL_AWT.createLabel(CL_Translations.translateByID(223,CL_Application.m_sLang)),"IAExpert",JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		nSouthQuestion.gridx=17;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel("     "),nSouthQuestion);
		nSouthQuestion.gridx=18;nSouthQuestion.gridy=0;
		// Shows how many executions have finished in the current run; the combo beside it chooses
		// how many there will be.
		pnlQuestionSouth.add(m_lblNumberOfExecutions=new JLabel("0"),nSouthQuestion);
		m_lblNumberOfExecutions.setForeground(Color.WHITE);
		nSouthQuestion.gridx=19;nSouthQuestion.gridy=0;
		JLabel lblSeparatorNumberOfExecutions=null;
		pnlQuestionSouth.add(lblSeparatorNumberOfExecutions=new JLabel(" / "),nSouthQuestion);
		lblSeparatorNumberOfExecutions.setForeground(Color.WHITE);
		nSouthQuestion.gridx=20;nSouthQuestion.gridy=0;
		// Execution count for count mode, with a tooltip from the translations.
		pnlQuestionSouth.add(m_cboNumberOfExecutions=new JComboBox(),nSouthQuestion);
		m_cboNumberOfExecutions.setToolTipText(CL_Translations.translateByID(211,CL_Application.m_sLang));
		m_cboNumberOfExecutions.setPreferredSize(new Dimension(55,25));
		// Fills the entries "1" to "500". The run reads the selected text back with
		// Integer.parseInt.
		for(int i=1;i<=500;i++)
		{
			m_cboNumberOfExecutions.addItem(i+"");
		}
		nSouthQuestion.gridx=21;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=22;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_btnTestQuestion=CL_AWT2.createButton(this,FONT_ARIAL_PLAIN_14,Color.BLACK,25,25,"",CL_Path.getDefault()+"images/ia_test.png"),nSouthQuestion);
		m_btnTestQuestion.setToolTipText(CL_Translations.translateByID(228,CL_Application.m_sLang)+" (%QUESTION%)");
		m_btnTestQuestion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Index 0 tells isOkQuestionDataLines to mark the question area and select the
				// first tab when a check fails.
				isOkQuestionDataLines(m_taaQuestion.getText(),0);
			}
		});
		nSouthQuestion.gridx=23;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=24;nSouthQuestion.gridy=0;
		JButton btnClearTitle=null;
		pnlQuestionSouth.add(btnClearTitle=new JButton(),nSouthQuestion);
		btnClearTitle.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/clear.png"));
		btnClearTitle.setPreferredSize(new Dimension(25,25));
		btnClearTitle.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Clearing does not refresh the character label; it changes at the next key
				// release in the area.
				m_taaQuestion.setText("");
			}
		});
		pnlQuestion.add(pnlQuestionSouth,BorderLayout.SOUTH);
		JPanel pnlData=new JPanel();
		pnlData.setLayout(new BorderLayout());
		// Data area, inserted raw wherever the prompt contains %DATA%.
		m_taaData=new JTextArea();
		m_taaData.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		JScrollPane scrData=new JScrollPane(m_taaData);
		scrData.getHorizontalScrollBar().setUnitIncrement(16);
		scrData.getVerticalScrollBar().setUnitIncrement(16);
		pnlData.add(scrData,BorderLayout.CENTER);
		m_taaData.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
			@Override
			public void keyReleased(KeyEvent e)
			{
				m_lblNumberOfCharactersInData.setText("> "+calc(m_taaData.getText()));
			}
			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});
		JPanel pnlDataSouth=new JPanel();
		pnlDataSouth.setBackground(Color.GRAY);
		pnlDataSouth.setLayout(new GridBagLayout());
		GridBagConstraints nSouthData=new GridBagConstraints();
		nSouthData.fill=GridBagConstraints.NONE;
		nSouthData.anchor=GridBagConstraints.WEST;
		nSouthData.gridx=0;nSouthData.gridy=0;
		pnlDataSouth.add(m_lblNumberOfCharactersInData=CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,75,25,SwingConstants.LEFT,"> 0"),nSouthData);
		nSouthData.gridx=1;nSouthData.gridy=0;
		JLabel lblSpace3=null;
		pnlDataSouth.add(lblSpace3=new JLabel(" "),nSouthData);
		lblSpace3.setPreferredSize(new Dimension(300,30));
		nSouthData.gridx=2;nSouthData.gridy=0;
		// Same picker as for the question, filled with the same entries, but it appends to the
		// data area.
		pnlDataSouth.add(m_cboSyntaxData=CL_AWT.createCombo200(),nSouthData);
		m_cboSyntaxData.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_10));
		m_cboSyntaxData.addItem("");
		m_cboSyntaxData.addItem("%YYYY-MM-DD%");
		m_cboSyntaxData.addItem("%DD/MM/YYYY%");
		m_cboSyntaxData.addItem("%MM/DD/YYYY%");
		m_cboSyntaxData.addItem("%HH:MM%");
		m_cboSyntaxData.addItem("%HH:MM:SS%");
		m_cboSyntaxData.addItem("%DATA%");
		m_cboSyntaxData.addItem("%EMAIL%");
		m_cboSyntaxData.addItem("%LINE[0]%");
		m_cboSyntaxData.addItem("%LINE[N]%");
		m_cboSyntaxData.addItem("%LINES%");
		m_cboSyntaxData.addItem("%QUESTION%");
		m_cboSyntaxData.addItem("%TITLE_OF_EMAIL%");
		m_cboSyntaxData.addItem("%BODY_OF_EMAIL%");
		m_cboSyntaxData.addItem("%BODYTEXT_OF_EMAIL%");
		m_cboSyntaxData.addItem("%TEXT_DESCRIPTION%");
		m_cboSyntaxData.addItem("%HTML_DESCRIPTION%");
		m_cboSyntaxData.addItem("[CREATE_DIRECTORY]");
		m_cboSyntaxData.addItem("[COPY_FILE]");
		m_cboSyntaxData.addItem("[MOVE_FILE]");
		m_cboSyntaxData.addItem("[COPY_DIRECTORY]");
		m_cboSyntaxData.addItem("[DELETE_FILE]");
		m_cboSyntaxData.addItem("[DELETE_DIRECTORY]");
		m_cboSyntaxData.addItem("[RENAME_FILE]");
		m_cboSyntaxData.addItem("[RENAME_DIRECTORY]");
		m_cboSyntaxData.addItem("[DELETE_THIS_EMAIL]");
		m_cboSyntaxData.addItem("[FORWARD_THIS_EMAIL]");
		m_cboSyntaxData.addItem("[SEND_THIS_EMAIL]");
		m_cboSyntaxData.addItem("[OPEN_THIS_DOCUMENT_AS_TEXT]");
		m_cboSyntaxData.addItem("[URL]");
		m_cboSyntaxData.addItem("[PATH]");
		m_cboSyntaxData.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The same guard as in the question picker: the reset to index 0 at the end
				// refires the listener, and the blank entry ends that call.
				if(m_cboSyntaxData.getSelectedItem().toString().equals("")==false)
				{
					String sSyntax="";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%YYYY-MM-DD%")) sSyntax="%YYYY[+0]-MM[+0]-DD[+0]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%DD/MM/YYYY%")) sSyntax="%DD[+0]/MM[+0]/YYYY[+0]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%MM/DD/YYYY%")) sSyntax="%MM[+0]/DD[+0]/YYYY[+0]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%HH:MM:SS%")) sSyntax="%HH[+0]:MM[+0]:SS[+0]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%HH:MM%")) sSyntax="%HH[+0]:MM[+0]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%DATA%")) sSyntax="%DATA%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%EMAIL%")) sSyntax="%EMAIL%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%LINE[0]%")) sSyntax="%LINE[0]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%LINE[N]%")) sSyntax="%LINE[N]%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%LINES%")) sSyntax="%LINES%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%QUESTION%")) sSyntax="%QUESTION%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%TITLE_OF_EMAIL%")) sSyntax="%TITLE_OF_EMAIL%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%BODY_OF_EMAIL%")) sSyntax="%BODY_OF_EMAIL%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%BODYTEXT_OF_EMAIL%")) sSyntax="%BODYTEXT_OF_EMAIL%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%TEXT_DESCRIPTION%")) sSyntax="%TEXT_DESCRIPTION%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("%HTML_DESCRIPTION%")) sSyntax="%HTML_DESCRIPTION%";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[CREATE_DIRECTORY]")) sSyntax="[CREATE_DIRECTORY]C:\\folder\\[/CREATE_DIRECTORY]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[COPY_FILE]")) sSyntax="[COPY_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/COPY_FILE]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[MOVE_FILE]")) sSyntax="[MOVE_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/MOVE_FILE]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[COPY_DIRECTORY]")) sSyntax="[COPY_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][EXTENSION]*[/EXTENSION][/COPY_DIRECTORY]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[DELETE_FILE]")) sSyntax="[DELETE_FILE]C:\\file.pdf[/DELETE_FILE]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[DELETE_DIRECTORY]")) sSyntax="[DELETE_DIRECTORY]C:\\folder\\[/DELETE_DIRECTORY]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[RENAME_FILE]")) sSyntax="[RENAME_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/RENAME_FILE]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[RENAME_DIRECTORY]")) sSyntax="[RENAME_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][/RENAME_DIRECTORY]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[DELETE_THIS_EMAIL]")) sSyntax="[DELETE_THIS_EMAIL]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[FORWARD_THIS_EMAIL]")) sSyntax="[FORWARD_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][/FORWARD_THIS_EMAIL]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[SEND_THIS_EMAIL]")) sSyntax="[SEND_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][SUBJECT]Example of subject[/SUBJECT][BODY]Example of body[/BODY][ATTACHMENT]C:\\file1.pdf;C:\\file2.pdf[/ATTACHMENT][/SEND_THIS_EMAIL]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[OPEN_THIS_DOCUMENT_AS_TEXT]")) sSyntax="[OPEN_THIS_DOCUMENT_AS_TEXT]C:\\file1.pdf[/OPEN_THIS_DOCUMENT_AS_TEXT]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[URL]")) sSyntax="[URL]https://www.domain.net/[/URL]";
					if(m_cboSyntaxData.getSelectedItem().toString().equals("[PATH]")) sSyntax="[PATH]C:\\file.pdf[/PATH]";
					// Appends the template to the end of the data text and resets the picker.
					m_taaData.setText(m_taaData.getText()+sSyntax);
					m_cboSyntaxData.setSelectedIndex(0);
				}
			}
		});
		nSouthData.gridx=3;nSouthData.gridy=0;
		JLabel lblSpace4=null;
		pnlDataSouth.add(lblSpace4=new JLabel(" "),nSouthData);
		lblSpace4.setPreferredSize(new Dimension(300,30));
		nSouthData.gridx=4;nSouthData.gridy=0;
		JButton btnCopyData=null;
		pnlDataSouth.add(btnCopyData=new JButton(),nSouthData);
		btnCopyData.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/copy.png"));
		btnCopyData.setPreferredSize(new Dimension(25,25));
		// Copies the data text to the clipboard. Unlike the question copy, a failure here is
		// ignored without any message.
		btnCopyData.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					StringSelection stringSelection=new StringSelection(m_taaData.getText());
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					clpbrd.setContents(stringSelection,null);
				}
				catch(Exception e1)
				{
				}
			}
		});
		nSouthData.gridx=5;nSouthData.gridy=0;
		JButton btnPasteData=null;
		pnlDataSouth.add(btnPasteData=new JButton(),nSouthData);
		btnPasteData.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/paste.png"));
		btnPasteData.setPreferredSize(new Dimension(25,25));
		btnPasteData.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					// Pasting replaces the whole data text. A failure shows the translated error
					// message.
					m_taaData.setText((String)clpbrd.getData(DataFlavor.stringFlavor));
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					CL_OptionPane.showMessageDialog(CL_Application.m_controller,CL_AWT.createLabel(CL_Translations.translateByID(223,CL_Application.m_sLang)),"IAExpert",JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		nSouthData.gridx=6;nSouthData.gridy=0;
		pnlDataSouth.add(new JLabel(" "),nSouthData);
		nSouthData.gridx=7;nSouthData.gridy=0;
		pnlDataSouth.add(m_btnTestData=CL_AWT2.createButton(this,FONT_ARIAL_PLAIN_14,Color.BLACK,25,25,"",CL_Path.getDefault()+"images/ia_test.png"),nSouthData);
		m_btnTestData.setToolTipText(CL_Translations.translateByID(228,CL_Application.m_sLang)+" (%DATA%)");
		m_btnTestData.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Index 1 marks the data area and selects the data tab when a check fails.
				isOkQuestionDataLines(m_taaData.getText(),1);
			}
		});
		nSouthData.gridx=8;nSouthData.gridy=0;
		pnlDataSouth.add(new JLabel(" "),nSouthData);
		nSouthData.gridx=9;nSouthData.gridy=0;
		JButton btnClearData=null;
		pnlDataSouth.add(btnClearData=new JButton(),nSouthData);
		btnClearData.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/clear.png"));
		btnClearData.setPreferredSize(new Dimension(25,25));
		btnClearData.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_taaData.setText("");
			}
		});
		pnlData.add(pnlDataSouth,BorderLayout.SOUTH);
		JPanel pnlLines=new JPanel();
		pnlLines.setLayout(new BorderLayout());
		// Lines area. In line mode each request takes one of its lines through %LINE[N]%, and
		// %LINE[k]% picks line k.
		m_taaLines=new JTextArea();
		m_taaLines.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		JScrollPane scrLines=new JScrollPane(m_taaLines);
		scrLines.getHorizontalScrollBar().setUnitIncrement(16);
		scrLines.getVerticalScrollBar().setUnitIncrement(16);
		pnlLines.add(scrLines,BorderLayout.CENTER);
		m_taaLines.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
			@Override
			public void keyReleased(KeyEvent e)
			{
				// getLineCount also counts the line after a final line break, so "a\nb\n" shows ">
				// 3".
				m_lblNumberOfLines.setText("> "+m_taaLines.getLineCount());
			}
			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});
		JPanel pnlLinesSouth=new JPanel();
		pnlLinesSouth.setBackground(Color.GRAY);
		pnlLinesSouth.setLayout(new GridBagLayout());
		GridBagConstraints nSouthLines=new GridBagConstraints();
		nSouthLines.fill=GridBagConstraints.NONE;
		nSouthLines.anchor=GridBagConstraints.WEST;
		nSouthLines.gridx=0;nSouthLines.gridy=0;
		pnlLinesSouth.add(m_lblNumberOfLines=CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,75,25,SwingConstants.LEFT,"> 0"),nSouthLines);
		nSouthLines.gridx=1;nSouthLines.gridy=0;
		JLabel lblSpace5=null;
		pnlLinesSouth.add(lblSpace5=new JLabel(" "),nSouthLines);
		lblSpace5.setPreferredSize(new Dimension(250,30));
		nSouthLines.gridx=2;nSouthLines.gridy=0;
		// Same template picker again, appending to the lines area.
		pnlLinesSouth.add(m_cboSyntaxLines=CL_AWT.createCombo200(),nSouthLines);
		m_cboSyntaxLines.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_10));
		m_cboSyntaxLines.addItem("");
		m_cboSyntaxLines.addItem("%YYYY-MM-DD%");
		m_cboSyntaxLines.addItem("%DD/MM/YYYY%");
		m_cboSyntaxLines.addItem("%MM/DD/YYYY%");
		m_cboSyntaxLines.addItem("%HH:MM%");
		m_cboSyntaxLines.addItem("%HH:MM:SS%");
		m_cboSyntaxLines.addItem("%DATA%");
		m_cboSyntaxLines.addItem("%EMAIL%");
		m_cboSyntaxLines.addItem("%LINE[0]%");
		m_cboSyntaxLines.addItem("%LINE[N]%");
		m_cboSyntaxLines.addItem("%LINES%");
		m_cboSyntaxLines.addItem("%QUESTION%");
		m_cboSyntaxLines.addItem("%TITLE_OF_EMAIL%");
		m_cboSyntaxLines.addItem("%BODY_OF_EMAIL%");
		m_cboSyntaxLines.addItem("%BODYTEXT_OF_EMAIL%");
		m_cboSyntaxLines.addItem("%TEXT_DESCRIPTION%");
		m_cboSyntaxLines.addItem("%HTML_DESCRIPTION%");
		m_cboSyntaxLines.addItem("[CREATE_DIRECTORY]");
		m_cboSyntaxLines.addItem("[COPY_FILE]");
		m_cboSyntaxLines.addItem("[MOVE_FILE]");
		m_cboSyntaxLines.addItem("[COPY_DIRECTORY]");
		m_cboSyntaxLines.addItem("[DELETE_FILE]");
		m_cboSyntaxLines.addItem("[DELETE_DIRECTORY]");
		m_cboSyntaxLines.addItem("[RENAME_FILE]");
		m_cboSyntaxLines.addItem("[RENAME_DIRECTORY]");
		m_cboSyntaxLines.addItem("[DELETE_THIS_EMAIL]");
		m_cboSyntaxLines.addItem("[FORWARD_THIS_EMAIL]");
		m_cboSyntaxLines.addItem("[SEND_THIS_EMAIL]");
		m_cboSyntaxLines.addItem("[OPEN_THIS_DOCUMENT_AS_TEXT]");
		m_cboSyntaxLines.addItem("[URL]");
		m_cboSyntaxLines.addItem("[PATH]");
		m_cboSyntaxLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_cboSyntaxLines.getSelectedItem().toString().equals("")==false)
				{
					String sSyntax="";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%YYYY-MM-DD%")) sSyntax="%YYYY[+0]-MM[+0]-DD[+0]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%DD/MM/YYYY%")) sSyntax="%DD[+0]/MM[+0]/YYYY[+0]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%MM/DD/YYYY%")) sSyntax="%MM[+0]/DD[+0]/YYYY[+0]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%HH:MM:SS%")) sSyntax="%HH[+0]:MM[+0]:SS[+0]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%HH:MM%")) sSyntax="%HH[+0]:MM[+0]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%DATA%")) sSyntax="%DATA%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%EMAIL%")) sSyntax="%EMAIL%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%LINE[0]%")) sSyntax="%LINE[0]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%LINE[N]%")) sSyntax="%LINE[N]%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%LINES%")) sSyntax="%LINES%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%QUESTION%")) sSyntax="%QUESTION%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%TITLE_OF_EMAIL%")) sSyntax="%TITLE_OF_EMAIL%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%BODY_OF_EMAIL%")) sSyntax="%BODY_OF_EMAIL%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%BODYTEXT_OF_EMAIL%")) sSyntax="%BODYTEXT_OF_EMAIL%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%TEXT_DESCRIPTION%")) sSyntax="%TEXT_DESCRIPTION%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("%HTML_DESCRIPTION%")) sSyntax="%HTML_DESCRIPTION%";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[CREATE_DIRECTORY]")) sSyntax="[CREATE_DIRECTORY]C:\\folder\\[/CREATE_DIRECTORY]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[COPY_FILE]")) sSyntax="[COPY_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/COPY_FILE]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[MOVE_FILE]")) sSyntax="[MOVE_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/MOVE_FILE]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[COPY_DIRECTORY]")) sSyntax="[COPY_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][EXTENSION]*[/EXTENSION][/COPY_DIRECTORY]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[DELETE_FILE]")) sSyntax="[DELETE_FILE]C:\\file.pdf[/DELETE_FILE]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[DELETE_DIRECTORY]")) sSyntax="[DELETE_DIRECTORY]C:\\folder\\[/DELETE_DIRECTORY]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[RENAME_FILE]")) sSyntax="[RENAME_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/RENAME_FILE]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[RENAME_DIRECTORY]")) sSyntax="[RENAME_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][/RENAME_DIRECTORY]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[DELETE_THIS_EMAIL]")) sSyntax="[DELETE_THIS_EMAIL]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[FORWARD_THIS_EMAIL]")) sSyntax="[FORWARD_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][/FORWARD_THIS_EMAIL]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[SEND_THIS_EMAIL]")) sSyntax="[SEND_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][SUBJECT]Example of subject[/SUBJECT][BODY]Example of body[/BODY][ATTACHMENT]C:\\file1.pdf;C:\\file2.pdf[/ATTACHMENT][/SEND_THIS_EMAIL]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[OPEN_THIS_DOCUMENT_AS_TEXT]")) sSyntax="[OPEN_THIS_DOCUMENT_AS_TEXT]C:\\file1.pdf[/OPEN_THIS_DOCUMENT_AS_TEXT]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[URL]")) sSyntax="[URL]https://www.domain.net/[/URL]";
					if(m_cboSyntaxLines.getSelectedItem().toString().equals("[PATH]")) sSyntax="[PATH]C:\\file.pdf[/PATH]";
					m_taaLines.setText(m_taaLines.getText()+sSyntax);
					m_cboSyntaxLines.setSelectedIndex(0);
				}
			}
		});
		nSouthLines.gridx=3;nSouthLines.gridy=0;
		JLabel lblSpace6=null;
		pnlLinesSouth.add(lblSpace6=new JLabel(" "),nSouthLines);
		lblSpace6.setPreferredSize(new Dimension(300,30));
		nSouthLines.gridx=4;nSouthLines.gridy=0;
		JButton btnImportFiles=null;
		pnlLinesSouth.add(btnImportFiles=new JButton(),nSouthLines);
		// The tooltip names %LINES%, since imported paths become lines of this area.
		btnImportFiles.setToolTipText(CL_Translations.translateByID(282,CL_Application.m_sLang)+" (%LINES%)");
		btnImportFiles.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/open.png"));
		btnImportFiles.setPreferredSize(new Dimension(25,25));
		// Imports a folder's files as [PATH] lines.
		btnImportFiles.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts at the last import folder and returns a folder, or null when
				// cancelled.
				File file=CL_OptionOpenPane.showOpenDialogDirectory(m_theApp.getController(),new JFileChooser(),CL_Translations.translateByID(282,CL_Application.m_sLang),CL_Translations.translateByID(283,CL_Application.m_sLang),new File(m_sImportFiles));
				if(file!=null)
				{
					// Remembered in the field and as IMPORT_FILES, so the next start opens the
					// same folder.
					m_sImportFiles=file.getPath();
					CL_Parameters.set("IMPORT_FILES",file.getPath());
					// listFiles returns null when the folder cannot be listed, and then nothing is
					// added.
					File[] files=file.listFiles();
					if(files!=null)
					{
						for(int i=0;i<files.length;i++)
						{
							// Only visible regular files are added, one [PATH]...[/PATH] per line,
							// after any existing lines. Subfolders are not entered, and the order
							// is the one listFiles returns.
							if(files[i].isHidden()==false&&files[i].isFile()==true)
							{
								m_taaLines.append("[PATH]"+files[i].getPath()+"[/PATH]"+"\n");
							}
						}
					}
					// append does not fire key events, so the line label is refreshed by hand.
					m_lblNumberOfLines.setText("> "+m_taaLines.getLineCount());
				}
			}
		});
		nSouthLines.gridx=5;nSouthLines.gridy=0;
		JButton btnImportLines=null;
		pnlLinesSouth.add(btnImportLines=new JButton(),nSouthLines);
		btnImportLines.setToolTipText(CL_Translations.translateByID(284,CL_Application.m_sLang)+" (%LINES%)");
		btnImportLines.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/open.png"));
		btnImportLines.setPreferredSize(new Dimension(25,25));
		// Imports a text file line by line into the lines area.
		btnImportLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only a .txt filter is offered, and the chooser starts at the last imported file.
				ArrayList<CL_Filter> alFilters=new ArrayList<CL_Filter>();
				alFilters.add(new CL_Filter("txt","TXT - Document Text"));
				File file=CL_OptionOpenPane.showOpenDialogFileWithFilters(m_theApp.getController(),new JFileChooser(),alFilters,CL_Translations.translateByID(284,CL_Application.m_sLang),CL_Translations.translateByID(283,CL_Application.m_sLang),new File(m_sImportLines));
				if(file!=null)
				{
					m_sImportLines=file.getPath();
					CL_Parameters.set("IMPORT_LINES",file.getPath());
					FileReader fr=null;
					BufferedReader br=null;
					try
					{
						// FileReader decodes with the platform's default charset.
						fr=new FileReader(file.getPath());
						br=new BufferedReader(fr);
						// Each line is wrapped according to what it looks like. isURL is tried
						// first, then isPath, and anything else is appended unchanged. "a.bc/x"
						// becomes "[URL]a.bc/x[/URL]", "C:\d\x.pdf" becomes
						// "[PATH]C:\d\x.pdf[/PATH]" and "hello" stays "hello".
						for(String sLine=null;(sLine=br.readLine())!=null;)
						{
							if(isURL(sLine)==true)
							{
								m_taaLines.append("[URL]"+sLine+"[/URL]"+"\n");
							}
							else if(isPath(sLine)==true)
							{
								m_taaLines.append("[PATH]"+sLine+"[/PATH]"+"\n");
							}
							else
							{
								m_taaLines.append(sLine+"\n");
							}							
						}
					}
					catch(Exception e1)
					{
					}
					finally
					{
						// Closing the BufferedReader already closes the FileReader beneath it, so
						// the second close finds that reader closed.
						if(br!=null) try { br.close();} catch(Exception e2) {}
						if(fr!=null) try { fr.close();} catch(Exception e2) {}
					}
					m_lblNumberOfLines.setText("> "+m_taaLines.getLineCount());
				}
			}
		});
		nSouthLines.gridx=6;nSouthLines.gridy=0;
		pnlLinesSouth.add(new JLabel(" "),nSouthLines);
		nSouthLines.gridx=7;nSouthLines.gridy=0;
		JButton btnCopyLines=null;
		pnlLinesSouth.add(btnCopyLines=new JButton(),nSouthLines);
		btnCopyLines.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/copy.png"));
		btnCopyLines.setPreferredSize(new Dimension(25,25));
		btnCopyLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Copies the whole lines text. A failure is ignored without a message.
					StringSelection stringSelection=new StringSelection(m_taaLines.getText());
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					clpbrd.setContents(stringSelection,null);
				}
				catch(Exception e1)
				{
				}
			}
		});
		nSouthLines.gridx=8;nSouthLines.gridy=0;
		JButton btnPasteLines=null;
		pnlLinesSouth.add(btnPasteLines=new JButton(),nSouthLines);
		btnPasteLines.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/paste.png"));
		btnPasteLines.setPreferredSize(new Dimension(25,25));
		btnPasteLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					// Pasting replaces the whole lines text. A failure shows the translated error
					// message.
					m_taaLines.setText((String)clpbrd.getData(DataFlavor.stringFlavor));
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					CL_OptionPane.showMessageDialog(CL_Application.m_controller,CL_AWT.createLabel(CL_Translations.translateByID(223,CL_Application.m_sLang)),"IAExpert",JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		nSouthLines.gridx=9;nSouthLines.gridy=0;
		pnlLinesSouth.add(new JLabel(" "),nSouthLines);
		nSouthLines.gridx=10;nSouthLines.gridy=0;
		pnlLinesSouth.add(m_btnTestLines=CL_AWT2.createButton(this,FONT_ARIAL_PLAIN_14,Color.BLACK,25,25,"",CL_Path.getDefault()+"images/ia_test.png"),nSouthLines);
		m_btnTestLines.setToolTipText(CL_Translations.translateByID(228,CL_Application.m_sLang)+" (%LINES%)");
		m_btnTestLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Index 2 marks the lines area. isOkLines then checks each line on its own, so a
				// line holding a bad command fails even when the whole text passed.
				isOkQuestionDataLines(m_taaLines.getText(),2);
				isOkLines();
			}
		});
		nSouthLines.gridx=11;nSouthLines.gridy=0;
		pnlLinesSouth.add(new JLabel(" "),nSouthLines);
		nSouthLines.gridx=12;nSouthLines.gridy=0;
		JButton btnClearLines=null;
		pnlLinesSouth.add(btnClearLines=new JButton(),nSouthLines);
		btnClearLines.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/clear.png"));
		btnClearLines.setPreferredSize(new Dimension(25,25));
		btnClearLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// As with the other clear buttons, the line label keeps its old value until the
				// next key release.
				m_taaLines.setText("");
			}
		});
		pnlLines.add(pnlLinesSouth,BorderLayout.SOUTH);
		// Mail settings tab. It has a receiving block and a sending block, each with protocol,
		// server, TLS/SSL box, account, password, port and test button, plus a counter bar at the
		// bottom.
		JPanel pnlEmail=new JPanel();
		pnlEmail.setLayout(new BorderLayout());
		JPanel pnlEmailCenter=new JPanel();
		pnlEmailCenter.setLayout(new GridBagLayout());
		GridBagConstraints nCenter=new GridBagConstraints();
		nCenter.fill=GridBagConstraints.NONE;
		nCenter.anchor=GridBagConstraints.WEST;
		nCenter.gridx=0;nCenter.gridy=0;
		pnlEmailCenter.add(new JLabel(" "),nCenter);
		JPanel pnlEmailCenterPOP=new JPanel();
		pnlEmailCenterPOP.setLayout(new GridBagLayout());
		GridBagConstraints nPOP=new GridBagConstraints();
		nPOP.fill=GridBagConstraints.NONE;
		nPOP.anchor=GridBagConstraints.WEST;
		nPOP.gridx=0;nPOP.gridy=0;
		pnlEmailCenterPOP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(234,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=1;nPOP.gridy=0;
		// Sender address. Through the getters it is read by the mail code that this frame is
		// passed to.
		pnlEmailCenterPOP.add(m_txtEmail=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),nPOP);
		nPOP.gridx=0;nPOP.gridy=1;
		pnlEmailCenterPOP.add(new JLabel(" "),nPOP);
		nPOP.gridx=0;nPOP.gridy=2;
		pnlEmailCenterPOP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_16,Color.MAGENTA,200,30,"> "+CL_Translations.translateByID(259,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=0;nPOP.gridy=3;
		pnlEmailCenterPOP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(229,CL_Application.m_sLang)),nPOP);
		JPanel pnlServeurPOP=new JPanel();
		pnlServeurPOP.setLayout(new GridBagLayout());
		GridBagConstraints csPOP=new GridBagConstraints();
		csPOP.fill=GridBagConstraints.NONE;
		csPOP.anchor=GridBagConstraints.WEST;
		csPOP.ipadx=10;csPOP.ipady=10;
		csPOP.gridx=0;csPOP.gridy=0;
		// Receiving protocol picker. Its four items must stay in the order the isPOP3 to isIMAPS
		// getters expect.
		pnlServeurPOP.add(m_cboIMAPPOP=CL_AWT2.createCombo(FONT_ARIAL_BOLD_14,Color.BLACK,100,25,false),csPOP);
		m_cboIMAPPOP.addItem("POP3");
		m_cboIMAPPOP.addItem("POP3S");
		m_cboIMAPPOP.addItem("IMAP");
		m_cboIMAPPOP.addItem("IMAPS");
		// Writes the protocol's standard port (POP3 110, POP3S 995, IMAP 143, IMAPS 993) and
		// replaces any typed port. Code that loads settings selects the protocol first and sets
		// the port afterwards, so the stored port wins over this listener.
		m_cboIMAPPOP.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("POP3")) { m_txtPortPOP.setText("110");}
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("POP3S")) { m_txtPortPOP.setText("995");}
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("IMAP")) { m_txtPortPOP.setText("143");}
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("IMAPS")) { m_txtPortPOP.setText("993");}
			}
		});
		csPOP.gridx=1;csPOP.gridy=0;
		pnlServeurPOP.add(m_txtServerPOP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),csPOP);
		csPOP.gridx=2;csPOP.gridy=0;
		// TLS/SSL option for the receiving server, read through isSSLPOP.
		pnlServeurPOP.add(m_chkSSLPOP=CL_AWT2.createCheckBox(FONT_ARIAL_BOLD_14,this,"TLS/SSL",false),csPOP);
		nPOP.gridx=1;nPOP.gridy=3;nPOP.ipadx=0;nPOP.ipady=0;
		pnlEmailCenterPOP.add(pnlServeurPOP,nPOP);
		nPOP.gridx=0;nPOP.gridy=4;
		pnlEmailCenterPOP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(225,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=1;nPOP.gridy=4;nPOP.gridwidth=2;
		pnlEmailCenterPOP.add(m_txtAccountPOP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),nPOP);
		nPOP.gridx=0;nPOP.gridy=5;nPOP.gridwidth=1;
		pnlEmailCenterPOP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(226,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=1;nPOP.gridy=5;
		pnlEmailCenterPOP.add(m_txtPasswordPOP=CL_AWT2.createPasswordField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),nPOP);
		nPOP.gridx=0;nPOP.gridy=6;
		pnlEmailCenterPOP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(227,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=1;nPOP.gridy=6;
		pnlEmailCenterPOP.add(m_txtPortPOP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,50,25,""),nPOP);
		nPOP.gridx=2;nPOP.gridy=6;
		// Test button built with the frame as listener; actionPerformed runs CL_POP.test for it.
		pnlEmailCenterPOP.add(m_btnTestPOP=CL_AWT.createButton120(this,CL_Translations.translateByID(228,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=0;nPOP.gridy=7;nPOP.gridwidth=3;
		// Delete option for received mails, labelled with the [DELETE_THIS_EMAIL] command.
		pnlEmailCenterPOP.add(m_chkMailDelete=CL_AWT2.createCheckBox(FONT_ARIAL_PLAIN_14,this,CL_Translations.translateByID(232,CL_Application.m_sLang)+" ([DELETE_THIS_EMAIL])",false),nPOP);
		nPOP.gridx=0;nPOP.gridy=8;
		pnlEmailCenterPOP.add(new JLabel(" "),nPOP);
		nCenter.gridx=0;nCenter.gridy=1;
		pnlEmailCenter.add(pnlEmailCenterPOP,nCenter);
		JPanel pnlEmailCenterSMTP=new JPanel();
		pnlEmailCenterSMTP.setLayout(new GridBagLayout());
		GridBagConstraints nSMTP=new GridBagConstraints();
		nSMTP.fill=GridBagConstraints.NONE;
		nSMTP.anchor=GridBagConstraints.WEST;
		nSMTP.gridx=0;nSMTP.gridy=0;
		pnlEmailCenterSMTP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_16,Color.MAGENTA,200,30,"> "+CL_Translations.translateByID(260,CL_Application.m_sLang)),nSMTP);
		nSMTP.gridx=0;nSMTP.gridy=1;
		pnlEmailCenterSMTP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(229,CL_Application.m_sLang)),nSMTP);
		JPanel pnlServeurSMTP=new JPanel();
		pnlServeurSMTP.setLayout(new GridBagLayout());
		GridBagConstraints csSMTP=new GridBagConstraints();
		csSMTP.fill=GridBagConstraints.NONE;
		csSMTP.anchor=GridBagConstraints.WEST;
		csSMTP.ipadx=10;csSMTP.ipady=10;
		csSMTP.gridx=0;csSMTP.gridy=0;
		// Sending protocol picker. Indexes 0 to 2 count as plain SMTP and index 3 as SMTPS.
		pnlServeurSMTP.add(m_cboIMAPSMTP=CL_AWT2.createCombo(FONT_ARIAL_BOLD_14,Color.BLACK,100,25,false),csSMTP);
		m_cboIMAPSMTP.addItem("SMTP(1)");
		m_cboIMAPSMTP.addItem("SMTP(2)");
		m_cboIMAPSMTP.addItem("SMTP(3)");
		m_cboIMAPSMTP.addItem("SMTPS");
		// Each choice writes its own default port into the sending port field, for example 25 for
		// SMTP(1) and 465 for SMTPS. As on the receiving side, loaders set the port after the
		// protocol, so the stored value stays.
		m_cboIMAPSMTP.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_cboIMAPSMTP.getSelectedItem().toString().equals("SMTP(1)")) { m_txtPortSMTP.setText("25");}
				if(m_cboIMAPSMTP.getSelectedItem().toString().equals("SMTP(2)")) { m_txtPortSMTP.setText("487");}
				if(m_cboIMAPSMTP.getSelectedItem().toString().equals("SMTP(3)")) { m_txtPortSMTP.setText("587");}
				if(m_cboIMAPSMTP.getSelectedItem().toString().equals("SMTPS")) { m_txtPortSMTP.setText("465");}
			}
		});
		csSMTP.gridx=1;csSMTP.gridy=0;
		pnlServeurSMTP.add(m_txtServerSMTP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),csSMTP);
		csSMTP.gridx=2;csSMTP.gridy=0;
		pnlServeurSMTP.add(m_chkSSLSMTP=CL_AWT2.createCheckBox(FONT_ARIAL_BOLD_14,this,"TLS/SSL",false),csSMTP);
		nSMTP.gridx=1;nSMTP.gridy=1;nSMTP.ipadx=0;nSMTP.ipady=0;
		pnlEmailCenterSMTP.add(pnlServeurSMTP,nSMTP);
		nSMTP.gridx=0;nSMTP.gridy=2;
		pnlEmailCenterSMTP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(225,CL_Application.m_sLang)),nSMTP);
		nSMTP.gridx=1;nSMTP.gridy=2;nSMTP.gridwidth=2;
		pnlEmailCenterSMTP.add(m_txtAccountSMTP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),nSMTP);
		nSMTP.gridx=0;nSMTP.gridy=3;nSMTP.gridwidth=1;
		pnlEmailCenterSMTP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(226,CL_Application.m_sLang)),nSMTP);
		nSMTP.gridx=1;nSMTP.gridy=3;
		pnlEmailCenterSMTP.add(m_txtPasswordSMTP=CL_AWT2.createPasswordField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),nSMTP);
		nSMTP.gridx=0;nSMTP.gridy=4;
		pnlEmailCenterSMTP.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_14,Color.BLACK,200,25,CL_Translations.translateByID(227,CL_Application.m_sLang)),nSMTP);
		nSMTP.gridx=1;nSMTP.gridy=4;
		pnlEmailCenterSMTP.add(m_txtPortSMTP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,50,25,""),nSMTP);
		nSMTP.gridx=2;nSMTP.gridy=4;
		pnlEmailCenterSMTP.add(m_btnTestSMTP=CL_AWT.createButton120(this,CL_Translations.translateByID(228,CL_Application.m_sLang)),nSMTP);
		nSMTP.gridx=0;nSMTP.gridy=5;
		pnlEmailCenterSMTP.add(new JLabel(" "),nSMTP);
		nCenter.gridx=0;nCenter.gridy=2;
		pnlEmailCenter.add(pnlEmailCenterSMTP,nCenter);
		pnlEmail.add(pnlEmailCenter,BorderLayout.CENTER);
		// Counter bar with received "@", sent "→" and forwarded "↪", each shown as done / total.
		// The totals also count failed attempts.
		JPanel pnlEmailSouth=new JPanel();
		pnlEmailSouth.setBackground(Color.GRAY);
		JLabel lblEmails=null;
		pnlEmailSouth.add(lblEmails=new JLabel("@ : "));
		lblEmails.setForeground(Color.WHITE);
		pnlEmailSouth.add(m_lblNumberOfEmails=new JLabel("0"));
		JLabel lblSeparator1=null;
		pnlEmailSouth.add(lblSeparator1=new JLabel(" / "));
		lblSeparator1.setForeground(Color.WHITE);
		pnlEmailSouth.add(m_lblTotalOfEmails=new JLabel("0"));			
		pnlEmailSouth.add(new JLabel("      "));
		JLabel lblEmailsSnd=null;
		pnlEmailSouth.add(lblEmailsSnd=new JLabel("\u2192"+" : "));
		lblEmailsSnd.setForeground(Color.WHITE);
		pnlEmailSouth.add(m_lblNumberOfEmailsSnd=new JLabel("0"));
		JLabel lblSeparator2=null;
		pnlEmailSouth.add(lblSeparator2=new JLabel(" / "));
		lblSeparator2.setForeground(Color.WHITE);
		pnlEmailSouth.add(m_lblTotalOfEmailsSnd=new JLabel("0"));			
		pnlEmailSouth.add(lblEmailsSnd=new JLabel("      "));
		JLabel lblEmailsFwd=null;
		pnlEmailSouth.add(lblEmailsFwd=new JLabel("\u21AA"+" : "));
		lblEmailsFwd.setForeground(Color.WHITE);
		pnlEmailSouth.add(m_lblNumberOfEmailsFwd=new JLabel("0"));
		JLabel lblSeparator3=null;
		pnlEmailSouth.add(lblSeparator3=new JLabel(" / "));
		lblSeparator3.setForeground(Color.WHITE);
		pnlEmailSouth.add(m_lblTotalOfEmailsFwd=new JLabel("0"));			
		pnlEmailSouth.add(lblEmailsFwd=new JLabel("      "));
		m_lblNumberOfEmails.setForeground(Color.WHITE);
		m_lblTotalOfEmails.setForeground(Color.WHITE);
		m_lblNumberOfEmailsFwd.setForeground(Color.WHITE);
		m_lblTotalOfEmailsFwd.setForeground(Color.WHITE);
		m_lblNumberOfEmailsSnd.setForeground(Color.WHITE);
		m_lblTotalOfEmailsSnd.setForeground(Color.WHITE);
		pnlEmail.add(pnlEmailSouth,BorderLayout.SOUTH);
		// The whole mail tab sits in a scroll pane, so its fixed-size fields stay reachable when
		// the tab is short.
		JScrollPane scrEmail=new JScrollPane(pnlEmail);
		// Tabs are added in the index order that validation relies on: question, data, lines,
		// mail.
		m_tabTitle=new JTabbedPane();
		m_tabTitle.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		// Each tab title names the placeholders its input feeds.
		m_tabTitle.add(pnlQuestion,"> "+CL_Translations.translateByID(13,CL_Application.m_sLang)+" (%QUESTION%)");
		m_tabTitle.add(pnlData,"> "+CL_Translations.translateByID(14,CL_Application.m_sLang)+" (%DATA%)");
		m_tabTitle.add(pnlLines,"> "+CL_Translations.translateByID(261,CL_Application.m_sLang)+" "+"(%LINE[0]%, %LINE[N]%, %LINES%)");
		m_tabTitle.add(scrEmail,"###"+CL_Translations.translateByID(224,CL_Application.m_sLang)+" (%EMAIL%)");
		pnlCenterNorth.setSize(800,225);
		pnlCenterNorth.add(m_tabTitle,BorderLayout.CENTER);
		pnlAllCenter.add(pnlCenterNorth,BorderLayout.CENTER);
		// Rich description editor. Answers are loaded into it, and %TEXT_DESCRIPTION% and
		// %HTML_DESCRIPTION% read from it.
		m_edpDescription=new JEditorPane();
		// HTML content in UTF-8. getText returns the markup, while getDocument().getText returns
		// the plain text; the code uses these for %HTML_DESCRIPTION% and %TEXT_DESCRIPTION%.
		m_edpDescription.setContentType("text/html;charset=UTF-8");
		m_kit=new HTMLEditorKit();
		m_edpDescription.setEditorKit(m_kit);
		m_edpDescription.setEditable(true);
		// Keeps the formatting bar in line with the text at the caret or under the selection.
		m_edpDescription.addCaretListener(new CaretListener()
		{
			@Override
			public void caretUpdate(CaretEvent e)
			{
				// A dot different from the mark means there is a selection. The two branches below
				// differ only in which end is the start.
				if(e.getDot()!=e.getMark()) // test if there is a selection
				{
					boolean bIdem=true;
					Element elem=null;
					Element firstElem=null;
					AttributeSet atts=null;
					AttributeSet firstAtts=null;
					if(e.getDot()>e.getMark()) // on récupère les atributs 
					{
						// The first character of the selection is at the lower of dot and mark.
						firstElem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getMark());
					}
					if(e.getDot()<e.getMark())
					{
						firstElem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getDot());
					}
					firstAtts=firstElem.getAttributes();
					// Every later character of the selection is compared with the attributes of
					// the first one. firstAtts never moves on, so each comparison is against the
					// first character. A differing family, size or colour clears that picker to
					// its blank entry.
					for(int i=1;i<Math.abs(e.getDot() - e.getMark());i++) // check if there is a difference in the attributs
					{
						if(e.getDot()>e.getMark())
						{
							elem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(i+e.getMark());
						}
						if(e.getDot()<e.getMark())
						{
							elem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(i+e.getDot());
						}
						atts=elem.getAttributes();
						// Compares AttributeSet objects by identity, so runs that share one
						// attribute object are skipped without reading their values.
						if(firstAtts!=atts)
						{
							if(!StyleConstants.getFontFamily(atts).equals(StyleConstants.getFontFamily(firstAtts)))
							{
								m_cboFontNames.setSelectedIndex(0); // if there is a difference no font selected
							}
							if(StyleConstants.getFontSize(atts)!=StyleConstants.getFontSize(firstAtts))
							{
								m_cboFontSizes.setSelectedIndex(0); // if there is a difference no size selected
							}
							if(!StyleConstants.getForeground(atts).equals(StyleConstants.getForeground(firstAtts)))
							{
								m_cboColors.setSelectedIndex(0); // if there is a difference no color selected
							}
							bIdem=false; 
						}
						firstElem=elem;
					}
					// When the whole selection has one style, the bar takes the attributes of the
					// character just before the end of the selection.
					if(bIdem) // si il n'y a pas de différence...
					{
						
						if(e.getDot()>e.getMark())
						{
							elem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getDot()-1);
						}
						if(e.getMark()>e.getDot())
						{
							elem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getMark()-1);
						}
						atts=elem.getAttributes();
						// The alignment and style buttons are shown pressed or not. setSelected on
						// a plain JButton changes only its model state.
						leftButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_LEFT);
						centerButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_CENTER);
						rightButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_RIGHT);
						justifiedButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_JUSTIFIED);
						boldButton.setSelected(StyleConstants.isBold(atts));
						italicButton.setSelected(StyleConstants.isItalic(atts));
						underlineButton.setSelected(StyleConstants.isUnderline(atts));
						strikeButton.setSelected(StyleConstants.isStrikeThrough(atts));
						// setSelectedItem fires the picker's action listener even when the value
						// is unchanged, and those listeners apply their value to the selection and
						// move focus back to the editor. Moving the caret over a selection
						// therefore also reapplies the family, size and colour shown.
						m_cboFontNames.setSelectedItem(StyleConstants.getFontFamily(atts)+"");
						m_cboFontSizes.setSelectedItem(StyleConstants.getFontSize(atts)+"");
						// getColor(Color) gives the picker index for the RGB value, or 0 when it
						// is not one of the twelve listed colours.
						m_cboColors.setSelectedIndex(getColor(StyleConstants.getForeground(atts)));
					}
				}
				else
				{
					Element elem=null;
					AttributeSet atts=null;
					// Without a selection, the style of the character before the caret is shown.
					// At position 0 the offset passed is -1.
					elem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getDot()-1);
					atts=elem.getAttributes();
					leftButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_LEFT);
					centerButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_CENTER);
					rightButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_RIGHT);
					justifiedButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_JUSTIFIED);
					boldButton.setSelected(StyleConstants.isBold(atts));
					italicButton.setSelected(StyleConstants.isItalic(atts));
					underlineButton.setSelected(StyleConstants.isUnderline(atts));
					strikeButton.setSelected(StyleConstants.isStrikeThrough(atts));
					m_cboFontNames.setSelectedItem(StyleConstants.getFontFamily(atts)+"");
					m_cboFontSizes.setSelectedItem(StyleConstants.getFontSize(atts)+"");
					m_cboColors.setSelectedIndex(getColor(StyleConstants.getForeground(atts)));
				}
			}
		});
		// Recounts the description characters on each key release.
		m_edpDescription.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
			@Override
			public void keyReleased(KeyEvent e)
			{
				try
				{
					// Counts the plain text of the document, not the HTML markup, and ignores line
					// breaks.
					m_lblNumberOfCharactersInDescription.setText("> "+calc(m_edpDescription.getDocument().getText(0,m_edpDescription.getDocument().getLength())));
				}
				catch(BadLocationException e1)
				{
				}
			}
			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});
		// Builds the family list with a blank first entry, so index 0 can mean mixed or none.
		GraphicsEnvironment e=GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNames=new String[1+e.getAvailableFontFamilyNames().length];
		fontNames[0]="";
		for(int i=0;i<e.getAvailableFontFamilyNames().length;i++)
		{
			fontNames[i+1]=e.getAvailableFontFamilyNames()[i];
		}
		m_cboFontNames=CL_AWT.createCombo250FT(fontNames);
		// Applies the picked family, then returns focus to the editor.
		m_cboFontNames.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_cboFontNames.getSelectedIndex()>0)
				{
					// FontFamilyAction applies the family to the selection of the editor that had
					// focus last. With no selection it affects the text typed next.
					StyledEditorKit.FontFamilyAction newFontFamilyAction=new StyledEditorKit.FontFamilyAction("fontFamilyAction",m_cboFontNames.getSelectedItem().toString());
					newFontFamilyAction.actionPerformed(e);
				}
				m_edpDescription.requestFocus();
			}
		});
		// Restoring the saved family fires the listener once, which applies it to the still empty
		// document.
		m_cboFontNames.setSelectedItem(CL_Parameters.get("FONT_NAME"));
		// Sizes offered in points. Apart from the blank first entry, every item parses as an
		// integer.
		String[] listSizes={"","8","9","10","11","12","14","16","18","20","22","24","26","28","36","48","72"};
		m_cboFontSizes=CL_AWT.createCombo40FT(listSizes);
		m_cboFontSizes.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_cboFontSizes.getSelectedIndex()>0)
				{
					// Only non-blank entries reach this line, and those are all numbers, so
					// parseInt succeeds.
					StyledEditorKit.FontSizeAction newFontSizeAction=new StyledEditorKit.FontSizeAction("fontSizeAction",Integer.parseInt(m_cboFontSizes.getSelectedItem().toString()));
					newFontSizeAction.actionPerformed(e);
				}
				m_edpDescription.requestFocus();
			}
		});
		m_cboFontSizes.setSelectedItem(CL_Parameters.get("FONT_SIZE"));
		// Translated labels at indexes 1 to 12, which getColor() maps in that order to black,
		// blue, red, green, cyan, gray, light gray, dark gray, orange, magenta, pink and white.
		String[] listColors={"",CL_Translations.translateByID(185,CL_Application.m_sLang),CL_Translations.translateByID(186,CL_Application.m_sLang),CL_Translations.translateByID(187,CL_Application.m_sLang),CL_Translations.translateByID(188,CL_Application.m_sLang),CL_Translations.translateByID(189,CL_Application.m_sLang),CL_Translations.translateByID(190,CL_Application.m_sLang),CL_Translations.translateByID(191,CL_Application.m_sLang),CL_Translations.translateByID(192,CL_Application.m_sLang),CL_Translations.translateByID(193,CL_Application.m_sLang),CL_Translations.translateByID(194,CL_Application.m_sLang),CL_Translations.translateByID(195,CL_Application.m_sLang),CL_Translations.translateByID(196,CL_Application.m_sLang)};
		m_cboColors=CL_AWT.createCombo90FT(listColors);
		// Applies the picked colour to the selection, then returns focus to the editor.
		m_cboColors.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// getColor() returns null for index 0, so the blank entry applies nothing.
				if(getColor()!=null)
				{
					StyledEditorKit.ForegroundAction newForegroundAction=new StyledEditorKit.ForegroundAction("foregroundAction",getColor());
					newForegroundAction.actionPerformed(e);
				}
				m_edpDescription.requestFocus();
			}
		});
		// FONT_COLOR holds an index, because saveParameters writes getSelectedIndex. A stored
		// value outside -1 to 12 makes setSelectedIndex throw.
		m_cboColors.setSelectedIndex(Integer.parseInt(CL_Parameters.get("FONT_COLOR")));
		// The editor's base font comes from the pickers. The stored FONT_SIZE must be one of the
		// listed numbers, because the blank entry would make parseInt throw here.
		m_edpDescription.setFont(new Font(m_cboFontNames.getSelectedItem().toString(),0,Integer.parseInt(m_cboFontSizes.getSelectedItem().toString())));
		// With colour index 0 the foreground is set to null, and the editor then takes it from its
		// parent.
		m_edpDescription.setForeground(getColor());
		// Clears the action names from the buttons, so only their icons show.
		undoButton.setText("");
		redoButton.setText("");
		boldButton.setText("");
		italicButton.setText("");
		underlineButton.setText("");
		strikeButton.setText("");
		cutButton.setText("");
		copyButton.setText("");
		pasteButton.setText("");
		leftButton.setText("");
		centerButton.setText("");
		rightButton.setText("");
		justifiedButton.setText("");
		// Icons are loaded from the images folder under CL_Path.getDefault(). A missing file gives
		// an empty icon.
		undoButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/undo.png"));
		redoButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/redo.png"));
		boldButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/bold.png"));
		italicButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/italic.png"));
		underlineButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/underline.png"));
		strikeButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/strike.png"));
		cutButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/cut.png"));
		copyButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/copy.png"));
		pasteButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/paste.png"));
		leftButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/alignleft.png"));
		centerButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/aligncenter.png"));
		rightButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/alignright.png"));
		justifiedButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/alignjustified.png"));
		linkButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/anchor.png"));
		imageButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/img.png"));
		returnButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/return.png"));
		spaceButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/space.png"));
		lineButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/line.png"));
		tableButton.setIcon(new ImageIcon(CL_Path.getDefault()+"images/table.png"));
		undoButton.setPreferredSize(new Dimension(25,25));
		redoButton.setPreferredSize(new Dimension(25,25));
		boldButton.setPreferredSize(new Dimension(25,25));
		italicButton.setPreferredSize(new Dimension(25,25));
		underlineButton.setPreferredSize(new Dimension(25,25));
		strikeButton.setPreferredSize(new Dimension(25,25));
		cutButton.setPreferredSize(new Dimension(25,25));
		copyButton.setPreferredSize(new Dimension(25,25));
		pasteButton.setPreferredSize(new Dimension(25,25));
		leftButton.setPreferredSize(new Dimension(25,25));
		centerButton.setPreferredSize(new Dimension(25,25));
		rightButton.setPreferredSize(new Dimension(25,25));
		justifiedButton.setPreferredSize(new Dimension(25,25));
		linkButton.setPreferredSize(new Dimension(25,25));
		imageButton.setPreferredSize(new Dimension(25,25));
		returnButton.setPreferredSize(new Dimension(25,25));
		spaceButton.setPreferredSize(new Dimension(25,25));
		lineButton.setPreferredSize(new Dimension(25,25));
		tableButton.setPreferredSize(new Dimension(25,25));
		// Ctrl+Z and Ctrl+Y reach the undo and redo actions. Each action object is also used as
		// its own key in the action map.
		m_edpDescription.getInputMap().put(KeyStroke.getKeyStroke("control Z"),undoAction);
		m_edpDescription.getInputMap().put(KeyStroke.getKeyStroke("control Y"),redoAction);
		m_edpDescription.getActionMap().put(undoAction,undoAction);
		m_edpDescription.getActionMap().put(redoAction,redoAction);
		// The manager is created after the editor exists. resetUndoManager then drops any edits
		// recorded so far and disables both actions.
		undo=new UndoManager();
		undoHandler=new UndoHandler();
		// JEditorPane.setText reads new text into this same document, so text loaded by code is
		// also recorded as edits that can be undone.
		m_edpDescription.getDocument().addUndoableEditListener(undoHandler);
		resetUndoManager();
		// Formatting bar shown above the editor: pickers, undo/redo, styles, clipboard, alignment,
		// image, link, break, space, rule and table.
		JToolBar bar=new JToolBar();
		bar.setFloatable(false);
		bar.add(m_cboFontNames);
		bar.add(m_cboFontSizes);
		bar.add(m_cboColors);
		bar.add(undoButton);
		bar.add(redoButton);
		bar.addSeparator();
		bar.add(boldButton);
		bar.add(italicButton);
		bar.add(underlineButton);
		bar.add(strikeButton);
		bar.addSeparator();
		bar.add(cutButton);
		bar.add(copyButton);
		bar.add(pasteButton);
		bar.addSeparator();
		bar.add(leftButton);
		bar.add(centerButton);
		bar.add(rightButton);
		bar.add(justifiedButton);
		bar.addSeparator();
		bar.add(imageButton);
		bar.add(linkButton);
		bar.addSeparator();
		bar.add(returnButton);
		bar.add(spaceButton);
		bar.addSeparator();
		bar.add(lineButton);
		bar.addSeparator();
		bar.add(tableButton);
		// Opens the image dialog. The dialog is modal or not according to its own class.
		imageButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_ImgDlg.setVisible(true);
			}
		});
		linkButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_lnkDlg.setVisible(true);
			}
		});
		// Inserts a line break at the caret.
		returnButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// insertHTML with pop and push depth 0 and the BR tag inserts a break inside
					// the current paragraph at the caret.
					m_kit.insertHTML((HTMLDocument)m_edpDescription.getDocument(),m_edpDescription.getCaretPosition(),"<BR>",0,0,HTML.Tag.BR);
					m_edpDescription.requestFocus();
					m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
				}
				catch(BadLocationException | IOException e1)
				{
				}
			}
		});
		spaceButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// The space is a non-breaking space wrapped in a FONT tag, because HTML
					// collapses runs of plain spaces into one.
					m_kit.insertHTML((HTMLDocument)m_edpDescription.getDocument(),m_edpDescription.getCaretPosition(),"<Font>&nbsp;</Font>",0,0,HTML.Tag.FONT);
					m_edpDescription.requestFocus();
				}
				catch(BadLocationException | IOException e1)
				{
				}
			}
		});
		lineButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Inserts a horizontal rule at the caret in the same way.
					m_kit.insertHTML((HTMLDocument)m_edpDescription.getDocument(),m_edpDescription.getCaretPosition(),"<HR>",0,0,HTML.Tag.HR);
					m_edpDescription.requestFocus();
					m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
				}
				catch(BadLocationException | IOException e1)
				{
				}
			}
		});
		tableButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_tableDlg.setVisible(true);
			}
		});
		// For the language code "ARA" the editor lays out text right to left.
		if(CL_Application.m_sLang.equals("ARA")) m_edpDescription.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		JScrollPane scrHTML_DESCRIPTION=new JScrollPane(m_edpDescription);
		scrHTML_DESCRIPTION.getHorizontalScrollBar().setUnitIncrement(16);
		scrHTML_DESCRIPTION.getVerticalScrollBar().setUnitIncrement(16);
		// HTML source view of the description. It is editable, and its text reaches the editor on
		// the next switch to tab 0.
		m_taaDescription=new JTextArea();
		// Starts with the editor's initial HTML as written by getSource.
		m_taaDescription.setText(new String(getSource()));
		JScrollPane scrTEXT_DESCRIPTION=new JScrollPane(m_taaDescription);
		scrTEXT_DESCRIPTION.getHorizontalScrollBar().setUnitIncrement(16);
		scrTEXT_DESCRIPTION.getVerticalScrollBar().setUnitIncrement(16);
		JPanel pnlDescription=new JPanel();
		pnlDescription.setLayout(new BorderLayout());
		pnlDescription.add(bar,BorderLayout.NORTH);
		pnlDescription.add(scrHTML_DESCRIPTION,BorderLayout.CENTER);
		m_tabDescription=new JTabbedPane();
		m_tabDescription.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		m_tabDescription.add(pnlDescription,CL_Translations.translateByID(67,CL_Application.m_sLang)+" (%TEXT_DESCRIPTION%)");
		m_tabDescription.add(scrTEXT_DESCRIPTION,"HTML (%HTML_DESCRIPTION%)");
		// Synchronises the two description views whenever the selected tab changes.
		m_tabDescription.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if(m_tabDescription.getSelectedIndex()==0)
				{
					// Going to the rich tab parses the source text back into the editor, so edits
					// made in the source view take effect there.
					m_edpDescription.setText(m_taaDescription.getText());
					m_edpDescription.repaint();
				}
				else if(m_tabDescription.getSelectedIndex()==1)
				{
					// Going to the source tab writes the editor document out as HTML and replaces
					// the text area content.
					m_taaDescription.setText(new String(getSource()));
				}
			}
		});
		pnlCenterNorth.add(m_tabTitle,BorderLayout.CENTER);
		JPanel pnlCenter=new JPanel();
		pnlCenter.setLayout(new BorderLayout());
		pnlCenter.setBackground(Color.DARK_GRAY);
		pnlCenter.add(CL_AWT2.createLabel(FONT_ARIAL_BOLD_18,Color.WHITE,500,25,SwingConstants.LEFT,CL_Translations.translateByID(10,CL_Application.m_sLang)),BorderLayout.NORTH);
		pnlCenter.add(m_tabDescription,BorderLayout.CENTER);
		// The scheduler panel receives this frame through m_controller.
		CL_PanelScheduler pnlScheduler=new CL_PanelScheduler(m_controller);
		// A resize weight of 1.0 gives all extra width to the description. The one-touch arrows
		// can collapse either side.
		m_spltRight=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,pnlCenter,pnlScheduler);
		m_spltRight.setOneTouchExpandable(true);      
		m_spltRight.setDividerSize(12);
		m_spltRight.setResizeWeight(1.0);
		// The same weight gives all extra height to the input tabs above.
		m_spltCenter=new JSplitPane(JSplitPane.VERTICAL_SPLIT,pnlCenterNorth,m_spltRight);
		m_spltCenter.setOneTouchExpandable(true);      
		m_spltCenter.setDividerSize(12);
		m_spltCenter.setResizeWeight(1.0);
		pnlAllCenter.add(m_spltCenter,BorderLayout.CENTER);
		JPanel pnlSouth2=new JPanel();
		pnlSouth2.setBackground(Color.BLACK);
		pnlSouth2.setLayout(new GridBagLayout());
		GridBagConstraints nSouth2=new GridBagConstraints();
		nSouth2.fill=GridBagConstraints.NONE;
		nSouth2.anchor=GridBagConstraints.WEST;
		nSouth2.gridx=0;nSouth2.gridy=0;
		// Description character count, refreshed on key release, on open and at the end of each
		// run.
		pnlSouth2.add(m_lblNumberOfCharactersInDescription=CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,75,25,SwingConstants.LEFT,"> 0"),nSouth2);
		nSouth2.gridx=1;nSouth2.gridy=0;
		pnlSouth2.add(m_chkExportFile=new JCheckBox(),nSouth2);
		m_chkExportFile.setBackground(Color.BLACK);
		// Turns the export controls on and off together with the check box.
		m_chkExportFile.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				m_txtExportFile.setEnabled(m_chkExportFile.isSelected());
				m_btnExportFile.setEnabled(m_chkExportFile.isSelected());
				// Turning export off also clears DMTA, because DMTA writes only through the export
				// file.
				if(m_chkExportFile.isSelected()==false) m_chkDMTA.setSelected(false);
				m_chkDMTA.setEnabled(m_chkExportFile.isSelected());
			}
		});
		nSouth2.gridx=2;nSouth2.gridy=0;
		pnlSouth2.add(m_txtExportFile=CL_AWT2.createTextField(FONT_ARIAL_PLAIN_14,Color.BLACK,400,25,""),nSouth2);
		// Checks the typed export path when the field loses focus.
		m_txtExportFile.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
			}
			@Override
			public void focusLost(FocusEvent e)
			{
				m_txtExportFile.setBackground(Color.WHITE);
				// The field turns red when the folder does not exist or the name has no "NN".
				// "C:\out\a.htm" is red, and "C:\out\a_NN.htm" with an existing C:\out is stored
				// as EXPORT_FILE. A bare name without a folder has no parent and is red as well.
				if(new File(m_txtExportFile.getText()).getParentFile()==null||(new File(m_txtExportFile.getText()).getParentFile().exists())==false) m_txtExportFile.setBackground(Color.RED);
				else if((new File(m_txtExportFile.getText())).getName().contains("NN")==false) m_txtExportFile.setBackground(Color.RED);
				else CL_Parameters.set("EXPORT_FILE",m_txtExportFile.getText());
			}
		});
		nSouth2.gridx=3;nSouth2.gridy=0;
		JLabel lblMT=null;
		pnlSouth2.add(lblMT=new JLabel("DMTA"),nSouth2);
		lblMT.setForeground(Color.WHITE);
		lblMT.setBackground(Color.BLACK);
		lblMT.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_8));
		nSouth2.gridx=4;nSouth2.gridy=0;
		pnlSouth2.add(m_chkDMTA=new JCheckBox(),nSouth2);
		m_chkDMTA.setForeground(Color.WHITE);
		m_chkDMTA.setBackground(Color.BLACK);
		m_chkDMTA.setSelected(false);
		m_chkDMTA.setToolTipText("Mode DirectMultiThreadingAccess");
		// Switches the description views between normal and direct mode.
		m_chkDMTA.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange()==ItemEvent.SELECTED)
				{
					// Direct mode writes answers to files, so it clears add-at-end, shows the rich
					// tab and disables the description views, with the editor greyed.
					m_chkAddAtEnd.setSelected(false);
					m_tabDescription.setSelectedIndex(0);
					m_tabDescription.setEnabled(false);
					m_edpDescription.setBackground(Color.GRAY);
					m_taaDescription.setEnabled(false);
				}
				else
				{
					// Turning direct mode off re-enables the views but does not select add-at-end
					// again.
					m_tabDescription.setEnabled(true);
					m_edpDescription.setBackground(Color.WHITE);
					m_taaDescription.setEnabled(true);
				}
			}
		});
		nSouth2.gridx=5;nSouth2.gridy=0;
		pnlSouth2.add(m_btnExportFile=new JButton(),nSouth2);
		m_btnExportFile.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/exportdoc.png"));
		m_btnExportFile.setPreferredSize(new Dimension(25,25));
		// Chooses the export path with a save dialog.
		m_btnExportFile.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_txtExportFile.setBackground(Color.WHITE);
				ArrayList<CL_Filter> alFilters=new ArrayList<CL_Filter>();
				alFilters.add(new CL_Filter("txt","TXT - Document Text"));
				alFilters.add(new CL_Filter("htm","HTM - Document HTML"));
				// Offers .txt and .htm, starting from the last chosen export path.
				File file=CL_OptionSavePane.showSaveDialogFileWithFilters(m_theApp.getController(),new JFileChooser(),alFilters,CL_Translations.translateByID(213,CL_Application.m_sLang),CL_Translations.translateByID(38,CL_Application.m_sLang),new File(m_sExportFile));
				if(file!=null)
				{
					// The choice is remembered for the next chooser even when the checks below
					// reject it.
					m_sExportFile=file.getPath();
					// Same rule as on focus loss. Only an accepted path reaches the field and
					// EXPORT_FILE; a rejected one only turns the field red.
					if(file.getParentFile().exists()==false) m_txtExportFile.setBackground(Color.RED);
					else if(file.getName().contains("NN")==false) m_txtExportFile.setBackground(Color.RED);
					else 
					{
						CL_Parameters.set("EXPORT_FILE",file.getPath());
						m_txtExportFile.setText(file.getPath());
					}
				}
			}
		});
		nSouth2.gridx=6;nSouth2.gridy=0;
		JLabel lblSpace7=null;
		pnlSouth2.add(lblSpace7=new JLabel(" "),nSouth2);
		lblSpace7.setPreferredSize(new Dimension(50,30));
		nSouth2.gridx=7;nSouth2.gridy=0;
		pnlSouth2.add(CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,30,25,SwingConstants.LEFT,"IMG"),nSouth2);		
		nSouth2.gridx=8;nSouth2.gridy=0;
		// Image size in percent, from 20 to 100 in steps of 1 and starting at 50. It scales
		// generated images (1024 pixels) and the display width of videos (640 pixels).
		pnlSouth2.add(m_spinSize=new JSpinner(new SpinnerNumberModel(50,20,100,1)),nSouth2);
		m_spinSize.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		m_spinSize.setPreferredSize(new Dimension(50,23));
		((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().setEditable(false);
		((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		nSouth2.gridx=9;nSouth2.gridy=0;
		pnlSouth2.add(CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,50,25,SwingConstants.LEFT,"%"),nSouth2);
		nSouth2.gridx=10;nSouth2.gridy=0;
		JLabel lblSpace8=null;
		pnlSouth2.add(lblSpace8=new JLabel(" "),nSouth2);
		lblSpace8.setPreferredSize(new Dimension(50,30));
		nSouth2.gridx=11;nSouth2.gridy=0;
		JButton btnOpenTemp=null;
		pnlSouth2.add(btnOpenTemp=new JButton(),nSouth2);
		btnOpenTemp.setToolTipText(PATH_TEMP);
		btnOpenTemp.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/open.png"));
		btnOpenTemp.setPreferredSize(new Dimension(25,25));
		// Opens the temporary folder that holds downloaded images, audio and video.
		btnOpenTemp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Opens PATH_TEMP in the system file browser when the platform supports Desktop
				// OPEN. Otherwise nothing happens.
				if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)==true)
				{
					try
					{
						Desktop.getDesktop().open(new File(PATH_TEMP));
					}
					catch(IOException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		});
		nSouth2.gridx=12;nSouth2.gridy=0;
		JButton btnCopyDescriptionTXT=null;
		pnlSouth2.add(btnCopyDescriptionTXT=new JButton(),nSouth2);
		btnCopyDescriptionTXT.setToolTipText("%TEXT_DESCRIPTION%");
		btnCopyDescriptionTXT.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/copy.png"));
		btnCopyDescriptionTXT.setPreferredSize(new Dimension(25,25));
		btnCopyDescriptionTXT.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Copies the plain text of the description, the same text that
					// %TEXT_DESCRIPTION% receives.
					StringSelection stringSelection=new StringSelection(m_edpDescription.getDocument().getText(0,m_edpDescription.getDocument().getLength()));
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					clpbrd.setContents(stringSelection,null);
				}
				catch(Exception e1)
				{
				}
			}
		});
		nSouth2.gridx=13;nSouth2.gridy=0;
		JButton btnCopyDescriptionHTML=null;
		pnlSouth2.add(btnCopyDescriptionHTML=new JButton(),nSouth2);
		btnCopyDescriptionHTML.setToolTipText("%HTML_DESCRIPTION%");
		btnCopyDescriptionHTML.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/copy.png"));
		btnCopyDescriptionHTML.setPreferredSize(new Dimension(25,25));
		btnCopyDescriptionHTML.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Copies the HTML of the description, with image sources still pointing into
					// PATH_TEMP.
					StringSelection stringSelection=new StringSelection(m_edpDescription.getText());
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					clpbrd.setContents(stringSelection,null);
				}
				catch(Exception e1)
				{
				}
			}
		});
		nSouth2.gridx=14;nSouth2.gridy=0;
		JLabel lblAddAtEnd=null;
		pnlSouth2.add(lblAddAtEnd=new JLabel("     +"),nSouth2);
		lblAddAtEnd.setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_16));
		lblAddAtEnd.setForeground(Color.WHITE);
		nSouth2.gridx=15;nSouth2.gridy=0;
		pnlSouth2.add(m_chkAddAtEnd=new JCheckBox(),nSouth2);
		m_chkAddAtEnd.setForeground(Color.WHITE);
		m_chkAddAtEnd.setBackground(Color.BLACK);
		m_chkAddAtEnd.setSelected(true);
		m_chkAddAtEnd.setToolTipText(CL_Translations.translateByID(16,CL_Application.m_sLang));
		// Add-at-end box, selected by default.
		m_chkAddAtEnd.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Selecting add-at-end clears DMTA. Deselecting it changes nothing else.
				if(e.getStateChange()==ItemEvent.SELECTED) m_chkDMTA.setSelected(false);
			}
		});
		pnlAllCenter.add(pnlSouth2,BorderLayout.SOUTH);
		getContentPane().add(pnlAllCenter,BorderLayout.CENTER);
		m_status=new CL_StatusBar();
		getContentPane().add(m_status,BorderLayout.SOUTH);
		// Restores the last used paths.
		m_sOpenFile=CL_Parameters.get("OPEN_FILE");
		// CL_Parameters.get must return a string here, not null. An empty value falls back to a
		// default name in the home folder.
		if(m_sOpenFile.equals("")) m_sOpenFile=System.getProperty("user.home")+File.separator+"noname.xml";
		m_sImportFiles=CL_Parameters.get("IMPORT_FILES");
		if(m_sImportFiles.equals("")) m_sImportFiles=System.getProperty("user.home");
		m_sImportLines=CL_Parameters.get("IMPORT_LINES");
		if(m_sImportLines.equals("")) m_sImportLines=System.getProperty("user.home")+File.separator+"noname.csv";
		m_sSaveFile=CL_Parameters.get("SAVE_FILE");
		if(m_sSaveFile.equals("")) m_sSaveFile=System.getProperty("user.home")+File.separator+"noname.xml";
		m_sExportFile=CL_Parameters.get("EXPORT_FILE");
		// The default export name already contains "NN", so it passes the export checks.
		if(m_sExportFile.equals("")) m_sExportFile=System.getProperty("user.home")+File.separator+"noname_NN.htm";
		// Shows the export path in the field. restoreParameters may switch its extension
		// afterwards.
		m_txtExportFile.setText(m_sExportFile);
		// Resynchronises the description views and resets focus each time the window regains
		// focus.
		addWindowFocusListener(new WindowAdapter()
		{
			@Override
			public void windowGainedFocus(WindowEvent e)
			{
				// Switching to tab 1 and back regenerates the source from the editor and parses it
				// back. Each time the window gains focus, the two views are brought in line and
				// the editor holds the kit's normalised HTML. Focus then goes to the question.
				m_tabDescription.setSelectedIndex(1);
				m_tabDescription.setSelectedIndex(0);
				m_taaDescription.requestFocus();
				m_tabTitle.setSelectedIndex(0);
				m_taaQuestion.requestFocus();
			}
		});
		// Adding the first stored ID selects it, which fires actionPerformed and loads that
		// question into the form before the parameters are read.
		refreshQuestions();
		// Must follow refreshQuestions, because it loads mail settings from parameters only when
		// no question is stored.
		restoreParameters();
		// Sized to the preferred sizes, resizable and still hidden; the caller decides when to
		// show it.
		pack();
		setResizable(true);
		setVisible(false);
	}
    
    private static boolean isURL(String _sLine)
    {
        String sRegex = "^(https?://)?([a-zA-Z0-9.-]+\\.[a-zA-Z]{2,})(/.*)?$";
        
        return _sLine.matches(sRegex);
    }
    
    private static boolean isPath(String _sLine)
    {
        // Checks only the form, not whether the path exists: "data\x.txt" is refused and
        // "/missing" is accepted. Command validation in isOkQuestionDataLines relies on this.
        if (_sLine.matches("^[A-Za-z]:\\\\.*") ||       // Windows path (C:\ or D:\)
            _sLine.matches("^\\\\\\\\.+\\\\.+") ||      // UNC path (\\server\share\)
            _sLine.matches("^/.*") ||                   // Unix root path (/)
            _sLine.matches("^\\./.*") ||                // Relative path (./)
            _sLine.matches("^\\.\\./.*"))               // Relative path (../)
        {
            return true;
        }
        
        return false;
    }
    
    public void insertTable(String _sRow , String _sColumn)
    {
        // Builds a table whose border colour is the hex code of the colour picker. At index 0 the
        // colour attributes are empty strings.
        String sTable = "<TABLE bordercolor='" + getColorFrom() + "' border='1'>";
        
        // Header row
        sTable = sTable + "<TR>";
        
        // The header row has one coloured empty cell per column.
        for (int nCol = 0; nCol < Integer.parseInt(_sColumn); nCol++)
        {
            sTable = sTable + "<TD bgcolor='" + getColorFrom() + "'></TD>";
        }
        
        sTable = sTable + "</TR>";
        
        // _sRow plain rows follow, so "2" and "3" give three rows of three cells each. Both
        // arguments go through Integer.parseInt, which throws NumberFormatException on text that
        // is not a whole number; this method does not catch it.
        for (int nRow = 0; nRow < Integer.parseInt(_sRow); nRow++)
        {
            sTable = sTable + "<TR>";
            
            for (int nCol = 0; nCol < Integer.parseInt(_sColumn); nCol++)
            {
                sTable = sTable + "<TD></TD>";
            }
            
            sTable = sTable + "</TR>";
        }
        
        sTable = sTable + "</TABLE>";
        
        try
        {
            // The table goes in at the caret. Insertion errors are ignored, and the editor takes
            // focus.
            m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , sTable , 0 , 0, HTML.Tag.TABLE);
            m_edpDescription.requestFocus();
            m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
        }
        catch (BadLocationException | IOException ex) { }
    }
    
    public void addLink(String _sText , String _sLink)
    {
        try
        {
            // The link text and target go into the markup as given, in blue, with the family from
            // the font picker and HTML size 3.
            m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , 
                             "<a href='" + _sLink + "'><font color='#0000ff' face='" + m_cboFontNames.getSelectedItem().toString() + "' size='3'>" + _sText + "</font></a>" , 
                             0 , 0, HTML.Tag.A);
        }
        catch (BadLocationException | IOException ex) { }
    }

    public void addImage(String _sURL)
    {
        // Web images are measured by loading them, while local files take the branch below.
        if (_sURL.startsWith("http"))
        {
            int nWidth = 0, nHeight = 0;
            
            try
            {
                // ImageIcon loads the image before returning its size, and does so twice here. A
                // malformed address falls back to 100 by 100, and an unreadable image reports -1.
                nWidth = new ImageIcon(new URL(_sURL)).getIconWidth();
                nHeight = new ImageIcon(new URL(_sURL)).getIconHeight();
            }
            catch (MalformedURLException ex)
            {
                nWidth = 100;
                nHeight = 100;
            }
            
            try
            {
                m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , 
                                 "<img border=0 width=\"" + nWidth + "\" height=\"" + nHeight + "\" src=\"" + _sURL + "\">" , 0 , 0, HTML.Tag.IMG);
                m_edpDescription.requestFocus();
                m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
            }
            catch (BadLocationException | IOException ex) { }
        }
        else
        {
            // Backslashes become slashes, and the path becomes a file URL. For example "C:\img\a.png"
            // becomes "file:/C:/img/a.png" and "/home/u/a.png" becomes "file:/home/u/a.png".
            _sURL = _sURL.replace("\\" , "/");
            
            // For a local file, ImageIcon reports -1 when the file cannot be read, and that value
            // goes into the width and height attributes.
            int nWidth = new ImageIcon(_sURL).getIconWidth();
            int nHeight = new ImageIcon(_sURL).getIconHeight();
            
            try
            {
                // The source is the file URI of the path, and the editor takes focus afterwards.
                m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , 
                                 "<img width=\"" + nWidth + "\" height=\"" + nHeight + "\" src=\"" + new File(_sURL).toURI() + "\">" , 0 , 0, HTML.Tag.IMG);
                m_edpDescription.requestFocus();
                m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
            }
            catch (BadLocationException | IOException ex) { }
        }
    }
    
    public void addLinkImage(String _sLink , String _sURL)
    {
        // Same sizing as addImage, with the image wrapped in an anchor to _sLink. Focus and caret
        // are left where they are.
        if (_sURL.startsWith("http"))
        {
            int nWidth = 0, nHeight = 0;
            
            try
            {
                nWidth = new ImageIcon(new URL(_sURL)).getIconWidth();
                nHeight = new ImageIcon(new URL(_sURL)).getIconHeight();
            }
            catch (MalformedURLException ex)
            {
                nWidth = 100;
                nHeight = 100;
            }
            
            try
            {
                m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , 
                                 "<a href='" + _sLink + "'>" + "<img width=\"" + nWidth + "\" height=\"" + nHeight + "\" border=0 src=\"" + _sURL + "\">" + "</a>" , 0 , 0, HTML.Tag.A);
            }
            catch (BadLocationException | IOException ex) { }
        }
        else
        {
            _sURL = _sURL.replace("\\" , "/");
            
            int nWidth = new ImageIcon(_sURL).getIconWidth();
            int nHeight = new ImageIcon(_sURL).getIconHeight();
            
            try
            {
                m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition(),
                                 "<a href='" + _sLink + "'>" + "<img width=\"" + nWidth + "\" height=\"" + nHeight + "\" border=0 src=\"" + new File(_sURL).toURI() + "\">" + "</a>" , 0 , 0, HTML.Tag.A);
            }
            catch (BadLocationException | IOException ex) { }
        }
    }

    /**
     * @return the colour selected in the colour combo box, or null for the first entry
     */
    private Color getColor()
    {
        // Index -1 (no selection) and any index past 12 fall through to black.
        switch (m_cboColors.getSelectedIndex())
        {
            case 0 : return null;
            case 1 : return Color.black;
            case 2 : return Color.blue;
            case 3 : return Color.red;
            case 4 : return Color.green;
            case 5 : return Color.cyan;
            case 6 : return Color.gray;
            case 7 : return Color.lightGray;
            case 8 : return Color.darkGray;
            case 9 : return Color.orange;
            case 10 : return Color.magenta;
            case 11 : return Color.pink;
            case 12 : return Color.white;
            default : return Color.black;
        }
    }
    
    /**
     * @return the hex code of the colour selected in the colour combo box
     */
    private String getColorFrom()
    {
        // The hex values equal the RGB of the java.awt.Color constants that getColor() returns.
        // For example, orange #FFC800 is 255,200,0, so getColor(Color) maps an inserted colour
        // back to the same index.
        switch (m_cboColors.getSelectedIndex())
        {
            case 0 : return "";
            case 1 : return "#000000";
            case 2 : return "#0000FF";
            case 3 : return "#FF0000";
            case 4 : return "#00FF00";
            case 5 : return "#00FFFF";
            case 6 : return "#808080";
            case 7 : return "#C0C0C0";
            case 8 : return "#404040";
            case 9 : return "#FFC800";
            case 10 : return "#FF00FF";
            case 11 : return "#FFAFAF";
            case 12 : return "#FFFFFF";
            default : return "#000000";
        }
    }
    
    /**
     * @return the colour combo box index matching the given colour, 0 if none matches
     */
    private int getColor(Color _color)
    {
        // Only exact RGB matches count, and alpha is ignored. A null colour throws.
        // StyleConstants.getForeground gives black when no colour is set, so text without a colour
        // shows index 1.
        if (_color.getRed() == 0 && _color.getGreen() == 0 && _color.getBlue() == 0) return 1;
        if (_color.getRed() == 0 && _color.getGreen() == 0 && _color.getBlue() == 255) return 2;
        if (_color.getRed() == 255 && _color.getGreen() == 0 && _color.getBlue() == 0) return 3;
        if (_color.getRed() == 0 && _color.getGreen() == 255 && _color.getBlue() == 0) return 4;
        if (_color.getRed() == 0 && _color.getGreen() == 255 && _color.getBlue() == 255) return 5;
        if (_color.getRed() == 128 && _color.getGreen() == 128 && _color.getBlue() == 128) return 6;
        if (_color.getRed() == 192 && _color.getGreen() == 192 && _color.getBlue() == 192) return 7;
        if (_color.getRed() == 64 && _color.getGreen() == 64 && _color.getBlue() == 64) return 8;
        if (_color.getRed() == 255 && _color.getGreen() == 200 && _color.getBlue() == 0) return 9;
        if (_color.getRed() == 255 && _color.getGreen() == 0 && _color.getBlue() == 255) return 10;
        if (_color.getRed() == 255 && _color.getGreen() == 175 && _color.getBlue() == 175) return 11;
        if (_color.getRed() == 255 && _color.getGreen() == 255 && _color.getBlue() == 255) return 12;
        
        return 0;
    }
    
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
            // Starts disabled; the first edit received by UndoHandler enables it.
            super("Undo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) 
        {
            try 
            {
            	// Undoes the last edit. When none can be undone the exception is printed, and the
            	// state is refreshed anyway.
            	undo.undo();
            } 
            catch (CannotUndoException ex) 
            {
                ex.printStackTrace();
            }
            // After an undo, redo may become possible, so both actions refresh their enabled
            // state.
            update();
            redoAction.update();
        }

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
            // Starts disabled until an undo makes a redo possible.
            super("Redo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) 
        {
            try 
            {
            	// Redoes the last undone edit. A failure is printed, then both actions are
            	// refreshed.
            	undo.redo();
            } 
            catch (CannotRedoException ex) 
            {
                ex.printStackTrace();
            }
            update();
            undoAction.update();
        }
        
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
    
    class UndoHandler implements UndoableEditListener
    {
        /**
         * Messaged when the Document has created an edit, the edit is added to <code>undo</code>, an instance of UndoManager.
         */
        @Override
        public void undoableEditHappened(UndoableEditEvent _e)
        {
            // UndoManager.addEdit discards any edits still waiting to be redone, so typing after
            // an undo clears the redo history.
            undo.addEdit(_e.getEdit());
            
            undoAction.update();
            redoAction.update();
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
            // The action name is the string form of the StrikeThrough attribute key.
            super(StyleConstants.StrikeThrough.toString());
        }

        @Override
		public void actionPerformed(ActionEvent ae) 
        {
            JEditorPane editor = getEditor(ae);
            if (editor != null) 
            {
                StyledEditorKit kit = getStyledEditorKit(editor);
                MutableAttributeSet attr = kit.getInputAttributes();
                // Toggles against the input attributes, which follow the text at the caret: struck
                // text becomes plain, and plain text becomes struck.
                boolean strikeThrough = (StyleConstants.isStrikeThrough(attr)) ? 
                                     false : true;
                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setStrikeThrough(sas, strikeThrough);
                // With a selection, the attribute is merged into it. Without one, it sets the
                // attributes for the text typed next.
                setCharacterAttributes(editor, sas, false);
            }
        }
    }
    
    private void resetUndoManager()
    {
        // Drops all recorded edits, then refreshes both actions, which become disabled.
        undo.discardAllEdits();
        
        undoAction.update();
        redoAction.update();
    }
    
    class WindowHandler extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent e)
        {
            // Saves the settings only. Question texts, the description and server settings are not
            // written here, and the exit ends the JVM without a prompt.
            saveParameters();
            
            System.exit(0);
        }
    }
    
    private void restoreParameters()
    {
        // parseBoolean gives true only for "true" in any case, so a missing or other value reads
        // as false.
        m_btnTestQuestion.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTESTQUESTION")));
        m_btnTestData.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTESTDATA")));
        m_btnTestLines.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTESTLINES")));
        m_chkExportFile.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISEXPORTFILE")));
        // Order matters. Selecting DMTA fires its listener, which clears add-at-end. The next line
        // then selects add-at-end when stored true, and that listener clears DMTA. When both are
        // stored true, add-at-end stays.
        m_chkDMTA.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISEXPORTDIRECT")));
        m_chkAddAtEnd.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISADDATEND")));

        // IMAGES_SIZE must be an integer string.
        m_spinSize.setValue(Integer.parseInt(CL_Parameters.get("IMAGES_SIZE")));

        // Repeats the export listener's work, because setSelected above fires item listeners only
        // when the state actually changes.
        m_txtExportFile.setEnabled(m_chkExportFile.isSelected());
        m_btnExportFile.setEnabled(m_chkExportFile.isSelected());
        
        if (!m_chkExportFile.isSelected()) m_chkDMTA.setSelected(false);
            
        m_chkDMTA.setEnabled(m_chkExportFile.isSelected());

        // The radios are not restored, so HTML is selected at this point and a stored .txt export
        // path becomes .htm.
        if (m_radTXT.isSelected())
        {
            if (m_txtExportFile.getText().toLowerCase().endsWith(".htm")) m_txtExportFile.setText(new File(m_txtExportFile.getText()).getAbsolutePath().replaceFirst("[.][^.]+$", "") + ".txt");
        }
        else if (m_radHTML.isSelected())
        {
            if (m_txtExportFile.getText().toLowerCase().endsWith(".txt")) m_txtExportFile.setText(new File(m_txtExportFile.getText()).getAbsolutePath().replaceFirst("[.][^.]+$", "") + ".htm");
        }

        // Mail settings come from parameters only when no question is stored. Otherwise
        // refreshQuestions has already selected the first ID and loaded its settings through
        // actionPerformed.
        if (m_cboQuestions.getItemCount() == 0)
        {
	        m_txtEmail.setText(CL_Parameters.get("FROM"));

	        // Selecting the protocol first lets its listener write the default port, which the
	        // following lines overwrite with the stored port.
	        m_cboIMAPPOP.setSelectedIndex(Integer.parseInt(CL_Parameters.get("IMAPPOP")));
	        m_txtServerPOP.setText(CL_Parameters.get("SERVEURPOP"));
	        m_txtAccountPOP.setText(CL_Parameters.get("COMPTEPOP"));
	        m_txtPortPOP.setText(CL_Parameters.get("PORTPOP"));
	        // Stored passwords are decrypted with CL_CryptoAES before they are shown.
	        m_txtPasswordPOP.setText(CL_CryptoAES.decrypt(CL_Parameters.get("MOTPASSEPOP")));
	        m_chkSSLPOP.setSelected(Boolean.parseBoolean(CL_Parameters.get("SSLPOP")));
	        m_chkMailDelete.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISMAILDELETE")));
	
	        m_cboIMAPSMTP.setSelectedIndex(Integer.parseInt(CL_Parameters.get("IMAPSMTP")));
	        m_txtServerSMTP.setText(CL_Parameters.get("SERVEURSMTP"));
	        m_txtAccountSMTP.setText(CL_Parameters.get("COMPTESMTP"));
	        m_txtPortSMTP.setText(CL_Parameters.get("PORTSMTP"));
	        m_txtPasswordSMTP.setText(CL_CryptoAES.decrypt(CL_Parameters.get("MOTPASSESMTP")));
	        m_chkSSLSMTP.setSelected(Boolean.parseBoolean(CL_Parameters.get("SSLSMTP")));
        }
    }
	
	private void saveParameters() {
		// Writes the check states, image size, font choices, window bounds and sender address.
		// Question texts and server settings travel with question records and scheduler beans
		// instead.
		CL_Parameters.set("ISTESTQUESTION", "" + m_btnTestQuestion.isSelected());
		CL_Parameters.set("ISTESTDATA", "" + m_btnTestData.isSelected());
		CL_Parameters.set("ISTESTLINES", "" + m_btnTestLines.isSelected());
		CL_Parameters.set("ISEXPORTFILE", "" + m_chkExportFile.isSelected());
		CL_Parameters.set("ISEXPORTDIRECT", "" + m_chkDMTA.isSelected());
		CL_Parameters.set("ISADDATEND", "" + m_chkAddAtEnd.isSelected());
		// IMAGES_SIZE is taken from the spinner's text field, for example "50", which
		// restoreParameters parses back.
		CL_Parameters.set("IMAGES_SIZE", ((JSpinner.NumberEditor) m_spinSize.getEditor()).getTextField().getText());
		CL_Parameters.set("FONT_NAME", m_cboFontNames.getSelectedItem().toString());
		CL_Parameters.set("FONT_SIZE", m_cboFontSizes.getSelectedItem().toString());
		CL_Parameters.set("FONT_COLOR", m_cboColors.getSelectedIndex() + "");
		// Window position and size are read from CL_Application.m_controller and stored as APPX,
		// APPY, APPWIDTH and APPHEIGHT.
		CL_Parameters.set("APPX", CL_Application.m_controller.getX() + "");
		CL_Parameters.set("APPY", CL_Application.m_controller.getY() + "");
		CL_Parameters.set("APPWIDTH", (int)CL_Application.m_controller.getBounds().getWidth() + "");
		CL_Parameters.set("APPHEIGHT", (int)CL_Application.m_controller.getBounds().getHeight() + "");
		CL_Parameters.set("FROM", m_txtEmail.getText());
	}

	private JButton addToolBarButton(Action _action) {
		// JToolBar.add(Action) builds a button bound to the action. A null text leaves only the
		// icon and the tooltip.
		final JButton button = m_toolbar.add(_action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setText(null);
		button.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		return button;
	}

	public class FileAction extends AbstractAction {
		private static final long serialVersionUID = -5401948103402060774L;
		/**
		 * The label given at construction. actionPerformed uses it as the key that selects the
		 * command.
		 */
		private String m_strName = null;

		FileAction(String _strName, String _strTooltip) {
			super(_strName);
			m_strName = _strName;
			if (_strTooltip != null)
			     putValue(SHORT_DESCRIPTION, _strTooltip);
		}
		/**
		 * The three-argument form passes the tooltip to the two-argument form, which stores it
		 * already. A non-null keystroke becomes the accelerator shown in menus.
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
			// Exactly one branch runs: the first whose field NAME equals this action's name.
			if (m_strName.equals(m_actBuy1.getValue(Action.NAME))) {
				// The browser opens only where Desktop BROWSE is supported, and the page address
				// carries the current language code. Errors are only printed.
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
			    if (!m_edpDescription.getText().equals("")) {
			    	try {
			    	 // JEditorPane.print lays the content out over several pages and shows the
			    	 // print dialog. A printer error shows a translated message.
			    	 m_edpDescription.print();
					} catch (PrinterException e1) {
						e1.printStackTrace();
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(28, CL_Application.m_sLang)), "IAExpert", JOptionPane.ERROR_MESSAGE);
					}
			     }
			} else
			if (m_strName.equals(m_actPrintScaledDocument.getValue(Action.NAME))) {
			    // Prints the editor scaled onto a single page through printScaled.
			    if (!m_edpDescription.getText().equals(""))
			    	  printScaled(m_edpDescription);
			} else
			if (m_strName.equals(m_actPrintHTML.getValue(Action.NAME))) {
			    // Prints the HTML source text from the second tab.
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
				// When getESREF() is empty, the options dialog is shown first. controls() is still
				// checked afterwards, and it alone decides whether aiApply() runs.
				if (m_dlgAIOptions.getESREF().equals("")) {
					m_dlgAIOptions.setLocationRelativeTo(m_theApp.getController());
					m_dlgAIOptions.setVisible(true);
				}
				if (controls())
					aiApply();
			} else
			if (m_strName.equals(m_actInitIA.getValue(Action.NAME))) {
    		    // After confirmation, PATH_IAVISIO is cleared, so the next launch asks for the jar
    		    // file again.
    		    if (CL_OptionPane.showConfirmDialog(null, CL_Translations.translateByID(286, CL_Application.m_sLang), "IAExpert", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					CL_Parameters.set("PATH_IAVISIO", "");
    		    }
			} else
			if (m_strName.equals(m_actIAVisioOneClick.getValue(Action.NAME))) {
        	    // Asks for a title. A cancelled or empty answer does nothing.
        	    String sTitle = CL_OptionPane.showInputDialog(m_controller, "IAVisio One-Click", "", "", 100);
        	    // The XML goes into a fixed subfolder beside the jar stored under PATH_IAVISIO,
        	    // named "IA" plus a timestamp plus ".XML". saveDocument compares the path in lower
        	    // case, so the uppercase suffix still takes the XML branch.
        	    if (sTitle != null && !sTitle.equals(""))
					  saveDocument(sTitle, new File(new File(new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath()).getParent() + "/XMLIAVISIO/IA" + CL_Dateformat.getyyyyMMddHHmmss().format(new Date()) + ".XML"));
			} else
			if (m_strName.equals(m_actIAVisio.getValue(Action.NAME))) {
				if (!CL_Parameters.get("PATH_IAVISIO").equals("")) {
				    try {
					  // Starts a separate JVM with the stored jar and passes the jar's folder as
					  // its one argument. The process is not awaited and its output is not read.
					  ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath(), new File(new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath()).getParent());
					  processBuilder.start();
					  processBuilder = null;
				    } catch (Exception e1) {
						CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(287, CL_Application.m_sLang) + " (" + new File(CL_Parameters.get("PATH_IAVISIO")).getAbsolutePath() + ")"), "IAExpert", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					// With no stored path, the user picks the jar file instead.
					JFileChooser fileChooser = new JFileChooser();
					File fFileFromChooser = CL_OptionOpenPane.showOpenDialogFile(null, fileChooser, CL_Translations.translateByID(288, CL_Application.m_sLang) + " [IAVisio.jar]" , CL_Translations.translateByID(75, CL_Application.m_sLang), null );
					if (fFileFromChooser!=null) {
						if (fFileFromChooser.exists()) {
							// Only a file with the expected jar name, compared in lower case, is
							// stored and started. Any other choice does nothing.
							if (fFileFromChooser.getName().toLowerCase().equals("iavisio.jar")) {
					            CL_Parameters.set("PATH_IAVISIO", fFileFromChooser.getPath());
					            try {
								  ProcessBuilder processBuilder = new ProcessBuilder("java", "-jar", CL_Parameters.get("PATH_IAVISIO"), new File(CL_Parameters.get("PATH_IAVISIO")).getParent());
								  processBuilder.start();
								  processBuilder = null;
					            } catch (Exception e1) {
									CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(287, CL_Application.m_sLang) + " (" + CL_Parameters.get("PATH_IAVISIO") + ")"), "IAExpert", JOptionPane.ERROR_MESSAGE);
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
				// Quit saves parameters just as closing the window does, then exits.
				saveParameters();
				System.exit(0);
			} else
			if (m_strName.equals(m_actLastVersion.getValue(Action.NAME))) {
				// Passes false to the upgrade thread's constructor and returns at once.
				new CL_AutomaticUpgradeThread(false);
			} else
			if (m_strName.equals(m_actSaveDocument.getValue(Action.NAME))) {
				if (m_fSaveDocument==null) {
					ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
					alFilters.add(new CL_Filter("xml", "XML - Document XML"));
					alFilters.add(new CL_Filter("txt", "TXT - Document Text"));
					alFilters.add(new CL_Filter("htm", "HTM - Document HTML"));
					// The chooser offers xml, txt and htm and starts from the last save path.
					File file = CL_OptionSavePane.showSaveDialogFileWithFilters(m_theApp.getController(), new JFileChooser(), alFilters, CL_Translations.translateByID(36, CL_Application.m_sLang), CL_Translations.translateByID(38, CL_Application.m_sLang), new File(m_sSaveFile));
					if (file!=null) {
						m_sSaveFile = file.getPath();
						CL_Parameters.set("SAVE_FILE", file.getPath());
	  					// Only the value JOptionPane.NO_OPTION stops the save. Any other answer,
	  					// closing the dialog included, goes on.
	  					if (file.exists()) {
					    	int iAnswer = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(file.getName() + " " + CL_Translations.translateByID(39, CL_Application.m_sLang)), CL_Translations.translateByID(40, CL_Application.m_sLang), JOptionPane.YES_NO_OPTION);
					    	if (iAnswer==JOptionPane.NO_OPTION)
					    		return; // No
					    }
	  					// XML needs a title, and a cancelled or empty title skips writing. txt and
	  					// htm files are written without one.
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
				    	int iAnswer = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(file.getName() + " " + CL_Translations.translateByID(39, CL_Application.m_sLang)), CL_Translations.translateByID(40, CL_Application.m_sLang), JOptionPane.YES_NO_OPTION);
				    	if (iAnswer==JOptionPane.NO_OPTION)
				    		return; // No
				    }
  					// Set before anything is written, so later plain Saves go to this file even
  					// when the title prompt below is cancelled and nothing is written now.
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
				// Open offers only XML files and starts from the last opened path.
				File file = CL_OptionOpenPane.showOpenDialogFileWithFilters(m_theApp.getController(), new JFileChooser(), alFilters, CL_Translations.translateByID(33, CL_Application.m_sLang), CL_Translations.translateByID(53, CL_Application.m_sLang), new File(m_sOpenFile));
				if (file!=null) {
					m_sOpenFile = file.getPath();
					CL_Parameters.set("OPEN_FILE", file.getPath());
                    setTitle("IAExpert : " + file.getPath());
                    // Cleared so that the next Save asks for a file again instead of overwriting
                    // the one just opened.
                    m_fSaveDocument = null;
		        	openDocument(file);
				}
			} else
			if (m_strName.equals(m_actHelp.getValue(Action.NAME))) {
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) { 
				    try {
						// The help page address carries the current language code.
						Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=IA&LANGUAGE=" + CL_Application.m_sLang));
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			} else
			if (m_strName.equals(m_actAbout.getValue(Action.NAME))) {
				// A null parent centres the dialog on the screen.
				m_dlgAbout.setLocationRelativeTo(null);
				m_dlgAbout.setVisible(true);
			} else
			if (m_strName.equals(m_actLang.getValue(Action.NAME))) {
				m_dlgLang.setLocationRelativeTo(null);
				m_dlgLang.setVisible(true);
			}
		}
	}
	
	

	
	
	private void saveDocument(String _sTitle, File outFile) {
	
		// When CL_File.getExtension returns null, ".txt" is appended, so "report" is saved as
		// "report.txt".
		String sExt = CL_File.getExtension(outFile);
		if (sExt == null) {
			outFile = new File(outFile.toString()+".txt");
		}
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
					
			// The branch is chosen by the lowercased suffix. A path with any other suffix, such as
			// ".doc", matches none of them and nothing is written.
			if (outFile.getPath().toLowerCase().endsWith(".txt")) {
				outFile.createNewFile();
				fos = new FileOutputStream(outFile);
				osw = new OutputStreamWriter(fos, "UTF-8");					
				osw.write((m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength())).replace("file:///"+PATH_TEMP, ""));	
				
				// Images named in [IMG]name[/IMG] captions are copied from PATH_TEMP next to the
				// saved file. Names may contain only letters, digits, "-", "." and "_", so
				// "[IMG]img-k2_512x512.png[/IMG]" copies PATH_TEMP+"img-k2_512x512.png" into the
				// output folder.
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
				// In HTML the temp folder prefix is removed from image sources. This leaves bare
				// file names, which resolve next to the saved file, where the loop below copies
				// the images.
				osw.write((m_edpDescription.getText()).replace("file:///"+PATH_TEMP, ""));
				
				Pattern p = Pattern.compile("\\[IMG\\][0-9a-zA-Z\\-\\._]+\\[/IMG\\]", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(m_edpDescription.getText());
				while (m.find() == true) {	
					CL_File.copy(new File(PATH_TEMP+(m.group()).replace("[IMG]","").replace("[/IMG]","")), new File(new File(outFile.getPath()).getParent()+File.separator+(m.group()).replace("[IMG]","").replace("[/IMG]","")));						
				}
			}

			if (outFile.getPath().toLowerCase().endsWith(".xml")) {
				// A form that controls() refuses gives no bean, and nothing is written.
				CL_BeanScheduler be = m_controller.getScheduler();
				if (be == null) return;
				// The XML file starts as a copy of the bundled template and is then filled through
				// CL_Schedulers.updateRecordByFile.
				CL_File.copy(this.getClass().getResourceAsStream("/XML/IAVISIO.XML"), outFile);
				be.setDate(CL_Dateformat.getyyyy_MM_dd_HHmmss().format(new Date()));
				be.setTitle(_sTitle);
				// In the stored description the temp folder is replaced by a marker, which
				// openDocument maps back to the local PATH_TEMP. A saved file therefore carries no
				// machine-specific temp path.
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
			// Any write or text error shows a single translated message. Whatever was written
			// before the error stays in the file.
			JOptionPane.showMessageDialog(m_theApp.getController(), CL_Translations.translateByID(29, CL_Application.m_sLang), "IAExpert", JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally {
			// Closing the writer also flushes it. The stream is closed on every path, including
			// the early return for an XML form that is refused.
			if (osw != null)
				try {osw.close();} catch(Exception e) {}
			osw = null;
			if (fos != null)
				try {fos.close();} catch(Exception e) {}
			fos = null;
		}	
	}
	
	private void openDocument(File inFile) {
	
		// Null means the file holds no record, and then nothing changes.
		CL_BeanScheduler bs = CL_Schedulers.getRecordByFile(inFile);
		if (bs != null) {	
			// setScheduler fills the form and keeps the bean, so a later XML save through
			// getScheduler updates this same object.
			m_controller.setScheduler(bs);

			Pattern p = Pattern.compile("\\[IMG\\][0-9a-zA-Z\\-\\._]+\\[/IMG\\]", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(bs.getDescription());
			while (m.find() == true) {	
				CL_File.copy(new File(new File(inFile.getPath()).getParent()+File.separator+(m.group()).replace("[IMG]","").replace("[/IMG]","")), new File(PATH_TEMP+(m.group()).replace("[IMG]","").replace("[/IMG]","")));
			}
			// The saved description comes back into both views, its marker mapped back to PATH_TEMP.
			m_taaDescription.setText(bs.getDescription().replace("file:///[###MY_PATH_IAVISIO###]", "file:///"+PATH_TEMP));
			// The editor parses the same text, so both views start equal.
			m_edpDescription.setText(m_taaDescription.getText());

			// setText fires no key events, so the character labels are refreshed here. The line
			// label is not refreshed.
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
		// Clears any red mark left by an earlier failure.
		m_txtExportFile.setBackground(Color.WHITE);

		// After skip-all, nothing more is written in this run.
		if (m_iByPass == 2)
			return;
		
		// Numbers 1 to 9 get two digits: 7 gives "07", while 12 stays "12" and 123 stays "123".
		String sNumber = ""+_i;
		if (_i < 10)
			sNumber = "0"+_i;			

		// Every "NN" in the whole path is replaced, including any in folder names.
		File f = new File(m_txtExportFile.getText().replace("NN", sNumber));
			
		// An existing file asks the user unless overwrite-all was chosen earlier in the run.
		if (f.exists() == true && m_iByPass != 1) {

			CL_Choice choice = new CL_Choice(f.getPath());
			choice.displayPopup();
		
			// Choice 2 overwrites this file and all later ones, 3 skips only this file, and 4 skips
			// this file and sets skip mode for all later calls.
			if (choice.getChoice() == CL_Choice.OVERWRITE_ALL) {
				m_iByPass = 1;
			} 
			if (choice.getChoice() == CL_Choice.SKIP)
				return;
			if (choice.getChoice() == CL_Choice.SKIP_ALL) {
				m_iByPass = 2;
				return;
			} 
		}
		
		// Any other answer, such as overwriting only this file, falls through: the file is deleted
		// and then written again.
		if (f.exists() == true)
			f.delete();

		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
			// .txt gets the plain text and .htm the HTML. Unlike saveDocument, image sources keep
			// their PATH_TEMP paths here.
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
			// A failure turns the field red and shows a message. The run then goes on with the
			// next thread.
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
		// DMTA variant: it writes the thread's own answer instead of the shared editor content.
		m_txtExportFile.setBackground(Color.WHITE);

		if (m_iByPass == 2)
			return;
		
		String sNumber = ""+_i;
		if (_i < 10)
			sNumber = "0"+_i;			

		
		File f = new File(m_txtExportFile.getText().replace("NN",  sNumber));
			
		if (f.exists() == true && m_iByPass != 1) {

			CL_Choice choice = new CL_Choice(f.getPath());
			
			// Registered so that an all-answer given in another thread's popup can hide this one.
			m_arlChoices.add(choice);
			choice.displayPopup();
		
			if (choice.getChoice() == CL_Choice.OVERWRITE_ALL) {
				m_iByPass = 1;
				// Hides every popup in the list, including those of other threads that are still
				// waiting.
				for (int i = 0; i < m_arlChoices.size(); i++) {
					m_arlChoices.get(i).setVisible(false);
				}
			} 
			if (choice.getChoice() == CL_Choice.SKIP) 
				return;
			if (choice.getChoice() == CL_Choice.SKIP_ALL) {
				m_iByPass = 2;
				for (int i = 0; i < m_arlChoices.size(); i++) {
					m_arlChoices.get(i).setVisible(false);
				}
				return;
			} 
		}
		
		if (f.exists() == true)
			f.delete();		
		
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		try {
			// Unlike the other overload, this writes whatever the extension is.
			f.createNewFile();
			fos = new FileOutputStream(f);
			osw = new OutputStreamWriter(fos, "UTF-8");		
			// The answer text is written as is, whatever the file extension.
			osw.write(_sContent);
		}
		catch(IOException e) {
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


	/**
	 * Starts CL_AIThread and returns at once. The run continues in the background while the modal
	 * m_dlg blocks input to the frame.
	 */
	public  void aiApply() {
		(new CL_AIThread()).start();
	}

	// Shows the "running" dialog while the AI loop works
	class CL_AIThreadRunning extends Thread {
		@Override
		public void run() {
			// Positioned over the frame. setVisible blocks this thread until CL_AIThread hides the
			// dialog at the end of the run.
			m_dlg.setLocationRelativeTo(CL_Application.m_controller);
			m_dlg.setVisible(true);
		}


	}

	/* Inner class - Thread that asks the AI and applies its answer */
	class CL_AIAskThread extends Thread {
		
		/**
		 * Zero-based position of this request, as a line, mail or execution index. The export
		 * number and the execution label use m_i+1.
		 */
		private int m_i = 0;
		// Email to process, or null when running per line or per execution
		private CL_BeanEmail m_be = null;
		/**
		 * True from the start of run() to its end. Before run() starts it is still false, which is
		 * why callers pause 250 ms after start() before polling it.
		 */
		private boolean m_isRunning = false;
		/**
		 * Set when the answer contains [DELETE_THIS_EMAIL]. CL_AIThread reads it to decide on the
		 * delete step.
		 */
		private boolean m_isMailDelete = false;

		/**
		 * Commands acted on when they appear in an answer. [URL], [PATH] and
		 * [OPEN_THIS_DOCUMENT_AS_TEXT] are not in the list and stay as text.
		 */
		String [] sTokens = new String []{
		    "[CREATE_DIRECTORY]", "[DELETE_DIRECTORY]", "[COPY_FILE]", "[MOVE_FILE]",
		    "[COPY_DIRECTORY]", "[DELETE_FILE]", "[DELETE_DIRECTORY]", "[RENAME_FILE]", "[RENAME_DIRECTORY]",
		    "[DELETE_THIS_EMAIL]", "[SEND_THIS_EMAIL]", "[FORWARD_THIS_EMAIL]"
		};	
		
		/**
		 * _be is null in line and count modes, and _i is the zero-based index described at m_i.
		 */
		public CL_AIAskThread(CL_BeanEmail _be, int _i) {
			m_be = _be;			
			m_i = _i;
		}
		
		/**
		 * Returns the token that appears earliest in the input, so that the commands run in text
		 * order and none is cut off by a later one; null input gives null.
		 */
		public String getNextTokenFound(final String input, String[] sTokens) {
		    if (input == null) return null;
		    String sFound = null;
		    for (int i = 0; i < sTokens.length; i++) {
		        // For "x[DELETE_FILE]a[/DELETE_FILE][COPY_FILE]...", both tokens are present and
		        // [DELETE_FILE] wins because its index is lower.
		        if (input.contains(sTokens[i]) && (sFound == null || input.indexOf(sTokens[i]) < input.indexOf(sFound))) {
		            sFound = sTokens[i];
		        }
		    }
		    return sFound;
		}
		
		public boolean isRunning() {
			return m_isRunning;
		}
		
		public boolean isMailDelete() {
			return m_isMailDelete;
		}
            
            /* Run */
            public void run()
            {            
                  // isOk is set to true at the start of each command branch and cleared by any
                  // failed check. The file or mail action runs only while it stays true.
                  boolean                 isOk          = false;
                  
                  // Set first, so the starting thread sees this one as running.
                  this.m_isRunning                          = true;
                  
                  String                  sAI           = null;
                  String                  sLineAI       = null;
                  String                  sURL          = null;
                  String                  sFilename     = null;
                  String                  sTokenNext    = null;
                  String                  sLine         = null;
                  String                  sError        = null;
                  String                  sDEST         = null;
                  String                  sTo           = null;
                  String[]                sTos          = null;
                  String                  sSubject      = null;
                  String                  sBody         = null;
                  String                  sAttachment   = null;
                  String[]                sAttachments  = null;
                  String                  sSRC          = null;
                  String                  sExt          = null;
                  
                  // In DMTA mode the answer is kept here instead of going into the editor, and it
                  // is exported at the end.
                  String                  sDocument     = "";
            
                  /* ASK AI */
                  // TEXT / CODE / IMAGE / VOICE / VIDEO
                  if(m_dlgAIOptions.getTypeIA().equals("TEXT") || 
                     m_dlgAIOptions.getTypeIA().equals("CODE"))
                  { 
                        /* Ask AI */
                        sAI         = AI(this.m_be, m_dlgAIOptions.getLLMIA());
                        // AI returns "" when the request failed or gave no text, and "#ERR" also
                        // counts as failure. Then nothing is placed and no command runs, but the
                        // rule and the export below still happen.
                        if(!sAI.equals("") && !sAI.equals("#ERR"))
                        {
                              // If both body tags are in the AI result, take only what's inside
                              if(sAI.contains("<body>") && sAI.contains("</body>"))
                              {
                                    // A full page answer gives only the part between its first
                                    // <body> and first </body>, so "<html><body>Hi</body></html>"
                                    // gives "Hi".
                                    if(m_chkAddAtEnd.isSelected())
                                    { 
                                          // Get HTML before send AI command
                                          if(m_tabDescription.getSelectedIndex() == 0)
                                          {
                                                // When the rich tab is showing, the source view may
                                                // be older than the editor, so it is regenerated
                                                // first. Otherwise edits made in the editor since
                                                // the last tab switch would be lost.
                                                m_taaDescription.setText(new String(getSource()));
                                          }
                                          // Add at end
                                          m_taaDescription.setText(m_taaDescription.getText().replace("</body>", sAI.substring(sAI.indexOf("<body>")+new String("<body>").length(), 
                                                                                                                              sAI.indexOf("</body>"))+"</body>"));
                                          m_edpDescription.setText(m_taaDescription.getText());
                                    }  
                                    else
                                    if(m_chkDMTA.isSelected())
                                    {
                                          // Overwrite with DMTA
                                          sDocument = sAI.substring(sAI.indexOf("<body>")+new String("<body>").length(), 
                                                                    sAI.indexOf("</body>")); 
                                    }
                                    else
                                    {
                                          // Get HTML before send AI command
                                          if(m_tabDescription.getSelectedIndex() == 0)
                                          {
                                                m_taaDescription.setText(new String(getSource()));
                                          } 
                                          // Overwrite
                                          m_taaDescription.setText(sAI.substring(sAI.indexOf("<body>")+new String("<body>").length(), 
                                                                                 sAI.indexOf("</body>")));
                                          m_edpDescription.setText(m_taaDescription.getText());
                                    }
                              }
                              else
                              {
                                    // An answer without a body pair is used whole.
                                    if(m_chkAddAtEnd.isSelected())
                                    {
                                          // Get HTML before send AI command
                                          if(m_tabDescription.getSelectedIndex() == 0)
                                          {
                                                m_taaDescription.setText(new String(getSource()));
                                          }
                                          // Add at end
                                          m_taaDescription.setText(m_taaDescription.getText().replace("</body>", sAI+"</body>"));
                                          m_edpDescription.setText(m_taaDescription.getText());
                                    }  
                                    else
                                    if(m_chkDMTA.isSelected())
                                    {
                                          // Overwrite with DMTA
                                          sDocument = sAI;
                                    }
                                    else
                                    {
                                          // Overwrite
                                          m_taaDescription.setText(sAI);
                                          m_edpDescription.setText(m_taaDescription.getText());
                                    }
                              }
                              
                              /* Get tag */
                              sLineAI = sAI;
                              // Commands are read from the raw answer, not from the description,
                              // so they run in every placement mode, DMTA included.
                              sTokenNext = getNextTokenFound(sLineAI, sTokens);
                              // Each pass handles the earliest command left, then cuts sLineAI
                              // just after that command's closing tag, so the next search starts
                              // behind it.
                              while(sTokenNext != null)
                              {
                                    // [CREATE_DIRECTORY]
                                    if(sTokenNext.equals("[CREATE_DIRECTORY]"))
                                    {
                                          isOk = true;
                                          // extractTag gives "" when the tag pair is missing or
                                          // out of order, and the empty value becomes an error
                                          // note.
                                          sLine = extractTag("CREATE_DIRECTORY", sLineAI);
                                                  
                                          /* Analyze param */
                                          if(sLine.equals(""))
                                          {
                                                // Error notes are appended to the source view as " /
                                                // ### ERR ... ###" and the editor is reloaded, so
                                                // they appear in the description and in later
                                                // exports.
                                                sError = "### ERR in [CREATE_DIRECTORY][/CREATE_DIRECTORY] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          if(isOk)
                                          {  
                                                /* Create directory */
                                                File  f = new File(sLine);
                                                // CL_File.createDirectory reports failure by
                                                // returning false, which adds an error note.
                                                if(!CL_File.createDirectory(f))
                                                {
                                                      sError = "### ERR directory not created ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }
                                          }
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/CREATE_DIRECTORY]") + new String("[/CREATE_DIRECTORY]").length());
                                    }
                                    else
                                    // [DELETE_DIRECTORY]
                                    if(sTokenNext.equals("[DELETE_DIRECTORY]"))
                                    {
                                          isOk = true;
                                          // Same pattern as the previous branch: a non-empty tag
                                          // value, then CL_File.deleteDirectory, with a note when
                                          // it returns false.
                                          sLine = extractTag("DELETE_DIRECTORY", sLineAI);
                                                  
                                          /* Analyze param */
                                          if(sLine.equals(""))
                                          {
                                                sError = "### ERR in [DELETE_DIRECTORY][/DELETE_DIRECTORY] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          if(isOk)
                                          {  
                                                /* Delete directory */
                                                File  f = new File(sLine);
                                                if(!CL_File.deleteDirectory(f))
                                                {
                                                      sError = "### ERR directory not deleted ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }
                                          }      
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/DELETE_DIRECTORY]") + new String("[/DELETE_DIRECTORY]").length());
                                    }
                                    else
                                    // [DELETE_FILE]
                                    if(sTokenNext.equals("[DELETE_FILE]"))
                                    {
                                          isOk = true;
                                          // A single file is deleted through CL_File.deleteFile.
                                          // An empty value or a false result adds a note.
                                          sLine = extractTag("DELETE_FILE", sLineAI);
                                                  
                                          /* Analyze param */
                                          if(sLine.equals(""))
                                          {
                                                sError = "### ERR in [DELETE_FILE][/DELETE_FILE] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          if(isOk)
                                          {                        
                                                /* Delete file */
                                                File  f = new File(sLine);
                                                if(!CL_File.deleteFile(f))
                                                {
                                                      sError = "### ERR file not deleted ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }
                                          }
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/DELETE_FILE]") + new String("[/DELETE_FILE]").length());
                                    }
                                    else
                                    // [COPY_DIRECTORY]
                                    if(sTokenNext.equals("[COPY_DIRECTORY]"))
                                    {
                                          isOk = true;
                                          // All three checks run even after one fails, so a single
                                          // command can append several error notes.
                                          sLine = extractTag("COPY_DIRECTORY", sLineAI);
                                                  
                                          /* Analyze param */
                                     
                                          sSRC = extractTag("SRC", sLine);
                                          // SRC must exist. DEST only has to be non-empty, and
                                          // EXTENSION must be given; "*" is what the template
                                          // uses.
                                          if(!sSRC.equals(""))
                                          {
                                                File  f = new File(sSRC);
                                                if(!f.exists())
                                                {
                                                      sError = "### ERR in [SRC]"+sSRC+"[/SRC] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [SRC][/SRC] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          sDEST = extractTag("DEST", sLine);
                                          if(sDEST.equals(""))
                                          {
                                                sError = "### ERR in [DEST][/DEST] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          sExt = extractTag("EXTENSION", sLine);
                                          if(sExt.equals(""))
                                          {
                                                sError = "### ERR in [EXTENSION][/EXTENSION] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                        
                                          if(isOk)
                                          {  
                                                /* Copy directory */
                                                if(!CL_File.copyDirectory(new File(sSRC), new File(sDEST), sExt))
                                                {
                                                      sError = "### ERR directory not copied ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }                  
                                          }
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/COPY_DIRECTORY]") + new String("[/COPY_DIRECTORY]").length());
                                    }
                                    else
                                    // [COPY_FILE]
                                    if(sTokenNext.equals("[COPY_FILE]"))
                                    {
                                          isOk = true;
                                          // Copying a file requires an existing SRC and a
                                          // non-empty DEST, and CL_File.copyFile does the work.
                                          sLine = extractTag("COPY_FILE", sLineAI);
                                                  
                                          /* Analyze param */
                                          sSRC = extractTag("SRC", sLine);
                                          if(!sSRC.equals(""))
                                          {
                                                File  f = new File(sSRC);
                                                if(!f.exists())
                                                {
                                                      sError = "### ERR in [SRC]"+sSRC+"[/SRC] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [SRC][/SRC] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          sDEST = extractTag("DEST", sLine);
                                          if(sDEST.equals(""))
                                          {
                                                sError = "### ERR in [DEST][/DEST] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                        
                                          if(isOk)
                                          {  
                                                /* Copy file */
                                                if(!CL_File.copyFile(new File(sSRC), new File(sDEST)))
                                                {
                                                      sError = "### ERR file not copied ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }                  
                                          }    
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/COPY_FILE]") + new String("[/COPY_FILE]").length());
                                    }
                                    else
                                    // [MOVE_FILE]
                                    if(sTokenNext.equals("[MOVE_FILE]"))
                                    {
                                          isOk = true;
                                          // Moving a file uses the same checks as copying, then
                                          // CL_File.moveFile.
                                          sLine = extractTag("MOVE_FILE", sLineAI);
                                                  
                                          /* Analyze param */
                                          sSRC = extractTag("SRC", sLine);
                                          if(!sSRC.equals(""))
                                          {
                                                File  f = new File(sSRC);
                                                if(!f.exists())
                                                {
                                                      sError = "### ERR in [SRC]"+sSRC+"[/SRC] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [SRC][/SRC] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          sDEST = extractTag("DEST", sLine);
                                          if(sDEST.equals(""))
                                          {
                                                sError = "### ERR in [DEST][/DEST] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                        
                                          if(isOk)
                                          {  
                                                /* Move file */
                                                if(!CL_File.moveFile(new File(sSRC), new File(sDEST)))
                                                {
                                                      sError = "### ERR file not moved ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }                  
                                          }
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/MOVE_FILE]") + new String("[/MOVE_FILE]").length());
                                    }
                                    else
                                    // [RENAME_FILE]
                                    if(sTokenNext.equals("[RENAME_FILE]"))
                                    {
                                          isOk = true;
                                          // Unlike copy and move, renaming requires that DEST does
                                          // not exist yet.
                                          sLine = extractTag("RENAME_FILE", sLineAI);
                                                  
                                          /* Analyze param */
                                          sSRC = extractTag("SRC", sLine);
                                          if(!sSRC.equals(""))
                                          {
                                                File  f = new File(sSRC);
                                                if(!f.exists())
                                                {
                                                      sError = "### ERR in [SRC]"+sSRC+"[/SRC] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [SRC][/SRC] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          sDEST = extractTag("DEST", sLine);
                                          if(!sDEST.equals(""))
                                          {
                                                File  f = new File(sDEST);
                                                if(f.exists())
                                                {
                                                      sError = "### ERR in [DEST]"+sDEST+"[/DEST] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [DEST][/DEST] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                        
                                          if(isOk)
                                          {  
                                                /* Rename file */
                                                if(!CL_File.renameFile(new File(sSRC), new File(sDEST)))
                                                {
                                                      sError = "### ERR file not renamed ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }                  
                                          }  
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/RENAME_FILE]") + new String("[/RENAME_FILE]").length());
                                    }
                                    else
                                    // [RENAME_DIRECTORY]
                                    if(sTokenNext.equals("[RENAME_DIRECTORY]"))
                                    {
                                          isOk = true;
                                          // Renaming a directory follows the same rule: SRC must
                                          // exist and DEST must not.
                                          sLine = extractTag("RENAME_DIRECTORY", sLineAI);
                                                  
                                          /* Analyze param */
                                          sSRC = extractTag("SRC", sLine);
                                          if(!sSRC.equals(""))
                                          {
                                                File  f = new File(sSRC);
                                                if(!f.exists())
                                                {
                                                      sError = "### ERR in [SRC]"+sSRC+"[/SRC] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [SRC][/SRC] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          sDEST = extractTag("DEST", sLine);
                                          if(!sDEST.equals(""))
                                          {
                                                File  f = new File(sDEST);
                                                if(f.exists())
                                                {
                                                      sError = "### ERR in [DEST]"+sDEST+"[/DEST] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          else
                                          {
                                                sError = "### ERR in [DEST][/DEST] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                        
                                          if(isOk)
                                          {  
                                                /* Rename directory */
                                                if(!CL_File.renameDirectory(new File(sSRC), new File(sDEST)))
                                                {
                                                      sError = "### ERR file not renamed ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                }                  
                                          }  
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/RENAME_DIRECTORY]") + new String("[/RENAME_DIRECTORY]").length());
                                    }
                                    else
                                    // [DELETE_THIS_EMAIL]
                                    if(sTokenNext.equals("[DELETE_THIS_EMAIL]"))
                                    {
                                          // The mail bean is marked here and the thread's flag is
                                          // set, which CL_AIThread reads for the delete step. This
                                          // tag has no closing pair, so the cut is made right
                                          // after it.
                                          this.m_be.setIsForDeleting(true);
                                          m_isMailDelete = true;
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[DELETE_THIS_EMAIL]") + new String("[DELETE_THIS_EMAIL]").length());
                                    }
                                    else
                                    // [SEND_THIS_EMAIL]
                                    if(sTokenNext.equals("[SEND_THIS_EMAIL]"))
                                    {
                                          /* Send e-mail */
                                          isOk = true;
                                          // The send command takes TO, SUBJECT, BODY and
                                          // ATTACHMENT from inside its own tag pair.
                                          sLine = extractTag("SEND_THIS_EMAIL", sLineAI);
                                          
                                          /* Analyze param */ 
                                          sTo = extractTag("TO", sLine); 
                                          // A [TO] value starting with %LINE skips all address
                                          // checks. Otherwise every ";"-separated address that
                                          // does not start with %LINE must pass CL_Email.isValid.
                                          if(!sTo.startsWith("%LINE"))
                                          {
                                                if(!sTo.equals(""))
                                                {
                                                      sTos = sTo.split(";");
                                                      for(int i = 0; i < sTos.length; ++i)
                                                      {
                                                            if(!sTos[i].startsWith("%LINE") && 
                                                               !CL_Email.isValid(sTos[i]))
                                                            {                                                      
                                                                  sError = "### ERR in [TO]"+sTos[i]+"[/TO] ###";
                                                                  m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                                  m_edpDescription.setText(m_taaDescription.getText());
                                                                  isOk = false;
                                                            }
                                                      }
                                                }
                                                else
                                                {
                                                      sError = "### ERR in [TO][/TO] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;  
                                                }  
                                          }

                                          /* Analyze param */ 
                                          sSubject = extractTag("SUBJECT", sLine); 
                                          // SUBJECT and BODY must not be empty.
                                          if(!sSubject.startsWith("%LINE") && sSubject.equals(""))
                                          {
                                                sError = "### ERR in [SUBJECT][/SUBJECT] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }

                                          /* Analyze param */ 
                                          sBody = extractTag("BODY", sLine); 
                                          if(!sBody.startsWith("%LINE") && sBody.equals(""))
                                          {
                                                sError = "### ERR in [BODY][/BODY] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          /* Analyze param */ 
                                          sAttachment = extractTag("ATTACHMENT", sLine);
                                          // Each ";"-separated attachment must be an existing,
                                          // visible regular file, unless the whole value or that
                                          // entry starts with %LINE. An empty value is an error.
                                          if(!sAttachment.startsWith("%LINE"))
                                          {
                                                if(!sAttachment.equals(""))
                                                { 
                                                      sAttachments = sAttachment.split(";");
                                                      for(int i = 0; i < sAttachments.length; ++i)
                                                      {
                                                            if(!sAttachments[i].startsWith("%LINE"))
                                                            {
                                                                  if(new File(sAttachments[i]).exists())
                                                                  {
                                                                        if(new File(sAttachments[i]).isFile())
                                                                        {
                                                                              if(new File(sAttachments[i]).isHidden())
                                                                              {
                                                                                    sError = "### ERR file is hidden in [ATTACHEMENT]"+sAttachments[i]+"[/ATTACHEMENT] ###";
                                                                                    m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                                                    m_edpDescription.setText(m_taaDescription.getText());
                                                                                    isOk = false;
                                                                              }
                                                                        }
                                                                        else
                                                                        {
                                                                              sError = "### ERR is not a file in [ATTACHEMENT]"+sAttachments[i]+"[/ATTACHEMENT] ###";
                                                                              m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                                              m_edpDescription.setText(m_taaDescription.getText());
                                                                              isOk = false;
                                                                        }
                                                                  }
                                                                  else
                                                                  {
                                                                        sError = "### ERR file not exists in [ATTACHEMENT]"+sAttachments[i]+"[/ATTACHEMENT] ###";
                                                                        m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                                        m_edpDescription.setText(m_taaDescription.getText());
                                                                        isOk = false;
                                                                  }
                                                            }
                                                      }
                                                }
                                                else
                                                {
                                                      sError = "### ERR in [ATTACHMENT][/ATTACHMENT] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;
                                                }
                                          }
                                          
                                          // The total counts every attempted send, and the success
                                          // count only those that CL_SMTP.send accepted. A command
                                          // that failed its checks still raises the total.
                                          if(isOk)
                                          {
                                                /* Send e-mail */
                                                if(CL_SMTP.send(m_controller,
                                                                sTo, 
                                                                sSubject, 
                                                                sBody, 
                                                                sAttachment)) 
                                                {
                                                      ++m_iSendEmailsSuccess;
                                                      ++m_iSendEmailsTotal; 
                                                      setNumberOfEmailsSnd(m_iSendEmailsSuccess);
                                                      setTotalOfEmailsSnd(m_iSendEmailsTotal);
                                                }    
                                                else
                                                {
                                                      sError = "### ERR sending e-mail ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      ++m_iSendEmailsTotal;  
                                                      setTotalOfEmailsSnd(m_iSendEmailsTotal);
                                                }
                                          }
                                          else
                                          {
                                                ++m_iSendEmailsTotal;  
                                                setTotalOfEmailsSnd(m_iSendEmailsTotal);
                                          }      
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/SEND_THIS_EMAIL]") + new String("[/SEND_THIS_EMAIL]").length());
                                    }
                                    else
                                    // [FORWARD_THIS_EMAIL]
                                    if(sTokenNext.equals("[FORWARD_THIS_EMAIL]"))
                                    {
                                          /* Forward e-mail */
                                          isOk = true;
                                          // Forwarding takes the recipient list from [TO] and
                                          // resends the mail this thread is processing.
                                          sLine = extractTag("FORWARD_THIS_EMAIL", sLineAI);
                                          
                                          /* Analyze param */ 
                                          sTo = extractTag("TO", sLine); 
                                          if(!sTo.startsWith("%LINE"))
                                          {
                                                if(!sTo.equals(""))
                                                {
                                                      sTos = sTo.split(";");
                                                      for(int i = 0; i < sTos.length; ++i)
                                                      {
                                                            if(!sTos[i].startsWith("%LINE") && 
                                                               !CL_Email.isValid(sTos[i]))
                                                            {         
                                                                  sError = "### ERR in [TO][/TO] ###";
                                                                  m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                                  m_edpDescription.setText(m_taaDescription.getText());
                                                                  isOk = false;
                                                            }
                                                      }
                                                }
                                                else
                                                {
                                                      sError = "### ERR in [TO][/TO] ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      isOk = false;  
                                                }  
                                          }
                                          
                                          // Forwarding needs the original message held by the mail
                                          // bean. When it is null, the command fails with a note.
                                          if(this.m_be.getMessage() == null)
                                          {
                                                sError = "### ERR in e-mail to forward ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;  
                                          }
                                          
                                          if(isOk)
                                          {
                                                /* Forward e-mail */
                                                if(CL_SMTP.forward(m_controller,
                                                                   sTo, 
                                                                   this.m_be)) 
                                                {
                                                      ++m_iForwardEmailsSuccess;
                                                      ++m_iForwardEmailsTotal; 
                                                      setNumberOfEmailsFwd(m_iForwardEmailsSuccess);
                                                      setTotalOfEmailsFwd(m_iForwardEmailsTotal);
                                                }    
                                                else
                                                {
                                                      sError = "### ERR forwarding e-mail ###";
                                                      m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                      m_edpDescription.setText(m_taaDescription.getText());
                                                      ++m_iForwardEmailsTotal;  
                                                      setTotalOfEmailsFwd(m_iForwardEmailsTotal);
                                                }
                                          }
                                          else
                                          {
                                                ++m_iForwardEmailsTotal;  
                                                setTotalOfEmailsFwd(m_iForwardEmailsTotal);
                                          }      
                                          
                                          sLineAI = sLineAI.substring(sLineAI.indexOf("[/FORWARD_THIS_EMAIL]") + new String("[/FORWARD_THIS_EMAIL]").length());
                                    }

                                    sTokenNext = getNextTokenFound(sLineAI, sTokens);
                              }
                        }
                  }
                  else
                  if(m_dlgAIOptions.getTypeIA().equals("IMAGE"))
                  {
                        /* Ask AI */
                        sURL = AI(this.m_be, m_dlgAIOptions.getLLMIA());  
                        // For an image, the answer is a download address. On failure ("" or
                        // "#ERR") the download is skipped, and that text itself is placed below.
                        if(!sURL.equals("") && !sURL.equals("#ERR"))
                        {
                              /* Extract filename */
                              sFilename = "";
                              // With a query string, the name runs from the last "/img-" (keeping
                              // "img-") or else from the last "/", up to the last "?". Without
                              // one, it is everything after the last "/". A path ending
                              // "/img-k2.png?s=1" gives "img-k2.png".
                              if(sURL.indexOf("?") > 0)
                              {
                                    if(sURL.indexOf("/img-") > 0)
                                    {
                                          sFilename = sURL.substring(sURL.lastIndexOf("/img-")+1,sURL.lastIndexOf("?"));
                                    }
                                    else
                                    {
                                          sFilename = sURL.substring(sURL.lastIndexOf("/")+1,sURL.lastIndexOf("?"));
                                    } 
                              }
                              else
                              {
                                    sFilename = sURL.substring(sURL.lastIndexOf("/")+1);
                              }
                              
                              /* Download AI file */
                              CL_Downloads.downloadFile(sURL,
                                                        PATH_TEMP+sFilename);
                              
                              /* Resize and store */
                              if(Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText()) < 100)
                              {
                                    // Below 100 % a square copy is written beside the original. At
                                    // 50 % the side is 1024*50/100 = 512, and "img-k2.png" gives
                                    // "img-k2_512x512.png". Integer division truncates, so 33 %
                                    // gives 337.
                                    String sOutPath = (PATH_TEMP+sFilename).substring(0, (PATH_TEMP+sFilename).lastIndexOf(".")) + 
                                                      "_" + 
                                                      (1024 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                      "x" +
                                                      (1024 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                      ((PATH_TEMP+sFilename).substring((PATH_TEMP+sFilename).lastIndexOf("."), (PATH_TEMP+sFilename).length()));
                              
                                    // HTML    
                                    int iResized = (1024 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100); 
                                    // resizeImage draws the download into width by height whatever
                                    // its proportions. The text after the last "." names the
                                    // output format.
                                    resizeImage(PATH_TEMP+sFilename, 
                                                sOutPath,
                                                iResized,                   
                                                iResized,       
                                                (PATH_TEMP+sFilename).substring((PATH_TEMP+sFilename).lastIndexOf(".")+1, (PATH_TEMP+sFilename).length()));
                        
                                    // The markup shows the image with a grey [IMG]name[/IMG]
                                    // caption, which saveDocument and openDocument use to copy the
                                    // file. The source address follows as [URL]...[/URL], broken
                                    // every iResized/6 characters, so 512/6 gives 85.
                                    sURL =  "<img src='file:///"+sOutPath+"' width='"+iResized+"' height='"+iResized+"' alt='"+new File(sOutPath).getName()+"' title='"+new File(sOutPath).getName()+"' /><br/><font color='gray' size='4'>[IMG]"+new File(sOutPath).getName()+"[/IMG]</font><br/><font color='gray' size='4'>[URL]"+HTML(sURL, (iResized/6))+"[/URL]</font><br/>";
                              }
                              else
                              {
                                    // At 100 % the original is shown at 1024 by 1024, and the
                                    // address is broken every 170 characters.
                                    sURL =  "<img src='file:///"+PATH_TEMP+sFilename+"' width='1024' height='1024' alt='"+sFilename+"' title='"+sFilename+"' /><br/><font color='gray' size='4'>[IMG]"+sFilename+"[/IMG]</font><br/><font color='gray' size='4'>[URL]"+HTML(sURL, 170)+"[/URL]</font><br/>"; 
                              }
                        }

                        if(m_chkAddAtEnd.isSelected())
                        {
                              // Get HTML before send AI command
                              if(m_tabDescription.getSelectedIndex() == 0)
                              {
                                    m_taaDescription.setText(new String(getSource()));
                              }
                              // Add at end
                              m_taaDescription.setText(m_taaDescription.getText().replace("</body>", sURL+"</body>"));
                              m_edpDescription.setText(m_taaDescription.getText());
                        }  
                        else
                        if(m_chkDMTA.isSelected())
                        {
                              // In DMTA mode the image markup becomes this thread's export
                              // content.
                              sDocument = sURL;
                        }
                        else
                        {
                              // Overwrite
                              m_taaDescription.setText(sURL);
                              m_edpDescription.setText(m_taaDescription.getText());
                        }
                  }
                  else
                  if(m_dlgAIOptions.getTypeIA().equals("VOICE"))
                  {
                        /* Ask AI */
                        sURL = AI(this.m_be, m_dlgAIOptions.getLLMIA());  
                        // For voice, the answer is an audio download address, handled like an
                        // image address but without resizing.
                        if(!sURL.equals("") && !sURL.equals("#ERR"))
                        {
                              /* Extract filename */
                              sFilename = "";
                              // Without the "/img-" rule, the name is the text after the last "/",
                              // cut at the last "?" when there is one.
                              if(sURL.indexOf("?") > 0)
                              {
                                    sFilename = sURL.substring(sURL.lastIndexOf("/")+1,sURL.lastIndexOf("?")); 
                              }
                              else
                              {
                                    sFilename = sURL.substring(sURL.lastIndexOf("/")+1); 
                              }                    
                              
                              /* Download AI file */
                              CL_Downloads.downloadFile(sURL,
                                                        PATH_TEMP+sFilename);
                              
                              // HTML
                              sURL =  "<audio controls><source src='"+PATH_TEMP+sFilename+"'></audio><br/><font color='gray' size='4'>[VOICE]"+sFilename+"[/VOICE]</font><br/><font color='gray' size='4'>[URL]"+HTML(sURL, 170)+"[/URL]</font><br/>";
                        }

                        // Placement works as for images. The audio source is the raw PATH_TEMP
                        // path, and its [VOICE] caption is not one of the [IMG] names that
                        // saveDocument copies, so the file stays in PATH_TEMP.
                        if(m_chkAddAtEnd.isSelected())
                        {
                              // Get HTML before send AI command
                              if(m_tabDescription.getSelectedIndex() == 0)
                              {
                                    m_taaDescription.setText(new String(getSource()));
                              }
                              // Add at end
                              m_taaDescription.setText(m_taaDescription.getText().replace("</body>", sURL+"</body>"));
                              m_edpDescription.setText(m_taaDescription.getText());
                        } 
                        else
                        if(m_chkDMTA.isSelected())
                        {
                              sDocument = sURL;
                        }
                        else
                        {
                              // Overwrite
                              m_taaDescription.setText(sURL);
                              m_edpDescription.setText(m_taaDescription.getText());
                        }
                  }
                  else
                  if(m_dlgAIOptions.getTypeIA().equals("VIDEO"))
                  {
                        /* Ask AI */
                        sAI = AI(null, m_dlgAIOptions.getLLMIA());  
                        // Video asks the AI without the mail bean. The answer serves as an
                        // identifier: it names the file and is handed to the polling thread. A
                        // value starting with "#ERR" counts as failure.
                        if(!sAI.equals("") && !sAI.startsWith("#ERR"))
                        {
                              CL_AI  ai = new CL_AI();
                              // A GET for the same model fetches the key used for polling and
                              // download. An empty or "#ERR" key sends the answer to the JSON
                              // error path below.
                              ai.AIonLine("GET",
                                          m_dlgAIOptions.getLLMIA(),
                                          "",
                                          "");
                              
                              if(!ai.getApiKey().equals("")  
                                 && !ai.getApiKey().startsWith("#ERR"))
                              {
                                    CL_VideoPollingThread videoPollingThread = new CL_VideoPollingThread(sAI, 
                                                                                                         m_dlgAIOptions.getLLMIA(),
                                                                                                         ai.getApiKey());
                                    
                                    /* Is Running */
                                    try
                                    {
                                          // Gives the polling thread time to start before its
                                          // running flag is tested.
                                          Thread.sleep(250);
                                    }
                                    catch(Exception e)
                                    {}
                                    
                                    /* Wait finish */
                                    while(videoPollingThread.isRunning() && 
                                          m_isAlive)
                                    {
                                          try
                                          {
                                                // Checks every 3 seconds until the polling thread
                                                // ends or the run is cancelled. A cancel only stops
                                                // this wait, and the response is then read as it
                                                // stands.
                                                Thread.sleep(3000);
                                          }
                                          catch(Exception e)
                                          {}
                                    }                     
                                    
                                    // The polling response is the address of the finished video.
                                    // An empty value or "#ERR" means no video.
                                    if(!videoPollingThread.getResponse().startsWith("#ERR") && 
                                       !videoPollingThread.getResponse().equals(""))
                                    {           
                                          System.out.println("Url Video : "+videoPollingThread.getResponse()); 
                                          
                                          /* Extract filename */
                                          sFilename = sAI+".mp4"; 
                                          
                                          /* Download AI file */
                                          CL_Downloads.downloadFileWithApiKey(ai.getApiKey(),
                                                                              videoPollingThread.getResponse(),
                                                                              PATH_TEMP+sFilename);
                                          
                                          /* Resize and store */
                                          if(Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText()) < 100)
                                          {
                                                String sOutPath = (PATH_TEMP+sFilename).substring(0, (PATH_TEMP+sFilename).lastIndexOf(".")) + 
                                                                  "_" + 
                                                                  (640 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                                  "x" +
                                                                  (640 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                                  ((PATH_TEMP+sFilename).substring((PATH_TEMP+sFilename).lastIndexOf("."), (PATH_TEMP+sFilename).length()));
                                          
                                                // HTML
                                          
                                                int iResized = (640 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100); 
                                                // Below 100 % only the displayed width changes, to
                                                // 640*pct/100. At 50 % that is 320, and the address
                                                // breaks every 320/6 = 53 characters.
                                                sAI =  "<video controls width="+iResized+"><source src='"+PATH_TEMP+sFilename+"'/></video><br/><font color='gray' size='4'>[VIDEO]"+sFilename+"[/VIDEO]</font><br/><font color='gray' size='4'>[URL]"+HTML(sAI, (iResized/6))+"[/URL]</font><br/>";
                                          }
                                          else
                                          {
                                                // At 100 % the width is 640 and the address breaks
                                                // every 106 characters.
                                                sAI =  "<video controls width='640'><source src='"+PATH_TEMP+sFilename+"' /></video><br/><font color='gray' size='4'>[VIDEO]"+sFilename+"[/VIDEO]</font><br/><font color='gray' size='4'>[URL]"+HTML(sAI, 106)+"[/URL]</font><br/>";
                                          }         
                                    }   
                                    videoPollingThread = null;             
                              }
                              else
                              {
                                    // When no key came back, the answer is read as JSON. An object
                                    // with error.message is replaced by that message in red, and
                                    // anything else stays as returned.
                                    JsonElement element = JsonParser.parseString(sAI);
                                    if(element.isJsonObject())
                                    {
                                          JsonObject obj = element.getAsJsonObject();
                              
                                          if(obj.has("error"))
                                          {
                                                JsonObject error = obj.getAsJsonObject("error");
                                                if(error.has("message"))
                                                {
                                                      sAI = "<font color='red' size='3'>#ERROR : " +error.get("message").getAsString()+"</font>";
                                                }
                                          }
                                    }
                              }
                              
                              ai = null;
                        }
                        
                        if(m_chkAddAtEnd.isSelected())
                        {
                              // Get HTML before send AI command
                              if(m_tabDescription.getSelectedIndex() == 0)
                              {
                                    m_taaDescription.setText(new String(getSource()));
                              }
                              // Add at end
                              m_taaDescription.setText(m_taaDescription.getText().replace("</body>", sAI+"</body>"));
                              m_edpDescription.setText(m_taaDescription.getText());
                        } 
                        else
                        if(m_chkDMTA.isSelected())
                        {
                              sDocument = sAI;
                        }
                        else
                        {
                              // Overwrite
                              m_taaDescription.setText(sAI);
                              m_edpDescription.setText(m_taaDescription.getText());
                        }
                  }     
                  
                  /* HTML */
                  m_taaDescription.setText(m_taaDescription.getText().replace("</body>", "<hr></body>"));
                  // After every request a rule is placed before </body> of the source view and the
                  // editor is reloaded, so answers added at the end are separated by lines. In
                  // DMTA mode this changes the description but not the exported sDocument.
                  m_edpDescription.setText(m_taaDescription.getText());
                  if(!m_chkDMTA.isSelected())
                  {
                        m_edpDescription.revalidate();
                        m_edpDescription.repaint();
                  } 
                  
                  /* Export */
                  if(m_chkExportFile.isSelected())
                  { 
                        // DMTA exports the thread's own answer. Otherwise the whole editor content
                        // at this moment is exported, which in add-at-end mode holds all answers
                        // so far.
                        if(m_chkDMTA.isSelected())
                        {
                              exportDocument(m_i+1, sDocument);
                        }
                        else
                        {
                              exportDocument(m_i+1);
                        }
                  }
                  
                  /* Set nbr exec. labels */
                  if((m_i+1) > Integer.parseInt(m_lblNumberOfExecutions.getText()))
                  {
                        // The label only grows: if the thread for execution 3 finishes before the
                        // one for 2, it keeps showing 3.
                        m_lblNumberOfExecutions.setText(""+(m_i+1));
                  }
            
                  /* END */
                  this.m_isRunning    = false;
            }
	}	
	
	private String extractTag(String _sTag, String input) {
	    // Finds the first opening and the first closing tag, and returns "" when either is missing
	    // or the closing tag comes first. "[SRC] C:\a [/SRC]" gives "C:\a", and with a repeated
	    // tag "[X]a[X]b[/X]" gives "a[X]b".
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
	
	public String extractLine(String _prefix, String input) {
	    // Returns the first line of input that contains _prefix, or "" when no line does. Read
	    // errors are printed.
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
	        // Any Throwable is rethrown unchanged, without being declared.
	        throw sneakyThrow(e);
	    }
	}
	
	/**
	 * Rethrows any Throwable unchecked ("sneaky throw"), so extractLine can throw it as is.
	 * It never returns; the return type lets callers write "throw sneakyThrow(e);".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
	
	
	public boolean controls() { 
		// The model check comes first: "NO_MODELAI" opens the options dialog and fails. Then the
		// question, data and lines texts are validated in turn, each with its own tab index for
		// marking, and finally each line on its own. The first failure stops the checks.
		if (m_dlgAIOptions.getModelIA().equals("NO_MODELAI")) {
			m_dlgAIOptions.setLocationRelativeTo(null);
			m_dlgAIOptions.setVisible(true);
			return false;
		}
		
		if (isOkQuestionDataLines(m_taaQuestion.getText(), 0) == false) {
			return false;
		}
		
		if (isOkQuestionDataLines(m_taaData.getText(), 1) == false) {
			return false;
		}
		
		if (isOkQuestionDataLines(m_taaLines.getText(), 2) == false) {
			return false;
		}
		
		if (isOkLines() == false) {
			return false;
		}
		
		return true;
	}
	
	
	// Runs the AI question loop per line, per email, or per execution count
	class CL_AIThread extends Thread { 
		public void run() {
			
			// Run state is reset before anything starts: export decision, line counter, cancel
			// flag and icon, execution label, mail counters and labels.
			m_iByPass = 0;
			m_iLine = 0;
			m_isAlive = true;
			m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/cancel.png"));
			
			
			m_lblNumberOfExecutions.setText("0");
			
			m_iSendEmailsSuccess = 0;
			m_iForwardEmailsSuccess = 0;
			m_iSendEmailsTotal = 0;
			m_iForwardEmailsTotal = 0;
			m_lblNumberOfEmails.setText("0");
			m_lblTotalOfEmails.setText("0");
			m_lblNumberOfEmailsSnd.setText("0");
			m_lblTotalOfEmailsSnd.setText("0");
			m_lblNumberOfEmailsFwd.setText("0");
			m_lblTotalOfEmailsFwd.setText("0");
			
			// Shows the blocking "AI ..." box from its own thread, so this thread keeps running.
			CL_AIThreadRunning aitr = new CL_AIThreadRunning();
			aitr.start();
			// A fresh list for this run's existing-file popups.
			m_arlChoices = new ArrayList<CL_Choice>();
			
			
			// Line mode applies when the question contains %LINE[N]% and none of the mail
			// placeholders or commands. "Summarize %LINE[N]%" runs once per line of m_taaLines,
			// while adding %EMAIL% switches to mail mode instead.
			if ((m_taaQuestion.getText().contains("%LINE[N]%") == true) && (m_taaQuestion.getText().contains("%EMAIL%") == false) && (m_taaQuestion.getText().contains("%TITLE_OF_EMAIL%") == false) && (m_taaQuestion.getText().contains("%BODY_OF_EMAIL%") == false) && (m_taaQuestion.getText().contains("%BODYTEXT_OF_EMAIL%") == false) && (m_taaQuestion.getText().contains("[DELETE_THIS_EMAIL]") == false) && (m_taaQuestion.getText().contains("[SEND_THIS_EMAIL]") == false) && (m_taaQuestion.getText().contains("[FORWARD_THIS_EMAIL]") == false)) {
				
				
				// Has one slot per line of the lines area. Slots are filled only in the checkbox
				// mode, and isAnyRunning skips the null slots.
				CL_AIAskThread t[] = new CL_AIAskThread[m_taaLines.getLineCount()];
				// One request per line. getLineCount includes the line after a final line break,
				// so "a\nb\n" gives three requests, the last one with an empty line.
				for (int i = 0; i < m_taaLines.getLineCount(); i++) {
					if (m_isAlive == false)
						break;
						
					// DMTA starts the thread and moves on after 250 ms, so the requests overlap.
					if (m_chkDMTA.isSelected() == true) {
						t[i] = new CL_AIAskThread(null, i);
						t[i].start();
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
					}
					else {
						// Otherwise each request runs alone: start, pause 250 ms so run() has set
						// its running flag, then poll every 250 ms until it ends or the run is
						// cancelled.
						CL_AIAskThread t1 = new CL_AIAskThread(null, i);
						t1.start();
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
						
						while (t1.isRunning() == true) {
							// Cancelling stops only the waiting. The thread itself keeps going to
							// its end.
							if (m_isAlive == false)
								break;
							
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
						}
						
						t1 = null;
					}
				}
				
				// In DMTA mode all started threads are awaited at the end, unless the run is
				// cancelled.
				if (m_chkDMTA.isSelected() == true) {
					while (isAnyRunning(t) == true) {
						if (m_isAlive == false)
							break;
							 
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
					}
					
					t = null;
				}
			}
			else {
				// Mail mode or count mode follows, depending on the question text.
				ArrayList<CL_BeanEmail> arlEmails = new ArrayList<CL_BeanEmail>();
				boolean isModeEmails = false;
				
				// Mail mode applies when any mail placeholder or mail command appears in the
				// question.
				if ((m_taaQuestion.getText().contains("%EMAIL%") == true) || (m_taaQuestion.getText().contains("%TITLE_OF_EMAIL%") == true) || (m_taaQuestion.getText().contains("%BODY_OF_EMAIL%") == true) || (m_taaQuestion.getText().contains("%BODYTEXT_OF_EMAIL%") == true) || (m_taaQuestion.getText().contains("[DELETE_THIS_EMAIL]") == true) || (m_taaQuestion.getText().contains("[SEND_THIS_EMAIL]") == true) || (m_taaQuestion.getText().contains("[FORWARD_THIS_EMAIL]") == true)) {
					
					// Validation runs only in email mode. A failing check ends the run here, after
					// the counters and labels were already reset, and hides the running dialog.
					if (controls() == false) {
						m_dlg.setVisible(false);
						return;
					}
					
					isModeEmails = true;
					
					// CL_POPThread fetches mails using this frame's settings. The list is read
					// once the thread stops or the run is cancelled.
					CL_POP.CL_POPThread p = new CL_POP.CL_POPThread(m_controller);
					p.start();
					try {
						Thread.sleep(250);
					} catch (InterruptedException _e) {
					}
					
					while (p.isRunning() == true) {
						if (m_isAlive == false) {
							break;
						}
						
						try {
							Thread.sleep(250);
						} catch (InterruptedException _e) {
						}
					}
					
					arlEmails = p.getEmails();
					p = null;
				}
				
				if (isModeEmails == true) { 
					// With no mail fetched, nothing is asked and nothing is deleted.
					if (arlEmails.size() > 0) {
						boolean hasDelete = false;
						CL_AIAskThread t[] = new CL_AIAskThread[arlEmails.size()];
						for (int i = 0; i < arlEmails.size(); i++) {
							if (m_isAlive == false)
								break;
								 
							if (m_chkDMTA.isSelected() == true) {
								t[i] = new CL_AIAskThread(arlEmails.get(i), i);
								t[i].start();
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							else {
								CL_AIAskThread t1= new CL_AIAskThread(arlEmails.get(i), i);
								t1.start();
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
								
								while (t1.isRunning() == true) {
									if (m_isAlive == false)
										break;
									 
									try {
										Thread.sleep(250);
									} catch (InterruptedException _e) {
									}
								}
								
								// In sequential mode, the delete flag is copied to the mail bean
								// as soon as its thread is done.
								if (t1.isMailDelete() == true) {
									hasDelete = true;
									arlEmails.get(i).setIsForDeleting(true);
								}
								
								t1 = null;
							}
						}
						
						if (m_chkDMTA.isSelected() == true) {	
							while (isAnyRunning(t) == true) {
								if (m_isAlive == false)
									break;
									 
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							
							// The delete flags are read once every task has stopped (the AI
							// answers long after the 250 ms pause between starts).
							for (int i = 0; i < t.length; i++)
								if ((t[i] != null) && (t[i].isMailDelete() == true))
									hasDelete = true;
							t = null;
						}
						
						// The delete step runs only when some answer asked for it, and it receives
						// the whole list with the marked beans flagged.
						if (hasDelete == true) {
							CL_POP.CL_POPDeleteThread pd = new CL_POP.CL_POPDeleteThread(m_controller, arlEmails);
							pd.start();
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
							
							while (pd.isRunning() == true) {
								if (m_isAlive == false)
									break;
								 
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							
							pd = null;
						}
					}
				}
				else {
					// The execution count is parsed once from the combo box text, and the loop runs
					// over the array it sizes. Text that is not a whole number throws
					// NumberFormatException.
					CL_AIAskThread t[] = new CL_AIAskThread[Integer.parseInt(m_cboNumberOfExecutions.getSelectedItem().toString())];
					// Each thread gets i as its index, so exports are numbered 1 to N.
					for (int i = 0; i < t.length; i++) {
						if (m_isAlive == false)
							break;
							
						if (m_chkDMTA.isSelected() == true) {
							t[i] = new CL_AIAskThread(null, i);
							t[i].start();
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
						}
						else {
							CL_AIAskThread t1= new CL_AIAskThread(null, i);
							t1.start();
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
							
							while (t1.isRunning() == true) {
								if (m_isAlive == false)
									break;
								 
								try {
									Thread.sleep(250);
								} catch (InterruptedException _e) {
								}
							}
							
							t1 = null;
						}
					}
					
					if (m_chkDMTA.isSelected() == true) {	
						while (isAnyRunning(t) == true) {
							if (m_isAlive == false)
								break;
								 
							try {
								Thread.sleep(250);
							} catch (InterruptedException _e) {
							}
						}

						t = null;
					} 
				}
				
			}
			
			
			try {
				// Recounts the description once the run is over, since answers were placed by
				// code.
				m_lblNumberOfCharactersInDescription.setText("> "+calc(m_edpDescription.getDocument().getText(0,m_edpDescription.getDocument().getLength())));
			} catch (BadLocationException _e) {
			}
			
			
			// Hiding m_dlg releases CL_AIThreadRunning. After a cancel, threads that were not
			// awaited may still be writing.
			m_dlg.setVisible(false);
		}
	}
	
	
	
	private boolean isAnyRunning(CL_AIAskThread[] _t) {
		// Empty slots are skipped. The result is true as soon as one started thread still reports
		// running.
		for (int i = 0; i < _t.length; i++) {
			if ((_t[i] != null) && (_t[i].isRunning() == true)) {
				return true;
			}
		}
		return false;
	}
	
	
	
	private String AI(CL_BeanEmail _be, String _sAI) {
		// Builds the prompt from the form and posts it through CL_AI.
		CL_AI		ai	= new CL_AI();
		try {
			// The prompt is the question text with placeholders filled in a fixed order, so text
			// brought in by an earlier step is expanded by the later ones.
			String sQuestion = m_taaQuestion.getText();
			// %QUESTION% inside the question is replaced by the question once. "Say %QUESTION%"
			// becomes "Say Say %QUESTION%", and the leftover is sent as written.
			sQuestion = sQuestion.replace("%QUESTION%", m_taaQuestion.getText());
			// Data and lines are inserted raw, so placeholders inside them are expanded by the
			// steps below.
			sQuestion = sQuestion.replace("%DATA%", m_taaData.getText());
			sQuestion = sQuestion.replace("%LINES%", m_taaLines.getText());
			// [URL] and [PATH] markers are removed and their contents kept, so
			// "[PATH]C:\a.pdf[/PATH]" becomes "C:\a.pdf". This is repeated after each step that
			// can bring in new lines.
			sQuestion = sQuestion.replace("[URL]", "").replace("[/URL]", "");
			sQuestion = sQuestion.replace("[PATH]", "").replace("[/PATH]", "");	
			if (sQuestion.contains("%LINE[")) {
				// Matches any %LINE[...]% form. The inner value is N or a line number.
				Pattern pattern = Pattern.compile("%LINE\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				
				// The matcher walks the string as it was when the matcher was created, while the
				// replacements go into sQuestion.
				while (matcher.find()) {
					String sMatch = matcher.group();
					sMatch = sMatch.replace("%LINE[", "").replace("]%", "");
					if ((sMatch.equals("N"))) {
						// A bad line offset ends the whole request without a response
						if (m_iLine < (m_taaLines.getLineCount())) {
							// The line's start and end offsets include its line break, which trim
							// and the replace remove.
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
							// an empty answer.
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
			sQuestion = sQuestion.replace("[URL]", "").replace("[/URL]", "");
			sQuestion = sQuestion.replace("[PATH]", "").replace("[/PATH]", "");	
			if (sQuestion.contains("[OPEN_THIS_DOCUMENT_AS_TEXT]")) {
				String sLine = sQuestion;
				// Walks a copy of the prompt, so text taken from documents is not searched for
				// further tags.
				while (sLine.contains("[OPEN_THIS_DOCUMENT_AS_TEXT]")) {
				
					String sFile = extractTag("OPEN_THIS_DOCUMENT_AS_TEXT", sLine);
					File f = new File(sFile);
					// Only an existing, visible regular file is read. Otherwise the tag stays in
					// the prompt as written.
					if ((f.exists()) && (f.isFile()) && (!f.isHidden())) {
						// Tika detects the file type and extracts its text. A failure is printed
						// and leaves the text empty, and the empty text then replaces the tag.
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
				            // Errors opening the file are shown in a dialog titled with a
				            // translated text.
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
						// The whole tag, including its path, is replaced by the extracted text.
						sQuestion = sQuestion.replace("[OPEN_THIS_DOCUMENT_AS_TEXT]" + sFile + "[/OPEN_THIS_DOCUMENT_AS_TEXT]", sDocument);
					}
					// Continue after the closing tag of the document just handled
					sLine = sLine.substring(sLine.indexOf("[/OPEN_THIS_DOCUMENT_AS_TEXT]") + "[/OPEN_THIS_DOCUMENT_AS_TEXT]".length());
				}
			}
			sQuestion = sQuestion.replace("[URL]", "").replace("[/URL]", "");
			sQuestion = sQuestion.replace("[PATH]", "").replace("[/PATH]", "");
			// %TEXT_DESCRIPTION% gets the plain text and %HTML_DESCRIPTION% the markup of the
			// editor at this moment. The time and date steps below also act on this inserted text.
			sQuestion = sQuestion.replace("%TEXT_DESCRIPTION%", m_edpDescription.getDocument().getText(0, m_edpDescription.getDocument().getLength()));
			sQuestion = sQuestion.replace("%HTML_DESCRIPTION%", m_edpDescription.getText());
		
			if (sQuestion.contains("%HH[")) {
				
				String[] sDate;
				// Values are offsets from the current time, so %HH[1]:MM[30]:SS[0]% at 10:00:00
				// gives 11:30:00. Only the clock is printed, so a move past midnight loses the day
				// change. Empty brackets or non-integers throw, and the call returns
				// an empty answer.
				Pattern pattern = Pattern.compile("%HH\\[[^]]*\\]:MM\\[[^]]*\\]:SS\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				
				while (matcher.find()) {
					String sMatch = matcher.group();
					// Splitting on ":" gives the hour, minute and second parts, with signs such as
					// HH[-1] kept.
					sDate = sMatch.split(":");
					int iHH = Integer.parseInt(sDate[0].replace("%HH[", "").replace("]", ""));
					int iMM = Integer.parseInt(sDate[1].replace("MM[", "").replace("]", ""));
					int iSS = Integer.parseInt(sDate[2].replace("SS[", "").replace("]%", ""));
										
					Calendar cal = Calendar.getInstance();
					// Each offset is added to the current time. replace below changes every
					// identical occurrence at once.
					cal.add(Calendar.HOUR, iHH);
					cal.add(Calendar.MINUTE, iMM);
					cal.add(Calendar.SECOND, iSS);
					String strDate = new SimpleDateFormat("HH:mm:ss").format(cal.getTime());
					sQuestion = sQuestion.replace(matcher.group(), strDate);
				}
				// The short form: at 09:10, "%HH[0]:MM[-15]%" gives "08:55".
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
			
			// Expands %YYYY[a]-MM[b]-DD[c]% with a, b and c as offsets from today.
			if (sQuestion.contains("%YYYY[")) {
				
				String[] sDate;
				Pattern pattern = Pattern.compile("%YYYY\\[[^]]*\\]-MM\\[[^]]*\\]-DD\\[[^]]*\\]%");
				Matcher matcher = pattern.matcher(sQuestion);
				
				while (matcher.find()) {
					String sMatch = matcher.group();
					// Split on "]-" only, so that negative offsets such as DD[-1] are kept.
					sDate = sMatch.split("\\]-");
					int iYYYY = Integer.parseInt(sDate[0].replace("%YYYY[", "").replace("]", ""));
					int iMM = Integer.parseInt(sDate[1].replace("MM[", "").replace("]", ""));
					int iDD = Integer.parseInt(sDate[2].replace("DD[", "").replace("]%", ""));
					
					Calendar cal = Calendar.getInstance();
					// The year is added first, then the month, then the day. The other two date
					// forms add in a different order (month, day, year and day, month, year),
					// which can give a different day near the end of a month.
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
					// Splitting on "/" leaves signs such as MM[-1] in place.
					sDate = sMatch.split("/");
					int iMM = Integer.parseInt(sDate[0].replace("%MM[", "").replace("]", ""));
					int iDD = Integer.parseInt(sDate[1].replace("DD[", "").replace("]", ""));
					int iYYYY = Integer.parseInt(sDate[2].replace("YYYY[", "").replace("]%", ""));
					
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
			if (_be == null) {
				// The format hint is appended. With one radio selected, exactly one request is
				// posted.
				if (m_radTXT.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREF(), sQuestion + " (FORMAT PLAIN TEXT)");
				} 
				if (m_radHTML.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREF(), sQuestion + " (FORMAT HTML)");
				}
			} else {
				// The mail is described as five labelled lines. %EMAIL% gets the whole block, and
				// the other mail placeholders get single fields.
				String sEmail = "";
				sEmail += "Sender : " + _be.getEmail() + "\n";
				sEmail += "Date : " + _be.getDate() + "\n";
				sEmail += "Subject : " + _be.getSubject() + "\n";
				sEmail += "Body : " + _be.getBody() + "\n";
				sEmail += "Length : " + _be.getLength();
				if (m_radTXT.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREF(), sQuestion.replace("%EMAIL%", sEmail).replace("%TITLE_OF_EMAIL%", _be.getSubject()).replace("%BODY_OF_EMAIL%", _be.getBody()).replace("%BODYTEXT_OF_EMAIL%", _be.getBodyTXT()) + " (FORMAT PLAIN TEXT)");
				} 
				if (m_radHTML.isSelected()) {
					ai.AIonLine("POST", _sAI, m_dlgAIOptions.getESREF(), sQuestion.replace("%EMAIL%", sEmail).replace("%TITLE_OF_EMAIL%", _be.getSubject()).replace("%BODY_OF_EMAIL%", _be.getBody()).replace("%BODYTEXT_OF_EMAIL%", _be.getBodyTXT()) + " (FORMAT HTML)");
				}
			}
			// An empty reply and any exception while building the prompt both end in the
			// empty answer, which the callers test as a failure.
			if (!ai.getResponseText().equals("")) {
				// On a reply, the options dialog shows the usage count and the days left out of
				// 365, as returned by CL_AI.
				m_dlgAIOptions.setCount(ai.getCount() + " (" + ai.getDaysLeft() + "/365)");
				return ai.getResponseText();
			} else {
				ai = null;
			}
		} catch (Exception e) {
		}
		return "";
	}	
	
	private int calc(String _sText) {
		// Line breaks of either kind are removed before counting, so "ab\r\ncd" gives 4.
		return _sText.replace("\n", "").replace("\r", "").length();
	}
	
	private String HTML(String _sText, int _iInterval) {
		// Inserts "<br/>" after every _iInterval characters except at the very end, so "abcdefg"
		// with 3 gives "abc<br/>def<br/>g". The interval must be positive; callers pass at least
		// 21, because the image size has a minimum of 20 %.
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
	
	public char[] getSource() {
    	// The editor kit writes the document as HTML into the buffer. On error the trace is
    	// printed and whatever was written so far is returned.
    	CharArrayWriter writer = new CharArrayWriter();
    	try {
			m_edpDescription.getEditorKit().write(writer, m_edpDescription.getDocument(), 0, m_edpDescription.getDocument().getLength());
		} catch (Exception ignoredForNow) {
			ignoredForNow.printStackTrace();
		}
		return writer.toCharArray();
    }
	    
    public static void resizeImage(String sInput, String sOutput, int width, int height, String format) {
		InputStream  fis=null;
		BufferedImage originalImage = null;
        try {
        	// Reads the source image. A read failure is printed and leaves originalImage null.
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
        
        // PNG output uses ARGB to keep transparency, and every other format uses RGB.
        if (format.toLowerCase().equals("png")) 	resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        else 										resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        // Dibujar la imagen original en el BufferedImage redimensionado.
        Graphics2D g = resizedImage.createGraphics();
        // The whole image is drawn into width by height, ignoring its aspect ratio.
        g.drawImage(originalImage, 0, 0, width, height, null);
        g.dispose();

        // Guardar la imagen redimensionada en un archivo.
        OutputStream  fos=null;
        try {
            fos = new FileOutputStream(sOutput);
            // The format name is the file extension, such as "png" or "jpg". ImageIO.write writes
            // nothing when it has no writer for that name.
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
    
    private static void printScaled(JEditorPane editorPane) {
    	// Prints the pane on a single page, scaled to fit.
    	final PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName("Print - IAExpert");

        job.setPrintable((graphics, pageFormat, pageIndex) -> {

        	// Only page 0 exists, so the printer never asks for a second page.
        	if (pageIndex > 0)
            {
                return Printable.NO_SUCH_PAGE;
            }

            final Graphics2D g2d = (Graphics2D) graphics;
            
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            final Dimension componentSize = editorPane.getPreferredSize();

            // Scale the pane so that it fits on a single page
            double scaleX = pageFormat.getImageableWidth()/componentSize.width;
            double scaleY = pageFormat.getImageableHeight()/componentSize.height;
            // The smaller factor keeps the whole pane on the page. An imageable area of 468 by 648
            // points and a pane of 936 by 648 give 0.5 and 1.0, so 0.5. A pane smaller than the
            // page is scaled up.
            final double scale = Math.min(scaleX, scaleY);
            
            g2d.scale(scale, scale);
            editorPane.printAll(g2d);
            return Printable.PAGE_EXISTS;
        });

        // Prints only when the user confirms the print dialog.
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

    private void refreshQuestions() {
    	// Removing and re-adding items fires the picker's listener. Adding the first ID selects it
    	// and loads that record into the form.
    	m_cboQuestions.removeAllItems();
    	ArrayList<CL_BeanQuestion> arlQuestions = CL_Questions.selectAllRecords();
    	for (int i=0; i<arlQuestions.size();i++) {
    		m_cboQuestions.addItem(arlQuestions.get(i).getID() + "");
    	}
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches by event source. Events from any other source fall through with nothing done.
		if(e.getSource() == m_cboQuestions) {
			if(m_cboQuestions.getItemCount() > 0) {
				// The picker text is the record ID, parsed back to an int. When no record is
				// found, the form is left unchanged.
				CL_BeanQuestion bq = CL_Questions.getRecordByID(Integer.parseInt(m_cboQuestions.getSelectedItem().toString()));
				if(bq != null) {
					m_taaQuestion.setText(bq.getQuestion());
					m_taaData.setText(bq.getData());
					m_taaLines.setText(bq.getLines());
					m_txtEmail.setText(bq.getEmail());
					// The protocol is selected before the port is set, as in restoreParameters, so
					// the record's port replaces the listener's default.
					m_cboIMAPPOP.setSelectedItem(bq.getIMAPPOP());
					m_txtServerPOP.setText(bq.getServerPOP());
					m_txtAccountPOP.setText(bq.getComptePOP());
					m_txtPasswordPOP.setText(CL_CryptoAES.decrypt(bq.getPasswordPOP()));
					m_txtPortPOP.setText(bq.getPortPOP());
					m_chkSSLPOP.setSelected(bq.isSSLPOP());
					m_chkMailDelete.setSelected(bq.isMailDelete());
					m_cboIMAPSMTP.setSelectedItem(bq.getIMAPSMTP());
					m_txtServerSMTP.setText(bq.getServerSMTP());
					m_txtAccountSMTP.setText(bq.getCompteSMTP());
					m_txtPasswordSMTP.setText(CL_CryptoAES.decrypt(bq.getPasswordSMTP()));
					m_txtPortSMTP.setText(bq.getPortSMTP());
					m_chkSSLSMTP.setSelected(bq.isSSLSMTP());
				}
				bq = null;
			}
		} else if(e.getSource() == m_btnAddQuestion) {
			// The form must pass controls() before a new record is added.
			if(controls()) {
				CL_BeanQuestion bq = new CL_BeanQuestion();
				bq.setQuestion(m_taaQuestion.getText());
				bq.setData(m_taaData.getText());
				bq.setLines(m_taaLines.getText());
				bq.setEmail(m_txtEmail.getText());
				bq.setIMAPPOP(m_cboIMAPPOP.getSelectedItem().toString());
				bq.setServerPOP(m_txtServerPOP.getText());
				bq.setComptePOP(m_txtAccountPOP.getText());
				// Passwords are encrypted with CL_CryptoAES before they go into the record.
				bq.setPasswordPOP(CL_CryptoAES.encrypt(new String(m_txtPasswordPOP.getPassword())));
				bq.setPortPOP(m_txtPortPOP.getText());
				bq.setIsSSLPOP(m_chkSSLPOP.isSelected());
				bq.setIsMailDelete(m_chkMailDelete.isSelected());
				bq.setIMAPSMTP(m_cboIMAPSMTP.getSelectedItem().toString());
				bq.setServerSMTP(m_txtServerSMTP.getText());
				bq.setCompteSMTP(m_txtAccountSMTP.getText());
				bq.setPasswordSMTP(CL_CryptoAES.encrypt(new String(m_txtPasswordSMTP.getPassword())));
				bq.setPortSMTP(m_txtPortSMTP.getText());
				bq.setIsSSLSMTP(m_chkSSLSMTP.isSelected());
				// After adding, the list is rebuilt and its last entry selected, which loads that
				// record again.
				CL_Questions.addRecord(bq);
				bq = null;
				refreshQuestions();
				m_cboQuestions.setSelectedIndex(m_cboQuestions.getItemCount() - 1);
			}
		} else if(e.getSource() == m_btnEditQuestion) {
			if(controls()) {
				CL_BeanQuestion bq = new CL_BeanQuestion();
				// Edit overwrites the record whose ID is selected, after the same controls()
				// check.
				bq.setID(Integer.parseInt(m_cboQuestions.getSelectedItem().toString()));
				bq.setQuestion(m_taaQuestion.getText());
				bq.setData(m_taaData.getText());
				bq.setLines(m_taaLines.getText());
				bq.setEmail(m_txtEmail.getText());
				bq.setIMAPPOP(m_cboIMAPPOP.getSelectedItem().toString());
				bq.setServerPOP(m_txtServerPOP.getText());
				bq.setComptePOP(m_txtAccountPOP.getText());
				bq.setPasswordPOP(CL_CryptoAES.encrypt(new String(m_txtPasswordPOP.getPassword())));
				bq.setPortPOP(m_txtPortPOP.getText());
				bq.setIsSSLPOP(m_chkSSLPOP.isSelected());
				bq.setIsMailDelete(m_chkMailDelete.isSelected());
				bq.setIMAPSMTP(m_cboIMAPSMTP.getSelectedItem().toString());
				bq.setServerSMTP(m_txtServerSMTP.getText());
				bq.setCompteSMTP(m_txtAccountSMTP.getText());
				bq.setPasswordSMTP(CL_CryptoAES.encrypt(new String(m_txtPasswordSMTP.getPassword())));
				bq.setPortSMTP(m_txtPortSMTP.getText());
				bq.setIsSSLSMTP(m_chkSSLSMTP.isSelected());
				CL_Questions.updateRecordByID(bq);
				bq = null;
			}
		} else if(e.getSource() == m_btnDeleteQuestion) {
			if(m_cboQuestions.getItemCount() > 0) {
				// After deleting, the rebuilt list selects its first remaining entry and loads it.
				// With none left, the form keeps its contents.
				CL_Questions.deleteRecordByID(Integer.parseInt(m_cboQuestions.getSelectedItem().toString()));
				refreshQuestions();
			}
		} else if(e.getSource() == m_btnTestPOP) {
			// The test receives this frame and reports only success or failure.
			if(CL_POP.test(m_controller)) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
			                                    CL_AWT.createLabel(CL_Translations.translateByID(230, CL_Application.m_sLang)),
			                                    "IAExpert",
			                                    JOptionPane.INFORMATION_MESSAGE);
			} else {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
			                                    CL_AWT.createLabel(CL_Translations.translateByID(231, CL_Application.m_sLang)),
			                                    "IAExpert",
			                                    JOptionPane.ERROR_MESSAGE);
			}
		} else if(e.getSource() == m_btnTestSMTP) {
			if(CL_SMTP.test(m_controller)) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller,
						                        CL_AWT.createLabel(CL_Translations.translateByID(230, CL_Application.m_sLang)),
			                                    "IAExpert",
			                                    JOptionPane.INFORMATION_MESSAGE);
			} else {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
                                                CL_AWT.createLabel(CL_Translations.translateByID(231, CL_Application.m_sLang)),
                                                "IAExpert",
                                                JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** The entry last copied into the form; getScheduler fills this same object. */
	private CL_BeanScheduler m_bsScheduler = null;

	/**
	 * Copies a scheduler entry into the form, decrypting its stored passwords, without calling
	 * controls(). Passing null throws.
	 */
	public void setScheduler(CL_BeanScheduler _bs) {
		// Kept so that getScheduler fills this same object later.
		m_bsScheduler = _bs;
		// The AI model is set on the options dialog first.
		m_dlgAIOptions.setModelIA(_bs.getIA());
		m_taaQuestion.setText(_bs.getQuestion());
		m_taaData.setText(_bs.getData());
		m_taaLines.setText(_bs.getLines());
		m_txtEmail.setText(_bs.getEmail());
		// Protocols are selected before their ports are set, so the stored ports replace the
		// listener defaults.
		m_cboIMAPPOP.setSelectedItem(_bs.getIMAPPOP());
		m_txtServerPOP.setText(_bs.getServerPOP());
		m_txtAccountPOP.setText(_bs.getComptePOP());
		m_txtPasswordPOP.setText(CL_CryptoAES.decrypt(_bs.getPasswordPOP()));
		m_txtPortPOP.setText(_bs.getPortPOP());
		m_chkSSLPOP.setSelected(_bs.isSSLPOP());
		m_chkMailDelete.setSelected(_bs.isMailDelete());
		m_cboIMAPSMTP.setSelectedItem(_bs.getIMAPSMTP());
		m_txtServerSMTP.setText(_bs.getServerSMTP());
		m_txtAccountSMTP.setText(_bs.getCompteSMTP());
		m_txtPasswordSMTP.setText(CL_CryptoAES.decrypt(_bs.getPasswordSMTP()));
		m_txtPortSMTP.setText(_bs.getPortSMTP());
		m_chkSSLSMTP.setSelected(_bs.isSSLSMTP());
		m_radTXT.setSelected(_bs.isTXT());
		m_radHTML.setSelected(_bs.isHTML());
		// Add-at-end is set before DMTA. When both are stored true, DMTA's listener clears
		// add-at-end, so DMTA stays, the opposite of restoreParameters. The export box is not
		// checked here.
		m_chkAddAtEnd.setSelected(_bs.isAddAtEnd());
		m_chkDMTA.setSelected(_bs.isDMTA());
		// The stored image size goes straight into the spinner model.
		m_spinSize.setValue(_bs.getImageSize());
		// The count is selected as a string from "1" to "500". Any other value leaves the picker
		// unchanged.
		m_cboNumberOfExecutions.setSelectedItem(_bs.getNumberOfExecution() + "");
	}

	/**
	 * Fills the kept entry (a new one when none) from the form, or returns null when controls()
	 * rejects it, so callers must check for null.
	 */
	public CL_BeanScheduler getScheduler() {
		if(controls()) {
			// Reuses the kept bean when there is one, so saving after Open updates the same
			// object.
			CL_BeanScheduler bs = (m_bsScheduler == null) ? new CL_BeanScheduler() : m_bsScheduler;
			bs.setIA(m_dlgAIOptions.getModelIA());
			bs.setQuestion(m_taaQuestion.getText());
			bs.setData(m_taaData.getText());
			bs.setLines(m_taaLines.getText());
			bs.setEmail(m_txtEmail.getText());
			bs.setIMAPPOP(m_cboIMAPPOP.getSelectedItem().toString());
			bs.setServerPOP(m_txtServerPOP.getText());
			bs.setComptePOP(m_txtAccountPOP.getText());
			// Passwords are encrypted before they are stored, as in question records.
			bs.setPasswordPOP(CL_CryptoAES.encrypt(new String(m_txtPasswordPOP.getPassword())));
			bs.setPortPOP(m_txtPortPOP.getText());
			bs.setIsSSLPOP(m_chkSSLPOP.isSelected());
			bs.setIsMailDelete(m_chkMailDelete.isSelected());
			bs.setIMAPSMTP(m_cboIMAPSMTP.getSelectedItem().toString());
			bs.setServerSMTP(m_txtServerSMTP.getText());
			bs.setCompteSMTP(m_txtAccountSMTP.getText());
			bs.setPasswordSMTP(CL_CryptoAES.encrypt(new String(m_txtPasswordSMTP.getPassword())));
			bs.setPortSMTP(m_txtPortSMTP.getText());
			bs.setIsSSLSMTP(m_chkSSLSMTP.isSelected());
			bs.setIsTXT(m_radTXT.isSelected());
			bs.setIsHTML(m_radHTML.isSelected());
			bs.setIsAddAtEnd(m_chkAddAtEnd.isSelected());
			bs.setIsDMTA(m_chkDMTA.isSelected());
			// Reads the spinner value; saveParameters reads its text field instead.
			bs.setImageSize(Integer.parseInt(m_spinSize.getValue().toString()));
			bs.setNumberOfExecution(Integer.parseInt(m_cboNumberOfExecutions.getSelectedItem().toString()));
			return bs;
		} else {
			return null;
		}
	}
	

   /////////////
   // METHODS //
   /////////////
   //----------------------------------------------------------------------
   public boolean isOkQuestionDataLines(String _sText, int _iIndex)
   {
      // init
      this.m_taaQuestion.setBackground(Color.WHITE);
      // Checks one text (_sText) and, on failure, marks the input named by _iIndex: 0 question, 1
      // data, 2 lines. The steps run in order and the first failure returns false. Every field
      // starts white, so only the current failure shows red, and the question must never be empty,
      // whatever text is checked.
      this.m_taaData.setBackground(Color.WHITE);
      this.m_taaLines.setBackground(Color.WHITE);
      this.m_txtEmail.setBackground(Color.WHITE);
      this.m_txtServerPOP.setBackground(Color.WHITE);
      this.m_txtAccountPOP.setBackground(Color.WHITE);
      this.m_txtPasswordPOP.setBackground(Color.WHITE);
      this.m_txtPortPOP.setBackground(Color.WHITE);
      this.m_txtServerSMTP.setBackground(Color.WHITE);
      this.m_txtAccountSMTP.setBackground(Color.WHITE);
      this.m_txtPasswordSMTP.setBackground(Color.WHITE);
      this.m_txtPortSMTP.setBackground(Color.WHITE);

      // check Question
      if(this.m_taaQuestion.getText().equals("") == true)
      {
         this.m_taaQuestion.setBackground(Color.RED);
         this.m_tabTitle.setSelectedIndex(0);
         return(false);
      }

      // check Data
      if(_sText.contains("%DATA%") == true)
      {
         // %DATA% in the checked text requires non-empty data.
         if(this.m_taaData.getText().equals("") == true)
         {
            this.m_taaData.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(1);
            return(false);
         }
      }

      // check Lines
      if(_sText.contains("%LINES%") == true)
      {
         if(this.m_taaLines.getText().equals("") == true)
         {
            this.m_taaLines.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(2);
            return(false);
         }
      }

      // check URL
      if(_sText.contains("[URL]") == true)
      {
         // alle URLs testen
         String sText = _sText;
         // Each [URL]...[/URL] is checked with CL_Url.isExists, and the loop cuts the text after
         // each closing tag.
         while(sText.contains("[URL]") == true)
         {
            String sUrl = this.extractTag("URL", sText);
            if(CL_Url.isExists(sUrl) == false)
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [URL][/URL] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }
            // weiter
            sText = sText.substring(sText.indexOf("[/URL]") + new String("[/URL]").length());
         }
      }

      // check PATH
      if(_sText.contains("[PATH]") == true)
      {
         // alle PATHs testen
         String sText = _sText;
         // [PATH] values are checked for existence with CL_Path.isExists, unlike the command
         // checks below, which test only the form.
         while(sText.contains("[PATH]") == true)
         {
            String sPath = this.extractTag("PATH", sText);
            if(CL_Path.isExists(sPath) == false)
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [PATH][/PATH] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }
            // weiter
            sText = sText.substring(sText.indexOf("[/PATH]") + new String("[/PATH]").length());
         }
      }

      // check LINE[N] und LINE[0-9]
      _sText = _sText.replace("[PATH]", "").replace("[/PATH]", "").replace("[URL]", "").replace("[/URL]", "");
      // After the tags are stripped, only %LINE[N]% or a numeric form opens this check;
      // "%LINE[x]%" alone skips it. Inside, N always passes, a number k needs k+1 to be at most
      // the line count (three lines allow 0 to 2), and anything else fails through the parse
      // error.
      if((_sText.contains("%LINE[N]%") == true) || (Pattern.compile("%LINE\\[[0-9]+\\]%").matcher(_sText).find() == true))
      {
         Pattern pattern = Pattern.compile("%LINE\\[[^]]*\\]%");

         Matcher matcher = pattern.matcher(_sText);
         while(matcher.find()) {

            String sMatch =matcher.group().replace("%LINE[", "").replace("]%", "");
            if(sMatch.equals("N") == false)
            {
               try
               {
                  if((Integer.parseInt(sMatch)+1) <= this.m_taaLines.getLineCount())
                  {
                     continue;
                  }
                  // RED...
                  if(_iIndex == 0)
                  {
                     this.m_taaQuestion.setBackground(Color.RED);
                  }
                  if(_iIndex == 1)
                  {
                     this.m_taaData.setBackground(Color.RED);
                  }
                  if(_iIndex == 2)
                  {
                     this.m_taaLines.setBackground(Color.RED);
                  }
                  this.m_tabTitle.setSelectedIndex(_iIndex);
                  return(false);
               }
               catch(Exception e)
               {
                  // RED...
                  if(_iIndex == 0)
                  {
                     this.m_taaQuestion.setBackground(Color.RED);
                  }
                  if(_iIndex == 1)
                  {
                     this.m_taaData.setBackground(Color.RED);
                  }
                  if(_iIndex == 2)
                  {
                     this.m_taaLines.setBackground(Color.RED);
                  }
                  this.m_tabTitle.setSelectedIndex(_iIndex);
                  return(false);
               }
            }
         }
      }

      // check Email Sachen
      if((_sText.contains("%TITLE_OF_EMAIL%") == true)
      || (_sText.contains("%BODY_OF_EMAIL%") == true)
      || (_sText.contains("%BODYTEXT_OF_EMAIL%") == true)
      || (_sText.contains("[DELETE_THIS_EMAIL]") == true)
      || (_sText.contains("[SEND_THIS_EMAIL]") == true)
      || (_sText.contains("[FORWARD_THIS_EMAIL]") == true))
      {
         // erstmal die Felder des Tabs testen
         if(this.m_txtEmail.getText().equals(""))
         {
            // Mail placeholders and mail commands (but not %EMAIL% alone) require every field of
            // the mail tab. The checks run in tab order, stop at the first gap and select tab 3.
            this.m_txtEmail.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         // testet ob gültig
         if(CL_Email.isValid(this.m_txtEmail.getText()) == false)
         {
            this.m_txtEmail.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.m_txtServerPOP.getText().equals(""))
         {
            this.m_txtServerPOP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.m_txtAccountPOP.getText().equals(""))
         {
            this.m_txtAccountPOP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         // The password is read through getPasswordPOP, which copies the field's characters into a
         // string.
         if(this.getPasswordPOP().equals(""))
         {
            this.m_txtPasswordPOP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.m_txtPortPOP.getText().equals(""))
         {
            this.m_txtPortPOP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         try
         {
            // The port must be a whole number of 0 or more: "0" passes, while "-1" and "abc" fail.
            if(Integer.parseInt(this.m_txtPortPOP.getText()) < 0)
            {
               this.m_txtPortPOP.setBackground(Color.RED);
               this.m_tabTitle.setSelectedIndex(3);
               return(false);
            }
         }
         catch(Exception _e)
         {
            this.m_txtPortPOP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.m_txtServerSMTP.getText().equals(""))
         {
            this.m_txtServerSMTP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.m_txtAccountSMTP.getText().equals(""))
         {
            this.m_txtAccountSMTP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.getPasswordSMTP().equals(""))
         {
            this.m_txtPasswordSMTP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         if(this.m_txtPortSMTP.getText().equals(""))
         {
            this.m_txtPortSMTP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
         try
         {
            if(Integer.parseInt(this.m_txtPortSMTP.getText()) < 0)
            {
               this.m_txtPortSMTP.setBackground(Color.RED);
               this.m_tabTitle.setSelectedIndex(3);
               return(false);
            }
         }
         catch(Exception _e)
         {
            this.m_txtPortSMTP.setBackground(Color.RED);
            this.m_tabTitle.setSelectedIndex(3);
            return(false);
         }
      }

      // check CREATE_DIRECTORY
      if(_sText.contains("[CREATE_DIRECTORY]") == true)
      {
         // alle CREATE_DIRECTORY testen
         String sText = _sText;
         while(sText.contains("[CREATE_DIRECTORY]") == true)
         {
            // Values starting with %LINE pass, since they are filled in later. All others must
            // have a path form according to isPath; they do not have to exist.
            String sLine = this.extractTag("CREATE_DIRECTORY", sText);
            if((sLine.startsWith("%LINE") == false) && (this.isPath(sLine) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [CREATE_DIRECTORY]" + sLine + "[/CREATE_DIRECTORY] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }
            // weiter
            sText = sText.substring(sText.indexOf("[/CREATE_DIRECTORY]") + new String("[/CREATE_DIRECTORY]").length());
         }
      }

      // check DELETE_DIRECTORY
      if(_sText.contains("[DELETE_DIRECTORY]") == true)
      {
         // alle DELETE_DIRECTORY testen
         String sText = _sText;
         while(sText.contains("[DELETE_DIRECTORY]") == true)
         {
            String sLine = this.extractTag("DELETE_DIRECTORY", sText);
            if((sLine.startsWith("%LINE") == false) && (this.isPath(sLine) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DELETE_DIRECTORY]" + sLine + "[/DELETE_DIRECTORY] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }
            // weiter
            sText = sText.substring(sText.indexOf("[/DELETE_DIRECTORY]") + new String("[/DELETE_DIRECTORY]").length());
         }
      }

      // check DELETE_FILE
      if(_sText.contains("[DELETE_FILE]") == true)
      {
         // alle DELETE_FILE testen
         String sText = _sText;
         while(sText.contains("[DELETE_FILE]") == true)
         {
            String sLine = this.extractTag("DELETE_FILE", sText);
            if((sLine.startsWith("%LINE") == false) && (this.isPath(sLine) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DELETE_FILE]" + sLine + "[/DELETE_FILE] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }
            // weiter
            sText = sText.substring(sText.indexOf("[/DELETE_FILE]") + new String("[/DELETE_FILE]").length());
         }
      }

      // check COPY_FILE
      if(_sText.contains("[COPY_FILE]") == true)
      {
         // alle COPY_FILE testen
         String sText = _sText;
         while(sText.contains("[COPY_FILE]") == true)
         {
            String sLine=this.extractTag("COPY_FILE", sText);
            // SRC and DEST are both checked for path form only, with the same %LINE exemption.
            String sSRC=this.extractTag("SRC", sLine);
            if((sSRC.startsWith("%LINE") == false) && (this.isPath(sSRC) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [SRC]" + sSRC + "[/SRC] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            String sDEST=this.extractTag("DEST", sLine);
            if((sDEST.startsWith("%LINE") == false) && (this.isPath(sDEST) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DEST]" + sDEST + "[/DEST] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // weiter
            sText = sText.substring(sText.indexOf("[/COPY_FILE]") + new String("[/COPY_FILE]").length());
         }
      }

      // check MOVE_FILE
      if(_sText.contains("[MOVE_FILE]") == true)
      {
         // alle MOVE_FILE testen
         String sText = _sText;
         while(sText.contains("[MOVE_FILE]") == true)
         {
            String sLine=this.extractTag("MOVE_FILE", sText);
            String sSRC=this.extractTag("SRC", sLine);
            if((sSRC.startsWith("%LINE") == false) && (this.isPath(sSRC) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [SRC]" + sSRC + "[/SRC] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            String sDEST=this.extractTag("DEST", sLine);
            if((sDEST.startsWith("%LINE") == false) && (this.isPath(sDEST) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DEST]" + sDEST + "[/DEST] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // weiter
            sText = sText.substring(sText.indexOf("[/MOVE_FILE]") + new String("[/MOVE_FILE]").length());
         }
      }

      // check COPY_DIRECTORY
      if(_sText.contains("[COPY_DIRECTORY]") == true)
      {
         // alle COPY_DIRECTORY testen
         String sText = _sText;
         while(sText.contains("[COPY_DIRECTORY]") == true)
         {
            String sLine = this.extractTag("COPY_DIRECTORY", sText);
            String sSRC = this.extractTag("SRC", sLine);
            if((sSRC.startsWith("%LINE") == false) && (this.isPath(sSRC) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [SRC]" + sSRC + "[/SRC] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            String sDEST = this.extractTag("DEST", sLine);
            if((sDEST.startsWith("%LINE") == false) && (this.isPath(sDEST) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DEST]" + sDEST + "[/DEST] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // EXTENSION must not be empty unless it starts with %LINE.
            String sExtensions = this.extractTag("EXTENSION", sLine);
            if((sExtensions.startsWith("%LINE") == false) && (sExtensions.equals("") == true))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [EXTENSION][/EXTENSION] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // weiter
            sText = sText.substring(sText.indexOf("[/COPY_DIRECTORY]") + new String("[/COPY_DIRECTORY]").length());
         }
      }

      // check RENAME_FILE
      if(_sText.contains("[RENAME_FILE]") == true)
      {
         // alle RENAME_FILE testen
         String sText = _sText;
         while(sText.contains("[RENAME_FILE]") == true)
         {
            String sLine = this.extractTag("RENAME_FILE", sText);
            String sSRC  = this.extractTag("SRC", sLine);
            if((sSRC.startsWith("%LINE") == false) && (this.isPath(sSRC) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [SRC]" + sSRC + "[/SRC] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            String sDEST = this.extractTag("DEST", sLine);
            if((sDEST.startsWith("%LINE") == false) && (this.isPath(sDEST) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DEST]" + sDEST + "[/DEST] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // weiter
            sText = sText.substring(sText.indexOf("[/RENAME_FILE]") + new String("[/RENAME_FILE]").length());
         }
      }

      // check RENAME_DIRECTORY
      if(_sText.contains("[RENAME_DIRECTORY]") == true)
      {
         // alle RENAME_DIRECTORY testen
         String sText = _sText;
         while(sText.contains("[RENAME_DIRECTORY]") == true)
         {
            String sLine = this.extractTag("RENAME_DIRECTORY", sText);
            String sSRC=this.extractTag("SRC", sLine);
            if((sSRC.startsWith("%LINE") == false) && (this.isPath(sSRC) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [SRC]" + sSRC + "[/SRC] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            String sDEST=this.extractTag("DEST", sLine);
            if((sDEST.startsWith("%LINE") == false) && (this.isPath(sDEST) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [DEST]" + sDEST + "[/DEST] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // weiter
            sText = sText.substring(sText.indexOf("[/RENAME_DIRECTORY]") + new String("[/RENAME_DIRECTORY]").length());
         }
      }

      // check SEND_THIS_EMAIL
      if(_sText.contains("[SEND_THIS_EMAIL]") == true)
      {
         String sText = _sText;
         while(sText.contains("[SEND_THIS_EMAIL]") == true)
         {
            // To
            String sLine = this.extractTag("SEND_THIS_EMAIL", sText);
            // Unlike the ask thread, this check gives the TO entries no %LINE exemption; each
            // entry must be a valid address.
            String sTo = this.extractTag("TO", sLine);
            if(sTo.equals("") == false)
            {
               // jede Adresse prüfen
               String[] sTos = sTo.split(";");
               for(int i=0; i<sTos.length; i++)
               {
                  if(CL_Email.isValid(sTos[i])==false)
                  {
                     // RED...
                     this.m_tabTitle.setSelectedIndex(_iIndex);
                     if(_iIndex == 0)
                     {
                        this.m_taaQuestion.setBackground(Color.RED);
                     }
                     if(_iIndex == 1)
                     {
                        this.m_taaData.setBackground(Color.RED);
                     }
                     if(_iIndex == 2)
                     {
                        this.m_taaLines.setBackground(Color.RED);
                     }
                     // Error
                     String sError = "### ERR in [TO]" + sTos[i] + "[/TO] ###";
                     CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
                     return(false);
                  }
               }
            }
            else
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [TO][/TO] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // Subject
            String sSubject = this.extractTag("SUBJECT", sLine);
            // SUBJECT and BODY must both be non-empty, without exemptions.
            if(sSubject.equals("") == true)
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [SUBJECT][/SUBJECT] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // Body
            String sBody=this.extractTag("BODY", sLine);
            if(sBody.equals("") == true)
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [BODY][/BODY] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }

            // Attachments
            String sAttachment = this.extractTag("ATTACHMENT", sLine);
            // An empty ATTACHMENT value fails, so a send command always needs at least one entry.
            if(sAttachment.equals("") == false)
            {
               // jede Datei prüfen
               String[] sAttachments = sAttachment.split(";");
               for(int i=0; i<sAttachments.length; i++)
               {
                  // Each entry that does not start with %LINE must exist, be a regular file and
                  // not be hidden, checked in that order.
                  if(sAttachments[i].startsWith("%LINE") == false)
                  {
                     // Datei muss existieren, eine Datei und nicht versteckt sein
                     File theFile = new File(sAttachments[i]);
                     if(theFile.exists() == false)
                     {
                        // RED...
                        this.m_tabTitle.setSelectedIndex(_iIndex);
                        if(_iIndex == 0)
                        {
                           this.m_taaQuestion.setBackground(Color.RED);
                        }
                        if(_iIndex == 1)
                        {
                           this.m_taaData.setBackground(Color.RED);
                        }
                        if(_iIndex == 2)
                        {
                           this.m_taaLines.setBackground(Color.RED);
                        }
                        // Error
                        String sError = "### ERR file not exists in [ATTACHEMENT]" + sAttachments[i] + "[/ATTACHEMENT] ###";
                        CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
                        return(false);
                     }
                     if(theFile.isFile() == false)
                     {
                        // RED...
                        this.m_tabTitle.setSelectedIndex(_iIndex);
                        if(_iIndex == 0)
                        {
                           this.m_taaQuestion.setBackground(Color.RED);
                        }
                        if(_iIndex == 1)
                        {
                           this.m_taaData.setBackground(Color.RED);
                        }
                        if(_iIndex == 2)
                        {
                           this.m_taaLines.setBackground(Color.RED);
                        }
                        // Error
                        String sError = "### ERR is not a file in [ATTACHEMENT]" + sAttachments[i] + "[/ATTACHEMENT] ###";
                        CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
                        return(false);
                     }
                     if(theFile.isHidden()==true)
                     {
                        // RED...
                        this.m_tabTitle.setSelectedIndex(_iIndex);
                        if(_iIndex == 0)
                        {
                           this.m_taaQuestion.setBackground(Color.RED);
                        }
                        if(_iIndex == 1)
                        {
                           this.m_taaData.setBackground(Color.RED);
                        }
                        if(_iIndex == 2)
                        {
                           this.m_taaLines.setBackground(Color.RED);
                        }
                        // Error
                        String sError = "### ERR file is hidden in [ATTACHEMENT]" + sAttachments[i] + "[/ATTACHEMENT] ###";
                        CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
                        return(false);
                     }
                  }
               }
            }
            else
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError="### ERR in [ATTACHMENT][/ATTACHMENT] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);

            }

            // weiter
            sText = sText.substring(sText.indexOf("[/SEND_THIS_EMAIL]") + new String("[/SEND_THIS_EMAIL]").length());
         }
      }

      // check FORWARD_THIS_EMAIL
      if(_sText.contains("[FORWARD_THIS_EMAIL]") == true)
      {
         String sText = _sText;
         while(sText.contains("[FORWARD_THIS_EMAIL]") == true)
         {
            // To
            String sLine = this.extractTag("FORWARD_THIS_EMAIL", sText);
            // Forwarding needs at least one valid address in TO.
            String sTo=this.extractTag("TO", sLine);
            if(sTo.equals("") == false)
            {
               // jede Adresse prüfen
               String[] sTos = sTo.split(";");
               for(int i=0; i < sTos.length; i++)
               {
                  if(CL_Email.isValid(sTos[i])==false)
                  {
                     // RED...
                     this.m_tabTitle.setSelectedIndex(_iIndex);
                     if(_iIndex == 0)
                     {
                        this.m_taaQuestion.setBackground(Color.RED);
                     }
                     if(_iIndex == 1)
                     {
                        this.m_taaData.setBackground(Color.RED);
                     }
                     if(_iIndex == 2)
                     {
                        this.m_taaLines.setBackground(Color.RED);
                     }
                     // Error
                     String sError = "### ERR in [TO][/TO] ###";
                     CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
                     return(false);
                  }
               }
            }
            else
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [TO][/TO] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }


            // weiter
            sText = sText.substring(sText.indexOf("[/FORWARD_THIS_EMAIL]") + new String("[/FORWARD_THIS_EMAIL]").length());
         }
      }

      // check OPEN_THIS_DOCUMENT_AS_TEXT
      if(_sText.contains("[OPEN_THIS_DOCUMENT_AS_TEXT]") == true)
      {
         // alle OPEN_THIS_DOCUMENT_AS_TEXT testen
         String sText = _sText;
         while (sText.contains("[OPEN_THIS_DOCUMENT_AS_TEXT]") == true)
         {
            String sFile = this.extractTag("OPEN_THIS_DOCUMENT_AS_TEXT", sText);
            // The document path needs a path form, or a %LINE start.
            if((sFile.startsWith("%LINE") == false) && (this.isPath(sFile) == false))
            {
               // RED...
               this.m_tabTitle.setSelectedIndex(_iIndex);
               if(_iIndex == 0)
               {
                  this.m_taaQuestion.setBackground(Color.RED);
               }
               if(_iIndex == 1)
               {
                  this.m_taaData.setBackground(Color.RED);
               }
               if(_iIndex == 2)
               {
                  this.m_taaLines.setBackground(Color.RED);
               }
               // Error
               String sError = "### ERR in [OPEN_THIS_DOCUMENT_AS_TEXT]" + sFile + "[/OPEN_THIS_DOCUMENT_AS_TEXT] ###";
               CL_OptionPane.showMessageDialog(this.m_theApp.getController(), sError, "IAExpert", JOptionPane.ERROR_MESSAGE);
               return(false);
            }
            // weiter
            sText = sText.substring(sText.indexOf("[/OPEN_THIS_DOCUMENT_AS_TEXT]") + new String("[/OPEN_THIS_DOCUMENT_AS_TEXT]").length());
         }
         // Returns true after the document tags, as the final return does when there are none.
         return(true);
      }
      return(true);
   }
	
	// checks every line of the lines text area, stops at the first bad one
	public boolean isOkLines()
	{
		// Validates each line of the lines area on its own as lines text (index 2), and stops at
		// the first failure.
		m_taaLines.setBackground(Color.WHITE);
		for(int iLine=0; iLine<m_taaLines.getLineCount(); iLine++)
		{
			int iStart = -1;
			int iEnd = -1;
			try
			{
				iStart = m_taaLines.getLineStartOffset(iLine);
				iEnd = m_taaLines.getLineEndOffset(iLine);
			}
			catch (BadLocationException e1)
			{
				e1.printStackTrace();
			}
			// Offsets of -1 mean the lookup failed, and that line is skipped.
			if(iStart>-1 && iEnd>-1)
			{
				// The substring includes the line's break. A line holding %LINE[5]% in a
				// three-line area fails here.
				boolean bOK = isOkQuestionDataLines(m_taaLines.getText().substring(iStart, iEnd), 2);
				if(!bOK)return false;
			}
		}
		return true;
	}

	// getDatasForEmails
	public String getServerPOP()
	{
		return m_txtServerPOP.getText();
	}		
	public String getComptePOP()
	{
		return m_txtAccountPOP.getText();
	}		
	public String getPasswordPOP()
	{
		return new String(m_txtPasswordPOP.getPassword());
	}		
	public String getPortPOP()
	{
		return m_txtPortPOP.getText();
	}		
	public boolean isSSLPOP()
	{
		return m_chkSSLPOP.isSelected();
	}		
	public boolean isSMTP()
	{
		// Indexes 0 to 2 are SMTP(1) to SMTP(3), all plain SMTP.
		if(m_cboIMAPSMTP.getSelectedIndex()==0 || m_cboIMAPSMTP.getSelectedIndex()==1 || m_cboIMAPSMTP.getSelectedIndex()==2)return true;
		return false;
	}			
	public boolean isSMTPS()
	{
		// Index 3 is SMTPS.
		if(m_cboIMAPSMTP.getSelectedIndex()==3)return true;
		return false;
	}	
	public boolean isPOP3()
	{
		// Indexes 0 to 3 of the receiving picker are POP3, POP3S, IMAP and IMAPS, matching these
		// four tests.
		if(m_cboIMAPPOP.getSelectedIndex()==0)return true;
		return false;
	}			
	public boolean isPOP3S()
	{
		if(m_cboIMAPPOP.getSelectedIndex()==1)return true;
		return false;
	}		
	public boolean isIMAP()
	{
		if(m_cboIMAPPOP.getSelectedIndex()==2)return true;
		return false;
	}			
	public boolean isIMAPS()
	{
		if(m_cboIMAPPOP.getSelectedIndex()==3)return true;
		return false;
	}		
	public boolean isMailDelete()
	{
		return m_chkMailDelete.isSelected();
	}		
	public String getEmail()
	{
		return m_txtEmail.getText();
	}		
	public String getServerSMTP()
	{
		return m_txtServerSMTP.getText();
	}		
	public String getCompteSMTP()
	{
		return m_txtAccountSMTP.getText();
	}		
	public String getPasswordSMTP()
	{
		return new String(m_txtPasswordSMTP.getPassword());
	}		
	public String getPortSMTP()
	{
		return m_txtPortSMTP.getText();
	}		
	public boolean isSSLSMTP()
	{
		return m_chkSSLSMTP.isSelected();
	}	
	
	// setReceiveCounter
	public void setNumberOfEmails(int _i)
	{
		// The label setters are called from the ask threads and from the mail code given this
		// frame, and they write the number as text.
		m_lblNumberOfEmails.setText(_i+"");
	}
	public void setTotalOfEmails(int _i)
	{
		m_lblTotalOfEmails.setText(_i+"");
	}	
	public void setNumberOfEmailsFwd(int _i)
	{
		m_lblNumberOfEmailsFwd.setText(_i+"");
	}
	public void setTotalOfEmailsFwd(int _i)
	{
		m_lblTotalOfEmailsFwd.setText(_i+"");
	}
	public void setNumberOfEmailsSnd(int _i)
	{
		m_lblNumberOfEmailsSnd.setText(_i+"");
	}
	public void setTotalOfEmailsSnd(int _i)
	{
		m_lblTotalOfEmailsSnd.setText(_i+"");
	}	 		    
	
	// AIOptionsDlg
	public CL_AIOptionsDialog getAIOptionsDlg()
	{
		// Gives other classes the options dialog, whose model, type and reference settings the
		// requests use.
		return m_dlgAIOptions;
	}
} // End class
