package com.brirelin.core.ui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.tableModel.JAXDataTable;

import javax.swing.JDialog;

/**
 * The visualizer of a list: its entries in a table, as tabs or one after another.
 */
public interface ListVisualizer
		extends Visualizer
{
	/**
	 * the list this visualizer shows
	 */
	ListType getListModel();

	/** the table of the entries, or null when the list shows none */
	JAXDataTable getDataTable();

	Type getSelectedType();

	void selectType(Type type);

	/** @param isUserAction true when the user selected the entry */
	void selectType(Type type, boolean isUserAction);

	/** shows the entry in the list's editing part */
	void showModel(Type type);

	/** the dialog that edits the entry */
	JDialog getEditDialog(Type selectedType, Type context);

	/**
	 * adds a tab for the entry
	 */
	void addTab(Type type);

	/**
	 * removes the tab of the entry
	 */
	void removeTab(Type type);

	/** rebuilds the view after the entries changed order */
	void resetView();

	/** shows the entries again */
	void refresh();

	/**
	 * shows or hides the up and down buttons
	 */
	void showUpDownButtons(boolean showUpDownButtons);
}
