/*
 * Shows a key reference as a combo box whose items are an empty entry followed by the key values
 * that the DOM's key manager holds for the referenced key. Choosing an item writes that key's
 * plain value into the simple model; DOM node changes, property changes and key add/change/remove
 * events rebuild the item list and reselect from the model value. Optional New, Details and jump
 * buttons sit beside the combo: New creates a key list entry and Details clones the shown type,
 * and each then opens it in a cached dialog whose OK commits and whose Cancel, Escape or window
 * close restores the earlier state. Dirty-state reporting is blocked from the moment a dialog
 * opens until it closes. The DOM change listener is registered in defaultBuild, the key listener
 * when the panel is built, and release removes both.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.schema.impl.KeyRefDefinition;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.EventUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.core.xpath.XPathError;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * The KeyRefView implements the representation of a key reference.
 * It is a JAXJComboBox listing all possible entries of the referenced key.
 */

public class KeyRefView extends AbstractSimpleTypeView implements ActionListener, DOMChangeListener, PropertyChangeListener, KeyKeyRefListener {

	// types of the combobox
	private Vector _choiceList;
	/**
	 * Snapshot taken before a dialog opens: the referenced key field type in the New path, a deep
	 * clone of the shown type in the Details path; cancelDialog uses it to restore and then clears
	 * it.
	 */
	private Type _originalKeyType;
	/* The entry which represents the absence of a key ref value */
	private EmptyType emptyEntry = null;
	/* The conditional formula expressions */
	private FormulaExpression _conditionFE;
	/**
	 * True from the New action until commit or cancel; keyAdded then records the new key as
	 * _createdReference, and cancelDialog uses it to choose between removing the new entry and
	 * restoring a clone.
	 */
	private boolean _isAddingNewType = false;
	/**
	 * Null until initKeyRefPanel runs and again after release, which is why most methods check it
	 * first.
	 */
	private JAXJComboBox _contextComboBox;
	private JAXJButton _newRefTypeButton;
	private JButton _detailsRefTypeButton;
	private JButton _okButton;
	private JButton _cancelButton;
	private JButton _jumpToButton;
	private JPanel _buttonPanel;
	private JComponent _keyRefPanel;
	/**
	 * Built once on demand by getDialog and reused for every later Details or New request, so its
	 * size, location and button layout are computed only once.
	 */
	private JDialog _dialog;
	private JScrollPane _scrollPane;
	private Border _originalBorder;
	
	// last recently selected type from combobox
	private Type _selectedRefType;
	// key type created while adding a new reference
	private Type _createdReference;
	/* The schema keyRef key field's type */
	private SimpleType _referencedKeyFieldType;
	/* The reference to the created list entry in the EditingType branch */
	private Type _createdKeyListEntry;
	/* The name of the key to which the keyRef refers too */
	private String _assignedKeyName = null;

	/**
	 * The three actions are created lazily by their getters and kept, so the buttons and key
	 * strokes share one instance each.
	 */
	private AbstractAction _jumpToAction;
	private AbstractAction _detailsAction;
	private AbstractAction _newRefAction;

	// The visualizer of the view shown in the dialog
	private Visualizer _dialogVisualizer = null;
	
	// View counter
	static int viewCounter = 0;

	/**
	 * Classpath image resources, loaded through BrireLinProperties.getImageIcon when the actions
	 * are created.
	 */
	private static final String NEW_ICON = "com/brirelin/core/images/files/new_16x16.gif";
	private static final String DETAILS_ICON = "com/brirelin/core/images/files/edit_16x16.gif";
	private static final String BACKLINK_ICON = "com/brirelin/core/images/files/showList_16x16.gif";
	

	/**
	 * Creates a new KeyRefView type view object.
	 * @param aType The corresponding Type structure.
	 */
	public KeyRefView(Type aType) {
		// Delegates with no context type.
		this(aType, null);
	}
	
	/**
	 * Creates a new KeyRefView type view object.
	 * @param aType The corresponding Type structure.
	 * @param aContext The corresponding Context Type structure.
	 */
	public KeyRefView(Type aType, Type aContext) {
		// The context goes to the superclass; the model type is set separately below.
		super(aContext);
		// The empty entry uses the model's own schema element and DOM, and is created before
		// setModel so it is ready to be the first combo item.
		emptyEntry = new EmptyType(aType.getSchemaElement(), aType.getDOM());
		setModel(aType);
	}
	
	private boolean isShowingNewButton() {
		boolean canAdd = false;
		// The New button needs a key holder list that can take one more child without breaking its
		// cardinality; without such a list canAdd stays false.
		ListType parentList = getSimpleModel().evaluateKeyHolderList();
		if (parentList != null) {
		    if ((parentList) != null) {
		        canAdd = ((AbstractListType) parentList).violateCardinality(+1) == false;
		    }
		}
		// Both the style flag and the cardinality check must pass.
		return getStyle().isKeyRefShowingNewButton() && canAdd; 
	}
	
	private boolean isShowingDetailsButton() {
		return getStyle().isKeyRefShowingDetailsButton(); 
	}
	
	/**
	 * Determines if the DialogDetailsButton can be shown as enabled.
	 * @return Flag
	 */
	private boolean canDetailsBeEnabled() {
		// Compares by reference with this view's own empty entry instance.
		return _contextComboBox != null && _contextComboBox.getSelectedItem() != emptyEntry;
	}

	/**
	 * Determines if the Jump to Button can be shown as enabled.
	 * @return Flag
	 */
	private boolean canJumpToBeEnabled() {
		return _contextComboBox != null && _contextComboBox.getSelectedItem() != emptyEntry;
	}

	private boolean isShowingBackLinkButton() {
		return getStyle().isKeyRefShowingBackLinkButton();
	}

	/**
	 * Cares for the right handling on the cancel in the dialog and kills the dialog window.
	 */
	private void cancelDialog() {
		// hide the dialog
		_dialog.setVisible(false);

		// New path: the entry created for the new key is removed again and the previous key is
		// reselected by its display value.
		if (_isAddingNewType && getSelectedType() != null) {
			removeRefTypeFromRefList();
			_createdKeyListEntry = null;
			_createdReference = null;
			// now it is time to restore
			if (_originalKeyType != null) {
				// setSelectedType(String) searches the choices for a simple type with that value
				// and falls back to the first item when none matches.
				setSelectedType(_originalKeyType.getDisplayValue());
			}
			_originalKeyType = null;
			// Writes the restored selection back into the model.
			populateModel();
			_isAddingNewType = false;
		} else {
			// Details path: binding the clone back onto the shown type undoes the edits made in
			// the dialog, and the DOM_CANCELLED event lets listeners refresh.
			if (_originalKeyType != null) {
				getToShowType().bind(_originalKeyType);
				getDOM().fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(_originalKeyType));
			}
			_originalKeyType = null;
			populateModel();
			// release or disconnect the visualizer cache
			if (_dialogVisualizer != null)  { TypeVisualizerFactory.getInstance().releaseCache(_dialogVisualizer.getModel(), _dialogVisualizer.getContext(), false); }
			_dialogVisualizer = null;
		}
		// Both dialog-opening actions blocked dirty reporting, so every way out of the dialog must
		// unblock it.
		getDOM().getController().blockDirtyChange(false);
	}
	
	private void commitDialog() {
		_dialog.setVisible(false);
		// _createdReference is set by keyAdded while a New dialog is open; selecting it makes the
		// new key the reference.
		if (_createdReference != null) {
			setSelectedType(_createdReference);
			// as for a choice in the combo box: the key field is resolved anew for the new selection
			_referencedKeyFieldType = null;
		}
		_createdReference = null;
		_isAddingNewType = false;
		if (_dialogVisualizer != null)  { TypeVisualizerFactory.getInstance().releaseCache(_dialogVisualizer.getModel(), _dialogVisualizer.getContext(), false); }
		// Changes made while the dialog was open were held back; unblocking first and then firing
		// reports them once.
		if (getDOM().getController().changeWhileBlocking()) {
			// release the blocking and report the change made meanwhile
			getDOM().getController().blockDirtyChange(false);
			getDOM().getController().fireDirtyChange();
		} else {
			getDOM().getController().blockDirtyChange(false);
		}
		_dialogVisualizer = null;
	}

	/**
	 * Nothing happens while no key or the empty entry is selected.
	 */
	protected void jumpToKeyType() {
		if (!(getSelectedType() == null || getSelectedType().isEmpty())) {
			// If there is a dialog / expanded list at the edit Types parent, then close the dialog
			Type parentType = getModel();
			// The climb stops once it has handled this tree node parent, or at the root.
			Type treeNodeParent = getModel().getRepresentedTreeNodeParent();
			while (parentType != null) {
				parentType = parentType.getParent();
				if (parentType != null) {
					// Any ancestor list shown in dialog mode has its open edit dialog hidden, so
					// focus can move to the key's location in the main view.
					if (parentType.isList() && parentType.getStyle().isDialogMode()) {
						ListVisualizer listView = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(parentType);
						if (listView != null && listView.getSelectedType() != null) {
							JDialog dialog = listView.getEditDialog(listView.getSelectedType(), null);
							if (dialog != null) {
								dialog.setVisible(false);
							}
						}
					}
				}
				// This check follows the handling above, so the tree node parent itself is still
				// handled before the loop ends.
				if (treeNodeParent == parentType) {
					parentType = null;
				}
			}
			// Moves focus to the selected key type.
			FocusHelper.focus(getSelectedType(), null, false);
		}
	}
	
	/**
	 * Implementation of the ActionListener interface.</br>
	 * Handles notification if an action has been performed widthin the combo box.
	 * @param e - The fired action event.
	 */
	public void actionPerformed(ActionEvent e) {
		
		// Is the OK button of the dialog pressed?
		if (e.getSource() == _okButton) {
			// OK and Cancel come from the details dialog, which registers this view as their
			// listener in getDialog.
			commitDialog();
		}
		
		// Is the Cancel button of the dialog pressed?
		else if (e.getSource() == _cancelButton) {
			cancelDialog();
		}
		
		// Is the current selected entry of the keyref combo box changed?
		else if ((e.getSource() == _contextComboBox) && ((_contextComboBox.getSelectedItem() instanceof Type)) && (getSelectedType() != _contextComboBox.getSelectedItem())) {
			// Writes the newly chosen key value into the model through populateModel.
			setSelectedType((Type)_contextComboBox.getSelectedItem());
			// Clearing the cache makes getReferencedKeyFieldType resolve the key field again for
			// the new selection.
			_referencedKeyFieldType = null;
			getDOM().getController().hasChanged(true);
			// The Details and jump buttons depend on whether the empty entry is selected.
			checkButtonEnabling();
		}
	}

	/**
	 * Returns the view's New Reference element action.
	 */
	protected Action getNewRefAction() {
		if (_newRefAction == null) { 
			// The localized text is split by parseAccelDefinitions into the display label [0] and
			// an optional accelerator definition [1].
			String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_new", "New"); //$NON-NLS-1$
			String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);
			_newRefAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon(NEW_ICON)) {
				public void actionPerformed(ActionEvent e) {
						// The flag and the snapshot are set before the entry is created, so key
						// events fired during creation are already seen as part of adding a new
						// key.
						_isAddingNewType = true;
						_originalKeyType = getReferencedKeyFieldType();
						getModel().getDOM().getController().blockDirtyChange(true);
						// Sets _createdKeyListEntry, which decides below whether a dialog opens.
						addNewReference();
						if (_createdKeyListEntry != null) {
							// The rebuilt model reflects the state after the new entry was
							// created.
							populateModel();
							showSelection(_createdKeyListEntry);
						} else {
							// No entry was created, so no dialog will open and later unblock; the
							// block is released here instead.
							getModel().getDOM().getController().blockDirtyChange(false);
						}
				}
			};
			// Key strokes are bound only when the text carries an accelerator definition.
			if (accelDef[1] != null) {
				EventUtil.createKeyStrokes(_newRefAction, accelDef[1]);
			}
		}
		return _newRefAction;
	}

	/**
	 * Returns the view's Edit Referenced object i.e. the selected item from the DropDown list.
	 */
	protected Action getDetailsAction() {
		if (_detailsAction == null) { 
			String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_details", "D${e}tails"); //$NON-NLS-1$
			String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);
			_detailsAction = new AbstractAction(accelDef[0], BrireLinProperties.getImageIcon(DETAILS_ICON)) {
				public void actionPerformed(ActionEvent e) {
					// Details needs a real key; the empty entry or no selection does nothing.
					if (getSelectedType() != null && !getSelectedType().isEmpty()) {
						getModel().getDOM().getController().blockDirtyChange(true);
						Type toShowType = getToShowType();
						try {
							// The binding flag is set on the DOM only while the clone is taken and
							// cleared right after.
							getDOM().setIsBinding(true);
							// The deep clone is what cancelDialog binds back if the user cancels.
							_originalKeyType = toShowType.deepClone(null, true, true);
							getDOM().setIsBinding(false);
						} catch (CloneNotSupportedException e1) {
							// If cloning fails, the error is logged and the dialog still opens.
							LogRegistry.getInstance().error(getClass(), e1.toString());
						}
						showSelection(toShowType);
					}
				}
			};
			if (accelDef[1] != null) {
				EventUtil.createKeyStrokes(_detailsAction, accelDef[1]);
			}
		}
		return _detailsAction;
	}

	/**
	 * Returns the view's action that jumps to the selected key.
	 */
	protected Action getJumpToAction() {
		if (_jumpToAction == null) {
			String buttonText = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_list_add", "Add${ALT+A}"); //$NON-NLS-1$
			String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);
			// The jump button shows only its icon; the label text is used just for the
			// accelerator.
			_jumpToAction = new AbstractAction("", BrireLinProperties.getImageIcon(BACKLINK_ICON)) {
				public void actionPerformed(ActionEvent e) {
					jumpToKeyType();
				}
			};
			if (accelDef[1] != null) {
				EventUtil.createKeyStrokes(_jumpToAction, accelDef[1]);
			}
		}
		return _jumpToAction;
	}

	/**
	 * Climbs from the child as long as the parent is not a list, ending at the node right below a
	 * list or at the root. That node is returned only if it is itself a list, else null. Example:
	 * with a list parent directly above the child, the loop never runs and the child is returned
	 * only when it is a list.
	 */
	private Type getParentListEntry(final Type aChildType) {
		Type result = aChildType;
		Type listType = aChildType;
		while ((listType.getParent() != null) && (!listType.getParent().isList())) {
			listType = listType.getParent();
			if (listType != null) {
				result = listType;
			}
		}
		if (result.isList()) {
			return result;
		} else {
			return null;
		}
	}
	
	private ListType evaluateReferencedKeyList() {
		return getSimpleModel().evaluateKeyHolderList(); 
	}
	
	/**
	 * Evaluates where the new key would live; this may still be an editing-type template rather
	 * than a real node.
	 */
	private Type addNewReference() {
		ListType keyList;
		Type posKeyType = evaluateKeyFieldTypeInEdTypeBranch();

		// A template key type means the selector path has not been materialized yet, so it is
		// first created under the last entry of the key container's context.
		if (posKeyType.isEditingType()) {
			KeyContainer posKeyContainer = getSimpleModel().evaluatePossibleKeyContainer();
			// create new edittype branch if necessary.
			Type contextBase = posKeyContainer.getContext().getLastContextEntry();
			try {
				DOMHelper.createFromEditingTypeXPath(contextBase, posKeyContainer.getSchemaKey().getSelectorXPath());
			} catch (XPathError e) {
				// An XPath error is logged and the key type is evaluated again anyway.
				LogRegistry.getInstance().error(getClass(), e.toString());
			}
			posKeyType = evaluateKeyFieldTypeInEdTypeBranch();
		}

		// When the key type still has editing-type ancestors, those are turned into a real branch
		// and that branch is the new entry; otherwise a plain new child is appended to the key
		// holder list.
		List posEdParents = DOMHelper.getEditingTypeParentPath(posKeyType);
		if (posEdParents != null && posEdParents.size() > 0) {
			_createdKeyListEntry = DOMHelper.createBranchFromEditingTypes(posEdParents);
		} else {		
			keyList = evaluateReferencedKeyList();
			_createdKeyListEntry = keyList.addNewChild();
		}
		
		return _createdKeyListEntry;
	}

	/**
	 * Colors the combo box according to the style and the required state.
	 */
	public void setRequired(boolean required) {
		// A style background color wins; otherwise required fields take the application or schema
		// required color, and optional fields the optional color.
		if (_contextComboBox != null) {
			if (getStyle().getBackgroundColor() != null) {
            	_contextComboBox.setBackground(getStyle().getBackgroundColor());
            	// The editor component is colored too, so the editable text area matches the
            	// combo.
            	_contextComboBox.getEditor().getEditorComponent().setBackground(getStyle().getBackgroundColor());
			} else if (required) {
				if (getStyle().isApplicationRequired()) {
                	_contextComboBox.setBackground(getDOM().getApplicationFieldColor());
                	_contextComboBox.getEditor().getEditorComponent().setBackground(getDOM().getApplicationFieldColor());
				} else {
                	_contextComboBox.setBackground(getDOM().getSchemaRequiredFieldColor());
                	_contextComboBox.getEditor().getEditorComponent().setBackground(getDOM().getSchemaRequiredFieldColor());
				}
            } else {
            	_contextComboBox.setBackground(getDOM().getOptionalFieldColor());
            	_contextComboBox.getEditor().getEditorComponent().setBackground(getDOM().getOptionalFieldColor());
            }
		}
	}
	
	private void updateContextComboBox() {
		KeyContainer keyCont;
		// A new Vector is built on every rebuild, always starting with the empty entry; with no
		// key ref definition or key container, that is the only item.
		_choiceList = new Vector();
		_choiceList.add(emptyEntry);

		KeyRefDefinition refDef = getSimpleModel().getKeyRefDefinition();
		if (refDef != null) {
			SchemaKeyRef skr = refDef.getSchemakeyRef();
			// Key lookup is scoped to the context built from this model and the referenced key's
			// schema element, so only keys in that scope are offered.
			KeyContextWrapper context = new KeyContextWrapper(KeyContainer.createContext(getModel(), skr.getKey().getSchemaElement()));
			keyCont = getDOM().getKeyKeyRefManager().getKeyContainer(getAssignedKeyName(), context);
			if (keyCont != null) {
				_choiceList.addAll(keyCont.getKeyTypes());
				FastQSort qSort = new FastQSort();
				try {
					// Sorting starts at index 0, so the empty entry also takes part; an exception
					// leaves the list in insertion order.
					qSort.sort(_choiceList, StringUtil.getNaturalTypeXPathComparator(), 0);
				} catch (Exception e) {
				}
			}
		}
		
		// Replaces the combo model; the selection must be set again afterwards, as callers do.
		setChoices(_choiceList);
	}
	
	/**
	 * Sets the selected entry item into the JAXJComboBox.
	 * @param selectedType The new element to select.
	 */
	private void setSelectedType(Type selectedType) {
		// The selection is stored even before the combo exists, because populateModel and the
		// buttons read it from here.
		_selectedRefType = selectedType;
		if (selectedType != null) {
			_contextComboBox.setSelectedItem(selectedType);
		} else if (_contextComboBox != null) {
			// A null selection shows the first combo item.
			_contextComboBox.setSelectedIndex(0);
		}
		
		// Writing to the model happens on every selection change, including programmatic ones.
		populateModel();
	}
	
	private void setSelectedTypeFromModel() {
		// Reselects by the model's current value, after the choices were rebuilt or the model
		// changed.
		String modelValue =  ((SimpleType)getModel()).getValue(); 
		if (modelValue != null) {
			if (_contextComboBox != null) {
				// The action listener is removed while selecting so this programmatic change does
				// not reach actionPerformed and mark the document changed.
				_contextComboBox.removeActionListener(this);
				setSelectedType(modelValue);
				_contextComboBox.addActionListener(this);
			}
		} else {
			_contextComboBox.removeActionListener(this);
			// No model value selects the empty entry internally.
			setSelectedType(emptyEntry);
			_contextComboBox.addActionListener(this);
			// Index -1 then clears the visible selection, while getSelectedType still returns the
			// empty entry.
			_contextComboBox.setSelectedIndex(-1);
		}
	}
	
	/**
	 * Linear search over the current choices; only simple types are compared, by value equality,
	 * and the first match wins. Example: value "A1" with choices [empty, K(A1), K(B2)] selects
	 * K(A1).
	 */
	private void setSelectedType(String selectedKeyValue) {
		Vector keys = _choiceList;
		if (selectedKeyValue != null) {
			for (int k=0; k < keys.size(); k++) {
				Type aType = (Type)keys.get(k);
				if (aType.isSimple() && selectedKeyValue.equals(((SimpleType)aType).getValue())) {
					setSelectedType(aType);
					return;
				}
			}
		}
		// With no match, the selection becomes null, so populateModel leaves the model value as it
		// is, and the first item is shown.
		if (_contextComboBox.getItemCount() > 0) {
			setSelectedType((Type)null);
			_contextComboBox.setSelectedIndex(0);
		}
	}	
	
	private JComponent initKeyRefPanel() {
		
		// Hide the additional key ref fields
		hideOtherFields();

		// Create ComboBox
		_contextComboBox = new JAXJComboBox();
		// Registered here, not in defaultBuild, so key events only reach a view whose combo
		// exists; release removes it.
		getDOM().getKeyKeyRefManager().addKeyKeyRefListener(this);

		setFirstFocusableComponent(_contextComboBox);
		
		boolean useMultiColumnRenderer = false;
		FormulaExpression fe = null;
		BrireLinCellRenderer renderer = null;
		// A style line-info formula starting with "array" switches to the multi-column renderer;
		// any other formula, or none, uses the key-ref list renderer.
		if (getModel().getStyle().hasKeyRefSelectionLineInfoFE()) {
			Type source = getModel();
			fe = new FormulaExpression(source, getStyle().getKeyRefSelectionLineInfoFE());
			if (fe.getExpression() != null && fe.getExpression().startsWith("array")) { //$NON-NLS-1$
				useMultiColumnRenderer = true;
			}
		}
		if (useMultiColumnRenderer) {
			renderer = new MultiColumnComboBoxRenderer(fe);
		} else {
			renderer = new KeyRefListCellRenderer(getModel());
		}
		_contextComboBox.setRenderer((ListCellRenderer) renderer);

		// Both renderers get the model's default value with the global prefix and postfix.
		renderer.setDefaultValue(getSimpleModel().getDefaultValue());
		renderer.setDefaultPrefix(getDOM().getGlobalDefinition().getDefaultValuePreFix());
		renderer.setDefaultPostfix(getDOM().getGlobalDefinition().getDefaultValuePostFix());
		
		_contextComboBox.setAutoscrolls(true);
		// The combo's height is matched to a text field's preferred height.
		_contextComboBox.setPreferredSize(new Dimension((int)_contextComboBox.getPreferredSize().getWidth(), (int)new JTextField().getPreferredSize().getHeight()));
		// Saved so resetError can put back the border that markError replaced.
		_originalBorder = _contextComboBox.getBorder();
		// The choices must exist before the model value can be matched against them.
		updateContextComboBox();
		
		// If there is a value set in the model, get it over again.
		setSelectedType(((SimpleType)getModel()).getValue());

		// Create Buttons 
		_newRefTypeButton = new JAXJButton(getNewRefAction());
		_newRefTypeButton.addFocusListener(this);
		addButtonKeyListener(_newRefTypeButton);
		_newRefTypeButton.setMargin(new Insets(1, 1, 1, 1));
		_newRefTypeButton.setPreferredSize(new Dimension((int)_newRefTypeButton.getPreferredSize().getWidth(), (int)new JTextField().getPreferredSize().getHeight()));
		
		_detailsRefTypeButton = new JButton(getDetailsAction());
		addButtonKeyListener(_detailsRefTypeButton);
		_detailsRefTypeButton.addFocusListener(this);
		_detailsRefTypeButton.setMargin(new Insets(1, 1, 1, 1));
		_detailsRefTypeButton.setPreferredSize(new Dimension((int)_detailsRefTypeButton.getPreferredSize().getWidth(), (int)new JTextField().getPreferredSize().getHeight()));
		
		_jumpToButton = new JButton(getJumpToAction());
		addButtonKeyListener(_jumpToButton);
		_jumpToButton.addFocusListener(this);
		// The jump button takes its width from the details button's preferred width.
		_jumpToButton.setPreferredSize(new Dimension((int)_detailsRefTypeButton.getPreferredSize().getWidth(), (int)new JTextField().getPreferredSize().getHeight()));

		// Create Panel & Layout
		int newButtonConstraint = 0;
		int detailsButtonConstraint = 0;
		int backLinkButtonConstraint = 0;

		if (isShowingNewButton()) {
			// A hidden button's column gets size 0, so the combo's growing column takes the room.
			newButtonConstraint = 55;
		}
		if (isShowingDetailsButton()) {
			detailsButtonConstraint = 70;
		}
		if (isShowingBackLinkButton()) {
			backLinkButtonConstraint = 30;
		}
		String columnSpec = "fill:pref:grow," + newButtonConstraint + "," + detailsButtonConstraint + "," + backLinkButtonConstraint; //$NON-NLS-1$ //$NON-NLS-2$
		// Single row sized to the default component height.
		String rowSpec = getStringDefaultComponentHeight();
		_keyRefPanel = new JPanel(new FormLayout(columnSpec, rowSpec));
		_keyRefPanel.setFocusable(false);
		_keyRefPanel.add(_contextComboBox, "1,1"); //$NON-NLS-1$
		// Buttons are added only when shown; hidden ones are still created and kept up to date by
		// checkButtonEnabling and setEnabled.
		if (isShowingNewButton()) {
			_keyRefPanel.add(_newRefTypeButton, "2,1"); //$NON-NLS-1$
		}
		if (isShowingDetailsButton()) {
			_keyRefPanel.add(_detailsRefTypeButton, "3,1"); //$NON-NLS-1$
		}
		if (isShowingBackLinkButton()) {
			_keyRefPanel.add(_jumpToButton, "4,1"); //$NON-NLS-1$
		}
		
		// Add listeners
		_contextComboBox.addActionListener(this);
		_contextComboBox.addFocusListener(this);
		checkButtonEnabling();
		
		return _keyRefPanel;
		
	}    

	/**
	 * Creates the physical visual GUI edit component of the visualizer.
	 * @return The editor component.
	 */
	protected JComponent createEditorComponent() {
		// Any exception while building, such as a missing key ref definition, is logged with the
		// model's XPath and yields no editor component.
		try {
			_editorComponent = initKeyRefPanel();
			return _editorComponent;
		} catch (Exception ex) {
			LogRegistry.getInstance().error(getClass(), "No identity constraint found for the type: " + getModel().getXPathLocation()); //$NON-NLS-1$
			return null;
		}
	}
	
	/**
	 * Returns the text of this formated field.
	 * @return  The unformated text.
	 */
	public String getText() {
		// A missing model value is shown as an empty string.
		String text = ((SimpleType)getModel()).getValue();
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		return text;
	}
	
	/**
	 * Populates the Visualisers view.
	 */
	public void populateView() {
		if (getModel() != null) {
			// Only the selection is refreshed; the choice list is rebuilt elsewhere.
			setSelectedTypeFromModel();
		}
	}
	
	private void setChoices(Vector choices) {
		if (_contextComboBox != null) {
			// A new combo model over the given vector replaces the previous one.
			_contextComboBox.setModel(new DefaultComboBoxModel(choices));
		}
	}
	
	/**
	 * Creates an on demand cached dialog that shows the details of a referenced key entry.
	 * @return The dialog
	 */   
	private JDialog getDialog() {
		if (_dialog == null) {
			_dialog = GUITools.createDialogFor(getEditor().getWindow(), true);
			_dialog.getContentPane().setLayout(new BorderLayout());
			
		    // Closing the window counts as a cancel, so the same restore and unblock run.
		    _dialog.addWindowListener(new WindowListener() {
				public void windowActivated(WindowEvent e) {}
				public void windowClosed(WindowEvent e) {}
				public void windowClosing(WindowEvent e) {
					cancelDialog();
				}
				public void windowDeactivated(WindowEvent e) {}
				public void windowDeiconified(WindowEvent e) {}
				public void windowIconified(WindowEvent e) {}
				public void windowOpened(WindowEvent e) {}
		    });

		    // Escape anywhere in the dialog also cancels.
		    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		    _dialog.getRootPane().registerKeyboardAction(new ActionListener() {
		    	public void actionPerformed(ActionEvent e) {
		    		cancelDialog();
		    	}
			}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			_okButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_ok", "Ok")); //$NON-NLS-1$ //$NON-NLS-2$
			_cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_cancel", "Cancel")); //$NON-NLS-1$ //$NON-NLS-2$
		    // OK and Cancel are routed through actionPerformed to commitDialog and cancelDialog.
		    _okButton.addActionListener(this);
			addButtonKeyListener(_okButton);
		    _cancelButton.addActionListener(this);
			addButtonKeyListener(_cancelButton);

			_buttonPanel = new JPanel(new BorderLayout());
			_buttonPanel.add(_okButton, BorderLayout.WEST);
			_buttonPanel.add(_cancelButton, BorderLayout.EAST);

			// Table layout settings come from the referenced key field, or from the key holder
			// list when no field is known.
			Type referencedKeyList = getReferencedKeyFieldType();
			if (referencedKeyList == null) {
				referencedKeyList = evaluateReferencedKeyList();
			}
			if (referencedKeyList.getStyle().getTableInfo() != null) {
				String okButtonAlignment = referencedKeyList.getStyle().getTableInfo().getOkButtonAlignment();
				String cancelButtonAlignment = referencedKeyList.getStyle().getTableInfo().getCancelButtonAlignment();
				// With the same alignment for both, the buttons go into one horizontal box ordered
				// by okButtonSeqPos and placed left, right or centered.
				if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
					JPanel buttonBoxPanel = new JPanel();
					buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
					if (referencedKeyList.getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
						buttonBoxPanel.add(_okButton);
						buttonBoxPanel.add(_cancelButton);
					} else {
						buttonBoxPanel.add(_cancelButton);
						buttonBoxPanel.add(_okButton);
					}
					if (okButtonAlignment.equalsIgnoreCase("left")) { //$NON-NLS-1$
						_buttonPanel.add(buttonBoxPanel, BorderLayout.WEST);
					} else if (okButtonAlignment.equalsIgnoreCase("right")) { //$NON-NLS-1$
						_buttonPanel.add(buttonBoxPanel, BorderLayout.EAST);
					} else {
						_buttonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
					}
				} else {
					// With different alignments, only OK-left/Cancel-right for position 0 and
					// Cancel-left/OK-right otherwise change the layout; other pairs keep the
					// default placement.
					if (referencedKeyList.getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
						if (okButtonAlignment.equalsIgnoreCase("left") && cancelButtonAlignment.equalsIgnoreCase("right") ) { //$NON-NLS-1$ //$NON-NLS-2$
							_buttonPanel.add(_okButton, BorderLayout.WEST);
							_buttonPanel.add(_cancelButton, BorderLayout.EAST);
						}
					} else {
						if (okButtonAlignment.equalsIgnoreCase("right") && cancelButtonAlignment.equalsIgnoreCase("left")) { //$NON-NLS-1$ //$NON-NLS-2$
							_buttonPanel.add(_cancelButton, BorderLayout.WEST);
							_buttonPanel.add(_okButton, BorderLayout.EAST);
						}
					}
				}
			} else {
				_buttonPanel.add(_okButton, BorderLayout.WEST);
				_buttonPanel.add(_cancelButton, BorderLayout.EAST);
			}

			// Default 600x600; table info sizes and locations apply in dialog mode unless both
			// values are -1.
			Dimension dimension = new Dimension(600, 600);
			Point location = new Point(0, 0);
			if (referencedKeyList.getStyle().isDialogMode()) {
				if (referencedKeyList.getStyle().getTableInfo() != null) {
					Dimension tempDim = referencedKeyList.getStyle().getTableInfo().getDialogSize();
					Point tempPoint = referencedKeyList.getStyle().getTableInfo().getDialogLocation();
					if (tempDim.getHeight() != -1 || tempDim.getWidth() != -1) {
						dimension = tempDim;
					}
					if (tempPoint.getX() != -1 || tempPoint.getY() != -1) {
						location = tempPoint;
					}
				}
			}
			_dialog.setSize(dimension);

			// Location (0,0) means centered over the editor window. Example: a window at x=100
			// with width 1000 and a 600-wide dialog gives x = 100 + (1000-600)/2 = 300.
			if (location.getX() == 0 && location.getY() == 0) {
				Rectangle bounds = getEditor().getWindow().getBounds();
				location.x = bounds.x + (bounds.width - _dialog.getSize().width)/2;
				location.y = bounds.y + (bounds.height - _dialog.getSize().height)/2;
			} else {
				// Other locations are offsets from the editor's bounds.
				Rectangle bounds = getEditor().getBounds();
				location.x = (int) bounds.getX() + location.x;
				location.y = (int) bounds.getY() + location.y;
			}
			// Negative coordinates from centering on a small window are clamped to the screen
			// origin.
			if (location.x < 0) {
				location.x = 0;
			}
			if (location.y < 0) {
				location.y = 0;
			}
			_dialog.setLocation(location);
		}
		return _dialog;
	}
	
	protected void showSelection(final Type currentRefType) {
		if (currentRefType != null) {
			// The visualizer gets this view's model as context; cancelDialog and commitDialog
			// release it from the factory cache by that pair.
			_dialogVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(currentRefType, getModel());
			_scrollPane = new JScrollPane(createIndentedComponent(((JComponent) _dialogVisualizer)));
			// The cached dialog's content is replaced on every call, so one dialog serves every
			// entry shown.
			getDialog().getContentPane().removeAll();
			getDialog().getContentPane().add(_scrollPane, BorderLayout.CENTER);
			getDialog().getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
			String dialogTitle = currentRefType.getName();
			// Entries of a list take their list's dialog label as title; other types use their own
			// name.
			if (currentRefType.getParent() != null && currentRefType.getParent().isList() ) {
				dialogTitle = currentRefType.getParent().getStyle().getDialogLabel();
			}
			getDialog().setTitle(dialogTitle);
			getDialog().setVisible(true);
		}
	}
	
	public void domChanged(final DOMChangeEvent event) {
		if (getModel() != null && event.getSource() != null && ((event.getSource()) instanceof Type)) { 
					Type source = ((Type)event.getSource());
					// Only node changes to non-empty types directly under the referenced key field
					// rebuild the choices.
					if (event.getType() == DOMChangeEvent.DOM_CHANGE_NODE) {
						if ((!source.isEmpty()) && source.getParent() != null) { 
							if (source.getParent() == getReferencedKeyFieldType()) {
								/* rebuild the choices and reselect the model value */
								updateContextComboBox();
								// After the rebuild, the model value is matched again and written
								// back.
								setSelectedType(((SimpleType)getModel()).getValue());
								populateModel();
							}
						}
					}
		}
	}
	
	protected void defaultBuild() {
		super.defaultBuild();
		// Added after the superclass build; release removes it again.
		getDOM().addDOMChangeListener(this);
	}
	
	/**
	 * Like a background or foreground color, a view knows best how to represent its errornous state and has to do it on the GUI.<br>
	 * <br>
	 * This impl sets an error colored border on the combo box.
	 */
	public void markError() {
		if (_contextComboBox != null) {
            // An etched border in the DOM's error color, with a light gray shadow.
            Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
			_contextComboBox.setBorder(border);
		}
	}
	
	private String[] getSchemaKeyRefFields() {
		// Returns at most one name, the key ref definition's own, or an empty array when there is
		// none.
		KeyRefDefinition keyRefDef = ((SimpleType)getModel()).getKeyRefDefinition();
		if (keyRefDef != null) {
			return new String[]{keyRefDef.getName()};
		}
		return new String[]{};
	}
	
	private void hideOtherFields() {
		String refFieldXPath;
		if (getSchemaKeyRefFields() != null) {
			// Start with 1, because 0 is the current field name
			for (int a = 1; a < getSchemaKeyRefFields().length; a++) {
				refFieldXPath = getSchemaKeyRefFields()[a];
				if (refFieldXPath != null) {
					Type keyRefFieldType = TypePathExecuter.getInstance().getTypeForXPath(getModel(), refFieldXPath);
					if (keyRefFieldType != null) {
						// Hidden through the style's runtime visibility, not removed from the
						// model.
						keyRefFieldType.getStyle().setVisibleAtRuntime(false);
					}
				}
			}
		}
	}

    public void populateModel() {
        // Nothing is written until a selection and the combo exist.
        if ((getModel() != null) && (getSelectedType() != null) && _contextComboBox != null) {
            // The empty entry clears the model to ""; a simple key writes its plain value; other
            // types leave the model unchanged.
            if (getSelectedType().isEmpty()) {
                ((SimpleType)getModel()).setValue(this, "", false);
            } else if (getSelectedType().isSimple()) {
                ((SimpleType)getModel()).setValue(this, ((SimpleType)getSelectedType()).getPlainValue(), false);
            }
        }
    }
	
	/**
	 * Removes the error marking of the Concret View Handler.
	 */
	public void resetError() {
		if (_contextComboBox != null) {
			_contextComboBox.setBorder(_originalBorder);
		}
	}
	
	/**
	 * Releases all references within the visualisers view.
	 */
	public void release() {
		// Unregisters from the DOM's change, key and property change sources before the fields are
		// cleared.
		if (getDOM() != null) {
			getDOM().removeDOMChangeListener(this);
			getDOM().getKeyKeyRefManager().removeKeyKeyRefListener(this);
	        getDOM().getPropertyChangeSupport().removePropertyChangeListener(this);
		}
		
		if (_contextComboBox != null) {
			// The combo's own cleanup runs before its listeners and renderer are detached.
			_contextComboBox.release();
			_contextComboBox.removeFocusListener(this);
			_contextComboBox.removeActionListener(this);
			_contextComboBox.setRenderer(null);
		}
		if (_newRefTypeButton != null) {
			_newRefTypeButton.removeFocusListener(this);
		}
		if (_detailsRefTypeButton != null) {
			_detailsRefTypeButton.removeFocusListener(this);
		}
		if (_jumpToButton != null) {
			_jumpToButton.removeFocusListener(this);
		}
		
		// Fields are nulled so released views hold no references to Swing parts or model types.
		_choiceList = null;
		_selectedRefType = null;
		_conditionFE = null;
		_contextComboBox = null;
		_newRefTypeButton = null;
		_detailsRefTypeButton = null;
		_okButton = null;
		_cancelButton = null;
		_jumpToButton = null;
		_buttonPanel = null;
		_dialog = null;
		_scrollPane = null;
		_originalBorder = null;
		
		// The superclass release runs last.
		super.release();
	}

	public void setEnabled(boolean b) {
		// Enabling sets the Details and jump buttons to b directly, without checking the
		// selection; the next checkButtonEnabling call applies the selection rule again.
		super.setEnabled(b);
		if (_contextComboBox != null) {
			_contextComboBox.setEnabled(b);
		}
		if (_newRefTypeButton != null) {
			_newRefTypeButton.setEnabled(b);
		}
		if (_detailsRefTypeButton != null) {
			_detailsRefTypeButton.setEnabled(b);
		}
		if (_jumpToButton != null) {
			_jumpToButton.setEnabled(b);
		}
	}
	
	/**
	 * Sets the visual GUI edit component to be editable or not.
	 * Calls setEnabled if editable is not supported by the global definition.
	 */
    public void setEditable(boolean b) {
    	// When the global definition does not support editable mode, enabling stands in for it.
    	if (!getDOM().getGlobalDefinition().supportEditable()) {
    		setEnabled(b);
    	} else {
			if (_contextComboBox != null) {
				// In editable mode only the combo and the New button change; the Details and jump
				// buttons keep their state.
				_contextComboBox.setEditable(b, false);
				_contextComboBox.setFocusable(b);
			}
			if (_newRefTypeButton != null) {
				_newRefTypeButton.setEditable(b);
			}
    	}
    }
	
	private FormulaExpression getConditionFormulaExpression() {
		// Built once, and only when the style declares a condition formula; it has no source type.
		if (_conditionFE == null && getModel().getStyle().hasKeyRefConditionFormulaExpression()) {
			_conditionFE = new FormulaExpression(null, getStyle().getKeyRefConditionFE());
		}
		return _conditionFE;
	}

	protected SimpleType getReferencedKeyFieldType() {
		// Cached until a selection change or key removal clears it.
		if (_referencedKeyFieldType == null) {
			_referencedKeyFieldType = (SimpleType) ((SimpleType)getModel()).getReferencedKeyType();
		}
		return _referencedKeyFieldType;
	}
	
	protected Type evaluateKeyFieldTypeInEdTypeBranch() {
		return getSimpleModel().evaluatePossibleKeyType();
	}
	
	/**
	 * Updates the view when the model or the referenced key field changes.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// A change of the referenced key field first writes the selection to the model and then
		// refreshes the view; a change of the model itself refreshes the view and button states.
		if (getModel() != null && evt.getSource() != null && ((evt.getSource()) instanceof Type)) {
				if (evt.getSource() == getReferencedKeyFieldType()) {
					populateModel();
					populateView();
				} else if (evt.getSource() == getModel()) {
					populateView();
					checkButtonEnabling();
				}
		}
	}
	
	private void checkButtonEnabling() {
		if (_detailsRefTypeButton != null) {
			// Details and jump are enabled only when a key other than the empty entry is selected.
			_detailsRefTypeButton.setEnabled(canDetailsBeEnabled());
		}
		if (_jumpToButton != null) {
			_jumpToButton.setEnabled(canJumpToBeEnabled());
		}
	}

	/**
	 * Focuses the details button
	 */
	public void requestFocus() {
		// Focus goes to the Details button, and only if it exists and can take focus.
		if (_detailsRefTypeButton != null && _detailsRefTypeButton.isFocusable()) {
			_detailsRefTypeButton.requestFocus();
		}
	}

	// Listen for added keys in the KEy manager
	public void keyAdded(KeyKeyRefEvent event) {
		// Only events for the key this reference points to are handled.
		if (event.getKeyName().equals(getAssignedKeyName())) {
			updateContextComboBox();
			setSelectedTypeFromModel();
			// While New is active, the added key is remembered so commitDialog can select it.
			if (_isAddingNewType) {
				_createdReference = event.getEventSourceType();
			}
		}
	}

	// Do changes in the combo boy that match the keyref if a key has been changed
	public void keyChanged(KeyKeyRefEvent event) {
		if (event.getKeyName().equals(getAssignedKeyName())) {
			// Captured before the rebuild, to tell whether the changed key is the selected one.
			Type lastSelectedType = getSelectedType();
			updateContextComboBox();
			if (lastSelectedType != event.getEventSourceType()) {
				setSelectedTypeFromModel();
			} else {
				// When the selected key itself changed, it is reselected by its new value, so the
				// model follows the change. Example: selected key "A" renamed to "B" selects it by
				// "B" and writes "B" into the model.
				setSelectedType(((SimpleType)event.getEventSourceType()).getPlainValue());
			}
			_contextComboBox.repaint();
		}
	}

	public void keyRefAdded(KeyKeyRefEvent event) {
	}

	public void keyRefChanged(KeyKeyRefEvent event) {
	}

	public void keyRemoved(KeyKeyRefEvent event) {
		if (event.getKeyName().equals(getAssignedKeyName())) {
			// The cached key field is dropped when it is the removed key, so it is resolved again
			// on next use.
			if (event.getEventSourceType() == _referencedKeyFieldType) {
				_referencedKeyFieldType = null;
			}
			// A released model must not be touched; the event is only logged when logging is
			// enabled.
			if (!getModel().isReleased()) {
				updateContextComboBox();
				setSelectedTypeFromModel();
				_contextComboBox.repaint();
			} else {
				if (BrireLinProperties.LOG_ENABLED) {
					LogRegistry.getInstance().error(getClass(), "not destroyed view found for released key!"); //$NON-NLS-1$
				}
			}
		}
	}

	public void keyRefRemoved(KeyKeyRefEvent event) {
	}

	/**
	 * Removes the list entry created for a new reference from the key list
	 */
	public void removeRefTypeFromRefList() {
		// Removes the entry's visualizers before removing the entry from the key holder list; any
		// exception is ignored.
		try {
			ListType keyList = evaluateReferencedKeyList();
			if (keyList != null) {
				TypeVisualizerFactory.getInstance().removeVisualizerStructure(_createdKeyListEntry, true);
				keyList.removeChild(_createdKeyListEntry);
			}
		} catch (Exception e) {
			// ignored
		}
	}
	
	/**
	 * Returns the last selected element, internal referencing representation
	 * @return Type The selectedType that must be in the assigned KeyRef list.
	 */
	public Type getSelectedType() {
		return _selectedRefType;
	}
	
    /**
     * Returns the key name to which the keyRef refers
     * @return String Key name
     */
	public String getAssignedKeyName() {
		// Resolved once from the key ref definition.
		if (_assignedKeyName == null) {
			_assignedKeyName = getSimpleModel().getKeyRefDefinition().getKeyName();
		}
		return _assignedKeyName;
	}
	
	/*
	 * Implements the algorithm to choose the best corresponding type details to show
	 */
	private Type getToShowType() {
		// Picks the type the dialog shows: first a list-typed ancestor entry, then the complex
		// parent of the selection.
		Type toShowType = getParentListEntry(getSelectedType());
		if (toShowType == null) {
			toShowType = DOMHelper.getComplexParent(getSelectedType());
		}
		// As a last resort the selection's parent is used when no key field is known, or when the
		// key field is simple and has a parent; otherwise the key field itself is shown.
		if (toShowType == null) {
			toShowType = getReferencedKeyFieldType();
			if (toShowType == null) {
				toShowType = getSelectedType().getParent();
			} else if (toShowType.isSimple()) {
				if (toShowType.getParent() != null) {
					toShowType = getSelectedType().getParent();
				}
			}
		}
		return toShowType;
	}

}
