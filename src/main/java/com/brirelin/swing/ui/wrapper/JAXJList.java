/*
 * A JList with the list font from FontFactory that can show a java.util.List through a model
 * reading it in place. When made non-editable it drops its own key and mouse events: setEditable
 * clears those bits in _eventFilter and processEvent passes only what isEventEnabled allows.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.AWTEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;

public class JAXJList extends JList {
		long _eventFilter = 0x7FFFFFFFL;
	    /**
	     * While false, every event passes whatever _eventFilter holds.
	     */
	    boolean _filteringEnabled = false;

		
		public JAXJList(ListModel dataModel) {
			super(dataModel);
			setFont(FontFactory.getListFontDefinition().createFont());
		}
		

	    public JAXJList(final Object[] listData) {
			super(listData);
			setFont(FontFactory.getListFontDefinition().createFont());
		}

		public JAXJList(final Vector listData) {
			super(listData);
			setFont(FontFactory.getListFontDefinition().createFont());
		}
	    
	    public JAXJList() {
			super();
			setFont(FontFactory.getListFontDefinition().createFont());
		}

	    /**
	     * The model reads the given list on each request instead of copying it, and fires no
	     * change events, so later edits to the list are not announced to the JList.
	     */
	    public void setListData(final List<?> listData){
	    	setModel(new AbstractListModel(){

				public int getSize() {
					return listData.size();
				}

				public Object getElementAt(int i) {
					return listData.get(i);
				}});
	    }

		
		@Override
		protected void processEvent(AWTEvent e) {
			
			// Blocked events never reach JList's processing or listeners.
			if (isEventEnabled(e.getID())) {
				super.processEvent(e);
			}
			
		}
		
		/**
		 * Turning editing back on only switches filtering off; bits cleared earlier remain
		 * cleared.
		 */
		public void setEditable(boolean editable) {
			_filteringEnabled = !editable;
			if(!editable){
			setEventFilters(AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
			}
		}

	    /**
	     * Only clears bits; for key plus mouse masks (0x08 | 0x10) the filter becomes 0x7FFFFFE7.
	     */
	    public final void setEventFilters(long eventFilter) {
	        _eventFilter &= ~eventFilter;
	    }
	    
	    /**
	     * With filtering off, every event passes. Otherwise an event whose mask bit is
	     * cleared in _eventFilter is dropped.
	     */
	    boolean isEventEnabled(int type) {
	        if (!_filteringEnabled) {
	            return true;
	        }
	        // Ids for which eventMask returns 0 always pass.
	        long mask = JAXJWrapper.eventMask(type);
	        if (mask != 0 && (_eventFilter & mask) == 0) {
	            return false;
	        }
	        return true;
	    }

}
