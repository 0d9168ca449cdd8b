package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.TableSorter;

/**
 * View for a SimpleTypeList (a repeated simple element) with its caption: the entries as the
 * style lists them (a table by default). Selecting an entry of the table starts editing its value.
 * {@link SimpleTypeTableListView} is the same list without caption.
 */
public class SimpleTypeListView extends AbstractSimpleListView {

    public SimpleTypeListView(SimpleTypeList type, Type context) {
        super(type, context);
    }

    public SimpleTypeListView(SimpleTypeList type) {
        super(type);
    }

    /**
     * Selects the entry; in a table that is not flipped its value cell is edited when the list is
     * editable.
     */
    public void selectType(Type model) {
        super.selectType(model);
        // Only a table list that is editable and not flipped edits in place; otherwise the entry
        // is only selected.
        if (_list != null && model != null && getStyle().isUsingTableList() && getStyle().isEditable()
                && !_list.isFlipped()) {
            int index = getListModel().getList().indexOf(model);
            // The list index is mapped to the table row through the sorter, as the table may be
            // sorted.
            int rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(index);
            // A type missing from the list maps to a negative row and is not edited.
            if (rowIndex >= 0) {
                _list.getDataTable().editCellAt(rowIndex, 0);
            }
        }
    }
}
