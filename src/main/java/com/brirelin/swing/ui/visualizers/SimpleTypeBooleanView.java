package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * View for a boolean SimpleType, edited through a check box. A click writes the value at once.
 */
public class SimpleTypeBooleanView extends AbstractSimpleTypeView implements ActionListener {

    private JAXJCheckBox _checkBox = null;

    public SimpleTypeBooleanView(SimpleType model, Type context) {
        super(context);
        setModel(model);
    }

    public SimpleTypeBooleanView(SimpleType model) {
        setModel(model);
    }

    /**
     * Sets _editorComponent to the box; getText and populateView only act once this has run.
     */
    protected JComponent createEditorComponent() {
        _checkBox = new JAXJCheckBox();
        _checkBox.setOpaque(false);
        _checkBox.addActionListener(this);
        setEditorField(_checkBox);
        setFirstFocusableComponent(_checkBox);
        _editorComponent = _checkBox;
        return _checkBox;
    }

    /**
     * Populates the model when the box is clicked.
     */
    public void actionPerformed(ActionEvent e) {
        populateModel();
    }

    /**
     * "true" or "false" as the box shows it. While the box shows the model's state the model's own
     * text is returned ("1", "0", or "" for no value), so only a click changes the value.
     */
    public String getText() {
        String value = getSimpleModel().getValue();
        // While the box agrees with the model, the model's own text is kept, so a stored "1" is
        // not rewritten as "true".
        if (_checkBox == null || _checkBox.isSelected() == isTrue(value)) {
            return value == null ? "" : value;
        }
        return _checkBox.isSelected() ? "true" : "false";
    }

    public void populateView() {
        if (_checkBox != null && getModel() != null) {
            _checkBox.setSelected(isTrue(getSimpleModel().getValue()));
        }
    }

    /**
     * A check box is not a text field: read-only shows through the box's own editable state.
     */
    public void setEditable(boolean editable) {
        // With editable support the box locks itself; otherwise the base view handles read-only.
        if (_checkBox != null && getDOM().getGlobalDefinition().supportEditable()) {
            _checkBox.setEditable(editable);
        } else {
            super.setEditable(editable);
        }
    }

    public void release() {
        if (_checkBox != null) {
            _checkBox.removeActionListener(this);
            _checkBox.removeFocusListener(this);
        }
        // Cleared so getText falls back to the model's value and populateView does nothing.
        _checkBox = null;
        super.release();
    }

    /**
     * Only "true" or "1", after trimming and case-sensitive, count as checked; "TRUE" and null do
     * not.
     */
    private static boolean isTrue(String value) {
        return value != null && ("true".equals(value.trim()) || "1".equals(value.trim()));
    }
}
