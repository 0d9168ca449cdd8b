package com.brirelin.swing.ui.wrapper;

/**
 * A component that the user can mark as selected, e.g. a list cell with a check box.
 */
public interface Selectable {

	/**
	 * Whether the component offers selection at all.
	 */
	public boolean isSelectable();

	public boolean isSelected();

	/**
	 * Sets the mark to the given state, so false clears it.
	 */
	public void select(boolean selected);
}
