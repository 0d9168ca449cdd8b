/*
 * Tests a table model over a list. Normally there is one row per entry and one column per simple
 * part, cells hold the part types, and writes go into the document. Flipped, the parts become rows
 * after a label column and the entries become columns. A list of simple values has a single column
 * of its entries.
 */
package com.brirelin.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;

import org.junit.Test;

/**
 * The table model of a list: entries as rows and simple parts as columns, or flipped.
 */
public class FlipOrientationTableModelTest
{
	@Test
	public void theEntriesAreRowsOfTheirSimplePartsAndCellsWriteToTheDocument() throws Exception
	{
		Document dom = TestDocuments.order(true);
		ListType items = (ListType) dom.getType("/order/item");
		FlipOrientationTableModel model = new FlipOrientationTableModel(items);
		assertSame(items, model.getListType());
		assertFalse(model.isFlipped());
		// Two items and three simple parts (id, name and price) give a 2 by 3 table.
		assertEquals(2, model.getRowCount());
		assertEquals(3, model.getColumnCount());
		assertEquals("id", model.getColumnName(0));
		assertEquals("name", model.getColumnName(1));
		assertSame(dom.getType("/order/item[2]/name"), model.getValueAt(1, 1));
		// the second item has no price yet: the cell is its (empty) part
		assertNull(((SimpleType) model.getValueAt(1, 2)).getValue());

		assertTrue(model.isCellEditable(0, 1));
		// Editing a cell sets the underlying value, which then appears in the serialized document.
		model.setValueAt("Ink", 0, 1);
		assertEquals("Ink", ((SimpleType) dom.getType("/order/item[1]/name")).getValue());
		assertTrue(dom.serialize(false).toString().contains("<name>Ink</name>"));

		// one formula per entry for a column, for sorting
		assertEquals(2, model.getRowFormulas(1).size());
		assertTrue(model.getRowFormulas(3).isEmpty());

		// The new entry shows as a third row without rebuilding the model.
		items.addNewChild();
		assertEquals(3, model.getRowCount());
	}

	@Test
	public void flippedTheEntriesAreColumnsAfterTheLabels() throws Exception
	{
		Document dom = TestDocuments.order(true);
		FlipOrientationTableModel model = new FlipOrientationTableModel((ListType) dom.getType("/order/item"))
		{
			@Override
			public boolean isFlipped()
			{
				return true;
			}
		};
		// Flipped, the 3 parts are rows and the 2 items are columns 1 and 2, with column 0 holding
		// the part name. So setValueAt at row 2, column 2 writes item 2's price.
		assertEquals(3, model.getRowCount());
		assertEquals(2, model.getColumnCount());
		assertEquals("price", model.getValueAt(2, 0));
		assertSame(dom.getType("/order/item[1]/price"), model.getValueAt(2, 1));
		assertEquals("item [2]", model.getColumnName(1));
		model.setValueAt("2.00", 2, 2);
		assertEquals("2.00", ((SimpleType) dom.getType("/order/item[2]/price")).getValue());
	}

	@Test
	public void aListOfSimpleValuesHasOneColumnOfItsEntries() throws Exception
	{
		Document dom = TestDocuments.order(true);
		// A note has no parts, so each entry is itself the cell in the single column.
		FlipOrientationTableModel model = new FlipOrientationTableModel((ListType) dom.getType("/order/note"));
		assertEquals(1, model.getColumnCount());
		assertSame(dom.getType("/order/note[2]"), model.getValueAt(1, 0));
	}
}
