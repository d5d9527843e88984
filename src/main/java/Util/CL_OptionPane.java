/*
 * Adds to the inherited JOptionPane dialogs a text-input dialog built by hand. A JTextField backed
 * by a length-limited document is wrapped in a JOptionPane with OK and Cancel, shown through
 * createDialog, and read back after the modal call returns. The field gets the focus and answers
 * OK on Enter. The nested document cuts every insertion, whether typed, pasted or set by setText,
 * down to the room left under the limit.
 */
package Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * JOptionPane with its static message and confirm dialogs (inherited as they are), plus a one-line
 * input dialog whose text is limited in length.
 */
public class CL_OptionPane extends JOptionPane
{
	private static final long serialVersionUID = 3318270046817562104L;

	/**
	 * Asks for one line of text. _sMessage is shown above the field when not empty, _sInitial fills
	 * the field and _iMaxLength is the most characters it accepts (0 or less: no limit). Returns
	 * the text on OK, null on Cancel or when the dialog is closed.
	 */
	public static String showInputDialog(Component _parent, String _sTitle, String _sMessage, String _sInitial, int _iMaxLength)
	{
		// Visible width in columns is the limit clamped to 20..40. Example: a limit of 10 gives 20
		// columns, 100 gives 40, and 0 gives 20.
		final JTextField txt = new JTextField(new CL_LimitedDocument(_iMaxLength), "", Math.max(20, Math.min(_iMaxLength, 40)));
		// setText goes through insertString, so an initial value longer than the limit is cut.
		txt.setText(_sInitial == null ? "" : _sInitial);
		// Caret at the end so typing continues the initial text.
		txt.setCaretPosition(txt.getDocument().getLength());
		JPanel pnl = new JPanel(new BorderLayout(0, 5));
		if (_sMessage != null && !_sMessage.equals("")) pnl.add(new JLabel(_sMessage), BorderLayout.NORTH);
		pnl.add(txt, BorderLayout.CENTER);
		// The field, not the OK button, gets the focus when the dialog opens.
		final JOptionPane pane = new JOptionPane(pnl, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION)
		{
			private static final long serialVersionUID = -2265127803418790871L;
			@Override
			public void selectInitialValue()
			{
				txt.requestFocusInWindow();
			}
		};
		// Enter in the field answers OK.
		txt.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent _e)
			{
				pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		JDialog dlg = pane.createDialog(_parent, _sTitle);
		// Blocks until OK, Cancel, Enter or the close box sets the pane's value; the dialog is
		// then disposed.
		dlg.setVisible(true);
		dlg.dispose();
		Object value = pane.getValue();
		// Closing the window leaves a value that is not the OK integer, so it is treated like
		// Cancel.
		if (!(value instanceof Integer) || ((Integer) value).intValue() != JOptionPane.OK_OPTION) return null;
		return txt.getText();
	}

	/**
	 * Document that refuses text beyond a maximum length.
	 */
	private static class CL_LimitedDocument extends PlainDocument
	{
		private static final long serialVersionUID = -6094512309478812541L;
		private final int m_iMax;

		CL_LimitedDocument(int _iMax)
		{
			m_iMax = _iMax;
		}

		@Override
		public void insertString(int _iOffset, String _s, AttributeSet _a) throws BadLocationException
		{
			if (_s == null) return;
			// Example: with a limit of 5 and 3 characters present, pasting "abcd" keeps "ab". When
			// the field is already full the piece is empty and nothing is inserted.
			if (m_iMax > 0 && getLength() + _s.length() > m_iMax) _s = _s.substring(0, Math.max(0, m_iMax - getLength()));
			if (!_s.equals("")) super.insertString(_iOffset, _s, _a);
		}
	}
}
