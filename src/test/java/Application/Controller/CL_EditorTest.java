/*
 * Exercises the description editor of the shared window through its toolbar buttons, dialogs and
 * combos. Results are read back from the HTML text, the document's character attributes and the
 * system clipboard. It reuses the window-driving helpers of CL_DocumentsTest through a static
 * import. Toolbar actions act on the focused editor, so the formatting tests first bring the
 * window to the front and focus the editor, then select text and click a button found by its field
 * name.
 */
package Application.Controller;

import static Application.Controller.CL_DocumentsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_TestApp;
import Application.Model.CL_Parameters;
import Application.View.CL_ImageDialog;
import Application.View.CL_LinkDialog;
import Application.View.CL_TableDialog;
import Util.CL_TestInstall;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The description editor of the real window: its two tabs, toolbar, dialogs, fonts and counts. */
class CL_EditorTest
{
	static CL_Controller	ctl;
	@TempDir File			dir;

	@BeforeAll
	static void start() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
		// The install comes before the parameter write, since start() would run it only
		// afterwards.
		CL_TestInstall.install();
		// A later test expects the size spinner to show this value.
		CL_Parameters.set("IMAGES_SIZE", "80");
		ctl = CL_TestApp.start();
		ctl.getAIOptionsDlg().setModelIA("Text (general)");
	}

	@Test
	void theTwoTabsStayInStepAndTheToolbarFormatsUndoesAndCopies() throws Exception
	{
		edt(() -> {
			// Switching tabs copies edits across, first from the visual view to the source, then
			// from the source back.
			ctl.m_tabDescription.setSelectedIndex(0);
			ctl.m_edpDescription.setText("<p>plain words</p>");
			ctl.m_tabDescription.setSelectedIndex(1);
			assertTrue(ctl.m_taaDescription.getText().contains("plain words"));
			ctl.m_taaDescription.setText("<html><body><p>from source</p></body></html>");
			ctl.m_tabDescription.setSelectedIndex(0);
			assertEquals("from source", text().trim());
		});
		focusEditor();
		// The offset of "from" in the document text; styles are applied to its 4 characters and
		// checked at i + 1, inside the run.
		int i = text().indexOf("from");
		click("boldButton", i, 4);
		assertTrue(ctl.m_edpDescription.getText().contains("<b>from</b>"), ctl.m_edpDescription.getText());
		edt(((AbstractButton) field(ctl, "undoButton"))::doClick);
		assertFalse(ctl.m_edpDescription.getText().contains("<b>"));
		edt(((AbstractButton) field(ctl, "redoButton"))::doClick);
		assertTrue(ctl.m_edpDescription.getText().contains("<b>from</b>"));
		click("italicButton", i, 4);
		assertTrue(StyleConstants.isBold(attributes(i + 1)) && StyleConstants.isItalic(attributes(i + 1)));
		click("underlineButton", i, 4);
		assertTrue(StyleConstants.isUnderline(attributes(i + 1)));
		click("strikeButton", i, 4);
		assertTrue(StyleConstants.isStrikeThrough(attributes(i + 1)));
		click("centerButton", i, 0);
		assertTrue(ctl.m_edpDescription.getText().contains("align=\"center\""), ctl.m_edpDescription.getText());
		// i + 5 skips "from " to reach "source", which is 6 characters long.
		click("copyButton", i + 5, 6);
		assertEquals("source", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		click("cutButton", i + 5, 6);
		// Trimming drops the space left after the cut, so one is added back for the comparison.
		assertEquals("from ", text().trim() + " ");
		click("pasteButton", i + 5, 0);
		// Runs of whitespace are collapsed to one space before comparing.
		assertEquals("from source", text().trim().replaceAll("\\s+", " "));
		// Each inserts at offset 1: a line break, a non-breaking space and a rule.
		for (String s : new String[] { "returnButton", "spaceButton", "lineButton" })
			click(s, 1, 0);
		String s = ctl.m_edpDescription.getText();
		assertTrue(s.contains("<br>") && s.contains("&#160;") && s.contains("<hr>"), s);
	}

	@Test
	void theLinkImageAndTableDialogsInsertTheirHtmlAtTheCaret() throws Exception
	{
		File png = new File(dir, "img.png");
		ImageIO.write(new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		edt(() -> ctl.m_edpDescription.setText("<p>x</p>"));
		dialog("linkButton", CL_LinkDialog.class, "http://link.test/", "the link");
		// The image is added twice, once plain and once wrapped in a link.
		dialog("imageButton", CL_ImageDialog.class, png.getPath(), "");
		dialog("imageButton", CL_ImageDialog.class, png.getPath(), "http://img.test/");
		// The table colour is taken from the window's colour combo; index 3 is read as red in the
		// checks below.
		JDialog table = open("tableButton", CL_TableDialog.class);
		edt(() -> {
			((JComboBox<?>) field(ctl, "m_cboColors")).setSelectedIndex(3);
			((JSpinner) field(table, "m_spinRows")).setValue(2);
			((JSpinner) field(table, "m_spinColumns")).setValue(3);
			((JButton) field(table, "m_btnOK")).doClick();
		});
		String s = ctl.m_edpDescription.getText();
		assertTrue(s.contains("<a href=\"http://link.test/\"") && text().contains("the link"), s);
		// The plain image is given its real width of 6 pixels.
		assertTrue(s.contains("src=\""+png.toURI()+"\"") && s.contains("width=\"6\""), s);
		assertTrue(s.matches("(?s).*<a href=\"http://img.test/\">\\s*<img[^>]*src=\""+png.toURI()+"\".*"), s);
		assertTrue(s.matches("(?s).*<table[^>]*>(\\s*<tr>(\\s*<td[^>]*>\\s*</td>){3}\\s*</tr>){3}\\s*</table>.*"), s);
		assertTrue(s.contains("bgcolor=\"#FF0000\""), s);
	}

	@Test
	void fontNameSizeColourApplyToTheSelectionAndTheCombosFollowIt() throws Exception
	{
		JComboBox<?> names = (JComboBox<?>) field(ctl, "m_cboFontNames"), sizes = (JComboBox<?>) field(ctl, "m_cboFontSizes"), colors = (JComboBox<?>) field(ctl, "m_cboColors");
		edt(() -> ctl.m_edpDescription.setText("<p>abcdef</p>"));
		focusEditor();
		edt(() -> {
			// Selects "cdef"; each combo change restyles the selection.
			ctl.m_edpDescription.select(2, 6);
			names.setSelectedItem("Serif");
			sizes.setSelectedItem("18");
			colors.setSelectedIndex(3);
			AttributeSet a = attributes(3);
			assertEquals("Serif", StyleConstants.getFontFamily(a));
			assertEquals(18, StyleConstants.getFontSize(a));
			assertEquals(Color.RED, StyleConstants.getForeground(a));
			// the combos follow the caret: a plain character, then the styled run
			ctl.m_edpDescription.setCaretPosition(2);
			// At offset 2 the caret sits on a character that is still unstyled, and the combo
			// drops back to index 1.
			assertEquals(1, colors.getSelectedIndex());
			ctl.m_edpDescription.select(3, 6);
			assertEquals("Serif", names.getSelectedItem());
			assertEquals("18", sizes.getSelectedItem());
			assertEquals(3, colors.getSelectedIndex());
			// a selection from a run into the next, of the same font and colour but bold, keeps them
			ctl.m_edpDescription.setText("<p><font face='Serif' color='#ff0000'>ab</font><b><font face='Serif' color='#ff0000'>cd</font></b></p>");
			// setCaretPosition followed by moveCaretPosition selects offsets 2 to 4, as a drag
			// would, across both runs.
			ctl.m_edpDescription.setCaretPosition(2);
			ctl.m_edpDescription.moveCaretPosition(4);
			assertEquals("Serif", names.getSelectedItem());
			assertEquals(3, colors.getSelectedIndex());
		});
	}

	@Test
	void theImageSizeComesBackFromTheSettingsAndIsWhatAnXmlDocumentKeeps() throws Exception
	{
		edt(() -> {
			// 80 comes from IMAGES_SIZE set in start(), and the spinner steps by 1.
			assertEquals(80, ctl.m_spinSize.getValue());
			assertEquals(81, ctl.m_spinSize.getNextValue());
			// A non-empty question is set first, because the form checks refuse an empty one.
			ctl.m_taaQuestion.setText("Q");
			assertEquals(80, ctl.getScheduler().getImageSize());
		});
	}

	@Test
	void theCopyButtonsAndTheCharacterCounts() throws Exception
	{
		edt(() -> {
			ctl.m_edpDescription.setText("<p>ab\ncd</p>");
			// The copy buttons are found by their tooltips. The plain copy gives the document
			// text, and the HTML copy gives the full markup.
			CL_TestApp.find(ctl, JButton.class, b -> "%TEXT_DESCRIPTION%".equals(b.getToolTipText())).doClick();
			assertEquals(ctl.m_edpDescription.getDocument().getText(0, ctl.m_edpDescription.getDocument().getLength()), clipboard());
			CL_TestApp.find(ctl, JButton.class, b -> "%HTML_DESCRIPTION%".equals(b.getToolTipText())).doClick();
			assertEquals(ctl.m_edpDescription.getText(), clipboard());
			ctl.m_taaQuestion.setText("one\ntwo");
			ctl.m_taaData.setText("abc");
			// Calls each field's own key listeners with a made-up key release, as typing would.
			for (Component c : new Component[] { ctl.m_edpDescription, ctl.m_taaQuestion, ctl.m_taaData })
				for (KeyListener l : c.getKeyListeners())
					l.keyReleased(new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			assertEquals("> 5", ctl.m_lblNumberOfCharactersInDescription.getText());
			// "one\ntwo" counts 6, so the line break is not counted; the data "abc" counts 3.
			assertEquals("> 6", ctl.m_lblNumberOfCharactersInQuestion.getText());
			assertEquals("> 3", ctl.m_lblNumberOfCharactersInData.getText());
		});
	}

	// ---- helpers ----

	static AttributeSet attributes(int _iOffset)
	{
		// The attributes of the leaf element holding the character at that offset.
		return ((HTMLDocument) ctl.m_edpDescription.getDocument()).getCharacterElement(_iOffset).getAttributes();
	}

	static String text() throws Exception
	{
		Document d = ctl.m_edpDescription.getDocument();
		return d.getText(0, d.getLength());
	}

	static String clipboard() throws Exception
	{
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	/** The window holds the keyboard, then the editor: the toolbar's actions work on the focused editor. */
	static void focusEditor() throws Exception
	{
		// The window must be focused first, because requestFocusInWindow only moves focus within
		// the focused window.
		edt(ctl::toFront);
		CL_TestApp.waitFor(ctl::isFocused);
		edt(() -> ctl.m_edpDescription.requestFocusInWindow());
		CL_TestApp.waitFor(ctl.m_edpDescription::isFocusOwner);
	}

	/** Selects _iLength characters from _iStart (a caret when 0) and clicks the toolbar button. */
	static void click(String _sButton, int _iStart, int _iLength) throws Exception
	{
		edt(() -> {
			ctl.m_edpDescription.select(_iStart, _iStart + _iLength);
			if (_iLength == 0) ctl.m_edpDescription.setCaretPosition(_iStart);
			((AbstractButton) field(ctl, _sButton)).doClick();
		});
	}

	static JDialog open(String _sButton, Class<? extends JDialog> _type) throws Exception
	{
		// Clicked through async because the dialog is modal; the future is dropped, and the dialog
		// is found by its class.
		async(((AbstractButton) field(ctl, _sButton))::doClick);
		return (JDialog) window(_type::isInstance);
	}

	/** Opens the link or image dialog, fills its two fields and presses OK. */
	static void dialog(String _sButton, Class<? extends JDialog> _type, String _s1, String _s2) throws Exception
	{
		JDialog dlg = open(_sButton, _type);
		// The link dialog takes a URL and its text; the image dialog takes an image path and an
		// optional link.
		boolean bLink = dlg instanceof CL_LinkDialog;
		edt(() -> {
			((JTextField) field(dlg, bLink ? "m_txtLink" : "m_txtImage")).setText(_s1);
			((JTextField) field(dlg, bLink ? "m_txtText" : "m_txtLink")).setText(_s2);
			((JButton) field(dlg, "m_btnOK")).doClick();
		});
		// Waits until OK has closed the dialog, so the insert is done before the next step.
		CL_TestApp.waitFor(() -> !dlg.isVisible());
	}
}
