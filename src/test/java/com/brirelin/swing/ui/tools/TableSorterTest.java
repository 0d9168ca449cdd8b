/*
 * Shows the order's item list in a JTable through FlipOrientationTableModel wrapped by
 * TableSorter, with a SortingHeader renderer on every column and the sorter's mouse listener on
 * the header. A first click on a column header sorts it ascending and a second click sorts it
 * descending. Each sort writes its row order into the list's sort indexes and fires a sorted
 * DOMChangeEvent, while the entries keep their places and no undo step is added. A column of
 * decimals sorts by numeric value.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * A list table sorts by the clicked column, ascending then descending, and the list in the
 * document keeps the order.
 */
public class TableSorterTest
{
	/**
	 * A single click at x, 5 px down, dispatched straight to the header without a button.
	 */
	private static void click(JTableHeader header, int x)
	{
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1,
			false));
	}

	/**
	 * Reads one column's values row by row; every cell is expected to be a SimpleType.
	 */
	private static List<String> column(TableSorter sorter, int column)
	{
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < sorter.getRowCount(); row++)
		{
			values.add(((SimpleType) sorter.getValueAt(row, column)).getValue());
		}
		return values;
	}

	@Test
	public void aClickedColumnSortsTheListAscendingThenDescending() throws Exception
	{
		Document dom = TestDocuments.order(true);
		ListType items = (ListType) dom.getType("/order/item");
		// The added third entry is named ink; the document's entries are Pen at 0 and Book at 1.
		Type ink = items.addNewChild();
		((SimpleType) ink.getDirectChild("name")).setValue("ink");
		FlipOrientationTableModel model = new FlipOrientationTableModel(items);
		JTable table = new JTable();
		TableSorter sorter = new TableSorter(model, table);
		// The sorter replaces the table's model after it has been given the table.
		table.setModel(sorter);
		SortingHeader header = new SortingHeader();
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			table.getColumnModel().getColumn(i).setHeaderRenderer(header);
		}
		sorter.addMouseListenerToHeaderInTable(table);
		// The index of the column named "name", found by scanning the column names.
		int name = 0;
		while (!model.getColumnName(name).equals("name"))
		{
			name++;
		}
		List<DOMChangeEvent> events = new ArrayList<DOMChangeEvent>();
		// Collects the change events the sorts fire.
		dom.addDOMChangeListener(events::add);
		// Takes every column to be as wide as column 0; 5 px in lands inside the name column's
		// header.
		int x = table.getColumnModel().getColumn(0).getWidth() * name + 5;

		click(table.getTableHeader(), x);
		assertEquals(List.of("Book", "ink", "Pen"), column(sorter, name));
		// Row 0 shows entry 1 (Book), row 1 entry 2 (ink) and row 2 entry 0 (Pen); case is
		// ignored, so ink falls between Book and Pen.
		assertArrayEquals(new int[] {1, 2, 0}, items.getSortIndexes());
		assertTrue(events.get(0).isSorted());
		assertArrayEquals(new int[] {1, 2, 0}, events.get(0).getIndexes());

		click(table.getTableHeader(), x);
		assertEquals(List.of("Pen", "ink", "Book"), column(sorter, name));
		// Descending: Pen (0), ink (2), Book (1).
		assertArrayEquals(new int[] {0, 2, 1}, items.getSortIndexes());
		// the entries stay where they are, and sorting a view is no change to undo
		assertEquals("Pen", ((SimpleType) items.get(0).getDirectChild("name")).getValue());
		assertEquals(2, dom.getUndoManager().getEditSteps().size());

		// a column of decimals sorts as numbers
		String[] prices = {"12.50", "7.25", "9.90"};
		// Prices follow entry order: Pen 12.50, Book 7.25, ink 9.90; as text, "12.50" would sort
		// before "7.25".
		for (int i = 0; i < prices.length; i++)
		{
			((SimpleType) items.get(i).getDirectChild("price")).setValue(prices[i]);
		}
		// One column width to the right is the column after name, taken to be the price; the test
		// expects it to sort ascending on this first click.
		click(table.getTableHeader(), x + table.getColumnModel().getColumn(0).getWidth());
		assertEquals(List.of("7.25", "9.90", "12.50"), column(sorter, name + 1));
	}
}
