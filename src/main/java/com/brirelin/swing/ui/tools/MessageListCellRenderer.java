/*
 * Renders each list entry as a wrapping, read-only text area inside a scroll pane, coloured with
 * the look-and-feel table colours according to selection. One text area and one scroll pane are
 * shared by every cell, so each call overwrites the previous cell's text. Only values of type
 * com.brirelin.core.error.Error change the text, tooltip and icon; any other value keeps whatever
 * text the shared area last held. The icon and font are set on the renderer label itself, while
 * the component handed back is the scroll pane.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class MessageListCellRenderer
  extends DefaultListCellRenderer {

  private JTextArea _textArea = new JTextArea();
  private JScrollPane _scrollPane = new JScrollPane(_textArea);
  private UIDefaults defaults = UIManager.getLookAndFeelDefaults();
  
  /**
   * The colours are read once, when the renderer is built, so a later look-and-feel switch does
   * not reach an existing instance.
   */
  private Color selectionBackground = defaults.getColor("Table.selectionBackground"); 
  private Color selectionForeground = defaults.getColor("Table.selectionForeground");
  private Color background = defaults.getColor("Table.background");
  private Color foreground = defaults.getColor("Table.foreground");
  
  public MessageListCellRenderer() {
    super();
  }

  /**
   * These empty overrides follow the Swing default renderer's practice of skipping layout and
   * property-change work, since a renderer is only stamped onto the list and never laid out as a
   * live child.
   */
  public void validate() {}

  public void revalidate() {}

  protected void firePropertyChange(String propertyName, Object oldValue,
                                    Object newValue) {}

  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {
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
    // Wrapping is switched on at word boundaries on every call, so long messages break between
    // words instead of mid-word.
    _textArea.setAutoscrolls(true);
    _textArea.setLineWrap(true);
    _textArea.setWrapStyleWord(true);
    
    if (value != null) {
      // Any Throwable is swallowed, for example a null error holder causing a
      // NullPointerException, and the cell then shows the shared area's previous text.
      try {
        if (value instanceof com.brirelin.core.error.Error) {
          setIcon(((com.brirelin.core.error.Error)value).getMessageIcon());
          String messageClassification = ((com.brirelin.core.error.Error)value).getMessageClassification();
          String messageContext = ((com.brirelin.core.error.Error)value).getHolderXPath();
          String errorHolder = ((com.brirelin.core.error.Error)value).getErrorHolder().getShortCaption();
          String msgText = ((com.brirelin.core.error.Error)value).getMessageText();
          _textArea.setToolTipText(messageContext);
          _textArea.setText(msgText);
          setHorizontalAlignment(LEFT);
          setFont(defaults.getFont("Table.font"));
        }
      } catch (Throwable t) {}
    }
    
    return _scrollPane;    
  }
  
}
