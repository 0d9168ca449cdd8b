/*
 * Provides a date input panel made of a masked dd.MM.yyyy text field and a button that opens a
 * JCalendar in an undecorated dialog placed next to the field. The button toggles the dialog
 * through actionPerformed. Picking a date in the calendar arrives in propertyChange, which writes
 * the formatted date into the field and may close the dialog. When the field loses focus, its
 * typed text is parsed and pushed into the calendar, and both paths announce the raw text as a
 * "newDate" property change. The dialog is built lazily from the model's editor window and
 * disposed on every hide, while setText and getCurrentDateFromTextField convert yyyy-MM-dd strings
 * to and from the field's format.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.MaskFormatter;

public class JCalendarPopUp extends JPanel implements ActionListener, PropertyChangeListener, FocusListener, AncestorListener {
	/**
	 * Popup size used by setPopUpWindowPosition; when non-null it replaces the calendar's
	 * preferred height and the panel width, and the dialog is right-aligned to this panel. It is
	 * public and static, so setting it to null switches every instance to the computed size.
	 */
	public static Dimension fixedPopupWidth = new Dimension(160, 140);

	
	private boolean _forceRefreshData;
	/**
	 * Mirrors the dialog's visibility as set by setPopUpVisible, and is read by ancestorMoved.
	 */
	private boolean _isPopUpShowing = false;
	private JFormattedTextField _textField;	
	private JAXJButton _button;
	private JDialog _dialog;
	private SimpleType _model;
	protected JCalendar _calendar;
	
	
	  @Override
	public void addFocusListener(FocusListener focusListener) {
	    // Listeners go to the child components instead of this panel, and each one is null-checked
	    // so a call before init does nothing.
	    if (_textField!=null)
	      _textField.addFocusListener(focusListener);
	    if (_button!=null)
	      _button.addFocusListener(focusListener);
	  }
	  
	  
	  @Override
	public void addKeyListener(KeyListener keyListener) {
	    if (_textField!=null)
	      _textField.addKeyListener(keyListener);
	  }
	  
	  
	  @Override
	public void removeFocusListener(FocusListener focusListener) {
	    if (_textField!=null)
	      _textField.removeFocusListener(focusListener);
	    if (_button!=null)
	      _button.removeFocusListener(focusListener);
	  }
	  
	  
	  @Override
	public void removeKeyListener(KeyListener keyListener) {
	    if (_textField!=null)
	      _textField.removeKeyListener(keyListener);
	  }
	  

	  @Override
	public void ancestorAdded(AncestorEvent event) {     
	    
	  }


	  @Override
	public void ancestorMoved(AncestorEvent event) {
	    // The popup's screen position is computed only when it is shown, so any move of an
	    // ancestor closes it instead of leaving it detached from the field.
	    if (_isPopUpShowing)
	      hideDropDownList();
	  }


	  @Override
	public void ancestorRemoved(AncestorEvent event) {   
	     
	  }


	public JCalendarPopUp(SimpleType model) {
		_model = model;
		init();
	}	
	
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Toggles the popup: when hidden, it focuses the field, announces the current text as
		// "newDate", then positions and shows the dialog; when visible, it hides it.
		if (!getDialog().isVisible()) {
			_textField.requestFocus();
			populateModel();
			showDropDownList();
		} else {
			hideDropDownList();
		}
	}
	
	@Override
	public Color getBackground() {
		if (_textField == null)
			return super.getBackground();
		return _textField.getBackground();
	}
	
	
	public Calendar getCalendar() {
		return _calendar.getCalendar();
	}
	
	
	/**
	 * Converts the visible text to yyyy-MM-dd, or returns null before init has created the field.
	 */
	public String getCurrentDateFromTextField() {
		if (_textField != null) {
			return transformDateToISO(_textField.getText());
		}
		
		return null;
	}
	
	
	/**
	 * Splits on '-' and reorders the year, month and day parts into day.month.year; a string
	 * without '-' is returned unchanged and null becomes an empty string.
	 */
	private String transformISOToDate(String isoDate) {
		String year = null;
		String month = null;
		String day = null;
		if(isoDate!=null)
		{
			if(isoDate.indexOf("-")!=-1)
			{
				StringTokenizer tokenizer = new StringTokenizer(isoDate, "-");
				if(tokenizer.hasMoreTokens())
				{
					year = tokenizer.nextToken();
					if(tokenizer.hasMoreTokens())
					{
						month = tokenizer.nextToken();
						if(tokenizer.hasMoreTokens())
						{
							day = tokenizer.nextToken();
						}
					}
				}
				isoDate = day+"."+month+"."+year;
			}
		}
		else isoDate = "";
		
		return isoDate;
	}
	
	
	/**
	 * Inverse of transformISOToDate: it splits on '.', left-pads a one-digit day or month with
	 * '0', and expands a short year with a "2", "20" or "200" prefix so that it has four digits.
	 */
	private String transformDateToISO(String dateString) {
		String year = null;
		String month = null;
		String day = null;
		// The literal is how the empty mask renders; it and null both give an empty string.
		if(dateString!=null && !dateString.equals("  .  .    ")) {
			StringTokenizer tokenizer = new StringTokenizer(dateString, ".");
			if(tokenizer.hasMoreTokens()) {
				day = tokenizer.nextToken();
				
				// A part made only of mask blanks is kept at full width instead of being trimmed
				// to "", so the blank-to-zero replace below turns a blank month into "00".
				if(!day.equals("  "))
					day = day.trim();
				
				if(day.length()==1)
					day = "0"+day;
				
				if(tokenizer.hasMoreTokens()) {
					month = tokenizer.nextToken();
					
					if(!month.equals("  "))
						month = month.trim();
					
					if(month.length()==1)
						month = "0"+month;
					
					if(tokenizer.hasMoreTokens()) {
						year = tokenizer.nextToken();
						
						if(!year.equals("    "))
							year = year.trim();
						
						if(year.length()==1)
							year = "200"+year;
						else if(year.length()==2)
							year = "20"+year;
						else if(year.length()==3)
							year = "2"+year;
					}
				}
			}
			
			dateString = year+"-"+month+"-"+day;
			// Blanks left over from a partly filled mask become '0'.
			dateString = TextTools.replace(dateString, " ", "0");
		}
		else dateString = "";
		
		return dateString;
	}
	
	
	@Override
	public Color getForeground() {
		if (_textField == null)
			return super.getForeground();
		return _textField.getForeground();
	}
	
	
	public String getHelpId() {
		return getName();
	}	
	
	
	public JFormattedTextField getTextField() {
		return _textField;
	}	
	
	
	private void hideDropDownList() {
		hidePopUp();
	}	
	
	
	protected void hidePopUp() {
		setPopUpVisible(false);
	}
	
	
	/**
	 * Builds the children and wires the calendar's property changes back into propertyChange and
	 * the field's focus events into focusGained and focusLost.
	 */
	protected void init() {
		setLayout(new BorderLayout());
		
		MaskFormatter formatter =  null;
		try {
			// '#' accepts only digits, setAllowsInvalid(false) rejects keystrokes that break the
			// mask, and overwrite mode replaces mask characters in place; if construction throws,
			// formatter stays null and the field has no mask.
			formatter = new MaskFormatter("##.##.####");
			formatter.setAllowsInvalid(false);
			formatter.setOverwriteMode(true);
			formatter.setCommitsOnValidEdit(true);
		} catch(Exception ex) {
		}
		
		_textField = new JFormattedTextField(formatter);
	    // PERSIST keeps edited text on focus loss without committing it; focusGained switches to
	    // COMMIT_OR_REVERT and focusLost switches back.
	    _textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
	    _textField.setFont(new JTextField().getFont());
		
		_button = new JAXJButton(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/calendar_16x16.gif"));
		// The button can't take focus, so clicking it leaves focus on the text field.
		_button.setRequestFocusEnabled(false);
		_button.addActionListener(this);
		_button.setFocusable(false);
		
		_calendar = new JCalendar();
		_calendar.addPropertyChangeListener(this);

		add(_textField, BorderLayout.CENTER);
		add(_button, BorderLayout.EAST);

		setBounds(100, 100, 50, 19);
		
		Dimension d = new Dimension(19, 19);
		_button.setPreferredSize(d);
		_button.setMaximumSize(d);
		_button.setMinimumSize(d);
		_button.setSize(d);

		_textField.addFocusListener(this);
		
		_calendar.setBorder(BorderFactory.createLineBorder(Color.black, 1));
	}
	
	
	public boolean isEditable() {
		if (_textField == null)
			return true;
		return _textField.isEditable();
	}	
	
	
	@Override
	public boolean isEnabled() {
		if (_textField == null)
			return super.isEnabled();
		return _textField.isEnabled();
	}
	
	
	public boolean isForceRefreshData() {
		return _forceRefreshData;
	}
	
	
	public boolean isPopUpVisible() {
		return _isPopUpShowing;
	}	
	
	
	/**
	 * This method gets called when a bound property is changed on descendent bean: _calendar.
	 * @param evt A PropertyChangeEvent object describing the event source and the property that has changed.
	 */	
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (_calendar == null)
			return;
						
		// Only the "calendar" property is handled: the new value is a Calendar, formatted into the
		// field and announced as "newDate". The old value is read as a Boolean close flag, true
		// hides the popup and false keeps it open, and it is applied only when a dialog exists and
		// is visible, so changes while it is hidden never open it.
		if (evt.getPropertyName().equals("calendar")) {
			_textField.getValue();
			Calendar calendar = (Calendar)evt.getNewValue();
			
			String value = getValue(calendar);
			_textField.setValue(value);
			populateModel();
			
			boolean shouldClose = ((Boolean)evt.getOldValue()).booleanValue();
			if ( _dialog != null && getDialog().isVisible() ) {
				setPopUpVisible(!shouldClose);
			}
		}
	}

	
	/**
	 * Builds dd.MM.yyyy with zero padding; Calendar months start at 0, hence the +1, and a short
	 * year is left-padded, so year 5 gives "0005".
	 */
	private String getValue(Calendar calendar) {
		int day = calendar.get(Calendar.DAY_OF_MONTH);
	    int month = (calendar.get(Calendar.MONTH)+1);
	    int year = calendar.get(Calendar.YEAR);
	    String dayString = String.valueOf(day);
	    String monthString = String.valueOf(month);
	    String yearString =String.valueOf(year);
	    if (dayString.length() != 2) {
	    	dayString = "0"+dayString;
	    }
	    if (monthString.length() != 2) {
	    	monthString = "0" + monthString;
	    }
	    if (yearString.length() != 4) {
	    	int count = 4 - yearString.length();
	    	for (int i=0; i<count; i++) {
	    		yearString = "0" + yearString;
	    	}
	    }
		return dayString + "." + monthString + "." + yearString;
	}

	
	@Override
	public void requestFocus() {
		if (getTextField() != null)
			getTextField().requestFocus();
	}	
	
	
	/**
	 * Detaches from the calendar and drops the model; getDialog dereferences _model, so the popup
	 * must not be opened afterwards.
	 */
	public void release() {
		if (_calendar != null) {
			_calendar.removePropertyChangeListener(this);
			_calendar.release();
		}
		
		_model = null;
	}  
	
	
	@Override
	public void setBackground(Color color) {
		if (getTextField() != null)
			getTextField().setBackground(color);
	}	
	
	
	public void setDate(Date date) {
		// A null date is ignored and leaves the calendar as it was.
		if (date != null) {
			Calendar cal = Calendar.getInstance();
	    	cal.setTime(date);
	    	_calendar.setCalendar(cal);
		}
	}	
	
	
	public void setEditable(boolean value) {
		if (getTextField() != null) {
			// A non-editable field also turns transparent and unfocusable, and the button gets the
			// same flag.
			getTextField().setEditable(value);
			getTextField().setOpaque(value);
			getTextField().setFocusable(value);
		}
		
		if (_button != null)
			_button.setEditable(value);
	}	
	
	
	@Override
	public void setEnabled(boolean value) {
		if (getTextField() != null) {
			getTextField().setEnabled(value);
			// Disabled text is shown in black so that it stays readable.
			if (!value)
				getTextField().setDisabledTextColor(Color.black);
		}
			
		if (_button != null)
			_button.setEnabled(value);
	}	
	
	
	public void setForceRefreshData(boolean newForceRefreshData) {
		_forceRefreshData = newForceRefreshData;
	}
	
	
	@Override
	public void setForeground(Color color) {
		if (getTextField() != null)
			getTextField().setForeground(color);
	}
	
	
	private void setPopUpVisible(boolean bool) {
		// The field is read-only while the popup is open, so typing can't conflict with a pick in
		// the calendar. Closing disposes the dialog and clears the reference so that getDialog
		// builds a new one, and focus returns to the field in both cases.
		_isPopUpShowing = bool;
		_textField.setEditable(!bool);
		getDialog().setVisible(bool);
		if (!bool) {
			// a new dialog is created lazily the next time it is shown
			getDialog().dispose();
			_dialog = null;
		}
		_textField.requestFocus();
	}
	
	
	private void setPopUpWindowPosition() {
		// Starts directly below the panel. With the 160x140 size and the panel at screen y 900,
		// height 19, on a 1080-pixel screen: 140 + 919 > 1080, so endy becomes 900 - 140 = 760 and
		// the popup opens above. x is pulled back from the right edge, then both coordinates are
		// clamped to at least 0.
		Point point = getLocationOnScreen();
		Rectangle bounds = getBounds();
		Window owner = getDialog().getOwner();
		owner.getBounds();
		Dimension screenSize = owner.getToolkit().getScreenSize();
		int endx = point.x;
		int endy = point.y + bounds.height;
		int popUpHeight = fixedPopupWidth != null ? fixedPopupWidth.height : _calendar.getPreferredSize().height;
		int popUpWidth = fixedPopupWidth != null ? fixedPopupWidth.width : getSize().width;
		
		// keep the popup on the screen: open above the field if there is no room below
		if (popUpHeight + endy > screenSize.height)
			endy = point.y - popUpHeight;
		if (popUpWidth + endx > screenSize.width)
			endx = screenSize.width - popUpWidth;
		if (endx < 0)
			endx = 0;
		if (endy < 0)
			endy = 0;
		
		// A popup narrower than 140 pixels is widened to 140 and shifted left by the difference
		// unless it already sits at x 0; width 100 at x 300 becomes width 140 at x 260.
		if (popUpWidth < 140 && endx > 0) {
			endx -= 140 - popUpWidth;
			popUpWidth += 140 - popUpWidth;
		}
		
		// endx + bounds.width - width puts the popup's right edge on the panel's right edge.
		if (fixedPopupWidth != null) {
			// right-align the fixed size popup with this component
			getDialog().setBounds(endx + bounds.width - fixedPopupWidth.width, endy, fixedPopupWidth.width, fixedPopupWidth.height);
		} else {
			getDialog().setBounds(endx, endy, popUpWidth, popUpHeight);
		}
	}
	
	
	public void setRequired(boolean b) {
	}	
	
	
	@Override
	public void setToolTipText(String aText) {
		if (_textField != null)
			_textField.setToolTipText(aText);
	}
	
	
	private void showDropDownList() {
		showDropDownListOnly();
	}
	
	
	private void showDropDownListOnly() {
		setPopUpWindowPosition();
		showPopUp();
	}
	
	
	private Date getNewValue(String value) {
		if (value != null) {
			// Non-lenient parsing rejects out-of-range parts such as month 13; a failure is logged
			// as a warning when warnings are enabled, and the method returns null.
			SimpleDateFormat format = new SimpleDateFormat( "dd.MM.yyyy");
			format.setLenient(false);
			Date newValue = null;
			
			try {
				newValue = format.parse(value);
			} catch (Exception e) {
				if (LogRegistry.getInstance().logWarnings())
					LogRegistry.getInstance().warn(getClass(), "wrong date: " + value);
			}
		
			return newValue;
		} else {
			return null;
		}
	}
	
	
	private void showPopUp() {
		// The calendar is preloaded from the field only when the model reports no validation
		// error; this uses the committed value, which can differ from the visible text while an
		// edit is uncommitted.
		if(isDateValid()) {
			// only an entered date can be passed to the calendar, not the empty mask "  .  .    "
			if (_textField.getText() != null && !_textField.getText().equals("  .  .    ")) {
				Date newValue = getNewValue((String)_textField.getValue());
				if (newValue != null) {
					setDate(newValue);
				}
			}
		}
		
		setPopUpVisible(true);
	}
	
	
	private JDialog getDialog() {
		// dialog must be lazy created
		// because _model reference is accessed
		if (_dialog == null) {
			// The model's editor window is the preferred owner, with this panel's window ancestor
			// as the fallback; the calendar is added to each newly built dialog.
			Window parentWindow = _model.getDOM().getEditor().getWindow();
			if (parentWindow == null) {
				parentWindow = SwingUtilities.getWindowAncestor(this);
			}
			_dialog = GUITools.createDialogFor(parentWindow, true);
			((JAXJDialog) _dialog).setCloseAtEscape();
			_dialog.setJMenuBar(null);
			_dialog.setUndecorated(true);
			_dialog.setFocusable(false);

			_dialog.getContentPane().add(_calendar, java.awt.BorderLayout.CENTER);

			GUITools.applySWTSwingModalDialog(_dialog);
		}
		return _dialog;
	}

	
	@Override
	public void focusGained(FocusEvent e) {
	    // On the first focus after PERSIST, the field switches to COMMIT_OR_REVERT and puts the
	    // caret at 0, so overwrite typing starts at the day.
	    if (_textField.getFocusLostBehavior()==JFormattedTextField.PERSIST) {
	      _textField.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		  _textField.setCaretPosition(0);    
	    }

	}

	
	private boolean isDateValid() {
		// A null model counts as valid; only a reported validation error makes the date invalid.
		if (_model != null && _model.hasValidationError())
			return false;
		
		return true;
	}
	
	
	private void populateModel() {
		if (_textField != null) {
			String value = _textField.getText();
			
			// Empty text is not announced; a null old value makes firePropertyChange fire even
			// when the text has not changed.
			if (value != null && value.length() > 0) {
		      firePropertyChange("newDate", null, value);
			}
		}
	}
	
	
	@Override
	public void focusLost(FocusEvent e) {
		// Temporary focus losses are ignored. An empty mask fires "calendar" with "" to signal a
		// cleared date. Otherwise the text is announced and then strictly parsed into the calendar
		// and fired as "calendar", and a parse failure silently skips that sync.
		if (e.getSource() == getTextField() && (!e.isTemporary())) {
			if (_textField.getText().equals("  .  .    ")) {
				 _textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
				 firePropertyChange("calendar", null, "");
			} else {			
		      _textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
		      populateModel();
		      
		      if (isDateValid()) {
			      try {
			    		String dateFormatMask = "dd.MM.yyyy";
			    	    SimpleDateFormat df = new SimpleDateFormat(dateFormatMask); 
			    	    df.setLenient(false);
			    	    Date date = df.parse(_textField.getText());
			    	    if (date != null) {
			    	    	setDate(date);
			    	    	firePropertyChange("calendar", null, date);
			    	    }
			      } catch(Exception ex) {
				  }
		      }
			}
		}
	}
	
	public void setText(String text)
	{
	  // Null text is ignored; text without '-' is set unchanged.
	  if(_textField!=null && text!=null)
		  _textField.setText(transformISOToDate(text));
	}
}
