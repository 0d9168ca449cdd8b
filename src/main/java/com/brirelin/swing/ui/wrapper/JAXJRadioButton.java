/*
 * A JRadioButton that sets the radio button font from FontFactory and can block its own key and
 * mouse events. setEditable(false) turns filtering on and clears those bits in _eventFilter, and
 * processEvent forwards an event to Swing only when isEventEnabled allows it. It also stores a
 * focus index set from outside.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class JAXJRadioButton extends JRadioButton implements JAXJWrapper {

	long _eventFilter = 0x7FFFFFFFL;
    /**
     * While false, every event passes regardless of _eventFilter.
     */
    boolean _filteringEnabled = false;

	/**
	 * -1 until setFocusIndex is called; this class only stores it.
	 */
	private int _focusOrder = -1;

    public JAXJRadioButton() {
    	// Each constructor applies the radio button font after the superclass has built the
    	// button.
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(Icon fIcon) {
        super(fIcon);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(Action fAction) {
        super(fAction);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(Icon fIcon, boolean fSelected) {
        super(fIcon, fSelected);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(String fText) {
        super(fText);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(String fText, boolean fSelected) {
        super(fText, fSelected);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(String fText, Icon fIcon) {
        super(fText, fIcon);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }

    public JAXJRadioButton(String fText, Icon fIcon, boolean fSelected) {
        super(fText, fIcon, fSelected);
    	setFont(FontFactory.getRadioButtonFontDefinition().createFont());
    }
    
	@Override
	protected void processEvent(AWTEvent e) {
		
		// Rejected events never reach Swing's processing or the button's listeners.
		if (isEventEnabled(e.getID())) {
			super.processEvent(e);
		}
		
	}

	
    /**
     * setEditable(true) only switches filtering off; bits cleared by earlier calls stay cleared.
     */
    public void setEditable(boolean editable) {
		_filteringEnabled = !editable;
		if(!editable){
		setEventFilters(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
		}
	}

	/**
	 * Each call removes the given masks for good; key plus mouse masks (0x08 | 0x10) turn
	 * 0x7FFFFFFF into 0x7FFFFFE7.
	 */
	public final void setEventFilters(long eventFilter) {
	    _eventFilter &= ~eventFilter;
	}
	
	/**
	 * Every event passes while filtering is off. Otherwise an event is blocked when the bit of
	 * its event mask is cleared in _eventFilter.
	 */
	boolean isEventEnabled(int type) {
	    if (!_filteringEnabled) {
	        return true;
	    }
	    // An id for which eventMask returns 0 is never blocked.
	    long mask = JAXJWrapper.eventMask(type);
	    if (mask != 0 && (_eventFilter & mask) == 0) {
	        return false;
	    }
	    return true;
	}

	public int getFocusIndex() {
	    return _focusOrder;
	}
	
	public void setFocusIndex(int index) {
	    _focusOrder = index;
	}
  

}
