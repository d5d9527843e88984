/*
 * Builds the modal dialog where the user picks an AI model and enters a reference for the AI
 * service, and holds the accepted choice for the rest of the program. Models come from the local
 * XML list in file order. The combo shows a leading "none" entry, so combo index i stands for list
 * index i-1. accept() writes the accepted values into volatile fields, and showAccepted() copies
 * them back into the widgets. OK moves the widgets into those fields and into the MODELIA and
 * ESREF parameters, while Cancel and closing only restore the widgets.
 */
package IA;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Modal dialog of the AI options: the model (from XML/IAMODELS.XML, stored as MODELIA), the
 * user's reference for the AI service (stored as ESREF) and the usage the service reported.
 * The getters give the values accepted with OK; Cancel or closing leaves them unchanged.
 */
public class CL_AIOptionsDialog extends JDialog implements ActionListener, CL_Constants
{
	private static final long		serialVersionUID	= 4467115180023542287L;
	/**
	 * Marks that no model is chosen; it is never written to MODELIA, which gets "" instead.
	 */
	private static final String		NO_MODELAI			= "NO_MODELAI";

	private JComboBox<String>		m_cboModels			= null;
	private JTextField				m_txtESREF			= null;
	private JLabel					m_lblCount			= null;
	private JButton					m_btnOK				= null;
	private JButton					m_btnCancel			= null;

	// Models of the file, in file order
	private ArrayList<String>		m_arlNames			= new ArrayList<String>();
	/**
	 * The three lists are parallel: index k of each describes the same model, and names are unique
	 * because loadModels skips repeats.
	 */
	private ArrayList<String>		m_arlTypes			= new ArrayList<String>();
	private ArrayList<String>		m_arlLLMs			= new ArrayList<String>();

	// Accepted choice
	private volatile String			m_sModelIA			= NO_MODELAI;
	/**
	 * Type and LLM always belong to the entry of m_sModelIA, since only accept() sets all three
	 * together; both are empty when no model is chosen.
	 */
	private volatile String			m_sTypeIA			= "";
	private volatile String			m_sLLMIA			= "";
	private volatile String			m_sESREF			= "";

	public CL_AIOptionsDialog(CL_Controller _controller)
	{
		super(_controller, CL_Translations.titleByID(11, CL_Application.m_sLang), true);
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));

		// labels on the left, fields on the right
		JPanel pnlW = new JPanel(new GridLayout(3, 1, 5, 5));
		JPanel pnlC = new JPanel(new GridLayout(3, 1, 5, 5));
		pnlW.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnlC.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		pnlW.add(CL_AWT.createLabel(CL_Translations.translateByID(450, CL_Application.m_sLang)));
		pnlC.add(m_cboModels = new JComboBox<String>());
		m_cboModels.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		m_cboModels.setPreferredSize(new Dimension(300, 26));
		pnlW.add(CL_AWT.createLabel(CL_Translations.translateByID(452, CL_Application.m_sLang)));
		pnlC.add(m_txtESREF = CL_AWT.createTextField300L());
		pnlW.add(CL_AWT.createLabel(CL_Translations.translateByID(453, CL_Application.m_sLang)));
		pnlC.add(m_lblCount = CL_AWT.createLabel(""));
		getContentPane().add(pnlW, BorderLayout.WEST);
		getContentPane().add(pnlC, BorderLayout.CENTER);

		JPanel pnlS = new JPanel();
		pnlS.add(m_btnOK = CL_AWT.createButton120(this, CL_Translations.translateByID(400, CL_Application.m_sLang)));
		pnlS.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(401, CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);

		// Hiding keeps the instance and its accepted choice for the next opening, and the listener
		// resets the widgets so that edits dropped by closing are not shown again.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				showAccepted();
			}
		});

		// Stored choice
		loadModels();
		// The models must be loaded before accept(), which looks the stored name up in them; a
		// stored name no longer in the file falls back to no model.
		m_sESREF = CL_Parameters.get("ESREF").trim();
		accept(CL_Parameters.get("MODELIA"));
		showAccepted();

		pack();
		setResizable(false);
		setLocationRelativeTo(_controller);
	}

	/**
	 * Reads the models again (the file may have been refreshed) and shows the accepted choice.
	 */
	public void setVisible(boolean _b)
	{
		if (_b)
		{
			// Reloading may drop the accepted model from the list. showAccepted then selects the
			// "none" entry, while the accepted fields keep their values until OK.
			loadModels();
			showAccepted();
		}
		super.setVisible(_b);
	}

	public void actionPerformed(ActionEvent _e)
	{
		if (_e.getSource() == m_btnOK)
		{
			// Index 0 is the "none" entry, so i-1 maps the combo back to the lists. For example,
			// index 2 gives the second model, and index 0 or -1 gives "" and so no model.
			int i = m_cboModels.getSelectedIndex();
			accept(i > 0 ? m_arlNames.get(i-1) : "");
			m_sESREF = m_txtESREF.getText().trim();
			CL_Parameters.set("MODELIA", m_sModelIA.equals(NO_MODELAI) ? "" : m_sModelIA);
			CL_Parameters.set("ESREF", m_sESREF);
			setVisible(false);
		}
		else
		if (_e.getSource() == m_btnCancel)
		{
			showAccepted();
			setVisible(false);
		}
	}

	/**
	 * Takes the model of that name as the choice; an unknown name or "" means none.
	 */
	private void accept(String _sName)
	{
		// indexOf uses equals, so the name must match exactly, including case.
		int i = (_sName == null) ? -1 : m_arlNames.indexOf(_sName);
		if (i < 0)
		{
			m_sModelIA = NO_MODELAI;
			m_sTypeIA  = "";
			m_sLLMIA   = "";
		}
		else
		{
			m_sModelIA = m_arlNames.get(i);
			m_sTypeIA  = m_arlTypes.get(i);
			m_sLLMIA   = m_arlLLMs.get(i);
		}
	}

	/**
	 * Puts the accepted choice back into the fields.
	 */
	private void showAccepted()
	{
		// An accepted name missing from the lists gives -1, so the combo shows index 0, the "none"
		// entry.
		int i = m_arlNames.indexOf(m_sModelIA);
		m_cboModels.setSelectedIndex(i+1);
		m_txtESREF.setText(m_sESREF);
	}

	/**
	 * Fills the lists and the combo from XML/IAMODELS.XML:
	 * <MODELS><MODEL><NAME/><TYPE/><LLM/></MODEL>...</MODELS>. A model without a name or LLM is
	 * skipped; a missing or broken file gives no models.
	 */
	private void loadModels()
	{
		m_arlNames.clear();
		m_arlTypes.clear();
		m_arlLLMs.clear();
		File fXML = new File(CL_Path.getDefault()+"XML/IAMODELS.XML");
		if (fXML.exists())
		{
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Secure processing and the two disabled entity features keep the parser from
				// loading external entities named in the file.
				dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = dbf.newDocumentBuilder().parse(fXML);
				NodeList nl = doc.getElementsByTagName("MODEL");
				for (int k = 0; k < nl.getLength(); k++)
				{
					String sName = childText((Element)nl.item(k), "NAME");
					// The type is upper-cased so that "image" in the file reads as IMAGE; a
					// missing TYPE gives "".
					String sType = childText((Element)nl.item(k), "TYPE").toUpperCase();
					String sLLM  = childText((Element)nl.item(k), "LLM");
					// Entries without a name or an LLM are dropped, and so are later entries that
					// repeat a name; for example, of two MODELs named "X" only the first is kept.
					if (sName.equals("") || sLLM.equals("") || m_arlNames.contains(sName)) continue;
					m_arlNames.add(sName);
					m_arlTypes.add(sType);
					m_arlLLMs.add(sLLM);
				}
			}
			catch (Exception e)
			{
				System.err.println(fXML.getPath()+" : "+e.getMessage());
			}
		}
		// The combo is rebuilt after the lists on every path, so its entries always match them,
		// with the "none" entry first.
		m_cboModels.removeAllItems();
		m_cboModels.addItem(CL_Translations.translateByID(456, CL_Application.m_sLang));
		for (int k = 0; k < m_arlNames.size(); k++)
		{
			// For example, a model "Draw" of type IMAGE shows as "Draw [IMAGE]".
			m_cboModels.addItem(m_arlNames.get(k)+" ["+m_arlTypes.get(k)+"]");
		}
	}

	private static String childText(Element _e, String _sTag)
	{
		NodeList nl = _e.getElementsByTagName(_sTag);
		// Only the first matching element counts, found at any depth below _e, and its text is
		// trimmed.
		return (nl.getLength() == 0) ? "" : nl.item(0).getTextContent().trim();
	}

	/**
	 * The accepted model's name, or "NO_MODELAI".
	 */
	public String getModelIA()
	{
		return m_sModelIA;
	}

	/**
	 * Chooses the model of that name (an unknown name or "" means none) and stores it.
	 */
	public void setModelIA(String _sModelIA)
	{
		// Unlike OK, this stores the model at once and leaves the reference unchanged.
		accept(_sModelIA);
		CL_Parameters.set("MODELIA", m_sModelIA.equals(NO_MODELAI) ? "" : m_sModelIA);
		// Widgets are touched only on the event thread, so a call from another thread queues the
		// update.
		if (SwingUtilities.isEventDispatchThread()) showAccepted();
		else SwingUtilities.invokeLater(this::showAccepted);
	}

	/**
	 * TEXT, CODE, IMAGE, VOICE or VIDEO; "" when no model is chosen.
	 */
	public String getTypeIA()
	{
		return m_sTypeIA;
	}

	public String getLLMIA()
	{
		return m_sLLMIA;
	}

	public String getESREF()
	{
		return m_sESREF;
	}

	/**
	 * Shows the usage that the AI service reported.
	 */
	public void setCount(String _sCount)
	{
		// Like setModelIA, this updates the label on the event thread even when called from
		// another thread.
		if (SwingUtilities.isEventDispatchThread()) m_lblCount.setText(_sCount);
		else SwingUtilities.invokeLater(() -> m_lblCount.setText(_sCount));
	}
}
