package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A form layout of a type (a JGoodies FormLayout): its column and row sizes and its cells. A size
 * of -1 is "fill:default:grow", -2 "pref", below 1 a grow weight, else pixels. Cells name the
 * types they show by XPaths relative to the type (to the editing type for a list).
 */
public class FormLayoutInfo
{
	private final List<Double> _columns;

	private final List<Double> _rows;

	private final List<TableCell> _cells = new ArrayList<TableCell>();

	/** @param layout the element with the columns and rows attributes and the cells */
	FormLayoutInfo(Type type, Element layout)
	{
		Settings settings = new Settings(layout);
		// A missing attribute gives an empty list. An unreadable number is logged and dropped, so
		// later sizes move up one place.
		_columns = Collections.unmodifiableList(settings.getNumbers("columns"));
		_rows = Collections.unmodifiableList(settings.getNumbers("rows"));
		for (Element cell : Settings.children(layout, null))
		{
			// Only cell and button children become cells, both as TableCell; any other child is
			// ignored.
			if ("cell".equals(cell.getNodeName()) || "button".equals(cell.getNodeName()))
			{
				_cells.add(new TableCell(type, cell));
			}
		}
	}

	/** the column sizes (Doubles) */
	public List<Double> getColumns()
	{
		return _columns;
	}

	/** the row sizes (Doubles) */
	public List<Double> getRows()
	{
		return _rows;
	}

	public List<TableCell> getCells()
	{
		// The list itself, not wrapped unmodifiable like the sizes.
		return _cells;
	}

	/** true when a cell shows the type or a type it belongs to */
	public boolean contains(Type type)
	{
		for (TableCell cell : _cells)
		{
			Type shown = cell.getXPathReferencedType();
			// Cells whose XPath gives no type are skipped.
			if (shown != null && type.isDerivedFrom(shown))
			{
				return true;
			}
		}
		return false;
	}
}
