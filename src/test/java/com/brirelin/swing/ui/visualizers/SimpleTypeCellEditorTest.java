/*
 * Builds a table over the note list of the order test document and edits its cells through the
 * table's default editor for simple types. A single press does not start an edit. Stopping an edit
 * writes the field's text into the note's type in the document, and cancelling one leaves the
 * type's value as it was.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.FlipOrientationTableModel;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * A list table edits its cells with the editor component of the view the factory makes for the
 * cell's type; stopping the edit writes the value, cancelling it does not.
 */
public class SimpleTypeCellEditorTest
{
	@Test
	public void aCellIsEditedWithItsTypesViewAndStoppingWritesTheValue() throws Exception
	{
		Document dom = TestDocuments.order(true);
		ListType notes = (ListType) dom.getType("/order/note");
		AbstractListTypeTable table = new AbstractListTypeTable(new FlipOrientationTableModel(notes));
		SimpleTypeCellEditor editor = (SimpleTypeCellEditor) table.getDefaultEditor(SimpleType.class);
		// A press with a click count of one must not make the cell editable.
		assertFalse(editor.isCellEditable(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));

		// Row 1 is the second note, /order/note[2], whose value is second.
		assertTrue(table.editCellAt(1, 0));
		JTextField field = (JTextField) table.getEditorComponent();
		assertEquals("second", field.getText());
		field.setText("changed");
		assertTrue(editor.stopCellEditing());
		assertEquals("changed", ((SimpleType) dom.getType("/order/note[2]")).getValue());
		// The cell still holds the note's type itself, not the typed string.
		assertSame(dom.getType("/order/note[2]"), table.getValueAt(1, 0));

		assertTrue(table.editCellAt(0, 0));
		((JTextField) table.getEditorComponent()).setText("dropped");
		editor.cancelCellEditing();
		assertEquals("first", ((SimpleType) dom.getType("/order/note[1]")).getValue());
	}
}
