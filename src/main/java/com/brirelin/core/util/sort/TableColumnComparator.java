package com.brirelin.core.util.sort;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.FormulaException;

import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the lines of a table by the value of one column, as numbers, booleans or text (case
 * ignored) as the column's class says; empty and unreadable values come first. A line is a
 * formula giving the value, a List of the column values, or the value itself. Each formula is
 * evaluated once.
 */
public class TableColumnComparator
		implements Comparator
{
	private final Class _columnClass;

	private final int _column;

	private final boolean _ascending;

	/**
	 * Identity keys give every line its own entry even when lines are equal; the entries are never
	 * cleared, so a line changed after its first comparison keeps its old value.
	 */
	private final Map _values = new IdentityHashMap();

	public TableColumnComparator(Class columnClass, int column, boolean ascending)
	{
		_columnClass = columnClass == null ? String.class : columnClass;
		_column = column;
		_ascending = ascending;
	}

	public int compare(Object line1, Object line2)
	{
		int result = compareValues(value(line1), value(line2));
		return _ascending ? result : -result;
	}

	private int compareValues(String value1, String value2)
	{
		// Every Number subclass, e.g. Integer or Double, compares numerically.
		if (Number.class.isAssignableFrom(_columnClass))
		{
			return Double.compare(number(value1), number(value2));
		}
		if (Boolean.class.equals(_columnClass))
		{
			// Anything but "true" in any case reads false, so empty values sort with false ones,
			// before true.
			return Boolean.compare(Boolean.parseBoolean(value1.trim()), Boolean.parseBoolean(value2.trim()));
		}
		int result = value1.compareToIgnoreCase(value2);
		// Ties ignoring case are broken by case, so "a" and "A" do not compare equal.
		return result != 0 ? result : value1.compareTo(value2);
	}

	/** the number, or negative infinity when there is none */
	private static double number(String value)
	{
		try
		{
			double number = Double.parseDouble(value.trim());
			// A parsed "NaN" sorts first with the unreadable values, not last, where
			// Double.compare would put it.
			return Double.isNaN(number) ? Double.NEGATIVE_INFINITY : number;
		}
		catch (NumberFormatException e)
		{
			return Double.NEGATIVE_INFINITY;
		}
	}

	private String value(Object line)
	{
		String value = (String) _values.get(line);
		// Missing values are stored as "", so null here means the line has not been seen yet.
		if (value == null)
		{
			Object cell = line;
			if (line instanceof FormulaExpression)
			{
				try
				{
					cell = ((FormulaExpression) line).evaluate();
				}
				catch (FormulaException e)
				{
					cell = null;
				}
			}
			else if (line instanceof List)
			{
				List values = (List) line;
				cell = _column >= 0 && _column < values.size() ? values.get(_column) : null;
			}
			value = cell == null ? "" : cell.toString();
			_values.put(line, value);
		}
		return value;
	}
}
