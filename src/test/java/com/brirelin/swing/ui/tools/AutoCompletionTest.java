/*
 * Checks AutoCompletion on a combo box whose editor is fed one character at a time. Typing
 * completes to the first item, in list order, that starts with the typed text regardless of case,
 * and selects the added tail. A key that fits no item is refused, unless the box was enabled with
 * true, in which case the text is kept.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class AutoCompletionTest {

	private static JTextComponent editorOf(JComboBox<String> box) {
		return (JTextComponent) box.getEditor().getEditorComponent();
	}

	/**
	 * Each character replaces the current selection, as a key press does, so the selected
	 * completion tail is overwritten by the next character.
	 */
	private static void type(JTextComponent editor, String keys) throws BadLocationException {
		for (char c : keys.toCharArray()) {
			editor.replaceSelection(String.valueOf(c));
		}
	}

	@Test
	public void completesToTheFirstMatchingItemAndRefusesOthersUnlessAllowed() throws BadLocationException {
		JComboBox<String> box = new JComboBox<>(new String[] {"apple", "Bandit", "banana"});
		AutoCompletion.enable(box);
		JTextComponent editor = editorOf(box);
		// The text is cleared first so matching starts from an empty prefix.
		editor.setText("");
		// "ban" matches "Bandit" before "banana" because case is ignored and Bandit comes first;
		// the editor takes the item's own spelling.
		type(editor, "ban");
		assertEquals("Bandit", box.getSelectedItem());
		assertEquals("Bandit", editor.getText());
		assertEquals("dit", editor.getSelectedText());
		// "bana" no longer matches Bandit, so the selection moves on to banana.
		type(editor, "a");
		assertEquals("banana", box.getSelectedItem());
		// "bana" + "x" fits no item, so the key is dropped and "na" stays selected.
		type(editor, "x");
		assertEquals("banana", editor.getText());
		assertEquals("na", editor.getSelectedText());

		box = new JComboBox<>(new String[] {"apple"});
		AutoCompletion.enable(box, true);
		editor = editorOf(box);
		editor.setText("");
		// With true, "ax" is kept although nothing matches; the selection stays at apple, which
		// "a" chose.
		type(editor, "ax");
		assertEquals("ax", editor.getText());
		assertEquals("apple", box.getSelectedItem());
	}
}
