/*
 * Table model over a ListType's elements, with one row per element. It listens for changes in the
 * list's DOM and fires table events when rows are added or removed, while subclasses supply the
 * columns and cell values. Every column reports SimpleType as its class, and every cell is
 * editable.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractListTypeTableModel extends AbstractTableModel implements DOMChangeListener {


    /**
     * Internal ListType instance.
     */
    protected ListType _list;

    /**
     * String[] column names.
     */
    protected String[] _columnNames;

    public AbstractListTypeTableModel(ListType listType) {
        super();
        _list = listType;

        // Registration happens at construction, so listType must be non-null and have a DOM.
        _list.getDOM().addDOMChangeListener(this);
    }


    public void domChanged(DOMChangeEvent event) {

        // Persist, validation and cancel notifications leave the rows unchanged and are skipped.
        if (event.isAboutToPersist() || event.isPersistent() || event.isCancelled() || event.isAboutToValidate())
            return;

        Type source = (Type) event.getSource();
        // Only changes to direct children of this list, compared by reference, affect rows.
        if (source != null && source.getParentList() == _list) {
            if (event.isRemovingNode()) {
                // A removal can happen at any position, so the whole table is refreshed.
                fireTableDataChanged();
            } else if (event.isAddingNode()) {
                // The row count is read after the add, so the new row is taken to be the last; for
                // a size of 4 this fires row 3.
                fireTableRowsInserted(_list.getList().size() - 1, _list.getList().size() - 1);
            }
        }

    }

    public Class getColumnClass(int columnIndex) {
        return SimpleType.class;
    }

    public abstract int getColumnCount();

    public abstract String getColumnName(int columnIndex);

    public ListType getList() {
        return _list;
    }

    public int getRowCount() {
        return _list.getList().size();
    }

    public Type getType(int rowIndex) {
        // Returns null for -1 (no selection), for an empty list, or for an index past the end.
        if (rowIndex == -1 || getRowCount() == 0 || rowIndex >= getRowCount())
            return null;

        return (Type) _list.getList().get(rowIndex);
    }

    public abstract Object getValueAt(int rowIndex, int columnIndex);

    public boolean isCellEditable(int row, int column) {
        return true;
    }

    public abstract void setValueAt(Object aValue, int rowIndex, int columnIndex);
}
