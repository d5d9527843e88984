/*
 * Licence entry dialog that also decides, at start-up, whether the main window, the trial dialog
 * or the vendor web pages are shown. start reads the registered-user keys, the remaining trial
 * days and the pirate flag from CL_Registry and CL_RegistryUser. The Demo button uses the
 * trial-day count to allow or refuse entry, and the Save button checks the name and code with
 * CL_Licence.controlLicence, installs them through CL_IP, then checks CL_IP's count against a
 * limit before storing the keys and opening m_controller. Many outcomes end the process with
 * System.exit, so no branch returns to a caller after failure.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CL_LicenceDialog extends JDialog implements 
                                         ActionListener, 
                                         CL_Constants
 //===============================================
{
	private static final long serialVersionUID = 8774626589910221950L;
	
	private JButton          m_btnDemo       = null;
	private JButton          m_btnSave       = null;
	
  private JTextField       m_TxtUser       = null;
  private JTextField       m_TxtCode       = null;

  private CL_Controller    m_controller    = null;
  private CL_LicenceDialog m_licenceDlg    = null;

  //=====================================================
	public CL_LicenceDialog(CL_Controller _controller)
	//=====================================================
 	{
 		super();
 		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));

 		setTitle(CL_Translations.titleByID(235,
 				                               CL_Application.m_sLang));
 		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() +
 				                                              "Images/iaexpert.gif"));

 		// inserer les cles si besoin
 		CL_Registry.insertKEYS();
 		
 		m_controller = _controller;
 		// Kept so the listener can pass the dialog to controlLicence, which hides it on the pirate
 		// path.
 		m_licenceDlg = this;

 		JPanel licencePane = new JPanel();
 		licencePane.setLayout(new GridLayout(2,2,3,3));

 		licencePane.add(CL_AWT.createLabel300(
 				            CL_Translations.translateByID(237, 
         				                                  CL_Application.m_sLang)));
		licencePane.add(m_TxtUser = CL_AWT.createTextField300L());

		licencePane.add(CL_AWT.createLabel300(
 				            CL_Translations.translateByID(238,
         				                                  CL_Application.m_sLang)));
		licencePane.add(m_TxtCode = CL_AWT.createTextField300L());

		getContentPane().add(licencePane, BorderLayout.CENTER);

		JPanel pnlS = new JPanel();
		// The button label starts with the remaining trial days from verifyKEYS, read once at
		// construction and not refreshed later.
		pnlS.add(m_btnDemo = CL_AWT.createButton200(this,
				                                        CL_Registry.verifyKEYS()+ 
				                                        " "+
				                                        CL_Translations.translateByID(239,
                           				                                               CL_Application.m_sLang)));
		pnlS.add(m_btnSave = CL_AWT.createButton200(this,
				                                        CL_Translations.translateByID(240,
        				                                                               CL_Application.m_sLang)));		
		getContentPane().add(pnlS, BorderLayout.SOUTH);

    addWindowListener(new WindowHandler());
    
    pack();
    
		setResizable(false);
		setLocationRelativeTo(null);
		// Stays hidden until start decides whether the dialog is needed at all.
		setVisible(false);
 	}
  
	class WindowHandler extends WindowAdapter
 	{
		//=====================================
 		public void windowClosing(WindowEvent e)
		//=====================================
 		{
 			// Closing the licence dialog ends the whole application rather than falling back to
 			// the main window.
 			System.exit(0);
 		}
 	}
	
	//===================
  public void start()
  //===================
  {
    // Three outcomes: registered users go straight to the main window, trial users see this
    // dialog, and a flagged pirate gets the vendor pages plus a message before the dialog.
    if (!CL_Registry.isPirate())
    {
	   	// Valid registered-user keys skip the licence dialog entirely.
	   	if (CL_RegistryUser.verifyKEYS())
	   		// into registry
	   		m_controller.setVisible(true);
	   	else
	   	{
	   		// verifyKEYS is re-evaluated on every call and may write BLOCK once the trial has run
	   		// out, after which each call returns 0.
	   		if ((CL_Registry.verifyKEYS() >= 0) && (CL_Registry.verifyKEYS() < 31))
	   		{
	   			// The vendor pages open only when the remaining days are a multiple of 10 (0, 10,
	   			// 20 or 30), each followed by a one-second pause so the browser receives them in
	   			// order.
	   			if (CL_Registry.verifyKEYS() %10 == 0)
	   			{
	   				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE ) )
	   				{
	   					try 
	   				  {
	   				    Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
	   		        try{Thread.sleep(1000);}catch (Exception e){}
			   				        
			   				Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-iaexpert/iaexpert.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
			   		    try{Thread.sleep(1000);}catch (Exception e){}

			   		    Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
			   		    try{Thread.sleep(1000);}catch (Exception e){}

			   		    Desktop.getDesktop().browse(new URI("https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
			   		    try{Thread.sleep(1000);}catch (Exception e){}

			   		    Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=IA&LANGUAGE=" + CL_Application.m_sLang));			   				       
	   				  } catch (IOException | URISyntaxException e ) { }
	   				}
					}
	   			
		   	  // The dialog is shown whether or not the pages were opened.
		   	  this.setVisible(true); //show demo
	   		}
	   		else
        this.setVisible(true); //show demo
	   	}
    }
    else
    {
	   	// open the vendor web pages
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE ) )
			{
				try 
				{
				  Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
	        try{Thread.sleep(1000);}catch (Exception e){}
			        
			    Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-iaexpert/iaexpert.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
			    try{Thread.sleep(1000);}catch (Exception e){}

			    Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
			    try{Thread.sleep(1000);}catch (Exception e){}

			    Desktop.getDesktop().browse(new URI("https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));			   				       
			    try{Thread.sleep(1000);}catch (Exception e){}

			    Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=IA&LANGUAGE=" + CL_Application.m_sLang));			   				       
				} catch (IOException | URISyntaxException e ) { }
			}
				  
			// Message 248 is shown after the pages so it appears on top of the browser windows,
			// and the dialog follows it.
			CL_OptionPane.showMessageDialog(CL_Application.m_controller,
  								CL_AWT.createLabel(CL_Translations.translateByID(248,
            																			 CL_Application.m_sLang)),  
						          "IAExpert", 
						          JOptionPane.INFORMATION_MESSAGE);

	      this.setVisible(true);
    }
  }

	//=============================================
	public void actionPerformed(ActionEvent e)
	//=============================================
	{ 
	// Demo hides this dialog first; with 0 trial days left the user sees message 241 and the
	// process exits, otherwise the main window opens.
	if (e.getSource() == m_btnDemo)
	  {
    	setVisible(false);
    	if (CL_Registry.verifyKEYS() == 0)
      {
        CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
        		CL_AWT.createLabel(CL_Translations.translateByID(241,
                       						                         CL_Application.m_sLang)), 
        		                       	"IAExpert",
        		                       	JOptionPane.INFORMATION_MESSAGE);
        System.exit(0);
      }
    	
	    m_controller.setVisible(true);
	  }
		else 
		  if (e.getSource() == m_btnSave)
		  {
		  	// The trimmed text is written back into the fields so every later getText call in this
		  	// handler sees the same trimmed value.
		  	m_TxtUser.setText(m_TxtUser.getText().trim());
		  	m_TxtCode.setText(m_TxtCode.getText().trim());
		  	
        // If either field is empty after trimming, nothing happens and the dialog stays open with
        // no message.
        if (!m_TxtUser.getText().equals("") && 
        		!m_TxtCode.getText().equals(""))
        {
        	  // controlLicence can itself end the process, so the code below runs only for a valid
        	  // code on a name starting with "IA".
        	  if (CL_Licence.controlLicence(m_licenceDlg, 
        			                            m_TxtUser.getText(), 
        			                            m_TxtCode.getText()))
        		{
        		   // install is called with the pair before getCount and getMax are read, so the
        		   // checks below use the values left by this call.
        		   CL_IP.install(m_TxtUser.getText(),
        			    		     m_TxtCode.getText());
        		   
        		   // A count of 999999 shows message 249 and exits without storing the keys.
        		   if (CL_IP.getCount() == 999999)
 	               {
        			   	CL_OptionPane.showMessageDialog(CL_Application.m_controller,
          													            CL_AWT.createLabel(CL_Translations.translateByID(249,
                     			                                                                         CL_Application.m_sLang) + 
                     			                                   " [https://activ.vendor.example/]"),
                     			                   "IAExpert",
                     			                   JOptionPane.INFORMATION_MESSAGE);
          	      System.exit(0);                 			
 	               }
        		   // A count of 9999 shows message 258 and exits before any limit check.
        		   if (CL_IP.getCount() == 9999)
	               {
					     		    CL_OptionPane.showMessageDialog(CL_Application.m_controller,
        			    		    			  CL_AWT.createLabel(CL_Translations.translateByID(258,
        			    		              			                                         CL_Application.m_sLang)),
					                                  "IAExpert",
					                                  JOptionPane.ERROR_MESSAGE);
					     		  	
          	      System.exit(0);                 			
	               }
     
        		   // Characters at indexes 2 and 3 choose how the limit is found: "SI" or "EN"
        		   // compare the count with CL_IP.getMax, and other names take the limit from the
        		   // name itself.
        		   if (m_TxtUser.getText().substring(2,4).equals("SI") ||
        		   	   m_TxtUser.getText().substring(2,4).equals("EN") )
        		   {
         	       // In this branch a maximum of 9999 is treated like the 9999 count above:
         	       // message 258 and exit.
         	       if (CL_IP.getMax() == 9999)
	               {
					     		    CL_OptionPane.showMessageDialog(
        			    			                   (JFrame) null,
        			    			                   CL_AWT.createLabel(CL_Translations.translateByID(258,
													                                    CL_Application.m_sLang)), 
					                                 "IAExpert",
					                                 JOptionPane.ERROR_MESSAGE);
          	      System.exit(0);                 			
	               }

	               // A count equal to the maximum still passes; for count 5 and max 5 the keys are
	               // stored and message 251 shows "5/5".
	               if (CL_IP.getCount() <= CL_IP.getMax())
	               {
           			   // Storing the keys is what lets later runs skip this dialog, and
           			   // unblockPirate clears any earlier pirate mark for this user.
           			   CL_RegistryUser.insertKEYS(
    	                   		    m_TxtUser.getText(),
        			    			    m_TxtCode.getText()); // into registry
	
	                 CL_Registry.unblockPirate();
	                 
	               	 CL_OptionPane.showMessageDialog((JFrame) null,
		                    							       CL_AWT.createLabel(
		                    							           CL_Translations.translateByID(242,
       			                    										                           CL_Application.m_sLang)), 
  						                                   "IAExpert", 
  						                                   JOptionPane.INFORMATION_MESSAGE);
                	
                   CL_OptionPane.showMessageDialog((JFrame) null,
                	   		                           CL_AWT.createLabel(CL_Translations.translateByID(251,
	                   		                    			                                       CL_Application.m_sLang)+
	                   		                    			                            " "+
	                   		                    			                            CL_IP.getCount() +
	                   		                    			                            "/" + CL_IP.getMax()),
	                   		                    				  "IAExpert", 
	                   		                    				  JOptionPane.INFORMATION_MESSAGE);
               	           		
                	 setVisible(false);
         						 m_controller.setVisible(true);
	       
	               }
	               else
	               {
					              		  
					     		    // Over the limit the message shows both numbers, for example
					     		    // "[6 > 5]", and the process exits without storing the keys.
					     		    CL_OptionPane.showMessageDialog(
        			    			                   (JFrame) null,
        			    			                   CL_AWT.createLabel(CL_Translations.translateByID(256,
													                                    CL_Application.m_sLang) + 
													                                    " [" + CL_IP.getCount() + " > " + 
													                                    CL_IP.getMax() + "]"), 
					                                 "IAExpert",
					                                 JOptionPane.ERROR_MESSAGE);
					     		  	
          	      System.exit(0);                 
        		 
	      	     }
        		   }
        		   else
        		   {
	   	      	   // The limit is the digits between index 2 and the first dash; for "IA25-..."
	   	      	   // the limit is 25, and the count must be from 1 to 25.
	   	      	   if ((CL_IP.getCount() > 0) && 
	   	      	   	   (CL_IP.getCount() <= Integer.parseInt(m_TxtUser.getText().
	   	      	   			                                 substring(2,
	   	      	   			                            m_TxtUser.getText().indexOf("-")))))
	   	      	   {
	    			       CL_RegistryUser.insertKEYS(
    	                     		    m_TxtUser.getText(),
        			    			    m_TxtCode.getText()); // into registry
	
	                 CL_Registry.unblockPirate();
	                 
	               	 CL_OptionPane.showMessageDialog((JFrame) null,
		                    							       CL_AWT.createLabel(
		                    							           CL_Translations.translateByID(242,
       			                    										                           CL_Application.m_sLang)), 
  						                                   "IAExpert", 
  						                                   JOptionPane.INFORMATION_MESSAGE);
                	
		                 // Shows how many uses remain: with limit 25 and count 3, message 255 is
		                 // followed by 22.
		                 CL_OptionPane.showMessageDialog((JFrame) null,
  		 	                	                             CL_AWT.createLabel(CL_Translations.translateByID(255,
  		        		                    			                                                        CL_Application.m_sLang)+
  		                    				                             " " +
  		                    				             (Integer.parseInt(m_TxtUser.getText().
  	   	      	   			                                                     substring(2,
  	   	      	   			                                                     m_TxtUser.getText().
  	   	      	   			                                                     indexOf("-")))-CL_IP.getCount())),
  		                    				                             "IAExpert", 
  		                                          JOptionPane.INFORMATION_MESSAGE);


                   CL_OptionPane.showMessageDialog((JFrame) null, 
		                                               CL_AWT.createLabel(CL_Translations.translateByID(257,
		        		                                                                    CL_Application.m_sLang)), 
                                            "IAExpert", 
                                            JOptionPane.INFORMATION_MESSAGE);
                	 setVisible(false);
         						 m_controller.setVisible(true);            	   	      	   		
	      	       }
	      	       else
	      	       {
	    	      	   	       // A count of 0 or above the limit ends the process after message
	    	      	   	       // 256, without the numbers shown in the other branch.
	    	      	   	       CL_OptionPane.showMessageDialog(
        			    			                   (JFrame) null,
        			    			                   CL_AWT.createLabel(CL_Translations.translateByID(256,
													                                    CL_Application.m_sLang)), 
					                                 "IAExpert",
					                                 JOptionPane.ERROR_MESSAGE);
          	      System.exit(0);                 

	      	       }
        		   }	
         		}
        		else
            {
           	  // A wrong code only shows message 243; the fields keep their text so the user can
           	  // correct it and press Save again.
           	  CL_OptionPane.showMessageDialog(CL_Application.m_controller,
        						CL_AWT.createLabel(CL_Translations.translateByID(243,
                 				                                                 CL_Application.m_sLang)), 
        						"IAExpert",
        						JOptionPane.INFORMATION_MESSAGE);
            }
		   	}
		   }
	}
} // End public class CL_LicenceDialog
