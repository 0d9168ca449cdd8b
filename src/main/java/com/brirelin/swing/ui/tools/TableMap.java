package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.FlipOrientationTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table model in front of a list's table model: it forwards every call to the model it wraps
 * and passes the model's events on as its own. Subclasses (TableSorter) change the mapping.
 */
public class TableMap
		extends AbstractTableModel
		implements TableModelListener
{
	protected FlipOrientationTableModel model;

	public FlipOrientationTableModel getModel()
	{
		return model;
	}

	public void setModel(FlipOrientationTableModel model)
	{
		// The old model is unhooked first, so its events are no longer passed on. The new model
		// must not be null; release() detaches without a replacement.
		if (this.model != null)
		{
			this.model.removeTableModelListener(this);
		}
		this.model = model;
		model.addTableModelListener(this);
	}

	public Object getValueAt(int aRow, int aColumn)
	{
		return model.getValueAt(aRow, aColumn);
	}

	public void setValueAt(Object aValue, int aRow, int aColumn)
	{
		model.setValueAt(aValue, aRow, aColumn);
	}

	public int getRowCount()
	{
		// With no model, the counts are 0, so a table may ask before setModel; every other call
		// needs a model.
		return model == null ? 0 : model.getRowCount();
	}

	public int getColumnCount()
	{
		return model == null ? 0 : model.getColumnCount();
	}

	public String getColumnName(int aColumn)
	{
		return model.getColumnName(aColumn);
	}

	public Class getColumnClass(int aColumn)
	{
		return model.getColumnClass(aColumn);
	}

	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(row, column);
	}

	/** the model's changes are this model's */
	public void tableChanged(TableModelEvent e)
	{
		// The event is passed on unchanged, so its row numbers are those of the wrapped model.
		fireTableChanged(e);
	}

	/** stops listening to the model */
	public void release()
	{
		if (model != null)
		{
			model.removeTableModelListener(this);
			model = null;
		}
	}
}
