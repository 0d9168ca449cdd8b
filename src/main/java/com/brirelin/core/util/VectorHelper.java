package com.brirelin.core.util;

import com.brirelin.core.type.ListType;

import java.util.List;
import java.util.Vector;

/**
 * Copies and compares the entry order of lists.
 */
public class VectorHelper
{
	/** a copy of the entries in their current order */
	public static List copy(ListType list)
	{
		// A new list of the same entries, so later changes to the list do not show in the copy.
		return new Vector(list.getList());
	}

	/** true when the list holds the same entries in the same order */
	public static boolean isSame(ListType list, List entries)
	{
		List current = list.getList();
		if (current.size() != entries.size())
		{
			return false;
		}
		for (int i = 0; i < current.size(); i++)
		{
			// Compares identity, not equals: an equal but different object counts as a change.
			if (current.get(i) != entries.get(i))
			{
				return false;
			}
		}
		return true;
	}
}
