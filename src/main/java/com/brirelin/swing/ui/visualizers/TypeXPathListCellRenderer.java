/*
 * Renders list entries that are Type objects by their XPath location text, with their display
 * value as the tooltip; any other value renders as the default list renderer shows it.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the types of a list by their XPath locations (e.g. /order/item[2]/@id), with their values
 * as tooltips.
 */
public class TypeXPathListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        if (value instanceof Type) {
            Type type = (Type) value;
            // The location string goes through the default renderer so selection colours, focus
            // border and font still apply.
            super.getListCellRendererComponent(list, type.getXPathLocation(), index, isSelected, cellHasFocus);
            String displayValue = type.getDisplayValue();
            // A null or empty display value sets no tooltip, so no blank tooltip appears over the
            // entry.
            setToolTipText(displayValue != null && displayValue.length() > 0 ? displayValue : null);
            return this;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
