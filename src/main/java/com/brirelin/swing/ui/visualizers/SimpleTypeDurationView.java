package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * View for a duration SimpleType: a text field for the XML Schema form of a duration, e.g.
 * P1Y2M3DT4H5M6.5S or -PT30M. It takes only the characters of that form (letters in upper case);
 * any other character is refused, with the error sound when the document uses it.
 */
public class SimpleTypeDurationView extends AbstractSimpleTypeView {

    /**
     * The characters of a duration: sign, designators, digits and the decimal point of seconds.
     */
    static final String DURATION_CHARACTERS = "-PYMDTHS0123456789.";

    private JTextField _textField = null;

    public SimpleTypeDurationView(SimpleType model, Type context) {
        super(context);
        setModel(model);
    }

    public SimpleTypeDurationView(SimpleType model) {
        setModel(model);
    }

    protected JComponent createEditorComponent() {
        _textField = new JTextField();
        // setText also passes through this document, so a model value with any character outside
        // the set is refused as a whole and leaves the field empty.
        _textField.setDocument(new DurationDocument(getDOM().getGlobalDefinition().isErrorSound()));
        _textField.addKeyListener(this);
        setEditorField(_textField);
        setFirstFocusableComponent(_textField);
        _editorComponent = _textField;
        return _textField;
    }

    public String getText() {
        return _textField == null ? "" : _textField.getText();
    }

    public void populateView() {
        if (_textField != null && getModel() != null) {
            String value = getSimpleModel().getValue();
            _textField.setText(value == null ? "" : value);
            // The caret is placed at the start, so the start of a long value is in view.
            _textField.setCaretPosition(0);
        }
    }

    public void release() {
        if (_textField != null) {
            _textField.removeKeyListener(this);
        }
        _textField = null;
        super.release();
    }

    /**
     * Takes only the characters of a duration, letters turned to upper case.
     */
    static class DurationDocument extends PlainDocument {

        private final boolean _useErrorSound;

        DurationDocument(boolean useErrorSound) {
            _useErrorSound = useErrorSound;
        }

        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            // A null insert does nothing.
            if (text == null) {
                return;
            }
            // Lower case is accepted as upper case: "p1d" is inserted as "P1D".
            String upper = text.toUpperCase();
            for (int i = 0; i < upper.length(); i++) {
                // One bad character refuses the whole insert, so pasting "P1D " with a trailing
                // space inserts nothing. Only the characters are checked, not their order: "T5P"
                // passes.
                if (DURATION_CHARACTERS.indexOf(upper.charAt(i)) < 0) {
                    if (_useErrorSound) {
                        Toolkit.getDefaultToolkit().beep();
                    }
                    return;
                }
            }
            super.insertString(offset, upper, attributes);
        }
    }
}
