package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.SimpleType;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * A table cell of a simple type shows its value, in the error colour while the type has errors.
 */
public class SimpleTypeTableCellRendererTest
{
	@Test
	public void aCellShowsTheValueAndMarksErrors() throws Exception
	{
		Document dom = TestDocuments.order(false);
		SimpleType name = (SimpleType) dom.getType("/order/item[1]/name");
		SimpleType quantity = (SimpleType) dom.getType("/order/quantity");
		quantity.setValue("7");
		JTable table = new JTable(1, 1);
		SimpleTypeTableCellRenderer renderer = new SimpleTypeTableCellRenderer();

		JLabel cell = (JLabel) renderer.getTableCellRendererComponent(table, quantity, false, false, 0, 0);
		assertEquals("7", cell.getText());
		// before validation the value is shown in the normal colour
		assertNotEquals(dom.getErrorMarkingColor(), cell.getForeground());

		// the required name is missing
		assertFalse(dom.validate());
		cell = (JLabel) renderer.getTableCellRendererComponent(table, name, false, false, 0, 0);
		// the missing value shows as empty text
		assertEquals("", cell.getText());
		assertEquals(dom.getErrorMarkingColor(), cell.getForeground());
		// the colour does not stay for the next cell
		cell = (JLabel) renderer.getTableCellRendererComponent(table, quantity, false, false, 0, 0);
		// the renderer's label is reused, so the table's colour has to be put back after an error
		// cell
		assertEquals(table.getForeground(), cell.getForeground());
	}
}
