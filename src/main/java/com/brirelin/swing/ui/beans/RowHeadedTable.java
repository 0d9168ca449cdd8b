package com.brirelin.swing.ui.beans;

import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.swing.ui.tools.PopUpListener;
import com.brirelin.swing.ui.tools.SortingHeader;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The table of a list view in a scroll pane: a {@link JAXDataTable} over a {@link TableSorter} of
 * the list's table model, sorted by a click on a column header, with a row header numbering the
 * entries (flipped: naming the fields). The view hears the selection and the clicks of the table;
 * a popup trigger opens the view's menu of list actions.
 */
public class RowHeadedTable extends JScrollPane implements TableModelListener {

	private FlipOrientationTableModel _model;

	private TableSorter _sorter;

	private JAXDataTable _dataTable;

	private JTable _rowHeader;

	private AbstractListTypeView _view;

	private PopUpListener _popUpListener;

	private final int _noOfDisplayableRows;

	private final AbstractTableModel _rowHeaderModel = new AbstractTableModel() {

		public int getRowCount() {
			// This model is made with the fields, before the constructor sets the table, so it has
			// no rows until then.
			return _dataTable == null ? 0 : _dataTable.getRowCount();
		}

		public int getColumnCount() {
			return 1;
		}

		public Object getValueAt(int row, int column) {
			// When flipped, the model's first column gives the field name; otherwise entries are
			// numbered from 1.
			return isFlipped() ? _model.getValueAt(row, 0) : String.valueOf(row + 1);
		}
	};

	/**
	 * @param noOfDisplayableRows the rows the table shows without scrolling, negative for no fixed
	 *            number
	 */
	public RowHeadedTable(FlipOrientationTableModel model, AbstractListTypeView view, int noOfDisplayableRows) {
		_model = model;
		_view = view;
		_noOfDisplayableRows = noOfDisplayableRows;
		_dataTable = new JAXDataTable();
		_sorter = new TableSorter(model, _dataTable);
		// added before the table, so it hears a change after the table has made its new columns
		_sorter.addTableModelListener(this);
		_dataTable.setModel(_sorter);
		_sorter.addMouseListenerToHeaderInTable(_dataTable);
		installSortingHeaders();

		_rowHeader = new JTable(_rowHeaderModel);
		// The row header shares the table's entry selection, so a click on either selects in both.
		_rowHeader.setSelectionModel(getSelectionModel());
		_rowHeader.setFocusable(false);
		// The same row height keeps header rows level with table rows.
		_rowHeader.setRowHeight(_dataTable.getRowHeight());
		_rowHeader.setBackground(getBackground());
		// Wider when flipped, to hold field names rather than numbers.
		_rowHeader.setPreferredScrollableViewportSize(new Dimension(isFlipped() ? 100 : 30, 0));
		setViewportView(_dataTable);
		setRowHeaderView(_rowHeader);

		// The selection model listened to is the one for the orientation at this moment.
		getSelectionModel().addListSelectionListener(view);
		_dataTable.addMouseListener(view);
		// the view's menu of its list actions, when it has any
		_popUpListener = view.getPopUpListener();
		if (_popUpListener != null) {
			_dataTable.addMouseListener(_popUpListener);
		}
	}

	public JAXDataTable getDataTable() {
		return _dataTable;
	}

	public FlipOrientationTableModel getModel() {
		return _model;
	}

	public boolean isFlipped() {
		return _model.isFlipped();
	}

	public int getNoOfDisplayableRows() {
		return _noOfDisplayableRows;
	}

	/** the selection of the entries: of the columns when flipped, else of the rows */
	public ListSelectionModel getSelectionModel() {
		if (isFlipped()) {
			return _dataTable.getColumnModel().getSelectionModel();
		}
		return _dataTable.getSelectionModel();
	}

	/** shows the model's present content */
	public void refresh() {
		_sorter.checkModel();
		refreshRowHeader();
		_dataTable.revalidate();
		_dataTable.repaint();
	}

	/** scrolls the entry at the index of the view into sight */
	public void scrollToSelection(int index) {
		// When flipped, an entry is a column, so its cell is in row 0; otherwise it is row index
		// in column 0.
		Rectangle cell = isFlipped() ? _dataTable.getCellRect(0, index, true) : _dataTable.getCellRect(index, 0, true);
		_dataTable.scrollRectToVisible(cell);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_dataTable.setEnabled(enabled);
		_rowHeader.setEnabled(enabled);
	}

	/** the row header follows the rows; new columns get the sorting header again */
	public void tableChanged(TableModelEvent e) {
		// A HEADER_ROW event brings new columns with default renderers, which would not show the
		// sort direction.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			installSortingHeaders();
		}
		refreshRowHeader();
	}

	/**
	 * The row header reads its rows from the table; an event of its model would clear the
	 * selection it shares with the table.
	 */
	private void refreshRowHeader() {
		_rowHeader.revalidate();
		_rowHeader.repaint();
	}

	public void release() {
		if (_sorter != null) {
			_sorter.removeTableModelListener(this);
			// Each part is released once; a second call does nothing.
			_sorter.release();
			_sorter = null;
		}
		if (_view != null) {
			getSelectionModel().removeListSelectionListener(_view);
			_dataTable.removeMouseListener(_view);
			_dataTable.removeMouseListener(_popUpListener);
			_view = null;
		}
	}

	/** the sorter reads the sort direction from the header renderer of each column */
	private void installSortingHeaders() {
		// One renderer instance serves every column.
		SortingHeader header = new SortingHeader();
		for (int i = 0; i < _dataTable.getColumnModel().getColumnCount(); i++) {
			_dataTable.getColumnModel().getColumn(i).setHeaderRenderer(header);
		}
	}
}
