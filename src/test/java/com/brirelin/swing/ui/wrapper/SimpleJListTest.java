/*
 * Clicks the selectors of the panels for two of three items in a SimpleJList, then inserts an item
 * at the front of the model. The selection is read in list order, and one event is fired per
 * click. The clicked items stay selected after the insert, at their shifted indexes.
 */
package com.brirelin.swing.ui.wrapper;

import static org.junit.Assert.assertEquals;

import com.brirelin.swing.ui.visualizers.SelectablePanel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;

import org.junit.Test;

public class SimpleJListTest {

	@Test
	public void checkingCellsSelectsTheirItemsAndAModelChangeKeepsThem() {
		DefaultListModel<String> model = new DefaultListModel<>();
		model.addElement("a");
		model.addElement("b");
		model.addElement("c");
		SimpleJList list = new SimpleJList(model, true);
		list.setCellRenderer((l, value, index, selected, focus) -> new JLabel(value + "!"));
		List<PropertyChangeEvent> events = new ArrayList<>();
		list.addPropertyChangeListener("listSelectionChanged", events::add);

		((SelectablePanel) list.getComponent(2)).getSelectorComponent().doClick();
		((SelectablePanel) list.getComponent(1)).getSelectorComponent().doClick();
		assertEquals(Arrays.asList("b", "c"), list.getSelectedItems());
		assertEquals(1, list.getFirstSelectedIndex());
		assertEquals(2, events.size());
		// The second event's old value is the selection after the first click, c alone.
		assertEquals(Arrays.asList("c"), events.get(1).getOldValue());

		model.add(0, "z");
		assertEquals(4, list.getComponentCount());
		assertEquals(Arrays.asList("b", "c"), list.getSelectedItems());
		// b moved from index 1 to 2 when z went in at 0.
		assertEquals(2, list.getFirstSelectedIndex());
	}
}
