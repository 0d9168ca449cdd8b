/*
 * A base Swing view for one simple-typed model value: it builds an optional label and an editor
 * component that a subclass supplies, then keeps the editor and the SimpleType model in step.
 * defaultBuild reads the style definition, creates the label and editor, and registers this view
 * as a focus listener on the editor field, or on the editor component when no field is set. It
 * then wraps both in the visualizer and caption panels. When the first focusable component loses
 * focus, populateModel compares the model value with the subclass's getText and writes back only
 * on a change. Key presses are checked against the model's numeric type to decide whether to fire
 * a dirty change, and error, required and editable states are shown through borders and colors.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.HRefMouseAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.apache.xerces.xs.XSConstants;

/**
 * Subclasses supply createEditorComponent and getText. The view serves as its own item listener
 * for the optional checkbox, its own focus listener for the editor, and its own key listener for
 * tracking dirty changes.
 */
public abstract class AbstractSimpleTypeView extends AbstractView implements
		ItemListener, FocusListener, SimpleTypeVisualizer, KeyListener {

	/** editor component do not listen to focus */
	protected JComponent _editorField;

	/**
	 * Delegates with a null context type.
	 */
	public AbstractSimpleTypeView() {
		this(null);
	}

	public AbstractSimpleTypeView(Type context) {
		super(context);
	}


	/**
	 * Gets the fixed attribute value only if the data type is simple.
	 * 
	 * @return FixedValue of the Schema Element
	 */
	private String getFixedValue() {
		// The isSimple check comes before the cast, so a complex model or a missing model yields
		// null instead of a ClassCastException.
		if ((getModel() != null) && getModel().isSimple()) {
			return ((SimpleType) getModel()).getFixedValue();
		} else {
			return null;
		}
	}

	/**
	 * Set this before or during createEditorComponent, because defaultBuild checks it right after
	 * that call to pick the focus-listener target. Once set, colors, enabling and editability act
	 * on this field rather than on the editor component.
	 */
	public void setEditorField(JComponent editorField) {
		_editorField = editorField;
	}


	/**
	 * Called by defaultBuild only when the style makes the editor visible; the result is stored in
	 * _editorComponent.
	 */
	protected abstract JComponent createEditorComponent();

	/**
	 * The order matters: the label comes first, then the editor and its listeners, then
	 * _originalBorder (needed by resetError), and only then are the panels assembled from whatever
	 * was created.
	 */
	@Override
	protected void defaultBuild() {
		StyleDefinition styleDef = getStyle();
		boolean isLabelVisible = styleDef.isLabelVisible();
		boolean isComponentVisible = styleDef.isEditorComponentVisible();
		boolean isComponentEditable = styleDef.isEditable();

		this.setLayout(new BorderLayout());
		// The label color is applied only when the style defines one, so otherwise the
		// look-and-feel default stays.
		if (isLabelVisible) {
			createLabel();
			Color labelColor = styleDef.getLabelColor();
			if (labelColor != null) {
				setLabelColor(labelColor);
			}
			showLabel(isLabelVisible);

		}

		if (isComponentVisible) {
			_editorComponent = createEditorComponent();
			if (_editorField != null) {
				// ArrayUtil.contains returning a negative value means this view is not yet
				// registered, which keeps a rebuild from adding the same listener twice.
				if (ArrayUtil.contains(_editorField.getFocusListeners(), this) < 0) {
					_editorField.addFocusListener(this);
				}
			} else {
				if (ArrayUtil.contains(_editorComponent.getFocusListeners(),
						this) < 0) {
					_editorComponent.addFocusListener(this);
				}
			}
			// This seeds the focus target with _editorField, so a subclass without a separate
			// field must set the first focusable component itself, as the code-set combo box does
			// in createEditorComponent.
			if (_firstFocusableComponent == null) {
				setFirstFocusableComponent(_editorField);
			}
			// The link target is the model value captured at build time; later value changes do
			// not update it.
			if (getModel().isSimple() && styleDef.isLeafComponentHRef()) {
				_editorComponent.addMouseListener(new HRefMouseAdapter(
						_editorComponent,
						((SimpleType) getModel()).getValue()));
			}
			if (getEditorComponent() != null) {
				// The border is remembered before markError can replace it, so that resetError can
				// restore it.
				_originalBorder = getEditorComponent().getBorder();
				// A schema fixed value cannot be changed, so the editor is disabled.
				if (getFixedValue() != null) {
					getEditorComponent().setEnabled(false);
				}
			}
			// This runs last because setEditable may call setEnabled or initColor, which need the
			// editor field and component to exist.
			setEditable(isComponentEditable);
		}

		_visualizerPanel = createVisualizerPanel(
				getLabelPanel(getLabel()),
				getEditorComponentPanel(getEditorComponent()));

		add(getCaptionPanel(getVisualizerPanel()), BorderLayout.CENTER);

		setParentTablePanel(getEditorComponentPanel());
	}

	// building

	protected short getWhiteSpaceType() {
		// Returns the schema simple type's whitespace facet, or -1 when the schema type is not
		// simple.
		if (getModel().getSchemaType().isSimple())
			return ((SchemaSimpleType) getModel().getSchemaType())
					.getWhitespace();
		else
			return -1;
	}

	/**
	 * Null style colors are skipped so that the component keeps its current colors.
	 */
	protected void initColor() {
		Color backGroundColor = getStyle().getBackgroundColor();
		Color foreGroundColor = getStyle().getForegroundColor();

		if (backGroundColor != null) {
			setBackground(backGroundColor);
		}
		if (foreGroundColor != null) {
			setForeground(foreGroundColor);
		}
	}

	/**
	 * Returns 0 so the layout sizes the component itself for plug-ins, lists outside dialog mode,
	 * multi components, underlined labels and vertical radio-button enumerations. The condition
	 * must stay identical to the one in getStringDefaultComponentHeight.
	 */
	protected double getDefaultComponentHeight() {
		StyleDefinition style = getStyle();
		if (style.isUsingPlugIn() || (getModel().isList() && !style.isDialogMode()) || (style.isComponentMulti())
				|| style.isLabelUnderlined() || (style.isEnumerationAsRadioButton() && !style.isEnumerationOrientationHorizontal())) {
			return 0;
		} else {
			return super.getDefaultComponentHeight();
		}
	}

	/**
	 * This is the string form of getDefaultComponentHeight: the same cases yield "pref" instead of
	 * 0.
	 */
	protected String getStringDefaultComponentHeight() {
		StyleDefinition style = getStyle();
		if (style.isUsingPlugIn() || (getModel().isList() && !style.isDialogMode()) || (style.isComponentMulti())
				|| style.isLabelUnderlined() || (style.isEnumerationAsRadioButton() && !style.isEnumerationOrientationHorizontal())) {
			return "pref";
		} else {
			return super.getStringDefaultComponentHeight();
		}
	}

	// events

	public void focusGained(FocusEvent e) {
		// Temporary focus changes, such as a window losing activation, are ignored. Only a
		// permanent gain refreshes help and scrolls the editor into view.
		if (!e.isTemporary()) {
			JComponent view = (JComponent) e.getSource();
			checkHelp();
			// If this view is hidden, focus is passed on to the next component instead of resting
			// here.
			if (view != null && isVisible()) {
				scrollToView(view);
			} else {
				transferFocus();
			}
		}
	}

	public void focusLost(FocusEvent e) {
		// Only the first focusable component commits the value, so focus moves between other parts
		// of the view do not write to the model.
		if (e.getSource() == getFirstFocusableComponent()
				&& getModel() != null) {
			populateModel();
			if (getEditor() != null)
				getEditor().repaint();
		}
	}

	public abstract String getText();

	/**
	 * Toggling the optional checkbox enables or disables the view, marks the model serializable or
	 * not, and resets the value to the schema default. When a code set is named, that default is
	 * shown as its code-table text for the current language.
	 */
	public void itemStateChanged(ItemEvent e) {
		// for simple type
		if (e.getSource() == _optionalCheckBox) {
			SimpleType simpleType = (SimpleType) getModel();
			setEnabled(_optionalCheckBox.isSelected(), false);
			simpleType.setSerializable(_optionalCheckBox.isSelected());

			String defaultValue = simpleType.getDefaultValue();
			String codeset = ((SimpleType) getModel()).getStyle()
					.getCodeSetName();
			if ((codeset != null) && (defaultValue != null)) {
				defaultValue = getDOM().getSchema().getCodeTables().getText(
						getModel(), codeset, defaultValue,
						getDOM().getLanguage());
			}
			// set Default value for model
			simpleType.setValue(this, defaultValue, true);

		}
	}

	// model serialization

	public void markError() {
		// Text components without a border show the error color as their foreground. Every other
		// editor gets an etched border in the error color, replacing the border that was saved in
		// defaultBuild.
		FocusHelper.setBorderPanelStates(this,true);
		if (getEditorComponent() != null) {
			if (_editorComponent.getBorder() == null) {
				// Editor Component without Border
				if (_editorComponent instanceof JTextComponent) {
					((JTextComponent) _editorComponent).setForeground(getDOM().getErrorMarkingColor());
				} else {
					Border border = BorderFactory.createEtchedBorder(getDOM()
							.getErrorMarkingColor(), Color.lightGray);
					_editorComponent.setBorder(border);
				}
			} else {
				Border border = BorderFactory.createEtchedBorder(getDOM()
						.getErrorMarkingColor(), Color.lightGray);
				_editorComponent.setBorder(border);
			}
		}
	}

	public JComponent getEditorField() {
		if (_editorField != null) {
			return _editorField;
		}
		return this.getEditorComponent();
	}

	/**
	 * A null model value counts as "", so an empty editor over a null value writes nothing. For
	 * example, model null and getText "" compare equal. Released models are skipped.
	 */
	public void populateModel() {
		if (getModel() != null && !getModel().isReleased()) {
			String modelValue = ((SimpleType) getModel()).getValue();
			if (modelValue == null) {
				modelValue = "";
			}
			String currentValue = getText();
			if (!modelValue.equals(currentValue)) {
				((SimpleType) getModel()).setValue(this, currentValue, false);
				// The view is refreshed after the write because the model may have stored a
				// different form of the text.
				populateView();
				// current value maybe changed
				if (getEditor() != null)
					getEditor().repaint();
			}
		}
	}

	/**
	 * Rebuilds the visualizer panel without a label panel and replaces all children with the new
	 * caption panel.
	 */
	public void removeLabel() {
		_visualizerPanel = createVisualizerPanel( null, getEditorComponentPanel());
		removeAll();
		add(getCaptionPanel(getVisualizerPanel()), BorderLayout.CENTER);
	}

	/**
	 * This undoes markError. A text area gets the look-and-feel TextField border instead of the
	 * saved one, and a borderless text component has its foreground reset to null so it inherits
	 * again.
	 */
	public void resetError() {
		if (getEditorComponent() != null) {
			if (_editorComponent.getBorder() == null) {
				// Editor Component without Border
				if (_editorComponent instanceof JTextComponent) {
					((JTextComponent) _editorComponent).setForeground(null);
				}
			} else {
				if (getEditorComponent() instanceof JTextArea) {
					// TODO: Need to check the validation behavior with
					// JtextArea. No idea why we need an extra border here.
					Border border = UIManager.getLookAndFeelDefaults()
							.getBorder("TextField.border");
					_editorComponent.setBorder(border);
				} else {
					_editorComponent.setBorder(_originalBorder);
				}
			}
		}
	}

	/**
	 * Only the editor field is recolored, not this panel. Null colors are ignored.
	 */
	public void setBackground(Color color) {
		if ((color != null) && (getEditorField() != null)) {
			getEditorField().setBackground(color);
		}
	}

	public void setForeground(Color color) {
		if ((color != null) && (getEditorField() != null)) {
			getEditorField().setForeground(color);
		}
	}

	public void setLabelColor(Color color) {
		if ((color != null) && (getLabel() != null)) {
			getLabel().setForeground(color);
		}
	}

	/**
	 * Also enables or disables the separate editor field, which the two-argument form may not
	 * reach.
	 */
	public void setEnabled(boolean enabled) {
		setEnabled(enabled, false);
		if (_editorField != null) {
			_editorField.setEnabled(enabled);
		}
	}

	/**
	 * Mark a editor as editable (only for simple fields).
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		// Without global editable support, editability is expressed as enabling. Otherwise only a
		// text-component editor field changes: a read-only field becomes transparent and
		// unfocusable, and an editable one becomes opaque again and gets the style colors back.
		if (!getDOM().getGlobalDefinition().supportEditable()) {
			setEnabled(editable);
		} else {
			if ((_editorField != null)
					&& (_editorField instanceof JTextComponent)) {
				((JTextComponent) _editorField).setEditable(editable);
				if (editable) {
					((JTextComponent) _editorField).setOpaque(true);
					((JTextComponent) _editorField).setFocusable(true);
					initColor();
				} else {
					((JTextComponent) _editorField).setOpaque(false);
					((JTextComponent) _editorField).setFocusable(false);
				}
			}
		}
	}
	
	/**
	 * Appends the global marker to the label when the field is required and strips it when not.
	 * The endsWith checks make repeated calls harmless: with marker "*", "Name" becomes "Name*"
	 * once and becomes "Name" again when the field is no longer required. The table label is
	 * preferred over the view's own label.
	 */
	private void handleAlternativeRequiredMarker(boolean required) {
		String reqErrorMarker = getDOM().getGlobalDefinition().getRequiredMandatoryMarker();
		if ((reqErrorMarker != null) && (reqErrorMarker.length() > 0)) {
			JComponent labcomp = getTableLabelComponent();
			if (labcomp == null) {
				labcomp = getLabel();
			}
			if ((labcomp != null) && (labcomp instanceof JLabel)) {
				String lText = ((JLabel) labcomp).getText();
				if (required) {
					if (!lText.endsWith(reqErrorMarker)) {
						((JLabel) labcomp).setText(lText + reqErrorMarker);
					}
				} else {
					if (lText.endsWith(reqErrorMarker)) {
						((JLabel) labcomp).setText(lText.substring(0, lText.length() - reqErrorMarker.length()));
					}
				}
			}
		}
		
	}

	/**
	 * The style's background color wins. Without one, a required field gets the application or
	 * schema required color, depending on the style, and an optional field gets the optional
	 * color. Non-editable styles keep their colors.
	 */
	public void setRequired(boolean required) {
		if (getEditorField() != null) {
			handleAlternativeRequiredMarker(required);
			if (getStyle().isEditable()) {
				if (getStyle().getBackgroundColor() != null) {
					setBackground(getStyle().getBackgroundColor());
				} else {
					if (required) {
						if (getStyle().isApplicationRequired()) {
							setBackground(getDOM().getApplicationFieldColor());
						} else {
							setBackground(getDOM().getSchemaRequiredFieldColor());
						}
					} else {
						setBackground(getDOM().getOptionalFieldColor());
					}
				}
			}
		}
	}

	public void setApplicationRequired(boolean required){
		super.setApplicationRequired(required);
		// When the application requirement is cleared, the schema requirement still applies. A
		// field that the model marks as required therefore keeps a required color.
		if(false == required){
			required = getModel().isRequired();
		}
		setRequired(required);
	}
	

	/**
	 * Release all resources
	 * 
	 */
	public void release() {
		// Listeners are detached before the references are dropped, so the editor no longer calls
		// back into this released view.
		removePropertyChangeListener(this);

		if (_editorComponent != null)
			_editorComponent.removeFocusListener(this);

		_editorComponent = null;
		_editorField = null;
		super.release();
	}

	/**
	 * Intentionally a no-op for simple views.
	 */
	public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext,
			String newValue) {
		/*
		 * Do nothing here.
		 */
	}

	// Key events

	public SimpleType getSimpleModel() {
		return (SimpleType) getModel();
	}

	/**
	 * This method does not consume or block the key. It builds the text the field would hold after
	 * the key, decides whether that counts as an edit, and fires a dirty change when the result
	 * differs from the model value.
	 */
	public void keyPressed(KeyEvent keyEvent) {

		boolean isLastChar = false;
		boolean isFirstChar = false;
		boolean isDeleting = false;
		int pos = -1;
		String newText = getText();

		// manage the string if this view is represented by a JComponent
		// (getEditorField != null)
		if (getEditorField() != null && getText() != null
				&& (getEditorField() instanceof JTextComponent)) {
			pos = ((JTextComponent) getEditorField()).getCaretPosition();
			isLastChar = pos == getText().length();
			isFirstChar = pos == 0;
			// insert current char at current pos
			newText = StringUtil.insert(newText, pos, keyEvent.getKeyChar());
			// The candidate is trimmed, so leading and trailing spaces never count as a difference
			// against the model.
			newText = newText.trim();
		}

		// Only Ctrl on its own counts as control. Ctrl+Shift fails this equality and is treated
		// like any other modifier. The initial dispatch accepts key codes of 31 and above, or
		// undefined codes, when the key is not an action key and Ctrl is not held.
		boolean controlPressed = (keyEvent.getModifiers() == KeyEvent.CTRL_MASK);

			// default behavior accepted if the key code corresponds to a
			// printable character
			boolean dispatch = ((keyEvent.getKeyCode() >= 31) || (keyEvent
					.getKeyCode() == KeyEvent.VK_UNDEFINED))
					&& !keyEvent.isActionKey() && !controlPressed;

			// accept special characters and handle them accordingly
			switch (keyEvent.getKeyCode()) {
			// Backspace counts as an edit only when there is text and the caret is not at position
			// 0.
			case KeyEvent.VK_BACK_SPACE:
				if (getText() != null && getText().length() > 0 && !isFirstChar) {
					dispatch = true;
				}
				isDeleting = true;
				break;
			case KeyEvent.VK_TAB:
				dispatch = true;
				break;
			// Ctrl+C copies without changing the text, so it never marks the view dirty.
			case KeyEvent.VK_C:
				if (controlPressed) {
					dispatch = false;
				}
				break;
			case KeyEvent.VK_V:
				if (controlPressed) {
					dispatch = true;
				}
				break;
			// Delete counts as an edit only when there is text and the caret is not at the end.
			case KeyEvent.VK_DELETE:
				if (getText() != null && getText().length() > 0 && !isLastChar) {
					dispatch = true;
				} else {
					dispatch = false;
				}
				isDeleting = true;
				break;
			case KeyEvent.VK_X:
				if (controlPressed) {
					if (getText() != null && getText().length() > 0) {
						dispatch = true;
					}
				}
				break;
			}

			// compute if the current char is eligible to go in the model according to
		// the underlying number or the simple type
		if (getModel().isSimple() && getSimpleModel().isNumber()) {
			// Each parse validates the candidate against the primitive type, and any exception
			// clears dispatch. For example, in an int field "12" plus a typed 'a' gives "12a", a
			// NumberFormatException is thrown, and no dirty change is fired.
			try {
				switch (getSimpleModel().getPrimitiveDataType()) {
				case XSConstants.INTEGER_DT:
				case XSConstants.INT_DT:
					Integer.valueOf(newText);
					break;
				case XSConstants.LONG_DT:
					Long.valueOf(newText);
					break;
				case XSConstants.SHORT_DT:
					Short.valueOf(newText);
					break;
				case XSConstants.FLOAT_DT:
					Float.valueOf(newText);
					break;
				case XSConstants.DOUBLE_DT:
					// For doubles in a text editor, deleting from "-INF", "INF" or "NaN" clears
					// the whole field. Typing text that starts with "-i", "i" or "n" (in any case)
					// replaces it with the full special token; "-i" is tested first so that it is
					// not read as a plain "i".
					if (this.getEditorComponent() instanceof JTextComponent) {
						if (isDeleting) {
							// check if we've already inserted a special value
							if (newText.equals("-INF")) {
								((JTextComponent) this.getEditorComponent())
										.setText("");
							}  else if (newText.equals("INF")) {
								((JTextComponent) this.getEditorComponent())
										.setText("");
							} else if (newText.equals("NaN")) {
								((JTextComponent) this.getEditorComponent())
										.setText("");
							}
						} else {
							if (newText.toLowerCase().startsWith("-i")) {
								((JTextComponent) this.getEditorComponent())
										.setText("-INF");
							} else if (newText.toLowerCase().startsWith("i")) {
								((JTextComponent) this.getEditorComponent())
										.setText("INF");

							} else if (newText.toLowerCase().startsWith("n")) {
								((JTextComponent) this.getEditorComponent())
										.setText("NaN");
							} else {
								Double.valueOf(newText);
							}
						}
					} else {
						Double.valueOf(newText);
					}
					break;
				case XSConstants.DECIMAL_DT:
					new BigDecimal(newText);
					break;
				}
			} catch (Exception e) {
				dispatch = false;
			}
			// handle the separator
			if (getSimpleModel().isFloatingNumber()) {
				if ((keyEvent.getKeyChar() == getDOM().getGlobalDefinition()
						.getDecimalSeparator())) {
					dispatch = true;
				}
			}
		}
		// if current key is eligible, alert the controller that we have
		// change
		if (dispatch) {
			String oldValue = getSimpleModel().getValue();
			// The comparison uses the candidate text, so a key that leaves the value unchanged
			// does not mark the document dirty.
			if (!StringUtil.equals(oldValue, newText)) {
				getDOM().getController().fireDirtyChange();
			}
		}
	}

	public void keyReleased(KeyEvent keyEvent) {
	}

	public void keyTyped(KeyEvent keyEvent) {
	}

    /**
     * This applies only when neither a model value nor a default selection exists and the global
     * definition enables it. The first non-empty row of choices (its first column) is preferred;
     * the first non-empty enumeration entry is used otherwise. The result is written to the model
     * with a null source and returned; otherwise defaultSelection comes back unchanged.
     */
    protected String handleSelectFirstEnumeration(String[] enumeration,
			String defaultSelection, String[][] choices) {
        //set default simple type value with first enumeration value
		if ((getSimpleModel().getValue() == null) && (defaultSelection == null)) {
			boolean selectFirst = getModel().getDOM().getGlobalDefinition()
					.selectFirstEnumeration();
			if(selectFirst){
				if (choices != null && choices.length >0){
					String[] fneChoice = ArrayUtil.getFirstNotEmpty(choices);
					if(fneChoice != null){
						defaultSelection = fneChoice[0];
					}
				}
				else if((enumeration != null) && (enumeration.length > 0)){
						defaultSelection = ArrayUtil.getFirstNotEmpty(enumeration);
				}
				if(defaultSelection != null){
					getSimpleModel().setValue(null, defaultSelection, true);
				}
			}
		}
        return defaultSelection;
	}

}
