/*
 * A JCheckBox that sets a font from FontFactory and can block its own key and mouse events.
 * setEditable(false) turns filtering on and clears those bits in _eventFilter, and processEvent
 * forwards an event to Swing only when isEventEnabled allows it. It also stores a focus index set
 * from outside.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.AWTEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JAXJCheckBox extends JCheckBox implements JAXJWrapper {

	
	/**
	 * Mask of event types let through while filtering is on. setEventFilters only ever clears bits.
	 */
	long _eventFilter = 0x7FFFFFFFL;
	 /**
	  * While false, every event passes regardless of _eventFilter.
	  */
	 boolean _filteringEnabled = false;

	
	@Override
	protected void processEvent(AWTEvent e) {
		
		// Blocked events never reach Swing's processing or the box's listeners.
		if (isEventEnabled(e.getID())) {
			super.processEvent(e);
		}
		
	}
	public JAXJCheckBox() {
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(Icon fIcon) {
		super(fIcon);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(Icon fIcon, boolean isChecked) {
		super(fIcon, isChecked);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(String fText) {
		super(fText);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(Action fAction) {
		super(fAction);
		setFont(FontFactory.getCheckboxFontDefinition().createFont());
	}

	public JAXJCheckBox(String fText, boolean isChecked) {
		// Delegates to the three-argument constructor with no icon, so this box also gets the
		// label font.
		this(fText, null, isChecked);
	}

	public JAXJCheckBox(String fText, Icon fIcon) {
		this(fText, fIcon, false);
	}

	/**
	 * This constructor applies the label font definition instead of the checkbox one, and the two
	 * constructors above reach it too.
	 */
	public JAXJCheckBox(String fText, Icon fIcon, boolean isChecked) {
		super(fText, fIcon, isChecked);
		setFont(FontFactory.getLabelFontDefinition().createFont());
	}
	/**
	 * Turning editing back on only switches filtering off; bits cleared earlier stay cleared.
	 */
	public void setEditable(boolean editable) {
			_filteringEnabled = !editable;
			
			if(!editable){
			setEventFilters(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
			}
	}

    /**
     * Each call clears the given mask bits for good; key plus mouse masks (0x08 | 0x10) turn
     * 0x7FFFFFFF into 0x7FFFFFE7.
     */
    public final void setEventFilters(long eventFilter) {
        _eventFilter &= ~eventFilter;
    }
    
    /**
     * With filtering off, every event passes. Otherwise a key or mouse event whose mask bit has been
     * cleared from _eventFilter is dropped.
     */
    boolean isEventEnabled(int type) {
        if (!_filteringEnabled) {
            return true;
        }
        // Ids for which eventMask returns 0 are always let through.
        long mask = JAXJWrapper.eventMask(type);
        if (mask != 0 && (_eventFilter & mask) == 0) {
            return false;
        }
        return true;
    }
	/**
	 * -1 until setFocusIndex is called.
	 */
	private int _focusOrder = -1;

    public int getFocusIndex() {
        return _focusOrder;
    }

    public void setFocusIndex(int index) {
        _focusOrder = index;
    }

	
}
