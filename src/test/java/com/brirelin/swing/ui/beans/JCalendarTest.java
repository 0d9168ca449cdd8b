/*
 * Checks that choosing a day button or a year in the calendar bean changes its calendar and fires
 * one calendar event each time. It also checks that the bean's preferred size fits the popup of
 * the date field.
 */
package com.brirelin.swing.ui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

public class JCalendarTest {

	@Test
	public void choosingADayOrYearSetsTheCalendarAndFiresIt() {
		JCalendar calendar = new JCalendar();
		calendar.setCalendar(new GregorianCalendar(2024, Calendar.FEBRUARY, 10));
		List<PropertyChangeEvent> events = new ArrayList<>();
		calendar.addPropertyChangeListener("calendar", events::add);
		JYearChooser yearChooser = find(calendar, JYearChooser.class, null);

		// The day 29 exists in February only because 2024 is a leap year.
		find(calendar, AbstractButton.class, "29").doClick();
		assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), calendar.getCalendar().getTime());
		assertEquals(1, events.size());
		// The old value is a Boolean, TRUE after a day click and FALSE after the year change
		// below; the new value is the calendar itself.
		assertEquals(Boolean.TRUE, events.get(0).getOldValue());
		assertEquals(calendar.getCalendar(), events.get(0).getNewValue());

		// a common year keeps the day inside February and leaves the choice open
		yearChooser.setYear(2025);
		// 29 February 2025 does not exist, so the day falls back to 28.
		assertEquals(new GregorianCalendar(2025, Calendar.FEBRUARY, 28).getTime(), calendar.getCalendar().getTime());
		assertEquals(2, events.size());
		assertEquals(Boolean.FALSE, events.get(1).getOldValue());
	}

	@Test
	public void fitsThePopupOfTheDateField() {
		Dimension size = new JCalendar().getPreferredSize();
		// Both width and height must stay within the fixed popup size.
		assertTrue(size.toString(), size.width <= JCalendarPopUp.fixedPopupWidth.width
				&& size.height <= JCalendarPopUp.fixedPopupWidth.height);
	}
}
