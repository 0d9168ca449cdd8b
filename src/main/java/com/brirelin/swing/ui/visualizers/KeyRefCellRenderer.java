/*
 * Renders the Type entries of a list as a label. The label reads the entry's full caption, a
 * space, and then either the entry's display value or a formula result. The formula is used when
 * the key-reference type's style defines a selection line formula, and it is evaluated against the
 * entry. Empty entries show a single space. Selected cells get a raised bevel border and
 * unselected ones a gray line border, added to the colours the default list renderer already sets.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.LineBorder;

public class KeyRefCellRenderer extends DefaultListCellRenderer
{
  /**
   * Its style supplies the optional formula; when it is null, display values are used.
   */
  private Type _keyRefType;
  private FormulaExpression _formulaExpression;
  
  public KeyRefCellRenderer(Type keyRefType)
  {
      _keyRefType = keyRefType;
  }
  
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
  {
      /* The DefaultListCellRenderer class will take care of the
       * JLabels text property, it's foreground and background colors, 
       * and so on.  
       */
      
      // Get the renderer component from parent class
      
      JLabel defaultListCellRenderer = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      if (value != null)
      {
          Type type = (Type)value;
          if (type.isEmpty())
          {
              defaultListCellRenderer.setText(" ");
          }
          else{
              String typeValue = type.getDisplayValue();
              if (_keyRefType != null && getFormulaExpression() != null)
              {
                  // One formula object is reused for every cell, so its source is reset to this
                  // entry before each evaluation.
                  getFormulaExpression().setSource(type);
                  try
                  {
                     typeValue = getFormulaExpression().evaluate();
                  }
                  catch (FormulaException ex)
                  {
                    // On a formula error the display value is kept and the message is logged.
                    LogRegistry.getInstance().error(getClass(), ex.getMessage());
                  }
              }
              if (typeValue != null && typeValue.equals(""))
              {
            	  typeValue = " ";
              }
              // Every non-empty entry must be a SimpleType, or the cast throws ClassCastException.
              SimpleType st = (SimpleType)type;
              String path = "";
              // A failing caption lookup leaves the path empty, so the text becomes a space
              // followed by the value.
              try {
				path = st.getFullCaption();
              } catch (Exception e) {
              }
				defaultListCellRenderer.setText(path + " " + typeValue);
          }
      }

      
      // Set the foreground and background colors depending
      // on if this cell is currently selected.
      
      setComponentOrientation(list.getComponentOrientation());

      // The border goes on the label returned by the superclass, while the colours are set on this
      // renderer.
      if (isSelected) {
          setBackground(list.getSelectionBackground());
          setForeground(list.getSelectionForeground());
          defaultListCellRenderer.setBorder(BorderFactory.createRaisedBevelBorder());
      }
      else {
          setBackground(list.getBackground());
          setForeground(list.getForeground());
          defaultListCellRenderer.setBorder(LineBorder.createGrayLineBorder());
          
      }
      
      setEnabled(list.isEnabled());
      setFont(list.getFont());
     
      
      return defaultListCellRenderer;
  }
  private FormulaExpression getFormulaExpression() 
  {
      // Built once on first use, and only when the style has a selection line formula; otherwise
      // every call returns null and the display value is shown.
      if (_formulaExpression == null && _keyRefType.getStyle().hasKeyRefSelectionLineInfoFE())
          _formulaExpression = new FormulaExpression(null, _keyRefType.getStyle().getKeyRefSelectionLineInfoFE());
      return _formulaExpression;
  }

  
}
