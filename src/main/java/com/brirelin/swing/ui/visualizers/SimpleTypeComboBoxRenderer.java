package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleType;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderer that draws simple content descriptions as string representations.
 * In the case of enumeration type content descriptions all possible enumeration 
 * values are listed.		
 */
public class SimpleTypeComboBoxRenderer extends BasicComboBoxRenderer implements BrireLinCellRenderer {
	/**
	 * Default value taken from the current style.
	 * 
	 */
	private String _defaultValue = null;
	
	/**
	 * Default PostFix String taken from the current global definition
	 */
	private String _defaultPostfix = null;
	
	/**
	 * Default PreFix String taken from the current global definition
	 */
	private String _defaultPrefix = null;
	

	/**
	 * {@link javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)}
	 * @param list list
	 * @param value value
	 * @param index index
	 * @param isSelected is selected
	 * @param cellHasFocus cell has focus
	 * @return component
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// BasicComboBoxRenderer returns itself, so the setText calls below change the returned
		// component. The superclass sets the text from toString; a SimpleType shows its value, an
		// EmptyType shows nothing.
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof SimpleType) {
			String text = ((SimpleType)value).getValue();
			setText(text);
		}
		
		if (value instanceof EmptyType) {
			setText("");
		}
		// Applied to every item, using the default value, prefix and postfix; each stays null
		// until its setter is called.
		setText(SimpleType.createVisibleDefaultValue(this.getText(), getDefaultValue(), this.getText(), getDefaultPrefix(), getDefaultPostfix()));
		
		return component;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}
	
	public void setDefaultValue(String defaultValue) {
		this._defaultValue = defaultValue;
	}
	
	public String getDefaultPostfix() {
		return _defaultPostfix;
	}
	
	public String getDefaultPrefix() {
		return _defaultPrefix;
	}
	
	public void setDefaultPostfix(String str) {
		this._defaultPostfix = str;
	}
	
	public void setDefaultPrefix(String str) {
		this._defaultPrefix = str;
	}
	
}
