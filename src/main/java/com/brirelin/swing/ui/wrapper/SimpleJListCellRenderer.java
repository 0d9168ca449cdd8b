package com.brirelin.swing.ui.wrapper;

import java.awt.Component;

/**
 * Gives SimpleJList the component that shows one of its items.
 */
public interface SimpleJListCellRenderer {

	/**
	 * SimpleJList always passes false for cellHasFocus.
	 */
	public Component getListCellComponent(SimpleJList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus);
}
