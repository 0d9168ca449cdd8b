package com.brirelin.core.xui;

/**
 * What the tree menu may do with a type: add, copy or delete it, by the list info of its list.
 */
public class ButtonEnabling
{
	/**
	 * Every action starts allowed until a flag is set false.
	 */
	public boolean _canAdd = true;

	public boolean _canCopy = true;

	public boolean _canDelete = true;

	public boolean _selectionOnly;

	/** the list info the flags come from, or null */
	public ListInfo _listInfo;
}
