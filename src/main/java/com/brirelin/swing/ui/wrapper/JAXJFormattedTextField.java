/*
 * A JFormattedTextField that only adds a stored focus index; every constructor passes straight to
 * the matching JFormattedTextField constructor.
 */
package com.brirelin.swing.ui.wrapper;

import java.text.Format;

import javax.swing.JFormattedTextField;

public class JAXJFormattedTextField extends JFormattedTextField implements JAXJWrapper {

	/**
	 * -1 until setFocusIndex is called; nothing in this class reads it.
	 */
	private int _focusOrder = -1;
	
	     public int getFocusIndex() {
	         return _focusOrder;
	     }
	 
	     public void setFocusIndex(int index) {
	         _focusOrder = index;
	     }
	     
	     public JAXJFormattedTextField() {
			super();
		}
	     
		public JAXJFormattedTextField(Object value) {
			super(value);
		}
	
		public JAXJFormattedTextField(Format format) {
			super(format);
		}
	
		public JAXJFormattedTextField(AbstractFormatter formatter) {
			super(formatter);
		}
	
		public JAXJFormattedTextField(AbstractFormatterFactory factory) {
			super(factory);
		}
	
		public JAXJFormattedTextField(AbstractFormatterFactory factory,
				Object currentValue) {
			super(factory, currentValue);
		}
	

}
