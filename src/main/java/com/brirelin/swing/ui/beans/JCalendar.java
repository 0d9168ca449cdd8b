package com.brirelin.swing.ui.beans;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Date panel: a month box and a JYearChooser above a JDayChooser. Each choice of the user sets
 * the calendar and fires the property "calendar" with a copy of it as new value; the old value
 * is Boolean.TRUE when a day was chosen (the choice is complete) and Boolean.FALSE when the month
 * or year changed. setCalendar fires nothing.
 */
public class JCalendar extends JPanel implements PropertyChangeListener, ActionListener {

	private Calendar _calendar = Calendar.getInstance();
	private final JComboBox _monthChooser;
	private final JYearChooser _yearChooser;
	private final JDayChooser _dayChooser;
	/**
	 * True while showCalendar pushes values into the choosers, so their events fire nothing and
	 * setCalendar stays silent.
	 */
	private boolean _updating = false;

	public JCalendar() {
		super(new BorderLayout());
		String[] months = DateFormatSymbols.getInstance().getMonths();
		_monthChooser = new JComboBox();
		// getMonths has a thirteenth entry for 13-month calendars; keeping 12 makes the box index
		// equal Calendar.MONTH.
		for (int i = 0; i < 12; i++) {
			_monthChooser.addItem(months[i]);
		}
		_dayChooser = new JDayChooser();
		_yearChooser = new JYearChooser();
		_yearChooser.setDayChooser(_dayChooser);

		// small enough for the calendar popup's fixed size (JCalendarPopUp.fixedPopupWidth)
		Font font = getFont().deriveFont(Font.PLAIN, getFont().getSize2D() - 2);
		_monthChooser.setFont(font);
		JTextField year = ((JSpinner.DefaultEditor) _yearChooser.getEditor()).getTextField();
		year.setFont(font);
		year.setColumns(4);
		JPanel top = new JPanel(new BorderLayout());
		top.add(_monthChooser, BorderLayout.CENTER);
		top.add(_yearChooser, BorderLayout.EAST);
		add(top, BorderLayout.NORTH);
		add(_dayChooser, BorderLayout.CENTER);

		showCalendar();
		// Listeners are added only after the first showCalendar, so the initial values fire
		// nothing.
		_monthChooser.addActionListener(this);
		_yearChooser.addPropertyChangeListener("year", this);
		_dayChooser.addPropertyChangeListener("day", this);
	}

	public Calendar getCalendar() {
		// A copy, so callers cannot change the panel's calendar.
		return (Calendar) _calendar.clone();
	}

	public void setCalendar(Calendar calendar) {
		_calendar = (Calendar) calendar.clone();
		showCalendar();
	}

	private void showCalendar() {
		_updating = true;
		try {
			_yearChooser.setYear(_calendar.get(Calendar.YEAR));
			_monthChooser.setSelectedIndex(_calendar.get(Calendar.MONTH));
			_dayChooser.setYear(_calendar.get(Calendar.YEAR));
			_dayChooser.setMonth(_calendar.get(Calendar.MONTH));
			_dayChooser.setDay(_calendar.get(Calendar.DAY_OF_MONTH));
		} finally {
			_updating = false;
		}
	}

	/**
	 * The month the user chose.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!_updating) {
			_dayChooser.setMonth(_monthChooser.getSelectedIndex());
			// A month choice keeps the calendar's year and is not complete.
			takeChoice(false, _calendar.get(Calendar.YEAR));
		}
	}

	/**
	 * The year or day the user chose.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (!_updating) {
			if ("year".equals(evt.getPropertyName())) {
				// the year chooser fires before its own year is updated
				takeChoice(false, ((Integer) evt.getNewValue()).intValue());
			} else {
				// A day choice completes the selection.
				takeChoice(true, _calendar.get(Calendar.YEAR));
			}
		}
	}

	/**
	 * The day chooser holds the day as chosen, already kept inside its month.
	 */
	private void takeChoice(boolean complete, int year) {
		// Day 1 first, so a new year or month cannot roll over: without it, Jan 31 set to February
		// would become March.
		_calendar.set(Calendar.DAY_OF_MONTH, 1);
		_calendar.set(Calendar.YEAR, year);
		_calendar.set(Calendar.MONTH, _monthChooser.getSelectedIndex());
		_calendar.set(Calendar.DAY_OF_MONTH, _dayChooser.getDay());
		// The old value carries whether the choice is complete; the new one is a copy.
		firePropertyChange("calendar", Boolean.valueOf(complete), getCalendar());
	}

	/**
	 * Stops listening to the choosers; the panel is not used afterwards.
	 */
	public void release() {
		_monthChooser.removeActionListener(this);
		_yearChooser.removePropertyChangeListener("year", this);
		_dayChooser.removePropertyChangeListener("day", this);
		// Also unlinks the day chooser from the year chooser.
		_yearChooser.setDayChooser(null);
	}
}
