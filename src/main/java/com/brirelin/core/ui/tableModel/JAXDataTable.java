package com.brirelin.core.ui.tableModel;

import com.brirelin.swing.ui.visualizers.AbstractListTypeTable;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The table of a list view: the cells edited and rendered as {@link AbstractListTypeTable} sets
 * up, with the column widths fitted to their content.
 */
public class JAXDataTable
		extends AbstractListTypeTable
{
	public JAXDataTable()
	{
		super(true);
	}

	public JAXDataTable(TableModel model)
	{
		super(true);
		setModel(model);
	}

	/** ends a running cell edit, writing its value; false when the editor refuses to stop */
	public boolean stopCellEditing()
	{
		// True when no edit is running, as there is nothing to stop.
		return getCellEditor() == null || getCellEditor().stopCellEditing();
	}

	/** as {@link #pack(int, boolean, boolean, boolean, int)} without a minimum width */
	public void pack(int margin, boolean shareWidth, boolean includeHeader, boolean onlyGrow)
	{
		pack(margin, shareWidth, includeHeader, onlyGrow, -1);
	}

	/**
	 * Fits each column's width to the widest of its cells.
	 * 
	 * @param margin pixels added to each column
	 * @param shareWidth true shares the table's present width among the columns in proportion to
	 *            their content instead
	 * @param includeHeader true counts the header of a column too
	 * @param onlyGrow true keeps a column that is wider already
	 * @param minWidth the least width of a column; -1 for none
	 */
	public void pack(int margin, boolean shareWidth, boolean includeHeader, boolean onlyGrow, int minWidth)
	{
		int count = getColumnCount();
		int[] widths = new int[count];
		int total = 0;
		for (int c = 0; c < count; c++)
		{
			widths[c] = Math.max(getContentWidth(c, includeHeader) + margin, minWidth);
			total += widths[c];
		}
		// Before layout this width is 0, so sharing is skipped and the plain content widths are
		// used.
		int available = getParent() != null ? getParent().getWidth() : getWidth();
		for (int c = 0; c < count; c++)
		{
			TableColumn column = getColumnModel().getColumn(c);
			int width = widths[c];
			if (shareWidth && total > 0 && available > 0)
			{
				// Integer division rounds each share down: content 100 and 50 in 301 pixels give
				// 200 and 100, one pixel short of the full width.
				width = available * widths[c] / total;
			}
			// Checked after sharing, so a column whose shared width would be smaller keeps its
			// present width.
			if (onlyGrow && column.getPreferredWidth() > width)
			{
				continue;
			}
			column.setPreferredWidth(width);
		}
		revalidate();
	}

	private int getContentWidth(int column, boolean includeHeader)
	{
		int width = 0;
		if (includeHeader && getTableHeader() != null)
		{
			TableColumn tableColumn = getColumnModel().getColumn(column);
			TableCellRenderer renderer = tableColumn.getHeaderRenderer();
			if (renderer == null)
			{
				renderer = getTableHeader().getDefaultRenderer();
			}
			Component header = renderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false,
					false, -1, column);
			width = header.getPreferredSize().width;
		}
		for (int row = 0; row < getRowCount(); row++)
		{
			// prepareRenderer hands the renderer each cell's value and state, so the measured
			// width is that of the content as shown.
			Component cell = prepareRenderer(getCellRenderer(row, column), row, column);
			width = Math.max(width, cell.getPreferredSize().width + getIntercellSpacing().width);
		}
		return width;
	}
}
