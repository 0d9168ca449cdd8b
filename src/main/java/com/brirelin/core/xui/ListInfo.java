package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;

import java.util.Locale;

import org.w3c.dom.Element;

/**
 * How a list may be changed: the {@code <listInfo>} element of a list's style. Without one, a
 * list view shows its add, copy and delete buttons, asks before deleting and cannot be reordered.
 */
public class ListInfo
{
	/** where a list adds a new entry: at its start or end, or before or after the selected entry */
	public enum ListAddStrategy
	{
		/**
		 * The XUI values are these names, read case-insensitively, so renaming a constant changes
		 * which values are accepted.
		 */
		START, END, BEFORE, AFTER
	}

	private final Settings _settings;

	ListInfo(Element listInfo)
	{
		// A null element gives all the defaults of the getters, the same as having no list info.
		_settings = new Settings(listInfo);
	}

	/** the strategy named (in any case), null for none or an unknown name */
	static ListAddStrategy strategy(String name)
	{
		if (name == null)
		{
			return null;
		}
		try
		{
			// Trimmed and upper-cased with Locale.ROOT, so " after " gives AFTER whatever the
			// default locale.
			return ListAddStrategy.valueOf(name.trim().toUpperCase(Locale.ROOT));
		}
		catch (IllegalArgumentException e)
		{
			// The caller then falls back to the global strategy, the same as for an unset
			// attribute.
			LogRegistry.getInstance().warn(ListInfo.class, "XUI setting listAddStrategy=\"" + name + "\" is unknown");
			return null;
		}
	}

	/** null: the global definition's */
	public ListAddStrategy getListAddStrategy()
	{
		// Resolved on each call; nothing is cached.
		return strategy(_settings.get("listAddStrategy", null));
	}

	/** false hides all buttons */
	public boolean isShowingButtons()
	{
		return _settings.getBoolean("showingButtons", true);
	}

	public boolean isShowingNewButton()
	{
		return _settings.getBoolean("showingNewButton", true);
	}

	/** adding is possible by a new entry button of its own even without the new button */
	public boolean isShowingNewListItemButton()
	{
		return _settings.getBoolean("showingNewListItemButton", false);
	}

	public boolean isShowingCopyButton()
	{
		return _settings.getBoolean("showingCopyButton", true);
	}

	public boolean isShowingDeleteButton()
	{
		return _settings.getBoolean("showingDeleteButton", true);
	}

	/** entries can only be selected, not added, copied, moved or deleted */
	public boolean isSelectionOnly()
	{
		return _settings.getBoolean("selectionOnly", false);
	}

	/** the entries of a serial list can be selected and changed */
	public boolean canModifyList()
	{
		return _settings.getBoolean("canModifyList", true);
	}

	public boolean isUsingDeletionConfirmation()
	{
		return _settings.getBoolean("usingDeletionConfirmation", true);
	}

	/** entries can be moved up and down */
	public boolean allowReOrdering()
	{
		return _settings.getBoolean("allowReOrdering", false);
	}

	/** the tree menu offers sorting (with reordering allowed) */
	public boolean allowSorting()
	{
		return _settings.getBoolean("allowSorting", true);
	}

	/** a table list shows no pane with the selected entry */
	public boolean hideEditorPanel()
	{
		return _settings.getBoolean("hideEditorPanel", false);
	}

	/** the width of the table columns, -1: fitted to their content */
	public int getDefaultWidth()
	{
		// An unreadable value is logged and -1 used.
		return _settings.getInt("defaultWidth", -1);
	}

	/** fit the columns by the other method of the table */
	public boolean isAltColFitMethod()
	{
		return _settings.getBoolean("altColFitMethod", false);
	}
}
