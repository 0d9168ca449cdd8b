/*
 * Checks that the model puts a Boolean "Selected" column before the "Value" column and returns the
 * values of ticked rows, in row order.
 */
package com.brirelin.swing.ui.tools.search;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class SelectionTableModelTest {

	@Test
	public void selectionColumnPrecedesTheRealColumnsAndPicksSelectedValues() {
		SelectionTableModel model = new SelectionTableModel();
		model.addRow(new Object[] { Boolean.TRUE, "a" });
		model.addRow(new Object[] { Boolean.FALSE, "b" });
		model.addRow(new Object[] { Boolean.TRUE, "c" });
		assertEquals(2, model.getColumnCount());
		assertEquals(3, model.getRowCount());
		assertEquals(Boolean.class, model.getColumnClass(0));
		assertEquals("Selected", model.getColumnName(0));
		assertEquals("Value", model.getColumnName(1));
		// Row 1 is ticked and row 0 unticked, so of a, b and c only b and c stay selected.
		model.setValueAt(Boolean.TRUE, 1, 0);
		model.setValueAt(Boolean.FALSE, 0, 0);
		assertEquals(List.of("b", "c"), model.getSelectedValues());
	}
}
