package Application.Controller;

import Bean.CL_BeanEmail;

import Constants.CL_Constants;

import IA.CL_AI;
import IA.CL_AIOptionsDialog;

import Network.CL_Downloads;
import Network.CL_VideoPollingThread;

import PopSmtp.CL_Email;
import PopSmtp.CL_SMTP;
import Util.CL_File;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.event.ActionListener;
import java.io.File;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/* Controller of MVC */
public class CL_Controller extends JFrame implements CL_Constants, ActionListener
{
      private               CL_Controller                 m_controller                            = null;
      private               int                           m_iSendEmailsSuccess                    = 0;
      private               int                           m_iForwardEmailsSuccess                 = 0;
      private               int                           m_iSendEmailsTotal                      = 0;
      private               int                           m_iForwardEmailsTotal                   = 0;
      private               CL_AIOptionsDialog            m_dlgAIOptions                          = null;
      public                JEditorPane                   m_edpDescription                        = null;
      public                JTextArea                     m_taaDescription                        = null;
      public                JLabel                        m_lblNumberOfExecutions                 = null;
      public                boolean                       m_isAlive                               = false;
      public                JCheckBox                     m_chkAddAtEnd                           = null;
      public                JCheckBox                     m_chkExportFile                         = null;
      public                JCheckBox                     m_chkDMTA                               = null;
      public                JTabbedPane                   m_tabDescription                        = null;
      public                JSpinner                      m_spinSize                              = null;
      
      /* Inner class - Thread that asks the AI and applies its answer */
      class CL_AIAskThread extends Thread
      {
            private   int                                 m_i                                     = 0;
            private   CL_BeanEmail                        m_be                                    = null;
            private   boolean                             m_isRunning                             = false;
            
            /* Run */
            public void run()
            {            
                  boolean                 isOk          = false;
                  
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
                  
                  String                  sDocument     = "";
            
                  /* ASK AI */
                  // TEXT / CODE / IMAGE / VOICE / VIDEO
                  if(m_dlgAIOptions.getTypeIA().equals("TEXT") || 
                     m_dlgAIOptions.getTypeIA().equals("CODE"))
                  { 
                        /* Ask AI */
                        sAI         = AI(this.m_be, m_dlgAIOptions.getLLMIA());
                        if(!sAI.equals("") && !sAI.equals("#ERR"))
                        {
                              // If body tag in the AI result, take only what's inside
                              if(sAI.contains("<body>"))
                              {
                                    if(m_chkAddAtEnd.isSelected())
                                    { 
                                          // Get HTML before send AI command
                                          if(m_tabDescription.getSelectedIndex() == 0)
                                          {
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
                                    if(m_chkAddAtEnd.isSelected())
                                    {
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
                              sTokenNext = getNextTokenFound(sLineAI, sTokens);
                              while(sTokenNext != null)
                              {
                                    // [CREATE_DIRECTORY]
                                    if(sTokenNext.equals("[CREATE_DIRECTORY]"))
                                    {
                                          isOk = true;
                                          sLine = extractTag("CREATE_DIRECTORY", sLineAI);
                                                  
                                          /* Analyze param */
                                          if(sLine.equals(""))
                                          {
                                                sError = "### ERR in [CREATE_DIRECTORY][/CREATE_DIRECTORY] ###";
                                                m_taaDescription.setText(m_taaDescription.getText() + " / " + sError);
                                                m_edpDescription.setText(m_taaDescription.getText());
                                                isOk = false;
                                          }
                                          
                                          if(isOk)
                                          {  
                                                /* Create directory */
                                                File  f = new File(sLine);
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
                                          sLine = extractTag("COPY_DIRECTORY", sLineAI);
                                                  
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
                                          this.m_be.setIsForDeleting(true);
                                    }
                                    else
                                    // [SEND_THIS_EMAIL]
                                    if(sTokenNext.equals("[SEND_THIS_EMAIL]"))
                                    {
                                          /* Send e-mail */
                                          isOk = true;
                                          sLine = extractTag("SEND_THIS_EMAIL", sLineAI);
                                          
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
                        if(!sURL.equals("") && !sURL.equals("#ERR"))
                        {
                              /* Extract filename */
                              sFilename = "";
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
                              if((Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) < 100)
                              {
                                    String sOutPath = (PATH_TEMP+sFilename).substring(0, (PATH_TEMP+sFilename).lastIndexOf(".")) + 
                                                      "_" + 
                                                      (1024 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                      "x" +
                                                      (1024 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                      ((PATH_TEMP+sFilename).substring((PATH_TEMP+sFilename).lastIndexOf("."), (PATH_TEMP+sFilename).length()));
                              
                                    // HTML    
                                    int iResized = (1024 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100); 
                                    resizeImage(PATH_TEMP+sFilename, 
                                                sOutPath,
                                                iResized,                   
                                                iResized,       
                                                (PATH_TEMP+sFilename).substring((PATH_TEMP+sFilename).lastIndexOf(".")+1, (PATH_TEMP+sFilename).length()));
                        
                                    sURL =  "<img src='file:///"+sOutPath+"' width='"+iResized+"' height='"+iResized+"' alt='"+new File(sOutPath).getName()+"' title='"+new File(sOutPath).getName()+"' /><br/><font color='gray' size='4'>[IMG]"+new File(sOutPath).getName()+"[/IMG]</font><br/><font color='gray' size='4'>[URL]"+HTML(sURL, (iResized/6))+"[/URL]</font><br/>";
                              }
                              else
                              {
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
                        if(!sURL.equals("") && !sURL.equals("#ERR"))
                        {
                              /* Extract filename */
                              sFilename = "";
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
                        if(!sAI.equals("") && !sAI.startsWith("#ERR"))
                        {
                              CL_AI  ai = new CL_AI();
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
                                                Thread.sleep(3000);
                                          }
                                          catch(Exception e)
                                          {}
                                    }                     
                                    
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
                                          if((Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) < 100)
                                          {
                                                String sOutPath = (PATH_TEMP+sFilename).substring(0, (PATH_TEMP+sFilename).lastIndexOf(".")) + 
                                                                  "_" + 
                                                                  (640 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                                  "x" +
                                                                  (640 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100) +
                                                                  ((PATH_TEMP+sFilename).substring((PATH_TEMP+sFilename).lastIndexOf("."), (PATH_TEMP+sFilename).length()));
                                          
                                                // HTML
                                          
                                                int iResized = (640 * Integer.parseInt(((JSpinner.NumberEditor)m_spinSize.getEditor()).getTextField().getText())/100); 
                                                sAI =  "<video controls width="+iResized+"><source src='"+sOutPath+"'/></video><br/><font color='gray' size='4'>[VIDEO]"+new File(sOutPath).getName()+"[/VIDEO]</font><br/><font color='gray' size='4'>[URL]"+HTML(sAI, (iResized/6))+"[/URL]</font><br/>";
                                          }
                                          else
                                          {
                                                sAI =  "<video controls width='640'><source src='"+PATH_TEMP+sFilename+"' /></video><br/><font color='gray' size='4'>[VIDEO]"+sFilename+"[/VIDEO]</font><br/><font color='gray' size='4'>[URL]"+HTML(sAI, 106)+"[/URL]</font><br/>";
                                          }         
                                    }   
                                    videoPollingThread = null;             
                              }
                              else
                              {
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
                  m_edpDescription.setText(m_taaDescription.getText());
                  if(!m_chkDMTA.isSelected())
                  {
                        m_edpDescription.revalidate();
                        m_edpDescription.repaint();
                  } 
                  
                  /* Export */
                  if(m_chkExportFile.isSelected())
                  { 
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
                        m_lblNumberOfExecutions.setText(""+(m_i+1));
                  }
            
                  /* END */
                  this.m_isRunning    = false;
            }
      
      } 
}
