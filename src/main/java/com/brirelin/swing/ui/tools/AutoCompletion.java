package com.brirelin.swing.ui.tools;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document of an editable combo box's editor that completes what is typed to the first item
 * starting with it (ignoring case), selects that item and marks the completed part. Text that
 * starts no item is refused (the selected item shows again), unless invalid codes are allowed.
 */
public class AutoCompletion extends PlainDocument {

	private final JComboBox _comboBox;
	private final boolean _allowInvalid;
	private JTextComponent _editor;
	/**
	 * This is true while this document sets the combo's selection. The edits the combo makes to
	 * show the new item are dropped, and the action listener leaves the text alone.
	 */
	private boolean _selecting = false;

	public static void enable(JComboBox comboBox) {
		enable(comboBox, false);
	}

	/**
	 * @param allowInvalid whether text that starts no item may stay in the editor
	 */
	public static void enable(JComboBox comboBox, boolean allowInvalid) {
		comboBox.setEditable(true);
		// No reference needs to be kept: the editor's document and the combo's listeners hold the
		// instance.
		new AutoCompletion(comboBox, allowInvalid);
	}

	private AutoCompletion(JComboBox comboBox, boolean allowInvalid) {
		_comboBox = comboBox;
		_allowInvalid = allowInvalid;
		// The editor component must be a JTextComponent, or the cast throws ClassCastException.
		installOn((JTextComponent) comboBox.getEditor().getEditorComponent());
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A selection made outside this document, e.g. from the popup list, shows in the
				// editor.
				if (!_selecting) {
					showSelectedItem();
				}
			}
		});
		// a new look and feel brings a new editor
		comboBox.addPropertyChangeListener("editor", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only a replacing editor gets this document. A null new value means the editor
				// was removed.
				if (evt.getNewValue() != null) {
					installOn((JTextComponent) _comboBox.getEditor().getEditorComponent());
				}
			}
		});
	}

	private void installOn(JTextComponent editor) {
		_editor = editor;
		_editor.setDocument(this);
		showSelectedItem();
	}

	private void showSelectedItem() {
		Object selected = _comboBox.getSelectedItem();
		try {
			// With no selection the editor shows empty text.
			setText(selected != null ? selected.toString() : "");
		} catch (BadLocationException e) {
			// The offsets used are 0 and the current length, which are valid in this document.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Deletions by the user go through unchanged. Only inserts are completed or refused.
	 */
	public void remove(int offs, int len) throws BadLocationException {
		if (!_selecting) {
			super.remove(offs, len);
		}
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (_selecting || str == null) {
			return;
		}
		super.insertString(offs, str, a);
		// The whole text is looked up, not just the inserted part.
		Object item = lookupItem(getText(0, getLength()));
		if (item != null) {
			_selecting = true;
			try {
				_comboBox.setSelectedItem(item);
			} finally {
				_selecting = false;
			}
			// Example: with "a" typed, typing "p" gives "ap" and the item "Apple" shows. The caret
			// is at 5 and "ple" is marked, so the next key replaces it.
			setText(item.toString());
			_editor.setCaretPosition(getLength());
			_editor.moveCaretPosition(Math.min(getLength(), offs + str.length()));
		} else if (!_allowInvalid) {
			// back to the selected item, with the part after the typed text marked again
			Object selected = _comboBox.getSelectedItem();
			if (selected != null) {
				setText(selected.toString());
				_editor.setCaretPosition(getLength());
				// The mark runs from the insert point, so the refused key can be typed again over
				// it.
				_editor.moveCaretPosition(Math.min(getLength(), offs));
			} else {
				// With no selection, only the just-inserted characters are taken out again.
				super.remove(offs, str.length());
			}
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * This goes through super so the _selecting check and completion do not apply.
	 */
	private void setText(String text) throws BadLocationException {
		super.remove(0, getLength());
		super.insertString(0, text, null);
	}

	/**
	 * The selected item if it starts with the text, else the first item that does.
	 */
	private Object lookupItem(String text) {
		// Checking the selection first keeps it while its prefix is typed. Example: "Apricot" is
		// selected and "ap" is typed, so "Apricot" stays though "Apple" comes first.
		Object selected = _comboBox.getSelectedItem();
		if (selected != null && startsWith(selected.toString(), text)) {
			return selected;
		}
		ComboBoxModel model = _comboBox.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			if (item != null && startsWith(item.toString(), text)) {
				return item;
			}
		}
		return null;
	}

	private static boolean startsWith(String item, String text) {
		// This is false when text is longer than the item.
		return item.regionMatches(true, 0, text, 0, text.length());
	}
}
