package com.brirelin.swing.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Base of the tables that show a list type, whose table model may present the list entries as
 * rows or, flipped, as columns.
 */
public class FlipJTable extends JTable {

	/**
	 * No extra behaviour: the model decides whether entries are rows or columns.
	 */
	public FlipJTable() {
		super();
	}

	public FlipJTable(TableModel model) {
		super(model);
	}
}
