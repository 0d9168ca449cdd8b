package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell that holds a SimpleType with the editor component of the view the factory
 * makes for the type (a text field, combo box, date field, ...). The view is made for each edit and
 * released when the edit ends; stopping the edit writes its value to the type. Editing starts on a
 * double click or a key.
 */
public class SimpleTypeCellEditor extends AbstractCellEditor implements TableCellEditor {

    private SimpleType _type;
    private Visualizer _view;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
        // A view left over from an edit that was never stopped or cancelled is released before the
        // next one is made.
        releaseView();
        // A value that is not a SimpleType gets a read-only label, and getCellEditorValue then
        // returns null.
        _type = value instanceof SimpleType ? (SimpleType) value : null;
        if (_type == null) {
            return new JLabel(value == null ? "" : value.toString());
        }
        // not taken from the factory's cache: a view kept there may be shown elsewhere already
        TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();
        Visualizer vis = factory.createVisualizerFor(_type, _type.getParent(), null);
        if (factory.isVirtualVisualizer(vis)) {
            return new JLabel(_type.getDisplayValue());
        }
        // The view must be built before its editor component and field exist.
        vis.build();
        _view = vis;
        // A visualizer may delegate to an implementation; the editor parts come from that
        // implementation.
        Visualizer impl = vis.getImplementation() != null ? vis.getImplementation() : vis;
        JComponent component = null;
        if (impl instanceof SimpleTypeVisualizer) {
            component = ((SimpleTypeVisualizer) impl).getEditorComponent();
            final JComponent field = ((SimpleTypeVisualizer) impl).getEditorField();
            if (field != null) {
                // typing goes to the field, not to the panel around it
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        field.requestFocusInWindow();
                    }
                });
            }
        }
        if (component == null && vis instanceof JComponent) {
            component = (JComponent) vis;
        }
        return component != null ? component : new JLabel(_type.getDisplayValue());
    }

    /**
     * The edited type; its value has been written when the edit stops.
     */
    public Object getCellEditorValue() {
        return _type;
    }

    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            // A single click only selects the cell; keys always start editing.
            return ((MouseEvent) e).getClickCount() >= 2;
        }
        return true;
    }

    public boolean stopCellEditing() {
        if (_view != null) {
            // The value is written before super fires editingStopped, so the table's listeners see
            // the new value.
            _view.populateModel();
        }
        boolean stopped = super.stopCellEditing();
        releaseView();
        return stopped;
    }

    public void cancelCellEditing() {
        super.cancelCellEditing();
        releaseView();
    }

    private void releaseView() {
        if (_view != null) {
            Visualizer view = _view;
            // Cleared before release, so a call that comes back in during release finds no view to
            // release again.
            _view = null;
            view.release();
        }
    }
}
