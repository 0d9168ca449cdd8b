/*
 * Shows the editing view for the selected node of a document's type tree inside one Swing panel,
 * with an optional header image, a scrollable center, a status bar and a button bar. The
 * constructor takes the document from the editor panel; init lays out the regions, registers this
 * panel for validation changes and, when enabled, installs an application-wide key dispatcher for
 * navigation keys. visualize(TreeNode) resolves the node's type to the visualizer that should host
 * it (the view holder) by walking parent, tab, table-layout and list links, selecting entries in
 * list and tab views along the way, and rebuilds the center only when forced or when the holder
 * changes. The forward and backward actions and the F7/F8 or arrow keys step through the tree to
 * the next node whose style marks it focusable. release drops the document and editor references
 * and unregisters the key dispatcher when the document closes.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.swing.ui.beans.MessageTable;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.UITree;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.ComplexGroupListView;
import com.brirelin.swing.ui.visualizers.SimpleGroupListView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The {@link TypeWorkspace} is responsible for visualizing the {@link Type}s of a {@link Document}.
 */
public class TypeWorkspace extends JPanel implements ActionListener, ValidationChangeListener {

    /**
     * Unit increment in pixels for one arrow step on the horizontal scroll bar built in init; the
     * INNER constants are the matching block increments used when clicking the track.
     */
    private static final int HORIZONTAL_SCROLLBAR_OUTER_SCROLL_STEP = 25;

    /**
     * Unit increment in pixels for one arrow step on the vertical scroll bar built in init.
     */
    private static final int VERTICAL_SCROLLBAR_OUTER_SCROLL_STEP = 25;

    /**
     * Block increment in pixels for one click on the horizontal scroll bar's track.
     */
    private static final int HORIZONTAL_SCROLLBAR_INNER_SCROLL_STEP = 200;

    /**
     * Block increment in pixels for one click on the vertical scroll bar's track.
     */
    private static final int VERTICAL_SCROLLBAR_INNER_SCROLL_STEP = 200;

    /**
     * Header region for an optional image, created lazily by getHeaderPanel and emptied by
     * removeHeader each time the center is rebuilt.
     */
    private JPanel _headerPanel;

    private JLabel _headerLabel;

    /**
     * Document being edited, taken from the editor in the constructor and set to null by release;
     * focusFirstEditingComponent checks for that null before doing anything.
     */
    private Document _DOM;

    /**
     * View holder now in the center; visualize(TreeNode, boolean) compares the newly resolved
     * holder with it to decide whether the center needs rebuilding.
     */
    private Visualizer _lastViewHolder;

    /**
     * Created only when at least one scroll bar policy differs from -99, otherwise it stays null
     * and the center panel sits directly in this panel.
     */
    private JScrollPane _scrollPane;

    /**
     * Vertical box at the bottom that stacks the status panel above the button panel; it is only
     * filled for a top-level editor.
     */
    private JPanel _southPanel;

    /**
     * Created by initializeButtonBar only; it stays null when no button bar is built, which is
     * what getButtonBar then returns.
     */
    private JPanel _buttonPanel;

    /**
     * Left half of the button bar, laid out horizontally in insertion order; addButton writes into
     * it for WEST.
     */
    private JPanel _westPanel;

    /**
     * Right half of the button bar, laid out horizontally in insertion order; addButton writes
     * into it for EAST.
     */
    private JPanel _eastPanel;

    /**
     * Holds the current view; it is either the scroll pane's view or placed straight into this
     * panel's center.
     */
    private JPanel _centerPanel;

    /**
     * Indented wrapper around the current view holder, replaced every time the center is rebuilt.
     */
    private JPanel _innerCenterPanel;

    /**
     * Built lazily by getMessageTablePanel together with _messageTable, and emptied by release.
     */
    private JPanel _messageTablePanel;

    private MessageTable _messageTable;

    /**
     * Owning editor that supplies the document, the tree selection and the top-level flag; set to
     * null by release.
     */
    private AbstractEditorPanel _editor;

    /**
     * Save and cancel buttons exist only when initializeButtonBar ran; backward and forward
     * buttons additionally need the document to enable them, so any of the four may be null.
     */
    private JButton _saveButton;

    private JButton _cancelButton;

    private JButton _backwardButton;

    private JButton _forwardButton;

    /**
     * Actions stay null until their getter creates a default or their setter stores a replacement.
     */
    private Action _saveAction = null;

    private Action _cancelAction = null;

    private Action _forwardAction = null;

    private Action _backwardAction = null;
    
    /**
     * Model of the view holder last placed in the center, updated only when the center is rebuilt.
     */
    private Type _lastVisualizedType = null;

    /**
     * Created only for a top-level editor whose document uses a status bar; release releases it
     * and sets it to null.
     */
    private ErrorMessageStatusBar _statusBar;

    /**
     * Captured in the constructor so release removes the dispatcher from the same manager it was
     * added to.
     */
    private KeyboardFocusManager _keyboardFocusManager;

    /**
     * Created lazily by getKeyEventDispatcher and registered only when the document enables
     * navigation keys.
     */
    private KeyEventDispatcher _keyEventDispatcher;

    // the positions of the button bar buttons
    public static final int WEST = 1;

    /**
     * Values for addButton's orientation; any other value only logs a warning and the button is
     * not added.
     */
    public static final int EAST = 2;

    /**
     * The constructor should be provided with an {@link AbstractEditorPanel} holding the {@link Document}.
     * 
     * @param editor the {@link AbstractEditorPanel}
     */
    public TypeWorkspace(AbstractEditorPanel editor) {
        // The editor is dereferenced right away to fetch the document, so it must not be null;
        // init runs last because it reads both _DOM and _editor.
        super(new BorderLayout());
        _keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        _editor = editor;
        _DOM = _editor.getDOM();
        init();
    }

    /**
     * Get the {@link Action} performed on the {@link JButton} "save"
     * 
     * @return the SaveAction
     */
    public Action getSaveAction() {
        // Created once and cached; initializeButtonBar attaches this same instance to the save
        // button, which is how setSaveAction can later detach it.
        if (_saveAction == null) {
            _saveAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // When the document forbids saving with errors, it is validated first and
                        // any recorded validation error ends the action without opening the file
                        // dialog, leaving the reporting to the error controller's listeners.
                        if (!_DOM.getGlobalDefinition().isAllowingSavingWithErrors()) {
                            _DOM.validate();
                            if (_DOM.getController().getErrorController().hasValidationErrors()) {
                                return;
                            }
                        }
                        // The save dialog is limited to .xml files and opens in the folder last
                        // opened according to the shared properties.
                        FileSelector selector = new FileSelector("Export Help Information");
                        selector.setCurrentFileFilter("xml", ".xml", false);
                        selector.setRootDir(new File(BrireLinProperties.getInstance()
                                        .getLastOpenedFolder().getFile()));
                        selector.showSaveDialog(TypeWorkspace.this);
                        // Cancelling the dialog leaves no selected file, so nothing is written.
                        if (selector.getSelectedFile() == null) {
                            return;
                        } else {
                            _DOM.saveAs(selector.getSelectedFile());
                        }
                    } catch (ValidationException ex) {
                        // Validation exceptions are only logged; here this.getClass() is the
                        // anonymous action class, not TypeWorkspace.
                        LogRegistry.getInstance().error(this.getClass(), ex);
                    } catch (IOException ie) {
                        // dialog to say that saving failed
                        Dialog.showErrorDialog(ie.getMessage());
                    }
                }
            };
        }
        return _saveAction;
    }

    /**
     * Replace the {@link Action} performed on the {@link JButton} "save"
     * 
     * @param action the new {@link Action}
     */
    public void setSaveAction(Action action) {
        // The button is rewired only when both an old action and the button exist; otherwise the
        // new action is just stored and returned by later getSaveAction calls.
        if ((_saveAction != null) && (_saveButton != null)) {
            _saveButton.removeActionListener(_saveAction);
            _saveButton.addActionListener(action);
        }
        _saveAction = action;
    }

    /**
     * Get the {@link Action} performed on the {@link JButton} "cancel"
     * 
     * @return the CancelAction
     */
    public Action getCancelAction() {
        if (_cancelAction == null) {
            _cancelAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Discards the document instance first, then terminates the JVM with status 0
                    // if the document asks for that on close.
                    _DOM.cancelInstance();
                    if (_DOM.systemExitOnClose()) {
                        System.exit(0);
                    }
                }
            };
        }
        return _cancelAction;
    }

    /**
     * Replace the {@link Action} performed on the {@link JButton} "cancel"
     * 
     * @param action the new {@link Action}
     */
    public void setCancelAction(Action action) {
        // Same rewiring rule as setSaveAction: the button changes listener only when both it and a
        // previous action exist.
        if ((_cancelAction != null) && (_cancelButton != null)) {
            _cancelButton.removeActionListener(_cancelAction);
            _cancelButton.addActionListener(action);
        }
        _cancelAction = action;
    }

    public Action getForwardAction() {
        // Created once; stepping forward is delegated to visualizeNextNode.
        if (_forwardAction == null) {
            _forwardAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    visualizeNextNode();
                }
            };
        }
        return _forwardAction;
    }

    /**
     * Replace the {@link Action} performed on the {@link JButton} "forward"
     * 
     * @param action the new {@link Action}
     */
    public void setForwardAction(Action action) {
        // Same rewiring rule as setSaveAction, applied to the forward button, which exists only
        // when the document enables it.
        if ((_forwardAction != null) && (_forwardButton != null)) {
            _forwardButton.removeActionListener(_forwardAction);
            _forwardButton.addActionListener(action);
        }
        _forwardAction = action;
    }

    public Action getBackwardAction() {
        // Created once; stepping backward is delegated to visualizePreviousNode.
        if (_backwardAction == null) {
            _backwardAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    visualizePreviousNode();
                }
            };
        }
        return _backwardAction;
    }

    /**
     * Replace the {@link Action} performed on the {@link JButton} "backward"
     * 
     * @param action the new {@link Action}
     */
    public void setBackwardAction(Action action) {
        // Same rewiring rule as setSaveAction, applied to the backward button, which exists only
        // when the document enables it.
        if ((_backwardAction != null) && (_backwardButton != null)) {
            _backwardButton.removeActionListener(_backwardAction);
            _backwardButton.addActionListener(action);
        }
        _backwardAction = action;
    }

    /**
     * Implementation of {@link ActionListener}; does nothing.
     * 
     * @param _e the {@link ActionEvent} to handle
     */
    public void actionPerformed(ActionEvent _e) {

    }

    /**
     * Add the given {@link JButton} to the button bar. Will be shown only if the configuration indicates usage of the button bar
     * 
     * @param button the {@link JButton} to add
     */
    public void addButton(JButton button) {
        // Buttons without an explicit side go to the west half, after Save and the optional
        // backward button.
        addButton(button, WEST);
    }

    /**
     * Add the given {@link JButton} to the button bar on the specified side. Will be shown only if the configuration indicates
     * usage of the button bar.
     * 
     * @param button the {@link JButton} to add
     * @param orientation the side where it should be placed - valid values are {@link TypeWorkspace#WEST} and
     *            {@link TypeWorkspace#EAST}
     */
    public void addButton(JButton button, int orientation) {
        // When the document does not use a button bar the button is dropped without any message.
        if (_DOM.isUsingButtonBar()) {
            if (orientation == WEST) {
                _westPanel.add(button);
            } else if (orientation == EAST) {
                _eastPanel.add(button);
            } else {
                LogRegistry.getInstance().warn(
                                this.getClass(),
                                "unable to add button because of bad orientation (" + orientation
                                                + ")");
            }
        }
    }

    /**
     * Get the {@link Document} for which the WorkSpace is visualized
     * 
     * @return the {@link Document}
     */
    public Document getDOM() {
        return _DOM;
    }

    /**
     * Initialize the {@link TypeWorkspace}
     */
    protected void init() {
        // Runs from the constructor; the center panel must exist before clearWorkbench, and the
        // editor must be set before the key dispatcher check.
        setBorder(null);

        setLayout(new BorderLayout());
        setFocusable(false);
        _centerPanel = new JPanel(new BorderLayout());
        _centerPanel.setFocusable(false);
        // One empty border instance is reused for the scroll pane and the button panel.
        EmptyBorder emptyBorder = (EmptyBorder) BorderFactory.createEmptyBorder();
        // -99 for both policies means: no scroll pane at all
        if ((_DOM.getVerticalScrollBarPolicy() == -99)
            && (_DOM.getGlobalDefinition().getHorizontalScrollBarPolicy() == -99)) {
            this.add(_centerPanel, BorderLayout.CENTER);
        } else {
            // Reached when at least one policy differs from -99; both values are handed to
            // JScrollPane as its vertical and horizontal scroll bar policies.
            _scrollPane = new JScrollPane(_centerPanel, _DOM.getVerticalScrollBarPolicy(),
                            _DOM.getGlobalDefinition().getHorizontalScrollBarPolicy());
            // Fresh scroll bars replace the defaults so the step constants apply: 25 pixels per
            // arrow step and 200 per track click in both directions.
            JScrollBar verticalScrollBar 
                = new JScrollBar(JScrollBar.VERTICAL);
            JScrollBar horizontalScrollBar 
                = new JScrollBar(JScrollBar.HORIZONTAL);
            verticalScrollBar.setUnitIncrement(VERTICAL_SCROLLBAR_OUTER_SCROLL_STEP);
            verticalScrollBar.setBlockIncrement(VERTICAL_SCROLLBAR_INNER_SCROLL_STEP);
            horizontalScrollBar.setUnitIncrement(HORIZONTAL_SCROLLBAR_OUTER_SCROLL_STEP);
            horizontalScrollBar.setBlockIncrement(HORIZONTAL_SCROLLBAR_INNER_SCROLL_STEP);
            _scrollPane.setVerticalScrollBar(verticalScrollBar);
            _scrollPane.setHorizontalScrollBar(horizontalScrollBar);
            _scrollPane.setBorder(emptyBorder);
            _scrollPane.getViewport().setBorder(null);
            // Focus is disabled on the scroll pane, its viewport and both bars so keyboard focus
            // moves only between editing components.
            _scrollPane.setFocusable(false);
            _scrollPane.getViewport().setFocusable(false);
            _scrollPane.getVerticalScrollBar().setFocusable(false);
            _scrollPane.getHorizontalScrollBar().setFocusable(false);
            this.add(_scrollPane, BorderLayout.CENTER);
        }
        _southPanel = new JPanel();
        _southPanel.setBorder(null);
        _southPanel.setLayout(new BoxLayout(_southPanel, BoxLayout.Y_AXIS));
        _southPanel.setFocusable(false);
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setFocusable(false);
        // Registers this panel with the document's error controller so validationChanged receives
        // every validation change.
        _DOM.getController().getErrorController().addValidationChangeListener(this);
        // The status and button bars are built only for the top-level editor; any other editor
        // keeps an empty south panel.
        if (isTopLevelEditor()) {
            if (_DOM.isUsingStatusBar()) {
                _statusBar = new ErrorMessageStatusBar(this, _editor);
                statusPanel.add(_statusBar, BorderLayout.SOUTH);
                _southPanel.add(statusPanel);
                EtchedBorder etchedBorder = (EtchedBorder) BorderFactory.createEtchedBorder();
                _southPanel.setBorder(etchedBorder);
            }
            // initializeButtonBar first puts the button panel into this panel's south; adding it
            // to the south panel here moves it there, because a Swing component has only one
            // parent, and the south panel then takes the SOUTH slot.
            if (_DOM.isUsingButtonBar()) {
                EtchedBorder etchedBorder = (EtchedBorder) BorderFactory.createEtchedBorder();
                _southPanel.setBorder(etchedBorder);
                initializeButtonBar();
                _buttonPanel.setBorder(emptyBorder);
                _southPanel.add(_buttonPanel);
            }
        }

        this.add(_southPanel, BorderLayout.SOUTH);

        // Creating the header panel here lets addHeader and removeHeader rely on it existing.
        this.add(getHeaderPanel(), BorderLayout.NORTH);

        clearWorkbench();

        // For navigation keys to work, a keyEventDispatcher must be registered.
        if ((_editor != null) && (getDOM().getGlobalDefinition().isUsingNavigationKeys())) {
            // The dispatcher receives key events for the whole application through the focus
            // manager, which is why it filters by window root itself.
            _keyboardFocusManager.addKeyEventDispatcher(getKeyEventDispatcher());
        }
    }

    /**
     * Returns null when both scroll bar policies are -99.
     */
    public JScrollPane getScrollPane() {
        return _scrollPane;
    }

    /**
     * Initialize the button bar with a save and cancel button, a west panel and an east panel
     */
    private void initializeButtonBar() {
        // Resulting layout: west holds the optional << button then Save, east holds Cancel then
        // the optional >> button; BoxLayout ignores the BorderLayout constraints passed for Save
        // and Cancel and places them in insertion order.
        _buttonPanel = new JPanel(new BorderLayout());
        _buttonPanel.setFocusable(false);
        _westPanel = new JPanel();
        _westPanel.setFocusable(false);
        _westPanel.setLayout(new BoxLayout(_westPanel, BoxLayout.X_AXIS));
        _eastPanel = new JPanel();
        _eastPanel.setFocusable(false);
        _eastPanel.setLayout(new BoxLayout(_eastPanel, BoxLayout.X_AXIS));
        // Button labels are looked up per document under the given keys, with the English text as
        // fallback.
        _saveButton = new JButton(GUIComponentNLS.getInstance().getNLSText(
                        getDOM(),
                        "button_save",
                        "Save"));
        _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText(
                        getDOM(),
                        "button_cancel",
                        "Cancel"));
        // The getters create the default actions on first use, so replacing them before this point
        // through the setters makes the buttons use the replacements.
        _saveButton.addActionListener(getSaveAction());
        _cancelButton.addActionListener(getCancelAction());
        if (_DOM.isUsingBackwardButton()) {
            _backwardButton = new JButton("<<");
            _backwardButton.addActionListener(getBackwardAction());
            _westPanel.add(_backwardButton);
        }
        _westPanel.add(_saveButton, BorderLayout.WEST);
        _eastPanel.add(_cancelButton, BorderLayout.EAST);
        if (_DOM.isUsingForwardButton()) {
            _forwardButton = new JButton(">>");
            _forwardButton.addActionListener(getForwardAction());
            _eastPanel.add(_forwardButton);
        }
        _buttonPanel.add(_westPanel, BorderLayout.WEST);
        _buttonPanel.add(_eastPanel, BorderLayout.EAST);
        this.add(_buttonPanel, BorderLayout.SOUTH);
    }

    private boolean isTopLevelEditor() {
        return _editor.isTopLevelEditor();
    }

    /**
     * Returns null once release has cleared the editor, which makes both navigation methods do
     * nothing.
     */
    private TreeNode getSelectedNode() {
        if (_editor != null) {
            return _editor.getSelectedNode();
        } else {
            return null;
        }
    }

    private void setSelectedNode(TreeNode treeNode) {
        if (_editor != null) {
            _editor.setSelectedNode(treeNode);
        }
    }

    /**
     * Clean up the {@link TypeWorkspace} - has to be called if the {@link Document} is closed and this workspace becomes
     * unnecessary
     */
    public void release() {
        // Releases the message table and status bar before clearing the document and editor
        // references they were built with.
        if (_messageTablePanel != null) {
            _messageTablePanel.removeAll();
        }

        if (_messageTable != null) {
            _messageTable.release();
            _messageTable = null;
        }

        if (_statusBar != null) {
            _statusBar.release();
            _statusBar = null;
        }

        _DOM = null;
        _editor = null;
        _lastViewHolder = null;

        // Removes the dispatcher from the manager captured at construction; when it was never
        // created the reference is null, which KeyboardFocusManager ignores.
        _keyboardFocusManager.removeKeyEventDispatcher(_keyEventDispatcher);
    }

    /**
     * Removes the cancel button from the button bar
     */
    public void removeCancelButton() {
        // Only detaches the button from the east panel; it stays referenced, so getCancelButton
        // still returns it.
        if (_eastPanel != null && _cancelButton != null) {
            _eastPanel.remove(_cancelButton);
        }
    }

    /**
     * Removes the save button from the button bar
     */
    public void removeSaveButton() {
        // Only detaches the button from the west panel; it stays referenced, so getSaveButton
        // still returns it.
        if (_westPanel != null && _saveButton != null) {
            _westPanel.remove(_saveButton);
        }
    }

    /**
     * Actually visualize the given {@link Type}
     * 
     * @param type the type to be visualized
     */
    public Visualizer visualize(Type type) {
        // Shows the type editable and without a context type.
        return visualize(type, false);
    }
    
    public Visualizer visualize(Type type, boolean readOnly) {
        return visualize(type, null, readOnly);
    }

    /**
     * Actually visualize the given {@link Type} with regards to the given context {@link Type}
     * 
     * @param type the type to be visualized. This type is considered the child or sub type of the context type.
     * @param context the context type. This type is considered the parent or superior type of the type.
     * @param readOnly indicates whether the given type should be disabled
     * @return the {@link Visualizer} if one is present, else null
     */
    public Visualizer visualize(Type type, Type context, boolean readOnly) {
        // For read-only display the type's style is disabled before its visualizer is fetched;
        // nothing here enables it again.
        Visualizer visualizer = null;
        if (type != null) {
            if (readOnly) {
                type.getStyle().setEnabled(false);
            }
            // The visualizer is requested for the type within its context and is then cast to
            // JComponent to be placed in the center.
            visualizer = TypeVisualizerFactory.getInstance().getVisualizer(type, context, true);
            visualize((JComponent)visualizer);
        } else {
            // A null type empties the center and returns null.
            clearWorkbench();
        }
        return visualizer;
    }

    /**
     * Clean the WorkSpace <i>(Recommended procedure for changing displaying JPanel objects)</i>
     */
    public void clearWorkbench() {
        // Only the center content is removed; the header, status bar and button bar are left as
        // they are.
        _centerPanel.removeAll();
    }

    /**
     * Replaces the center content with the given component and refreshes this panel through
     * updateUI; _lastViewHolder is not changed.
     */
    public void visualize(JComponent component) {
        clearWorkbench();
        _centerPanel.add(component, BorderLayout.CENTER);
        updateUI();
    }

    /**
     * Walks up from a type shown as a tab: for each tab-holder parent it brings the child's tab to
     * the front, then continues upward if the parent is itself a tab or stops at the parent's
     * tree-node holder. Example: field F is a tab of group G, G is a tab holder and a tab of H, H
     * is a tab holder with tree-node holder T: F is shown in G, G in H, and T is returned. The
     * type itself is returned when no tab-holder parent exists.
     */
    private Type getRepresentedTabHolder(Type tabbedType) {
        if (tabbedType != null) {
            if (tabbedType.getParent() != null) {
                Type parent = tabbedType.getParent();
                if (parent.getStyle().isTabHolder()) {
                    JComponent currentTabHolder = (JComponent) TypeVisualizerFactory.getInstance()
                                    .getVisualizer(parent);
                    JComponent currentTabVisualizer = (JComponent) TypeVisualizerFactory
                                    .getInstance().getVisualizer(tabbedType);
                    // Only SimpleGroup and ComplexGroup parents switch tabs, and both use the same
                    // TabbableView call.
                    if (parent instanceof SimpleGroup) {
                        ((TabbableView) currentTabHolder).showTab(tabbedType, currentTabVisualizer);
                    } else if (parent instanceof ComplexGroup) {
                        ((TabbableView) currentTabHolder).showTab(tabbedType, currentTabVisualizer);
                    }
                    if (parent.isRepresentedAsTab()) {
                        return getRepresentedTabHolder(parent);
                    } else 
                        if (parent.getRepresentedTreeNodeHolder() != null) {
                            return parent.getRepresentedTreeNodeHolder();
                        }
                }
            }
        }
        return tabbedType;
    }

    /**
     * Finds the visualizer that should fill the center for a type. A type whose style is not a
     * parent view holder is its own holder. Otherwise the rules apply in order: tabs resolve
     * through their tab holder, children of a tab-list parent select themselves in the parent's
     * list view, header types defer to a parent that has a tree-node parent, and the rest go
     * through the table-layout check. If none of these yields a holder, the parent is resolved
     * recursively, or at the root the type's own visualizer is used.
     */
    private Visualizer getViewHolder(Type smartType) {
        Visualizer viewHolder = null;
        if (smartType != null) {
            if (smartType.getStyle().isParentViewHolder()) {
                // When the tab chain ends at the type itself, its own visualizer is the holder;
                // otherwise the type at the end of the chain is resolved recursively.
                if (smartType.isRepresentedAsTab()) {
                    Type representedTabHolder = getRepresentedTabHolder(smartType);
                    if (representedTabHolder == smartType) {
                        viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
                    } else {
                        viewHolder = getViewHolder(representedTabHolder);
                    }
                    // Inside a list, a complex group is selected in its list's view and a simple
                    // type's own view takes the focus.
                    if (smartType.getParent() != null && smartType.getParentList() != null) {
                        if (smartType instanceof ComplexGroup) {
                            ((ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
                                    smartType.getParentList())).selectType(smartType);
                        } else if (smartType instanceof SimpleType) {
                            ((AbstractSimpleTypeView) TypeVisualizerFactory.getInstance()
                                            .getVisualizer(smartType)).grabFocus();
                        }
                    }
                } else if (smartType.getParent() != null && smartType.getParent().getStyle().isUsingTabList()) {
                    // The parent's list view selects this type; the recursive call below runs for
                    // its selection side effects, and its result is not kept, so viewHolder stays
                    // null and the fallback resolves the parent again.
                    Object view = TypeVisualizerFactory.getInstance().getVisualizer(smartType.getParent()); 
                    if (view instanceof ListVisualizer) {
                        ((ListVisualizer)view).selectType(smartType);
                    }
                    getViewHolder(smartType.getParent());
                } else if (smartType.isRepresentedAsHeader()) {
                    if (smartType.getParent() != null) {
                        Type parent = smartType.getParent();
                        if (parent.getRepresentedTreeNodeParent() != null) {
                            viewHolder = getViewHolder(parent);
                        }
                    }
                } else {
                    viewHolder = checkTableLayoutParentVisualizer(smartType, null);
                }

                // Fallback: climb one level and resolve the parent, or use the type's own
                // visualizer when there is no parent.
                if (viewHolder == null) {
                    if (smartType.getParent() != null) {
                        viewHolder = getViewHolder(smartType.getParent());
                    } else {
                        viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
                    }
                }
            } else if (!smartType.getStyle().isParentViewHolder()) {
                    viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
            }
        }
        // After resolving, a composite whose parent is a list is selected in the list's view, and
        // a complex group list shows its selected entry again unless that entry is its own view
        // holder.
        if (smartType.isComposite() && smartType.getParent() != null
            && (smartType instanceof CompositeType) && smartType.getParent() instanceof ListType) {
                Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(smartType.getParent());
                if (view instanceof ListVisualizer) {
                    ((ListVisualizer) view).selectType(smartType);
                }
        } else if (smartType.isList() && smartType instanceof ComplexGroupList) {
            Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
            if (view instanceof ListVisualizer) {
                Type currentSelectedType = ((ListVisualizer) view).getSelectedType();
                if (currentSelectedType != null && !currentSelectedType.getStyle().isSelfViewHolder()) {
                    ((ListVisualizer) view).showModel(currentSelectedType);
                }
            }
        }
        return viewHolder;
    }
    
    /**
     * Performs the same resolution as getViewHolder, step for step, but every recursive call goes
     * back into getViewHolder2.
     */
    private Visualizer getViewHolder2(Type smartType) {
        Visualizer viewHolder = null;
        if (smartType != null) {
            if (smartType.getStyle().isParentViewHolder()) {
                if (smartType.isRepresentedAsTab()) {
                    Type representedTabHolder = getRepresentedTabHolder(smartType);
                    if (representedTabHolder == smartType) {
                        viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
                    } else {
                        viewHolder = getViewHolder2(representedTabHolder);
                    }
                    if (smartType.getParent() != null && smartType.getParentList() != null) {
                        if (smartType instanceof ComplexGroup) {
                            ((ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
                                    smartType.getParentList())).selectType(smartType);
                        } else if (smartType instanceof SimpleType) {
                            ((AbstractSimpleTypeView) TypeVisualizerFactory.getInstance()
                                            .getVisualizer(smartType)).grabFocus();
                        }
                    }
                } else if (smartType.getParent() != null && smartType.getParent().getStyle().isUsingTabList()) {
                    Object view = TypeVisualizerFactory.getInstance().getVisualizer(smartType.getParent());
                    if (view instanceof ListVisualizer) {
                        ((ListVisualizer)view).selectType(smartType);
                    }
                    getViewHolder2(smartType.getParent());
                } else if (smartType.isRepresentedAsHeader()) {
                    if (smartType.getParent() != null) {
                        Type parent = smartType.getParent();
                        if (parent.getRepresentedTreeNodeParent() != null) {
                            viewHolder = getViewHolder2(parent);
                        }
                    }
                } else {
                    viewHolder = checkTableLayoutParentVisualizer(smartType, null);
                }

                if (viewHolder == null) {
                    if (smartType.getParent() != null) {
                        viewHolder = getViewHolder2(smartType.getParent());
                    } else {
                        viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
                    }
                }
            } else if (!smartType.getStyle().isParentViewHolder()) {
                    viewHolder = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
            }
        }
        if (smartType.isComposite() && smartType.getParent() != null
            && (smartType instanceof CompositeType) && smartType.getParent() instanceof ListType) {
                Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(smartType.getParent());
                if (view instanceof ListVisualizer) {
                    ((ListVisualizer) view).selectType(smartType);
                }
        } else if (smartType.isList() && smartType instanceof ComplexGroupList) {
            Visualizer view = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
            if (view instanceof ListVisualizer) {
                Type currentSelectedType = ((ListVisualizer) view).getSelectedType();
                if (currentSelectedType != null && !currentSelectedType.getStyle().isSelfViewHolder()) {
                    ((ListVisualizer) view).showModel(currentSelectedType);
                }
            }
        }
        return viewHolder;
    }

    /**
     * Actually visualize the corresponding {@link Type} of the given {@link TreeNode}
     * 
     * @param treeNode
     */
    public Visualizer visualize(TreeNode treeNode) {
        // Shows the node without forcing a rebuild, so reselecting a node inside the visible
        // holder leaves the center unchanged.
        return visualize(treeNode, false);
    }
    
    /**
     * The node becomes the editor's selection first. A tree-node type that is its own view holder
     * is shown with its own visualizer; any other type is resolved through getViewHolder, which
     * also selects entries in list and tab views. The visualizer of the node's own type is
     * returned, and it may differ from the holder that fills the center.
     */
    public Visualizer visualize(TreeNode treeNode, boolean forceRepaint) {
        Type smartType = treeNode.getType();
        setSelectedNode(treeNode);
        Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(smartType);
        Visualizer viewHolder = null;
        if (smartType.isRepresentedAsTreeNode() && smartType.getStyle().isSelfViewHolder()) {
            viewHolder = visualizer;
        } else {
            viewHolder = getViewHolder(smartType);
        }
        // A virtual holder is returned as it is, without changing the center, the header or
        // _lastViewHolder.
        if (TypeVisualizerFactory.getInstance().isVirtualVisualizer(viewHolder)) {
            return viewHolder;
        }
        // Rebuilds only when forced or when the holder changed; selecting another field inside the
        // visible holder therefore just relies on the selection side effects above.
        if (forceRepaint || _lastViewHolder != viewHolder) {
            _lastViewHolder = viewHolder;
            setLastVisualizedType(viewHolder.getModel());
            clearWorkbench();
            removeHeader();
            // The header image comes from the style of the type's tree-node holder; a null or
            // empty URL leaves the header empty.
            Type treeHolder = smartType.getRepresentedTreeNodeHolder();
            if (treeHolder != null) {
                String url = treeHolder.getStyle().getHeaderImageURL();
                if (url != null && url.length() > 0) {
                    addHeader(url);
                }
            }
            // The four indents come from the document's global definition and wrap the holder in
            // an indented panel.
            int topIndent = getDOM().getGlobalDefinition().getGlobalTopIndent();
            int bottomIndent = getDOM().getGlobalDefinition().getGlobalBottomIndent();
            int leftIndent = getDOM().getGlobalDefinition().getGlobalLeftIndent();
            int rightIndent = getDOM().getGlobalDefinition().getGlobalRightIndent();
            _innerCenterPanel = (JPanel) GUITools.createIndentedComponent(
                            (JComponent) viewHolder,
                            topIndent,
                            bottomIndent,
                            leftIndent,
                            rightIndent);
            _innerCenterPanel.setFocusable(false);
            _centerPanel.add(_innerCenterPanel, BorderLayout.CENTER);
            // After the swap the center is repainted and validated, and the scroll pane is
            // revalidated so its scroll bars follow the new content size.
            _centerPanel.repaint();
            _centerPanel.validate();
            if (_scrollPane != null) {
                _scrollPane.revalidate();
            }
        }
        if ((viewHolder != visualizer) && ((JComponent)visualizer).isVisible()) {
        }
        // updateUI runs on every call, including when the center was not rebuilt.
        updateUI();
        return visualizer;
    }

    /**
     * Moves focus to the first editable component of a type: a non-composite or choice type uses
     * its own view when it is visible and has a focusable component, a composite with a table
     * layout transfers focus from its view, and any other composite recurses into its first child,
     * so empty composites get no focus. Nothing happens after release.
     */
    private void focusFirstEditingComponent(Type type) {
        if (_DOM == null) {
            return;
        }
        AbstractView view = null;
        if (type != null) {
            if (!type.isComposite() || type.isChoice()) {
                // focus the container
                AbstractView aView = (AbstractView) TypeVisualizerFactory.getInstance()
                                .getVisualizer(type);
                if ((aView != null) && aView.isVisible()
                    && (aView.getFirstFocusableComponent() != null)) {
                    view = aView;
                }
            } else {
                if (type.getStyle().getTableLayoutManager() != null) {
                    AbstractView tableLayoutView = (AbstractView) TypeVisualizerFactory
                                    .getInstance().getVisualizer(type);
                    if (tableLayoutView != null) {
                        tableLayoutView.transferFocus();
                    }
                } else {
                    if (((CompositeType) type).getComposites().size() > 0) {
                        Type firstChild = (Type) ((CompositeType) type).getComposites().get(0);
                        if (firstChild != null) {
                            focusFirstEditingComponent(firstChild);
                        }
                    }

                }

            }
        }
        if (view != null) {
            view.focusFirstComponent(false);
        }
    }

    /**
     * Checks whether the given {@link Type} is surrounded by the parent of its represented table layout parent and displays the
     * correct visualizer if it is the case
     * 
     * @param type the {@link Type} to check
     * @return the {@link Visualizer} which is affected
     */
    private Visualizer checkTableLayoutParentVisualizer(Type type, Type selection) {
        // When the type sits in a table layout whose parent has a tree-node parent, the type (or
        // the given selection) is selected along the path below that tree-node parent and the
        // tree-node parent's visualizer is returned. Otherwise a type whose parent is a list is
        // selected in it, and null is returned so the caller falls back to the parent chain.
        Type tableParent = type.getRepresentedTableLayoutParent();
        if (tableParent != null && tableParent.getParent() != null) {
            Type treeParent = tableParent.getParent().getRepresentedTreeNodeParent();
            if (treeParent != null) {
                // The callers here pass null, so the type itself is what gets selected.
                if (selection == null) {
                    selection = type;
                }
                select(selection, treeParent);
                return TypeVisualizerFactory.getInstance().getVisualizer(treeParent);
            }
        }
        if (type.getParent() != null && type.getParent().isList()) {
            select(type, type.getParent());
        }
        return null;
    }

    /**
     * Selects the given type in the list views on the path below parent. A list parent that
     * directly contains it selects it; then every child for which selection.isDerivedFrom holds is
     * selected in its parent's ComplexGroupListView when the parent is a list, and the search
     * recurses from that child. It stops at children that do not match or that are neither
     * composite nor list.
     */
    private void select(Type selection, Type parent) {
        if (parent.isList() && selection.isDerivedFrom(parent)) {
            int index = ((ListType) parent).getList().indexOf(selection);
            // indexOf gives -1 when the type is not an element of this list, so views are only
            // asked to select their own elements.
            if (index > -1) {
                Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(parent);
                if (visualizer instanceof ComplexGroupListView) {
                    ((ComplexGroupListView) visualizer).selectType(selection);
                } else if (visualizer instanceof SimpleGroupListView) {
                    ((SimpleGroupListView) visualizer).selectType(selection);
                }
            }
        }
        Iterator iterator = null;
        if (parent.isComposite()) {
            iterator = ((CompositeType) parent).getComposites().iterator();
        } else if (parent.isList()) {
            iterator = ((ListType) parent).getList().iterator();
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                Type childType = (Type) iterator.next();
                if (selection.isDerivedFrom(childType)) {
                    if (parent.isList()) {
                        int index = ((ListType) parent).getList().indexOf(childType);
                        if (index > -1) {
                            Visualizer visualizer = TypeVisualizerFactory.getInstance()
                                            .getVisualizer(parent);
                            if (visualizer instanceof ComplexGroupListView) {
                                ((ComplexGroupListView) visualizer).selectType(childType);
                            }
                        }
                    }
                    select(selection, childType);
                }
            }
        }
    }

    /**
     * Visualizes the successor of the currently selected node in the tree. If there is no successor the first node gets visualized
     */
    public void visualizeNextNode() {
        // first check if there is a valid selected node
        if (getSelectedNode() != null) {
            // Walks forward with getNextNode, wrapping to the root when the end is reached, until
            // it finds a node whose type's style marks it focusable or arrives back at the
            // selected node. Example: with root A, then B (selected), then C not focusable, C is
            // skipped, the walk wraps to A and shows A if A is focusable. When no other node
            // qualifies the loop ends at the selected node and nothing changes.
            TreeNode selectedNode = getSelectedNode();
            TreeNode nextNode = (TreeNode) selectedNode.getNextNode();
            if (nextNode == null) {
                nextNode = (TreeNode) selectedNode.getRoot();
            }
            // search for the next node that offers an possibility to be edited
            boolean isFocusable = false;
            while ((nextNode != null) && (nextNode != selectedNode) && !isFocusable) {
                Type type = nextNode.getType();
                if (type != null) {
                    isFocusable = type.getStyle().isTreeEntryFocusable();
                    if (!isFocusable) {
                        nextNode = (TreeNode) nextNode.getNextNode();
                    }
                    if (nextNode == null) {
                        nextNode = (TreeNode) selectedNode.getRoot();
                    }
                }
            }
            // now check if there is a possibility that can be edited
            if (isFocusable) {
                // After the view is shown, the editor also selects the node so the tree highlights
                // it.
                visualize(nextNode);
                 _editor.selectNode(nextNode);
            }
        }
    }

    /**
     * Visualizes the previous node in the tree. If there is no previous node, the last leaf gets visualized
     */
    public void visualizePreviousNode() {
        // first check if there is a valid selected node
        if (getSelectedNode() != null) {
            // Mirrors visualizeNextNode going backward. When the selected node has no predecessor
            // the walk starts at its last leaf, which for the root is the tree's last leaf; later
            // wraps always restart at the root's last leaf.
            TreeNode selectedNode = getSelectedNode();
            TreeNode previousNode = (TreeNode) selectedNode.getPreviousNode();
            if (previousNode == null) {
                previousNode = ((TreeNode) selectedNode.getLastLeaf());
            }
            // search for the previous node that offers an possibility to be edited
            boolean isFocusable = false;
            while ((previousNode != null) && (previousNode != selectedNode) && !isFocusable) {
                Type type = previousNode.getType();
                if (type != null) {
                    isFocusable = type.getStyle().isTreeEntryFocusable();
                    if (!isFocusable) {
                        previousNode = (TreeNode) previousNode.getPreviousNode();
                    }
                    if (previousNode == null) {
                        previousNode = (TreeNode) ((TreeNode) selectedNode.getRoot())
                                        .getLastLeaf();
                    }
                }
            }
            // now check if there is a possibility that can be edited
            if (isFocusable) {
                // After the view is shown, the editor also selects the node so the tree highlights
                // it.
                visualize(previousNode);
                 _editor.selectNode(previousNode);
            }
        }
    }

    /**
     * Access the {@link ErrorMessageStatusBar}
     * 
     * @return the {@link ErrorMessageStatusBar}
     */
    public ErrorMessageStatusBar getStatusBar() {
        // Null when the editor is not top-level, the document has no status bar, or release has
        // run.
        if (_statusBar != null) {
            return _statusBar;
        } else {
            return null;
        }
    }

    /**
     * Get the {@link MessageTable} of the status panel
     * 
     * @return the {@link MessageTable}
     */
    public MessageTable getMessageTable() {
        // Null until getMessageTablePanel is called for the first time, and again after release.
        return _messageTable;
    }

    /**
     * Get the panel which contains the message table
     * 
     * @return the {@link JComponent}
     */
    public JComponent getMessageTablePanel() {
        // Built once on first request; the table is wrapped in a scroll pane that shows each bar
        // only when needed.
        if (_messageTablePanel == null) {
            _messageTablePanel = new JPanel();
            _messageTablePanel.setFocusable(false);
            _messageTablePanel.setLayout(new BorderLayout());
            _messageTable = new MessageTable(this, _editor);
            JScrollPane scrollPane = new JScrollPane(_messageTable);
            scrollPane.setFocusable(false);
            scrollPane.getViewport().setFocusable(false);
            scrollPane.getVerticalScrollBar().setFocusable(false);
            scrollPane.getHorizontalScrollBar().setFocusable(false);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            _messageTablePanel.add(scrollPane, BorderLayout.CENTER);
        }
        return _messageTablePanel;
    }

    /**
     * Get the central panel of this {@link TypeWorkspace}
     * 
     * @return the central panel
     */
    public JPanel getCenterPanel() {
        return _centerPanel;
    }

    /**
     * Get the {@link JPanel} with the buttons <b>save</b> and <b>cancel</b>
     */
    public JPanel getButtonBar() {
        // Null unless the button bar was built for a top-level editor.
        return _buttonPanel;
    }

    /**
     * Keeps track of all key events for editing a {@link Document}.
     * 
     * @return a {@link KeyEventDispatcher} which deals with the key events
     */
    private KeyEventDispatcher getKeyEventDispatcher() {
        // Created once. It reacts only while the editor is showing, only to KEY_PRESSED events,
        // and only when the event's source has the same root window as this panel; it always
        // returns false, so the event is also delivered the usual way.
        if (_keyEventDispatcher == null) {
            _keyEventDispatcher = new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    boolean discardEvent = false;
                    if (_editor.isShowing() && (e.getSource() instanceof Component)) {
                        Component aComponent = (Component) e.getSource();
                        if ((SwingUtilities.getRoot(aComponent) == SwingUtilities
                                        .getRoot(TypeWorkspace.this))
                            && (e.getID() == KeyEvent.KEY_PRESSED)) {
                            // handle the event
                            switch (e.getKeyCode()) {
                                // Ctrl+Alt+Shift+O opens a 300 by 300 dialog with a UITree over
                                // the center panel, except for documents that are XUI DOM
                                // instances; the root window is cast to Frame to own the dialog.
                                case KeyEvent.VK_O:
                                    if(e.isAltDown() && e.isShiftDown() && e.isControlDown()) {
                                        if(_centerPanel != null && !getDOM().isXUIDOMInstance()) {
                                            UITree uiTree = new UITree(_centerPanel);
                                            JScrollPane scroll = new JScrollPane(uiTree);
                                            uiTree.setBorderActionRootComponent(scroll);
                                            JDialog f = new JDialog((Frame) SwingUtilities.getRoot(_centerPanel));
                                            f.getContentPane().add(scroll);
                                            f.setSize(300, 300);
                                            f.setVisible(true);
                                        }
                                    }
                                    break;
                                // F7 or Up steps back and F8 or Down steps forward through the
                                // tree, whatever modifiers are held.
                                case KeyEvent.VK_F7:
                                case KeyEvent.VK_UP:
                                    visualizePreviousNode();
                                    break;
                                case KeyEvent.VK_F8:
                                case KeyEvent.VK_DOWN:
                                    visualizeNextNode();
                                    break;
    
                                default:
                                    break;
                            }
                        }
                    }
                    return discardEvent;
                }
            };
        }
        return _keyEventDispatcher;
    }

    /**
     * The icon is resolved from the document fingerprint's XUI URL and the given image path;
     * visualize calls removeHeader first, so the header holds at most one label.
     */
    private void addHeader(String imageURL) {
        _headerLabel = new JLabel(BrireLinProperties.getImageIcon(
                        getDOM().getFingerPrint().getXUIURL(),
                        imageURL));
        _headerLabel.setHorizontalAlignment(JLabel.LEFT);
        _headerLabel.setBorder(null);
        _headerLabel.setFocusable(false);
        _headerPanel.add(_headerLabel, BorderLayout.CENTER);
        _headerPanel.updateUI();
    }

    /**
     * Empties the header and refreshes this panel; without a header panel nothing happens.
     */
    private void removeHeader() {
        if (_headerPanel != null) {
            _headerPanel.removeAll();
            this.updateUI();
        }
    }

    /**
     * @return The headerPanel of the TypeWorkspace.
     */
    public JPanel getHeaderPanel() {
        // Created once on first request, which init makes when it adds the panel to the north.
        if (_headerPanel == null) {
            _headerPanel = new JPanel(new BorderLayout());
        }
        return _headerPanel;
    }

    /**
     * Display the content of the given JPanel
     */
    public void showBannerPanel(JPanel component) {
        // Does the same as visualize(JComponent): _lastViewHolder and the header image are left as
        // they were.
        clearWorkbench();
        _centerPanel.add(component, BorderLayout.CENTER);
        updateUI();
    }

    /**
     * Get the _save Button of the TypeWorkspace
     * 
     * @return the _save button
     */
    public JButton getSaveButton() {
        return _saveButton;
    }

    /**
     * Get the _cancelButton Button of the TypeWorkspace
     * 
     * @return The _cancel Button of {@link TypeWorkspace}.
     */
    public JButton getCancelButton() {
        return _cancelButton;
    }

    /**
     * Only an error that is starting to occur and that asks for a dialog shows a modal information
     * box with an empty title, the error's text and its icon; the call blocks until the box is
     * dismissed.
     */
    public void validationChanged(ValidationChangeEvent event) {
        if (event.isOccuring() && event.getError().isShowingDialog()) {
            JOptionPane.showMessageDialog(
                            this,
                            event.getError().getMessageText(),
                            "",
                            JOptionPane.INFORMATION_MESSAGE,
                            event.getError().getMessageIcon());
        }
    }

    /**
     * Model of the holder placed in the center by the last rebuild; calls that did not rebuild
     * leave it unchanged.
     */
    public Type getLastVisualizedType() {
        return _lastVisualizedType;
    }

    /**
     * visualize(TreeNode, boolean) sets this from the holder's model on every rebuild, replacing
     * whatever value was stored before.
     */
    public void setLastVisualizedType(Type lastVisualizedType) {
        _lastVisualizedType = lastVisualizedType;
    }

    /**
     * Null before the first visualize(TreeNode) rebuild and after release.
     */
    public Visualizer getLastViewHolder() {
        return _lastViewHolder;
    }
}
