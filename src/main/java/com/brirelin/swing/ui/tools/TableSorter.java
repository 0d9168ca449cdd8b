/*
 * Presents the rows of a FlipOrientationTableModel in sorted order through an index array that
 * maps view positions to model positions. When the model is flipped, the array maps columns
 * instead, offset by one because model column 0 holds the label. A single click on a header sorts
 * that column's row formulas, stores the new order on the list type, and broadcasts a sorted DOM
 * event. It listens to the list's DOM so that node adds, removes and swaps keep the array in step.
 * It also resets the array whenever its length no longer matches the model. Call release to detach
 * the listeners.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.util.sort.TableColumnComparator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableSorter extends TableMap implements DOMChangeListener {
   /**
    * View position to model row, or to model column minus one when flipped; always a permutation
    * of 0..n-1 while in sync.
    */
   int indexes[];
   int lastSortingColumn;

   /**
    * Holds at most the latest sort column; it is rebuilt on each sort.
    */
   Vector sortingColumns = new Vector();
   boolean _isAscending = true;

   int compares;

   private ListType _listType;

   private MouseAdapter _listMouseListener;

   private JTable _table;

   /**
    * Registers itself with the list's DOM, so release must be called to stop receiving events.
    */
   public TableSorter(FlipOrientationTableModel model, JTable table) {
      setModel(model);
      _table = table;
      
      this._listType = model.getListType();

      initializeIndexes();

      // sorting events
      _listType.getDOM().addDOMChangeListener(this);
   }

   public void setModel(FlipOrientationTableModel model) {
      super.setModel(model);
   }

   /**
    * Identity mapping, e.g. three rows give [0,1,2]; in flipped mode the model's columns are
    * counted instead of its rows.
    */
   public void initializeIndexes() {
      // initialize the indexes with the identity mapping
      int lineCount = model.getRowCount();
      if (isFlipped()) {
         lineCount = model.getColumnCount();
      }
      
      indexes = new int[lineCount];

      for (int row = 0; row < lineCount; row++) {
         indexes[row] = row;
      }
   }

   /**
    * Only the length is compared; on a mismatch it logs a warning if enabled and resets to
    * identity, discarding any sort order.
    */
   public void checkModel() {
      int lineCount = model.getRowCount();
      if (isFlipped()) {
         lineCount = model.getColumnCount();
      }
      if (indexes.length != lineCount) {
         if (LogRegistry.getInstance().logWarnings()) {
            LogRegistry.getInstance().warn(this.getClass(),
                  "Sorter not informed of a change in model. "
                        + "Try to reinitialize Indexes");
         }

         initializeIndexes();
      }
   }

   private void sort(int column) {
      // Sorting is skipped entirely for a flipped model, leaving indexes unchanged.
      if (model.isFlipped() == false) { // sort only not flipped model
         checkModel();

         compares = 0;

         FastQSort fastsort = new FastQSort();
         // Values compare as strings unless the first formula reports a result class for sorting.
         Class columnClass = String.class;
         List formulas = model.getRowFormulas(column);
         if (formulas.size() > 0) {
            columnClass = ((FormulaExpression) formulas.get(0)).getResultClassForSort();
         }
         try {
            // The comparator gets column - 1, matching the label offset. If sorting throws,
            // indexes keeps its previous order, which is still stored and broadcast below.
            indexes = fastsort.sort(formulas, new TableColumnComparator(columnClass,
                  column - 1, _isAscending));
         } catch (Exception e) {
         }
         _listType.setSortIndexes(indexes);
         // domChanged ignores sorted events, so this broadcast does not feed back into this
         // sorter.
         _listType.getDOM().fireDOMChanged(
               DOMChangeEvent.DOM_SORTED(_listType, indexes));

      }
   }

   public Object getValueAt(int aRow, int aColumn) {
      checkModel();
      if (isFlipped()) {
         // In flipped mode the column is mapped and shifted past the label column, e.g. indexes
         // [2,0,1] and aColumn 0 read model column 3.
         return model.getValueAt(aRow, indexes[aColumn] + 1);
      }
      return model.getValueAt(indexes[aRow], aColumn);
   }

   public void setValueAt(Object aValue, int aRow, int aColumn) {
      checkModel();
      if (isFlipped()) {
         // BEWARE: do not change position X/Y
         // +1 for "Label" (stored at position 0)
         if (indexes.length > aColumn) {
            model.setValueAt(aValue, aRow, indexes[aColumn] + 1);
         }
      } else {
         if (indexes.length > aRow) {
            model.setValueAt(aValue, indexes[aRow], aColumn);
         }
      }
   }

   private void sortByColumn(int column, boolean isAscending) {
      _isAscending = isAscending;
      lastSortingColumn = column;

      sortingColumns.removeAllElements();
      sortingColumns.addElement(new Integer(column));

      sort(column);
      // Notifies through the superclass with a whole-table event so views repaint in the new
      // order.
      super.tableChanged(new TableModelEvent(this));
   }

   /**
    * Replaces the stored table. The header renderer of every clicked column must be a
    * SortingHeader, because it is cast without a check.
    */
   public void addMouseListenerToHeaderInTable(JTable table) {
      final TableSorter sorter = this;
      this._table = table;
      _table.setColumnSelectionAllowed(false);
      _listMouseListener = new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            TableColumnModel columnModel = _table.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = _table.convertColumnIndexToModel(viewColumn);
            TableColumn tc = viewColumn != -1 ? columnModel.getColumn(viewColumn) : null;
            if (tc != null) {
               SortingHeader sortingHeader = (SortingHeader) tc
                     .getHeaderRenderer();
               int sortSequence = sortingHeader.getSortSequence(viewColumn);
               if (e.getClickCount() == 1 && column != -1) {
                  // The header's sort sequence for the view column decides direction; anything
                  // other than ASCENDING sorts descending.
                  boolean ascending = (sortSequence == SortingHeader.ASCENDING
                        .intValue());
                  sorter.sortByColumn(column, ascending);
               }
            }
         }
      };
      JTableHeader th = _table.getTableHeader();
      th.addMouseListener(_listMouseListener);
   }

   public int getOriginalRowIndex(int index) {
      return indexes[index];
   }

   /**
    * Inverse of getOriginalRowIndex by linear scan; returns -1 when the model row is not mapped.
    */
   public int getOriginalRowIndexPos(int index) {
      for (int i = 0; i < indexes.length; i++) {
         if (indexes[i] == index) {
            return i;
         }
      }
      return -1;
   }

   public void domChanged(DOMChangeEvent event) {
      // no reaction during a temporary change
      if (event.isTemporary()) {
         return;
      }

      // Only structural changes pass; cancel, persist, validate, sort and finished-binding events
      // are filtered out here.
      if (!event.isCancelled() && !event.isAboutToPersist()
            && !event.isAboutToValidate() && !event.isSorted()
            && !event.isFinishedBinding()) {
         Object source = event.getSource();
         if (source==null || (source instanceof Type) == false) {
             return;
         }

         // we are interested just in events from our list
         Type type = (Type) event.getSource();
         // Only nodes whose parent list is this sorter's list matter; events from other lists are
         // ignored.
         if (type.getParentList() == _listType) {
            if (event.isAddingNode()) {
               // add node to our indexes
               reallocateIndexes(-1);
               if (model.isCellEditableEnabled()) {
                  // we have to wait until the table has been updated with
                  // the added row (not always the last one)...
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        int row = getOriginalRowIndexPos(_listType.getList().indexOf(type));
                        int firstEditableColumn = getFirstEditableColumn(row);
                        if (firstEditableColumn >= 0) {
                           boolean success = _table.editCellAt(row,
                                 firstEditableColumn, null);
                           if (success) {
                              boolean toggle = false;
                              boolean extend = false;
                           }
                        }
                     }
                  });
               }
            } else if (event.isRemovingNode() && event.getIndex() != -1) {
               // Removals with no index (-1) are ignored and left to checkModel.
               reallocateIndexes(event.getIndex()); // remove node from our
               // indexes
            } else if (event.isSwappingNode()) {
               int from = event.getMovedFromIndex();
               int to = event.getMovedToIndex();
               // swap formula in the model
               this.model.swapFormula(from, to);
            }
         }
      } else if (event.isFinishedBinding()
            && event.getSource() == getListType()) {
         // After binding finishes on this list, the order resets to identity.
         initializeIndexes();
      }
   }

   /**
    * Returns the lowest editable column of the view row, or -1 if none.
    */
   private int getFirstEditableColumn(int row) {
      int firstEditableColumn = -1;
      for (int i = 0; i < getColumnCount(); i++) {
         if (isCellEditable(row, i)) {
            firstEditableColumn = i;
            break;
         }
      }
      return firstEditableColumn;
   }

   /**
    * Reallocates the index array after an element was added (index -1) or
    * removed (index of the removed element).
    */
   private void reallocateIndexes(int index) {
      if (index == -1) {
         // Add
         int newSize = this._listType.getList().size();
         if (newSize != 0) {
            int[] newIndexes = new int[newSize];
            if (newIndexes.length >= indexes.length) {
               // copy all elements
               for (int i = 0; i < indexes.length; i++) {
                  newIndexes[i] = indexes[i];
               }
            }
            // The added element goes last in its own model position, e.g. [2,0,1] with a list of
            // four becomes [2,0,1,3].
            newIndexes[newSize - 1] = newSize - 1;
            indexes = newIndexes;
         }
      } else {
         // Remove
         int newSize = this._listType.getList().size();
         int[] newIndexes = new int[newSize];
         int counter = 0;
         // Drops the removed model index and shifts the larger ones down, e.g. removing 2 from
         // [2,0,3,1] gives [0,2,1].
         for (int i = 0; i < indexes.length; i++) {
            int currentIndex = indexes[i];
            if (currentIndex != index) {
               if (currentIndex > index) {
                  currentIndex--; // move down indexes after deleted element
               }
               newIndexes[counter] = currentIndex;
               counter++;
            }
         }
         indexes = newIndexes;
      }
   }

   /**
    * Returns the live array, so changes made by a caller alter the mapping.
    */
   public int[] getSortIndexes() {
      return this.indexes;
   }

   /**
    * Clean up resources
    */
   public void release() {
      if (_listType != null && _listType.getDOM() != null) {
         _listType.getDOM().removeDOMChangeListener(this);
      }
      // Fields are nulled after the DOM listener is removed, since removal reads _listType.
      this.sortingColumns = null;
      this._listType = null;
      if (_table != null) {
         _table.getTableHeader().removeMouseListener(_listMouseListener);
         _table = null;
         _listMouseListener = null;
      }
      super.release();
   }

   public ListType getListType() {
      return _listType;
   }

   public boolean isFlipped() {
      return model.isFlipped();
   }
}
