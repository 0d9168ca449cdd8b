/*
 * A combo-box view of a simple value drawn from a code set. The list is filled from the model's
 * enumeration, and a two-column renderer shows each code table item as a parenthesized code beside
 * its text. The combo works with code-table text: getText maps the selected text back to the code
 * id for the current language, and populateView maps the model's id to text before selecting it.
 * Choices marked invalid in the code table are dropped unless the style allows them. The model is
 * written on focus loss through the inherited listener, and on selection while the popup is open.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.tools.AutoCompletion;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;

import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

/**
 * Combo box for code set values, rendered with code and text columns.
 * 
 */

public class CodeSetMultiColumComboBox extends AbstractSimpleTypeView {

	/**
	 * This registers the view as item and focus listener and makes the combo the first focusable
	 * component, which the inherited focusLost needs before it commits values.
	 */
	protected JComponent createEditorComponent() {
		JAXJComboBox editor = new JAXJComboBox();
		AutoCompletion.enable(editor);
		editor.addItemListener(this);
		editor.addFocusListener(this);
		setFirstFocusableComponent(editor);
		editor.setAutoscrolls(true);
		setChoices(((SimpleType) getModel()).getEnumeration());
		ArrayResult arrayResult = new ArrayResult();
		// add empty entry
		ArrayResult emptyEntry = new ArrayResult();
		// The leading blank row gives the renderer an empty entry ahead of the code items.
		emptyEntry.add(" ");
		emptyEntry.add(" ");
		arrayResult.add(emptyEntry);
		String codeSetName = getStyle().getCodeSetName();
		String[][] codeSetItems = getModel().getSchemaElement().getSchema()
				.getCodeTables().getCodeItems(getModel(), codeSetName);
		ArrayResult oneItem = null;
		for (int i = 0; i < codeSetItems.length; i++) {
			oneItem = new ArrayResult();
			// add pre und post delimiter
			oneItem.add("(" + codeSetItems[i][0] + ")");
			oneItem.add(codeSetItems[i][1]);
			arrayResult.add(oneItem);
		}
		MultiColumnComboBoxRenderer renderer = new MultiColumnComboBoxRenderer(
				arrayResult, new String[] { "20", "80" });
		// Prefix and Postfix delimiter
		renderer.setDefaultPrefix(getDOM().getGlobalDefinition().getDefaultValuePreFix());
		renderer.setDefaultPostfix(getDOM().getGlobalDefinition().getDefaultValuePostFix());
		editor.setRenderer((ListCellRenderer) renderer);
		return editor;
	}

	/**
	 * Returns the current value of the visualizers editor component
	 * 
	 * @return value of the visualizers editor component
	 */
	public String getText() {
		// A null selection or the literal "none" yields "". Any other text is mapped to its code
		// id; when no id is found, the displayed text itself is returned.
		String currentValue = (String) ((JAXJComboBox) _editorComponent)
				.getSelectedItem();
		if (currentValue == null) {
			return "";
		}
		if (currentValue.equals("none")) {
			return "";
		}
		// check for codeset
		String codeset = ((SimpleType) getModel()).getStyle().getCodeSetName();
		if ((codeset != null) && (!currentValue.equals(""))) {
			String codeSetID = getDOM().getSchema().getCodeTables().getId(
					getModel(), codeset, currentValue, getDOM().getLanguage());
			if (codeSetID != null) {
				currentValue = codeSetID;
			}
		}

		return currentValue;
	}

	/**
	 * The choices are reloaded first so that the translated value can match an entry. A null model
	 * value selects index 0 when the list is not empty.
	 */
	public void populateView() {
		setChoices(((SimpleType) getModel()).getEnumeration());
		String value = ((SimpleType) getModel()).getValue();
		((SimpleType) getModel()).getDefaultValue();
		if (value != null) {
			if (getStyle().isUsingCodeSet()) {
				String codeset = ((SimpleType) getModel()).getStyle()
						.getCodeSetName();
				if ((codeset != null) && (value != null)) {
					String codeValue = getDOM().getSchema().getCodeTables()
							.getText(getModel(), codeset, value,
									getDOM().getLanguage());
					if (codeValue != null) {
						value = codeValue;
						if (!CodeTables.isValueInvalid(value, getDOM()
								.getLanguage())) {
						}
					}
				}
			}
			((JAXJComboBox) _editorComponent).setSelectedItem(value);
		} else {
			if (((JAXJComboBox) _editorComponent).getItemCount() > 0) {
				((JAXJComboBox) _editorComponent).setSelectedIndex(0);
			}
		}
	}

	/**
	 * Does nothing until the editor component exists.
	 */
	private void setChoices(String[] choices) {
		if (_editorComponent != null) {
			// if editable allow already invalid chosen values
			String codeset = getStyle().getCodeSetName();
			if (codeset != null) {
				String currentValue = getDOM().getSchema().getCodeTables()
						.getText(getModel(), codeset,
								((SimpleType) getModel()).getValue(),
								getDOM().getLanguage());
				// When the current value is invalid in the code table, the combo becomes editable
				// with CodeSetValueComboBoxEditor. This lets the invalid value be shown while its
				// text field still cannot be typed into.
				if (CodeTables.isValueInvalid(currentValue, getDOM()
						.getLanguage())) {
					((JAXJComboBox) _editorComponent)
							.setEditor(new CodeSetValueComboBoxEditor());
					((JAXJComboBox) _editorComponent).setEditable(true, false);
				}
				// Invalid codes are kept only when the style allows them; the filtered array
				// replaces the one passed in.
				Vector tempChoices = new Vector();
				for (int i = 0; i < choices.length; i++) {
					if (getStyle().isEnumerationAllowingInvalidCodes()
							|| !CodeTables.isValueInvalid(choices[i], getDOM()
									.getLanguage())) {
						tempChoices.add(choices[i]);
					}
				}
				choices = (String[]) tempChoices
						.toArray(new String[tempChoices.size()]);
			}
			((JAXJComboBox) _editorComponent)
					.setModel(new DefaultComboBoxModel(choices));
		}
	}

	/**
	 * Unlike the inherited version, this has no released-model check and does not refresh the view
	 * after writing.
	 */
	public void populateModel() {
		String modelValue = ((SimpleType) getModel()).getValue();
		if (modelValue == null) {
			modelValue = "";
		}
		String currentValue = getText();
		if (currentValue != null && !modelValue.equals(currentValue)) {
			((SimpleType) getModel()).setValue(this, currentValue, false);

		}
	}

	/**
	 * The superclass first handles the optional checkbox. A selection is committed only while the
	 * popup is open, so programmatic setSelectedItem calls from populateView do not write back to
	 * the model.
	 */
	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);

		if (e.getStateChange() == ItemEvent.SELECTED) {
			// this events fires twice due to editable combo box. ignore this
			// event
			// when the combo box is just populated.
			JAXJComboBox comboBox = (JAXJComboBox) _editorComponent;
			if (comboBox.isPopupVisible() && e.getItem() != null) {
				populateModel();
			}

		}
	}

}
