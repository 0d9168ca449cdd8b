package com.brirelin.swing.ui.beans;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The day grid of a month: a row of weekday names and a button for each day, the weeks starting
 * on the locale's first weekday. A click on a day fires the property "day" with the day chosen,
 * also when it is the day already chosen (then with a null old value).
 */
public class JDayChooser extends JPanel implements ActionListener {

	private final Calendar _calendar = Calendar.getInstance();
	/**
	 * Six weeks of seven days. A 31-day month whose first day falls on the last weekday needs 6 +
	 * 31 = 37 cells, more than five rows hold.
	 */
	private final JButton[] _dayButtons = new JButton[42];
	private Color _selectedBackground = new Color(160, 160, 160);
	private Color _background;

	public JDayChooser() {
		super(new GridLayout(7, 7));
		String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
		int first = _calendar.getFirstDayOfWeek();
		// small enough for the calendar popup's fixed size (JCalendarPopUp.fixedPopupWidth)
		Font font = getFont().deriveFont(Font.PLAIN, getFont().getSize2D() - 2);
		for (int i = 0; i < 7; i++) {
			// The short weekday names are indexed 1 to 7 from Sunday, and index 0 is unused. With
			// Monday first (2), i = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
			JLabel name = new JLabel(weekdays[(first - 1 + i) % 7 + 1], SwingConstants.CENTER);
			name.setFont(font);
			add(name);
		}
		for (int i = 0; i < _dayButtons.length; i++) {
			JButton button = new JButton();
			button.setFont(font);
			button.setBorder(BorderFactory.createLineBorder(Color.lightGray));
			button.setFocusPainted(false);
			button.addActionListener(this);
			_dayButtons[i] = button;
			add(button);
		}
		// The look and feel's button background, put back on a day that is no longer chosen.
		_background = _dayButtons[0].getBackground();
		drawDays();
	}

	public void setYear(int year) {
		setField(Calendar.YEAR, year);
	}

	/**
	 * @param month 0 for January as in Calendar
	 */
	public void setMonth(int month) {
		setField(Calendar.MONTH, month);
	}

	public int getDay() {
		return _calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Chooses the day without firing; a day past the end of the month chooses the last day.
	 */
	public void setDay(int day) {
		_calendar.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, _calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
		drawDays();
	}

	/**
	 * Sets the year or month and keeps the day inside the new month, e.g. 29 February becomes
	 * 28 February in a common year.
	 */
	private void setField(int field, int value) {
		int day = _calendar.get(Calendar.DAY_OF_MONTH);
		// Day 1 is set first, so moving from 31 January to February does not roll a lenient
		// calendar into March. setDay then clamps the old day.
		_calendar.set(Calendar.DAY_OF_MONTH, 1);
		_calendar.set(field, value);
		setDay(day);
	}

	private void drawDays() {
		Calendar first = (Calendar) _calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The number of cells before day 1. A month starting on Wednesday (4) with weeks from
		// Monday (2) gives (4 - 2 + 7) % 7 = 2, so day 1 is the third button.
		int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		int days = _calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int chosen = getDay();
		for (int i = 0; i < _dayButtons.length; i++) {
			int day = i - offset + 1;
			JButton button = _dayButtons[i];
			boolean inMonth = day >= 1 && day <= days;
			button.setVisible(inMonth);
			button.setText(inMonth ? Integer.toString(day) : "");
			button.setBackground(day == chosen ? _selectedBackground : _background);
		}
	}

	public void actionPerformed(ActionEvent e) {
		int oldDay = getDay();
		// Only visible buttons carry a number, so the text parses.
		int day = Integer.parseInt(((JButton) e.getSource()).getText());
		setDay(day);
		// firePropertyChange drops equal non-null values, and the null old value makes a click on
		// the chosen day fire too.
		firePropertyChange("day", oldDay == day ? null : Integer.valueOf(oldDay), Integer.valueOf(day));
	}
}
