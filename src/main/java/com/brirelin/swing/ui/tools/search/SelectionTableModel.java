/*
 * Wraps another table model and puts a Boolean "Selected" column in front of it. Column 0 is read
 * and written in a separate vector of flags, one per row. Every other column index is shifted down
 * by one and passed to the wrapped model. Listeners are registered on the wrapped model, so a flag
 * change reaches the table only because setSelectionValue fires a row update on that model.
 * getSelectedValues returns the first wrapped column of every checked row.
 */
package com.brirelin.swing.ui.tools.search;

import java.util.List;
import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Serves to show the list of found elements. First colum is where you can select elements.
 * 
 */
public class SelectionTableModel implements TableModel {

	/**
	 * addRow and setSelectionValue cast this model to DefaultTableModel.
	 */
	private TableModel theRealTableModel;
	private Vector _selections;
	
	
	public SelectionTableModel(TableModel aRealModel) {
		super();
		theRealTableModel = aRealModel;
		// Adds one FALSE per existing row, which keeps the flag vector as long as the row count.
		for (int r = 0; r < aRealModel.getRowCount(); r++)
			getSelections().add(Boolean.FALSE);
	}

	public SelectionTableModel() {
		super();
		// An empty DefaultTableModel, so addRow can add the column and the rows itself.
		theRealTableModel = new DefaultTableModel();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return 1 + theRealTableModel.getColumnCount() ;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return theRealTableModel.getRowCount();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0 )
			return true;
		return theRealTableModel.isCellEditable(rowIndex, columnIndex - 1);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int columnIndex) {
		if (columnIndex == 0 )
			return Boolean.class;
		return theRealTableModel.getColumnClass(columnIndex - 1);
	}

	
	public Vector getSelections() {
		if (_selections==null)
			_selections = new Vector();
		return _selections;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return getSelectionValue(rowIndex);
		return theRealTableModel.getValueAt(rowIndex, columnIndex - 1);
	}

	public Object getSelectionValue(int row) {
		if (row >= 0 && row < getSelections().size() )
			return getSelections().get(row);
		return null;
	}
	
	public void setSelectionValue(int row, Object aValue) {
		// Replaces an existing flag in place, and row -1 appends a flag for a row about to be
		// added. Any other row changes nothing but still fires an update for that row.
		if (row >= 0 && row < getSelections().size() ){
			getSelections().remove(row);
			getSelections().add(row,aValue);
		}
		else if (row == -1)
			getSelections().add(aValue);
		((DefaultTableModel)theRealTableModel).fireTableRowsUpdated(row,row);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (columnIndex == 0 )
			setSelectionValue(rowIndex, aValue);
		else
			theRealTableModel.setValueAt(aValue, rowIndex, columnIndex - 1);
	}

	/**
	 * For a two-element array {flag, value} it appends the flag and adds a "Value" column if the
	 * wrapped model has none yet. It then adds a row holding value.
	 */
	public void addRow(Object[] rowData) {
		for (int i = 0; i < rowData.length; i++) {
			if (i == 0)
				setSelectionValue(-1,rowData[0]);
			else{
				if (theRealTableModel.getColumnCount() < i)
					((DefaultTableModel)theRealTableModel).addColumn("Value");
				((DefaultTableModel)theRealTableModel).addRow(new Object[]{rowData[1]});
			}
		}
	}
	public void addRow(Vector rowData) {
		addRow(rowData.toArray());
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0 )
			return "Selected";
		return theRealTableModel.getColumnName(columnIndex - 1);
	}
	public void addTableModelListener(TableModelListener l) {
		theRealTableModel.addTableModelListener(l);
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
	 */
	public void removeTableModelListener(TableModelListener l) {
		theRealTableModel.removeTableModelListener(l);
	}

	public java.util.List getSelectedValues() {
		java.util.List result = new Vector();
		Boolean selectedBoolean;
		for (int r = 0; r < getRowCount(); r++) {
			// Every row needs a Boolean flag here, because getSelectionValue returns null for a
			// row with no flag.
			selectedBoolean = ((Boolean)getValueAt(r,0));
			if (selectedBoolean.booleanValue())
				result.add(getValueAt(r,1));
		}
		return result;
	}
}
