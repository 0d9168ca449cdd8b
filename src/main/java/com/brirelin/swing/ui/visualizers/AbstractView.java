package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.ComplexVisualizer;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.beans.MultiLineLabel;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.NavigationTree;
import com.brirelin.swing.ui.layout.PercentLayout;
import com.brirelin.swing.ui.layout.TabActionIcon;
import com.brirelin.swing.ui.tools.BorderActionSet;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.tools.FunctionalPanel;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.HRefMouseAdapter;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.swing.ui.wrapper.JAXJCheckBox;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The AbstractView is the workhorse holding all functionality for all specific visualizers for all different types.
 */
public abstract class AbstractView extends JPanel implements PropertyChangeListener, Visualizer, ComplexVisualizer,
		ItemListener, FocusListener {
	public static final String PROPERTY_USER_CHANGED_SERIALIZE = "userChangedSerialize";
	public static final int HEADER_HEIGHT_OFFSET = 5;
	public static final String FILL = "fill:default:grow";
	public static final String FILL_NO_GROW = "fill:default:none";

	/**
	 * Taken once, at class load, from a new JTextField under the look and feel active then. Later
	 * look and feel changes do not update it.
	 */
	protected static final double DEFAULT_COMPONENT_HEIGHT = new Double(new JTextField().getPreferredSize().getHeight());

	protected Type _model;
	protected Type _context;

	protected JPanel _visualizerPanel;
	protected JPanel _labelPanel;
	protected JPanel _editorComponentPanel;
	protected JComponent _label;
	protected JComponent _editorComponent;

	protected Component _firstFocusableComponent;

	protected MultiLineLabel _hintTextLabel;
	protected JComponent _hintTextComponent;
	protected Border _originalBorder;

	protected List _buttons;

	/**
	 * Set once by release and never reset.
	 */
	private boolean _uiReleased = false;

	protected JPanel _captionTableLayoutPanel;

	protected FunctionalPanel _borderPanel;
	protected HeaderPanel _headerPanel;
	protected Color _defaultBackgroundColor;
	protected HeaderPanel _separatorPanel;
	protected JAXJCheckBox _optionalCheckBox;

	protected boolean _editable;

	private boolean _hasBeenBuilt;
	private boolean _isShowingHintLabel;
	private boolean _allowTreeNodeHighlighting = true;

	/**
	 * -1 until a row is assigned.
	 */
	private int _rowIndexInParentTableLayout = -1;
	private FormLayout _parentTableLayout;
	private JComponent _parentTablePanel;

	protected JComponent _tableLabel;

	protected BorderActionSet _changeSerActionSet;
	protected BorderActionSet _changeHeaderSerActionSet;

	/**
	 * The preferred size of this View. It can be used to set the preferred size of THIS view
	 */
	private Dimension _preferredSize = null;

	/**
	 * Default constructor.
	 */
	public AbstractView() {
		super();
	}

	public AbstractView(Type context) {
		_context = context;
	}

	public AbstractView(LayoutManager layout) {
		super(layout);
		build();
	}

	/**
	 * Called directly after building the view. The method takes care of rules for simple fields with global
	 * initialization.
	 */
	public void postInitialization() {
		if (getDOM() != null) {
			// Rules that were not fired during initialization are kept per model in the DOM.
			List<Rule> notAppliedRules = (List<Rule>) getDOM().getNotFiredInitializationRules().get(getModel());
			if (notAppliedRules != null) {
				for (int i = 0; i < notAppliedRules.size(); i++) {
					final Rule aRule = notAppliedRules.get(i);
					if (LogRegistry.getInstance().logInfos()) {
						LogRegistry.getInstance().info(getClass(),
								"fireing late initialization rule" + aRule.toString());
					}
					// They are fired in list order, with null as the second argument.
					aRule.apply(this.getModel(), null);
				}
				// Removed only after all rules ran, so each fires once. If a rule throws, the
				// entry stays and the whole list fires again on the next call.
				getDOM().getNotFiredInitializationRules().remove(getModel());
			}
		}
	}

	/**
	 * Triggers to insert a new DOM node into the DOM. Marks the node also for it existense.
	 */
	public void addTreeNode(boolean shouldBeSerialized) {
		if (getModel() != null) {
			getModel().addTreeNode(shouldBeSerialized);
		}
	}

	/**
	 * Triggers to remove the DOM node from the DOM. The action marks the node implicitly to not exist any more (for
	 * serialization).
	 */
	public void removeTreeNode(boolean shouldBeSerialized) {
		if (getModel() != null) {
			getModel().removeTreeNode(shouldBeSerialized);
		}
	}

	/**
	 * Add a new child for a list type.
	 */
	public void addNewChild() {
		if (getModel() != null) {
			if (getModel().isList()) {
				((ListType) getModel()).addNewChild(null);
			}
		}
	}

	/**
	 * Invokes build for the view. On the first call the view registers itself as property change listener and
	 * defaultBuild() is called. If the editor component is visible, the view is populated.
	 */
	public void build() {
		if (_model != null) {
			// The listener is registered and defaultBuild runs only on the first call; repeated
			// builds just repopulate. With no model nothing happens.
			if (!_hasBeenBuilt) {
				_model.getPropertyChangeSupport().addPropertyChangeListener(this);
				defaultBuild();
			}
			if (getStyle().isEditorComponentVisible()) {
				populateView();
			}
			// This is set last, so a build whose defaultBuild threw runs it again on the next
			// call.
			_hasBeenBuilt = true;
		}
	}

	// --------------------- Helpers for the GUI -----------------------

	protected HeaderPanel createHeader(Type type, int height) {
		return GUITools.createHeader(type, type.getStyle().getLabelText(), height, null);
	}

	/**
	 * Creates the label as component from the corresponding labels. The labels are read out of the xui label
	 * definition. If there is no label, the label will not be created.
	 */
	protected JComponent createLabel() {
		String labelText = getLabelText();
		_label = createLabel(labelText, isLabelMulti(), isLabelUnderlined());

		String href = getStyle().getLeafLabelHRef();
		if (getModel().isSimple() && href != null) {
			_label.addMouseListener(new HRefMouseAdapter(_label, href));
		}

		// add icon if there
		String labelIconName = getStyle().getLabelIcon();
		// getDOM must not be null here. The icon name is resolved against the XUI URL.
		final ImageIcon imageIcon = BrireLinProperties
				.getImageIcon(getDOM().getFingerPrint().getXUIURL(), labelIconName);
		// The holder panel replaces _label, so the debug tooltip below and setEnabled act on the
		// holder.
		if (_label != null && imageIcon != null) {
			JPanel labelIconHolderPanel = null;

			JLabel imageLabel = new JLabel(imageIcon);
			imageLabel.setFocusable(false);
			final FormLayout iconHolderLayout;
			if (getStyle().isLabelIconPositionTop()) {
				// The icon is in row 1, above the label in row 2.
				iconHolderLayout = new FormLayout("f:d:g", "p,p");
				labelIconHolderPanel = new JPanel(iconHolderLayout);
				labelIconHolderPanel.setName("labelIconHolderPanel");
				labelIconHolderPanel.setFocusable(false);
				labelIconHolderPanel.add(imageLabel, "1,1,L,C");
				labelIconHolderPanel.add(_label, "1,2");
			} else if (getStyle().isLabelIconPositionBottom()) {
				iconHolderLayout = new FormLayout("f:d:g", "p,p");
				labelIconHolderPanel = new JPanel(iconHolderLayout);
				labelIconHolderPanel.setName("labelIconHolderPanel");
				labelIconHolderPanel.setFocusable(false);
				labelIconHolderPanel.add(_label, "1,1");
				labelIconHolderPanel.add(imageLabel, "1,2,L,C");
			} else if (getStyle().isLabelIconPositionLeft()) {
				// The icon is in column 1, then a 4px gap, and the label in column 3 takes the
				// remaining width.
				String s = "p,4px,f:d:g";
				String strRow = "p";
				iconHolderLayout = new FormLayout(s, strRow);
				labelIconHolderPanel = new JPanel(iconHolderLayout);
				labelIconHolderPanel.setName("labelIconHolderPanel");
				labelIconHolderPanel.setFocusable(false);
				labelIconHolderPanel.add(imageLabel, "1,1");
				labelIconHolderPanel.add(_label, "3,1");
			} else if (getStyle().isLabelIconPositionRight()) {
				// The label is in column 1 and the icon in column 3, both at preferred width.
				iconHolderLayout = new FormLayout("p,4px,p", "p");
				labelIconHolderPanel = new JPanel(iconHolderLayout);
				labelIconHolderPanel.setName("labelIconHolderPanel");
				labelIconHolderPanel.setFocusable(false);
				labelIconHolderPanel.add(_label, "1,1");
				labelIconHolderPanel.add(imageLabel, "3,1,L,C");
			}
			_label = labelIconHolderPanel;
		}
		// In XUI debug mode the tooltip shows the model's XPath location.
		if (_label != null && getModel().getDOM().isXUIDebugMode()) {
			_label.setToolTipText(getModel().getXPathLocation());
		}
		return _label;
	}

	/**
	 * Returns the tab action icon for a tab.
	 */
	public static TabActionIcon createTabActionIcon(int i, Type model, Action tabAction, Action tabInverseAction) {
		boolean isEditable = model.getStyle().isHierarchyEnabled(model);
		// The tab index is stored in the action under "tabIndex". Both actions are enabled only
		// when the hierarchy is enabled.
		tabAction.putValue("tabIndex", new Integer(i));
		tabAction.setEnabled(isEditable);
		if (tabInverseAction != null) {
			tabInverseAction.setEnabled(isEditable);
		}
		return new TabActionIcon(tabAction, tabInverseAction);
	}

	/**
	 * Creates a label of the given text. A multi line label or a simple label will be created based on the style
	 * settings.
	 */
	protected JComponent createLabel(String text, boolean useMultiLine, boolean underlined) {
		// With null text nothing is built and the current _label is returned unchanged.
		if (text != null) {
			if ((!useMultiLine) && (!underlined)) {
				_label = new JLabel(text);
				_label.setFocusable(false);
			} else {
				MultiLineLabel multiLineLabel = new MultiLineLabel(text, underlined);
				// An underlined single-line label still uses MultiLineLabel, with wrapping off and
				// one row.
				if (underlined && !useMultiLine) {
					multiLineLabel.setWrapStyleWord(false);
					multiLineLabel.setLineWrap(false);
					multiLineLabel.setRows(1);
				}
				final JScrollPane helperPane = new JScrollPane();
				helperPane.setFocusable(false);
				helperPane.getViewport().setFocusable(false);
				helperPane.getViewport().add(multiLineLabel);
				helperPane.setBorder(null);
				_label = helperPane;
			}
			// if optional and not showing border panel
			JPanel panel = null;
			// The optional check box appears only when optional boxes are on, the model is not
			// required and its parent has undefined children. It starts checked, and
			// itemStateChanged reacts to it.
			if (getDOM().useOptionalCheckBox() && !getModel().isRequired() && getModel().getParent() != null
					&& getModel().getParent().hasUndefinedChildren()) {
				// The 15px box sits in column 2 between two 2px gaps; the label goes into column
				// 4.
				String columnSpec = "2px,15px,2px,fill:default:grow";
				String rowSpec = "pref";
				panel = new JPanel(new FormLayout(columnSpec, rowSpec));
				panel.setName("optionalCheckBoxPanel");
				panel.setFocusable(false);
				_optionalCheckBox = new JAXJCheckBox();
				_optionalCheckBox.setSelected(true);
				_optionalCheckBox.addItemListener(this);
				panel.add(_optionalCheckBox, "2, 1");
			}

			// The style tooltip wins. The annotation is used only when the global definition
			// allows it.
			String labelToolTip = getStyle().getLabelToolTip();
			if (labelToolTip == null && getDOM().getGlobalDefinition().isUsingAnnotationHelpInTooltip()) {
				labelToolTip = DOMHelper.getAnnotation(getModel());
			}
			// The tooltip is set on the label before it is wrapped, so it does not cover the check
			// box.
			if (labelToolTip != null) {
				_label.setToolTipText(labelToolTip);
			}

			if (panel != null) {
				panel.add(_label, "4, 1, L, F");
				_label = panel;
			}
		}
		return _label;
	}

	private JButton createButton(String buttonName, String actionClassString, String commandName) {
		return createButton(buttonName, actionClassString, commandName, null);
	}

	private JButton createButton(String buttonName, String actionClassString, String commandName,
			String ruleId) {
		final JButton userButton = FormLayoutBuilder.createButton(getModel(), buttonName, actionClassString,
				commandName, ruleId);
		// Every created button is kept in the list; release drops the list.
		getButtons().add(userButton);
		return userButton;
	}

	/**
	 * Polymorphic method to build the visualizer. There are no parameters; the implementation has to look up the
	 * model, parent model, etc. by itself.
	 */
	protected abstract void defaultBuild();

	private ActionListener getAction(Class actionClass) {
		return getAction(actionClass, null);
	}

	private ActionListener getAction(Class actionClass, String commandName) {
		return FormLayoutBuilder.getAction(getModel(), actionClass, commandName);
	}

	/**
	 * Fills the combo box with the choice names of the type.
	 */
	public static JAXJComboBox getChoiceComboBox(JAXJComboBox comboBox, ActionListener listener, Type type,
			Type choosenType) {
		if (type.isComposite()) {
			return getComboBox(comboBox, listener, type, ChoiceName.get((CompositeType) type), choosenType);
		}
		return getComboBox(comboBox, listener, type, ChoiceName.get(type), choosenType);
	}

	/**
	 * Creates a combo box for the given names.
	 */
	private static JAXJComboBox getComboBox(JAXJComboBox comboBox, ActionListener listener, Type type,
			ChoiceName[] choiceNames, Type choosenType) {
		Integer selectedIndex = null;
		// get the selected index for the combo
		if (choosenType != null) {

			// Matching is by type name, and the first match wins.
			for (int i = 0; i < choiceNames.length; i++) {
				if (choiceNames[i].getTypeName().equals(choosenType.getName())) {
					selectedIndex = new Integer(i);
					break;
				}
			}
		}
		// With no match or no chosen type, -1 leaves the combo without a selection.
		if (selectedIndex == null) {
			selectedIndex = new Integer(-1);
		}

		// Set the model of the combo
		comboBox.setModel(new DefaultComboBoxModel<>(choiceNames));
		if (selectedIndex != null && choiceNames.length > 0) {
			comboBox.setSelectedIndex(selectedIndex.intValue());
		}

		// The listener is added after the model and selection are set, so those changes do not
		// fire it. Each call adds it again.
		if (listener != null) {
			comboBox.addActionListener(listener);
		}

		return comboBox;
	}

	/**
	 * Returns the combo for derrived types.
	 */
	static JAXJComboBox getDerrivedTypesComboBox(ActionListener actionListener, Type type, Type choosenType) {
		final JAXJComboBox comboBox = new JAXJComboBox();
		ChoiceName[] choiceNames = null;
		if (type.isAbstract()) {
			choiceNames = ChoiceName.getAbstract(type);
		} else if (type.isChoice()) {
			choiceNames = ChoiceName.get((CompositeType) type);
		}

		return getComboBox(comboBox, actionListener, type, choiceNames, choosenType);

	}

	/**
	 * Returns the dom to this view.
	 * 
	 * @return document the dom
	 */
	public Document getDOM() {
		if (_model != null) {
			return _model.getDOM();
		}
		return null;
	}

	/**
	 * The editor component for the view.
	 * 
	 * @return JComponent
	 */
	public JComponent getEditorComponent() {
		return _editorComponent;
	}

	public void setEditorComponent(JComponent editorComponent) {
		_editorComponent = editorComponent;
	}

	/**
	 * The label for the component.
	 * 
	 * @return JComponent the label
	 */
	public JComponent getLabel() {
		return _label;
	}

	/**
	 * Returns the component of the visualizer.
	 * 
	 * @return JPanel the visualizer
	 */
	public JPanel getVisualizerPanel() {
		return _visualizerPanel;
	}

	/**
	 * Returns the editor.
	 * 
	 * @return the editor
	 */
	protected AbstractEditorPanel getEditor() {
		if (getDOM() != null) {
			return getDOM().getEditor();
		}
		return null;
	}

	/**
	 * This method returns the label for any composite type. If the type has a style with the choice label attribute
	 * (xfer-choice-at-label), this label is returned, if not, the caption title of the composite is returned.
	 */
	public String getLabelText() {
		if (getModel() != null) {
			Type type = getModel();
			// A list uses its editing type's style. The result is null with no model or no editing
			// type.
			if (type.isList()) {
				type = ((ListType) type).getEditingType();
			}
			if (type != null) {
				if (type.isComposite()) {
					if (type.isChoice()) {
						return type.getStyle().getChoiceLabel();
					}
					return type.getStyle().getCaptionTitleLabel();
				} else {
					return type.getStyle().getLabelText();
				}
			}
		}
		return null;

	}

	/**
	 * Returns the model for the view.
	 * 
	 * @return Type the model
	 */
	public Type getModel() {
		return _model;
	}

	private JPanel initCaptionPanel() {
		float captionIndent = getStyle().getCaptionIndentValue();
		final String columnSpec = (int) captionIndent + "," + "f:p:g";
		final String rowSpec = "p";
		FormLayout captionTableLayout = new FormLayout(columnSpec, rowSpec);
		_captionTableLayoutPanel = new JPanel(captionTableLayout);
		_captionTableLayoutPanel.setName("captionTableLayoutPanel");
		_captionTableLayoutPanel.setFocusable(false);
		return _captionTableLayoutPanel;
	}

	/**
	 * Returns the caption panel.
	 */
	protected JPanel getCaptionTableLayoutPanel() {
		if (_captionTableLayoutPanel == null) {
			return initCaptionPanel();
		}
		return _captionTableLayoutPanel;
	}

	private JPanel initLabelPanel() {
		float labelIndent = getStyle().getLabelIndent();
		float labelColumnWidth = getLabelColumnWidth();

		String columnSpec;
		String rowSpec;

		// A width of 1 or more is pixels: a FormLayout with the label at "2, 1". A fraction gives
		// a BorderLayout with the label in CENTER. This must agree with isLabelColumnWidthAsPixel.
		if (labelColumnWidth >= 1) {
			// For example, an indent of 10.6 gives "10,f:p:g".
			columnSpec = (int) labelIndent + "," + "f:p:g";
			rowSpec = "p";
			FormLayout labelTableLayout = new FormLayout(columnSpec, rowSpec);
			_labelPanel = new JPanel(labelTableLayout);
			_labelPanel.setName("labelPanel");
		} else {
			_labelPanel = new JPanel(new BorderLayout());
			_labelPanel.setName("labelPanel");
			if (labelIndent > 0) {
				// For example, an indent of 8 gives "8.0px".
				columnSpec = labelIndent + "px";
				rowSpec = "p";
				FormLayout labelTableLayout = new FormLayout(columnSpec, rowSpec);
				JPanel helperIndentPanel = new JPanel(labelTableLayout);
				helperIndentPanel.setName("indentPanel");
				helperIndentPanel.setFocusable(false);
				_labelPanel.add(helperIndentPanel, BorderLayout.WEST);
			}
		}

		_labelPanel.setFocusable(false);
		return _labelPanel;
	}

	/**
	 * Returns the label panel.
	 */
	public JPanel getLabelPanel() {
		if (_labelPanel == null) {
			return initLabelPanel();

		}
		return _labelPanel;
	}

	/**
	 * Add the label to the panel.
	 */
	public JPanel getLabelPanel(JComponent label) {
		if (label != null) {
			if (isLabelColumnWidthAsPixel()) {
				getLabelPanel().add(label, "2, 1");
			} else {
				getLabelPanel().add(label, BorderLayout.CENTER);
			}
			label.setFont(FontFactory.getLabelFontDefinition().createFont());
		}
		return getLabelPanel();
	}

	/**
	 * Returns the component size as defined in the style.
	 */
	public float getComponentSize() {
		return getStyle().getComponentSize();
	}

	private JPanel initEditorComponentPanel() {
		float componentIndent = getStyle().getComponentIndent();
		float componentSize = getComponentSize();
		// -3 is mapped to 15, as in getEditorComponentPanel(JComponent).
		if (componentSize == -3) {
			componentSize = 15;
		}

		String columnSpec;
		String rowSpec;
		float columnWidth = getComponentColumnWidth();
		// A pixel column width or a positive size gives a FormLayout with the editor in cell "2,
		// 1"; otherwise a BorderLayout with the editor in CENTER.
		if (columnWidth >= 1 || componentSize > 0) {
			columnSpec = null;
			rowSpec = "pref";
			if (componentSize == -1) {
				// For example, indent 10 and column width 200 give "10,f:190px:g".
				columnSpec = (int) componentIndent + ",f:" + (int) (columnWidth - componentIndent) + "px:g";
			} else {
				componentSize = applySize(componentSize);
				if (componentSize == -1) {
					// When the conversion yields -1, a 100px growing column is used.
					columnSpec = (int) componentIndent + "," + 100 + "px:g";
				} else {
					// For example, indent 5 and a converted size of 120.7 give "5,120".
					columnSpec = (int) componentIndent + "," + (int) componentSize;
				}
			}
			FormLayout componentTableLayout = new FormLayout(columnSpec, rowSpec);
			_editorComponentPanel = new JPanel(componentTableLayout);
			_editorComponentPanel.setName("editorComponentPanel");
		} else {
			_editorComponentPanel = new JPanel(new BorderLayout());
			_editorComponentPanel.setName("editorComponentPanel");
			if (componentIndent > 0) {

				String index = "";
				// For example, 12 gives "12.0px" and 0.5 gives "f:0px:g(0.5)". Exactly 1 takes the
				// grow branch.
				if (componentIndent > 1.0F) {
					index = componentIndent + "px";
				} else {
					index = "f:0px:g(" + String.valueOf(componentIndent) + ")";
				}
				columnSpec = index;
				rowSpec = "p";
				FormLayout labelTableLayout = new FormLayout(columnSpec, rowSpec);
				JPanel helperIndentPanel = new JPanel(labelTableLayout);
				helperIndentPanel.setName("indentPanel");
				helperIndentPanel.setFocusable(false);
				_editorComponentPanel.add(helperIndentPanel, BorderLayout.WEST);
			}
		}
		_editorComponentPanel.setFocusable(false);
		return _editorComponentPanel;
	}

	/**
	 * Convert the xui text length values in real pixel values.
	 * 
	 * @param size
	 *            the integer value
	 * @return float the value in pixel
	 */
	public float applySize(float size) {
		final Font defaultFont = (Font) UIManager.getDefaults().get("TextField.font");
		return TextTools.getWidthInPixel((int) size, defaultFont);
	}

	/**
	 * Returns the editor component panel.
	 */
	public JPanel getEditorComponentPanel() {
		if (_editorComponentPanel == null) {
			return initEditorComponentPanel();
		}
		return _editorComponentPanel;
	}

	/**
	 * Generate the panel for the editor component. Returns the component panel.
	 */
	protected JPanel getEditorComponentPanel(JComponent editorComponent) {
		if (editorComponent != null) {
			int componentWidth = (int) getStyle().getComponentSize();
			if (componentWidth == -3) {
				componentWidth = 15;
			}

			// This must pick the same branch as initEditorComponentPanel, or the constraint will
			// not fit the layout.
			if (isComponentColumnWidthAsPixel() || componentWidth > 0) {
				getEditorComponentPanel().add(editorComponent, "2, 1");
			} else {
				getEditorComponentPanel().add(editorComponent, BorderLayout.CENTER);
			}
			// For simple type views the font is set on the view's editor field rather than on the
			// passed component.
			if (this instanceof AbstractSimpleTypeView) {
				((AbstractSimpleTypeView) this).getEditorField().setFont(
						FontFactory.getTextFieldFontDefinition().createFont());
			} else {
				editorComponent.setFont(FontFactory.getTextFieldFontDefinition().createFont());
			}
		}
		return getEditorComponentPanel();
	}

	/**
	 * Sets the serializable flag when the user changes the status of an element. The distinction is important since
	 * elements are marked as serializable implicitly due to other elements that are not empty and therefore they need
	 * serialization. If the user on the other hand changes the serialization state, the decision of the state must have
	 * a higher precedence over the implicit serialization behaviour.
	 */
	public void setUserSerializable(boolean serialize) {
		getModel().setSerializable(serialize);
	}

	/**
	 * Returns the border panel.
	 */
	protected JPanel initBorderPanel(Visualizer visualizer, JComponent component) {
		final JPanel borderIndentPanel;
		final StyleDefinition style = getStyle();
		final GlobalDefinition globalDef = getDOM().getGlobalDefinition();
		String captionTitleLabel = style.getCaptionTitleLabel();
		String toolTipText = style.getCaptionTitleToolTip();
		if (toolTipText == null && globalDef.isUsingAnnotationHelpInTooltip()) {
			toolTipText = DOMHelper.getAnnotation(getModel());
		}
		float captionIndent = style.getCaptionIndentValue();

		final FormLayout indentLayout;
		final String colSpecs;
		final String rowSpecs;

		// The panel is built once; later calls return it and ignore the component. The result is
		// null when no panel exists and the component is null.
		if (_borderPanel == null && component != null) {
			// Group list views with a caption indent get a wrapper column, so the title indent is
			// 0. This branch returns the wrapper and skips the steps below.
			if ((captionIndent > 0)
					&& ((visualizer instanceof ComplexGroupListView) || (visualizer instanceof SimpleGroupListView))) {
				colSpecs = captionIndent + ",f:0:g";
				rowSpecs = "pref";
				indentLayout = new FormLayout(colSpecs, rowSpecs);
				borderIndentPanel = new JPanel(indentLayout);
				borderIndentPanel.setName("borderIndentPanel");

				_borderPanel = new FunctionalPanel(visualizer, component);
				_borderPanel.setName("borderPanel");
				_borderPanel.setOptional(globalDef.isShowingOptionalBorderControl());
				_borderPanel.setBorderTitle(captionTitleLabel);
				_borderPanel.setBorderTitleCaptionIndent(0);
				borderIndentPanel.add(_borderPanel, "2,1");

				return borderIndentPanel;
			}
			_borderPanel = new FunctionalPanel(visualizer, component);
			_borderPanel.setOptional(globalDef.isShowingOptionalBorderControl());
			_borderPanel.setBorderTitle(captionTitleLabel);
			// Recursive models are drawn without a border.
			if (getModel().isRecursive()) {
				_borderPanel.setBorder(null);
			}
			// User-modified serialization decides expansion itself.
			if (getStyle().useUserModifiedSerialization()) {
				handleCaptionSerialization();
			} else {
				if (_borderPanel != null && getStyle().isInitiallyCollapsed()) {
					_borderPanel.collapseInitially();
				}
			}

			if (toolTipText != null) {
				_borderPanel.setBorderTitleToolTip(toolTipText);
			}

		}

		return _borderPanel;
	}

	/**
	 * Adds the user serialization actions to the caption and sets the initial serialization state.
	 */
	protected void handleCaptionSerialization() {
		boolean isEditable = getStyle().isHierarchyEnabled(getModel());

		final AbstractAction enableSerAction;
		final AbstractAction disableSerAction;

		enableSerAction = getUserSerializationEnableAction();
		disableSerAction = getUserSerializeDisabledAction();
		enableSerAction.setEnabled(isEditable);
		disableSerAction.setEnabled(isEditable);

		// set serialize to false for empty elements
		GlobalDefinition globDef = getDOM().getGlobalDefinition();
		// The global flag is turned off so that hasEmptyContent judges the actual content. It is
		// restored right after because other elements read it.
		boolean wasSerialEmptContent = globDef.isSerializingEmptyContent();
		globDef.setSerializingEmptyContent(false);
		boolean elemHasContent = !((AbstractType) getModel()).hasEmptyContent(false, true);
		globDef.setSerializingEmptyContent(wasSerialEmptContent);
		boolean serCollapsed = getStyle().isUserModifiedSerializationCollapsed();
		// Collapsed style with no content keeps the element collapsed. Content present, or no
		// collapsed style, expands it.
		boolean expand = !serCollapsed || elemHasContent;
		if (expand) {
			if (_borderPanel != null) {
				// The two actions are passed in the opposite order in each branch, matching the
				// initial serialization state.
				_changeSerActionSet = _borderPanel.getFunctionalBorder().addBorderAction(disableSerAction,
						enableSerAction, 0);
				_borderPanel.getExpandCollapseBorderActionSet().setEnabled(true);
				_borderPanel.expandInitially();
				_borderPanel.getFunctionalBorder().toggleActionSet(_changeSerActionSet, false);
			}
			if (_headerPanel != null) {
				_changeHeaderSerActionSet = _headerPanel.getFunctionalGrapics().addBorderAction(disableSerAction,
						enableSerAction, 0);
				_headerPanel.getFunctionalGrapics().toggleActionSet(_changeSerActionSet, false);
			}
			// An expanded element is serializable and required, and the dynamic required state is
			// refreshed.
			setUserSerializable(true);
			getStyle().setApplicationRequired(true);
			TypeController.handleDynamicRequiredState(getModel(), false);
		} else {
			if (_borderPanel != null) {
				_changeSerActionSet = _borderPanel.getFunctionalBorder().addBorderAction(enableSerAction,
						disableSerAction, 0);
				// A collapsed element cannot be expanded until serialization is switched on.
				_borderPanel.getExpandCollapseBorderActionSet().setEnabled(false);
				_borderPanel.collapseInitially();
			}
			if (_headerPanel != null) {
				_changeHeaderSerActionSet = _headerPanel.getFunctionalGrapics().addBorderAction(enableSerAction,
						disableSerAction, 0);
			}
			setUserSerializable(false);
			getStyle().setApplicationRequired(false);
		}
	}

	/**
	 * Method checks whether the object is part of a dialog, i.e. whether its parent list has been defined as a
	 * dialog.
	 *
	 */
	public boolean isRunningInDialog() {
		if (getModel().getParentList() != null) {
			return getModel().getParentList().getStyle().isDialogMode();
		}
		return false;
	}

	/**
	 * Marks the model error
	 */
	public abstract void markError();

	/**
	 * Called before the data is collected to put it into the DOM. In a composite type, this method will apply the
	 * values to all child elements.
	 */
	public abstract void populateModel();

	/**
	 * Method to put the model info into the view.
	 */
	public abstract void populateView();

	/**
	 * Now being an implementation of the PropertyChangeListener, this method allows calling populateView in a
	 * propertyChange event.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events from this view's own model with a name starting "propertyChange" are
		// handled.
		if ((evt.getSource() == this.getModel()) && (evt.getPropertyName() != null)) {
			if (evt.getPropertyName().startsWith("propertyChange")) {
				boolean performPopulateView = true;
				// Events raised by this same view, or arriving while the model is visualizing, are
				// not repopulated. A user's edit is therefore not written back over itself.
				if ((evt instanceof BrireLinPropertyChangeEvent)
						&& (((BrireLinPropertyChangeEvent) evt).getViewSource() == this
								|| getModel().isVisualizing())) {
					performPopulateView = false;
				}
				if (performPopulateView) {
					populateView();
					if (getEditor() != null) {
						getEditor().repaint();
					}
				}
			}
		}
	}

	/**
	 * Releases the view so that it can be garbage collected.
	 */
	public void release() {
		// The listener is removed only on the first call and only while the model still has a DOM.
		// The fields are cleared on every call.
		if (!_uiReleased && _model != null) {
			_uiReleased = true;
			if (getDOM() != null) {
				_model.getPropertyChangeSupport().removePropertyChangeListener(this);
			}
		}
		// Afterwards getModel returns null, and methods using getModel or getStyle without a check
		// throw.
		_model = null;
		_originalBorder = null;
		_captionTableLayoutPanel = null;
		_labelPanel = null;
		_editorComponentPanel = null;
		_headerPanel = null;
		_borderPanel = null;
		_label = null;
		_changeSerActionSet = null;
		_changeHeaderSerActionSet = null;
		_optionalCheckBox = null;
		_buttons = null;
	}

	/**
	 * This method is called to trigger to remove the label from this element. Does nothing by default.
	 */
	public void removeLabel() {
	}

	/**
	 * Removes the message from the model.
	 */
	public void removeMessage() {
		if (getModel() != null) {
			getModel().removeMessage();
		}
	}

	/**
	 * Sets the serialize state.
	 */
	public void setSerializable(boolean isSerializable) {
		if (getModel() != null) {
			getModel().setSerializable(isSerializable);
		}
	}

	/**
	 * Resets the error.
	 */
	public abstract void resetError();

	/**
	 * Sets the label color.
	 */
	public abstract void setLabelColor(Color labelColor);

	/**
	 * Sets the label text. Does nothing by default.
	 */
	public void setLabelText(String text) {
	}

	/**
	 * Sets the model to the viewer.
	 */
	public void setModel(Type type) {
		_model = type;
	}

	/**
	 * Sets the tree icon of the model.
	 */
	public void setTreeIcon(String gifName) {
		if (getModel() != null) {
			getModel().setTreeIcon(gifName);
		}
	}

	/**
	 * Sets the label component foe the table.
	 */
	public void setTableLableComponent(JComponent tableLabel) {
		_tableLabel = tableLabel;
	}

	/**
	 * Returns the table label component.
	 */
	public JComponent getTableLabelComponent() {

		return _tableLabel;
	}

	/**
	 * Sets the required state.
	 */
	public abstract void setRequired(boolean required);

	/**
	 * Interface implementation to fullfill required status before populate view into the view. This method currently
	 * simply forwards the call
	 */
	public void setApplicationRequired(boolean aBoolean) {
		getModel().setApplicationRequired(aBoolean);
	}

	/**
	 * Allows to set the visibility of the view. The UI will be modified in simple and composite views.
	 * 
	 * @param visible
	 *            boolean value
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		final Type model = getModel();
		// A model is required here.
		model.setVisible(visible);
		final Type modelParent = model.getParent();
		final StyleDefinition style = getStyle();
		boolean excludedFromChildview = style.isExcludedFromChildrenView();

		if (_tableLabel != null) {
			_tableLabel.setVisible(visible);
		}

		if (_editorComponent != null) {
			_editorComponent.setVisible(visible);
		}

		// Only non-simple models not excluded from the parent's children view take part in tabs.
		// Showing adds the tab and hiding removes it.
		if (!model.isSimple() && modelParent != null && !excludedFromChildview) {
			if (modelParent.isComposite() && style.isRepresentedAsTab() && !style.isSelfViewHolder()) {
				final Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(modelParent, false);
				if (view != null && view.getImplementation() instanceof AbstractCompositeView) {
					final AbstractCompositeView compositeView = (AbstractCompositeView) view.getImplementation();
					if (visible) {
						compositeView.addTab(model);
					} else {
						compositeView.removeTab(model);
					}
				}
			} else if (modelParent.isList() && modelParent.getStyle().isUsingTabList()) {
				final ListVisualizer view = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
						modelParent, false);
				if (view != null) {
					if (visible) {
						view.addTab(model);
					} else {
						view.removeTab(model);
					}
				}
			}
		}
	}

	/**
	 * Sets the visibility and the serialize state.
	 */
	public void setVisibleAndSerializable(boolean visible, boolean serialize) {
		setVisible(visible);
		getModel().setSerializable(serialize);
	}

	/**
	 * Shows or hides the label.
	 */
	public void showLabel(boolean show) {
		getLabelPanel().setVisible(show);
	}

	/**
	 * Shows the error message.
	 */
	public void showMessage(String message, String classification, boolean showDialog, boolean needsUserAcceptance) {
		getModel().showMessage(message, classification, showDialog, needsUserAcceptance);
	}

	/**
	 * This method is here to handle display style actions (like showConfirmDialog, etc.)
	 */
	public void showConfirmDialog(String title, String message, String messageClip, String determineOKAction,
			String determineCancelAction) {
	}

	private void updateHint(String text, Color color, boolean isBold) {
		if (text != null) {
			// update label text
			getHintTextLabel().setText(text);

			// update label color, if needed
			if (color != null) {
				// A null color keeps the previous color. The font is always reset, so a bold hint
				// does not stay bold.
				getHintTextLabel().setDisabledTextColor(color);
			}

			// update font weight
			if (isBold) {
				getHintTextLabel().setFont(FontFactory.getHintFontDefinition()
						.updateFontDefinition(null, Font.BOLD, -1).createFont());
			} else {
				getHintTextLabel().setFont(FontFactory.getHintFontDefinition().createFont());
			}
		}
	}

	private AbstractAction _serializeTrueAction = null;

	/**
	 * Returns the serializable action.
	 */
	private AbstractAction getUserSerializationEnableAction() {
		if (_serializeTrueAction == null) {
			// The action is created once and cached, so the border and the header share the same
			// instance. Both actions carry the NAME "changeUserSerialization".
			_serializeTrueAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					doUserSerialization(true);
				}
			};
			_serializeTrueAction.putValue(Action.SMALL_ICON,
					BrireLinProperties.getImageIcon("com/brirelin/core/images/files/serializeNew.gif"));
			_serializeTrueAction.putValue(Action.NAME, "changeUserSerialization");
			_serializeTrueAction.putValue(Action.SHORT_DESCRIPTION, GUIComponentNLS.getInstance().getNLSText(
					"serialize_Element", "serialize Element"));
		}

		return _serializeTrueAction;
	}

	/**
	 * Does the serialization.
	 */
	public void doUserSerialization(boolean userSerialize) {
		// The old state is captured before the change for the undo record.
		final boolean wasSerializable = getModel().isSerializable();
		setUserSerializable(userSerialize);
		getStyle().setApplicationRequired(userSerialize);
		if (userSerialize) {
			((AbstractType) getModel()).notifyChildsForCreation(getModel());
			// The client property marks the state as chosen by the user; it is removed when
			// switching off.
			getModel().putClientProperty(PROPERTY_USER_CHANGED_SERIALIZE, "true");
			TypeController.handleDynamicRequiredState(getModel(), false);
		} else {
			getModel().removeClientProperty(PROPERTY_USER_CHANGED_SERIALIZE);
			if (_borderPanel != null) {
				_borderPanel.getExpandCollapseBorderActionSet().setEnabled(false);
			}
		}
		// The undo edit is recorded after the change, with the new and the previous value.
		getDOM().getUndoManager().addChangeSerializationUndoableEditEvent(getModel(), getModel(), userSerialize,
				wasSerializable);
		if (_borderPanel != null) {
			if (userSerialize) {
				_borderPanel.expandInitially();
				_borderPanel.getExpandCollapseBorderActionSet().setEnabled(true);
			} else {
				_borderPanel.collapseInitially();
			}
		}
		if (_headerPanel != null) {
			// With a header, the editability of the whole view follows the serialization state.
			setEditable(userSerialize);
		}
	}

	private AbstractAction _serializeFalseAction = null;

	/**
	 * Returns the disable serialization action.
	 */
	private AbstractAction getUserSerializeDisabledAction() {
		if (_serializeFalseAction == null) {
			_serializeFalseAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					doUserSerialization(false);
				}
			};
			_serializeFalseAction.putValue(Action.SMALL_ICON,
					BrireLinProperties.getImageIcon("com/brirelin/core/images/files/serializeDelete.gif"));
			_serializeFalseAction.putValue(Action.NAME, "changeUserSerialization");
		}
		return _serializeFalseAction;
	}

	/**
	 * Show a hint text in the view.
	 */
	public void showHint(String text, boolean isFormula, Color color, boolean isBold) {
		if (text != null) {
			// isShowingHintLabel is tested first, so _hintTextLabel is only read once it exists.
			// The same-text shortcut compares the raw text, so a formula is evaluated again on
			// every call.
			if (!isShowingHintLabel() || !text.equals(_hintTextLabel.getText())) {
				if (isFormula) {
					try {
						FormulaExpression newFormEx = new FormulaExpression(getModel(), text);
						// The evaluated result must be a String. On a FormulaException the error
						// is logged and the formula text itself is shown.
						text = newFormEx.evaluate();
					} catch (FormulaException e) {
						LogRegistry.getInstance().error(getClass(),
								"Formula Expression for action 'showHint' is invalid: " + text);
					}
				}
				// update label text
				updateHint(text, color, isBold);

				// show hint label
				getHintTextLabel().setVisible(true);

				// mark as showing the hint label
				setIsShowingHintLabel(true);
			}
		}
	}

	/**
	 * Returns the info about the showing state of the hint label.
	 */
	private boolean isShowingHintLabel() {
		return _isShowingHintLabel;
	}

	/**
	 * Sets the flag that the hint label is present in the GUI.
	 */
	private void setIsShowingHintLabel(boolean isShowingHintLabel) {
		_isShowingHintLabel = isShowingHintLabel;
	}

	/**
	 * Remove the hint label if available.
	 */
	public void removeHint() {
		if (isShowingHintLabel()) {
			getHintTextLabel().setVisible(false);

			// mark as NOT showing the hint label
			setIsShowingHintLabel(false);
		}
	}

	/**
	 * Does nothing by default.
	 */
	public void uiAction(String name, Object value) {
	}

	/**
	 * Does nothing by default.
	 */
	public void setCodeSetValues(String url, String codeSetName, String[] values, String defaultSelection) {
	}

	/**
	 * Sets the code set values in the GUI. Does nothing by default.
	 */
	public void setValues(String[] values, String classResolverName) {
	}

	/**
	 * Returns the column width for the label column.
	 */
	protected float getLabelColumnWidth() {
		return getStyle().getLabelColumnWidth();
	}

	/**
	 * Returns a flag that the label column width is meant as pixel value.
	 */
	protected boolean isLabelColumnWidthAsPixel() {
		return getLabelColumnWidth() >= 1;
	}

	/**
	 * Returns a flag that the component column width is meant as pixel value.
	 */
	protected boolean isComponentColumnWidthAsPixel() {
		return getComponentColumnWidth() >= 1;
	}

	/**
	 * Returns the column width for the component.
	 */
	protected float getComponentColumnWidth() {
		return getStyle().getComponentColumnWidth();
	}

	/**
	 * Retrieves the correspondent panel to be used as superposing panel represented the caption in the GUI for a
	 * window. For simple types this will in most of the cases return the provided component. For composite type depending
	 * on the xui various caption types will generate a surrounding component that represents this caption.
	 *
	 * @param contentPanel
	 *            The content to be represented in this caption.
	 * @return The implementation specific component representing the caption of the type.
	 */
	protected JComponent getCaptionPanel(JComponent contentPanel) {
		JPanel captionPanel = null;
		GlobalDefinition globalDef = getDOM().getGlobalDefinition();
		Type model = getModel();
		StyleDefinition style = model.getStyle();
		String captionType = null;
		boolean hasCaption = style.hasCaption();
		// A caption is built only when the style has one with a type set. It is dropped for
		// anonymous models when the global definition hides unnamed captions.
		if (hasCaption && (captionType = style.getCaptionType()) != null
				&& (!globalDef.isGlobalCaptionHideUnnamed() || !model.isAnonymous())) {
			if (captionType == null || ("border".equals(captionType))) {
				String columnSpec = "f:p:g";
				String rowSpec = "pref,0px";
				FormLayout borderHelperTL = new FormLayout(columnSpec, rowSpec);
				JPanel borderHelperPanel = new JPanel(borderHelperTL);
				borderHelperPanel.setName("borderHelperPanel");

				if (globalDef.hasBorderTopSpace() || globalDef.hasInnerBorderBottomSpace()) {
					int borderTopSpace = globalDef.getTopSpaceBorder();
					int borderBottomSpace = globalDef.getInnerBottomSpaceBorder();
					String columnSpecification = FILL;
					// When either flag is set, both space values are used. For example, top 5 and
					// bottom 3 give "5px,pref,3px" with the content in the middle row.
					String rowSpecification = borderTopSpace + "px" + "," + "pref" + "," + borderBottomSpace + "px";
					FormLayout borderTL = new FormLayout(columnSpecification, rowSpecification);
					JPanel borderPanel = new JPanel(borderTL);
					borderPanel.setName("borderPanel");

					borderPanel.add(contentPanel, "1,2");
					contentPanel = borderPanel;
				}

				// let the view add a caption border on the panel
				// if the view does not have a caption border null is returned
				captionPanel = initBorderPanel(this, contentPanel);
				if (captionPanel != null) {

					if (globalDef.hasOuterBorderBottomSpace()) {
						int borderBottomSpace = globalDef.getOuterBottomSpaceBorder();
						String columnSpecific = FILL;
						String rowSpecific = "pref" + "," + borderBottomSpace + "px";
						FormLayout borderTL = new FormLayout(columnSpecific, rowSpecific);
						JPanel borderPanel = new JPanel(borderTL);
						borderPanel.setName("borderPanel");

						borderPanel.add(captionPanel, "1,1");
						captionPanel = borderPanel;
					}

					borderHelperPanel.add(captionPanel, "1,1");
				}

				// The border caption returns here, so the header image handling below only applies
				// to the other caption types and to views without a caption.
				return borderHelperPanel;
			} else {
				float captionIndent = style.getCaptionIndentValue();
				int topSpace = 0;
				int bottomSpace = 0;
				boolean excludedFromChildrenView = style.isExcludedFromChildrenView();
				String parentChildrenView = model.getParent() != null ? model.getParent().getStyle()
						.getChildrenView() : null;
				if (excludedFromChildrenView) {
					parentChildrenView = null;
				}

				// write a header, if it is not defined else we will check one of the others.
				if ("header".equals(captionType)) {
					Font headerFont = FontFactory.getHeaderFontDefinition().createFont();

					// The header height is the font size plus HEADER_HEIGHT_OFFSET, e.g. a 12pt
					// header font gives 17.
					_headerPanel = createHeader(model, headerFont.getSize() + HEADER_HEIGHT_OFFSET);
					_headerPanel.setFont(headerFont);

					if (globalDef.hasHeaderTopSpace() || globalDef.hasHeaderBottomSpace()) {
						topSpace = globalDef.getTopSpaceHeader();
						bottomSpace = globalDef.getBottomSpaceHeader();
					}

				} else if (parentChildrenView != null && parentChildrenView.equals("separator_classic")) {

					Font headerFont = FontFactory.getHeaderFontClassicDefinition().createFont();
					_headerPanel = GUITools.createSeparatorClassic(model, style.getLabelText(), headerFont.getSize()
							+ HEADER_HEIGHT_OFFSET);
					_headerPanel.setFont(headerFont);

					if (globalDef.hasClassicSepTopSpace() || globalDef.hasClassicSepBottomSpace()) {
						topSpace = globalDef.getTopSpaceClassicSeparator();
						bottomSpace = globalDef.getBottomSpaceClassicSeparator();
					}
				} else if (parentChildrenView != null && parentChildrenView.equals("separator_modern")) {
					Font headerFont = FontFactory.getHeaderFontModernDefinition().createFont();
					_headerPanel = GUITools.createSeparatorModern(model, style.getLabelText(), headerFont.getSize()
							+ HEADER_HEIGHT_OFFSET);

					_headerPanel.setFont(headerFont);

					if (globalDef.hasModernSepTopSpace() || globalDef.hasModernSepBottomSpace()) {
						topSpace = globalDef.getTopSpaceModernSeparator();
						bottomSpace = globalDef.getBottomSpaceModernSeparator();
					}

				} else {

					if ("separator_classic".equals(captionType) || "classic".equals(captionType)) {
						Font headerFont = FontFactory.getHeaderFontClassicDefinition().createFont();
						_headerPanel = GUITools.createSeparatorClassic(model, style.getLabelText(), headerFont
								.getSize()
								+ HEADER_HEIGHT_OFFSET);
						_headerPanel.setFont(headerFont);

						if (globalDef.hasClassicSepTopSpace() || globalDef.hasClassicSepBottomSpace()) {
							topSpace = globalDef.getTopSpaceClassicSeparator();
							bottomSpace = globalDef.getBottomSpaceClassicSeparator();
						}
					} else if ("separator_modern".equals(captionType) || "modern".equals(captionType)) {
						Font headerFont = FontFactory.getHeaderFontModernDefinition().createFont();
						_headerPanel = GUITools.createSeparatorModern(model, style.getLabelText(), headerFont.getSize()
								+ HEADER_HEIGHT_OFFSET);
						_headerPanel.setFont(headerFont);

						if (globalDef.hasModernSepTopSpace() || globalDef.hasModernSepBottomSpace()) {
							topSpace = globalDef.getTopSpaceModernSeparator();
							bottomSpace = globalDef.getBottomSpaceModernSeparator();
						}
					}
				}

				// The spacing wraps only the content; the header is placed above the wrapper.
				if (topSpace > 0 || bottomSpace > 0) {
					String columnSpec = FILL;
					String rowSpec = topSpace + "px," + "pref," + bottomSpace + "px";
					FormLayout spacingTL = new FormLayout(columnSpec, rowSpec);
					JPanel spacePanel = new JPanel(spacingTL);
					spacePanel.setName("spacePanel");

					spacePanel.add(contentPanel, "1,2");
					contentPanel = spacePanel;
				}

				JPanel innerCaptionTablePanel = new JPanel(new BorderLayout());
				innerCaptionTablePanel.setName("innerCaptionTablePanel");

				// A caption type that matches none of the branches creates no header. captionPanel
				// then stays null and the content is returned unwrapped.
				if (_headerPanel != null) {
					String captionTitleLabel = style.getCaptionTitleLabel();
					String toolTipText = style.getCaptionTitleToolTip();
					if (captionTitleLabel != null) {
						_headerPanel.setHeaderTitle(captionTitleLabel);
					}
					if (toolTipText != null) {
						_headerPanel.setToolTipText(toolTipText);
					}

					JPanel currentHeaderPanel = null;
					if (captionIndent > 0) {
						// For example, an indent of 20 gives "20px,fill:default:grow" with the
						// header in column 2.
						String columnSpec = (int) captionIndent + "px," + FILL;
						String rowSpec = "pref";
						FormLayout headerTableLayout = new FormLayout(columnSpec, rowSpec);

						JPanel headerTablePanel = new JPanel(headerTableLayout);
						_headerPanel.setName("headerPanel");
						headerTablePanel.add(_headerPanel, "2,1");
						currentHeaderPanel = headerTablePanel;
					} else {
						currentHeaderPanel = _headerPanel;
					}

					if (currentHeaderPanel != null) {
						innerCaptionTablePanel.add(currentHeaderPanel, BorderLayout.NORTH);
					}

					if (contentPanel != null) {
						innerCaptionTablePanel.add(contentPanel, BorderLayout.CENTER);
					}

					captionPanel = innerCaptionTablePanel;
				}
				if (getStyle().useUserModifiedSerialization()) {
					handleCaptionSerialization();
				}
			}
		}

		if (style.hasHeaderImageURL()) {
			float captionIndent = style.getCaptionIndentValue();

			// For example, an indent of 20 gives "20px,fill:300px:grow", so the image column is at
			// least 300px wide.
			String columnSpec = (int) captionIndent + "px," + "fill:300px:grow";
			String rowSpec = "pref";

			FormLayout headerImageTL = new FormLayout(columnSpec, rowSpec);
			JPanel headerImagePanel = new JPanel(headerImageTL);

			// A tree node that is its own view holder gets no image, but the image row still comes
			// first.
			if (!model.isRepresentedAsTreeNode() || !style.isSelfViewHolder()) {
				String headerImageURL = style.getHeaderImageURL();

				ImageIcon image = BrireLinProperties.getImageIcon(getDOM().getFingerPrint().getXUIURL(), headerImageURL);
				JLabel imageLabel = new JLabel(image);
				imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
				imageLabel.setBorder(null);

				headerImagePanel.add(imageLabel, "2,1,L,C");
			}

			String columnSpecific = FILL;
			String rowSpecific = "pref,pref";
			FormLayout fullPanelTL = new FormLayout(columnSpecific, rowSpecific);
			JPanel fullPanel = new JPanel(fullPanelTL);
			fullPanel.setName("fullPanel");

			if (captionPanel != null) {
				fullPanel.add(headerImagePanel, "1,1");
				fullPanel.add(captionPanel, "1,2");
			} else {
				fullPanel.add(headerImagePanel, "1,1");
				fullPanel.add(contentPanel, "1,2");
			}
			return fullPanel;

		}
		if (captionPanel != null) {
			return captionPanel;
		}
		return contentPanel;
	}

	/**
	 * Implementation of the ItemListener.
	 * 
	 * @param e
	 *            the ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == _optionalCheckBox) {
			// Unchecking disables the view but not the box itself, so it can be checked again. The
			// model's serialization follows the box.
			setEnabled(_optionalCheckBox.isSelected(), false);
			getModel().setSerializable(_optionalCheckBox.isSelected());
		}
	}

	/**
	 * Enables the component as long as the corresponding optional check box is selected.
	 * 
	 * @param enabled
	 *            set the enabling of the component
	 */
	public void setEnabled(boolean enabled) {
		// With an unchecked optional box, only the box follows the request, so the view stays
		// disabled until the user checks it. With a checked box, both follow; without a box, the
		// view follows.
		if (_optionalCheckBox != null) {
			if (_optionalCheckBox.isSelected()) {
				setEnabled(enabled, true);
			} else {
				_optionalCheckBox.setEnabled(enabled);
			}
		} else {
			setEnabled(enabled, false);
		}
	}

	/**
	 * Sets whether the view and the optional check box is enabled.
	 */
	public void setEnabled(boolean enabled, boolean setOptionalToo) {
		// JComponent.setEnabled is called directly; the one-argument setEnabled of this class
		// would route back through the optional check box logic.
		super.setEnabled(enabled);

		if (_editorComponent != null) {
			_editorComponent.setEnabled(enabled);
		}

		if (_label != null) {
			_label.setEnabled(enabled);
		}

		if (_optionalCheckBox != null && setOptionalToo) {
			_optionalCheckBox.setEnabled(enabled);
		}

	}

	/**
	 * Returns the default component height for the simple component rows.
	 * 
	 * @return double default component height
	 */
	protected double getDefaultComponentHeight() {
		return DEFAULT_COMPONENT_HEIGHT;
	}

	/**
	 * Returns the default component height for as string value.
	 * 
	 * @return String default component height as a string in pixel and the pixel notation (px)
	 */
	protected String getStringDefaultComponentHeight() {
		// For example, 20.6 gives "20px".
		return ((int) DEFAULT_COMPONENT_HEIGHT) + "px";
	}

	/**
	 * Returns the default background color for the view.
	 * 
	 * @return the default background color
	 */
	public Color getDefaultBackgroundColor() {
		if (_defaultBackgroundColor == null) {
			// Taken lazily from a new JPanel and cached.
			_defaultBackgroundColor = new JPanel().getBackground();
		}
		return _defaultBackgroundColor;
	}

	// ------------------ abstract methods ------------------

	/**
	 * Sets the context value for a given key.
	 */
	public abstract void setChoosenKeyContextValue(String key, String value);

	/**
	 * Returns the selected type. The return value is null if that is not possible.
	 */
	public Type getSelectedType() {
		return null;
	}

	/**
	 * Sets the index in the table layout panel.
	 */
	protected void setRowIndexInParentTableLayout(int index) {
		_rowIndexInParentTableLayout = index;
	}

	/**
	 * Returns the row index in the parent table layout.
	 */
	protected int getRowIndexInParentTableLayout() {
		return _rowIndexInParentTableLayout;
	}

	/**
	 * Sets the table layout for the parent panel.
	 */
	protected void setParentTableLayout(FormLayout tl) {
		_parentTableLayout = tl;
	}

	/**
	 * Returns the table layout for the parent panel.
	 */
	protected FormLayout getParentTableLayout() {
		return _parentTableLayout;
	}

	/**
	 * Sets the table layout panel for the parent layout.
	 */
	protected void setParentTablePanel(JComponent parentTablePanel) {
		_parentTablePanel = parentTablePanel;
	}

	/**
	 * Returns the parent panel.
	 */
	protected JComponent getParentTablePanel() {
		return _parentTablePanel;
	}

	/**
	 * Selects the node for the ui type which is holded within the tree of the editor.
	 */
	protected void highlightTreeEntry(Type type) {
		if (_allowTreeNodeHighlighting && getEditor() != null && getEditor().getNavigationTree() != null) {
			TreeModel treeModel = (TreeModel) getEditor().getNavigationTree().getModel();
			TreeNode treeNode = null;
			if (treeModel != null) {
				// The context's tree node is preferred; otherwise the represented tree node parent
				// of the type is used.
				if (getContext() != null) {
					treeNode = treeModel.getNode(getContext());
				} else if (type != null) {
					treeNode = treeModel.getNode(type.getRepresentedTreeNodeParent());
				}
				if (treeNode != null) {
					getEditor().highlightNode(treeNode);
				}
			}
		}
	}

	private JScrollPane getFirstScrollPane(JComponent component) {
		if (component != null && component.getComponentCount() > 0) {
			for (int i = 0; i < component.getComponentCount(); i++) {
				Object object = component.getComponents()[i];
				if (object != null && object instanceof JComponent) {
					JComponent comp = (JComponent) object;
					if (comp instanceof JScrollPane) {
						// A scroll pane whose viewport holds an anonymous class of Swing's
						// BasicComboPopup, matched by name, is searched inside instead of
						// returned. Any other scroll pane found depth first is the result.
						if (((JScrollPane) comp).getViewport() != null
								&& ((JScrollPane) comp).getViewport().getComponent(0) != null
								&& ((JScrollPane) comp).getViewport().getComponent(0).getClass().getName().equals(
										"javax.swing.plaf.basic.BasicComboPopup$2")) {
							JScrollPane sp = getFirstScrollPane(comp);
							if (sp != null) {
								return sp;
							}
						} else {
							return (JScrollPane) comp;
						}
					} else {
						JScrollPane sp = getFirstScrollPane(comp);
						if (sp != null) {
							return sp;
						}
					}
				} else {
					// A child that is not a JComponent ends the search of this container with
					// null.
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * This method scrolls to the component.
	 * 
	 * @param view
	 *            JComponent to scroll to
	 */
	public void scrollToView(JComponent view) {
		if (view == null) {
			return;

		}

		if (!isShowing() || !view.isVisible() || getEditor() == null || getEditor().getScrollPane() == null) {
			return;
		}

		try {
			JScrollPane scrollPane = null;

			// A view inside a dialog scrolls the dialog's own first scroll pane, otherwise the
			// editor's.
			Window window = SwingUtilities.getWindowAncestor(view);
			if (window != null && window instanceof JDialog) {
				JRootPane rootPane = ((JDialog) window).getRootPane();
				scrollPane = getFirstScrollPane(rootPane);
			} else {
				scrollPane = getEditor().getScrollPane();
			}

			if (scrollPane != null) {
				boolean scrollingNeeded = false;
				boolean horizScrollBarShowing = false;
				boolean verticScrollBarShowing = false;
				if (scrollPane.getHorizontalScrollBar() != null) {
					horizScrollBarShowing = scrollPane.getHorizontalScrollBar().isShowing();
				}
				if (scrollPane.getVerticalScrollBar() != null) {
					verticScrollBarShowing = scrollPane.getVerticalScrollBar().isShowing();
				}
				// getLocationOnScreen throws IllegalComponentStateException for a component that
				// is not on screen. The catch below then leaves the scroll position as it is.
				double absScrollPaneYPos = scrollPane.getLocationOnScreen().getY();
				double absScrollPaneXPos = scrollPane.getLocationOnScreen().getX();
				double currentYPos = scrollPane.getViewport().getViewPosition().getY();
				double currentXPos = scrollPane.getViewport().getViewPosition().getX();
				double viewPortHeight = scrollPane.getViewport().getHeight();
				double viewPortWidth = scrollPane.getViewport().getWidth();
				double absComponentYPos = view.getLocationOnScreen().getY();
				double absComponentXPos = view.getLocationOnScreen().getX();
				double componentHeight = view.getHeight();
				double componentWidth = view.getWidth();
				double visibleAreaHeight = absScrollPaneYPos + viewPortHeight;
				double visibleAreaWidth = absScrollPaneXPos + viewPortWidth;

				if (verticScrollBarShowing) {
					// Only the first text line has to fit, so the bottom test adds the font size
					// plus 4px, not the full height. On overflow, the new position puts the
					// component's bottom 2px above the viewport's bottom. Example: a pane at
					// screen y 100 that is 400 high, view at 0, and a 20px component at screen y
					// 520 with a 12pt font give 536 > 500. The new y is then 520 + 0 - 100 - (400
					// - 20 - 2) = 42, and the component ends at screen y 498.
					if (absComponentYPos + (view.getFont().getSize()) + 4 > visibleAreaHeight) {
						currentYPos = absComponentYPos + currentYPos - absScrollPaneYPos
								- (viewPortHeight - componentHeight - 2);
						scrollingNeeded = true;
					} else if (absScrollPaneYPos > absComponentYPos) {
						// A component above the top edge is scrolled to sit 2px below it.
						currentYPos = absComponentYPos + currentYPos - absScrollPaneYPos - 2;
						scrollingNeeded = true;
					}
				}
				if (horizScrollBarShowing && absComponentXPos + componentWidth > visibleAreaWidth
						|| absScrollPaneXPos > absComponentXPos) {
					// Horizontal scrolling leaves a 10px margin to the left of the component. The
					// final position is truncated to int.
					currentXPos = absComponentXPos + currentXPos - absScrollPaneXPos - 10;
					scrollingNeeded = true;
				}

				if (scrollingNeeded) {
					scrollPane.getViewport().setViewPosition(new Point((int) currentXPos, (int) currentYPos));
				}
			}
		} catch (IllegalComponentStateException ex) {
			// Nothing to do here
		}

	}

	/**
	 * Returns the first focusable component.
	 */
	public Component getFirstFocusableComponent() {
		return _firstFocusableComponent;
	}

	/**
	 * Sets the first focusable component.
	 */
	public void setFirstFocusableComponent(Component component) {
		_firstFocusableComponent = component;
	}

	/**
	 * Returns the hint text label.
	 */
	public MultiLineLabel getHintTextLabel() {
		// The first call creates the hint label and inserts it into the surrounding layout. This
		// method therefore changes the GUI and should not be called merely to test for a hint.
		if (_hintTextLabel == null) {
			_hintTextLabel = createHintTextLabel();
		}
		return _hintTextLabel;
	}

	/**
	 * Runs trough the model tree up to it's parents looking for a help text (hint) to show.
	 */
	protected void checkHelp() {
		if (getModel() != null && getEditor() != null) {
			checkHelp(getModel());
		}
	}

	/**
	 * Check the given model and it's parents for a hint text.
	 */
	protected void checkHelp(Type type) {
		// The nearest ancestor with a help text wins. At the root an empty text is fired so the
		// help area is cleared.
		String helpText = type.getStyle().getHelpText();
		if (helpText != null) {
			if (getEditor() != null) {
				getEditor().fireHelpEvent(type, helpText);
			}
		} else if (type.getParent() != null) {
			checkHelp(type.getParent());
		} else {
			if (getEditor() != null) {
				getEditor().fireHelpEvent(type, "");
			}
		}
	}

	/**
	 * Sets the views editable state.
	 */
	public void setEditable(boolean editable) {
		// Without editable support this falls back to enabling, and children are not visited.
		if (getDOM().getGlobalDefinition().supportEditable() == false) {
			setEnabled(editable);
			return;
		}

		_editable = editable;

		if (_optionalCheckBox != null) {
			_optionalCheckBox.setEditable(editable);
		}

		List<Type> childs = getModel().getDirectChildren();
		int cs = childs.size();
		for (int i = 0; i < cs; i++) {
			Type child = childs.get(i);
			// Every visualizer of each direct child is updated, and each passes the state further
			// down.
			List<Visualizer> possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(child);
			for (int pt = 0; pt < possibleTargetVis.size(); pt++) {
				Visualizer view = possibleTargetVis.get(pt);
				if (view != null) {
					view.setEditable(editable);
				}
			}
		}
	}

	/**
	 * Performs the focus change.
	 */
	public void jumpTo() {
		FocusHelper.focus(getModel(), getContext());
	}

	/**
	 * Returns the column spec for the label and the component column.
	 */
	public ColumnSpec[] getColumnSpecLabelAndComponent() {

		float labelWidth = getLabelColumnWidth();
		float componentWidth = getComponentColumnWidth();
		String labelColumnWidth = "";
		String componentColumnWidth = "";

		// fractional label width is used as grow weight
		if (labelWidth < 1.0 && labelWidth > 0.0) {
			labelColumnWidth = "f:0px:g(" + labelWidth + ")";
		}
		// otherwise as pixel width
		else {
			labelColumnWidth = "f:" + labelWidth + "px";
		}
		// fractional component width is used as grow weight
		if (componentWidth < 1.0 && componentWidth > 0.0) {
			componentColumnWidth = "f:0px:g(" + (componentWidth) + ")";
		}
		// otherwise as pixel width
		else {
			componentColumnWidth = "f:" + componentWidth + "px";
		}

		ColumnSpec[] columnSpec = new ColumnSpec[2];
		columnSpec[0] = new ColumnSpec(labelColumnWidth);
		columnSpec[1] = new ColumnSpec(componentColumnWidth);

		return columnSpec;
	}

	/**
	 * Returns the percentage column spec for the component.
	 */
	public ColumnSpec[] getPercentageColumnSpecComponent() {
		// For example, 0.5 gives "0:g(0.5)".
		String componentColumnWidth = "0:g(" + getComponentColumnWidth() + ")";

		ColumnSpec[] columnSpec = new ColumnSpec[1];
		columnSpec[0] = new ColumnSpec(componentColumnWidth);

		return columnSpec;
	}

	/**
	 * Returns the default height of a component.
	 */
	public RowSpec[] getRowSpecDefaultComponentHeight() {

		RowSpec[] rowSpec = new RowSpec[1];
		rowSpec[0] = new RowSpec("pref");

		return rowSpec;
	}

	/**
	 * Returns the row spec eith the given value.
	 */
	public RowSpec getRowSpec(String layout) {
		return new RowSpec(layout);
	}

	/**
	 * Returns the row spec array with the given value.
	 */
	public RowSpec[] getRowSpecArray(String layout) {
		RowSpec[] rowSpec = new RowSpec[1];
		rowSpec[0] = new RowSpec(layout);
		return rowSpec;
	}

	/**
	 * Returns the functional panel.
	 */
	public FunctionalPanel getBorderPanel() {
		return _borderPanel;
	}

	/**
	 * A request to focus the first component within this view.
	 *
	 * @param allowTreeNodeHighlighting
	 *            whether the tree node may be highlighted.
	 */
	public void focusFirstComponent(boolean allowTreeNodeHighlighting) {
		// The flag is stored before any check and also governs later highlightTreeEntry calls.
		_allowTreeNodeHighlighting = allowTreeNodeHighlighting;

		if (getModel() == null) {
			return;
		}

		// The "VIEW_HOLDER_TYPE" client property overrides the structural parent.
		Type parent = (Type) getModel().getClientProperty("VIEW_HOLDER_TYPE");
		if (parent == null) {
			parent = getModel().getParent();
		}

		if (getFirstFocusableComponent() != null) {
			if (!getFirstFocusableComponent().hasFocus()) {
				focusComponent(this);
				Rectangle visRect = getVisibleRect();
				Rectangle ffRect = getFirstFocusableComponent().getBounds();
				ffRect.height = (visRect.height < ffRect.height) ? visRect.height - ffRect.x : ffRect.height;
				ffRect.width = (visRect.width < ffRect.width) ? visRect.width - ffRect.y : ffRect.width;
			}
		} else if (parent != null && parent.isChoice() && parent.getChoosenType() == getModel()) {
			Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(parent, _context);
			((AbstractView) view).focusFirstComponent(allowTreeNodeHighlighting);
		} else {
			transferFocus();
		}
	}

	/**
	 * The model performs the task of requesting the focus to a corresponding view.
	 *
	 * @param view
	 */
	public void focusComponent(AbstractView view) {
		Component focusableComponent = view.getFirstFocusableComponent();
		if (focusableComponent != null) {
			if (focusableComponent.isFocusable()) {
				// A disabled component receives focus and passes it straight on.
				focusableComponent.requestFocus();
				if (!focusableComponent.isEnabled()) {
					focusableComponent.transferFocus();
				}
			} else if (view.getModel().getParent() != null && !view.getModel().getParent().isRoot()) {
				AbstractView viewToFocus = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(
						view.getModel().getParent(), _context, false);
				if (viewToFocus != null) {
					focusComponent(viewToFocus);
				}
			}
		}
	}

	protected boolean allowTreeNodeHighlighting() {
		return _allowTreeNodeHighlighting;
	}

	protected void setAllowTreeNodeHighlighting(boolean allowTreeNodeHighlighting) {
		_allowTreeNodeHighlighting = allowTreeNodeHighlighting;
	}

	/**
	 * This gets called if an xfer UI component receives the focus. It shows the help text of the model and scrolls to
	 * the focused component.
	 *
	 * @param e
	 *            The focus event (for accessing the source).
	 */
	public void focusGained(FocusEvent e) {
		// Temporary focus changes, such as switching windows, are ignored, as are definitions that
		// are not editable.
		if (getDOM() != null && !e.isTemporary() && getDOM().getGlobalDefinition().isEditable()) {
			// The event source must be a JComponent.
			JComponent view = (JComponent) e.getSource();
			checkHelp();

			if (view != null) {
				scrollToView(view);

				if (e.getOppositeComponent() != null && !(e.getOppositeComponent() instanceof NavigationTree)) {
					Type type = getModel();
					if (type != null && type.isChoice() && type.getChoosenType() != null) {
						type = type.getChoosenType();
					}
				}
			}
		}
	}

	/**
	 * This gets called if an xfer UI component looses the focus. It does nothing by default.
	 *
	 * @param e
	 *            The focus event (for accessing the source).
	 */
	public void focusLost(FocusEvent e) {
	}

	protected JComponent createIndentedComponent(JComponent component) {
		GlobalDefinition global = getDOM().getGlobalDefinition();
		int topIndent = global.getGlobalTopIndent();
		int bottomIndent = global.getGlobalBottomIndent();
		int leftIndent = global.getGlobalLeftIndent();
		int rightIndent = global.getGlobalRightIndent();

		return GUITools.createIndentedComponent(component, topIndent, bottomIndent, leftIndent, rightIndent);
	}

	/**
	 * Creates a simple single line label for the given text.
	 */
	protected void createLabel(String labelText) {
		createLabel(labelText, false, false);
	}

	/**
	 * Indicates if the label is multi line.
	 */
	protected boolean isLabelMulti() {
		return getStyle().isLabelMulti();
	}

	/**
	 * Indicates if the label is underlined.
	 */
	protected boolean isLabelUnderlined() {
		return getStyle().isLabelUnderlined();
	}

	/**
	 * Returns the visualizer panel.
	 */
	protected JPanel createVisualizerPanel(JComponent labelPanel, JComponent editorPanel) {
		boolean isLabelVisible = getStyle().isLabelVisible();
		boolean isComponentVisible = getStyle().isEditorComponentVisible();
		boolean isBooleanCheckBox = getModel().isSimple() && ((SimpleType) getModel()).isBoolean()
				&& getStyle().isBooleanViewCheckBox();

		_visualizerPanel = null;

		// PercentLayout is used only when both column widths are fractions and the model is not
		// shown as a boolean check box. For example, 0.3 and 0.7 give 30 and 70 percent.
		if (!isComponentColumnWidthAsPixel() && !isLabelColumnWidthAsPixel() && !isBooleanCheckBox) {
			// create a PercentLayout for the label and component panel
			PercentLayout percentLayout = new PercentLayout(1);

			int labelWidthPercent = (int) (getLabelColumnWidth() * 100);
			int componentWidthPercent = (int) (getComponentColumnWidth() * 100);

			if (editorPanel != null && (!isLabelVisible || isComponentVisible)) {
				// The editor takes the full width when there is no label panel or the label is
				// hidden. With no editor, or a hidden editor beside a visible label, the label
				// takes it all.
				if (labelPanel == null || (!isLabelVisible && isComponentVisible)) {
					componentWidthPercent = 100;
					labelWidthPercent = 0;
				}
			} else {
				labelWidthPercent = 100;
				componentWidthPercent = 0;
			}
			PercentLayout.Constraints labelConstraint = new PercentLayout.Constraints(labelWidthPercent, PercentLayout.Constraints.FILL);
			PercentLayout.Constraints componentConstraint = new PercentLayout.Constraints(componentWidthPercent, PercentLayout.Constraints.FILL);

			_visualizerPanel = new JPanel(percentLayout);
			_visualizerPanel.setName("visualizerPanel");

			if (labelPanel != null && isLabelVisible) {
				_visualizerPanel.add(labelPanel, labelConstraint);
			}

			if (editorPanel != null && isComponentVisible) {
				// A choice combo goes through getEditorComponentPanel so the component indent and
				// size apply to it.
				if (getModel().isChoice() && editorPanel instanceof JAXJComboBox) {
					JPanel wrappedPanel = getEditorComponentPanel(editorPanel);
					_visualizerPanel.add(wrappedPanel, componentConstraint);
				} else {
					_visualizerPanel.add(editorPanel, componentConstraint);
				}
			}
		} else {
			// build a single line layout with columns for the label panel
			if (isLabelMulti()) {
				FormLayout labelComponentHolderTableLayout = new FormLayout(getColumnSpecLabelAndComponent(),
						getRowSpecArray("pref"));

				_visualizerPanel = new JPanel(labelComponentHolderTableLayout);
				_visualizerPanel.setName("visualizerPanel");

				if (isLabelVisible && labelPanel != null) {
					_visualizerPanel.add(labelPanel, "1,1,F,C");
				}
				if (isComponentVisible && editorPanel != null) {
					if (isBooleanCheckBox) {
						_visualizerPanel.add(editorPanel, "2,1,R,B");
					} else {
						_visualizerPanel.add(editorPanel, "2,1");
					}
				}
			} else {
				FormLayout labelComponentHolderTableLayout = new FormLayout(getColumnSpecLabelAndComponent(),
						getRowSpecDefaultComponentHeight());

				_visualizerPanel = new JPanel(labelComponentHolderTableLayout);
				_visualizerPanel.setName("visualizerPanel");

				if (isLabelVisible && labelPanel != null) {
					_visualizerPanel.add(labelPanel, "1,1");
				}

				if (isComponentVisible && editorPanel != null) {
					if (isBooleanCheckBox) {
						_visualizerPanel.add(editorPanel, "2,1,L,C");
					} else {
						_visualizerPanel.add(editorPanel, "2,1");
					}
				}
			}
		}

		if (getDOM().getGlobalDefinition().hasComponentTopSpace()
				|| getDOM().getGlobalDefinition().hasComponentBottomSpace()) {
			int topSpace = getDOM().getGlobalDefinition().getTopSpaceComponent();
			int bottomSpace = getDOM().getGlobalDefinition().getBottomSpaceComponent();

			String rowSpec = topSpace + "px," + "pref," + bottomSpace + "px";
			FormLayout spaceHolderTL = new FormLayout("fill:default:grow", rowSpec);
			JPanel spaceHolder = new JPanel(spaceHolderTL);
			spaceHolder.setName("spaceHolder");
			spaceHolder.setFocusable(false);

			// getVisualizerPanel still returns the inner panel here. The field is replaced by the
			// wrapper afterwards, e.g. rows "4px,pref,2px", so later calls return the wrapper.
			spaceHolder.add(getVisualizerPanel(), "1,2");

			_visualizerPanel = spaceHolder;
		}

		return _visualizerPanel;
	}

	protected void addButtonKeyListener(JButton jbutton) {
		final JButton button = jbutton;
		class MyKeyListener extends KeyAdapter {
			public void keyPressed(KeyEvent evt) {
				// Enter clicks the focused button through doClick, like a mouse click. Each call
				// adds another listener.
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					button.doClick();
				}
			}
		}
		jbutton.addKeyListener(new MyKeyListener());
	}

	/**
	 * Returns the flag that the views has been build up.
	 */
	protected boolean hasBeenBuilt() {
		return _hasBeenBuilt;
	}

	// ------- Visualizer interface part --------------

	/**
	 * Returns the implementor which is of course this object itself.
	 */
	public Visualizer getImplementation() {
		return this;
	}

	/**
	 * Returns the list of buttons.
	 */
	private List getButtons() {
		if (_buttons == null) {
			_buttons = new Vector(5);
		}
		return _buttons;
	}

	/**
	 * Returns the context of the view.
	 */
	public Type getContext() {
		return _context;
	}

	/**
	 * Sets the context for the view.
	 */
	public void setContext(Type type) {
		_context = type;
	}

	private MultiLineLabel createHintTextLabel() {

		// create hint label
		MultiLineLabel hintLabel = new MultiLineLabel("", false);

		boolean isSimpleTypeView = false;
		JComponent parentPanel = null;
		// Simple types put the hint into their editor component panel when the parent table uses
		// PercentLayout, otherwise into the parent table panel.
		if (getModel().isSimple() || getModel() instanceof SimpleTypeList) {
			isSimpleTypeView = true;

			// to handle simple content hints of alltypes
			if (getParentTablePanel() != null && getParentTablePanel().getLayout() instanceof PercentLayout) {
				// in this case we put the label directly in the view, there is nor height issue
				parentPanel = getEditorComponentPanel();
			} else {
				parentPanel = getParentTablePanel();
			}
		} else {
			parentPanel = getParentTablePanel();
		}

		// add hint label to layout
		if (parentPanel != null) {
			if (isSimpleTypeView) {
				if (parentPanel.getLayout() instanceof FormLayout) {
					FormLayout parentTableLayout = (FormLayout) parentPanel.getLayout();
					// Only a single-row FormLayout gets the extra row and the label. With more
					// rows the label is returned without being added.
					if (parentTableLayout.getRowCount() == 1) {
						parentTableLayout.insertRow(1, getRowSpec("pref"));
						parentPanel.add(hintLabel, "2,2");
					}
				} else {
					// Under a BorderLayout the hint goes below a simple type's editor and above a
					// composite's content.
					parentPanel.add(hintLabel, BorderLayout.SOUTH);
				}
			} else {
				if (parentPanel.getLayout() instanceof FormLayout) {
					// A new row is inserted at index 1, above the existing rows, and the hint goes
					// into row 1.
					FormLayout parentTableLayout = (FormLayout) parentPanel.getLayout();

					// add another row for the hint label
					parentTableLayout.insertRow(1, getRowSpec("pref"));

					// check for indent settings.
					int captionIndent = (int) getStyle().getCaptionIndentValue();

					// add hint to indent component to ensure visibility of JComponent.
					if (captionIndent > 0 && !getModel().isList()) {
						// for indent the hint text is oversized into a panel with label from LEFT. So add
						// a colum for the indent
						FormLayout indentFormLayout = new FormLayout(captionIndent + "," + FILL, "p");
						// For example, a caption indent of 20 gives "20,fill:default:grow" with
						// the hint in column 2.
						_hintTextComponent = new JPanel(indentFormLayout);
						_hintTextComponent.setName("hintTextComponent");
						_hintTextComponent.add(hintLabel, "2,1");
					}

					// if list then no parent panel yet and therefore differamt positioning
					// for a composite the caption indent has to be taken into account
					if (getModel().isList()) {
						// Lists put the hint into column 1 for border captions and column 2
						// otherwise.
						if (getStyle().isCaptionTypeBorder()) {
							parentPanel.add(hintLabel, "1,1");
						} else {
							parentPanel.add(hintLabel, "2,1");
						}
					} else {
						if (_hintTextComponent != null) {
							parentPanel.add(_hintTextComponent, "1,1");
						} else {
							parentPanel.add(hintLabel, "1,1");
						}
					}
				} else {
					parentPanel.add(hintLabel, BorderLayout.NORTH);
				}
			}
			// The parent is refreshed so the inserted label is laid out.
			parentPanel.updateUI();
		}

		return hintLabel;
	}

	/**
	 * Returns the style definition of this view.
	 */
	public StyleDefinition getStyle() {
		// The style depends on the context, so one model can look different in each view. A model
		// is required.
		return getModel().getXUIDefinition(getContext()).getStyle();
	}

	/**
	 * If this flag has been set, then you must not use the object anymore.
	 *
	 * @return true if the view has been released
	 */
	public boolean isViewReleased() {
		return _uiReleased;
	}

	/**
	 * This method allows to override the preferred size for the current view.
	 *
	 * @param size
	 *            the size to be used as preferred size for this AbstractView.
	 */
	public void setOwnPreferredSize(Dimension size) {
		_preferredSize = size;
	}

	public Dimension getPreferredSize() {
		// A size set through setOwnPreferredSize wins. Setting null restores the layout's size.
		if (_preferredSize != null) {
			return _preferredSize;
		}
		return super.getPreferredSize();
	}

	/**
	 * Returns the renderer type of this view.
	 */
	public int getRendererType() {
		return 1;
	}

	/**
	 * Sets the rendered component type. Does nothing by default.
	 */
	public void setRenderedComponentType(RenderedComponentType componentType) {
	}

	/**
	 * Returns the rendered component type. Returns null by default.
	 */
	public RenderedComponentType getRenderedComponentType() {
		return null;
	}

	/**
	 * Returns the rendered component. Returns null by default.
	 */
	public Object getRenderedComponent() {
		return null;
	}

	/**
	 * Returns the parent visualizer of this view.
	 */
	public Visualizer getParentVisualizer() {
		return evalParentVisualizer(this); 
	}

	/**
     * Searches upwards for a parent Visualizer. Returns null if not found
     *
     * @param vis the visualizer for which the parent visualizer shall be determined
     * @return the parent visualizer or null, if there is no parent visualizer.
     */
    public static Visualizer evalParentVisualizer(Container vis) {
        Container parent = null;
        Container current = vis;
        // The search starts at the parent, so the container itself is never returned. The result
        // is null when no ancestor is a Visualizer.
        while (((parent = current.getParent()) != null)) {
            if (parent instanceof Visualizer) {
                break;
            }
            current = parent;
        }
        return (Visualizer) parent;
    }
    
	/**
	 * Sets the parent visualizer. Does nothing by default.
	 */
	public void setParentVisualizer(Visualizer parent) {
	}
}
