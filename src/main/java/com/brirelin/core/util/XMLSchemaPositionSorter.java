package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import java.util.LinkedList;
import java.util.List;

/**
 * Compares types by their position in the document (schema order of the parts, list order of the
 * entries).
 */
public class XMLSchemaPositionSorter
{
	private final boolean _descending;

	public XMLSchemaPositionSorter(boolean descending)
	{
		_descending = descending;
	}

	/** true when the first type comes before the second (after it, when descending) */
	public boolean compare(Type first, Type second)
	{
		List<Integer> p1 = position(first);
		List<Integer> p2 = position(second);
		int result = 0;
		// Positions are compared level by level from the root; the first difference decides.
		for (int i = 0; result == 0 && i < Math.min(p1.size(), p2.size()); i++)
		{
			result = p1.get(i).compareTo(p2.get(i));
		}
		if (result == 0)
		{
			// With one position a prefix of the other, the shorter one, an ancestor, comes first.
			result = p1.size() - p2.size();
		}
		// Equal positions give true ascending and false descending.
		return _descending ? result > 0 : result <= 0;
	}

	private static List<Integer> position(Type type)
	{
		LinkedList<Integer> position = new LinkedList<Integer>();
		for (Type t = type; t.getParent() != null; t = t.getParent())
		{
			// E.g. [0, 2, 1]; a type missing from its parent's direct children gives -1 at that
			// level.
			position.addFirst(Integer.valueOf(t.getParent().getDirectChildren().indexOf(t)));
		}
		return position;
	}
}
