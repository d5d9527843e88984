package Application.Controller;
import Application.Model.CL_Parameters;

import Constants.CL_Constants;
import Util.CL_CryptoAES;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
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

public class CL_Controller extends JFrame implements CL_Constants, ActionListener
{
    private JTextField					m_txtEmail					= null;
    
    private JComboBox<String> 			m_cboIMAPPOP 				= null;
    
    private JTextField					m_txtServerPOP				= null;
    
    private JTextField					m_txtAccountPOP				= null;
    
    private JPasswordField				m_txtPasswordPOP			= null;
    
    private JTextField					m_txtPortPOP				= null;
    
    private JCheckBox					m_chkSSLPOP					= null;
    
    private JCheckBox					m_chkMailDelete				= null;
    
    private JComboBox<String> 			m_cboIMAPSMTP 				= null;
    
    private JTextField					m_txtServerSMTP				= null;
    
    private JTextField					m_txtAccountSMTP			= null;
    
    private JPasswordField				m_txtPasswordSMTP			= null;
    
    private JTextField					m_txtPortSMTP				= null;
    
    private JCheckBox					m_chkSSLSMTP				= null;
    
    public JEditorPane					m_edpDescription			= null;
    
    public JRadioButton					m_radHTML					= null;
    
    public JRadioButton					m_radTXT					= null;
    
    public JButton                      m_btnTestQuestion           = null;
    
    public JButton						m_btnTestData				= null;
    public JButton                      m_btnTestLines              = null;
    
    public JCheckBox                    m_chkAddAtEnd               = null;
    
    private JComboBox<String> 			m_cboQuestions 				= null;
    
    public JCheckBox					m_chkExportFile				= null;
    
    public JCheckBox					m_chkDMTA					= null;
    
    public JTextField					m_txtExportFile				= null;
    
    public JButton						m_btnExportFile				= null;
    
    public JSpinner                     m_spinSize                  = null;
    
    public HTMLEditorKit                m_kit                       = null;
    
    private JComboBox<String>           m_cboColors                 = null;
    
    private JComboBox<String>           m_cboFontNames              = null;
    
    // Undos/Redos
    private UndoManager undo = null;
    
    /**
     * These are created with the frame while the undo manager is still null. That works only
     * because their constructors do not touch it.
     */
    private CL_Controller.UndoAction undoAction = new CL_Controller.UndoAction();
    private CL_Controller.RedoAction redoAction = new CL_Controller.RedoAction();
    
    private static boolean isURL(String _sLine)
    {
        // The scheme is optional, and the host needs a dot plus a final label of at least two
        // letters. "example.com/x" matches, but "localhost" and "host.com:8080" do not, because
        // the host part allows no colon.
        String sRegex = "^(https?://)?([a-zA-Z0-9.-]+\\.[a-zA-Z]{2,})(/.*)?$";
        
        return _sLine.matches(sRegex);
    }
    
    private static boolean isPath(String _sLine)
    {
        // matches() tests the whole string, hence the trailing ".*". "C:/x" and ".\x" are not
        // recognised, since the drive form needs a backslash and the relative forms need a forward
        // slash.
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
        // If the first colour entry is selected, getColorFrom returns an empty string, so the
        // colour attributes are written empty.
        String sImage = "<TABLE bordercolor='" + getColorFrom() + "' border='1'>";
        
        // Header row
        sImage = sImage + "<TR>";
        
        // The header row is added on top of _sRow. For example "2" rows and "3" columns give 3
        // rows of 3 cells, and only the first row carries a background colour. A non-numeric
        // argument throws NumberFormatException, which is not caught.
        for (int nCol = 0; nCol < Integer.parseInt(_sColumn); nCol++)
        {
            sImage = sImage + "<TD bgcolor='" + getColorFrom() + "'></TD>";
        }
        
        sImage = sImage + "</TR>";
        
        for (int nRow = 0; nRow < Integer.parseInt(_sRow); nRow++)
        {
            sImage = sImage + "<TR>";
            
            for (int nCol = 0; nCol < Integer.parseInt(_sColumn); nCol++)
            {
                sImage = sImage + "<TD></TD>";
            }
            
            sImage = sImage + "</TR>";
        }
        
        sImage = sImage + "</TABLE>";
        
        try
        {
            m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , sImage , 0 , 0, HTML.Tag.TABLE);
            m_edpDescription.requestFocus();
            m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
        }
        catch (BadLocationException | IOException ex) { }
    }
    
    public void addLink(String _sText , String _sLink)
    {
        try
        {
            // A font must be selected in the font combo, otherwise getSelectedItem returns null
            // and the call fails.
            m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , 
                             "<a href='" + _sLink + "'><font color='#0000ff' face='" + m_cboFontNames.getSelectedItem().toString() + "' size='3'>" + _sText + "</font></a>" , 
                             0 , 0, HTML.Tag.A);
        }
        catch (BadLocationException | IOException ex) { }
    }

    public void addImage(String _sURL)
    {
        // The "http" prefix also covers "https". Any other value is treated as a local file path.
        if (_sURL.startsWith("http"))
        {
            int nWidth = 0, nHeight = 0;
            
            try
            {
                // ImageIcon reports -1 for both sizes when the image cannot be loaded, and that
                // value is written into the tag. A malformed URL falls back to 100 by 100.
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
            // Backslashes become slashes so the path forms a file URL. For example "C:\img\a.png"
            // becomes "file:/C:/img/a.png".
            _sURL = _sURL.replace("\\" , "/");
            
            int nWidth = new ImageIcon(_sURL).getIconWidth();
            int nHeight = new ImageIcon(_sURL).getIconHeight();
            
            try
            {
                m_kit.insertHTML((HTMLDocument)(m_edpDescription.getDocument()) , m_edpDescription.getCaretPosition() , 
                                 "<img width=\"" + nWidth + "\" height=\"" + nHeight + "\" src=\"file:/" + _sURL + "\">" , 0 , 0, HTML.Tag.IMG);
                m_edpDescription.requestFocus();
                m_edpDescription.setCaretPosition(m_edpDescription.getCaretPosition());
            }
            catch (BadLocationException | IOException ex) { }
        }
    }
    
    public void addLinkImage(String _sLink , String _sURL)
    {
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
                                 "<a href='" + _sLink + "'>" + "<img width=\"" + nWidth + "\" height=\"" + nHeight + "\" border=0 src=\"file:/" + _sURL + "\">" + "</a>" , 0 , 0, HTML.Tag.A);
            }
            catch (BadLocationException | IOException ex) { }
        }
    }

    /**
     * @return the colour selected in the colour combo box, or null for the first entry
     */
    private Color getColor()
    {
        // Indices must stay in step with the colour combo's entries, with getColorFrom and with
        // getColor(Color). Index 0 means no colour was chosen.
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
            case 9 : return "FFC800";
            case 10 : return "FF00FF";
            case 11 : return "FFAFAF";
            case 12 : return "#FFFFFF";
            default : return "#000000";
        }
    }
    
    /**
     * @return the colour combo box index matching the given colour, 0 if none matches
     */
    private int getColor(Color _color)
    {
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
    
    // Undos/Redos
    class UndoAction extends AbstractAction
    {
        private static final long serialVersionUID = 8576250558147098370L;

        public UndoAction()
        {
            super("Undo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                undo.undo();
            }
            catch (CannotUndoException ex) { ex.printStackTrace(); }
            
            // An undo makes a redo possible, so both actions refresh their enabled state. This
            // runs even when the undo failed.
            update();
            redoAction.update();
        }

        /**
         * Reads the shared undo manager, so it must not be called before that manager has been
         * assigned.
         */
        protected void update()
        {
            if( undo.canUndo()) setEnabled(true );
            else                setEnabled(false);
        }
    }

    // Undos/Redos
    class RedoAction extends AbstractAction
    {
        private static final long serialVersionUID = -1198759698218256858L;

        public RedoAction()
        {
            super("Redo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                undo.redo();
            }
            catch (CannotRedoException ex) { ex.printStackTrace(); }
            
            update();
            undoAction.update();
        }

        protected void update()
        {
            if (undo.canRedo()) setEnabled(true);
            else                setEnabled(false);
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
            // UndoManager drops any edits that could still be redone once a new edit arrives, so
            // redo is refreshed along with undo.
            undo.addEdit(_e.getEdit());
            
            undoAction.update();
            redoAction.update();
        }
    }
    
    /**
     * Toggles strike-through on the selected text.
     */
    class StrikeThroughAction extends StyledEditorKit.StyledTextAction
    {
        private static final long serialVersionUID = 5313067579929765446L;

        public StrikeThroughAction()
        {
        	super(StyleConstants.StrikeThrough.toString());
        }

        /**
         * The operation to perform when this action is triggered.
         */
        @Override
        public void actionPerformed(ActionEvent _ae)
        {
            JEditorPane editor = getEditor(_ae);
            
            if (editor != null)
            {
                StyledEditorKit kit = getStyledEditorKit(editor);
                
                MutableAttributeSet attr = kit.getInputAttributes();
                // The toggle is decided from the input attributes at the caret, not from each
                // character. A mixed selection becomes all struck or all plain.
                boolean bstrikeThrough = !(StyleConstants.isStrikeThrough(attr));
                SimpleAttributeSet sas = new SimpleAttributeSet();
                
                StyleConstants.setStrikeThrough(sas , bstrikeThrough);
                // false merges strike-through into the existing attributes instead of replacing
                // them, so font, colour and size are kept.
                setCharacterAttributes(editor , sas , false);
            }
        }
    }
    
    private void resetUndoManager()
    {
        // After discarding, both actions are refreshed so that neither stays enabled for edits
        // that no longer exist.
        undo.discardAllEdits();
        
        undoAction.update();
        redoAction.update();
    }
    
    class WindowHandler extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent e)
        {
            // Parameters are saved before exit, because System.exit ends the JVM and nothing after
            // it runs.
            saveParameters();
            
            System.exit(0);
        }
    }
    
    private void restoreParameters()
    {
        // Boolean.parseBoolean yields true only for "true" in any case. A missing key or any other
        // text leaves the control unselected.
        m_btnTestQuestion.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTESTQUESTION")));
        m_btnTestData.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTESTDATA")));
        m_btnTestLines.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISTESTLINES")));
        m_chkExportFile.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISEXPORTFILE")));
        m_chkDMTA.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISEXPORTDIRECT")));
        m_chkAddAtEnd.setSelected(Boolean.parseBoolean(CL_Parameters.get("ISADDATEND")));

        ((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().setText(CL_Parameters.get("IMAGES_SIZE"));

        m_txtExportFile.setEnabled(m_chkExportFile.isSelected());
        m_btnExportFile.setEnabled(m_chkExportFile.isSelected());
        
        // Direct export depends on file export, so it is cleared and then disabled whenever file
        // export is off. The order matters: the clear must come before the enable state is set.
        if (!m_chkExportFile.isSelected()) m_chkDMTA.setSelected(false);
            
        m_chkDMTA.setEnabled(m_chkExportFile.isSelected());

        if (m_radTXT.isSelected())
        {
            // Swaps the last extension, matched case-insensitively. For example "out.HTM" becomes
            // the absolute path of "out" plus ".txt". Only the text after the final dot is
            // stripped, so "a.b.htm" keeps "a.b".
            if (m_txtExportFile.getText().toLowerCase().endsWith(".htm")) m_txtExportFile.setText(new File(m_txtExportFile.getText()).getAbsolutePath().replaceFirst("[.][^.]+$", "") + ".txt");
        }
        else if (m_radHTML.isSelected())
        {
            if (m_txtExportFile.getText().toLowerCase().endsWith(".txt")) m_txtExportFile.setText(new File(m_txtExportFile.getText()).getAbsolutePath().replaceFirst("[.][^.]+$", "") + ".htm");
        }

        // Mail and server settings are restored only while the question combo is empty.
        // Integer.parseInt throws NumberFormatException if a stored index is missing or not a
        // number, and that exception is not caught here.
        if (m_cboQuestions.getItemCount() == 0)
        {
	        m_txtEmail.setText(CL_Parameters.get("FROM"));

	        m_cboIMAPPOP.setSelectedIndex(Integer.parseInt(CL_Parameters.get("IMAPPOP")));
	        m_txtServerPOP.setText(CL_Parameters.get("SERVEURPOP"));
	        m_txtAccountPOP.setText(CL_Parameters.get("COMPTEPOP"));
	        m_txtPortPOP.setText(CL_Parameters.get("PORTPOP"));
	        // Stored passwords are passed through CL_CryptoAES.decrypt before they are shown in
	        // the field.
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
}
