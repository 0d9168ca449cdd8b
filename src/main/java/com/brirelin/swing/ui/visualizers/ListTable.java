/*
 * Contract for a table-backed list display: it exposes its JTable, viewport and selection model,
 * the ListType it shows, its size and enabled state, scrolling and focus control, and release for
 * teardown.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ListType;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

public interface ListTable {

     public void release();
     public JTable getDataTable();
     public JViewport getViewport();
     public int getNoOfDisplayableRows();
     public boolean isFlipped();
     public void scrollToSelection(int selection);
     public ListSelectionModel getSelectionModel();
     public void setMinimumSize(Dimension d);
     public Dimension getMinimumSize();
     public Dimension getMaximumSize();
     public ListType getListModel();
     public void setEnabled(boolean enabled);
     public int getWidth();
     public Dimension getPreferredSize();
     public void setFocusable(boolean b);
}
