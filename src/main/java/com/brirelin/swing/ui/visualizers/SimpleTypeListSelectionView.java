/*
 * Lets the user build a list of simple values by moving entries between an "Unassigned" list of
 * candidate codes and an "Assigned" list that shows the model's list elements. The view is either
 * placed inline or opened from an Edit button next to a read-only summary field, depending on the
 * style's dialog mode. Each move changes the model at once: `setModelValues` adds children and
 * `removeModelValues` removes them. `populateView` then recomputes the left list from the cached
 * code list minus the values already assigned. In dialog mode, a deep clone is taken before the
 * dialog opens so that Cancel or closing the window can rebind the model to it.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJList;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * View for a {@link ListType} that is based on a {@link JList}.
 */

public class SimpleTypeListSelectionView extends AbstractSimpleTypeView implements ActionListener, MouseListener
{
    private JAXJList _unassignedValuesList;
    private JAXJList _assignedValuesList;

    private JAXJButton _moveFromLeftToRightButton;
    private JAXJButton _moveALLFromLeftToRightButton;
    private JAXJButton _moveFromRightToLeftButton;
    private JAXJButton _moveALLFromRightToLeftButton;

    private JAXJButton _editButton;

    private JAXJButton _okButton;
    private JAXJButton _cancelButton;
    private JPanel _dialogButtonPanel;
    private JPanel _listSelectionView;

    private JTextField _textField;

    private JDialog _dialog;
    /**
     * Candidate display strings not yet present in the model. The same instance is cleared and
     * refilled by `calculateUnassignedValues`, so the left list keeps showing this object after
     * each recalculation.
     */
    private List _unassignedValues;
    /**
     * Cached reference to the model's own element list, taken on first non-null access and kept
     * until `release`.
     */
    private List _modelValues;

    /**
     * Deep clone of the model taken when the dialog opens. `cancelDialog` rebinds to it, and
     * `commitDialog` clears it.
     */
    private Type _originalType;

    private SimpleTypeListCellRenderer _simpleTypeListCellRenderer = null;

    /**
     * Cached candidate codes from the enumeration or the code set, with invalid entries possibly
     * filtered out. `setCodeSetValues` and `release` reset it so it is computed again.
     */
    private Object[] _currentCodes;

    /**
     * Tracks the last enabled/editable state; when false, `mouseClicked` ignores double-clicks.
     */
    private boolean _listEditable = true;

    /**
     * Constructor.
     * 
     * @param model the model to display
     */
    public SimpleTypeListSelectionView(Type model)
    {
        super();
        setModel(model);
    }

    /**
     * Constructor.
     * 
     * @param model the model to display
     * @param context context model element
     */
    public SimpleTypeListSelectionView(Type model, Type context)
    {
        super(context);
        setModel(model);
    }

    /**
     * {@inheritDoc}
     */
    public void markError()
    {
        // Before the editor component is created there is nothing to decorate, so marking is
        // skipped. The border uses the DOM's error color as the highlight and light gray as the
        // shadow.
        if (_editorComponent != null)
        {
            Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
            _editorComponent.setBorder(border);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void populateModel()
    {
        // empty by heart ;-)
    }

    /**
     * @return the {@link SimpleType}
     */
    private SimpleType getEditingType()
    {
        // Elements of the list are described by the list's editing type. Its style decides between
        // enumeration and code set and whether values are shown as code texts.
        if (getModel() != null)
        {
            return (SimpleType) ((ListType) getModel()).getEditingType();
        }
        return null;
    }

    /**
     * @return the values of the {@link ListType}
     */
    private List getModelValues()
    {
        // The list reference is cached only once the model returns a non-null list. Until then,
        // every call asks the model again and may return null.
        if (_modelValues == null && ((ListType) getModel()).getList() != null)
        {
            _modelValues = ((ListType) getModel()).getList();
        }
        return _modelValues;
    }

    /**
     * Sets values to the {@link ListType}. This is the place for type
     * conversion. Model values are {@link SimpleType} list. Ui values are a
     * string list ( see {@link #getUnassignedValues()} and #getCurrentCodes()).
     * <p>
     * 
     * @param newValues the array of new values
     */
    private void setModelValues(Object[] newValues)
    {
        // Takes display strings from the left list and appends one model child per string. With a
        // code set, the text is translated back to its code first; for example, a selected "Red"
        // becomes whatever code the table maps to "Red" in the current language. If the
        // translation yields null, the new child is still added but no value is set on it.
        if (getModelValues() != null)
        {
            for (int i = 0; i < newValues.length; i++)
            {
                // do not add the new values but "simulate" a normal addition of
                // an empty list like using a listVisualizer: So add the item
                // first
                String newValue = (String) newValues[i];
                // The child is created through the list type first, as an ordinary add would do,
                // so the list itself builds and attaches the element before its value is assigned.
                Type newChild = ((ListType) getModel()).addNewChild();
                if (newChild != null)
                {
                    // then set the value
                    if (getEditingType().getStyle().isUsingCodeSet())
                    {
                        newValue = getCodeForText(newValue);
                    }
                    if (newValue != null)
                    {
                        ((SimpleType) newChild).setValue(this, newValue, false);
                    }
                }
            }
        }
    }

    /**
     * @param valuesToRemove the array of Values to be removed
     */
    private void removeModelValues(Object[] valuesToRemove)
    {
        // Takes `SimpleType` elements (from the right list or the model) and removes each from the
        // model. The error border is recomputed at the end, even when nothing was removed.
        if (getModelValues() != null)
        {
            for (int i = 0; i < valuesToRemove.length; i++)
            {
                SimpleType valueToRemove = (SimpleType) valuesToRemove[i];
                if (valueToRemove != null)
                {
                    // first try the normal way
                    getDOM().getController().getErrorController().removeValidationError(valueToRemove);
                    // The size is recorded so the outcome of `removeChild` can be checked without
                    // relying on the swallowed exception. For example, if the list has 3 items and
                    // the removal refuses, the size is still 3 and the plain `List.remove` below
                    // is used instead.
                    int noOfItemsBefore = ((ListType) getModel()).getList().size();
                    try
                    {
                        ((ListType) getModel()).removeChild(valueToRemove);
                    }
                    catch (ListModificationException e)
                    {
                    }
                    // "normally" the list should have now one entry less
                    // otherwise - do a simple java.lang.remove
                    if (noOfItemsBefore == ((ListType) getModel()).getList().size())
                    {
                        ((ListType) getModel()).getList().remove(valueToRemove);
                    }
                }
            }
        }
        handleItemErrors();
    }

    /**
     * @return the current values not assigned to the model
     */
    private List getUnassignedValues()
    {
        // Created lazily, so `calculateUnassignedValues` (which uses the field directly) must run
        // only after this getter has been called once, as `populateView` does in its condition.
        if (_unassignedValues == null)
        {
            _unassignedValues = new ArrayList();
        }
        return _unassignedValues;
    }

    /**
     * Returns the code according to the text.
     * 
     * @param text the display text to determine the corresponding code for
     * @return the code element according to the text
     */
    private String getCodeForText(String text)
    {
        // Maps a display text back to its code through the schema's code tables for the DOM's
        // current language. Returns null when the style names no code set or the text is null.
        String codeSet = getEditingType().getStyle().getCodeSetName();
        if (codeSet != null && text != null)
        {
            return getDOM().getSchema().getCodeTables().getId(((ListType) getModel()).getEditingType(), codeSet, text, getDOM().getLanguage());
        }
        return null;
    }

    /**
     * Returns the text according to the code element.
     * 
     * @param code the code element to determine the corresponding display text
     *            for
     * @return the text according to the code element
     */
    private String getTextForCode(String code)
    {
        // Inverse of `getCodeForText`: looks up the display text of a code in the named code set
        // for the current language, or returns null if either input is missing.
        String codeSet = getEditingType().getStyle().getCodeSetName();
        if (codeSet != null && code != null)
        {
            return getDOM().getSchema().getCodeTables().getText(((ListType) getModel()).getEditingType(), codeSet, code, getDOM().getLanguage());
        }
        return null;
    }

    /**
     * Calculates the values that will be displayed in the left list of the
     * selection dialog.
     * <p>
     */
    private void calculateUnassignedValues()
    {
        // Rebuilds the left list as every current code whose text matches no model value. For
        // example, codes ["A","B","C"] with model values showing "B" leave ["A","C"]. Nothing
        // changes while codes or model values are unavailable.
        if (getCurrentCodes() != null && getModelValues() != null)
        {
            _unassignedValues.clear();
            Object[] curCodes = getCurrentCodes();
            for (int i = 0; i < curCodes.length; i++)
            {
                // only add values that are not in the data
                // (the list may contain values not contained in current codes
                // list)
                // valid values can have all kinds of strings, including empty
                // string -> no trim of values
                boolean hasEqualValue = false;
                String currentObject = (String) curCodes[i];
                // check for null type
                if (currentObject != null)
                {
                    for (int j = 0; j < getModelValues().size(); j++)
                    {
                        SimpleType simpleType = (SimpleType) getModelValues().get(j);
                        // check for null type
                        if (simpleType != null)
                        {
                            String currentValue = simpleType.getValue();
                            // Model elements hold codes while current codes are display texts
                            // here, so with a code set each element is translated before
                            // comparing.
                            if (getEditingType().getStyle().isUsingCodeSet())
                            {
                                currentValue = getTextForCode(currentValue);
                            }
                            String objectToCompare = currentObject;
                            String valueToCompare = currentValue;
                            // treat null or empty strings like same
                            // representation of string
                            // -> "" => null
                            // only not null values could be compared, otherwise
                            // NPE
                            if (objectToCompare != null && objectToCompare.length() == 0)
                            {
                                objectToCompare = null;
                            }
                            if (valueToCompare != null && valueToCompare.length() == 0)
                            {
                                valueToCompare = null;
                            }
                            if (valueToCompare == objectToCompare || (valueToCompare != null && valueToCompare.equals(objectToCompare)))
                            {
                                hasEqualValue = true;
                                break;
                            }
                        }
                    }
                }
                // Empty codes are never offered even when unmatched, so the left list contains
                // only non-empty strings.
                if (currentObject != null && currentObject.length() > 0 && !hasEqualValue)
                {
                    _unassignedValues.add(currentObject);
                }
            }
        }
    }

    /**
     * @return the translated values as a string with table delimiter
     */
    private String getTranslatedModelValuesAsTableString()
    {
        // Joins the translated texts of all simple elements with ", "; for example, elements whose
        // codes translate to "Red" and "Blue" give "Red, Blue". Elements without a translation are
        // left out, and a non-list model yields an empty string.
        String tableString = "";
        if (getModel() != null && getModel().isList())
        {
            List list = ((ListType) getModel()).getList();

            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Type type = (Type) iterator.next();
                if (type != null && type.isSimple())
                {
                    String code = ((SimpleType) type).getValue();
                    String text = getTextForCode(code);
                    if (text != null)
                    {
                        tableString = tableString + text;
                        if (iterator.hasNext())
                        {
                            tableString = tableString + ", ";
                        }
                    }
                }
            }
        }
        return tableString;
    }

    /**
     * {@inheritDoc}
     */
    public void populateView()
    {
        // Both lists are only present after the selection view was built. Before that, only the
        // error border and the summary field can be refreshed.
        if (getEditingType() != null)
        {
            if (_unassignedValuesList != null && getUnassignedValues() != null)
            {
                // Recalculates in place and then calls `updateUI` so the list picks up the
                // refilled collection; the right list is just repainted because it shows the live
                // model list.
                calculateUnassignedValues();
                _unassignedValuesList.updateUI();
            }

            if (_assignedValuesList != null && getModelValues() != null)
            {
                _assignedValuesList.updateUI();
            }

            handleItemErrors();
        }

        if (_textField != null)
        {
            String text = "";
            if (getEditingType().getStyle().isUsingCodeSet())
            {
                // With a code set, the summary lists translated texts instead of the raw codes
                // that the list's own display value would show.
                text = getTranslatedModelValuesAsTableString();
            }
            else
            {
                text = ((SimpleTypeList) getModel()).getDisplayValue();
            }
            _textField.setText(text);
            _textField.setToolTipText(text);
            // Moves the caret back to the start so a long comma-separated summary shows its
            // beginning rather than its end.
            _textField.setCaretPosition(0);
        }
    }

    /**
     * Handles errors of specific items.
     */
    private void handleItemErrors()
    {
        // An error on any element marks the editor and stops the scan. Without element errors, the
        // mark is cleared only if the list itself also has no errors; otherwise the border is left
        // as it is.
        if (getModel() != null && getModel().isList())
        {
            boolean hasErrorFound = false;
            List list = ((ListType) getModel()).getList();
            if (list != null)
            {
                for (Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    // check errors
                    Type typeToCheck = (Type) iterator.next();
                    if (typeToCheck != null)
                    {
                        List errors = getDOM().getController().getErrorController().getErrorsForType(typeToCheck);
                        if (errors != null && errors.size() > 0)
                        {
                            hasErrorFound = true;
                            markError();
                            break;
                        }
                    }
                }
            }
            if (!hasErrorFound)
            {
                // get any other errors
                List errors = getDOM().getController().getErrorController().getErrorsForType(getModel());
                if (errors == null || errors.size() <= 0)
                {
                    resetError();
                }
            }
        }
    }

    /**
     * @return the current codes (may contain invalid values)
     */
    private Object[] getCurrentCodes()
    {
        // Computed once and cached. An enumeration takes precedence over a code set; a code set
        // with an empty or null name yields no codes.
        if (_currentCodes == null)
        {
            if (getEditingType() != null)
            {
                if (getEditingType().getStyle().isEnumeration())
                {
                    _currentCodes = getEditingType().getStyle().getEnumeration();
                }
                else if (getEditingType().getStyle().isUsingCodeSet())
                {
                    String codesetName = getEditingType().getStyle().getCodeSetName();
                    if (codesetName != null && codesetName.length() > 0)
                    {
                        _currentCodes = getDOM().getSchema().getCodeTables().getItems(true, getModel(), codesetName, getDOM().getLanguage());
                    }
                }
            }
            // remove invalid items from code list
            if (_currentCodes != null && !getEditingType().getStyle().isEnumerationAllowingInvalidCodes())
            {
                Vector filteredCodes = new Vector();
                for (int i = 0; i < _currentCodes.length; i++)
                {
                    String currentValue = (String) _currentCodes[i];
                    if (currentValue != null && !CodeTables.isValueInvalid(currentValue, getDOM().getLanguage()))
                    {
                        filteredCodes.add(currentValue);
                    }
                }
                _currentCodes = filteredCodes.toArray();
            }
        }
        return _currentCodes;
    }

    /**
     * {@inheritDoc}
     */
    public void resetError()
    {
        if (_editorComponent != null)
        {
            _editorComponent.setBorder(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setLabelColor(Color color)
    {
        // A null color is ignored, and nothing happens while no label exists.
        if (color != null)
        {
            if (getLabel() != null)
            {
                getLabel().setForeground(color);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setRequired(boolean required)
    {
        // Picks the editor background in priority order: an explicit style background, then the
        // application-required color, then the schema-required color, and finally the
        // optional-field color when not required.
        if (getEditorField() != null)
        {
            // possibility to set background color over meta information
            if (getEditingType().getStyle().getBackgroundColor() != null)
            {
                setBackground(getStyle().getBackgroundColor());
            }
            else
            {
                if (required)
                {
                    if (getEditingType().getStyle().isApplicationRequired())
                    {
                        // this convenience attribute marks elements to be
                        // required in the application approach
                        // not required relying on schema definition.
                        // Custom coloring to indicate differences between
                        // schema definitions and application semantic of
                        // elements
                        setBackground(getDOM().getApplicationFieldColor());
                    }
                    else
                    {
                        setBackground(getDOM().getSchemaRequiredFieldColor());
                    }
                }
                else
                {
                    setBackground(getDOM().getOptionalFieldColor());
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setApplicationRequired(boolean required)
    {
        // Turning the application flag off does not automatically mean "optional": the schema's
        // own required flag is used instead, so a schema-required list keeps its required color.
        getEditingType().setApplicationRequired(required);
        if (!required)
        {
            required = getEditingType().isRequired();
        }
        setRequired(required);
    }

    /**
     * {@inheritDoc}
     */
    public void showLabel(boolean show)
    {
        if (getLabelPanel() != null)
        {
            getLabelPanel().setVisible(show);
        }
    }

    /**
     * Cancels the dialog and sets the original values.
     */
    private void cancelDialog()
    {
        // The dialog is hidden before rebinding so the user does not see the lists change.
        // `populateView` afterwards redraws both lists and the summary from the restored model.
        _dialog.setVisible(false);
        if (_originalType != null)
        {
            // hard reset, let's rebind the original model here, don't populate model here
            getModel().bind(_originalType);
        }
        populateView();
    }

    /**
     * Commits the dialog.
     */
    private void commitDialog()
    {
        // Changes were already written to the model by each move, so committing only has to
        // discard the snapshot. After this, a later cancel path has nothing to rebind.
        _dialog.setVisible(false);
        // no cancelation will take place from now
        _originalType = null;
    }

    /**
     * @return the {@link JDialog} for the selection list
     */
    private JDialog getDialog()
    {
        // Builds the dialog on first use and reuses it afterwards. The parent is the editor's
        // window, and the selection view placed in it is created here, so the move buttons exist
        // only from this point in dialog mode.
        if (_dialog == null)
        {
            Window parentWindow = getEditor().getWindow();
            _dialog = GUITools.createDialogFor(parentWindow, true);
            _dialog.getContentPane().setLayout(new BorderLayout());
            _dialog.addWindowListener(new WindowListener()
            {
                public void windowActivated(WindowEvent e)
                {
                    // nothing in this block
                }

                public void windowClosed(WindowEvent e)
                {
                    // nothing in this block
                }

                // Closing the window through its frame counts as Cancel and restores the snapshot.
                public void windowClosing(WindowEvent e)
                {
                    cancelDialog();
                }

                public void windowDeactivated(WindowEvent e)
                {
                    // nothing in this block
                }

                public void windowDeiconified(WindowEvent e)
                {
                    // nothing in this block
                }

                public void windowIconified(WindowEvent e)
                {
                    // nothing in this block
                }

                public void windowOpened(WindowEvent e)
                {
                    // nothing in this block
                }
            });

            _okButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_ok", "Ok"));
            _cancelButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_cancel", "Cancel"));
            _okButton.addActionListener(this);
            _cancelButton.addActionListener(this);

            _dialogButtonPanel = new JPanel(new BorderLayout());
            _dialogButtonPanel.setName("dialogButtonPanel");
            _dialogButtonPanel.setBorder(BorderFactory.createEtchedBorder());

            String okButtonAlignment = getStyle().getTableInfo().getOkButtonAlignment();
            String cancelButtonAlignment = getStyle().getTableInfo().getCancelButtonAlignment();

            // When both buttons share one alignment, they go into one horizontal box. A sequence
            // position of 0 puts OK first. "left", "right" or anything else places the box west,
            // east or center respectively.
            if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment))
            {
                JPanel buttonBoxPanel = new JPanel();
                buttonBoxPanel.setName("buttonBoxPanel");
                buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
                if (getStyle().getTableInfo().getOkButtonSeqPos() == 0)
                {
                    // left
                    buttonBoxPanel.add(_okButton);
                    buttonBoxPanel.add(_cancelButton);
                }
                else
                {
                    // right
                    buttonBoxPanel.add(_cancelButton);
                    buttonBoxPanel.add(_okButton);
                }
                if (okButtonAlignment.equalsIgnoreCase("left"))
                {
                    _dialogButtonPanel.add(buttonBoxPanel, BorderLayout.WEST);
                }
                else if (okButtonAlignment.equalsIgnoreCase("right"))
                {
                    _dialogButtonPanel.add(buttonBoxPanel, BorderLayout.EAST);
                }
                else
                {
                    _dialogButtonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
                }
            }
            else
            {
                // With different alignments, each button is docked on its own side: OK west and
                // Cancel east when OK comes first, or Cancel west and OK east otherwise.
                if (getStyle().getTableInfo().getOkButtonSeqPos() == 0)
                {
                    if (okButtonAlignment.equalsIgnoreCase("left") && cancelButtonAlignment.equalsIgnoreCase("right"))
                    {
                        _dialogButtonPanel.add(_okButton, BorderLayout.WEST);
                        _dialogButtonPanel.add(_cancelButton, BorderLayout.EAST);
                    }
                }
                else
                {
                    if (okButtonAlignment.equalsIgnoreCase("right") && cancelButtonAlignment.equalsIgnoreCase("left"))
                    {
                        _dialogButtonPanel.add(_cancelButton, BorderLayout.WEST);
                        _dialogButtonPanel.add(_okButton, BorderLayout.EAST);
                    }
                }
            }
            _dialog.getContentPane().add(createListSelectionView(true), BorderLayout.CENTER);
            _dialog.getContentPane().add(_dialogButtonPanel, BorderLayout.SOUTH);

            TableInfo tableInfo = getStyle().getTableInfo();
            if (tableInfo != null)
            {
                Dimension dialogSize = tableInfo.getDialogSize();
                Point dialogLocation = tableInfo.getDialogLocation();
                // A negative width or height counts as unset, and the fixed default size is used.
                if (dialogSize != null && dialogSize.width > -1 && dialogSize.height > -1)
                {
                    // set dialog size
                    _dialog.setSize(dialogSize.width, dialogSize.height);
                }
                else
                {
                    // set some default sizes
                    _dialog.setSize(600, 247);
                }
                int x = 0;
                int y = 0;
                // A stored location of (0,0) means "center over the parent". For example, a parent
                // at (100,100) sized 800x600 and a 600x247 dialog give x = 100 + 200 = 300, y =
                // 100 + 176 = 276. Any other location is an offset from the parent's top-left
                // corner.
                if (dialogLocation.x == 0 && dialogLocation.y == 0)
                {
                    Rectangle bounds = parentWindow.getBounds();
                    x = bounds.x + (bounds.width - _dialog.getSize().width) / 2;
                    y = bounds.y + (bounds.height - _dialog.getSize().height) / 2;
                }
                else
                {
                    Rectangle bounds = parentWindow.getBounds();
                    x = (int) bounds.getX() + dialogLocation.x;
                    y = (int) bounds.getY() + dialogLocation.y;
                }
                _dialog.setLocation(x, y);
            }

            // Read-only styles disable the move buttons, and the double-click handlers in
            // mouseClicked follow their state.
            boolean allowEditing = !getEditingType().getStyle().isReadOnly();
            if (_moveFromLeftToRightButton != null)
                _moveFromLeftToRightButton.setEnabled(allowEditing);
            if (_moveFromRightToLeftButton != null)
                _moveFromRightToLeftButton.setEnabled(allowEditing);
            if (_moveALLFromRightToLeftButton != null)
                _moveALLFromRightToLeftButton.setEnabled(allowEditing);
            if (_moveALLFromLeftToRightButton != null)
                _moveALLFromLeftToRightButton.setEnabled(allowEditing);

            String dialogTitle = getStyle().getDialogLabel();
            if (dialogTitle == null)
            {
                dialogTitle = getLabelText();
            }
            // `_dialog` is already assigned at this point, so this call returns it directly
            // instead of building it again.
            getDialog().setTitle(dialogTitle);
            populateView();
        }
        return _dialog;
    }

    /**
     * Creates the list selection view, used either inside the {@link #_dialog}
     * or directly as the editor component.
     * 
     * @param forDialog <code>true</code> if the view is placed in the dialog
     * @return the list selection {@link JComponent}
     */
    private JComponent createListSelectionView(boolean forDialog)
    {
        // The view is built only once and stored in `_listSelectionView`; later calls return that
        // stored panel instead of a new outer scroll pane.
        if (_listSelectionView != null)
            return _listSelectionView;
        _listSelectionView = new JPanel();
        _listSelectionView.setName("listSelectionView");
        _listSelectionView.setBorder(BorderFactory.createEtchedBorder());
        _listSelectionView.setFocusable(false);

        // FormLayout specs: the inline layout has two list columns that start at 50px and share
        // the extra width 0.4/0.4 around a 50px button column, inside one fixed 93px row. The
        // dialog variant below widens the lists to 100px and lets the row grow.
        String columnSpecInnerPanelConstraints = "50px:g(0.4),10px,50px,10px,50px:g(0.4)";
        String rowSpecInnerPanelConstraints = "93px";

        String columnSpecInnerPanelConstraintsDialog = "100px:g(0.4),10px,50px,10px,100px:g(0.4)";
        String rowSpecInnerPanelConstraintsDialog = "100px:g(100)";

        if (forDialog)
        {
            // Only the dialog view gets an outer frame with 20px margins around a growing center
            // cell (cell 2,2).
            String columnSpec = "20px,p:g,20px";
            String rowSpec = "20px,p:g,20px";
            FormLayout tableLayoutOuterPanel = new FormLayout(columnSpec, rowSpec);
            _listSelectionView.setLayout(tableLayoutOuterPanel);

            columnSpecInnerPanelConstraints = columnSpecInnerPanelConstraintsDialog;
            rowSpecInnerPanelConstraints = rowSpecInnerPanelConstraintsDialog;
        }

        _simpleTypeListCellRenderer = new SimpleTypeListCellRenderer();

        FormLayout tableLayoutInnerPanel = new FormLayout(columnSpecInnerPanelConstraints, rowSpecInnerPanelConstraints);

        JPanel innerPanel = new JPanel(tableLayoutInnerPanel);
        innerPanel.setName("innerPanel");

        // the list with unassigned elements

        _unassignedValuesList = new JAXJList();
        _unassignedValuesList.addFocusListener(this);
        _unassignedValuesList.addMouseListener(this);
        _unassignedValuesList.setCellRenderer(_simpleTypeListCellRenderer);
        if (!forDialog)
        {
            // Inline, the left list is where focus enters the editor; in dialog mode the Edit
            // button plays that role.
            setFirstFocusableComponent(_unassignedValuesList);
        }
        if (getUnassignedValues() != null)
        {
            // Hands the unassigned collection itself to the list, which is why
            // `calculateUnassignedValues` must refill that same instance rather than replace it.
            _unassignedValuesList.setListData(getUnassignedValues());
        }
        JScrollPane scrollPane1 = new JScrollPane(_unassignedValuesList);
        scrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane1.setFocusable(false);
        scrollPane1.getViewport().setFocusable(false);
        scrollPane1.getHorizontalScrollBar().setFocusable(false);
        scrollPane1.getVerticalScrollBar().setFocusable(false);
        scrollPane1.setPreferredSize(new Dimension(300, 300));

        JPanel unassignedPanel = new JPanel(new BorderLayout());
        unassignedPanel.setName("unassignedPanel");
        JLabel unassignedLabel = new JLabel(GUIComponentNLS.getInstance().getNLSText(getDOM(), "label_unassigned", "Unassigned"));
        unassignedPanel.add(unassignedLabel, BorderLayout.NORTH);
        unassignedPanel.add(scrollPane1, BorderLayout.CENTER);

        // the buttons in the middle

        _moveFromLeftToRightButton = new JAXJButton(">");
        _moveFromRightToLeftButton = new JAXJButton("<");
        _moveALLFromLeftToRightButton = new JAXJButton(">>");
        _moveALLFromRightToLeftButton = new JAXJButton("<<");

        _moveFromLeftToRightButton.addFocusListener(this);
        _moveFromRightToLeftButton.addFocusListener(this);
        _moveFromLeftToRightButton.addActionListener(this);
        _moveFromRightToLeftButton.addActionListener(this);

        _moveALLFromLeftToRightButton.addFocusListener(this);
        _moveALLFromRightToLeftButton.addFocusListener(this);
        _moveALLFromLeftToRightButton.addActionListener(this);
        _moveALLFromRightToLeftButton.addActionListener(this);

        // Four 20px button rows (2, 4, 6 and 8) are separated by equally weighted growing gaps,
        // which keeps the buttons vertically centered. The order top to bottom is ">", ">>", "<<",
        // "<".
        String rowSpec = "0:g(0.1),20px,0:g(0.1),20px,0:g(0.1),20px,0:g(0.1),20px,0:g(0.1)";
        FormLayout buttonTableLayout = new FormLayout("fill:default:grow", rowSpec);

        JPanel innerButtonPanel = new JPanel(buttonTableLayout);
        innerButtonPanel.setName("innerButtonPanel");

        innerButtonPanel.add(_moveFromLeftToRightButton, "1,2");
        innerButtonPanel.add(_moveFromRightToLeftButton, "1,8");

        innerButtonPanel.add(_moveALLFromLeftToRightButton, "1,4");
        innerButtonPanel.add(_moveALLFromRightToLeftButton, "1,6");

        innerButtonPanel.setFocusable(false);

        JPanel buttonHolderPanel = new JPanel(new BorderLayout());
        buttonHolderPanel.setName("buttonHolderPanel");
        buttonHolderPanel.add(new JLabel(" "), BorderLayout.NORTH);
        buttonHolderPanel.add(innerButtonPanel, BorderLayout.CENTER);

        // the list with assigned elements

        _assignedValuesList = new JAXJList();
        _assignedValuesList.addFocusListener(this);
        _assignedValuesList.addMouseListener(this);
        _assignedValuesList.setCellRenderer(_simpleTypeListCellRenderer);
        if (getModelValues() != null)
        {
            // The right list displays the model's own element list, so removals and additions show
            // up after a repaint without copying.
            _assignedValuesList.setListData(getModelValues());
        }
        JScrollPane scrollPane2 = new JScrollPane(_assignedValuesList);
        scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane2.setFocusable(false);
        scrollPane2.getViewport().setFocusable(false);
        scrollPane2.getHorizontalScrollBar().setFocusable(false);
        scrollPane2.getVerticalScrollBar().setFocusable(false);
        scrollPane2.setPreferredSize(new Dimension(300, 300));

        JPanel assignedPanel = new JPanel(new BorderLayout());
        assignedPanel.setName("assignedPanel");
        JLabel assignedLabel = new JLabel(GUIComponentNLS.getInstance().getNLSText(getDOM(), "label_assigned", "Assigned"));
        assignedPanel.add(assignedLabel, BorderLayout.NORTH);
        assignedPanel.add(scrollPane2, BorderLayout.CENTER);

        innerPanel.add(unassignedPanel, "1,1");
        innerPanel.add(buttonHolderPanel, "3,1");
        innerPanel.add(assignedPanel, "5,1");

        innerPanel.setFocusable(false);

        if (forDialog)
        {
            _listSelectionView.add(innerPanel, "2,2");
        }
        else
        {
            // Inline, the inner panel becomes the stored view and the outer panel created above is
            // not used.
            _listSelectionView = innerPanel;
        }

        _listSelectionView.setBorder(null);
        JScrollPane outerScrollPane = new JScrollPane(_listSelectionView);

        outerScrollPane.setBorder(null);
        outerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        outerScrollPane.setFocusable(false);
        outerScrollPane.getViewport().setFocusable(false);
        outerScrollPane.getViewport().setBorder(null);
        outerScrollPane.getHorizontalScrollBar().setFocusable(false);
        outerScrollPane.getVerticalScrollBar().setFocusable(false);

        return outerScrollPane;
    }

    /**
     * @return <code>true</code> if the list is shown in dialog mode.
     */
    private boolean isListInDialogMode()
    {
        if (getModel() != null && getModel().isList())
        {
            return getStyle().isDialogMode();
        }
        return false;
    }

    /**
     * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#createEditorComponent()
     * 
     * @return the editor component containing a text field and an edit button in case the list is based
     *         on a dialog otherwise the built in view.
     */
    protected JComponent createEditorComponent()
    {
        if (isListInDialogMode())
        {
            // One row at the default component height: a text field that takes the spare width and
            // an 85px Edit button.
            FormLayout tableLayout = new FormLayout("fill:default:grow,85px", getStringDefaultComponentHeight());
            _editorComponent = new JPanel(tableLayout);
            _editorComponent.setName("editorComponent");

            _textField = new JTextField();
            // The summary field is disabled and not focusable, so it is display-only, and keyboard
            // focus enters the editor through the Edit button.
            _textField.setEnabled(false);
            // the textfield must not have a focus, otherwise text could be
            // entered
            _textField.setColumns(1);
            _textField.setFocusable(false);
            setEditorField(_textField);

            _editButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_edit", "Edit"));
            _editButton.addActionListener(this);
            _editButton.addFocusListener(this);
            setFirstFocusableComponent(_editButton);

            _editorComponent.add(_textField, "1,1");
            _editorComponent.add(_editButton, "2,1");
        }
        else
        {
            // Inline mode embeds the full two-list view directly as the editor.
            _editorComponent = createListSelectionView(false);
        }
        return _editorComponent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == _moveALLFromLeftToRightButton)
        {
            _unassignedValuesList.getModel();
            // Moves every currently unassigned entry at once; the array copy gives
            // `setModelValues` a fixed set while `populateView` later refills the collection.
            Object[] selectedValues = _unassignedValues.toArray();
            setModelValues(selectedValues);
            populateView();
        }
        else if (event.getSource() == _moveALLFromRightToLeftButton)
        {
            // Copies the elements into an array first, so the removals made inside
            // `removeModelValues` do not disturb the sequence being walked.
            Object[] selectedValues = getModelValues().toArray();
            removeModelValues(selectedValues);
            populateView();
        }
        else if (event.getSource() == _moveFromLeftToRightButton)
        {
            if (getUnassignedValues() != null)
            {
                if (getUnassignedValues().size() > 0)
                {
                    if (_unassignedValuesList.getSelectedIndex() < getUnassignedValues().size())
                    {
                        // The selection can extend past the list data when the data shrank since
                        // it was made. It is trimmed to the last valid index; for example, with 3
                        // entries a selection 1..4 becomes 1..2.
                        if (_unassignedValuesList.getMaxSelectionIndex() >= getUnassignedValues().size())
                        {
                            _unassignedValuesList.setSelectionInterval(_unassignedValuesList.getMinSelectionIndex(), getUnassignedValues().size() - 1);
                        }
                        Object[] selectedValues;
                        selectedValues = _unassignedValuesList.getSelectedValues();
                        setModelValues(selectedValues);
                        populateView();
                    }
                }
            }
        }
        else if (event.getSource() == _moveFromRightToLeftButton)
        {
            if (getModelValues() != null)
            {
                if (getModelValues().size() > 0)
                {
                    if (_assignedValuesList.getMinSelectionIndex() < getModelValues().size())
                    {
                        if (_assignedValuesList.getMaxSelectionIndex() >= getModelValues().size())
                        {
                            _assignedValuesList.setSelectionInterval(_assignedValuesList.getMinSelectionIndex(), getModelValues().size() - 1);
                        }
                        Object[] selectedValues;
                        selectedValues = _assignedValuesList.getSelectedValues();
                        removeModelValues(selectedValues);
                        populateView();
                    }
                }
            }
        }
        else if (event.getSource() == _editButton)
        {
            // Opening takes a snapshot of the model first (see `showDialog`), so each Edit session
            // can be cancelled back to its starting state.
            showDialog(true);
        }
        else if (event.getSource() == _cancelButton)
        {
            cancelDialog();
        }
        else if (event.getSource() == _okButton)
        {
            commitDialog();
        }
    }

    /**
     * Cell renderer for the left and right list in the list selection dialog.
     */
    public class SimpleTypeListCellRenderer extends DefaultListCellRenderer
    {
        /**
         * Used instead of an empty string so a cell with no value still has one character of text
         * to show.
         */
        private static final String N_A = " ";

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
         *      java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            JLabel defaultListCellRenderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Right-list entries are model elements and are shown by their code text or raw value.
            // Left-list entries are plain strings and keep the default rendering unless empty.
            if (value != null && value instanceof SimpleType)
            {
                String newValue = ((SimpleType) value).getValue();
                String text = N_A;
                if (newValue != null)
                {
                    if (getEditingType().getStyle().isUsingCodeSet())
                    {
                        String translatedCode = getTextForCode(newValue);
                        if (translatedCode != null)
                        {
                            text = translatedCode;
                        }
                    }
                    else
                    {
                        text = newValue;
                    }
                }
                defaultListCellRenderer.setText(text);
            }
            else
            {
                if (value == null || value.toString().length() == 0)
                {
                    defaultListCellRenderer.setText(N_A);
                }
            }
            return defaultListCellRenderer;
        }
    }

    /**
     * Shows the dialog that displays the selection list.
     * 
     * @param show <code>true</code> if the dialog should be shown otherwise
     *            <code>false</code>
     */
    private void showDialog(boolean show)
    {
        try
        {
            // The deep clone is the rollback point used by `cancelDialog`. If cloning fails, only
            // a warning is logged and the dialog still opens without a fresh snapshot.
            _originalType = getModel().deepClone(getDOM(), true, true);
        }
        catch (CloneNotSupportedException ex)
        {
            if (LogRegistry.getInstance().logWarnings())
            {
                LogRegistry.getInstance().warn(getClass(), "unable to clone type from: " + getModel().getXPathLocation());
            }
        }
        getDialog().setVisible(show);
    }

    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue)
    {
    }

    /**
     * @param xpathRelativeToChoosenKeyContext the relative xpath to the choosen key reference.
     * @param newValue the new value for the element choosen in the key context.
     */
    public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue)
    {
    }

    public void release()
    {
        // Detaches this view as focus and mouse listener from every widget it registered on, then
        // drops all references. The lazy getters rebuild the unassigned collection and the code
        // cache on their next use.
        if (_unassignedValuesList != null)
        {
            _unassignedValuesList.removeFocusListener(this);
            _unassignedValuesList.removeMouseListener(this);
        }
        if (_assignedValuesList != null)
        {
            _assignedValuesList.removeFocusListener(this);
            _assignedValuesList.removeMouseListener(this);
        }
        if (_moveFromLeftToRightButton != null)
        {
            _moveFromLeftToRightButton.removeFocusListener(this);
        }
        if (_moveFromRightToLeftButton != null)
        {
            _moveFromRightToLeftButton.removeFocusListener(this);
        }
        if (_moveALLFromLeftToRightButton != null)
        {
            _moveALLFromLeftToRightButton.removeFocusListener(this);
        }
        if (_moveALLFromRightToLeftButton != null)
        {
            _moveALLFromRightToLeftButton.removeFocusListener(this);
        }
        if (_editButton != null)
        {
            _editButton.removeFocusListener(this);
        }
        _simpleTypeListCellRenderer = null;
        _unassignedValuesList = null;
        _assignedValuesList = null;
        _moveFromLeftToRightButton = null;
        _moveALLFromLeftToRightButton = null;
        _moveALLFromRightToLeftButton = null;
        _moveFromRightToLeftButton = null;
        _editButton = null;
        _okButton = null;
        _cancelButton = null;
        _dialogButtonPanel = null;
        _textField = null;
        _dialog = null;
        _unassignedValues = null;
        _modelValues = null;
        _originalType = null;
        _currentCodes = null;
        _listSelectionView = null;
    }

    public void setBackground(Color color)
    {
        // A null color is ignored. Otherwise it is applied to whichever of the summary field and
        // the two lists currently exist.
        if (color != null)
        {
            if (_textField != null)
            {
                _textField.setBackground(color);
            }
            if (_assignedValuesList != null)
            {
                _assignedValuesList.setBackground(color);
            }
            if (_unassignedValuesList != null)
            {
                _unassignedValuesList.setBackground(color);
            }
        }
    }

    public void setForeground(Color color)
    {
        // Like `setBackground`, a null color is ignored, and each existing widget among the
        // summary field and both lists gets the color.
        if (color != null)
        {
            if (_textField != null)
            {
                _textField.setForeground(color);
            }
            if (_assignedValuesList != null)
            {
                _assignedValuesList.setForeground(color);
            }
            if (_unassignedValuesList != null)
            {
                _unassignedValuesList.setForeground(color);
            }
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The flag is recorded here as well, so double-click moves follow the enabled state even
        // for lists built later.
        _listEditable = enabled;

        // set enabled state instead of editable only
        if (_editButton != null)
        {
            _editButton.setEnabled(enabled);
        }

        if (_unassignedValuesList != null)
        {
            _unassignedValuesList.setEditable(enabled);
        }
        if (_assignedValuesList != null)
        {
            _assignedValuesList.setEditable(enabled);
        }
        // the move buttons only exist once the list selection view was created
        if (_moveFromLeftToRightButton != null)
        {
            _moveFromLeftToRightButton.setEditable(enabled);
            _moveFromRightToLeftButton.setEditable(enabled);
            _moveALLFromLeftToRightButton.setEditable(enabled);
            _moveALLFromRightToLeftButton.setEditable(enabled);
        }
    }

    public String getText()
    {
        return null;
    }

    public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection)
    {
        // change codeset values as well
        ((ListType) getModel()).getEditingType().setCodeSetValues(url, codeSetName, codes, defaultSelection);
        // The cache is cleared after the editing type receives the new code set, so the following
        // `populateView` recomputes candidates from it.
        _currentCodes = null;
        populateView();
    }

    public void setEditable(boolean editable)
    {
        // When the global definition has no separate editable state, editability is mapped onto
        // enabling and disabling.
        if (!getDOM().getGlobalDefinition().supportEditable())
        {
            setEnabled(editable);
        }
        else
        {
            super.setEditable(editable);
            _listEditable = editable;

            // set editable only - enable and disable is still handled by the
            // setEnabled method
            if (_unassignedValuesList != null)
            {
                _unassignedValuesList.setEditable(editable);
            }
            if (_assignedValuesList != null)
            {
                _assignedValuesList.setEditable(editable);
            }

            // the move buttons only exist once the list selection view was created
            if (_moveFromLeftToRightButton != null)
            {
                _moveFromLeftToRightButton.setEditable(editable);
                _moveFromRightToLeftButton.setEditable(editable);
                _moveALLFromLeftToRightButton.setEditable(editable);
                _moveALLFromRightToLeftButton.setEditable(editable);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
        // A double-click moves the current selection in the clicked list to the other side. It
        // needs a non-empty list and the matching single-move button to be enabled.
        if (e.getClickCount() >= 2)
        {
            Object[] selectedValues;
            if (!_listEditable)
            {
                return;
            }
            if (e.getSource() == _unassignedValuesList && _unassignedValuesList.getModel().getSize() > 0 && _moveFromLeftToRightButton.isEnabled())
            {
                selectedValues = _unassignedValuesList.getSelectedValues();
                setModelValues(selectedValues);
                populateView();
            }
            else if (e.getSource() == _assignedValuesList && _assignedValuesList.getModel().getSize() > 0 && _moveFromRightToLeftButton.isEnabled())
            {
                selectedValues = _assignedValuesList.getSelectedValues();
                removeModelValues(selectedValues);
                populateView();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e)
    {
    }

}
