/*
 * Renders each list entry, expected to be a Type, as a label whose text is the entry's display
 * value or, when the key-ref type's style defines a selection-line formula, that formula evaluated
 * against the entry. The formula expression is built lazily on first use and then reused for every
 * cell, with its source reset to the current entry before each evaluation. The prefix, postfix and
 * default value are only stored and returned.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.Type;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class KeyRefListCellRenderer extends DefaultListCellRenderer implements BrireLinCellRenderer {

	private Type _keyRefType;
	private FormulaExpression	_formulaExpression;
	private String _defaultPrefix = null, _defaultPostfix = null;
	private String _defaultValue;

	public KeyRefListCellRenderer(Type keyRefType) {
		super();
		_keyRefType = keyRefType;
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		JLabel defaultListCellRenderer = (JLabel) super.getListCellRendererComponent(list,value, index, isSelected,cellHasFocus);
		// A null value keeps the text the superclass set; any other value is cast to Type, so a
		// non-Type entry throws ClassCastException.
		if(value!=null) {
			Type type = (Type)value;
			if(type.isEmpty())
				defaultListCellRenderer.setText(" ");
			else{
				String typeValue = type.getDisplayValue();
				
				// The null check on _keyRefType comes first, so getFormulaExpression, which reads
				// that type's style, is never reached without one; if evaluation fails the error
				// is logged and the display value is kept.
				if (_keyRefType!=null && (getFormulaExpression()!=null)) {
					getFormulaExpression().setSource(type);
					try{
						typeValue = getFormulaExpression().evaluate(true);
					}catch(FormulaException ex) {
						LogRegistry.getInstance().error(getClass(), 
								ex.getMessage());
					}
				}
		
				// An empty result becomes a single space, as for empty types, so the label still
				// holds a line of text.
				if(typeValue!=null && typeValue.equals(""))
					typeValue = " ";
				defaultListCellRenderer.setText(typeValue);
			}
		}
		return defaultListCellRenderer;
	}

	private FormulaExpression getFormulaExpression() {
		if (_formulaExpression == null && (_keyRefType.getStyle().hasKeyRefSelectionLineInfoFE())) {
			_formulaExpression = new FormulaExpression(null, _keyRefType.getStyle().getKeyRefSelectionLineInfoFE());
		}
		return _formulaExpression;
	}

	public void setDefaultPostfix(String postfix) {
		_defaultPostfix = postfix;
	}

	public void setDefaultPrefix(String prefix) {
		_defaultPrefix = prefix;
	}

	public String getDefaultPostfix() {
		return _defaultPostfix;
	}

	public String getDefaultPrefix() {
		return _defaultPrefix;
	}

	public String getDefaultValue() {
		return _defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		_defaultValue = defaultValue;
	}

	
	
}
