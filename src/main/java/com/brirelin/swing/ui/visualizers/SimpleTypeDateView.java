package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.beans.JCalendarPopUp;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

/**
 * View for a date SimpleType, edited through a JCalendarPopUp: a dd.MM.yyyy field with a button
 * that opens a calendar. The model keeps the ISO form yyyy-MM-dd.
 */
public class SimpleTypeDateView extends AbstractSimpleTypeView {

    /**
     * Protected so the date-time view can place the same calendar beside its time field.
     */
    protected JCalendarPopUp _calendar = null;

    public SimpleTypeDateView(SimpleType model, Type context) {
        super(context);
        setModel(model);
    }

    public SimpleTypeDateView(SimpleType model) {
        setModel(model);
    }

    protected JComponent createEditorComponent() {
        _calendar = createCalendar();
        _editorComponent = _calendar;
        return _calendar;
    }

    /**
     * A calendar field whose edits (a typed date on focus loss, a day chosen in the calendar) go to
     * the model; its text field is the editor field.
     */
    protected JCalendarPopUp createCalendar() {
        JCalendarPopUp calendar = new JCalendarPopUp(getSimpleModel());
        // This view handles the calendar's events in propertyChange and the text field's keys
        // through the base view's key handling.
        calendar.addPropertyChangeListener(this);
        calendar.getTextField().addKeyListener(this);
        setEditorField(calendar.getTextField());
        setFirstFocusableComponent(calendar.getTextField());
        return calendar;
    }

    /**
     * The calendar's date changed: it goes to the model. Other events are the model's.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (_calendar != null && evt.getSource() == _calendar) {
            // A typed date (on focus loss) or a day chosen in the calendar; other calendar
            // properties are ignored.
            if ("calendar".equals(evt.getPropertyName()) || "newDate".equals(evt.getPropertyName())) {
                populateModel();
            }
        } else {
            // Events from any other source are left to the base view.
            super.propertyChange(evt);
        }
    }

    /**
     * The date of the field in ISO form (yyyy-MM-dd), "" when it is empty.
     */
    public String getText() {
        if (_calendar == null) {
            return "";
        }
        String date = _calendar.getCurrentDateFromTextField();
        return date == null ? "" : date;
    }

    public void populateView() {
        if (_calendar != null && getModel() != null) {
            String value = getSimpleModel().getValue();
            // A null or empty value clears the field's value instead of setting an empty text.
            if (value == null || value.length() == 0) {
                _calendar.getTextField().setValue(null);
            } else {
                _calendar.setText(value);
            }
        }
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // Unlike the boolean view, the base view's read-only handling always runs as well; the
        // calendar is locked in addition.
        if (_calendar != null && getDOM().getGlobalDefinition().supportEditable()) {
            _calendar.setEditable(editable);
        }
    }

    public void release() {
        // Listeners are removed before the calendar is released and dropped, so a released view
        // gets no more events.
        if (_calendar != null) {
            _calendar.removePropertyChangeListener(this);
            _calendar.getTextField().removeKeyListener(this);
            _calendar.release();
        }
        _calendar = null;
        super.release();
    }
}
