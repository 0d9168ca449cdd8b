/*
 * Shows a key context as a label whose text comes from an optional formula, plus an optional
 * button to follow that context. The owning key selector is found through the model's parent and
 * its parent list, and its style gives the context location, dialog title, size, position and
 * button layout; these lookups are cached lazily. DOM change events and controller property
 * changes call populateView, which refreshes the button icon and the label text. Pressing the
 * button jumps straight to the reference when there is one context, or opens a lazily built dialog
 * listing the contexts when there are several. Choosing Go to in that dialog jumps to the
 * reference of the selected entry.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringTokenizer;
import com.brirelin.swing.ui.tools.GUITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays the key context as a label, optionally together with a button
 * which jumps to the referenced type or opens a dialog listing the contexts.
 * 
 */
public class ContextView extends AbstractView implements ActionListener, DOMChangeListener,
        PropertyChangeListener 
{
    
    /**
     * Editor component and the only child in the CENTER area; it shows the formula result and is
     * null until defaultBuild runs with a DOM present.
     */
    private JLabel _contextDescription;
    
    /**
     * Exists only when the view was constructed with showContextButton true; otherwise every check
     * against it stays false.
     */
    private JButton _contextButton;
    
    /**
     * Created inside getDialog together with _cancelButton, so both stay null until the dialog is
     * first built.
     */
    private JButton _goToButton;
    
    private JButton _cancelButton;
    
    /**
     * Built once, on first use by getDialog, and then reused for every later show and hide.
     */
    private JDialog _contextListDialog;
    
    
    /**
     * Lazy caches filled from the key selector; a null value means not yet resolved, and the
     * lookup is tried again on the next call.
     */
    private String _contextLocation;
    
    private String _contextPathTypeName;
    
    private Type _keySelectorType;
    
    /**
     * SimpleGroupListView or ComplexGroupListView inside the dialog; actionPerformed reads the
     * selected entry from it.
     */
    private Visualizer _contextListView;
    
    private FormulaExpression _contextFormEx;
    
    private boolean _isShowingContextButton;
    
    /**
     * Ok and cancel alignments parsed from the style's dialog button sequence; they stay null when
     * the sequence is empty, and getDialog then falls back to left and right.
     */
    private String _okButtonAlignment;

    private String _cancelButtonAlignment;

    /**
     * 0 when ok is the first pair in the button sequence, 1 when it is the second; it decides
     * which button comes first when both share an alignment.
     */
    private int _okButtonPosition;
    
    
    /**
     * Icon used when exactly one context exists and the button jumps directly.
     */
    private static final String LINK_TO_REFERENCE_PICTURE = "com/brirelin/core/images/files/jump_16x16.gif";
    
    /**
     * Icon used when several contexts exist and the button opens the list dialog.
     */
    private static final String LINK_TO_LIST_PICTURE = "com/brirelin/core/images/files/showList_16x16.gif";
    
    /**
     * Sets the appropriate icon on the context button (if defined) and shows the button
     * only if there is at least one context.
     * 
     */
    private void updateContextButton() 
    {
        // Nothing to update when the view was built without the context button.
        if (_contextButton != null) {
            if (getContextList() != null) {
                // One context gets the jump icon, several get the list icon, and zero contexts or
                // no model hide the button, so the button is only shown when pressing it can act.
                if (getContextList().size() == 1) {
                    _contextButton.setIcon(BrireLinProperties.getImageIcon(LINK_TO_REFERENCE_PICTURE));
                    _contextButton.setVisible(true);
                }
                else if (getContextList().size() > 1) {
                    _contextButton.setIcon(BrireLinProperties.getImageIcon(LINK_TO_LIST_PICTURE));
                    _contextButton.setVisible(true);
                }
                else {
                    _contextButton.setVisible(false);
                }
            }
            else {
                _contextButton.setVisible(false);
            }
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#release()
     */
    public void release()
    {
        // Listeners are removed while getDOM still returns the DOM, before the cached fields are
        // cleared.
        super.release();
        if (getDOM() != null) {
            getDOM().removeDOMChangeListener(this);
            getDOM().getController().removePropertyChangeListener(this);
        }
        _contextDescription = null;
        _contextButton = null;
        _goToButton = null;
        _cancelButton = null;
        _contextListDialog = null;
        _contextLocation = null;
        _contextPathTypeName = null;
        _keySelectorType = null;
        _contextListView = null;
        _contextFormEx = null;
        // After release every cache is empty, so a later getDialog or lookup would rebuild from
        // the current model.
        _isShowingContextButton = false;
    }
    
    /**
     * @return the list of context types, or null if no model is set.
     */
    private List getContextList()
    {
        if (getModel() != null) {
            // Assumes the model is a ListType; its entries are the contexts counted by the button
            // logic.
            return ((ListType) getModel()).getList();
        }
        return null;
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.core.dom.DOMChangeListener#domChanged(com.brirelin.core.dom.DOMChangeEvent)
     */
    public void domChanged(DOMChangeEvent event)
    {
        // Only node add, change and remove events refresh the view; other DOM event types are
        // ignored.
        long type = event.getType();
        if (type == DOMChangeEvent.DOM_ADD_NODE || type == DOMChangeEvent.DOM_CHANGE_NODE ||
                type == DOMChangeEvent.DOM_REMOVE_NODE) {
            populateView();
        }
    }
    
    /**
     * Constructs handler for key contexts. This constructor does not set '...' button
     * to appear on the component.
     * 
     */
    public ContextView() 
    {
        this(false);
    }
    
    /**
     * Constructs handler for key contexts.
     * 
     * @param showContextButton if '...' button needs to appear.
     */
    public ContextView(boolean showContextButton)
    {
        this(showContextButton, null);
    }
    
    /**
     * Constructs context view which should display readable description of the context.
     * 
     */
    public ContextView(boolean showContextButton, FormulaExpression contextFormEx)
    {
        _isShowingContextButton = showContextButton;
        _contextFormEx = contextFormEx;
    }
    
    protected JComponent createEditorComponent()
    {
        // Components go straight into this view with a BorderLayout: the label in CENTER and the
        // optional button in EAST.
        setLayout(new BorderLayout());
        String dialogButtonSequence = getStyle().getContextDialogButtonSequence();
    
        // The sequence is read as name and alignment pairs split on brackets and commas, for
        // example [ok,left],[cancel,right]; at most two pairs are read.
        if (dialogButtonSequence != null && dialogButtonSequence.length() > 0) {

            String okButtonAlignment = "left";

            String cancelButtonAlignment = "right";
            
            int okButtonSequencePosition = 0;

            StringTokenizer tokenizer = new StringTokenizer(dialogButtonSequence, "[],");
            if (tokenizer.hasMoreTokens()) {
                String tempButtonName = tokenizer.nextToken();
                if (tokenizer.hasMoreTokens()) {
                    String tempButtonAlignment = tokenizer.nextToken();
                    // Any name other than "ok" sets the cancel alignment, so the second pair only
                    // decides ok's position when it is itself named ok.
                    if (tempButtonName.equals("ok")) {
                        okButtonAlignment = tempButtonAlignment;
                        okButtonSequencePosition = 0;
                    } else {
                        cancelButtonAlignment = tempButtonAlignment;
                    }

                    if (tokenizer.hasMoreTokens()) {
                        tempButtonName = tokenizer.nextToken();
                        if (tokenizer.hasMoreTokens()) {
                            tempButtonAlignment = tokenizer.nextToken();
                            if (tempButtonName.equals("ok")) {
                                okButtonAlignment = tempButtonAlignment;
                                // Example: [cancel,right],[ok,right] gives ok right, cancel right
                                // and position 1, so getDialog puts Cancel before Go to in a box
                                // on the EAST side.
                                okButtonSequencePosition = 1;
                            } else {
                                cancelButtonAlignment = tempButtonAlignment;
                            }
                        }
                    }
                }
            }
            _okButtonAlignment = okButtonAlignment;
            _cancelButtonAlignment = cancelButtonAlignment;
            _okButtonPosition = okButtonSequencePosition;
        }
        _contextDescription = new JLabel();
        add(_contextDescription, BorderLayout.CENTER);
        if (isShowingContextButton()) {
            _contextButton = new JButton();
            _contextButton.addActionListener(this);
            add(_contextButton, BorderLayout.EAST);
        }
        // Only the label is the editor component; the context button is not part of it.
        _editorComponent = _contextDescription;
        return _contextDescription;
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#getEditorComponent()
     */
    public JComponent getEditorComponent()
    {
        return _editorComponent;
    }
    
    public String getText()
    {
        return null;
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#defaultBuild()
     */
    protected void defaultBuild()
    {
        // Without a DOM no listeners are registered and no components are built, so the label
        // stays null and the font and colour setters do nothing.
        if (getDOM() != null) {
            getDOM().addDOMChangeListener(this);
            getDOM().getController().addPropertyChangeListener(this);
            createEditorComponent();
        }
    }
    
    private boolean isShowingContextButton()
    {
        return _isShowingContextButton;
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#markError()
     */
    public void markError()
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#populateModel()
     */
    public void populateModel()
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#populateView()
     */
    public void populateView()
    {    
        // The button is refreshed before the label text.
        updateContextButton();
        updateLineInfo();
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#resetError()
     */
    public void resetError()
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#setLabelColor(java.awt.Color)
     */
    public void setLabelColor(Color color)
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#setRequired(boolean)
     */
    public void setRequired(boolean aBoolean)
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#setApplicationRequired(boolean)
     */
    public void setApplicationRequired(boolean aBoolean)
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#showLabel(boolean)
     */
    public void showLabel(boolean show)
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        // With no contexts the button press does nothing; one context jumps at once without
        // opening the dialog.
        if (event.getSource() == _contextButton) {
            if (getContextList() != null) {
                if (getContextList().size() == 1) {
                    Type currentContext = (Type) getContextList().get(0);
                    jumpToReference(currentContext);
                }
                else if (getContextList().size() > 1) {
                    showContextListDialog();
                }
            }
        }
        else if (event.getSource() == _goToButton) {
            Type selectedType = null;
            // The selection is read from whichever of the two list view classes getDialog created;
            // any other view leaves selectedType null and nothing happens.
            if (_contextListView instanceof SimpleGroupListView) {
                selectedType = ((SimpleGroupListView) _contextListView).getSelectedType();
            }
            else if (_contextListView instanceof ComplexGroupListView) {
                selectedType = ((ComplexGroupListView) _contextListView).getSelectedType();
            }
            if (selectedType != null) {
                boolean typeFound = jumpToReference(selectedType);
                // The dialog stays open when no reference was found, so the user can choose
                // another entry.
                if (typeFound) {
                    hideContextListDialog();
                }
            }
        }
        else if (event.getSource() == _cancelButton) {
            hideContextListDialog();
        }
    }
    
    private void showContextListDialog()
    {
        if (getDialog() != null) {
            getDialog().show();
        }
    }
    
    private void hideContextListDialog()
    {
        if (getDialog() != null) {
            getDialog().hide();
        }
    }
    
    /*
     * Finds type which represents reference for given context type.
     */
    private Type getReferenceTypeForContext(Type contextType)
    {
        // No reference can be resolved without a context type or a resolved context path type
        // name.
        if (contextType == null || getContextPathTypeName() == null || getContextPathTypeName().length() <= 0) {
            return null;
        }
        Type contextPathType = contextType.getChild(getContextPathTypeName());
        if (contextPathType != null && contextPathType.isSimple()) {
            return null;
        }
        return null;
    }
    
    /*
     * Finds reference defined for given context type and tries to jump to it.
     */
    private boolean jumpToReference(Type contextType)
    {
        // Returns true only when a reference was resolved; the caller uses this to decide whether
        // to close the dialog.
        boolean typeFound = false;
        Type referenceType = getReferenceTypeForContext(contextType);
        if (referenceType != null) {
            typeFound = true;
            hideContextListDialog();
            // Navigation first selects, in the editor tree, the nearest ancestor that is
            // represented as a tree node.
            Type navigationElement = referenceType.getRepresentedTreeNodeParent();
            TreeNode moveToNode = getEditor().getTreeModel().getNode(navigationElement);
            getEditor().selectNode(moveToNode);
            
            // When the reference sits in a list shown in dialog mode, the edit dialogs of the
            // enclosing list entries must be opened before the field can be seen.
            if (referenceType.getParentList() != null && referenceType.getParentList().getStyle().isDialogMode()) {
                Vector dialogsToShow = new Vector();
                Type parentType = referenceType.getParent();
                // Walks from the reference's parent up to the tree-node ancestor, selecting each
                // list entry on the way and collecting its edit dialog.
                while (parentType != null && parentType != navigationElement) {
                    if (parentType.getParent() != null && parentType.getParent().isList()) {
                        ListVisualizer listView = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(parentType.getParent());
                        if (listView != null) {
                            listView.selectType(parentType);
                            JDialog dialog = listView.getEditDialog(parentType, null);
                            if (dialog != null) {
                                // Inserting at index 0 puts the outermost dialog first; for a
                                // reference inside entry B inside entry A the order becomes A's
                                // dialog, then B's.
                                dialogsToShow.add(0, dialog);
                            }
                        }
                    }
                    parentType = parentType.getParent();
                }
                
                AbstractView referenceView = (AbstractView) TypeVisualizerFactory.getInstance()
                        .getVisualizer(referenceType);
                if (referenceView != null) {
                    // Focus is requested before the dialogs open; in the other branch it is
                    // requested the same way with no dialogs involved.
                    referenceView.focusFirstComponent(false);
                }
                
                if (dialogsToShow.size() > 0) {
                    for (int a = 0; a < dialogsToShow.size(); a++) {
                        JDialog dialog = (JDialog) dialogsToShow.get(a);
                        if (a != dialogsToShow.size() - 1) {
                            // Every dialog except the innermost is made non-modal because showing
                            // a modal JDialog blocks until it closes, which would stop the inner
                            // dialogs from opening; only the last one shown blocks.
                            dialog.setModal(false);
                        }
                        dialog.show();
                    }
                }
            }
            else {
                AbstractView referenceView = (AbstractView) TypeVisualizerFactory.getInstance()
                        .getVisualizer(referenceType);
                if (referenceView != null) {
                    referenceView.focusFirstComponent(false);
                }
            }
            
            // stop any cell editing in the table of the list owning this view
            if (getModel().getParent() != null && getModel().getParent().getParentList() != null) {
                // If this view's model belongs to an entry of a list, editing in that list's table
                // is stopped so a pending cell edit does not stay open while focus moves
                // elsewhere.
                ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
                        getModel().getParent().getParentList());
                if (listVisualizer != null) {
                    if (listVisualizer.getDataTable() != null) {
                        listVisualizer.getDataTable().stopCellEditing();
                    }
                }
            }
        }
        return typeFound;
    }
    
    private String getContextPathTypeName()
    {
        // Resolved once by running the context location as an XPath from the key selector, or from
        // its editing type when the selector is a list; the name of the found type is cached.
        if (_contextPathTypeName == null) {
            Type keySelectorType = getKeySelectorType();
            if (keySelectorType != null && getContextLocation() != null) {
                if (keySelectorType.isList()) {
                    keySelectorType = ((ListType) keySelectorType).getEditingType();
                }
                Type contextType = TypePathExecuter.getInstance().getTypeForXPath(keySelectorType,
                        getContextLocation(), true, true);
                if (contextType != null) {
                    _contextPathTypeName = contextType.getName();
                }
            }
        }
        return _contextPathTypeName;
    }
    
    private String getContextLocation()
    {
        // Read from the key selector's style and cached; it stays null while no key selector is
        // found.
        if (_contextLocation == null && getKeySelectorType() != null) {
            _contextLocation = getKeySelectorType().getStyle().getKeyContextLocation();
        }
        return _contextLocation;
    }
    
    private Type getKeySelectorType()
    {
        // The key selector is the list that owns this model's parent, kept only when it is a key
        // type; until then the lookup runs again on each call.
        if (_keySelectorType == null && getModel() != null && getModel().getParent() != null &&
                getModel().getParent().getParentList() != null) {
            Type keySelectorType = getModel().getParent().getParentList();
            if (keySelectorType.isKey()) {
                _keySelectorType = keySelectorType;
            }
        }
        return _keySelectorType;
    }
    
    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) 
    {
    }
    
    /*
     *  (non-Javadoc)
     * @see com.brirelin.swing.ui.visualizers.AbstractView#setChoosenKeyContextValue(java.lang.String, java.lang.String)
     */
    public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) 
    {
    }
    
    private FormulaExpression getContextFormEx()
    {
        return _contextFormEx;
    }
    
    private void updateLineInfo()
    {
        // Without a formula the label text is never changed.
        if (getContextFormEx() != null) {
            try {
                // The formula is evaluated with the model's parent as its source, not the context
                // list itself.
                getContextFormEx().setSource(getModel().getParent());
                String lineInfoValue = getContextFormEx().evaluate();
                // A null result keeps the previous label text.
                if (lineInfoValue != null) {
                    _contextDescription.setText(lineInfoValue);
                }
            } catch (FormulaException ex) {
                // Evaluation errors are logged and not passed on, so a bad formula leaves the old
                // text in place.
                LogRegistry.getInstance().error(getClass(),
                        "Could not evaluate formula expression: " + ex.getMessage());
            }
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getSource() != null && evt.getSource() instanceof Type) {
            // Only changes to types derived from this view's model refresh the view.
            if (((Type) evt.getSource()).isDerivedFrom(getModel())) {
                populateView();
            }
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see javax.swing.JComponent#setFont(java.awt.Font)
     */
    public void setFont(Font aFont)
    {
        // Fonts and colours go to the label, the visible part of the view; a null argument or a
        // label that is not built yet is ignored.
        if (aFont != null) {
            if (_contextDescription != null) {
                _contextDescription.setFont(aFont);
            }
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see javax.swing.JComponent#setBackground(java.awt.Color)
     */
    public void setBackground(Color color)
    {
        if (color != null) {
            // Unlike the font and foreground, the background is also applied to this panel, so the
            // area around the label matches.
            super.setBackground(color);
            if (_contextDescription != null) {
                _contextDescription.setBackground(color);
            }
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see javax.swing.JComponent#setForeground(java.awt.Color)
     */
    public void setForeground(Color color)
    {
        if (color != null && _contextDescription != null) {
            _contextDescription.setForeground(color);
        }
    }
    
    private JDialog getDialog()
    {
        // The dialog is built only when a model exists; otherwise null is returned and show and
        // hide do nothing.
        if (_contextListDialog == null && getModel() != null) { // Do not create dialog if model is not set.
            _contextListDialog = GUITools.createDialogFor(getEditor().getWindow(), true);
            _contextListDialog.getContentPane().setLayout(new BorderLayout());
            _contextListDialog.addWindowListener(new WindowListener() {
                
                public void windowActivated(WindowEvent e)
                {           
                }

                public void windowClosed(WindowEvent e)
                {
                }

                public void windowClosing(WindowEvent e)
                {
                }

                public void windowDeactivated(WindowEvent e)
                {
                }

                public void windowDeiconified(WindowEvent e)
                {
                }

                public void windowIconified(WindowEvent e)
                {
                }

                public void windowOpened(WindowEvent e)
                {
                }
            });
            if (getModel() instanceof SimpleGroupList) {
                // For a simple group list the first child is selected at once, which assumes the
                // model has at least one child.
                _contextListView = new SimpleGroupListView(getModel());
                ((SimpleGroupListView) _contextListView).selectModel((SimpleGroup) getModel().getDirectChildren().get(0));
            }
            else if (getModel() instanceof ComplexGroupList) {
                _contextListView = new ComplexGroupListView((ComplexGroupList) getModel());
            }
            if (getKeySelectorType() != null) {
                // The title comes from the key selector's style and falls back to this view's
                // label text; with no key selector no title is set.
                String title = getKeySelectorType().getStyle().getKeyContextDialogLabel();
                if (title == null) {
                    title = getStyle().getLabelText();
                }
                _contextListDialog.setTitle(title);
            }
            // Button texts are looked up through NLS in this DOM, with Go to and Cancel as
            // defaults.
            _goToButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_goto", "Go to"));
            _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(getDOM(),
                    "button_cancel", "Cancel"));
            _goToButton.addActionListener(this);
            _cancelButton.addActionListener(this);
            
            JPanel buttonPanel = new JPanel(new BorderLayout());
            // Without a key selector the style-driven layout is skipped and the buttons go to the
            // west and east edges.
            if (getKeySelectorType() == null) {
                buttonPanel.add(_goToButton, BorderLayout.WEST);
                buttonPanel.add(_cancelButton, BorderLayout.EAST);
            } else {
                String okButtonAlignment = _okButtonAlignment != null ? _okButtonAlignment : "left";
                String cancelButtonAlignment = _cancelButtonAlignment != null ? _cancelButtonAlignment : "right";
                int okButtonPosition = _okButtonPosition;

                // When both buttons share an alignment they are placed side by side in a
                // horizontal box, in the order given by the ok position; left maps to WEST, right
                // to EAST, and any other value to CENTER.
                if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
                    JPanel buttonBoxPanel = new JPanel();
                    buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
                    if (okButtonPosition == 0) {
                        buttonBoxPanel.add(_goToButton);
                        buttonBoxPanel.add(_cancelButton);
                    } else {
                        buttonBoxPanel.add(_cancelButton);
                        buttonBoxPanel.add(_goToButton);
                    }
                    if (okButtonAlignment.equalsIgnoreCase("left")) {
                        buttonPanel.add(buttonBoxPanel, BorderLayout.WEST);
                    } else if (okButtonAlignment.equalsIgnoreCase("right")) {
                        buttonPanel.add(buttonBoxPanel, BorderLayout.EAST);
                    } else {
                        buttonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
                    }
                } else {
                    // For different alignments only two layouts are placed: ok first with ok left
                    // and cancel right, or ok second with ok right and cancel left.
                    if (okButtonPosition == 0) {
                        if (okButtonAlignment.equalsIgnoreCase("left") && cancelButtonAlignment.equalsIgnoreCase("right")) {
                            buttonPanel.add(_goToButton, BorderLayout.WEST);
                            buttonPanel.add(_cancelButton, BorderLayout.EAST);
                        }
                    } else {
                        if (okButtonAlignment.equalsIgnoreCase("right") && cancelButtonAlignment.equalsIgnoreCase("left")) {
                            buttonPanel.add(_cancelButton, BorderLayout.WEST);
                            buttonPanel.add(_goToButton, BorderLayout.EAST);
                        }
                    }
                }
            }

            // Defaults are 600 by 600 and a location of (0,0); the style's size or location
            // replaces them when either of its coordinates is not -1.
            Dimension dimension = new Dimension(600, 600);
            Point location = new Point(0, 0);
            if (getKeySelectorType() != null) {
                Point tempPoint = getKeySelectorType().getStyle().getContextDialogLocation();
                Dimension tempDim = getKeySelectorType().getStyle().getContextDialogSize();
                if (tempDim.getHeight() != -1 || tempDim.getWidth() != -1) {
                    dimension = tempDim;
                }
                if (tempPoint.getX() != -1 || tempPoint.getY() != -1) {
                    location = tempPoint;
                }
            }
            _contextListDialog.setSize(dimension);
            // (0,0) centres the dialog over the editor window; for example window x 100 and width
            // 1000 with dialog width 600 give x = 100 + (1000 - 600) / 2 = 300.
            if (location.getX() == 0 && location.getY() == 0) {
                Rectangle bounds = getEditor().getWindow().getBounds();
                location.x = bounds.x + (bounds.width - _contextListDialog.getSize().width) / 2;
                location.y = bounds.y + (bounds.height - _contextListDialog.getSize().height) / 2;

            } else {
                // Any other location is an offset from the editor's own bounds rather than a
                // screen position.
                Rectangle bounds = getEditor().getBounds();
                location.x = (int) bounds.getX() + location.x;
                location.y = (int) bounds.getY() + location.y;
            }
            _contextListDialog.setLocation(location);
            
            JScrollPane scroller = new JScrollPane((JComponent) _contextListView);
            _contextListDialog.getContentPane().add(scroller, BorderLayout.CENTER);
            _contextListDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }
        return _contextListDialog;
    }

}
