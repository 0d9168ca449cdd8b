/*
 * Renders a three-column message table. Column 0 shows an Error's icon and classification, column
 * 1 shows the cell value as word-wrapped text in a borderless scroll pane and grows or shrinks the
 * row to fit, and column 2 shows the Error's context icon and holder caption with the holder XPath
 * as tooltip. Colours come from the look-and-feel table defaults and follow the selection. Column
 * 1 reuses one shared text area and scroll pane; every other column returns this label.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class MessageTableCellRenderer
  extends DefaultTableCellRenderer {

  private JTextArea _textArea = new JTextArea();
  private JScrollPane _scrollPane = new JScrollPane(_textArea);   
  private UIDefaults defaults = UIManager.getLookAndFeelDefaults();
  
  /**
   * Colours are read once, at construction.
   */
  private Color selectionBackground = defaults.getColor("Table.selectionBackground"); 
  private Color selectionForeground = defaults.getColor("Table.selectionForeground");
  private Color background = defaults.getColor("Table.background");
  private Color foreground = defaults.getColor("Table.foreground");
  
  public MessageTableCellRenderer() {
    super();
  }
  
  /**
   * These empty overrides skip layout and property-change work on each cell, as the Swing default
   * renderer does for its rubber-stamp component.
   */
  public void validate() {}
  
  public void revalidate() {}
  
  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int rowIndex, int vColIndex) {    

    if (isSelected) {
      _textArea.setBackground(selectionBackground);
      _textArea.setForeground(selectionForeground);
      setBackground(selectionBackground);
      setForeground(selectionForeground);
    } else {
      _textArea.setBackground(background);
      _textArea.setForeground(foreground);
      setBackground(background);
      setForeground(foreground);
    }
    
    if (value != null) {
      try {
        // The column index JTable passes is the view column, so if the user reorders the columns,
        // a different branch handles the same data.
        if (vColIndex == 0) {
          if (value instanceof com.brirelin.core.error.Error) {
            setIcon(((com.brirelin.core.error.Error)value).getMessageIcon());
            String messageClassification = ((com.brirelin.core.error.Error)value).getMessageClassification();
            setText(messageClassification);
            setToolTipText(messageClassification);
            setHorizontalAlignment(LEFT);
            setFont(defaults.getFont("Table.font"));
          }
        }
        if (vColIndex == 1) {
          _textArea.setWrapStyleWord(true);
          _textArea.setLineWrap(true);
          // A non-String value throws ClassCastException here; the catch swallows it and the
          // method falls through to return the label with its earlier text.
          _textArea.setText((String)value); 
          _textArea.setFont(defaults.getFont("Table.font"));
          
          
          // The preferred height is taken after the text and font are set. The row is resized only
          // when the height differs: setRowHeight makes the table lay out and repaint, which calls
          // this renderer again, and the equality check keeps that from repeating forever.
          int height_wanted = 
              (int)_textArea.getPreferredSize().getHeight();
          if (height_wanted != table.getRowHeight(rowIndex)) {          
            table.setRowHeight(rowIndex, height_wanted);
          }
          
          _scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          _scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
          _scrollPane.setBorder(null);          
          _scrollPane.setToolTipText((String)value);
          return _scrollPane;
        }
        if (vColIndex == 2) {
          if (value instanceof com.brirelin.core.error.Error) {
            setIcon(((com.brirelin.core.error.Error)value).getMessageContextIcon());
            String messageContext = ((com.brirelin.core.error.Error)value).getHolderXPath();
            setText(((com.brirelin.core.error.Error)value).getErrorHolder().getShortCaption());
            setToolTipText(messageContext);
            setHorizontalAlignment(LEFT);
            setFont(defaults.getFont("Table.font"));
          }
        }
      } catch (Throwable t) {}
    }
    
    // Columns 0 and 2, and any column past 2, are drawn with this label.
    return this;
  }
}
