/*
 * Table for list-type models that edits every cell through one shared SimpleTypeCellEditor. It can
 * also render SimpleType cells with SimpleTypeTableCellRenderer, and it sizes all columns together
 * to the table width.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.FlipJTable;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

public class AbstractListTypeTable extends FlipJTable {

    /**
     * Initializes TypeTable cell editing, etc.
     */
    public AbstractListTypeTable(AbstractListTypeTableModel model) {
        super(model);
        init(true);
    }

    /**
     * Initializes TypeTable w.o. model.
     */
    public AbstractListTypeTable(boolean useRenderer) {

        // Without a model, the superclass is built through its no-argument constructor.
        init(useRenderer);
    }

    private void init(boolean useRenderer) {

        if (useRenderer)
            setDefaultRenderer(SimpleType.class, new SimpleTypeTableCellRenderer());
        setCellSelectionEnabled(true);
        SimpleTypeCellEditor cellEditor = new SimpleTypeCellEditor();
        // The table listens to its own editor, so editingStopped runs when an edit ends.
        cellEditor.addCellEditorListener(this);
        setDefaultEditor(SimpleType.class, cellEditor);
        // Registering the editor for Object too covers columns whose class is not SimpleType.
        setDefaultEditor(Object.class, cellEditor);
        setSurrendersFocusOnKeystroke(true);
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    public void editingStopped(ChangeEvent e) {
        super.editingStopped(e);
    }
}
