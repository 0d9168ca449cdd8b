/*
 * Renders search rules, each a Type, as a label with the Type's message-context icon and a line of
 * its short caption plus, for simple types only, its display value. Other values show their
 * toString, and null shows an empty text. Selected rows are white on gray and others black on
 * light gray.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.PrintfFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Helps to show search rule list.
 * 
 */
public class RuleTypeListRenderer extends JLabel implements ListCellRenderer{

	/**
	 * The caption is padded to at least 26 characters and cut after 46, while the value is printed
	 * in full.
	 */
	private PrintfFormat typePrintFormat = new PrintfFormat("Path: %-26.46s | Value: %s)");
	  
    public RuleTypeListRenderer() {
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setOpaque(true);
      setHorizontalAlignment(JLabel.LEFT);
      setFont(new Font("Dialog", Font.PLAIN, 11));
  }
  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) 
  {	
	Type node;
    if (value !=null && value instanceof Type){
    	node = (Type) value;
    	String nodeValue="";
    	if (node.isSimple())
    		nodeValue = node.getDisplayValue();
    	// Every Type passed here must be an AbstractType, since the icon is read through that
    	// class.
    	setIcon(((AbstractType)node).getMessageContextIcon());
    	if (node!= null) 
        setText(typePrintFormat.sprintf(new Object[]{node.getShortCaption(),nodeValue}));
    	else
    		setText(node.toString());
    }
    else
    	setText((value == null) ? "" : value.toString());

    
    if (isSelected) {
    	setBackground(Color.gray);
    	setForeground(Color.white);
    } else {
    	setBackground(Color.lightGray);
    	setForeground(Color.black);
    }
    return this;
  }
}
