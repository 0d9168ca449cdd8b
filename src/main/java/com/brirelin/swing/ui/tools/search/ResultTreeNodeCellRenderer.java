/*
 * Renders list entries that are tree nodes. A node holding a Type shows its name and XPath
 * location in fixed-width columns, other values show their toString, and null shows an empty text.
 * One label is reused for every cell. Selected rows are white on red and others black on white,
 * whatever colours the list itself uses.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.PrintfFormat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Helps to show search results.
 * 
 */
public class ResultTreeNodeCellRenderer extends DefaultListCellRenderer{

	/**
	 * Each argument is left-aligned and padded or cut to exactly 16 characters, so the columns
	 * line up from row to row.
	 */
	private PrintfFormat typePrintFormat = new PrintfFormat("Name: %-16.16s XPath: %-16.16s");
	  
    public ResultTreeNodeCellRenderer() {
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setOpaque(true);
      setHorizontalAlignment(JLabel.LEFT);
      setFont(new Font("Dialog", Font.PLAIN, 13));
  }
  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) 
  {	
	TreeNode node;
    if (value !=null && value instanceof TreeNode){
    	node = (TreeNode) value;
    	if (node.getUserObject()!=null && node.getUserObject() instanceof Type){
    		Type aType = (Type) node.getUserObject();
          setText(typePrintFormat.sprintf(new Object[]{aType.getName(),aType.getXPathLocation()}));
    	}
    	else
    		setText(node.toString());
    }
    else
    	setText((value == null) ? "" : value.toString());
    
    if (isSelected) {
    	setBackground(Color.red);
    	setForeground(Color.white);
    } else {
    	setBackground(Color.white);
    	setForeground(Color.black);
    }
    return this;
  }
}
