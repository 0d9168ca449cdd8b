/*
 * A time entry panel of up to three two-character numeric fields for hours, minutes and seconds.
 * They sit side by side in the order given by the model style's time format. Each field's document
 * accepts only numeric strings that keep it at two characters, and typing the second character,
 * like pressing Enter, moves focus to the next component. When a field loses focus permanently a
 * "time" property change is fired with null values, so listeners read the value through getTime,
 * which pads the fields into an hh:mm:ss string. setTime splits such a string back into the
 * fields.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JTime extends JPanel {
	private JTextField _textFieldHours;
	private JTextField _textFieldMinutes;
	private JTextField _textFieldSeconds;
	private JLabel _labelHours;
	private JLabel _labelMinutes;
	private JLabel _labelSeconds;
	/**
	 * These hold the parts as last read by getTime or written by setTime, not the live field text.
	 */
	private String _hours = "00";
	private String _minutes = "00";
	private String _seconds = "00";
	private String _time = "";
	private boolean _useErrorSound = false;
	private Type _model;
	
	class TimeFieldDocument extends PlainDocument {
		/**
		 * One of "h", "m" or "s", choosing which field hands on focus.
		 */
		private String whichField = "";
		
		public TimeFieldDocument(String h) {
			whichField = h;
		}
        public void insertString(int offset, String s, AttributeSet attributeSet) 
                        throws BadLocationException {  
                try {  
                					// A string that would make the field longer than two
                					// characters is dropped whole; parseInt throws for non-numeric
                					// text, skipping both the insert and the focus move.
                					if (getLength() + s.length() <= 2) {
									Integer.parseInt(s);
									super.insertString(offset, s, attributeSet);
					                    
                					}
                    // Offset 1 means the second character was just typed, so focus moves on;
                    // setText inserts at offset 0 and never moves focus. The move also happens
                    // when the length check above dropped the string.
                    if (offset == 1 && whichField.equals("h") ) {
						_textFieldHours.transferFocus();
                    } else if (offset == 1 && whichField.equals("m")) {
						_textFieldMinutes.transferFocus();                    	
                    } else if (offset == 1 && whichField.equals("s")) {
						_textFieldSeconds.transferFocus();                    	                        	
                    }
                    
                } catch (Exception ex) {  
                      // The flag is read at typing time, so assigning it after initView in the
                      // constructor still takes effect.
                      if (_useErrorSound ) {
						   Toolkit.getDefaultToolkit().beep();
						}         	
                }
        }  
		
	}

    class SimpleTypeTimeViewListener implements FocusListener {

    	public void focusLost(FocusEvent e) {
			// Temporary losses, such as switching windows, fire nothing. Old and new values are
			// both null, which Component.firePropertyChange still delivers, so listeners must call
			// getTime.
			if ((e.getSource() == _textFieldHours) && (!e.isTemporary())) {
				firePropertyChange("time", null, null);
			} else if ((e.getSource() == _textFieldMinutes) && (!e.isTemporary())) {
				firePropertyChange("time", null, null);
			} else if ((e.getSource() == _textFieldSeconds) && (!e.isTemporary())) {
				firePropertyChange("time", null, null);
			}
		}
		public void focusGained(FocusEvent e) {
			 // Selecting everything lets the next keystroke replace both digits; that replacement
			 // inserts at offset 0, so focus stays until the second digit.
			 if (e.getSource() == _textFieldHours) { 
			 	_textFieldHours.selectAll(); 
			 }
			 if (e.getSource() == _textFieldMinutes) {
			 	_textFieldMinutes.selectAll();
			 }
			 if (e.getSource() == _textFieldSeconds) {
			 	_textFieldSeconds.selectAll();
			 }
		}
    }	
	
    public JTime(boolean useErrorSound, Type model) {
		// Must be set before initView, which reads the time format from the model.
		_model = model;
		initView();
		_useErrorSound = useErrorSound;
    }
	protected void initView() {
		setLayout(new BorderLayout());
		_textFieldHours = new JTextField(_hours);
		_textFieldMinutes = new JTextField(_minutes);
		_textFieldSeconds = new JTextField(_seconds);
		// Replacing the document discards the initial "00", so the fields start empty;
		// getFormattedTime reads empty as 00.
		_textFieldHours.setDocument(new TimeFieldDocument("h"));
		_textFieldMinutes.setDocument(new TimeFieldDocument("m"));
		_textFieldSeconds.setDocument(new TimeFieldDocument("s"));
		_labelHours = new JLabel("hh ");
		_labelMinutes = new JLabel("mm ");
		_labelSeconds = new JLabel("ss ");
		add(getPanelTime());
	}
	
	private JPanel getPanelTime() {
		// Width of each text field: width of the hours text plus padding
		FontMetrics metrics = _textFieldHours.getFontMetrics(_textFieldHours.getFont());
		// Measured on _hours, which is still "00" here, so every field is as wide as two zeros
		// plus 12 pixels.
		int width = metrics.stringWidth(_hours);
		width += 12;
		// Six columns: a field column and a label column for each of up to three format parts.
		String colSpec = width + "px,pref," + width + "px,pref," + width + "px,pref";
		String rowSpec = "pref";
		JPanel panelTime = new JPanel(new FormLayout(colSpec, rowSpec));
		String timeFormat = _model.getStyle().getTimeFormat();
		
		if ( timeFormat.length() > 0 ) {
			// Parts are split on colons and matched case-insensitively; parts other than hh, mm
			// and ss add no component but still use up a column pair, and fields missing from the
			// format are neither added nor wired.
			StringTokenizer st = new StringTokenizer(timeFormat, ":");
			String[] timeArray = new String[st.countTokens()];
			int counter = 0;
			// Get time format elements into array
			while (st.hasMoreElements()) {
				timeArray[counter] = st.nextToken();
				counter++;
			}
			KeyStroke enter = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
			// Add label and textfield to each time format element
			for (int i = 0; i < timeArray.length; i++) {
				
				if (timeArray[i].toLowerCase().equals("hh")) {
					// Part i goes to column 2i+1 and its label to 2i+2, row 1, filled horizontally
					// and centred vertically; for "mm:ss" the minutes field sits in column 1 and
					// the seconds field in column 3.
					panelTime.add(_textFieldHours, (i) * 2 + 1 + "," + 1 + ",F,C");
					panelTime.add(_labelHours, (i) * 2 + 1 + 1 + "," + 1 + ",F,C");
                    _textFieldHours.addFocusListener(new SimpleTypeTimeViewListener());
                    // Enter runs nextFocusAction through the field's input and action maps, keyed
                    // by the action's name.
                    _textFieldHours.getInputMap(JPanel.WHEN_FOCUSED).put(enter, nextFocusAction.getValue(Action.NAME));
                    _textFieldHours.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
				}
				if (timeArray[i].toLowerCase().equals("mm")) {
					panelTime.add(_textFieldMinutes, (i) * 2 + 1 + "," + 1 + ",F,C");
					panelTime.add(_labelMinutes, (i) * 2 + 1 + 1 + "," + 1 + ",F,C");
                    _textFieldMinutes.addFocusListener(new SimpleTypeTimeViewListener());
                    _textFieldMinutes.getInputMap(JPanel.WHEN_FOCUSED).put(enter, nextFocusAction.getValue(Action.NAME));
                    _textFieldMinutes.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
				}
				if (timeArray[i].toLowerCase().equals("ss")) {
					panelTime.add(_textFieldSeconds, (i) * 2 + 1 + "," + 1 + ",F,C");
					panelTime.add(_labelSeconds, (i) * 2 + 1 + 1 + "," + 1 + ",F,C");
                    _textFieldSeconds.addFocusListener(new SimpleTypeTimeViewListener());
                    _textFieldSeconds.getInputMap(JPanel.WHEN_FOCUSED).put(enter, nextFocusAction.getValue(Action.NAME));
                    _textFieldSeconds.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
				}
				     
			}
			// Return the form
			return panelTime;
		} else {
			// No time format information, return the empty panel
			return panelTime;
		}
	}

	/**
	 * As an instance field it is created before the constructor body runs, so it exists when
	 * initView binds it; it moves focus on only when the event comes from one of the three fields.
	 */
	public Action nextFocusAction = new AbstractAction("Move Focus Forwards") {
	  public void actionPerformed(ActionEvent evt)
	  {
	  	
	    if (evt.getSource().equals(_textFieldHours)) {		
			((Component)evt.getSource()).transferFocus();
	 	} else if (evt.getSource().equals(_textFieldMinutes)) {
			((Component)evt.getSource()).transferFocus();
	  	} else if (evt.getSource().equals(_textFieldSeconds)) {
			((Component)evt.getSource()).transferFocus();
		}
	  }
	};	
	
	private void splitToSeparateTimeFormats(String timeValue) {
		// Null or empty input changes nothing; fewer than three parts leave the rest as they were,
		// so "08:30" sets hours and minutes and keeps the previous seconds.
		if ( (timeValue != null) && (timeValue.length() > 0) ) {
			StringTokenizer stk = new StringTokenizer(timeValue, ":");
			if (stk.hasMoreElements()) {
				_hours = stk.nextToken();
			}
			if (stk.hasMoreElements()) {
				_minutes = stk.nextToken();
			}
			if (stk.hasMoreElements()) {
				_seconds = stk.nextToken();
			}
		}
	}
	
	private String getFormattedTime() {
		// Update member variables from the text fields
		_hours = _textFieldHours.getText();
		_minutes = _textFieldMinutes.getText();
		_seconds = _textFieldSeconds.getText();
		// Empty fields become "00" and single characters get a leading zero: fields "7", "" and
		// "5" give "07:00:05".
		if (_hours.length() < 1) { _hours = "00"; }
		if (_minutes.length() < 1) { _minutes = "00"; }
		if (_seconds.length() < 1) { _seconds = "00"; }
		if (_hours.length() == 1) { _hours = "0" + _hours; }
		if (_minutes.length() == 1) { _minutes = "0" + _minutes; }
		if (_seconds.length() == 1) { _seconds = "0" + _seconds; }
		_time = "";
		_time += _hours;
		_time += ":";
		_time += _minutes;
		_time += ":";
		_time += _seconds;
		return _time;	
	}
	
	public String getHours() {
		return _hours;
	}
	public String getMinutes() {
		return _minutes;
	}
	public String getSeconds() {
		return _seconds;
	}
	public String getTime() {
		return getFormattedTime();
	}
	
	public void setTime(String time) {
		// The parts pass through TimeFieldDocument when written, so one longer than two characters
		// or non-numeric leaves its field empty.
		splitToSeparateTimeFormats(time);
		// Update text fields
		setTextfieldHours();
		setTextfieldMinutes();
		setTextfieldSeconds();
	}
	
	private void setTextfieldHours() {
		this._textFieldHours.setText(_hours);
	}
	private void setTextfieldMinutes() {
		this._textFieldMinutes.setText(_minutes);
	}
	private void setTextfieldSeconds() {
		this._textFieldSeconds.setText(_seconds);
	}
		
	/**
	 * Null checks cover calls the JPanel constructor makes before initView creates the fields;
	 * only the three fields are recoloured, not the panel itself.
	 */
	public void setBackground(Color color) {
		if (_textFieldHours != null 
			&& _textFieldMinutes != null
			&& _textFieldSeconds != null
			&& color != null) {
				_textFieldHours.setBackground(color);
				_textFieldMinutes.setBackground(color);
				_textFieldSeconds.setBackground(color);
		}
	}
	
	/**
	 * Overridden to do nothing, so fonts and foreground colours set on this panel reach neither
	 * the panel nor the fields.
	 */
	public void setFont(Font font) {
	}
	public void setForeground(Color fg) {
	}
	public void setEnabled(boolean enabled) {
		// Passes the enabled state on to the text fields and labels
		if (_textFieldHours != null) {
			_textFieldHours.setEnabled(enabled);
			_textFieldMinutes.setEnabled(enabled);
			_textFieldSeconds.setEnabled(enabled);
			_labelHours.setEnabled(enabled);
			_labelMinutes.setEnabled(enabled);
			_labelSeconds.setEnabled(enabled);
		}
	}
}
