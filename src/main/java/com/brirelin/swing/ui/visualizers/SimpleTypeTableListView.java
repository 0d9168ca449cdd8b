/*
 * Shows a SimpleTypeList as a table list and keeps the table's selection in step with a chosen
 * list element. Each element's position in the model list is passed through getOriginalRowIndexPos
 * of the table's TableSorter model, and the result is the row that gets selected. defaultBuild
 * changes the style before the base build runs.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.TableSorter;

public class SimpleTypeTableListView extends AbstractSimpleListView {

    public SimpleTypeTableListView(Type aModelType) {
        super(aModelType);
    }

    public SimpleTypeTableListView(Type type, Type pContext) {
        super(type, pContext);
    }

    protected void defaultBuild() {
        // The caption setting is changed before the superclass build, so that build already sees
        // it.
        getStyle().setCaptionOccurrence(false, "false");
        super.defaultBuild();
    }

    public void selectType(Type model) {
        // Until a table has been built there is nothing to select.
        if (_list == null)
            return;
        SimpleTypeList listModel = (SimpleTypeList) getModel();
        if (model != null) {
            if ((model.isSimple() && getStyle().isUsingTableList())) {
                if ((model.getParent() != null) && (model.getParent() instanceof SimpleTypeList)) {
                    int index = listModel.getList().indexOf(model);
                    _list.getSelectionModel().setSelectionInterval(index, index);
                }
            } else if (model instanceof SimpleType) {
                selectModel((SimpleType) model);
                _list.getDataTable().requestFocus();
            }
        }
        // indexOf returns -1 when the model is not in the list. The sorter's mapped row is then
        // both selected and scrolled to.
        int index = listModel.getList().indexOf(model);
        int displayedIndex = ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndexPos(index);
        _list.getSelectionModel().setSelectionInterval(displayedIndex, displayedIndex);

        _list.scrollToSelection(displayedIndex);
    }

    public void selectModel(SimpleType selectedSimpleType) {
        if (getStyle().isUsingTableList()) {
            SimpleTypeList listModel = (SimpleTypeList) getModel();
            // This is the same lookup as in selectType: list position first, then the sorter
            // mapping, then selection of that single row.
            int index = ((TableSorter)_list.getDataTable().getModel()).getOriginalRowIndexPos(listModel.getList().indexOf(selectedSimpleType));
            _list.getSelectionModel().setLeadSelectionIndex(index);
            _list.getSelectionModel().setSelectionInterval(index, index);
            // Any cell edit that is still running is ended after the selection moves.
            if (_list.getDataTable().getCellEditor() != null)
                _list.getDataTable().getCellEditor().stopCellEditing();
        }
    }
}
