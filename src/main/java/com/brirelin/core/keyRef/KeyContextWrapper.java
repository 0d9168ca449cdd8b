package com.brirelin.core.keyRef;

import com.brirelin.core.type.Type;

import java.util.List;

/**
 * The context of a key: the instances of the element the key is declared on that enclose a type,
 * from the outermost to the nearest. Wrappers of the same instances are equal.
 */
public class KeyContextWrapper
{
	private final List _contextEntries;

	public KeyContextWrapper(List contextEntries)
	{
		_contextEntries = contextEntries;
	}

	public List getContextEntries()
	{
		return _contextEntries;
	}

	/** the nearest instance: the one whose keys count, or null when there is none */
	public Type getLastContextEntry()
	{
		return _contextEntries.isEmpty() ? null : (Type) _contextEntries.get(_contextEntries.size() - 1);
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof KeyContextWrapper)
			|| ((KeyContextWrapper) other)._contextEntries.size() != _contextEntries.size())
		{
			return false;
		}
		for (int i = 0; i < _contextEntries.size(); i++)
		{
			if (((KeyContextWrapper) other)._contextEntries.get(i) != _contextEntries.get(i))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		return System.identityHashCode(getLastContextEntry());
	}

	@Override
	public String toString()
	{
		return getLastContextEntry() == null ? "" : getLastContextEntry().getXPathLocation();
	}
}
