/*
 * Exercises the scheduler panel in the running window against a temporary folder holding an empty
 * iascheduler.jar and a copied SCHEDULERS.XML. Tests set the panel's private combos and fields by
 * reflection on the event thread, click Add, Edit, Delete and Refresh, and check the XML records,
 * settings and form colours. Clicks that may open a modal chooser are posted with invokeLater and
 * answered by choose(). Every other click uses invokeAndWait. count() counts records by their
 * <SCH_ID> tags in the file.
 */
package Scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_TestApp;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Schedulers;

import Bean.CL_BeanScheduler;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scheduler panel inside the real window, on a temporary scheduler folder (iascheduler.jar
 * beside a copy of stubs/iascheduler/XML/SCHEDULERS.XML). Every test starts as a new user whose
 * PATH_IASCHEDULER is empty, so its first Add asks for the jar.
 */
class CL_PanelSchedulerTest
{
	/**
	 * Start dates use this date so the panel sees them as future.
	 */
	static final LocalDate	TOMORROW	= LocalDate.now().plusDays(1);
	/**
	 * Shared by all tests: the window is started once per class.
	 */
	static CL_Controller		ctl;
	static CL_PanelScheduler	pnl;
	/**
	 * A fresh folder for each test, so each one begins with the copied XML.
	 */
	@TempDir File				dir;
	File						jar, xml;

	@BeforeAll
	static void start() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		ctl = CL_TestApp.start();
		// Takes the first scheduler panel found in the window.
		pnl = CL_TestApp.find(ctl, CL_PanelScheduler.class, p -> true);
	}

	@BeforeEach
	void folder() throws Exception
	{
		jar = new File(dir, "iascheduler.jar");
		assertTrue(jar.createNewFile());
		xml = new File(dir, "XML/SCHEDULERS.XML");
		xml.getParentFile().mkdirs();
		Files.copy(new File("stubs/iascheduler/XML/SCHEDULERS.XML").toPath(), xml.toPath());
		// An empty path makes the next Add ask for the jar.
		CL_Parameters.set("PATH_IASCHEDULER", "");
		// Lets the panel recompute which controls are enabled once the path is cleared.
		call("setMenusEnabled");
		// Records added later store this model name as their IA.
		ctl.getAIOptionsDlg().setModelIA("Text (general)");
	}

	@Test
	void addAsksTheJarTheFirstTimeThenStoresTheFormAndListsIt() throws Exception
	{
		// Type 4 with weekday checks 0 and 4 ticked, ending a week after tomorrow.
		add("Weekly report", 4, TOMORROW.plusDays(7), 0, 4);

		assertEquals(jar.getPath(), CL_Parameters.get("PATH_IASCHEDULER"));
		CL_BeanScheduler bs = CL_Schedulers.getRecordByFile(xml);
		assertEquals(1, bs.getID());
		assertEquals("Weekly report", bs.getQuestion());
		assertEquals("Text (general)", bs.getIA());
		// form() always sets the start to 10:30 and the end to 18:00.
		assertEquals(TOMORROW+" 10:30 / "+TOMORROW.plusDays(7)+" 18:00", bs.getStartDate()+" "+bs.getStartHour()+" / "+bs.getEndDate()+" "+bs.getEndHour());
		// Checks 0 and 4 come back as true in the first and fifth of the seven flags.
		assertEquals("4 1 true;false;false;false;true;false;false", bs.getPeriodType()+" "+bs.getPeriodValue()+" "+bs.getSelectedDays());
		assertEquals(this.<JTextField>get("txtSaveFile").getText(), bs.getPathFile());
		JComboBox<String> cbo = get("cboSchedulers");
		// One record gives two items, with the record at index 1.
		assertEquals(2, cbo.getItemCount());
		assertEquals("[1] "+TOMORROW+" 10:30 / "+TOMORROW.plusDays(7)+" 18:00", cbo.getItemAt(1));
		assertTrue(cbo.isEnabled() && this.<AbstractButton>get("btnRefresh").isEnabled());
	}

	@Test
	void pickingARecordFillsTheFormAndEditRewritesItUnderItsID() throws Exception
	{
		add("First question", 0, TOMORROW);
		SwingUtilities.invokeAndWait(() -> {
			// Clearing the question and changing the minute first proves that picking the record
			// refills them.
			ctl.m_taaQuestion.setText("");
			this.<JComboBox<?>>get("startMinuteBox").setSelectedItem("00");
			this.<JComboBox<?>>get("cboSchedulers").setSelectedIndex(1);
		});
		assertEquals("First question", ctl.m_taaQuestion.getText());
		assertEquals("30", this.<JComboBox<?>>get("startMinuteBox").getSelectedItem());
		assertEquals(String.valueOf(TOMORROW.getDayOfMonth()), this.<JComboBox<?>>get("startDayBox").getSelectedItem());

		// a result file typed in the field, in the panel's own form with the YYYYMMDDHHMMSS folder
		String sResult = dir+File.separator+"YYYYMMDDHHMMSS"+File.separator+"res_NN.txt";
		JTextField txt = get("txtSaveFile");
		SwingUtilities.invokeAndWait(() -> {
			ctl.m_taaQuestion.setText("Edited question");
			this.<JComboBox<?>>get("startMinuteBox").setSelectedItem("45");
			// type() runs the panel's focus-lost check on the file name.
			type(sResult);
			this.<AbstractButton>get("btnEdit").doClick();
		});

		// A white background means the typed name was accepted.
		assertEquals(Color.WHITE, txt.getBackground());
		assertEquals(sResult, CL_Parameters.get("FILE_IASCHEDULER"));
		CL_BeanScheduler bs = CL_Schedulers.getRecordByFile(xml);
		// Edit replaced the record instead of adding one.
		assertEquals(1, count());
		assertEquals(1, bs.getID());
		assertEquals("Edited question", bs.getQuestion());
		assertEquals("10:45", bs.getStartHour());
		assertEquals(sResult, bs.getPathFile());
	}

	@Test
	void eachRecordKeepsItsResultFileAndARefusedChoiceIsNeverStored() throws Exception
	{
		String sDigest = dir+File.separator+"YYYYMMDDHHMMSS"+File.separator+"digest_NN.htm";
		String sWeekly = dir+File.separator+"YYYYMMDDHHMMSS"+File.separator+"weekly_NN.txt";
		SwingUtilities.invokeAndWait(() -> type(sDigest));
		add("Digest", 0, TOMORROW);
		SwingUtilities.invokeAndWait(() -> type(sWeekly));
		add("Weekly", 0, TOMORROW);
		JComboBox<?> cbo = get("cboSchedulers");
		JTextField txt = get("txtSaveFile");

		// selecting a record shows its own file; an Edit of the periodicity alone keeps it
		SwingUtilities.invokeAndWait(() -> cbo.setSelectedIndex(1));
		assertEquals(sDigest, txt.getText());
		SwingUtilities.invokeAndWait(() -> {
			// Only the period type changes; the file field still shows the record's own file.
			this.<JComboBox<?>>get("periodTypeBox").setSelectedIndex(1);
			this.<AbstractButton>get("btnEdit").doClick();
		});
		assertEquals("1", CL_Schedulers.getRecordByID(1).getPeriodType());
		assertEquals(sDigest, CL_Schedulers.getRecordByID(1).getPathFile());
		SwingUtilities.invokeAndWait(() -> cbo.setSelectedIndex(2));
		assertEquals(sWeekly, txt.getText());

		// a file chosen without "NN" is refused and never stored
		SwingUtilities.invokeLater(this.<AbstractButton>get("btnSaveFile")::doClick);
		choose(new File(dir, "plain.txt"));
		// A red background marks the refused name.
		CL_TestApp.waitFor(() -> Color.RED.equals(txt.getBackground()));
		SwingUtilities.invokeAndWait(this.<AbstractButton>get("btnEdit")::doClick);
		assertEquals(sWeekly, CL_Schedulers.getRecordByID(2).getPathFile());
		assertFalse(Files.readString(xml.toPath()).contains("plain"));
		// The setting still holds the last accepted file.
		assertEquals(sWeekly, CL_Parameters.get("FILE_IASCHEDULER"));
	}

	@Test
	void refreshReloadsAndDeleteRemovesTheChosenRecordEvenWhenItsStartHasPassed() throws Exception
	{
		add("One", 0, TOMORROW);
		add("Two", 0, TOMORROW);
		// the first record's start passes: the scheduler program ran it
		LocalDate past = LocalDate.now().minusDays(1);
		// Rewrites only the first start date, moving record 1 into the past.
		Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replaceFirst("<SCH_STARTDATE>"+TOMORROW, "<SCH_STARTDATE>"+past));
		JComboBox<String> cbo = get("cboSchedulers");
		// Refresh rereads the file, so the list shows the changed date.
		SwingUtilities.invokeAndWait(this.<AbstractButton>get("btnRefresh")::doClick);
		assertTrue(cbo.getItemAt(1).startsWith("[1] "+past), cbo.getItemAt(1));

		SwingUtilities.invokeAndWait(() -> {
			cbo.setSelectedIndex(1);
			this.<AbstractButton>get("btnDelete").doClick();
		});

		assertEquals(1, count());
		assertEquals("Two", CL_Schedulers.getRecordByFile(xml).getQuestion());
		assertEquals(2, cbo.getItemCount());
		// After record 1 is deleted, the only remaining record is ID 2.
		assertTrue(cbo.getItemAt(1).startsWith("[2] "), cbo.getItemAt(1));
	}

	@Test
	void aJarNamedAsThePromptAsksEnablesThePanel() throws Exception
	{
		// the prompt asks for "IAScheduler.jar"; the form is left invalid so nothing is added
		jar = new File(dir, "IAScheduler.jar");
		assertTrue(jar.createNewFile());
		// Disabled while no jar path is set.
		assertFalse(this.<AbstractButton>get("btnRefresh").isEnabled());
		// A start of yesterday makes the form invalid, so nothing is written after the chooser.
		form(LocalDate.now().minusDays(1), "00", 0, LocalDate.now());
		SwingUtilities.invokeLater(this.<AbstractButton>get("btnAdd")::doClick);
		choose(jar);
		CL_TestApp.waitFor(() -> CL_Parameters.get("PATH_IASCHEDULER").equals(jar.getPath()));
		// An empty task waits until the event thread has run everything queued before it.
		SwingUtilities.invokeAndWait(() -> { });

		assertTrue(this.<AbstractButton>get("btnRefresh").isEnabled());
		assertTrue(this.<JComboBox<?>>get("cboSchedulers").isEnabled());
		assertTrue(this.<JComboBox<?>>get("startDayBox").isEnabled());
		assertEquals(0, count());
	}

	@Test
	void controlsRejectAPastStartADayTheMonthLacksAnEndBeforeTheStartAndWeekdaysWithoutADay() throws Exception
	{
		JComboBox<?> startDay = get("startDayBox"), endDay = get("endDayBox");

		// A start of yesterday is refused and turns the start day red.
		form(LocalDate.now().minusDays(1), "00", 0, LocalDate.now());
		assertFalse(controls());
		assertEquals(Color.RED, startDay.getBackground());

		// a day the month does not have: 31 April next year
		form(TOMORROW, "10", 0, LocalDate.now());
		// The date is first set through a day that exists, then only the day combo moves to 31.
		SwingUtilities.invokeAndWait(() -> { date("start", LocalDate.of(TOMORROW.getYear()+1, 4, 30), "10", "30"); startDay.setSelectedItem("31"); });
		assertFalse(controls());
		assertEquals(Color.RED, startDay.getBackground());

		// type 0 has no end; the other types need an end at or after the start
		form(TOMORROW, "10", 0, LocalDate.now());
		assertTrue(controls());
		// Type 2 with the end today, before tomorrow's start, is refused.
		form(TOMORROW, "10", 2, LocalDate.now());
		assertFalse(controls());
		assertEquals(Color.RED, endDay.getBackground());
		form(TOMORROW, "10", 2, TOMORROW);
		assertTrue(controls());

		// weekdays: at least one day
		form(TOMORROW, "10", 4, TOMORROW.plusDays(1));
		assertFalse(controls());
		// Ticking index 6 alone is enough.
		SwingUtilities.invokeAndWait(() -> this.<JCheckBox[]>get("weekdayChecks")[6].setSelected(true));
		assertTrue(controls());
	}

	/** Sets the form, clicks Add, answers the jar chooser when it asks, waits for the record. */
	void add(String _sQuestion, int _iType, LocalDate _end, int... _days) throws Exception
	{
		// Read before the click: only an Add made while the path is empty opens the jar chooser.
		boolean bAsks = CL_Parameters.get("PATH_IASCHEDULER").equals("");
		// The count before the click, so the wait below ends on exactly one more record.
		int n = count();
		SwingUtilities.invokeAndWait(() -> ctl.m_taaQuestion.setText(_sQuestion));
		form(TOMORROW, "10", _iType, _end);
		SwingUtilities.invokeAndWait(() -> { for (int d : _days) this.<JCheckBox[]>get("weekdayChecks")[d].setSelected(true); });
		// invokeLater, because the click may open the modal jar chooser.
		SwingUtilities.invokeLater(this.<AbstractButton>get("btnAdd")::doClick);
		if (bAsks) choose(jar);
		CL_TestApp.waitFor(() -> count() == n+1);
		// Lets the event thread finish the rest of the Add, such as refreshing the list, before
		// the caller checks.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Start at _sHour:30 on _start, period type, end at 18:00 on _end. */
	void form(LocalDate _start, String _sHour, int _iType, LocalDate _end) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			this.<JComboBox<?>>get("periodTypeBox").setSelectedIndex(_iType);
			date("start", _start, _sHour, "30");
			date("end", _end, "18", "00");
		});
	}

	/** The combo items: day and month unpadded, hour and minute two digits. */
	void date(String _sWhich, LocalDate _d, String _sHour, String _sMinute)
	{
		// Values become unpadded strings to match the items; for example 5 March selects "5" and
		// "3".
		Object[] v = { _d.getYear(), _d.getMonthValue(), _d.getDayOfMonth(), _sHour, _sMinute };
		String[] n = { "YearBox", "MonthBox", "DayBox", "HourBox", "MinuteBox" };
		// Field names join the prefix and the suffix, for example "start"+"DayBox" gives
		// startDayBox.
		for (int i = 0; i < 5; i++) this.<JComboBox<?>>get(_sWhich+n[i]).setSelectedItem(String.valueOf(v[i]));
	}

	/** Types a result file in the field and leaves it, on the EDT. */
	void type(String _sFile)
	{
		JTextField txt = get("txtSaveFile");
		txt.setText(_sFile);
		// Calls only the panel's own focus listeners, picked by package prefix, so its check runs
		// as if focus had left the field.
		for (FocusListener l : txt.getFocusListeners())
			if (l.getClass().getName().startsWith("Scheduler.")) l.focusLost(new FocusEvent(txt, FocusEvent.FOCUS_LOST));
	}

	boolean controls() throws Exception
	{
		return (Boolean) call("controls");
	}

	/** Runs a private method of the panel on the EDT. */
	static Object call(String _sMethod) throws Exception
	{
		Method m = CL_PanelScheduler.class.getDeclaredMethod(_sMethod);
		m.setAccessible(true);
		Object[] o = new Object[1];
		// Reflection failures are rethrown unchecked, because the Runnable cannot throw checked
		// exceptions.
		SwingUtilities.invokeAndWait(() -> { try { o[0] = m.invoke(pnl); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); } });
		return o[0];
	}

	/** Answers the visible file chooser with that file. */
	static void choose(File _f) throws Exception
	{
		JFileChooser[] fc = new JFileChooser[1];
		CL_TestApp.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && fc[0] == null) fc[0] = CL_TestApp.find((JDialog) w, JFileChooser.class, c -> true);
			return fc[0] != null;
		});
		// Approving closes the chooser as its OK button would.
		SwingUtilities.invokeAndWait(() -> { fc[0].setSelectedFile(_f); fc[0].approveSelection(); });
	}

	int count() throws Exception
	{
		// Splitting with limit -1 keeps trailing empty pieces, so the count is pieces minus one;
		// two <SCH_ID> tags give three pieces, so a count of 2.
		return Files.readString(xml.toPath()).split("<SCH_ID>", -1).length - 1;
	}

	@SuppressWarnings("unchecked")
	<T> T get(String _sField)
	{
		// Reads a private panel field by name; the unchecked cast lets the caller choose the type.
		try { Field f = CL_PanelScheduler.class.getDeclaredField(_sField); f.setAccessible(true); return (T) f.get(pnl); }
		catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
	}
}
