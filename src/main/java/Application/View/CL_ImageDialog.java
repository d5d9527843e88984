/*
 * Modal dialog that collects an image source and an optional link target and hands them to the
 * controller. The image field takes either text starting with "http" or the path of an existing
 * local file, which the browse button can fill in. OK turns the field red when a local path is
 * empty or not a regular file. Otherwise it closes the dialog and calls addImage, or addLinkImage
 * when a link was typed. Cancel only hides the dialog, and every showing clears both fields.
 */
package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

// ------------------------------------------
// CL_ImageDialog : insérer une image dans la description
// ------------------------------------------
// > L'image est une adresse http(s) ou un fichier local (bouton "...").
//   Avec un lien, CL_Controller.addLinkImage, sinon CL_Controller.addImage

	public class CL_ImageDialog extends JDialog implements ActionListener, CL_Constants {

	  private static final long serialVersionUID = -4206383950846437722L;

	  /**
	   * Used both as the dialog's owner window and as the receiver of the OK action.
	   */
	  private CL_Controller m_controller = null;

	  private JTextField    m_txtImage   = null;
	  private JTextField    m_txtLink    = null;
	  private JButton       m_btnBrowse  = null;
	  private JButton       m_btnOK      = null;
	  private JButton       m_btnCancel  = null;

	  public CL_ImageDialog(CL_Controller _controller){
	  	// Passing the controller to super makes it the owner, and true makes the dialog modal, so
	  	// setVisible(true) blocks its caller until the dialog is hidden.
	  	super(_controller, CL_Translations.translateByID(409, CL_Application.m_sLang), true);
	  	m_controller = _controller;

	  	JPanel pnlImage = new JPanel(new BorderLayout(3, 0));
	  	pnlImage.add(m_txtImage = CL_AWT.createTextField300L(), BorderLayout.CENTER);
	  	pnlImage.add(m_btnBrowse = new JButton("..."), BorderLayout.EAST);
	  	m_btnBrowse.setToolTipText(CL_Translations.translateByID(412, CL_Application.m_sLang));
	  	m_btnBrowse.setPreferredSize(new Dimension(40, 25));
	  	m_btnBrowse.addActionListener(this);

	  	JPanel pnlForm = new JPanel(new GridLayout(2, 2, 3, 3));
	  	pnlForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(410, CL_Application.m_sLang)));
	  	pnlForm.add(pnlImage);
	  	pnlForm.add(CL_AWT.createLabel(CL_Translations.translateByID(411, CL_Application.m_sLang)));
	  	pnlForm.add(m_txtLink = CL_AWT.createTextField300L());
	  	getContentPane().add(pnlForm, BorderLayout.CENTER);

	  	JPanel pnlS = new JPanel();
	  	pnlS.add(m_btnOK     = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
	  	pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(401, CL_Application.m_sLang)));
	  	getContentPane().add(pnlS, BorderLayout.SOUTH);
	  	// Enter in either text field triggers OK.
	  	getRootPane().setDefaultButton(m_btnOK);

	  	pack();
	  	setResizable(false);
	  }

	  @Override
	  public void setVisible(boolean _b){
	  	if(_b){
	  		m_txtImage.setText("");
	  		m_txtLink.setText("");
	  		// Clears the red mark that a rejected OK may have left from the previous use.
	  		m_txtImage.setBackground(Color.WHITE);
	  		// Recentred on every showing, since the owner may have moved since the last one.
	  		setLocationRelativeTo(getOwner());
	  	}
	  	super.setVisible(_b);
	  }

	  @Override
	  public void actionPerformed(ActionEvent e){
	  	if(e.getSource() == m_btnCancel){
	  		setVisible(false);
	  		return;
	  	}
	  	if(e.getSource() == m_btnBrowse){
	  		JFileChooser fc = new JFileChooser();
	  		fc.setFileFilter(new FileNameExtensionFilter("Images (png, jpg, gif)", "png", "jpg", "jpeg", "gif"));
	  		String sImage = m_txtImage.getText().trim();
	  		// An empty field or "http" text gives no starting point, so the chooser opens at its
	  		// default location; otherwise it starts from the typed path.
	  		File fStart = (sImage.equals("") || sImage.startsWith("http")) ? null : new File(sImage);
	  		File file = CL_OptionOpenPane.showOpenDialogFile(this, fc,
	  		                                                  CL_Translations.translateByID(412, CL_Application.m_sLang),
	  		                                                  CL_Translations.translateByID(75, CL_Application.m_sLang),
	  		                                                  fStart);
	  		// null means the chooser was cancelled, and the field keeps its current text.
	  		if(file != null){
	  			m_txtImage.setText(file.getAbsolutePath());
	  			m_txtImage.setBackground(Color.WHITE);
	  		}
	  		return;
	  	}
	  	if(e.getSource() == m_btnOK){
	  		String sImage = m_txtImage.getText().trim();
	  		String sLink = m_txtLink.getText().trim();
	  		// addImage lit une adresse "http..." ou, sinon, un fichier local
	  		if(!sImage.startsWith("http")){
	  			File file = new File(sImage);
	  			// Example: "pic.png" with no such file in the working directory turns the field
	  			// red and keeps the dialog open. The prefix test is case-sensitive, so "HTTP..."
	  			// is checked as a local path.
	  			if(sImage.equals("") || !file.isFile()){
	  				m_txtImage.setBackground(Color.RED);
	  				return;
	  			}
	  			// A relative path is resolved against the process working directory before it is
	  			// handed to the controller.
	  			sImage = file.getAbsolutePath();
	  		}
	  		setVisible(false);
	  		// An empty link selects addImage. Any other text is passed on as the link target
	  		// without checking.
	  		if(sLink.equals(""))
	  			m_controller.addImage(sImage);
	  		else
	  			m_controller.addLinkImage(sLink, sImage);
	  	}
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
