/*
 * Selects entries of a simple group list in its table. A list position is turned into a table row
 * through the TableSorter's getOriginalRowIndexPos, and that row is then selected and scrolled to.
 * For a simple type shown in table mode, its owning group's row is selected and the type's cell is
 * opened for editing.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.TableSorter;

/**
 * View for a simple group list.
 */
public class SimpleGroupListView extends AbstractSimpleListView
{
  public SimpleGroupListView(Type type)
  {
    super(type);
  }

  public SimpleGroupListView(Type type, Type context)
  {
    super(type, context);
  }

  public void selectType(Type model)
  {
    // Without a list component only a tab list selects the entry's tab; other views do nothing.
    if (_list == null)
    {
      if (getStyle().isUsingTabList())
        super.selectType(model);
      return;
    }
    SimpleGroupList listModel = (SimpleGroupList) getModel();
    if (model != null)
    {
      if ((model.isSimple()) && getStyle().isUsingTableList())
      {
        // select the row of the owning group and edit the cell of the simple type
        if (model.getParent() != null && model.getParent() instanceof SimpleGroup)
        {
          SimpleGroup sg = (SimpleGroup) model.getParent();
          // indexOf gives the group's position in the model list, which the sorter maps to its row
          // in the possibly sorted table.
          int index = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(listModel.getList().indexOf(sg));
          _list.getSelectionModel().setSelectionInterval(index, index);
          // The column is the simple type's position among the group's direct children.
          int simpleTypeIndex = sg.getDirectChildren().lastIndexOf(model);
          _list.getDataTable().editCellAt(index, simpleTypeIndex);
        }
      }
      else if (model instanceof SimpleGroup)
      {
        selectModel((SimpleGroup) model);
        _list.getDataTable().requestFocus();
      }
    }

    // This runs in every case, including a null model, and looks up the model itself; indexOf
    // returns -1 when the model is not an entry of the list.
    int typeIndex = listModel.getList().indexOf(model);
    int rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(typeIndex);
    _list.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
    _list.scrollToSelection(rowIndex);
  }

  public void selectModel(SimpleGroup model)
  {
    // Only table-list styles select anything; other styles leave the selection as it is.
    if (getStyle().isUsingTableList())
    {
      SimpleGroupList listModel = (SimpleGroupList) getModel();
      int index = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(listModel.getList().indexOf(model));
      _list.getSelectionModel().setLeadSelectionIndex(index);
      _list.getSelectionModel().setSelectionInterval(index, index);
      // Stopping the editor commits any cell edit in progress before the new row takes over.
      if (_list.getDataTable().getCellEditor() != null)
        _list.getDataTable().getCellEditor().stopCellEditing();
    }
  }
}
