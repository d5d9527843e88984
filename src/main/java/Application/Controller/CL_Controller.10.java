package Application.Controller;

import Application.CL_Application;

import Constants.CL_Constants;

import PopSmtp.CL_Email;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Url;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *
 * <br><br><h2><u>Aufgabe der Klasse</u></h2><br>
 * Controller
 *
 */
public class CL_Controller extends JFrame implements CL_Constants, ActionListener
{
   ////////////
   // MEMBER //
   ////////////
   //----------------------------------------------------------------------
   private CL_Application m_theApp = null;
   //----------------------------------------------------------------------
   // EMAIL
   private JTextField     m_txtEmail        = null;
   /**
    * The account fields on tab 3 are checked only when the text uses an email placeholder or email
    * action tag. Each call still resets them to white.
    */
   private JTextField     m_txtServerPOP    = null;
   private JTextField     m_txtAccountPOP   = null;
   private JPasswordField m_txtPasswordPOP  = null;
   private JTextField     m_txtPortPOP      = null;
   private JTextField     m_txtServerSMTP   = null;
   private JTextField     m_txtAccountSMTP  = null;
   private JPasswordField m_txtPasswordSMTP = null;
   private JTextField     m_txtPortSMTP     = null;
   //----------------------------------------------------------------------
   // THINGS
   public JTextArea       m_taaQuestion     = null;
   public JTextArea       m_taaData         = null;
   public JTextArea       m_taaLines        = null;
   //----------------------------------------------------------------------
   // JTabbedPane
   public JTabbedPane     m_tabTitle        = null;

   /////////////
   // METHODS //
   /////////////
   //----------------------------------------------------------------------
   public boolean isOkQuestionDataLines(String _sText, int _iIndex)
   {
      // init
      this.m_taaQuestion.setBackground(Color.WHITE);
      // Returns false at the first problem found and true only when every check passes. All fields
      // are first set back to white, so a red mark from an earlier call never lingers and at most
      // one field is red afterwards. _iIndex picks both the tab shown and the area coloured for
      // tag errors. 0, 1 and 2 match Question, Data and Lines, the same as in the checks below,
      // and tab 3 holds the email account fields. Any other value selects its tab but colours no
      // area.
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
         // The Question area must never be empty, whatever _sText contains. This check comes
         // first, so an empty question hides every other problem.
         this.m_taaQuestion.setBackground(Color.RED);
         this.m_tabTitle.setSelectedIndex(0);
         return(false);
      }

      // check Data
      if(_sText.contains("%DATA%") == true)
      {
         // The Data and Lines areas are required only when the text refers to them through %DATA%
         // or %LINES%. Their tabs are 1 and 2.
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
         // Works on a copy so that _sText stays whole for the checks that follow. Every URL pair
         // is tested, and the first one CL_Url.isExists rejects ends the whole method.
         while(sText.contains("[URL]") == true)
         {
            // After each pass the copy is cut just past the first [/URL]. For example,
            // "[URL]a[/URL] [URL]b[/URL]" leaves " [URL]b[/URL]" for the next pass. All the tag
            // loops below advance the same way with their own closing tag.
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
               // Tag errors add an error dialog to the red mark and tab switch, and most messages
               // quote the offending tag pair. Empty fields get only the red mark.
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
         // Same walk as for URLs, with CL_Path.isExists deciding each [PATH] pair. It still sees
         // the text before the markers are stripped.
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
      if((_sText.contains("%LINE[N]%") == true) || (_sText.contains("%LINE\\[[0-9]+\\]%") == true))
      {
         // Matches %LINE[...]% with any content free of ']', so "%LINE[N]%", "%LINE[7]%" and
         // "%LINE[ab]%" are all found here and judged one by one below.
         Pattern pattern = Pattern.compile("%LINE\\[[^]]*\\]%");

         Matcher matcher = pattern.matcher(_sText);
         while(matcher.find()) {

            // Peels off the wrapper, e.g. "%LINE[12]%" gives "12". "N" needs no further check and
            // passes straight through.
            String sMatch =matcher.group().replace("%LINE[", "").replace("]%", "");
            if(sMatch.equals("N") == false)
            {
               try
               {
                  if((Integer.parseInt(sMatch)+1) > this.m_taaLines.getLineCount())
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
                  // Unlike the tag checks, a bad line reference opens no dialog. The red area and
                  // the selected tab are the only sign.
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
            // Any email placeholder or email action tag makes the whole account on tab 3
            // mandatory. These checks run before any file, mail or document tag is looked at, so
            // missing account data is reported first. Fields are checked in screen order, and the
            // first empty or invalid one is the one turned red. None of these failures opens a
            // dialog.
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
            // The port must parse as an int and must not be negative. "110" and "0" pass, "-1"
            // fails here, and "abc" or " 110" (Integer.parseInt does not trim) fails in the catch.
            // No upper bound is tested, so "70000" passes.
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
            // Same port rule as for POP: a parsable, non-negative int with no upper bound.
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
            String sLine = this.extractTag("CREATE_DIRECTORY", sText);
            // Contents beginning with %LINE skip the isPath test entirely. Anything else must pass
            // isPath, or the tag and its contents are shown in the dialog.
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
            // Same %LINE-or-isPath rule as CREATE_DIRECTORY.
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
            // Same %LINE-or-isPath rule as CREATE_DIRECTORY.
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
            // SRC and DEST are taken only from inside the current COPY_FILE pair, so each
            // operation is judged by its own paths. MOVE_FILE, COPY_DIRECTORY, RENAME_FILE and
            // RENAME_DIRECTORY use the same SRC-then-DEST rule.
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

            // DEST is tested only after SRC has passed, so when both are wrong only SRC is
            // reported.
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
         // COPY_DIRECTORY needs an EXTENSION in addition to SRC and DEST.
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

            // An empty EXTENSION is rejected. Since an empty string never starts with %LINE, any
            // non-empty value passes without further test.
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
         // Each SEND_THIS_EMAIL pair is checked in turn, with its fields in the order TO, SUBJECT,
         // BODY, ATTACHMENT. The first failure ends the method.
         String sText = _sText;
         while(sText.contains("[SEND_THIS_EMAIL]") == true)
         {
            // To
            String sLine = this.extractTag("SEND_THIS_EMAIL", sText);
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
            // SUBJECT and BODY only have to be non-empty. Their contents are not checked
            // otherwise.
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
            // ATTACHMENT is mandatory for SEND_THIS_EMAIL, and an empty one fails in the else
            // branch. Entries are split on ';' like TO, and %LINE entries are skipped. Every other
            // entry must exist, be a regular file rather than a directory, and not be hidden. The
            // tests run in that order, so a missing file is reported as missing rather than as not
            // a file.
            if(sAttachment.equals("") == false)
            {
               // jede Datei prüfen
               String[] sAttachments = sAttachment.split(";");
               for(int i=0; i<sAttachments.length; i++)
               {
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
            // FORWARD_THIS_EMAIL checks only TO, with the same split and isValid rule as
            // SEND_THIS_EMAIL. No SUBJECT, BODY or ATTACHMENT is required here, and the dialog
            // does not name the failing address.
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
            // Document paths follow the same %LINE-or-isPath rule as the directory and file tags.
            String sFile = this.extractTag("OPEN_THIS_DOCUMENT_AS_TEXT", sText);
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
         return(true);
      }
      // Reached when no check failed or the text used none of the optional tags. Only the Question
      // check applies to every text.
      return(true);
   }
}
