package com.brirelin.swing.ui.tools;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer of a sortable table: it keeps the sort sequence of the columns clicked and shows
 * the direction by an arrow on the sorted column.
 */
public class SortingHeader
		extends DefaultTableCellRenderer
{
	/**
	 * The sequences are compared with equals, not by identity.
	 */
	public static final Integer ASCENDING = Integer.valueOf(0);

	public static final Integer DESCENDING = Integer.valueOf(1);

	private int _sortedColumn = -1;

	private Integer _sequence = ASCENDING;

	public SortingHeader()
	{
		setHorizontalAlignment(CENTER);
		// The text sits to the left of the icon, so the arrow follows the title.
		setHorizontalTextPosition(LEFT);
	}

	/**
	 * The sequence of the column's next sort, as it is clicked: ascending first, then alternating
	 * while the same column is clicked again.
	 */
	public int getSortSequence(int column)
	{
		// Each call counts as a click and changes the state. Clicking column 2 gives ascending,
		// clicking it again gives descending, then ascending again; clicking column 3 next gives
		// ascending.
		_sequence = column == _sortedColumn && ASCENDING.equals(_sequence) ? DESCENDING : ASCENDING;
		_sortedColumn = column;
		return _sequence.intValue();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// The header's colours and font are used when the table has a header; otherwise the
		// renderer keeps its own.
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null)
		{
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setText(value == null ? "" : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Only the sorted column shows an arrow, taken from the look and feel; it has none if the
		// look and feel defines no such icon.
		setIcon(column != _sortedColumn ? null
			: UIManager.getIcon(ASCENDING.equals(_sequence) ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		return this;
	}
}
