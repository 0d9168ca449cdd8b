/*
 * A JButton that applies the button font from FontFactory and can drop its own events. When made
 * non-editable it switches filtering on and clears the key and mouse bits of _eventFilter, and
 * processEvent then hands an event to Swing only if isEventEnabled allows it. With accelerator
 * filtering on, processKeyBinding lets a key binding fire only when the focus owner and this
 * button share the same nearest list parent, or one of them has none. It also stores a focus index
 * set from outside.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.GUITools;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.KeyStroke;

public class JAXJButton extends JButton implements JAXJWrapper {

	/**
	 * Bit mask of enabled event type masks while filtering is on. Starts with all 31 low bits set.
	 */
	long _eventFilter = 0x7FFFFFFFL;
	 /**
	  * While false, every event passes whatever _eventFilter holds.
	  */
	 boolean _filteringEnabled = false;

	
	@Override
	protected void processEvent(AWTEvent e) {
		
		// A rejected event never reaches Swing's processing, so listeners and the UI see nothing
		// of it.
		if (isEventEnabled(e.getID())) {
			super.processEvent(e);
		}
		
	}
	private boolean _filterAccelerators = false;

    public final static String HOLDER_TYPE = "holderType";

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    	boolean processed = true;
    	if(this.isFilterAccelerators()){
    		Component  comp = FocusManager.getCurrentManager().getFocusOwner();
    		// Example: focus is in a field inside list A and this button sits in list B. The
    		// nearest list parents differ, so false is returned and the binding does not fire. The
    		// same list, or no list parent on either side, gives the normal Swing handling.
    		Component firstList = GUITools.getFirstListParent(comp);
    		
    		if(firstList!=null){
    			Component firstThisList = GUITools.getFirstListParent(this);
    			if(firstThisList!=null){
    				if(firstThisList == firstList){
    					processed = super.processKeyBinding(ks, e, condition, pressed);
    				}else
    					processed = false;
    			}else{
    				processed = super.processKeyBinding(ks, e, condition, pressed);
    			}
    		}else
    			processed = super.processKeyBinding(ks, e, condition, pressed);

    	}else
    		processed = super.processKeyBinding(ks, e, condition, pressed);
    	
    	return processed;
	}
	
	
	/**
	 * setEditable(false) turns filtering on and clears the key and mouse bits. setEditable(true)
	 * only turns filtering off; the cleared bits stay cleared and apply again whenever filtering
	 * is on.
	 */
	public void setEditable(boolean editable) {
		_filteringEnabled = !editable;
		if(!editable){
		setEventFilters(
						AWTEvent.KEY_EVENT_MASK|
						AWTEvent.MOUSE_EVENT_MASK);
		}
	}

    /**
     * Only clears bits, never sets them back. For key plus mouse masks (0x08 | 0x10) the filter
     * goes from 0x7FFFFFFF to 0x7FFFFFE7.
     */
    public final void setEventFilters(long eventFilter) {
        _eventFilter &= ~eventFilter;
    }
    
    /**
     * With filtering off, every event passes. Otherwise a key or mouse event whose type mask
     * bit is cleared in _eventFilter is dropped.
     */
    boolean isEventEnabled(int type) {
        if (!_filteringEnabled) {
            return true;
        }
        // An event id for which eventMask returns 0 is never blocked.
        long mask = JAXJWrapper.eventMask(type);
        if (mask != 0 && (_eventFilter & mask) == 0) {
            return false;
        }
        return true;
    }
	/**
	 * -1 until setFocusIndex is called; this class only stores it.
	 */
	private int _focusOrder = -1;

    public int getFocusIndex() {
        return _focusOrder;
    }

    public void setFocusIndex(int index) {
        _focusOrder = index;
    }
	public void setFilterAccelerators(boolean _filterAccelerators) {
		this._filterAccelerators = _filterAccelerators;
	}
	
	public boolean isFilterAccelerators() {
		return _filterAccelerators;
	}
    public JAXJButton() {
    	// Each constructor applies the button font after the superclass has built the button.
    	setFont(FontFactory.getButtonFontDefinition().createFont());
    }

    public JAXJButton(Icon fIcon) {
        super(fIcon);
    	setFont(FontFactory.getButtonFontDefinition().createFont());
    }

    public JAXJButton(String fText) {
        super(fText);
    	setFont(FontFactory.getButtonFontDefinition().createFont());
    }

    public JAXJButton(Action fAction) {
        super(fAction);
    	setFont(FontFactory.getButtonFontDefinition().createFont());
    }

    public JAXJButton(String fText, Icon fIcon) {
        super(fText, fIcon);
    	setFont(FontFactory.getButtonFontDefinition().createFont());
    }

}
