/*
 * Runs a Swing form that creates, edits and deletes scheduler records kept by CL_Schedulers, each
 * with a start and end date and time, a period type, a period value, seven weekday flags and a
 * result-file path. Choosing a record in cboSchedulers loads it into the form and passes it to the
 * controller with setScheduler. Add and Edit read the form back, check it in controls(), then
 * write it into the controller's current scheduler before addRecord or updateRecordByID.
 * setMenusEnabled recomputes which controls are enabled from the PATH_IASCHEDULER parameter and
 * the chosen period type, and each button first runs setPathIAScheduler.
 */
package Scheduler;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Schedulers;
import Application.Model.CL_Translations;

import Bean.CL_BeanScheduler;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_AWT2;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * The panel is passed as the listener to CL_AWT2.createButton for its four icon buttons, and
 * actionPerformed tells them apart by event source; the constants interface supplies the FONT_
 * names used throughout.
 */
public class CL_PanelScheduler extends JPanel implements ActionListener, CL_Constants {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the record that Add and Edit write into (getScheduler/setScheduler) and the options
	 * dialog that controls() opens.
	 */
	private CL_Controller m_controller = null;
	/**
	 * Filled by refreshSchedulers in the same order as the combo items after its blank first
	 * entry, so combo index i maps to arlSchedulers.get(i - 1); null until the first refresh.
	 */
	private ArrayList<CL_BeanScheduler> arlSchedulers = null;
	
	private JButton btnAdd = null;		
	private JButton btnEdit = null;
	private JButton btnDelete = null;
	private JButton btnRefresh = null;
	/**
	 * Index 0 is always the blank entry that refreshSchedulers adds first, so real records start
	 * at index 1.
	 */
	private JComboBox<String> cboSchedulers = null;
		
	/**
	 * Day, month and year items are unpadded strings such as "7", while hour and minute items are
	 * two-digit strings such as "07"; setSelectedItem only changes the selection when the given
	 * string matches an item exactly.
	 */
	private final JComboBox<String> startHourBox;
	private final JComboBox<String> startMinuteBox;
	private final JComboBox<String> startDayBox;
	private final JComboBox<String> startMonthBox;
	private final JComboBox<String> startYearBox;
	
	private final JComboBox<String> endHourBox;
	private final JComboBox<String> endMinuteBox;
	private final JComboBox<String> endDayBox;
	private final JComboBox<String> endMonthBox;
	private final JComboBox<String> endYearBox;
	
	private final JComboBox<String> periodTypeBox;
	/**
	 * Only used by period types 1 to 3; types 0 and 4 store "1" in its place.
	 */
	private final JSpinner periodValueSpinner;
	
	/**
	 * Checkbox i carries label weekdays[i] and matches the i-th semicolon-separated flag in a
	 * record's selected days.
	 */
	private final JCheckBox[] weekdayChecks;
	/**
	 * Translated once per instance, using the language that CL_Application.m_sLang holds when the
	 * panel is built.
	 */
	private final String[] weekdays = {
		CL_Translations.translateByID(273, CL_Application.m_sLang),
		CL_Translations.translateByID(274, CL_Application.m_sLang),
		CL_Translations.translateByID(275, CL_Application.m_sLang),
		CL_Translations.translateByID(276, CL_Application.m_sLang),
		CL_Translations.translateByID(277, CL_Application.m_sLang),
		CL_Translations.translateByID(278, CL_Application.m_sLang),
		CL_Translations.translateByID(279, CL_Application.m_sLang)
	};
	
	private JTextField txtSaveFile = null;
	private JButton btnSaveFile = null;
	/**
	 * Result-file path shared by the text field, the save dialog, the FILE_IASCHEDULER parameter
	 * and every record that Add or Edit stores.
	 */
	private String sSaveFile = null;
	
	public CL_PanelScheduler(CL_Controller _controller) {
		super();
		setLayout(new BorderLayout());
		setBorder(new TitledBorder("IAScheduler (" + CL_Translations.translateByID(262, CL_Application.m_sLang) + ")"));
            
		m_controller = _controller;
            
		// The checkboxes are created before any panel because both weekdayPanel and the listeners
		// below refer to them.
		weekdayChecks = new JCheckBox[7];
		for(int i=0;i<7;i++) {
			weekdayChecks[i] = new JCheckBox(weekdays[i]);
			weekdayChecks[i].setFont(CL_AWT.getFont(FONT_ARIAL_BOLD_14));
		}
		
		// GridLayout fills row by row in add order, so the five start boxes form the first row and
		// the five end boxes the second, each as day, month, year, hour, minute.
		JPanel datePanel = new JPanel(new GridLayout(2, 5));
		datePanel.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		datePanel.setBorder(new TitledBorder(CL_Translations.translateByID(263, CL_Application.m_sLang)));
		
		startDayBox = new JComboBox<>();
		startDayBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		// Every month offers days 1 to 31; an impossible date such as 31 in a 30-day month is only
		// rejected later by the strict parse in controls().
		for (int i=1;i<=31;i++) startDayBox.addItem(String.valueOf(i));
		startMonthBox = new JComboBox<>();
		startMonthBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=1;i<=12;i++) startMonthBox.addItem(String.valueOf(i));
		startYearBox = new JComboBox<>();
		startYearBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		// Offers three years: the current one and the next two. A stored year outside that range
		// matches no item, so the box keeps its previous selection.
		for (int i=LocalDate.now().getYear();i<=LocalDate.now().getYear()+2;i++) startYearBox.addItem(String.valueOf(i));
		startHourBox = new JComboBox<>();
		startHourBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		// Zero-padded with "%02d" so the items equal both add0 output and the two-character slices
		// taken from a stored hour string.
		for (int i=0;i<24;i++) startHourBox.addItem(String.format("%02d", i));
		startMinuteBox = new JComboBox<>();
		startMinuteBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=0;i<60;i++) startMinuteBox.addItem(String.format("%02d", i));
		
		datePanel.add(startDayBox);
		datePanel.add(startMonthBox);
		datePanel.add(startYearBox);
		datePanel.add(startHourBox);
		datePanel.add(startMinuteBox);
		
		endDayBox = new JComboBox<>();
		endDayBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=1;i<=31;i++) endDayBox.addItem(String.valueOf(i));
		endMonthBox = new JComboBox<>();
		endMonthBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=1;i<=12;i++) endMonthBox.addItem(String.valueOf(i));
		endYearBox = new JComboBox<>();
		endYearBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=LocalDate.now().getYear();i<=LocalDate.now().getYear()+2;i++) endYearBox.addItem(String.valueOf(i));
		endHourBox = new JComboBox<>();
		endHourBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=0;i<24;i++) endHourBox.addItem(String.format("%02d", i));
		endMinuteBox = new JComboBox<>();
		endMinuteBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		for (int i=0;i<60;i++) endMinuteBox.addItem(String.format("%02d", i));
		
		datePanel.add(endDayBox);
		datePanel.add(endMonthBox);
		datePanel.add(endYearBox);
		datePanel.add(endHourBox);
		datePanel.add(endMinuteBox);
		
		// Holds the period-type box on the first row and the label plus spinner on the second.
		JPanel periodicPanel = new JPanel(new GridLayout(2, 1));
		periodicPanel.setBorder(new TitledBorder(CL_Translations.translateByID(265, CL_Application.m_sLang)));
		periodicPanel.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		
		periodTypeBox = new JComboBox<>();
		periodTypeBox.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		periodTypeBox.addItem(CL_Translations.translateByID(266, CL_Application.m_sLang));
		periodTypeBox.addItem(CL_Translations.translateByID(267, CL_Application.m_sLang));
		periodTypeBox.addItem(CL_Translations.translateByID(268, CL_Application.m_sLang));
		periodTypeBox.addItem(CL_Translations.translateByID(269, CL_Application.m_sLang));
		periodTypeBox.addItem(CL_Translations.translateByID(270, CL_Application.m_sLang));
		// Changing the period type re-runs setMenusEnabled, which enables or disables the end
		// boxes, the spinner and the weekday checks for the new type.
		periodTypeBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setMenusEnabled();
			}		
		});
		
		// Starts at 1, allows 1 to 1000, and steps by 1.
		periodValueSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
		periodValueSpinner.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		
		JPanel valeurPanel = new JPanel(new GridLayout(1, 2));
		JLabel lblValeur = null;
		valeurPanel.add(lblValeur = new JLabel(CL_Translations.translateByID(271, CL_Application.m_sLang)));
		lblValeur.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		valeurPanel.add(periodValueSpinner);
		
		periodicPanel.add(periodTypeBox);
		periodicPanel.add(valeurPanel);
		
		// Seven checkboxes in a four-row, two-column grid, so the last cell stays empty.
		JPanel weekdayPanel = new JPanel(new GridLayout(4, 2));
		weekdayPanel.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		weekdayPanel.setBorder(new TitledBorder(CL_Translations.translateByID(272, CL_Application.m_sLang)));
		for (int i=0;i<7;i++) weekdayPanel.add(weekdayChecks[i]);
        
		// The record list sits in column 0 and the refresh button in column 1 of one row.
		JPanel northPanel = new JPanel(new GridBagLayout());
		northPanel.setBorder(new TitledBorder(""));
		GridBagConstraints n = new GridBagConstraints();
		n.fill = GridBagConstraints.BOTH;
		n.anchor = GridBagConstraints.WEST;         
		n.gridx = 0;
		n.gridy = 0;
		northPanel.add(cboSchedulers = new JComboBox(), n);
		cboSchedulers.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		cboSchedulers.setPreferredSize(new Dimension(275, 25));
		// Loads the chosen record into the form, or disables the form when no real record is
		// chosen.
		cboSchedulers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The test covers both the blank entry at index 0 and index -1, which the combo
				// reports while it has no items, as during a rebuild in refreshSchedulers.
				if (cboSchedulers.getSelectedIndex()<=0) {
					
					btnAdd.setEnabled(true);
					btnEdit.setEnabled(false);
					btnDelete.setEnabled(false);
					btnRefresh.setEnabled(true);
					cboSchedulers.setEnabled(true);
					txtSaveFile.setEnabled(false);
					btnSaveFile.setEnabled(false);
					
					startDayBox.setEnabled(false);
			        startMonthBox.setEnabled(false);
			        startYearBox.setEnabled(false);
			        startHourBox.setEnabled(false);
			        startMinuteBox.setEnabled(false);
			        
			        endDayBox.setEnabled(false);
			        endMonthBox.setEnabled(false);
			        endYearBox.setEnabled(false);
			        endHourBox.setEnabled(false);
			        endMinuteBox.setEnabled(false);
			        
			        periodTypeBox.setEnabled(false);
			        periodValueSpinner.setEnabled(false);
			        
			        for(int i=0;i<7;i++) {
			        	weekdayChecks[i].setSelected(false);
			        	weekdayChecks[i].setEnabled(false);
			        }		
					
					return;
				}
				
				// The combo index minus one selects the list entry, and the record is then re-read
				// from CL_Schedulers by its ID instead of using the list object itself.
				CL_BeanScheduler bs = CL_Schedulers.getRecordByID(arlSchedulers.get(cboSchedulers.getSelectedIndex()-1).getID());
                		if (bs!=null) {
                		
                    		// Makes this record the controller's current scheduler, which is the
                    		// object Edit later fills and passes to updateRecordByID.
                    		m_controller.setScheduler(bs);	
                    		// The form shows the record's own result file, which Edit stores back.
                    		txtSaveFile.setBackground(Color.WHITE);
                    		txtSaveFile.setText(sSaveFile = bs.getPathFile());
                    		
                    		// Stored dates are sliced as yyyy-MM-dd: characters 0-4 are the year,
                    		// 5-7 the month, 8-10 the day. A month part "03" and day part "07"
                    		// parse to 3 and 7, giving "3" and "7", which match the unpadded box
                    		// items.
                    		startDayBox.setSelectedItem(Integer.parseInt(bs.getStartDate().substring(8, 10)) + "");
                    		startMonthBox.setSelectedItem(Integer.parseInt(bs.getStartDate().substring(5, 7)) + "");
                    		startYearBox.setSelectedItem(Integer.parseInt(bs.getStartDate().substring(0, 4)) + "");
                    		// Stored hours are sliced as HH:mm, keeping the two-digit strings such
                    		// as "09" and "45" so they match the "%02d" items without parsing.
                    		startHourBox.setSelectedItem(bs.getStartHour().substring(0, 2));
                    		startMinuteBox.setSelectedItem(bs.getStartHour().substring(3, 5));
                    		                        
                    		if (cboSchedulers.getSelectedIndex() == 0) {
                    			endDayBox.setEnabled(false);
                    			endMonthBox.setEnabled(false);
                    			endYearBox.setEnabled(false);
                    			endHourBox.setEnabled(false);
                    			endMinuteBox.setEnabled(false);
                    				
                    			endDayBox.setSelectedItem(Integer.parseInt(bs.getEndDate().substring(8, 10)) + "");
                    			endMonthBox.setSelectedItem(Integer.parseInt(bs.getEndDate().substring(5, 7)) + "");
                    			endYearBox.setSelectedItem(Integer.parseInt(bs.getEndDate().substring(0, 4)) + "");
                    			endHourBox.setSelectedItem(bs.getEndHour().substring(0, 2));
                    			endMinuteBox.setSelectedItem(bs.getEndHour().substring(3, 5));	    			
                    		}
                    		else {
                    			endDayBox.setEnabled(true);
                    			endMonthBox.setEnabled(true);
                    			endYearBox.setEnabled(true);
                    			endHourBox.setEnabled(true);
                    			endMinuteBox.setEnabled(true);
                    				
                    			endDayBox.setSelectedItem(Integer.parseInt(bs.getEndDate().substring(8, 10)) + "");
                    			endMonthBox.setSelectedItem(Integer.parseInt(bs.getEndDate().substring(5, 7)) + "");
                    			endYearBox.setSelectedItem(Integer.parseInt(bs.getEndDate().substring(0, 4)) + "");
                    			endHourBox.setSelectedItem(bs.getEndHour().substring(0, 2));
                    			endMinuteBox.setSelectedItem(bs.getEndHour().substring(3, 5));
                    		}
                    		
                    		// The stored period type is a string holding the index into
                    		// periodTypeBox, so a value outside 0 to 4 cannot be selected.
                    		periodTypeBox.setSelectedIndex(Integer.parseInt(bs.getPeriodType()));
                    		// The stored period value is parsed back into the spinner, whose model
                    		// keeps it within 1 to 1000.
                    		periodValueSpinner.setValue(Integer.parseInt(bs.getPeriodValue()));
                    		
                    		// Expects at least seven semicolon-separated flags;
                    		// Boolean.parseBoolean gives true only for "true" in any case and
                    		// false for anything else.
                    		String sSelected[] = bs.getSelectedDays().split(";");			
                    		for(int i=0;i<7;i++)	weekdayChecks[i].setSelected(Boolean.parseBoolean(sSelected[i]));
                		}
                		bs = null;
                
                		// Runs after the fields are loaded so the enabled state matches the period
                		// type that was just selected.
                		setMenusEnabled();	
			}
		});
        
		// Called after cboSchedulers exists because setNow also sets that combo's background; it
		// puts the start and end dates on today and disables the end boxes.
		setNow();
        
		n.gridx = 1;
		n.gridy = 0;
		// Refresh sits beside the record list; actionPerformed handles it by first checking the
		// executable path and then reloading the list.
		northPanel.add(btnRefresh = CL_AWT2.createButton(this, FONT_ARIAL_PLAIN_14, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/ia_refresh.png"), n);
		
		JPanel savePanel = new JPanel(new GridBagLayout());
		savePanel.setBorder(new TitledBorder(CL_Translations.translateByID(281, CL_Application.m_sLang)));
		savePanel.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		
		GridBagConstraints s = new GridBagConstraints();
		s.fill = GridBagConstraints.BOTH;
		s.anchor = GridBagConstraints.WEST;
		s.gridx = 0;                                
		s.gridy = 0;
		
		savePanel.add(txtSaveFile = CL_AWT2.createTextField(FONT_ARIAL_PLAIN_14, Color.BLACK, 275, 25, ""), s);
		
		// Checks a typed path when the field loses focus; nothing happens on focus gain.
		txtSaveFile.addFocusListener(new FocusListener() {
			
		@Override
		public void focusGained(FocusEvent e) {}

		@Override
		public void focusLost(FocusEvent e) {
			txtSaveFile.setBackground(Color.WHITE);
			// A typed path is accepted only if its directory exists, not counting the
			// "YYYYMMDDHHMMSS" folder that the panel inserts, and its file name contains "NN".
			// Only then is it saved as FILE_IASCHEDULER and as sSaveFile, which records store.
			File parent = new File(txtSaveFile.getText().replace(File.separator + "YYYYMMDDHHMMSS", "")).getParentFile();
			if (parent == null || !parent.exists()) {
				txtSaveFile.setBackground(Color.RED);
				return;
			}
			// The "NN" test uses the file name of the path as typed, with the folder token left in
			// place.
			if (!new File(txtSaveFile.getText()).getName().contains("NN")) txtSaveFile.setBackground(Color.RED);
			else CL_Parameters.set("FILE_IASCHEDULER", sSaveFile = txtSaveFile.getText());
		}});
		
		s.gridx = 1;
		s.gridy = 0;
		savePanel.add(btnSaveFile = new JButton(), s);
		btnSaveFile.setIcon(new ImageIcon(CL_Path.getDefault() + "Images/exportdoc.png"));
		btnSaveFile.setPreferredSize(new Dimension(25, 25));
		// Opens a save dialog and stores the chosen file with the folder token inserted before its
		// name, after the same directory and "NN" checks as the text field.
		btnSaveFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtSaveFile.setBackground(Color.WHITE);
				
				// Offers two filters, one for txt and one for htm files.
				ArrayList<CL_Filter> alFilters = new ArrayList<>();
				alFilters.add(new CL_Filter("txt", "TXT - Document Text"));
				alFilters.add(new CL_Filter("htm", "HTM - Document HTML"));	
				
				// The dialog starts from the current sSaveFile; its title and button text come
				// from translation IDs 213 and 38.
				File file = CL_OptionSavePane.showSaveDialogFileWithFilters(	
						null, 
						new JFileChooser(), 
						alFilters, 
						CL_Translations.translateByID(213, CL_Application.m_sLang), 
						CL_Translations.translateByID(38, CL_Application.m_sLang), 
						new File(sSaveFile)
				);
				
				if (file!=null) {
					// The stored path puts a "YYYYMMDDHHMMSS" folder between the chosen directory
					// and the file name. sSaveFile takes it only once the checks below accept it.
					String sFile = file.getParent() + File.separator + "YYYYMMDDHHMMSS" + File.separator + file.getName();
					// The check is made on the directory the user chose, which exists without the
					// folder token; a file name without "NN" only marks the field red and leaves
					// sSaveFile unchanged.
					if (!file.getParentFile().exists()) {
						txtSaveFile.setBackground(Color.RED);
						return;
					}
					if (!file.getName().contains("NN")) txtSaveFile.setBackground(Color.RED);
					else {
						CL_Parameters.set("FILE_IASCHEDULER", sSaveFile = sFile);
						txtSaveFile.setText(sSaveFile);
					}
				}
			}});
			
		// An empty stored value means no path was saved, and the default becomes
		// iascheduler_NN.txt inside a YYYYMMDDHHMMSS folder under the file chooser's default
		// directory.
		sSaveFile = CL_Parameters.get("FILE_IASCHEDULER");
		if (sSaveFile.equals("")) {
			sSaveFile = (new JFileChooser()).getCurrentDirectory().getPath() + File.separator + "YYYYMMDDHHMMSS" + File.separator + "iascheduler_NN.txt";
		}
			
		txtSaveFile.setText(sSaveFile);
			
		// Add sits alone on the west side, while Edit and Delete sit together on the east side.
		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel buttonPanelWest = new JPanel(new FlowLayout());
			buttonPanelWest.add(btnAdd = CL_AWT2.createButton(this, FONT_ARIAL_PLAIN_14, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/ia_add.png"), "West");
		southPanel.add(buttonPanelWest, "West");
		JPanel buttonPanelEast = new JPanel(new FlowLayout());
			buttonPanelEast.add(btnEdit = CL_AWT2.createButton(this, FONT_ARIAL_PLAIN_14, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/ia_edit.png"));
			buttonPanelEast.add(btnDelete = CL_AWT2.createButton(this, FONT_ARIAL_PLAIN_14, Color.BLACK, 25, 25, "", CL_Path.getDefault() + "images/ia_delete.png"));
		southPanel.add(buttonPanelEast, "East");
		
		// Stacks the six sub-panels in one column, rows 0 to 5: list, dates, period, weekdays,
		// result file and buttons.
		JPanel centerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		
		c.gridx = 0;
		c.gridy = 0;
		centerPanel.add(northPanel, c);
		
		c.gridx = 0;
		c.gridy = 1;
		centerPanel.add(datePanel, c);
		
		c.gridx = 0;
		c.gridy = 2;
		centerPanel.add(periodicPanel, c);
		
		c.gridx = 0;
		c.gridy = 3;
		centerPanel.add(weekdayPanel, c);
		
		c.gridx = 0;
		c.gridy = 4;
		centerPanel.add(savePanel, c);
		
		c.gridx = 0;
		c.gridy = 5;
		centerPanel.add(southPanel, c);
			
		add(centerPanel, BorderLayout.CENTER);
		
		// Runs last because rebuilding the list fires the combo listener, which touches every
		// button, field and box built above; the list is loaded only if an executable path is
		// already stored.
		if (!CL_Parameters.get("PATH_IASCHEDULER").equals("")) refreshSchedulers();
	    setMenusEnabled();
	    }
	
	/**
	 * Builds the date as yyyy-MM-dd and the time as HH:mm from the boxes, fills the controller's
	 * current scheduler from them and adds it as a record. If the controller holds no scheduler,
	 * nothing is added, but the list is still refreshed.
	 */
	private void scheduleTaskAdd() {
	
		int startDay = Integer.parseInt(startDayBox.getSelectedItem().toString());
		int startMonth = Integer.parseInt(startMonthBox.getSelectedItem().toString());
		int startYear = Integer.parseInt(startYearBox.getSelectedItem().toString());
		
		int startHour = Integer.parseInt(startHourBox.getSelectedItem().toString());
		int startMinute = Integer.parseInt(startMinuteBox.getSelectedItem().toString());
		
		// Day 7 of month 3 with hour 9 and minute 5 gives the year followed by "-03-07", and
		// "09:05".
		String sStartDate = startYear + "-" + add0(startMonth) + "-" + add0(startDay);
		String sStartHour = add0(startHour) + ":" + add0(startMinute);
		
		int endDay = Integer.parseInt(endDayBox.getSelectedItem().toString());
		int endMonth = Integer.parseInt(endMonthBox.getSelectedItem().toString());
		int endYear = Integer.parseInt(endYearBox.getSelectedItem().toString());
		
		int endHour = Integer.parseInt(endHourBox.getSelectedItem().toString());
		int endMinute = Integer.parseInt(endMinuteBox.getSelectedItem().toString());
		
		String sEndDate = endYear + "-" + add0(endMonth) + "-" + add0(endDay);
		String sEndHour = add0(endHour) + ":" + add0(endMinute);
		
		// Every branch sets the same fields. Type 0 forces the period value "1" and all seven
		// flags false, types 1 to 3 take the spinner value with all flags false, and type 4 takes
		// the checked weekdays with value "1".
		if (periodTypeBox.getSelectedIndex() == 0) {
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				// For type 0 the spinner is ignored and the value is fixed at "1".
				bs.setPeriodValue("1");
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.addRecord(bs);
			}
			bs = null;
			
			refreshSchedulers();
		}
		else if (periodTypeBox.getSelectedIndex() == 1) {
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				// The spinner value is an Integer, so 5 becomes "5".
				bs.setPeriodValue((periodValueSpinner.getValue() + ""));
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.addRecord(bs);
			}
			bs = null;
			
			refreshSchedulers();
		}
		else if (periodTypeBox.getSelectedIndex() == 2) {
		
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue((periodValueSpinner.getValue() + ""));
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.addRecord(bs);
			}
			bs = null;
			
			refreshSchedulers();
		}
		else if (periodTypeBox.getSelectedIndex() == 3) {
		
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue((periodValueSpinner.getValue() + ""));
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.addRecord(bs);
			}
			bs = null;
			
			refreshSchedulers();
		}
		else if (periodTypeBox.getSelectedIndex() == 4) {
			
			// Each checkbox adds "true;" or "false;", so checking the first and third gives
			// "true;false;true;false;false;false;false;" before the trailing separator is cut off.
			String sSelectedDays = "";
			for(int i=0;i<7;i++) {
				sSelectedDays += weekdayChecks[i].isSelected() + ";";
			}
			// Removes the final semicolon so the string splits into exactly seven flags.
			if (sSelectedDays.endsWith(";")) sSelectedDays = sSelectedDays.substring(0, sSelectedDays.length() - 1);
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue("1");
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays(sSelectedDays);
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.addRecord(bs);
			}
			bs = null;
			
			refreshSchedulers();
		}
	}
	
	/**
	 * Composes the same strings as scheduleTaskAdd and writes them into the controller's current
	 * scheduler, which the combo listener set when the record was chosen. It does not refresh the
	 * list, so a combo label keeps its old dates until Refresh or another add or delete.
	 */
	private void scheduleTaskUpdate() {

		int startDay = Integer.parseInt(startDayBox.getSelectedItem().toString());
		int startMonth = Integer.parseInt(startMonthBox.getSelectedItem().toString());
		int startYear = Integer.parseInt(startYearBox.getSelectedItem().toString());
		
		int startHour = Integer.parseInt(startHourBox.getSelectedItem().toString());
		int startMinute = Integer.parseInt(startMinuteBox.getSelectedItem().toString());
		
		String sStartDate = startYear + "-" + add0(startMonth) + "-" + add0(startDay);
		String sStartHour = add0(startHour) + ":" + add0(startMinute);
		
		int endDay = Integer.parseInt(endDayBox.getSelectedItem().toString());
		int endMonth = Integer.parseInt(endMonthBox.getSelectedItem().toString());
		int endYear = Integer.parseInt(endYearBox.getSelectedItem().toString());
		
		int endHour = Integer.parseInt(endHourBox.getSelectedItem().toString());
		int endMinute = Integer.parseInt(endMinuteBox.getSelectedItem().toString());
		
		String sEndDate = endYear + "-" + add0(endMonth) + "-" + add0(endDay);
		String sEndHour = add0(endHour) + ":" + add0(endMinute);
			
		if (periodTypeBox.getSelectedIndex() == 0) {
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue("1");
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				// The record is matched by the ID already on the bean, so only the record loaded
				// from the list is changed.
				CL_Schedulers.updateRecordByID(bs);
			}
			bs = null;
		}
		else if (periodTypeBox.getSelectedIndex() == 1) {
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue((periodValueSpinner.getValue() + ""));
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.updateRecordByID(bs);
			}
			bs = null;
		}
		else if (periodTypeBox.getSelectedIndex() == 2) {
		
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue((periodValueSpinner.getValue() + ""));
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.updateRecordByID(bs);
			}
			bs = null;
		}
		else if (periodTypeBox.getSelectedIndex() == 3) {
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue((periodValueSpinner.getValue() + ""));
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays("false;false;false;false;false;false;false");
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.updateRecordByID(bs);
			}
			bs = null;
		}
		else if (periodTypeBox.getSelectedIndex() == 4) {
			
			String sSelectedDays = "";
			for(int i=0;i<7;i++) {
				sSelectedDays += weekdayChecks[i].isSelected() + ";"; 
			}
			if (sSelectedDays.endsWith(";")) sSelectedDays = sSelectedDays.substring(0, sSelectedDays.length() - 1);
			
			CL_BeanScheduler bs = m_controller.getScheduler();
			if (bs!=null) {
				
				bs.setStartDate(sStartDate);
				bs.setStartHour(sStartHour);
				bs.setEndDate(sEndDate);
				bs.setEndHour(sEndHour);
				bs.setPeriodValue("1");
				bs.setPeriodType(periodTypeBox.getSelectedIndex() + "");
				bs.setSelectedDays(sSelectedDays);
				bs.setPathFile(sSaveFile);
				
				CL_Schedulers.updateRecordByID(bs);
			}
			bs = null;
		   }
		}
	
		/**
		 * Does nothing while the blank entry is selected; otherwise it deletes the list entry at
		 * combo index minus one and rebuilds the list.
		 */
		private void scheduleTaskDelete() {
			if (cboSchedulers.getSelectedIndex()>0) {
				CL_Schedulers.deleteRecordByID(arlSchedulers.get(cboSchedulers.getSelectedIndex()-1).getID());
				refreshSchedulers();			
			}    	
		}

		/**
		 * Empties the combo, adds the blank entry, reloads every record and lists each one after
		 * it, keeping combo index i matched to arlSchedulers.get(i - 1).
		 */
		public void refreshSchedulers() {
			cboSchedulers.removeAllItems();
			cboSchedulers.addItem("");
	
			arlSchedulers = CL_Schedulers.selectAllRecords();
			// Each label reads "[ID] startDate startHour / endDate endHour", for example "[4] "
			// followed by both dates and times.
			for (int i=0;i<arlSchedulers.size();i++) cboSchedulers.addItem("[" + arlSchedulers.get(i).getID() + "] " +
																			arlSchedulers.get(i).getStartDate() + " " + 
																			arlSchedulers.get(i).getStartHour() + " / " + 
																			arlSchedulers.get(i).getEndDate() + " " +
																			arlSchedulers.get(i).getEndHour());
		}

		/**
		 * Resets backgrounds to white and sets the start and end day, month and year to today; the
		 * hour and minute boxes keep their current items. Day and month come from LocalDate
		 * unpadded, so they match the box items.
		 */
		private void setNow() {
			cboSchedulers.setBackground(Color.WHITE);
			startDayBox.setBackground(Color.WHITE);
			startMonthBox.setBackground(Color.WHITE);
			startYearBox.setBackground(Color.WHITE);
			startHourBox.setBackground(Color.WHITE);
			startMinuteBox.setBackground(Color.WHITE);
			endDayBox.setBackground(Color.WHITE);
			endMonthBox.setBackground(Color.WHITE);
			endYearBox.setBackground(Color.WHITE);
			endHourBox.setBackground(Color.WHITE);
			endMinuteBox.setBackground(Color.WHITE);
		
			startDayBox.setSelectedItem(LocalDate.now().getDayOfMonth() + "");
			startMonthBox.setSelectedItem(LocalDate.now().getMonthValue() + "");
			startYearBox.setSelectedItem(LocalDate.now().getYear() + "");
		
			endDayBox.setSelectedItem(LocalDate.now().getDayOfMonth() + "");
			endMonthBox.setSelectedItem(LocalDate.now().getMonthValue() + "");
			endYearBox.setSelectedItem(LocalDate.now().getYear() + "");
		
			periodTypeBox.setBackground(Color.WHITE);
		
			endDayBox.setEnabled(false);
			endMonthBox.setEnabled(false);
			endYearBox.setEnabled(false);
			endHourBox.setEnabled(false);
			endMinuteBox.setEnabled(false);
	}
	
	/**
	 * Returns true only if the form can be stored. Any failure returns false, after either opening
	 * the options dialog or marking the offending date boxes red.
	 */
	private boolean controls() {
		
		// With no model chosen, the options dialog is centred on the screen and shown, and the
		// form is not checked at all.
		if (m_controller.getAIOptionsDlg().getModelIA().equals("NO_MODELAI")) {
			m_controller.getAIOptionsDlg().setLocationRelativeTo(null);
			m_controller.getAIOptionsDlg().setVisible(true);
		
			return false;	
		}

		// Strict parsing: a day the month does not have, such as 31 in a 30-day month, throws, and
		// the catch blocks below mark the date red.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sdf.setLenient(false);
		
		// Red marks from an earlier check are cleared first, so only the current failure stays
		// highlighted.
		startDayBox.setBackground(Color.WHITE);
		startMonthBox.setBackground(Color.WHITE);
		startYearBox.setBackground(Color.WHITE);
		startHourBox.setBackground(Color.WHITE);
		startMinuteBox.setBackground(Color.WHITE);
		
		endDayBox.setBackground(Color.WHITE);
		endMonthBox.setBackground(Color.WHITE);
		endYearBox.setBackground(Color.WHITE);
		endHourBox.setBackground(Color.WHITE);
		endMinuteBox.setBackground(Color.WHITE);
		
		// Uses the same composition as the add and update methods, so the date that is checked is
		// the one that will be stored.
		int startDay = Integer.parseInt(startDayBox.getSelectedItem().toString());
		int startMonth = Integer.parseInt(startMonthBox.getSelectedItem().toString());
		int startYear = Integer.parseInt(startYearBox.getSelectedItem().toString());
		int startHour = Integer.parseInt(startHourBox.getSelectedItem().toString());
		int startMinute = Integer.parseInt(startMinuteBox.getSelectedItem().toString());
		
		String sStartDate = startYear + "-" + add0(startMonth) + "-" + add0(startDay);
		String sStartHour = add0(startHour) + ":" + add0(startMinute);
		
		Date dStartDate = null;
		try {
			/** verification start date */
			dStartDate = sdf.parse(sStartDate + " " + sStartHour);
		}
		catch(Exception e) {
			startDayBox.setBackground(Color.RED);
			startMonthBox.setBackground(Color.RED);
			startYearBox.setBackground(Color.RED);
			startHourBox.setBackground(Color.RED);
			startMinuteBox.setBackground(Color.RED);
			return false;
		}
		
		Date dEndDate = null;
		
		// The end date is parsed only for types 1 to 4; for type 0 dEndDate stays null, and the
		// type 0 branch below never reads it.
		if (periodTypeBox.getSelectedIndex() > 0) {
			
			/** verification end date */
			int endDay = Integer.parseInt(endDayBox.getSelectedItem().toString());
			int endMonth = Integer.parseInt(endMonthBox.getSelectedItem().toString());
			int endYear = Integer.parseInt(endYearBox.getSelectedItem().toString());
			int endHour = Integer.parseInt(endHourBox.getSelectedItem().toString());
			int endMinute = Integer.parseInt(endMinuteBox.getSelectedItem().toString());
			String sEndDate = endYear + "-" + add0(endMonth) + "-" + add0(endDay);
			String sEndHour = add0(endHour) + ":" + add0(endMinute);
			
			try {
				dEndDate = sdf.parse(sEndDate + " " + sEndHour);
			}
			catch(Exception e) {
				endDayBox.setBackground(Color.RED);
				endMonthBox.setBackground(Color.RED);
				endYearBox.setBackground(Color.RED);
				endHourBox.setBackground(Color.RED);
				endMinuteBox.setBackground(Color.RED);
				return false;
			}
		}
		
		// Type 0 only needs a start in the future. Types 1 to 4 also require the end not to be
		// before the start, and since after() is strict an end equal to the start passes.
		if (periodTypeBox.getSelectedIndex() == 0) {	
			endDayBox.setEnabled(false);
			endMonthBox.setEnabled(false);
			endYearBox.setEnabled(false);
		    endHourBox.setEnabled(false);
		    endMinuteBox.setEnabled(false);
		    
		    // The current time includes seconds, so a start of 14:30 checked at 14:30:20 is
		    // already in the past and is rejected.
		    if (new Date().after(dStartDate)) {
				startDayBox.setBackground(Color.RED);
				startMonthBox.setBackground(Color.RED);
				startYearBox.setBackground(Color.RED);
				startHourBox.setBackground(Color.RED);
				startMinuteBox.setBackground(Color.RED);
				return false;
		    }
		}
		else if (periodTypeBox.getSelectedIndex() == 1) {
			endDayBox.setEnabled(true);
			endMonthBox.setEnabled(true);
			endYearBox.setEnabled(true);
		    endHourBox.setEnabled(true);
		    endMinuteBox.setEnabled(true);
		    
			if (new Date().after(dStartDate)) {
				startDayBox.setBackground(Color.RED);
				startMonthBox.setBackground(Color.RED);
				startYearBox.setBackground(Color.RED);
				startHourBox.setBackground(Color.RED);
				startMinuteBox.setBackground(Color.RED);
				return false;
			}
			
			// Only the end boxes turn red here, because the start has just passed its own check.
			if (dStartDate.after(dEndDate)) {
				endDayBox.setBackground(Color.RED);
				endMonthBox.setBackground(Color.RED);
				endYearBox.setBackground(Color.RED);
				endHourBox.setBackground(Color.RED);
				endMinuteBox.setBackground(Color.RED);
				return false;				
			}
		}
		else if (periodTypeBox.getSelectedIndex() == 2) {
			endDayBox.setEnabled(true);
			endMonthBox.setEnabled(true);
			endYearBox.setEnabled(true);
		    endHourBox.setEnabled(true);
		    endMinuteBox.setEnabled(true);
		    
			if (new Date().after(dStartDate)) {
				startDayBox.setBackground(Color.RED);
				startMonthBox.setBackground(Color.RED);
				startYearBox.setBackground(Color.RED);
				startHourBox.setBackground(Color.RED);
				startMinuteBox.setBackground(Color.RED);
				return false;
			}
			
			if (dStartDate.after(dEndDate)) {
				endDayBox.setBackground(Color.RED);
				endMonthBox.setBackground(Color.RED);
				endYearBox.setBackground(Color.RED);
				endHourBox.setBackground(Color.RED);
				endMinuteBox.setBackground(Color.RED);
				return false;				
			}
		}
		else if (periodTypeBox.getSelectedIndex() == 3) {
			endDayBox.setEnabled(true);
			endMonthBox.setEnabled(true);
			endYearBox.setEnabled(true);
		    endHourBox.setEnabled(true);
		    endMinuteBox.setEnabled(true);
		    
			if (new Date().after(dStartDate)) {
				startDayBox.setBackground(Color.RED);
				startMonthBox.setBackground(Color.RED);
				startYearBox.setBackground(Color.RED);
				startHourBox.setBackground(Color.RED);
				startMinuteBox.setBackground(Color.RED);
				return false;
			}
			
			if (dStartDate.after(dEndDate)) {
				endDayBox.setBackground(Color.RED);
				endMonthBox.setBackground(Color.RED);
				endYearBox.setBackground(Color.RED);
				endHourBox.setBackground(Color.RED);
				endMinuteBox.setBackground(Color.RED);
				return false;				
			}
		}
		else if (periodTypeBox.getSelectedIndex() == 4) {
			endDayBox.setEnabled(true);
			endMonthBox.setEnabled(true);
			endYearBox.setEnabled(true);
		    endHourBox.setEnabled(true);
		    endMinuteBox.setEnabled(true);
		    
			if (new Date().after(dStartDate)) {
				startDayBox.setBackground(Color.RED);
				startMonthBox.setBackground(Color.RED);
				startYearBox.setBackground(Color.RED);
				startHourBox.setBackground(Color.RED);
				startMinuteBox.setBackground(Color.RED);
				return false;
			}
			
			if (dStartDate.after(dEndDate)) {
				endDayBox.setBackground(Color.RED);
				endMonthBox.setBackground(Color.RED);
				endYearBox.setBackground(Color.RED);
				endHourBox.setBackground(Color.RED);
				endMinuteBox.setBackground(Color.RED);
				return false;				
			}
			
			// at least one weekday must be selected
			boolean isOK = false;
			// If no box is checked the method returns false without marking any field red.
			for (int i=0;i<7;i++) isOK = isOK || weekdayChecks[i].isSelected();
			return isOK; 	 
		}
		return true;
	}
	
	/**
	 * Enables the whole form only when PATH_IASCHEDULER is valid. In every other case (empty,
	 * missing file, wrong name) it disables everything except Add and clears the weekday checks,
	 * so Add can still start the path prompt in setPathIAScheduler.
	 */
	private void setMenusEnabled() {
	    	
	    	if (CL_Parameters.get("PATH_IASCHEDULER").equals("")) {
		    	btnAdd.setEnabled(true);
				btnEdit.setEnabled(false);
				btnDelete.setEnabled(false);
				btnRefresh.setEnabled(false);
				cboSchedulers.setEnabled(false);
				txtSaveFile.setEnabled(false);
				btnSaveFile.setEnabled(false);
				
				startDayBox.setEnabled(false);
		        startMonthBox.setEnabled(false);
		        startYearBox.setEnabled(false);
		        startHourBox.setEnabled(false);
		        startMinuteBox.setEnabled(false);
		        
		        endDayBox.setEnabled(false);
		        endMonthBox.setEnabled(false);
		        endYearBox.setEnabled(false);
		        endHourBox.setEnabled(false);
		        endMinuteBox.setEnabled(false);
		        
		        periodTypeBox.setEnabled(false);
		        periodValueSpinner.setEnabled(false);
		        
		        for(int i=0;i<7;i++) {
		        	weekdayChecks[i].setSelected(false);
		        	weekdayChecks[i].setEnabled(false);
		        }
		        
		        return;
	    	}
	    	
	    	File f = new File(CL_Parameters.get("PATH_IASCHEDULER"));
	    	
	    	if (f.exists()) {
	    		// The panel is fully enabled only when PATH_IASCHEDULER names an existing file
	    		// called "iascheduler.jar" in any case, as setPathIAScheduler and
	    		// getPathIAScheduler accept it.
	    		if (f.getName().toLowerCase().equals("iascheduler.jar")) {
	    			btnAdd.setEnabled(true);
	    			btnEdit.setEnabled(true);
	    			btnDelete.setEnabled(true);
	    			btnRefresh.setEnabled(true);
	    			cboSchedulers.setEnabled(true);
	    			txtSaveFile.setEnabled(true);
	    			btnSaveFile.setEnabled(true);
	    		
	    			startDayBox.setEnabled(true);
	    			startMonthBox.setEnabled(true);
	    			startYearBox.setEnabled(true);
	    			startHourBox.setEnabled(true);
	    			startMinuteBox.setEnabled(true);
	    			
	    			// The end boxes follow the period type: they are disabled for type 0 and
	    			// enabled for types 1 to 4.
	    			if (periodTypeBox.getSelectedIndex() == 0) {
	    				endDayBox.setEnabled(false);
	    				endMonthBox.setEnabled(false);
	    				endYearBox.setEnabled(false);
	    				endHourBox.setEnabled(false);
	    				endMinuteBox.setEnabled(false);
	    			} 
	    			else {
	    				endDayBox.setEnabled(true);
	    				endMonthBox.setEnabled(true);
	    				endYearBox.setEnabled(true);
	    				endHourBox.setEnabled(true);
	    				endMinuteBox.setEnabled(true);
	    			}
	    			
	    			periodTypeBox.setEnabled(true);
	    			periodValueSpinner.setEnabled(true);
			        	
	    			// All checks are enabled here first; the loop below then applies the per-type
	    			// rules to each one.
	    			for(int i=0;i<7;i++) weekdayChecks[i].setEnabled(true);
	    			
	    			// Type 0 resets the spinner to 1 and clears and disables every check; type 4
	    			// resets the spinner to 1, disables it and enables the checks without clearing
	    			// them; types 1 to 3 enable the spinner and clear and disable the checks. The
	    			// spinner calls repeat on each pass with the same result.
	    			for(int i=0;i<7;i++) {
	    				if (periodTypeBox.getSelectedIndex()==0) {
	    					periodValueSpinner.setValue(1);
		    				periodValueSpinner.setEnabled(false);
		    				weekdayChecks[i].setSelected(false);
		    				weekdayChecks[i].setEnabled(false);
	    				}
	    				else {
	    					if (periodTypeBox.getSelectedIndex()==4) {
		    					periodValueSpinner.setValue(1);
		    					periodValueSpinner.setEnabled(false);
		    					weekdayChecks[i].setEnabled(true);
	    					}
	    					else {
								periodValueSpinner.setEnabled(true);
								weekdayChecks[i].setSelected(false);
								weekdayChecks[i].setEnabled(false);	    					
	    					}
	    				}
	    			}
	    		}
	    		else {
	    			btnAdd.setEnabled(true);
	    			btnEdit.setEnabled(false);
	    			btnDelete.setEnabled(false);
	    			btnRefresh.setEnabled(false);
	    			cboSchedulers.setEnabled(false);
	    			txtSaveFile.setEnabled(false);
	    			btnSaveFile.setEnabled(false);
	    			
	    			startDayBox.setEnabled(false);
			        startMonthBox.setEnabled(false);
			        startYearBox.setEnabled(false);
			        startHourBox.setEnabled(false);
			        startMinuteBox.setEnabled(false);
			        
			        endDayBox.setEnabled(false);
			        endMonthBox.setEnabled(false);
			        endYearBox.setEnabled(false);
			        endHourBox.setEnabled(false);
			        endMinuteBox.setEnabled(false);
			        
			        periodTypeBox.setEnabled(false);
			        periodValueSpinner.setEnabled(false);
			        
			        for(int i=0;i<7;i++) {
			        	weekdayChecks[i].setSelected(false);
			        	weekdayChecks[i].setEnabled(false);
			        }		
	    		}
	    	}
	    	else {
	    		btnAdd.setEnabled(true);
	    		btnEdit.setEnabled(false);
	    		btnDelete.setEnabled(false);
	    		btnRefresh.setEnabled(false);
	    		cboSchedulers.setEnabled(false);
	    		txtSaveFile.setEnabled(false);
	    		btnSaveFile.setEnabled(false);
	    		
	    		startDayBox.setEnabled(false);
		        startMonthBox.setEnabled(false);
		        startYearBox.setEnabled(false);
		        startHourBox.setEnabled(false);
		        startMinuteBox.setEnabled(false);
		        
		        endDayBox.setEnabled(false);
		        endMonthBox.setEnabled(false);
		        endYearBox.setEnabled(false);
		        endHourBox.setEnabled(false);
		        endMinuteBox.setEnabled(false);
		        
		        periodTypeBox.setEnabled(false);
		        periodValueSpinner.setEnabled(false);
		        
		        for(int i=0;i<7;i++) {
		        	weekdayChecks[i].setSelected(false);
		        	weekdayChecks[i].setEnabled(false);
		        }		
	    	}
	    }
	    
	    public void actionPerformed(ActionEvent e) {
	    	// Each button first makes sure PATH_IASCHEDULER points at the executable, and this may
	    	// open the browser and a file chooser. Add and Edit then run only if controls()
	    	// accepts the form; Delete uses no form value, so a record whose start has passed can
	    	// still be deleted.
	    	if (e.getSource() == btnRefresh) 	{
	    		// Refresh reloads the list whether or not the path prompt succeeded.
	    		setPathIAScheduler();
	    		refreshSchedulers();
	    	}
	    	else if (e.getSource() == btnAdd) 	{
	    		setPathIAScheduler();
	    		if (controls()) scheduleTaskAdd();	    		
	    	}
	    	else if (e.getSource() == btnEdit) 	{
	    		setPathIAScheduler();
	    		if (controls()) scheduleTaskUpdate();
	    	}
	    	else if (e.getSource() == btnDelete) {
	    		setPathIAScheduler();
	    		scheduleTaskDelete();
	    	}
	    }
	    
	    /**
	     * Opens the system browser on the download page when browsing is supported, printing and
	     * ignoring any error, then asks the user for the executable. Only an existing file named
	     * iascheduler.jar in any case is accepted. Cancelling or picking another file leaves the
	     * parameters unchanged.
	     */
	    public void getPathIAScheduler() {  	

	    	if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	    		try {
	    			// The page is given the current language code as a query parameter.
	    			Desktop.getDesktop().browse(new URI("https://www.scheduler-downloads.example/iascheduler.aspx?LANGUAGE=" + CL_Application.m_sLang));
	    		} catch (URISyntaxException e1) {
	    			e1.printStackTrace();
	    		} catch (IOException e1) {
	    			e1.printStackTrace();
	    		}
	    	}
		

	    	File file = CL_OptionOpenPane.showOpenDialogFile(
	    		null, 
	    		new JFileChooser(), 
	    		CL_Translations.translateByID(280, CL_Application.m_sLang) + " [" + "IAScheduler.jar]",
	    		CL_Translations.translateByID(75, CL_Application.m_sLang),
	    		null
	    	);
		
	    	if (file!=null) {
	    	     if ((file.exists()) && (file.getName().toLowerCase().equals("iascheduler.jar"))) {
	    		// The stored path is what setMenusEnabled and setPathIAScheduler check on later
	    		// calls.
	    		CL_Parameters.set("PATH_IASCHEDULER", file.getPath());
					
	    		// Points CL_Schedulers at the jar's directory with a trailing separator, so a jar
	    		// in directory D gives D followed by the separator.
	    		CL_Schedulers.setXMLFILE(file.getParent() + File.separator);
	    		setMenusEnabled();
	    	     }
	    	}
	}
	
	/**
	 * Prompts through getPathIAScheduler when the stored path is empty, names a missing file, or
	 * names a file other than iascheduler.jar; otherwise it does nothing.
	 */
	public void setPathIAScheduler() {
		if (CL_Parameters.get("PATH_IASCHEDULER").equals("")) {
			getPathIAScheduler();
		}
		else
		{
			File file = new File(CL_Parameters.get("PATH_IASCHEDULER"));
			if (file!=null) {
		    	if (file.exists()) {
		    		if (!file.getName().toLowerCase().equals("iascheduler.jar")) getPathIAScheduler();
		    	}
		    	else
		    		getPathIAScheduler();
		    } 
		}
	}
	
	/**
	 * Pads single-digit values to two characters: 7 gives "07" and 0 gives "00", while 12 stays
	 * "12". The result matches the hour and minute items and the yyyy-MM-dd HH:mm pattern that
	 * controls() parses.
	 */
	private String add0(int _iValue) {
		if (_iValue<10) return "0" + _iValue;
		return _iValue + "";
	}
}
