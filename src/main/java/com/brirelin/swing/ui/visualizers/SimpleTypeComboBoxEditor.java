package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * An instance of this class is attached to a JComboBox to provide a custom simple 
 * part rendering when edited.
 */
public class SimpleTypeComboBoxEditor extends BasicComboBoxEditor implements ActionListener {

	/**
	 * The part type to draw in case of editing.
	 */
	private SimpleType _type;
	
	/**
	 * The part type context that might affect how the 
	 * part type should be displayed.
	 */
	private Type _context;

	/**
	 * To keep track of the current type.
	 */
	private Object _currentType;
	
	/**
	 * The part leaf component to draw in case of editing.
	 */
	private Visualizer _view;
	
	/**
	 * Create a new editor component.
	 * @param type
	 */
	public SimpleTypeComboBoxEditor(SimpleType type, Type context) {
		_type = type;
		// _currentType starts as the constructor's type, so getItem returns it before any setItem.
		_context = context;
		_currentType = type;
	}
	
	/**
	 * @return the type visualizer.
	 */
	public AbstractSimpleTypeView getVisualizer() {
		// The view is created once, lazily. The column widths are set on the type's style before
		// the factory call so the view is built with them.
		if (_view == null) {
			_type.getStyle().setLabelColumnWidth(0f);
			_type.getStyle().setComponentColumnWidth(-1f);
			_view = TypeVisualizerFactory.getInstance().getVisualizer(_type, _context); 
		}
		return (AbstractSimpleTypeView)_view;
	}
	
	/**
	 * @return the editor component in case of edit is initiated.
	 */
	public Component getEditorComponent() {
		if (getVisualizer() != null)
			return getVisualizer().getEditorField();
		else
			return null;
	}

	/**
	 * Not used.
	 */
	public void actionPerformed(ActionEvent e) {
	}
	
	public void setItem(Object anObject) { 
		// A SimpleType rebinds the existing view. Any other non-null item leaves _currentType
		// unchanged, so getItem still returns the previous type.
		if (anObject != null && anObject instanceof SimpleType) {
			getVisualizer().setModel((Type)anObject);
			_currentType = anObject;
		}
		if (anObject == null) {
			// The existing view is rebound to the constructor's type so the shown field stays
			// the one the combo displays.
			getVisualizer().setModel(_type);
			_currentType = null;
		}
		super.setItem(anObject);
	}
	
	public Object getItem() {
		return _currentType;
	}
}
