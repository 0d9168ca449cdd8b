package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.tools.AutoCompletion;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A combo box view of a simple part.
 * <p>                                                                                       
 * In case of abstract elements/types this view will provide a picker to select 
 * the concrete representation before a combo box is returned that provides a list
 * of elements that substitutes the abstracts (head).
 *
 */
public class SimpleTypeComboView extends AbstractSimpleTypeView {
	
	/**
	 * Panel used when type is abstract and must be selected from list.
	 */
	private JPanel _abstractPanel;
	
	/**
	 * Combo box used when type is abstract and must be selected from list.
	 */
	private JAXJComboBox _abstractComboBox;
	
	/**
	 * Component used to represent choosen/selected simple type.
	 * This can be a combo box if the simple type also has enumeration
	 * facet.
	 */
	private JComponent _choosenComponent;
	
	/**
	 * The combobox editable component used that is used for traversal focus.
	 * 
	 */
	private JAXJComboBox _editComboComponent;
	
	/**
	 * Creates a new SimpleType combo view.
	 */
	public SimpleTypeComboView() {
		this(null);
	}
	
	/**
	 * Creates a new SimpleType combo view.
	 */
	public SimpleTypeComboView(Type model) {
		setModel(model);
	}

	/**
	 * Create a new SimpleType type view
	 * @param model
	 * @param parentType
	 */
	public SimpleTypeComboView(Type model, Type parentType) {
		super(parentType);
		setModel(model);
	}
	
	
	/**
	 * @return the combo box component.
	 */
	private JComponent createAbstractComponent() {
		_abstractPanel = new JPanel(new BorderLayout());
		
		// The abstract combo becomes _editorComponent so item events from it reach
		// itemStateChanged; the chosen type's component is later added below it, at this view's
		// SOUTH.
		_abstractComboBox = getDerrivedTypesComboBox(null, getModel(), null);
		_abstractComboBox.addItemListener(this);
		_editorComponent = _abstractComboBox;
		
		_abstractPanel.add(_abstractComboBox, BorderLayout.NORTH);
		
		return _abstractPanel;
	}
	
	/**
	 * @return the visualizer component.
	 */
	protected JComponent createEditorComponent() {
		
		if (getModel().isAbstract()) {
			return createAbstractComponent();
		}
		
		JAXJComboBox editor = new JAXJComboBox();
	
		SimpleTypeComboBoxRenderer renderer = new SimpleTypeComboBoxRenderer();
		String[] codeEnum = ((SimpleType)getModel()).getEnumeration();
		String defaultVal = null;
		
		// Default precedence: the style's enumeration default translated into a code-set value,
		// then the schema default, then handleSelectFirstEnumeration.
		if  (getSimpleModel().getStyle().isEnumeration()) {
			defaultVal = getStyle().translateToCodeSetValue(getModel(), this.getSimpleModel().getStyle().getLeafEnumerationDefaultSelection());
		}
		if (defaultVal == null || defaultVal.length() == 0) {
			defaultVal = getSimpleModel().getDefaultValue();
		}
		
		defaultVal = handleSelectFirstEnumeration(codeEnum, defaultVal, getSimpleModel().getChoices());
		
		renderer.setDefaultValue(defaultVal);
		renderer.setDefaultPostfix(getDOM().getGlobalDefinition().getDefaultValuePostFix());
		renderer.setDefaultPrefix(getDOM().getGlobalDefinition().getDefaultValuePreFix());
		
		editor.setRenderer(renderer);

		AutoCompletion.enable(editor, this.getStyle().isEnumerationAllowingInvalidCodes());
		editor.addItemListener(this);
		editor.getEditor().getEditorComponent().addFocusListener(this);
		setFirstFocusableComponent(editor.getEditor().getEditorComponent());
		editor.getEditor().getEditorComponent().addKeyListener(this);
		editor.setAutoscrolls(true);
		_editorComponent = editor;
		// setChoices does nothing while _editorComponent is null, so it must follow the assignment
		// above.
		setChoices(codeEnum);
		_editComboComponent = editor;

		return _editorComponent;
	}
	
	public String getText() {
		// With a code set, the displayed text is mapped back to its code ID. When no ID is found,
		// the text itself is returned.
		String currentValue = (String)((JAXJComboBox)_editorComponent).getSelectedItem();
		if (currentValue == null)
			return "";
		String codeset = ((SimpleType)getModel()).getStyle().getCodeSetName();
		if (codeset != null && !currentValue.equals("")) {
			String codeSetID = getDOM().getSchema().getCodeTables().getId(getModel(), codeset, currentValue, getDOM().getLanguage());
			if (codeSetID != null)
				currentValue = codeSetID;
		}
		return currentValue;	}
	
	/**
	 * Sets the UI component value from the model.
	 */
	public void populateView() {
		if (getModel().isAbstract()) {
			SimpleType choosenType = (SimpleType)getModel().getChoosenType();
			if (choosenType != null) {
				_abstractComboBox.setSelectedItem(choosenType);
			}
		} else {
			setChoices(((SimpleType)getModel()).getEnumeration());
			String value = ((SimpleType)getModel()).getValue();
			if (value != null) {
				// The reverse of getText: the stored code is shown as its code-table text in the
				// current language.
				if (getStyle().isUsingCodeSet()) {
					String codeset = ((SimpleType)getModel()).getStyle().getCodeSetName();
					if (codeset != null && value != null) {
						String codeValue = getDOM().getSchema().getCodeTables().getText(getModel(), codeset, value, getDOM().getLanguage());
						if (codeValue != null)
							value = codeValue;
					}
				}
				((JAXJComboBox)_editorComponent).setSelectedItem(value);
			} else {
				// With no value, the first item is selected when the list is not empty.
				if (((JAXJComboBox)_editorComponent).getItemCount() > 0)
					((JAXJComboBox)_editorComponent).setSelectedIndex(0);
				
				
			}
		}

	}

	public void release() {
		_abstractPanel = null;
		_abstractComboBox = null;
		_choosenComponent = null;
		if (_firstFocusableComponent != null)
			_firstFocusableComponent.removeFocusListener(this);
		if (_editComboComponent!=null && _editComboComponent.getEditor()!=null)
			_editComboComponent.getEditor().getEditorComponent().removeKeyListener(this);
		super.release();
	}
	
	public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection) {
		getModel().setCodeSetValues(url, codeSetName , codes, defaultSelection);
		this.populateView();
	}
	
	/**
	 * Shows the component of the chosen type below the combo box.
	 * 
	 * @param component
	 */
	private void showSelection(JComponent component) {
		add(component, BorderLayout.SOUTH);
	}

	/**
	 * Puts value fom the UI component into the model.
	 */
	public void populateModel() {
		String modelValue = ((SimpleType)getModel()).getValue();
		// A null model value counts as "", so an empty selection does not write to the model.
		if (modelValue == null)
			modelValue = "";
		// The value is taken directly from the combo box.
		String currentValue = getText();
		if (currentValue != null && !modelValue.equals(currentValue)) {
			((SimpleType)getModel()).setValue(this, currentValue, false);
		}
		
	}
	
	/**
	 * Marks required fields by setting the background color of the
	 * combo box editor.
	 * 
	 * @param requiredField
	 */
	public void setRequired(boolean requiredField) {
		Component comboBoxEditor = ((JAXJComboBox)_editorComponent).getEditor().getEditorComponent();
		if (comboBoxEditor != null) {
			if (requiredField) {
				if (this.getStyle().isApplicationRequired())
					comboBoxEditor.setBackground(getDOM().getApplicationFieldColor());
				else
					comboBoxEditor.setBackground(getDOM().getSchemaRequiredFieldColor()); 
			} else {
				comboBoxEditor.setBackground(getDOM().getOptionalFieldColor());
			}
		}
	}
	
	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
		
		if (e.getSource() == _abstractComboBox) {
			Type selectedType = (Type)_abstractComboBox.getSelectedItem();
			// Picking the empty entry clears the chosen type.
			if (selectedType.isEmpty()) selectedType = null;
			getModel().setChoosenType(selectedType);
			// The previous type's component is removed before the new one is added, so only one is
			// ever shown.
			if (_choosenComponent != null) {
				remove(_choosenComponent);
				_choosenComponent = null;
			}
			// Types shown as tree nodes get no inline component.
			if (selectedType != null && !selectedType.isRepresentedAsTreeNode()) {
				_choosenComponent = (JComponent)(TypeVisualizerFactory.getInstance().getVisualizer(selectedType, _context));
				if (_choosenComponent != null && selectedType.isSimple()) {
					((Visualizer)_choosenComponent).showLabel(false);
					((Visualizer)_choosenComponent).populateView();
					_choosenComponent.setBorder(null);
				}
				
				if (_choosenComponent != null)
					showSelection(_choosenComponent);
				
				updateUI();
			}
		} else if (e.getStateChange() == ItemEvent.SELECTED) {
			JAXJComboBox comboBox = (JAXJComboBox)_editorComponent;
			// only update the model while the popup is visible
			if (comboBox != null && comboBox.isPopupVisible() && e.getItem() != null) {
				populateModel();
			}
		}
	}

	
	public void setEditable(boolean editable) {
		// Without editable support, the whole view is enabled or disabled instead.
		if (!getDOM().getGlobalDefinition().supportEditable()) {
			setEnabled(editable);
		} else {
			if (this._editComboComponent!=null) {
				this._editComboComponent.setEditable(editable, true);
				this._editComboComponent.setFocusable(editable);
			}
		}
	}
	
	/**
	 * Sets the combo boxes choises to the given values.
	 * @param choices choices
	 */
	private void setChoices(String[] choices) {
		if (_editorComponent != null) {
			String codeset = getStyle().getCodeSetName();
			if (codeset != null) {
				// If the current value is invalid the combo box is made editable so it can still be displayed.
				String currentValue = getDOM().getSchema().getCodeTables().getText(getModel(), codeset, ((SimpleType)getModel()).getValue(), getDOM().getLanguage());
				// Invalid-value detection uses the translated text of the current model value,
				// checked in the DOM's language.
				if (CodeTables.isValueInvalid(currentValue, getDOM().getLanguage())) {
					((JAXJComboBox)_editorComponent).setEditable(true, false);
				}

				// Filter out invalid values unless invalid codes are allowed.
				Vector tempChoices = new Vector();
				for (int i = 0; i < choices.length; i++) {
					// Invalid entries are dropped unless the style allows invalid codes.
					if (getStyle().isEnumerationAllowingInvalidCodes() || !CodeTables.isValueInvalid(choices[i], getDOM().getLanguage()))
						tempChoices.add(choices[i]);
				}
				choices = (String[])tempChoices.toArray(new String[tempChoices.size()]);
			}
			((JAXJComboBox)_editorComponent).setModel(new DefaultComboBoxModel(choices));
		}

	}
}
