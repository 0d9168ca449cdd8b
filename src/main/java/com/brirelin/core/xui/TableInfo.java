package com.brirelin.core.xui;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import org.w3c.dom.Element;

/**
 * How a list shows as a table: the {@code <tableInfo>} element of a list's style, e.g. whose
 * entries are edited in a dialog. Sizes and locations are "x,y" pixels.
 */
public class TableInfo
{
	/**
	 * Every getter reads this element's settings, each with its own default.
	 */
	private final Settings _settings;

	/** a table info with the defaults */
	public TableInfo()
	{
		this(null);
	}

	TableInfo(Element tableInfo)
	{
		_settings = new Settings(tableInfo);
	}

	/** entries are edited in a dialog instead of a pane beside the table */
	public boolean isDialogEditMode()
	{
		return _settings.getBoolean("dialogEditMode", false);
	}

	public boolean isSelectionOnly()
	{
		return _settings.getBoolean("selectionOnly", false);
	}

	public boolean isShowingButtons()
	{
		return _settings.getBoolean("showingButtons", true);
	}

	/** in dialog edit mode: an edit button opens the dialog */
	public boolean isShowingEditButton()
	{
		return _settings.getBoolean("showingEditButton", true);
	}

	/** the entry selected at the start: "none", "first" or "last" */
	public String getStartupSelection()
	{
		return _settings.get("startupSelection", "none");
	}

	/** the rows the table shows at the start, -1: as many as entries (up to 100) */
	public int getTableSize()
	{
		return _settings.getInt("tableSize", -1);
	}

	/** "left", "right" or "center" */
	public String getOkButtonAlignment()
	{
		return _settings.get("okButtonAlignment", "left");
	}

	/** "left", "right", "center" or "none" */
	public String getCancelButtonAlignment()
	{
		return _settings.get("cancelButtonAlignment", "right");
	}

	/** 0: the ok button comes before the cancel button */
	public int getOkButtonSeqPos()
	{
		return _settings.getInt("okButtonSeqPos", 0);
	}

	/** the size of the edit dialog, -1 each when none is set */
	public Dimension getDialogSize()
	{
		// Both parts stay -1 unless the setting holds exactly two numbers, e.g. "400" alone gives
		// -1 x -1.
		int[] size = pair(_settings, "dialogSize", -1);
		return new Dimension(size[0], size[1]);
	}

	public void setDialogSize(int width, int height)
	{
		// Stored as "width,height", the form pair() reads back.
		_settings.put("dialogSize", width + "," + height);
	}

	/** the location of the edit dialog relative to its window, 0,0: centered */
	public Point getDialogLocation()
	{
		int[] location = pair(_settings, "dialogLocation", 0);
		return new Point(location[0], location[1]);
	}

	public void setDialogLocation(int x, int y)
	{
		_settings.put("dialogLocation", x + "," + y);
	}

	/** a setting of two numbers "x,y" */
	static int[] pair(Settings settings, String name, int defaultValue)
	{
		// One default for both parts, so a half-set value never comes out.
		int[] pair = {defaultValue, defaultValue};
		List<Double> numbers = settings.getNumbers(name);
		// Any other count of numbers (none, one, three) keeps the defaults.
		if (numbers.size() == 2)
		{
			// intValue truncates toward zero: "12.7,-3.9" gives 12,-3.
			pair[0] = numbers.get(0).intValue();
			pair[1] = numbers.get(1).intValue();
		}
		return pair;
	}
}
