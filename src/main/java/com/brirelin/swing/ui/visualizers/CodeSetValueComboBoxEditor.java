package com.brirelin.swing.ui.visualizers;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * 
 * The Standard ComboboxEditor editable combo but only makes TextField non-editable
 * and leaves ComboBox editable that it u can choose a value from the list
 * without editing it
 * 
 */
public class CodeSetValueComboBoxEditor extends BasicComboBoxEditor {

	/**
	 * The text field is made read-only each time it is fetched. The value can still be picked from
	 * the list but not typed.
	 */
	public Component getEditorComponent() {
		Component component = super.getEditorComponent();
		if (component instanceof JTextField) {
			JTextField textField = (JTextField) component;
			textField.setEditable(false);
		}
		return component;
	}

}
