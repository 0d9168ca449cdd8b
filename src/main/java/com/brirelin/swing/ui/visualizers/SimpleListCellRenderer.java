package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.wrapper.SimpleJList;

import java.awt.Component;

/**
 * Counterpart of Swing's ListCellRenderer for SimpleJList; it returns the component that paints
 * the cell at the given index.
 */
public interface SimpleListCellRenderer
{
  public Component getListCellRendererComponent(SimpleJList list, // the
                                                                  // list we're
                                                                  // painting
      Object value, // value to display
      int index, // cell index
      boolean isSelected, // is the cell selected
      boolean cellHasFocus);// does the cell have focus
}
