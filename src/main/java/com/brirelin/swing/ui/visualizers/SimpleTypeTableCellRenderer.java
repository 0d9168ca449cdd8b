package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a table cell that holds a SimpleType: the text of its value (of an enumeration the
 * entry's text), in the document's error colour while the type has errors.
 */
public class SimpleTypeTableCellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        if (!(value instanceof SimpleType)) {
            // Reset for other values too: the renderer is shared, and a cell showing an error
            // would otherwise leave its colour behind.
            setForeground(null);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        SimpleType type = (SimpleType) value;
        String text = getText(type);
        // the colours are reset first, as the renderer is shared by all cells
        setForeground(null);
        // The text is passed in place of the type, so the default renderer shows it and sets the
        // selection colours.
        super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        // Set after super, which would replace it; setForeground also keeps the colour for later
        // cells, hence the reset before.
        if (type.getDOM() != null
                && !type.getDOM().getController().getErrorController().getErrorsForType(type).isEmpty()) {
            setForeground(type.getDOM().getErrorMarkingColor());
        }
        // An empty text gives no tool tip rather than an empty one.
        setToolTipText(text.length() > 0 ? text : null);
        setEnabled(table.isEnabled() && !type.isLocked());
        return this;
    }

    /**
     * The text shown for the type: its display value, of an enumeration the text of the entry with
     * that value.
     */
    private static String getText(SimpleType type) {
        String text = type.getDisplayValue();
        // Each choice row holds the value at 0 and its text at 1; with no matching row the display
        // value is shown as it is.
        if (type.isChoice() && text != null) {
            String[][] choices = type.getChoices();
            for (int i = 0; i < choices.length; i++) {
                if (text.equals(choices[i][0])) {
                    return choices[i][1];
                }
            }
        }
        return text == null ? "" : text;
    }
}
