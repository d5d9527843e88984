package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_ImageDialog;
import Application.View.CL_LinkDialog;
import Application.View.CL_StatusBar;
import Application.View.CL_TableDialog;

import Constants.CL_Constants;

import Help.CL_AboutDialog;
import IA.CL_AIOptionsDialog;

import Options.CL_StyleLangDialog;

import Scheduler.CL_PanelScheduler;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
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
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

//@formatter:off
public class CL_Controller extends JFrame implements CL_Constants,ActionListener
{
	/**
	 * Main application frame. It builds the menus, the toolbar, the question, data, lines and
	 * e-mail tabs, the description editor with its formatting bar, the scheduler panel and the
	 * export bar. It also serves as the ActionListener for the question combo and for several
	 * buttons created with "this", so those clicks reach its actionPerformed.
	 */
	private CL_Application m_theApp=null;
	private CL_Controller m_controller=null;
	private JToolBar m_toolbar=new JToolBar();
	private JMenuBar m_menuBar=new JMenuBar();
    private JMenu m_mnuFile=null;
    private JMenu m_mnuIA=null;
    private JMenu m_mnuHelp=null;
    private JMenu m_mnuOptions=null;
	private FileAction m_actOpenDocument=null;
	private FileAction m_actSaveDocument=null;
	private FileAction m_actSaveAsDocument=null;
	private FileAction m_actPrintDocument=null;
	private FileAction m_actPrintHTML=null;
	private FileAction m_actPrintScaledDocument=null;
	private FileAction m_actIAAsk=null;
	private FileAction m_actIAOptions=null;
	private FileAction m_actIAVisioOneClick=null;
	private FileAction m_actInitIA=null;
	private FileAction m_actIAVisio=null;
	private FileAction m_actAbout=null;
	private FileAction m_actLang=null;
	private FileAction m_actBuy1=null;
	private FileAction m_actBuy2=null;
	private FileAction m_actHelp=null;
	private FileAction m_actLastVersion=null;
	private FileAction m_actQuit=null;
	private JTextField m_txtEmail=null;
	private JComboBox<String> m_cboIMAPPOP=null;
	private JTextField m_txtServerPOP=null;
	private JTextField m_txtAccountPOP=null;
	private JPasswordField m_txtPasswordPOP=null;
	private JTextField m_txtPortPOP=null;
	private JCheckBox m_chkSSLPOP=null;
	private JButton m_btnTestPOP=null;
	private JCheckBox m_chkMailDelete=null;
	private JComboBox<String> m_cboIMAPSMTP=null;
	private JTextField m_txtServerSMTP=null;
	private JTextField m_txtAccountSMTP=null;
	private JPasswordField m_txtPasswordSMTP=null;
	private JTextField m_txtPortSMTP=null;
	private JCheckBox m_chkSSLSMTP=null;
	private JButton m_btnTestSMTP=null;
	private JComboBox<String> m_cboSyntaxQuestion=null;
	private JComboBox<String> m_cboSyntaxData=null;
	private JComboBox<String> m_cboSyntaxLines=null;
	private CL_AboutDialog m_dlgAbout=null;
	private CL_StyleLangDialog m_dlgLang=null;
	private CL_AIOptionsDialog m_dlgAIOptions=null;
	public JEditorPane m_edpDescription=null;
	public JTextArea m_taaDescription=null;
	public JRadioButton m_radHTML=null;
	public JRadioButton m_radTXT=null;
	public JTextArea m_taaQuestion=null;
	public JTextArea m_taaData=null;
	public JTextArea m_taaLines=null;
	public JButton m_btnTestQuestion=null;
	public JButton m_btnTestData=null;
	public JButton m_btnTestLines=null;
	public JLabel m_lblNumberOfLines=null;
	public JLabel m_lblNumberOfExecutions=null;
	public JComboBox<String> m_cboNumberOfExecutions=null;
	public JLabel m_lblNumberOfEmails=null;
	public JLabel m_lblTotalOfEmails=null;
	public JLabel m_lblNumberOfEmailsFwd=null;
	public JLabel m_lblTotalOfEmailsFwd=null;
	public JLabel m_lblNumberOfEmailsSnd=null;
	public JLabel m_lblTotalOfEmailsSnd=null;
	public JLabel m_lblNumberOfCharactersInQuestion=null;
	public JLabel m_lblNumberOfCharactersInData=null;
	public JLabel m_lblNumberOfCharactersInDescription=null;
	public boolean m_isAlive=false;
	public JButton m_btnAlive=null;
	public JCheckBox m_chkAddAtEnd=null;
	public CL_StatusBar m_status=null;
	private JComboBox<String> m_cboQuestions=null;
    private JButton m_btnAddQuestion=null;
    private JButton m_btnEditQuestion=null;
    private JButton m_btnDeleteQuestion=null;
	public JCheckBox m_chkExportFile=null;
	public JCheckBox m_chkDMTA=null;
	public JTextField m_txtExportFile=null;
	public JButton m_btnExportFile=null;
	public JTabbedPane m_tabTitle=null;
	public JTabbedPane m_tabDescription=null;
	public String m_sOpenFile=null;
	public String m_sImportFiles=null;
	public String m_sImportLines=null;
	public String m_sSaveFile=null;
	public String m_sExportFile=null;
	public JSpinner m_spinSize=null;
	public HTMLEditorKit m_kit=null;
	private JComboBox<String> m_cboColors=null;
	private JComboBox<String> m_cboFontNames=null;
	private JComboBox<String> m_cboFontSizes=null;
	private CL_LinkDialog m_lnkDlg=null;
	private CL_TableDialog m_tableDlg=null;
	private CL_ImageDialog m_ImgDlg=null;
	private JSplitPane m_spltCenter=null;
	private JSplitPane m_spltRight=null;
	//	---------------------------------------------
	//	Constructeur
	//	---------------------------------------------
	public CL_Controller(final CL_Application _theApp)
	{
		// The constructor builds the whole window in one pass. Listeners may refer to fields that
		// are assigned further down, such as the count labels, because they only run after
		// construction has finished.
		super();
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		//	images
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/iaexpert.gif"));
		addWindowListener(new WindowHandler());
		setTitle("IAExpert : noname.XML");
		m_theApp=_theApp;
		// The frame keeps a reference to itself because "this" inside the anonymous listeners
		// refers to the listener, not to the frame.
		m_controller=this;
		m_dlgAbout=new CL_AboutDialog(this);
		m_dlgLang=new CL_StyleLangDialog(this);
		m_dlgAIOptions=new CL_AIOptionsDialog(this);
		m_lnkDlg=new CL_LinkDialog(this);
		m_ImgDlg=new CL_ImageDialog(this);
		m_tableDlg=new CL_TableDialog(this);
		//	modal "AI ..." dialog with a cancel button
		m_dlg=new JDialog();
		// The dialog has no title bar, so the window close button is not available to the user.
		// Because it is modal, setVisible(true) blocks the caller until the dialog is hidden.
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
		m_btnAlive.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Cancelling only clears m_isAlive and switches the icon to the wait image. The
				// dialog is not hidden here.
				m_isAlive=false;
				m_btnAlive.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/wait.png"));
			}
		});
		m_dlg.getContentPane().add(pnlAlive);
		m_dlg.setResizable(false);
		m_dlg.pack();
		setJMenuBar(m_menuBar);
		m_mnuFile=CL_AWT.createMenu12(CL_Translations.translateByID(34,CL_Application.m_sLang));
		m_mnuIA=CL_AWT.createMenu12(CL_Translations.translateByID(2,CL_Application.m_sLang));
		m_mnuHelp=CL_AWT.createMenu12(CL_Translations.translateByID(5,CL_Application.m_sLang));
		m_mnuOptions=CL_AWT.createMenu12(CL_Translations.translateByID(6,CL_Application.m_sLang));
		m_menuBar.add(m_mnuFile);
		m_menuBar.add(m_mnuIA);
		m_menuBar.add(m_mnuOptions);
		m_menuBar.add(m_mnuHelp);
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
		CL_AWT.createMenuItem12(m_mnuFile,m_actOpenDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actSaveDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actSaveAsDocument);
		m_mnuFile.addSeparator();
		CL_AWT.createMenuItem12(m_mnuFile,m_actPrintScaledDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actPrintDocument);
		CL_AWT.createMenuItem12(m_mnuFile,m_actPrintHTML);
		m_mnuFile.addSeparator();
		CL_AWT.createMenuItem12(m_mnuFile,m_actQuit);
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
		m_toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),BorderFactory.createEmptyBorder(2,2,4,2)));
		m_toolbar.setFloatable(false);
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
		m_taaQuestion=new JTextArea();
		m_taaQuestion.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		JScrollPane scrTitle=new JScrollPane(m_taaQuestion);
		scrTitle.getHorizontalScrollBar().setUnitIncrement(16);
		scrTitle.getVerticalScrollBar().setUnitIncrement(16);
		pnlQuestion.add(scrTitle,BorderLayout.CENTER);
		m_taaQuestion.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
			}
			@Override
			public void keyReleased(KeyEvent e)
			{
				// Only key releases refresh this count. Text set by the paste, clear or syntax
				// buttons leaves the label unchanged until the next key press.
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
		GridBagConstraints nSouthQuestion=new GridBagConstraints();
		nSouthQuestion.fill=GridBagConstraints.NONE;
		nSouthQuestion.anchor=GridBagConstraints.WEST;
		nSouthQuestion.gridx=0;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_lblNumberOfCharactersInQuestion=CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,75,25,SwingConstants.LEFT,"> 0"),nSouthQuestion);
		nSouthQuestion.gridx=2;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_cboQuestions=CL_AWT2.createCombo(FONT_ARIAL_BOLD_14,Color.BLACK,40,25,false),nSouthQuestion);
		m_cboQuestions.addActionListener(this);
		nSouthQuestion.gridx=3;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=4;nSouthQuestion.gridy=0;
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
		m_cboSyntaxQuestion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Index 0 is the blank entry. Resetting to it at the end fires this listener
				// again, and this guard makes that second call do nothing, so each pick inserts
				// exactly one snippet.
				if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("")==false)
				{
					String sSyntax="";
					// Date and time tokens are expanded with "[+0]" offset fields; every other
					// token is inserted as listed, or as a sample with example paths and
					// addresses. The snippet is appended at the end of the text, not at the caret.
					// An entry without a matching line here would append an empty string.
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
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[CREATE_DIRECTORY]")) sSyntax="[CREATE_DIRECTORY]C:\\folder\\[/CREATE_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[COPY_FILE]")) sSyntax="[COPY_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/COPY_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[MOVE_FILE]")) sSyntax="[MOVE_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/MOVE_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[COPY_DIRECTORY]")) sSyntax="[COPY_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][EXTENSION]*[/EXTENSION][/COPY_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[DELETE_FILE]")) sSyntax="[DELETE_FILE]C:\\file.pdf[/DELETE_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[DELETE_DIRECTORY]")) sSyntax="[DELETE_DIRECTORY]C:\\folder\\[/DELETE_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[RENAME_FILE]")) sSyntax="[RENAME_FILE][SRC]C:\\file1.pdf[/SRC][DEST]C:\\file2.pdf[/DEST][/RENAME_FILE]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[RENAME_DIRECTORY]")) sSyntax="[RENAME_DIRECTORY][SRC]C:\\folder1\\[/SRC][DEST]C:\\folder2\\[/DEST][/RENAME_DIRECTORY]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[DELETE_THIS_EMAIL]")) sSyntax="[DELETE_THIS_EMAIL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[FORWARD_THIS_EMAIL]")) sSyntax="[FORWARD_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][/FORWARD_THIS_EMAIL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[SEND_THIS_EMAIL]")) sSyntax="[SEND_THIS_EMAIL][TO]to1@domain.net;to2@domain.net[/TO][SUBJECT]Example of subject[/SUBJECT][BODY]Example of body[/BODY][ATTACHMENT]C:\\file1.pdf;C:\\file2.pdf[/ATTACHMENT][/SEND_THIS_EMAIL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[OPEN_THIS_DOCUMENT_AS_TEXT]")) sSyntax="[OPEN_THIS_DOCUMENT_AS_TEXT]C:\\file1.pdf[/OPEN_THIS_DOCUMENT_AS_TEXT]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[URL]")) sSyntax="[URL]https://www.domain.net/[/URL]";
					if(m_cboSyntaxQuestion.getSelectedItem().toString().equals("[PATH]")) sSyntax="[PATH]C:\\file.pdf[/PATH]";
					// The whole text is replaced by old text plus snippet, so the caret and any
					// selection in the area are not kept.
					m_taaQuestion.setText(m_taaQuestion.getText()+sSyntax);
					m_cboSyntaxQuestion.setSelectedIndex(0);
				}
			}
		});
		nSouthQuestion.gridx=12;nSouthQuestion.gridy=0;
		JLabel lblSpace2=null;
		pnlQuestionSouth.add(lblSpace2=new JLabel(" "),nSouthQuestion);
		lblSpace2.setPreferredSize(new Dimension(125,30));
		JPanel pnlHTML=new JPanel();
		pnlHTML.setBackground(Color.GRAY);
		pnlHTML.add(m_radTXT=CL_AWT.createRadio("TXT",false));
		m_radTXT.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_9));
		m_radTXT.setBackground(Color.GRAY);
		m_radTXT.setForeground(Color.WHITE);
		m_radTXT.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(m_radTXT.isSelected()==true)
				{
					// The export extension follows the TXT/HTML choice. The regex drops only the
					// last ".xxx" part, and the path is made absolute. For example,
					// "out/a.b_NN.htm" becomes "<working dir>/out/a.b_NN.txt". A name ending in
					// ".html" or any other extension is left unchanged.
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
		pnlHTML.add(m_radHTML=CL_AWT.createRadio("HTML",true));			
		m_radHTML.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same body as the TXT radio listener. Whichever radio is clicked, the export name
				// is reconciled with the radio that is now selected.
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
		ButtonGroup bg=new ButtonGroup();
		bg.add(m_radTXT);
		bg.add(m_radHTML);
		nSouthQuestion.gridx=13;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(pnlHTML,nSouthQuestion);
		nSouthQuestion.gridx=14;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(new JLabel(" "),nSouthQuestion);
		nSouthQuestion.gridx=15;nSouthQuestion.gridy=0;
		JButton btnCopyQuestion=null;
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
					StringSelection stringSelection=new StringSelection(m_taaQuestion.getText());
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					clpbrd.setContents(stringSelection,null);
				}
				catch(Exception e1)
				{
					// A copy failure on the question is printed and shown to the user. The data,
					// lines and description copy buttons ignore such failures without a message.
					e1.printStackTrace();
					CL_OptionPane.showMessageDialog(CL_Application.m_controller,CL_AWT.createLabel(CL_Translations.translateByID(223,CL_Application.m_sLang)),"IAExpert",JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		nSouthQuestion.gridx=16;nSouthQuestion.gridy=0;
		JButton btnPasteQuestion=null;;
		pnlQuestionSouth.add(btnPasteQuestion=new JButton(),nSouthQuestion);
		btnPasteQuestion.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/paste.png"));
		btnPasteQuestion.setPreferredSize(new Dimension(25,25));
		btnPasteQuestion.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Clipboard clpbrd=Toolkit.getDefaultToolkit().getSystemClipboard();
					// Paste replaces the whole question rather than inserting at the caret.
					// Non-text clipboard content makes getData throw, and that is reported through
					// the error dialog.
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
		pnlQuestionSouth.add(m_lblNumberOfExecutions=new JLabel("0"),nSouthQuestion);
		m_lblNumberOfExecutions.setForeground(Color.WHITE);
		nSouthQuestion.gridx=19;nSouthQuestion.gridy=0;
		JLabel lblSeparatorNumberOfExecutions=null;
		pnlQuestionSouth.add(lblSeparatorNumberOfExecutions=new JLabel(" / "),nSouthQuestion);
		lblSeparatorNumberOfExecutions.setForeground(Color.WHITE);
		nSouthQuestion.gridx=20;nSouthQuestion.gridy=0;
		pnlQuestionSouth.add(m_cboNumberOfExecutions=new JComboBox(),nSouthQuestion);
		m_cboNumberOfExecutions.setToolTipText(CL_Translations.translateByID(211,CL_Application.m_sLang));
		m_cboNumberOfExecutions.setPreferredSize(new Dimension(55,25));
		// Execution counts run from 1 to 500, so the item at index i is the value i+1.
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
				// The second argument tells the check which area it is reading: 0 for the
				// question, 1 for data and 2 for lines.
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
				m_taaQuestion.setText("");
			}
		});
		pnlQuestion.add(pnlQuestionSouth,BorderLayout.SOUTH);
		JPanel pnlData=new JPanel();
		pnlData.setLayout(new BorderLayout());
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
				// Same guard and self-reset as the question syntax combo. The token table below
				// must stay in step with the question and lines combos.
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
		JButton btnPasteData=null;;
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
				// getLineCount counts line elements, so an empty area reports 1. Three imported
				// lines, each ending in "\n", report 4.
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
				// Third copy of the token table, for the lines area. It must list the same entries
				// as the question and data combos.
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
		btnImportFiles.setToolTipText(CL_Translations.translateByID(282,CL_Application.m_sLang)+" (%LINES%)");
		btnImportFiles.setIcon(new ImageIcon(CL_Path.getDefault()+"Images/open.png"));
		btnImportFiles.setPreferredSize(new Dimension(25,25));
		btnImportFiles.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts at the last folder used. The choice is saved under
				// IMPORT_FILES before the folder is read, so it is kept even if no file is
				// imported.
				File file=CL_OptionOpenPane.showOpenDialogDirectory(m_theApp.getController(),new JFileChooser(),CL_Translations.translateByID(282,CL_Application.m_sLang),CL_Translations.translateByID(283,CL_Application.m_sLang),new File(m_sImportFiles));
				if(file!=null)
				{
					m_sImportFiles=file.getPath();
					CL_Parameters.set("IMPORT_FILES",file.getPath());
					// Only the top level of the chosen folder is read. Hidden entries and
					// sub-folders are skipped, and each remaining file becomes one
					// "[PATH]...[/PATH]" line. listFiles returns null when the path cannot be
					// listed, and then nothing is appended.
					File[] files=file.listFiles();
					if(files!=null)
					{
						for(int i=0;i<files.length;i++)
						{
							if(files[i].isHidden()==false&&files[i].isFile()==true)
							{
								m_taaLines.append("[PATH]"+files[i].getPath()+"[/PATH]"+"\n");
							}
						}
					}
					// append does not go through the key listener, so the line count is refreshed
					// here by hand.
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
		btnImportLines.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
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
						fr=new FileReader(file.getPath());
						br=new BufferedReader(fr);
						// Each line is classified on its own: a URL is wrapped in [URL], a path in
						// [PATH], and anything else is copied verbatim. FileReader decodes with
						// the platform default charset. A read error ends the import quietly, and
						// lines already appended stay.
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
						// Closing the BufferedReader also closes the FileReader under it, so the
						// second close has nothing left to do.
						if(br!=null) try { br.close();} catch(Exception e2) {}
						if(fr!=null) try { fr.close();} catch(Exception e2) {}
					}
					// The count is refreshed even when reading failed part way.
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
		JButton btnPasteLines=null;;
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
				// The lines area gets the same check as question and data, with code 2, plus
				// isOkLines on top.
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
				m_taaLines.setText("");
			}
		});
		pnlLines.add(pnlLinesSouth,BorderLayout.SOUTH);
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
		pnlServeurPOP.add(m_cboIMAPPOP=CL_AWT2.createCombo(FONT_ARIAL_BOLD_14,Color.BLACK,100,25,false),csPOP);
		m_cboIMAPPOP.addItem("POP3");
		m_cboIMAPPOP.addItem("POP3S");
		m_cboIMAPPOP.addItem("IMAP");
		m_cboIMAPPOP.addItem("IMAPS");
		m_cboIMAPPOP.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Picking a protocol overwrites the port with its usual number: POP3 110, POP3S
				// 995, IMAP 143 and IMAPS 993. A port typed afterwards is kept until the protocol
				// changes again.
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("POP3")) { m_txtPortPOP.setText("110");}
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("POP3S")) { m_txtPortPOP.setText("995");}
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("IMAP")) { m_txtPortPOP.setText("143");}
				if(m_cboIMAPPOP.getSelectedItem().toString().equals("IMAPS")) { m_txtPortPOP.setText("993");}
			}
		});
		csPOP.gridx=1;csPOP.gridy=0;
		pnlServeurPOP.add(m_txtServerPOP=CL_AWT2.createTextField(FONT_ARIAL_BOLD_14,Color.BLACK,250,25,""),csPOP);
		csPOP.gridx=2;csPOP.gridy=0;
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
		pnlEmailCenterPOP.add(m_btnTestPOP=CL_AWT.createButton120(this,CL_Translations.translateByID(228,CL_Application.m_sLang)),nPOP);
		nPOP.gridx=0;nPOP.gridy=7;nPOP.gridwidth=3;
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
		pnlServeurSMTP.add(m_cboIMAPSMTP=CL_AWT2.createCombo(FONT_ARIAL_BOLD_14,Color.BLACK,100,25,false),csSMTP);
		m_cboIMAPSMTP.addItem("SMTP(1)");
		m_cboIMAPSMTP.addItem("SMTP(2)");
		m_cboIMAPSMTP.addItem("SMTP(3)");
		m_cboIMAPSMTP.addItem("SMTPS");
		m_cboIMAPSMTP.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Each SMTP choice writes its port: SMTP(1) 25, SMTP(2) 487, SMTP(3) 587 and SMTPS
				// 465. A port typed afterwards is kept until the choice changes again.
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
		JScrollPane scrEmail=new JScrollPane(pnlEmail);
		m_tabTitle=new JTabbedPane();
		m_tabTitle.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		m_tabTitle.add(pnlQuestion,"> "+CL_Translations.translateByID(13,CL_Application.m_sLang)+" (%QUESTION%)");
		m_tabTitle.add(pnlData,"> "+CL_Translations.translateByID(14,CL_Application.m_sLang)+" (%DATA%)");
		m_tabTitle.add(pnlLines,"> "+CL_Translations.translateByID(261,CL_Application.m_sLang)+" "+"(%LINE[0]%, %LINE[N]%, %LINES%)");
		m_tabTitle.add(scrEmail,"###"+CL_Translations.translateByID(224,CL_Application.m_sLang)+" (%EMAIL%)");
		pnlCenterNorth.setSize(800,225);
		pnlCenterNorth.add(m_tabTitle,BorderLayout.CENTER);
		pnlAllCenter.add(pnlCenterNorth,BorderLayout.CENTER);
		m_edpDescription=new JEditorPane();
		// setEditorKit replaces whatever kit the content type selected. The HTMLDocument casts in
		// the caret listener and the insertHTML calls below rely on m_kit being the pane's kit.
		m_edpDescription.setContentType("text/html;charset=UTF-8");
		m_kit=new HTMLEditorKit();
		m_edpDescription.setEditorKit(m_kit);
		m_edpDescription.setEditable(true);
		m_edpDescription.addCaretListener(new CaretListener()
		{
			@Override
			public void caretUpdate(CaretEvent e)
			{
				// When there is a selection, each character after the first is compared with the
				// first character's attributes. On a difference, the font, size and colour combos
				// are set to index 0, their blank entry, to show a mixed selection. The style
				// buttons are refreshed only when nothing differs.
				if(e.getDot()!=e.getMark()) // test if there is a selection
				{
					boolean bIdem=true;
					Element elem=null;
					Element firstElem=null;
					AttributeSet atts=null;
					AttributeSet firstAtts=null;
					if(e.getDot()>e.getMark()) // on récupère les atributs 
					{
						firstElem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getMark());
					}
					if(e.getDot()<e.getMark())
					{
						firstElem=((HTMLDocument)m_edpDescription.getDocument()).getCharacterElement(e.getDot());
					}
					firstAtts=firstElem.getAttributes();
					// The loop starts at the lower end of the selection whichever way it was made.
					// With dot 15 and mark 10, the selection covers characters 10 to 14: the first
					// attributes come from 10 and the loop checks 11, 12, 13 and 14.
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
						if(firstAtts!=atts)
						{
							if(StyleConstants.getFontFamily(atts)!=StyleConstants.getFontFamily(firstAtts))
							{
								// Setting a combo here fires its own listener. At index 0 the font
								// and size listeners apply nothing and only return focus to the
								// editor.
								m_cboFontNames.setSelectedIndex(0); // if there is a difference no font selected
							}
							if(StyleConstants.getFontSize(atts)!=StyleConstants.getFontSize(firstAtts))
							{
								m_cboFontSizes.setSelectedIndex(0); // if there is a difference no size selected
							}
							if(StyleConstants.getForeground(atts)!=StyleConstants.getForeground(firstAtts))
							{
								m_cboColors.setSelectedIndex(0); // if there is a difference no color selected
							}
							bIdem=false; 
						}
						firstElem=elem;
					}
					// With a uniform selection the toolbar reflects the last selected character,
					// the one just before the higher end. With a mixed selection the bold, italic
					// and alignment buttons keep whatever state they had before.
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
						leftButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_LEFT);
						centerButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_CENTER);
						rightButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_RIGHT);
						justifiedButton.setSelected(StyleConstants.getAlignment(atts)==StyleConstants.ALIGN_JUSTIFIED);
						boldButton.setSelected(StyleConstants.isBold(atts));
						italicButton.setSelected(StyleConstants.isItalic(atts));
						underlineButton.setSelected(StyleConstants.isUnderline(atts));
						strikeButton.setSelected(StyleConstants.isStrikeThrough(atts));
						// These calls also fire the combo listeners. For a non-blank font or size,
						// the value just read is re-applied to the current selection.
						m_cboFontNames.setSelectedItem(StyleConstants.getFontFamily(atts)+"");
						m_cboFontSizes.setSelectedItem(StyleConstants.getFontSize(atts)+"");
						// getColor(Color) is used as an index into m_cboColors, so its result must
						// stay within the 13 entries of listColors.
						m_cboColors.setSelectedIndex(getColor(StyleConstants.getForeground(atts)));
					}
				}
				else
				{
					Element elem=null;
					AttributeSet atts=null;
					// Without a selection the toolbar shows the attributes of the character before
					// the caret, which are the ones new typing continues with.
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
					// The count is taken from the document's plain text, so HTML markup is not
					// counted.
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
		GraphicsEnvironment e=GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Slot 0 is left blank so that index 0 can mean "no font chosen". With 300 installed
		// families the array holds 301 entries, and family i sits at index i+1.
		String[] fontNames=new String[1+e.getAvailableFontFamilyNames().length];
		fontNames[0]="";
		for(int i=0;i<e.getAvailableFontFamilyNames().length;i++)
		{
			fontNames[i+1]=e.getAvailableFontFamilyNames()[i];
		}
		m_cboFontNames=CL_AWT.createCombo250FT(fontNames);
		m_cboFontNames.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The blank entry applies nothing. Focus still goes back to the editor after every
				// choice.
				if(m_cboFontNames.getSelectedIndex()>0)
				{
					StyledEditorKit.FontFamilyAction newFontFamilyAction=new StyledEditorKit.FontFamilyAction("fontFamilyAction",m_cboFontNames.getSelectedItem().toString());
					newFontFamilyAction.actionPerformed(e);
				}
				m_edpDescription.requestFocus();
			}
		});
		// The saved font is restored after the listener is attached, so the restore also applies
		// the font to the editor. A name that is not in the list leaves the blank entry selected
		// when the combo is not editable.
		m_cboFontNames.setSelectedItem(CL_Parameters.get("FONT_NAME"));
		// Index 0 is blank; every other entry must stay a plain integer, because the size listener
		// and the font setup below parse the selected entry.
		String[] listSizes={"","8","9","10","11","12","14","16","18","20","22","24","26","28","36","48","72"};
		m_cboFontSizes=CL_AWT.createCombo40FT(listSizes);
		m_cboFontSizes.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Only entries after the blank one are parsed, so parseInt always sees a number
				// here.
				if(m_cboFontSizes.getSelectedIndex()>0)
				{
					StyledEditorKit.FontSizeAction newFontSizeAction=new StyledEditorKit.FontSizeAction("fontSizeAction",Integer.parseInt(m_cboFontSizes.getSelectedItem().toString()));
					newFontSizeAction.actionPerformed(e);
				}
				m_edpDescription.requestFocus();
			}
		});
		// Restoring the size after the listener is attached also applies it to the editor's input
		// attributes.
		m_cboFontSizes.setSelectedItem(CL_Parameters.get("FONT_SIZE"));
		// Thirteen entries: index 0 is blank, and 1 to 12 are the translated colour names whose
		// positions getColor maps to colours.
		String[] listColors={"",CL_Translations.translateByID(185,CL_Application.m_sLang),CL_Translations.translateByID(186,CL_Application.m_sLang),CL_Translations.translateByID(187,CL_Application.m_sLang),CL_Translations.translateByID(188,CL_Application.m_sLang),CL_Translations.translateByID(189,CL_Application.m_sLang),CL_Translations.translateByID(190,CL_Application.m_sLang),CL_Translations.translateByID(191,CL_Application.m_sLang),CL_Translations.translateByID(192,CL_Application.m_sLang),CL_Translations.translateByID(193,CL_Application.m_sLang),CL_Translations.translateByID(194,CL_Application.m_sLang),CL_Translations.translateByID(195,CL_Application.m_sLang),CL_Translations.translateByID(196,CL_Application.m_sLang)};
		m_cboColors=CL_AWT.createCombo90FT(listColors);
		m_cboColors.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// A colour is applied only when getColor() yields one; otherwise the pick just
				// returns focus to the editor.
				if(getColor()!=null)
				{
					StyledEditorKit.ForegroundAction newForegroundAction=new StyledEditorKit.ForegroundAction("foregroundAction",getColor());
					newForegroundAction.actionPerformed(e);
				}
				m_edpDescription.requestFocus();
			}
		});
		// FONT_COLOR is stored as an index into listColors, so it must parse to a value from 0 to
		// 12.
		m_cboColors.setSelectedIndex(Integer.parseInt(CL_Parameters.get("FONT_COLOR")));
		// This parse requires that FONT_SIZE matched one of the listed sizes. If it did not, the
		// blank first entry is still selected and parseInt("") throws NumberFormatException,
		// ending construction.
		m_edpDescription.setFont(new Font(m_cboFontNames.getSelectedItem().toString(),0,Integer.parseInt(m_cboFontSizes.getSelectedItem().toString())));
		m_edpDescription.setForeground(getColor());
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
		// Ctrl+Z and Ctrl+Y act only while the description editor has focus, through its own input
		// map.
		m_edpDescription.getInputMap().put(KeyStroke.getKeyStroke("control Z"),undoAction);
		m_edpDescription.getInputMap().put(KeyStroke.getKeyStroke("control Y"),redoAction);
		undo=new UndoManager();
		undoHandler=new UndoHandler();
		// The undo handler listens to the document the editor holds at this point.
		m_edpDescription.getDocument().addUndoableEditListener(undoHandler);
		resetUndoManager();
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
		returnButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// A BR is inserted inline at the caret, with no elements popped or pushed. If
					// the position or the parse fails, the insert is silently skipped.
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
					// The non-breaking space is wrapped in a FONT element so a visible space is
					// inserted even where the document would collapse plain spaces.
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
					// The horizontal rule is inserted at the caret the same way as BR, and
					// failures are likewise ignored.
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
		// Only the description editor switches to right-to-left for Arabic; the other text areas
		// keep their default orientation.
		if(CL_Application.m_sLang.equals("ARA")) m_edpDescription.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		JScrollPane scrHTML_DESCRIPTION=new JScrollPane(m_edpDescription);
		scrHTML_DESCRIPTION.getHorizontalScrollBar().setUnitIncrement(16);
		scrHTML_DESCRIPTION.getVerticalScrollBar().setUnitIncrement(16);
		m_taaDescription=new JTextArea();
		// The source tab starts with the same getSource() text that it reloads on every switch to
		// it.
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
		m_tabDescription.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// This listener is the only place the two description views are synchronised.
				// Leaving the HTML tab parses m_taaDescription into the editor and replaces
				// whatever the editor held. Entering the HTML tab regenerates the source from
				// getSource(). Edits in one view reach the other only through a tab switch.
				if(m_tabDescription.getSelectedIndex()==0)
				{
					m_edpDescription.setText(m_taaDescription.getText());
					m_edpDescription.repaint();
				}
				else if(m_tabDescription.getSelectedIndex()==1)
				{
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
		CL_PanelScheduler pnlScheduler=new CL_PanelScheduler(m_controller);
		// With a resize weight of 1.0 all extra width goes to the description side and the
		// scheduler keeps its size.
		m_spltRight=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,pnlCenter,pnlScheduler);
		m_spltRight.setOneTouchExpandable(true);      
		m_spltRight.setDividerSize(12);
		m_spltRight.setResizeWeight(1.0);
		// With a resize weight of 1.0 all extra height goes to the upper tabs, and the lower split
		// keeps its height.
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
		pnlSouth2.add(m_lblNumberOfCharactersInDescription=CL_AWT2.createLabel(FONT_ARIAL_PLAIN_14,Color.WHITE,75,25,SwingConstants.LEFT,"> 0"),nSouth2);
		nSouth2.gridx=1;nSouth2.gridy=0;
		pnlSouth2.add(m_chkExportFile=new JCheckBox(),nSouth2);
		m_chkExportFile.setBackground(Color.BLACK);
		m_chkExportFile.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// DMTA is only available while export is on. Unticking export clears DMTA first,
				// which runs DMTA's DESELECTED branch and re-enables the description, and only
				// then is the DMTA box disabled.
				m_txtExportFile.setEnabled(m_chkExportFile.isSelected());
				m_btnExportFile.setEnabled(m_chkExportFile.isSelected());
				if(m_chkExportFile.isSelected()==false) m_chkDMTA.setSelected(false);
				m_chkDMTA.setEnabled(m_chkExportFile.isSelected());
			}
		});
		nSouth2.gridx=2;nSouth2.gridy=0;
		pnlSouth2.add(m_txtExportFile=CL_AWT2.createTextField(FONT_ARIAL_PLAIN_14,Color.BLACK,400,25,""),nSouth2);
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
				// An export path is accepted only if its parent folder exists and the file name
				// contains "NN", case-sensitive. For example, "C:\exports\report_NN.htm" is
				// accepted when C:\exports exists, while "C:\exports\report.htm" turns red. A bare
				// name such as "report_NN.htm" has no parent and also turns red. The field is
				// reset to white first so a corrected path clears an earlier red, and only an
				// accepted path is stored under EXPORT_FILE.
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
		m_chkDMTA.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// While DMTA is on, "add at end" is cleared and the description is pinned to the
				// visual tab. Tab switching and the source area are disabled, and the editor is
				// greyed. Turning DMTA off restores editing but does not tick "add at end" again.
				if(e.getStateChange()==ItemEvent.SELECTED)
				{
					m_chkAddAtEnd.setSelected(false);
					m_tabDescription.setSelectedIndex(0);
					m_tabDescription.setEnabled(false);
					m_edpDescription.setBackground(Color.GRAY);
					m_taaDescription.setEnabled(false);
				}
				else
				{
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
		m_btnExportFile.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				m_txtExportFile.setBackground(Color.WHITE);
				ArrayList<CL_Filter> alFilters=new ArrayList<CL_Filter>();
				alFilters.add(new CL_Filter("txt","TXT - Document Text"));
				alFilters.add(new CL_Filter("htm","HTM - Document HTML"));
				File file=CL_OptionSavePane.showSaveDialogFileWithFilters(m_theApp.getController(),new JFileChooser(),alFilters,CL_Translations.translateByID(213,CL_Application.m_sLang),CL_Translations.translateByID(38,CL_Application.m_sLang),new File(m_sExportFile));
				if(file!=null)
				{
					// The chosen path is remembered in m_sExportFile even when it is rejected, so
					// the next dialog opens at the same place. The text field and EXPORT_FILE
					// change only when the same parent and "NN" rules as the text field pass.
					m_sExportFile=file.getPath();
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
		// Image size is a percentage from 20 to 100 in steps of 1, starting at 50. The text field
		// is made read-only so only the arrows change it.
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
		btnOpenTemp.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Opening the temp folder is skipped when the desktop cannot open files. A failure
				// is only printed.
				if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)==true)
				{
					try
					{
						Desktop.getDesktop().open(new File(PATH_TEMP));
					}
					catch(IOException e)
					{
						e.printStackTrace();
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
					// This copies the plain text content of the document without markup, the
					// %TEXT_DESCRIPTION% form.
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
					// getText on the editor returns the full HTML markup, the %HTML_DESCRIPTION%
					// form.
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
		// "Add at end" starts ticked and DMTA unticked, which already respects the rule that the
		// two are never on together.
		m_chkAddAtEnd.setSelected(true);
		m_chkAddAtEnd.setToolTipText(CL_Translations.translateByID(16,CL_Application.m_sLang));
		m_chkAddAtEnd.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// "Add at end" and DMTA exclude each other from both sides. Unticking the other
				// box fires its listener with DESELECTED only, so the two listeners cannot keep
				// calling each other.
				if(e.getStateChange()==ItemEvent.SELECTED) m_chkDMTA.setSelected(false);
			}
		});
		pnlAllCenter.add(pnlSouth2,BorderLayout.SOUTH);
		getContentPane().add(pnlAllCenter,BorderLayout.CENTER);
		m_status=new CL_StatusBar();
		getContentPane().add(m_status,BorderLayout.SOUTH);
		// These defaults expect CL_Parameters.get to return "" rather than null for an unset key,
		// because equals is called on the result.
		m_sOpenFile=CL_Parameters.get("OPEN_FILE");
		if(m_sOpenFile.equals("")) m_sOpenFile=System.getProperty("user.home")+File.separator+"noname.xml";
		m_sImportFiles=CL_Parameters.get("IMPORT_FILES");
		if(m_sImportFiles.equals("")) m_sImportFiles=System.getProperty("user.home");
		m_sImportLines=CL_Parameters.get("IMPORT_LINES");
		if(m_sImportLines.equals("")) m_sImportLines=System.getProperty("user.home")+File.separator+"noname.csv";
		m_sSaveFile=CL_Parameters.get("SAVE_FILE");
		if(m_sSaveFile.equals("")) m_sSaveFile=System.getProperty("user.home")+File.separator+"noname.xml";
		m_sExportFile=CL_Parameters.get("EXPORT_FILE");
		// The default export name contains "NN" so that it passes the export path rule as long as
		// the home folder exists.
		if(m_sExportFile.equals("")) m_sExportFile=System.getProperty("user.home")+File.separator+"noname_NN.htm";
		m_txtExportFile.setText(m_sExportFile);
		addWindowFocusListener(new WindowAdapter()
		{
			@Override
			public void windowGainedFocus(WindowEvent e)
			{
				// Selecting tab 1 and then tab 0 makes the description tab listener run both
				// branches. First the HTML source is regenerated into m_taaDescription, then that
				// source is parsed back into m_edpDescription. If tab 0 is already selected, a
				// lone setSelectedIndex(0) changes nothing and fires no event, so both calls are
				// needed on every focus gain.
				m_tabDescription.setSelectedIndex(1);
				m_tabDescription.setSelectedIndex(0);
				m_taaDescription.requestFocus();
				// Every focus gain returns the upper tabs to the question tab. The last focus
				// request wins, so the keyboard ends up in the question area, not the description
				// source.
				m_tabTitle.setSelectedIndex(0);
				m_taaQuestion.requestFocus();
			}
		});
		// Questions and saved parameters are loaded only after every component exists, since both
		// can touch any of the fields above.
		refreshQuestions();
		restoreParameters();
		pack();
		setResizable(true);
		// The frame is left hidden at the end of construction; the caller decides when to show it.
		setVisible(false);
	}
}
