/*
 * Renders each list entry, which must be a Type, with the default look but with the Type's XPath
 * location as its text.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Helps to show the type in the Results table.
 * 
 */
public class ResultTypeCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel defaultListCellRenderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value != null) {
			String text = ((Type) value).getXPathLocation();
			// A null location is shown as a single space rather than the value's toString.
			if (text == null)
				text = " ";
			defaultListCellRenderer.setText(text);
		}
		return defaultListCellRenderer;
	}
}
