/*
 * Spinner for picking a year, starting at the current year and stepping by one within the
 * calendar's year limits. Each change is passed to an attached JDayChooser and published as a
 * "year" property change.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.swing.ui.wrapper.JAXJSpinner;

import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JYearChooser
	extends JAXJSpinner
	implements ChangeListener
{
	private JDayChooser _dayChooser = null;
	private int _year = Calendar.getInstance().get(Calendar.YEAR);

	public JYearChooser()
	{
		super(
			new SpinnerNumberModel(
				Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().getMinimum(Calendar.YEAR),
				Calendar.getInstance().getMaximum(Calendar.YEAR),
				1));
		// The "#" pattern shows years without grouping separators.
		JSpinner.NumberEditor ne = new JSpinner.NumberEditor(this, "#");
		setEditor(ne);
		addChangeListener(this);
	}

	public int getYear()
	{
		return _year;
	}

	public static void main(String[] s)
	{
		JFrame frame = new JFrame("JYearChooser");
		frame.getContentPane().add(new JYearChooser());
		frame.pack();
		//Display the window.
		frame.setVisible(true);
	}

	public void setDayChooser(JDayChooser dayChooser)
	{
		this._dayChooser = dayChooser;
	}

	public void setYear(int y)
	{
		setValue(Integer.valueOf(y));
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		Object value;
		
		if (e.getSource() == this)
		{
			value = getValue();			
			if( value != null )
			{
				int newYear = Integer.parseInt(value.toString());
				if (_dayChooser != null)
				{
					_dayChooser.setYear(newYear);
				}
				
				// Writes back the same value. SpinnerNumberModel fires only when the value
				// differs, so this does not re-enter stateChanged.
				setYear(newYear);
				
				// Fired before _year is updated so the event carries the previous year as its old
				// value.
				firePropertyChange("year", _year, newYear);
				this._year = newYear;
			}
		}
	}
}
