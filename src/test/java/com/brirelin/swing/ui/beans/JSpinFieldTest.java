/*
 * Checks that the spin field clamps each value into its range, 0 to 100 by default as the asserts
 * show, and fires a value event only when the value changes.
 */
package com.brirelin.swing.ui.beans;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JSpinFieldTest {

	@Test
	public void clampsEveryValueIntoItsRangeAndFiresOnlyOnChange() {
		JSpinField field = new JSpinField();
		List<Object> fired = new ArrayList<Object>();
		field.addPropertyChangeListener("value", e -> fired.add(e.getNewValue()));
		field.setValue(150);
		assertEquals(100, field.getValue());
		field.setValue(-5);
		assertEquals(0, field.getValue());
		field.setMinimum(10);
		field.setValue(0);
		assertEquals(10, field.getValue());
		field.setValue(10);
		// Setting 10 again changed nothing, so only three events were fired.
		assertEquals(List.of(100, 0, 10), fired);
	}
}
