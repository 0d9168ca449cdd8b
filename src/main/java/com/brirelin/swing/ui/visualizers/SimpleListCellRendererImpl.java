package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.wrapper.SimpleJList;

import java.awt.Component;

import javax.swing.JTextArea;

public class SimpleListCellRendererImpl implements SimpleListCellRenderer
{
  public Component getListCellRendererComponent(SimpleJList list, // the
                                                                  // list we're
                                                                  // painting
      Object value, // value to display
      int index, // cell index
      boolean isSelected, // is the cell selected
      boolean cellHasFocus)// the list and the cell have the focus
  {
    // Value, index and state flags are ignored; every call creates a new text area with constant
    // text.
    return new JTextArea("test");
  }
}
