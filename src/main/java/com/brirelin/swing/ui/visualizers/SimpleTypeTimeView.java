/*
 * Edits a time-valued SimpleType through a JTimeOneField inside a BorderLayout panel.
 * createEditorComponent must run first, because it creates the field and registers its inner time
 * field as the editor and the first focus target. populateView writes the stored value into the
 * field only once the field exists, and getText reads the field's time string back.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.swing.ui.beans.JTimeOneField;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleTypeTimeView extends AbstractSimpleTypeView implements PropertyChangeListener {

    private JTimeOneField _time = null;

    public SimpleTypeTimeView(SimpleType model, Type context) {
        _context = context;
        setModel(model);
    }

    public SimpleTypeTimeView(SimpleType model) {
        setModel(model);
    }

    protected JComponent createEditorComponent() {
        boolean useSound = getDOM().getGlobalDefinition().isErrorSound();

        // The cast assumes the schema type is a SchemaSimpleType. The flag tells the field whether
        // that schema type carries a regular expression.
        _time = new JTimeOneField(useSound, getModel(), ((SchemaSimpleType) getModel().getSchemaType()).hasRegularExpression());

        setFirstFocusableComponent(_time.getTimeField());
        setEditorField(_time.getTimeField());

        JPanel editor = new JPanel();
        editor.setLayout(new BorderLayout());

        // The panel reports its property changes to this view.
        editor.addPropertyChangeListener(this);
        editor.add(_time, BorderLayout.CENTER);

        _editorComponent = editor;
        return editor;
    }

    public String getText() {
        // _time stays null until createEditorComponent has run.
        return _time.getTime();
    }

    public void populateView() {
        SimpleType st = (SimpleType)getModel();
        if (_time != null) {
            String val = st.getValue();
            // The ISO time is reformatted only when both a value and a style format exist. If
            // formatting throws, val keeps the raw stored string and that string is shown.
            if ((val != null) && (getStyle().getTimeFormat() != null)) {
                try {
                    val = BrireLinDateTools.formatTo(BrireLinDateTools.isoTimeFormat, val, getStyle().getTimeFormat());
                } catch (Exception e) {
                }
            }
            _time.setTime(val);
        }
    }

    public void release() {
        // This view is removed from the DOM's property change support before the base release
        // runs.
        getDOM().getPropertyChangeSupport().removePropertyChangeListener(this);
        super.release();
    }
}
