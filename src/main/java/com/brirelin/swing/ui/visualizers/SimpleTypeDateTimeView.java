package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.beans.JTime;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * View for a dateTime SimpleType: the date in a JCalendarPopUp and the time beside it in a JTime.
 * The model keeps the ISO form yyyy-MM-ddThh:mm:ss; a fraction or time zone after the seconds is
 * kept as it was.
 */
public class SimpleTypeDateTimeView extends SimpleTypeDateView {

    private JTime _time = null;

    /**
     * What follows hh:mm:ss in the model's value (fraction of seconds, time zone).
     */
    private String _timeSuffix = "";

    public SimpleTypeDateTimeView(SimpleType model, Type context) {
        super(model, context);
    }

    public SimpleTypeDateTimeView(SimpleType model) {
        super(model);
    }

    protected JComponent createEditorComponent() {
        // Built by the date view's createCalendar, so the date part keeps the date view's
        // listeners and editor field.
        _calendar = createCalendar();
        // The time field gets the document's error-sound setting and the model.
        _time = new JTime(getDOM().getGlobalDefinition().isErrorSound(), getModel());
        _time.addPropertyChangeListener(this);

        JPanel editor = new JPanel(new BorderLayout());
        editor.add(_calendar, BorderLayout.CENTER);
        editor.add(_time, BorderLayout.EAST);
        _editorComponent = editor;
        return editor;
    }

    /**
     * A time field lost the focus: the value goes to the model. Other events as the date view.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Every event from the time field ends here; only a "time" change writes the model.
        if (_time != null && evt.getSource() == _time) {
            if ("time".equals(evt.getPropertyName())) {
                populateModel();
            }
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * yyyy-MM-ddThh:mm:ss, "" while the date is empty.
     */
    public String getText() {
        String date = super.getText();
        // Without a date the whole value is "", even if a time is set; a time is never stored
        // alone.
        if (date.length() == 0 || _time == null) {
            return date;
        }
        // A suffix such as ".250+01:00" read by populateView is appended unchanged.
        return date + "T" + _time.getTime() + _timeSuffix;
    }

    public void populateView() {
        if (_calendar == null || getModel() == null) {
            return;
        }
        String value = getSimpleModel().getValue();
        String date = value;
        // A value without a 'T' shows the time as midnight.
        String time = "00:00:00";
        // Reset so the suffix of an earlier value is not appended to this one.
        _timeSuffix = "";
        int separator = value == null ? -1 : value.indexOf('T');
        if (separator >= 0) {
            date = value.substring(0, separator);
            time = value.substring(separator + 1);
            // The first 8 characters are hh:mm:ss; for "10:15:30.5Z" the time is "10:15:30" and
            // the suffix ".5Z".
            if (time.length() > 8) {
                _timeSuffix = time.substring(8);
                time = time.substring(0, 8);
            }
        }
        if (date == null || date.length() == 0) {
            _calendar.getTextField().setValue(null);
        } else {
            _calendar.setText(date);
        }
        _time.setTime(time);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_time != null) {
            _time.setEnabled(enabled);
        }
    }

    public void release() {
        if (_time != null) {
            _time.removePropertyChangeListener(this);
        }
        _time = null;
        super.release();
    }
}
