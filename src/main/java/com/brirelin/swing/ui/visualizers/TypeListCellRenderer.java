package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class TypeListCellRenderer extends DefaultListCellRenderer {
  public TypeListCellRenderer() {
    super();
  }

  /**
   * Return a component that has been configured to display the specified
   * value. That component's <code>paint</code> method is then called to
   * "render" the cell.  If it is necessary to compute the dimension
   * of a list because the list cells do not have a fixed size, this method
   * is called to generate a component on which <code>getPreferredSize</code>
   * can be invoked.
   *
   * @param list         The JList we're painting.
   * @param value        The value returned by list.getModel().getElementAt(index).
   * @param index        The cells index.
   * @param isSelected   True if the specified cell was selected.
   * @param cellHasFocus True if the specified cell has the focus.
   * @return A component whose paint() method will render the specified value.
   * @see JList
   * @see ListSelectionModel
   * @see ListModel
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The default renderer keeps handling colors, selection and focus; only the text is replaced.
    JLabel theComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    if(value != null){
      // Every non-null value must be a Type, or the cast fails.
      String label = ((Type)value).getStyle().getLabelChoiceText();
      // A single space rather than an empty string keeps the cell at the height of one text line.
      if (label==null) label=" ";
      theComponent.setText(label);
    }

    return theComponent;
  }
}
