/*
 * Builds and drives the Swing view for a list-typed model node. Depending on the style, it shows
 * the elements as a sortable row-headed table with an editing pane or an edit dialog, as a serial
 * list, or as one tab per element. Add, copy, delete, move and edit actions are built lazily and
 * shared between buttons, popup menus and tab controls; each one ends in fireButtonListeners, so
 * registered listeners and user-defined ListViewActions see the result. A table selection flows
 * through valueChanged into _currentSelection and then into displayModel and showModel, which put
 * the element's visualizer into the editing pane and select its tree node. handleButtonEnabling
 * recomputes every action's enabled state after each change. An edit dialog keeps a deep clone of
 * its element, so Cancel can bind the old values back or delete a freshly added element.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.EventUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.IntroSpectionHelper;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.swing.helpers.UserMessage;
import com.brirelin.swing.ui.beans.RowHeadedTable;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.AbstractPopUpMenu;
import com.brirelin.swing.ui.editor.DefaultPopUpMenu;
import com.brirelin.swing.ui.layout.ActionTabPlaf;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.FormLayoutBuilder;
import com.brirelin.swing.ui.tools.FunctionalPanel;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.PopUpListener;
import com.brirelin.swing.ui.tools.TableSorter;
import com.brirelin.swing.ui.wrapper.DefaultTypeListModel;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJDialog;
import com.brirelin.swing.ui.wrapper.JAXJSplitPane;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;
import com.brirelin.swing.ui.wrapper.SimpleJListCellRenderer;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <p>
 * <strong>ABSTRACT </strong>View for <code>AbstractListType</code>.
 */
public abstract class AbstractListTypeView extends AbstractView implements TabbableView, DOMChangeListener,
    ActionListener, ListSelectionListener, AncestorListener, MouseListener, ListVisualizer, ChangeListener,
    PopupMenuListener, WindowListener, ComponentListener {
  /** Indicates if a new element will be added to the list. */
  private boolean _isAdding;
  /** <code>PopUpWindow</code> to manage the derrived types of a choosen type. */
  protected JWindow _popUpWindow;
  /** <code>ComboBox</code> to select one of the derrived types. */
  protected JAXJComboBox _comboBox;
  /** The <code>JComponent</code> representing the currently shown list element. */
  protected JComponent _visualizer;
  /** The <code>PopUpMenu</code> to handle the list actions. */
  private JPopupMenu _popUpMenu;
  /** The listener to handle the <code>PopUpMenu</code>. */
  private PopUpListener _popUpListener;
  /** The <code>JAXJButton</code> to add a new element. */
  protected JAXJButton _addButton;
  /** The <code>JAXJButton</code> to edit the selected element. */
  protected JAXJButton _editButton;
  /** The <code>JAXJButton</code> to delete the selected element. */
  protected JAXJButton _deleteButton;
  /** The <code>JAXJButton</code> to copy the selected element. */
  protected JAXJButton _copyButton;
  /** The <code>JAXJButton</code> to move up the selected element. */
  protected JAXJButton _moveUpButton;
  /** The <code>JAXJButton</code> to move down the selected element. */
  protected JAXJButton _moveDownButton;
  /** The <code>TabbedPane</code> if this Type is a tablist. */
  private JAXJTabbedPane _tabbedPane;
  /**
   * Each action is created on first use by its getter and stays null until then.
   * handleButtonEnabling relies on this: it builds add, delete and copy itself, but only updates
   * edit, move and paste-content when they already exist.
   */
  protected Action _addAction;
  protected Action _editAction;
  protected Action _deleteAction;
  protected Action _copyAction;
  protected Action _moveUpAction;
  protected Action _moveDownAction;
  protected Action _copyContentAction;
  protected Action _pasteContentAction;
  /**
   * Command names passed into each ListActionEvent, so a listener can tell which list operation
   * produced the event.
   */
  public static final String ADD_ACTION_NAME = "add"; //$NON-NLS-1$
  public static final String EDIT_ACTION_NAME = "edit"; //$NON-NLS-1$
  public static final String DELETE_ACTION_NAME = "delete"; //$NON-NLS-1$
  public static final String COPY_ACTION_NAME = "copy"; //$NON-NLS-1$
  public static final String COPY_CONTENT_ACTION_NAME = "copyContent"; //$NON-NLS-1$
  public static final String PASTE_CONTENT_ACTION_NAME = "pasteContent"; //$NON-NLS-1$
  public static final String MOVE_UP_ACTION_NAME = "moveUp"; //$NON-NLS-1$
  public static final String MOVE_DOWN_ACTION_NAME = "moveDown"; //$NON-NLS-1$
  /** <code>JPanel</code> where all Buttons are contained. */
  protected JPanel _buttonPanel;
  /** <code>JPanel</code> where the Upper Buttons are contained. */
  protected JPanel _upperButtonPanel;
  /** <code>JPanel</code> where the Lower Buttons are contained. */
  protected JPanel _lowerButtonPanel;
  /** <code>JDialog</code> to edit a list entry in a Dialog. */
  protected JAXJDialog _editDialog;
  /** The buttons handled in the <code>JDialog</code>. */
  protected JPanel _editButtonPanel;
  /** The list element currently edited in the dialog. */
  protected Type _editingType;
  /** A clone of the edited element, used to restore its values when the dialog is cancelled. */
  protected Type _originalType;
  /** A <code>JSPlitPane</code> that can work with <code>Tables<code>. */
  protected JAXJSplitPane _splitPane;
  /** If a table and dialog editing style is selected, this splitPane will be used for orientation south. */
  protected JAXJSplitPane _southOrientationSplitPane;
  /** A <code>JList</code> that can work with <code>Types<code>. */
  protected com.brirelin.swing.ui.wrapper.SimpleJList _simpleListPanel;
  /**
   * Holds ListActionListenerWrapper entries, each bound to one action type. The vector is created
   * by the first successful add-listener call through getButtonListeners(true) and is dropped in
   * release.
   */
  private Vector _buttonListeners = null;
  /**
   * The ListViewAction objects built in defaultBuild from the style's user list actions. It stays
   * null when the style defines none, and every loop that dispatches to user actions checks for
   * null first.
   */
  private Vector _userActions = null;
  /** Flag to indicate that specific actions at the moment of first painting should be done. */
  private boolean _doAtVisualizationDone = false;

  /** The <code>TableModel</code> of this list. */
  protected AbstractListTypeTableModel _tableModel;
  /** The <code>Panel</code> where all others Components are inside. */
  protected FunctionalPanel _contentPanel;
  /** The border of this <code>AbstractVisualizer</code>. */
  protected TitledBorder border;
  /** The <code>Vector</code> of currently selected <code>Types</code>. */
  protected Vector _currentSelection;
  /** The last selected row. */
  protected int _lastSelection = 0;
  /** A flag to indicate that there is an element selected in the list. */
  protected boolean _selected = false;
  /** The <code>RowHeadedTable</code> which represents this <code>Type</code>. */
  protected RowHeadedTable _list;
  /** If the View needs to show errros, we need this container. */
  protected JComponent _errorContainer;
  /** The container that will contain the <code>Visualizer</code> representing the selected element in the list. */
  private JComponent _editingTypePane;
  /** The remembered dialog location. */
  protected Point _dialogLocation;
  /** The remembered dialog size. */
  protected Dimension _dialogSize;
  /** <code>JPanel</code> where the User Buttons are contained. */
  private JPanel _userButtonPanel;

  /**
   * The constructor.<br>
   * 
   * @param node The <code>ListType</code>-model to be represented in the <code>View</code>
   */
  public AbstractListTypeView(Type node) {
    super();
    setModel(node);
    // build currently selected elements representative
    _currentSelection = new Vector();
  }

  /**
   * The constructor.<br>
   * 
   * @param node The <code>ListType</code>-model to be represented in the <code>View</code>
   * @param context The <code>Context</code> for this <code>Type</code>-<code>Visualizer</code> at the moment of
   *          building
   */
  public AbstractListTypeView(Type node, Type context) {
    // Differs from the other constructor only in passing the build context to the parent and in
    // the initial capacity of the selection vector.
    super(context);
    setModel(node);
    // build currently selected elements representative
    _currentSelection = new Vector(1);
  }

  /**
   * Selects an entry when building, if provided by a style.<br> StartupSelection can be provided by
   * <strong>startupSelection="none|first|last"</strong> in the <code>TableInfo</code> section of a .xui
   */
  private void applyDefaultSelection() {
    // Acts only when the node has an XUI definition with a table info and at least one direct
    // child, and only while the list table is not visible. The startup selection string then picks
    // the first or the last direct child. "none" and any other value select nothing.
    Type type = getModel();
    if (type.getXUIDefinition(false) != null && type.getStyle().getTableInfo() != null
        && type.getDirectChildren().size() > 0) {
      StyleDefinition deStyle = type.getStyle();
      if (!deStyle.isListTableVisible()) {
        // select context if in highLight
        boolean isUserAction = false;
        // The editor's highlight mode is reused as the user-action flag handed to selectType. With
        // no editor the selection counts as programmatic.
        if (type.getDOM().getEditor() != null) {
          isUserAction = type.getDOM().getEditor().isHighLightMode();
        }
        if (!deStyle.getTableInfo().getStartupSelection().equals("none")) { //$NON-NLS-1$
          if (deStyle.getTableInfo().getStartupSelection().equals("first")) { //$NON-NLS-1$
            selectType((Type) type.getDirectChildren().get(0), isUserAction);
          }
          else if (deStyle.getTableInfo().getStartupSelection().equals("last")) { //$NON-NLS-1$
            selectType((Type) type.getDirectChildren().get(type.getDirectChildren().size() - 1), isUserAction);
          }
        }
      }
    }
  }

  /**
   * Runs once the view is built. It first applies the startup selection, then removes the tab of
   * every child whose own style is invisible, and finally recomputes the button states for the
   * resulting selection.
   */
  public void postInitialization() {
    super.postInitialization();
    applyDefaultSelection();
    if (getModel().getXUIDefinition(false) != null) {
      if (getStyle().isUsingTabList()) {
        List childs = getModel().getDirectChildren();
        // Walks the children from last to first. removeTab uses a child's position in the model as
        // its tab index, and removing later tabs first keeps the positions of earlier tabs equal
        // to their child positions.
        int i = childs.size();
        while (--i >= 0) {
          Type aChild = (Type) childs.get(i);
          if (aChild.getXUIDefinition(false) != null) {
            if (!aChild.getStyle().isVisible()) {
              removeTab(aChild);
            }
          }
        }
      }
    }
    handleButtonEnabling();
  }

  /**
   * applyAutoColWidth
   */
  public void applyAutoColWidth() {
    // Calls the data table's pack only in two cases: when there is no list info (with fixed
    // flags), or when the list info's default width is -1 (passing its alternate-fit flag and that
    // width). Any other default width leaves the columns unchanged.
    if (_list != null && _list.getDataTable() != null) {
      if (getStyle().getListInfo() == null) {
        _list.getDataTable().pack(0, false, true, false);
      }
      else {
        if (getStyle().getListInfo().getDefaultWidth() == -1) {
          _list.getDataTable().pack(0, getStyle().getListInfo().isAltColFitMethod(), true, false,
              getStyle().getListInfo().getDefaultWidth());
        }
      }
    }
  }

  /**
   * Needed in doAtVisualization to know that something has to happen in terms of colWidth determination at startup.<br>
   * 
   * @return true if the column widths have to be determined at the first visualization
   */
  private boolean needsDoAtVisualization() {
    // Uses the same conditions as applyAutoColWidth. initTable therefore registers the one-time
    // component listener only when a pack would actually happen at first display.
    if (_list != null && _list.getDataTable() != null) {
      if (getStyle().getListInfo() == null || getStyle().getListInfo().getDefaultWidth() == -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Handles the User-Interaction of the <code>comboBox</code>-selection of derrived <code>Types</code>.
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // Only the derived-type combo box is handled here. The chooser window is hidden first, and
    // then the element for the chosen name is created.
    if (e.getSource() == _comboBox) {
      getPopUpDerrivedTypesWindow().setVisible(false);
      ChoiceName cn = (ChoiceName) _comboBox.getSelectedItem();
      if (cn != null) {
        // create the new selected implementation (based on choice)
        Type type = null;
        try {
          Type newType = null;
          // For an abstract editing type, the named derived type is looked up, deep-cloned into
          // this DOM and appended with add. Otherwise a new child is inserted at
          // getSelectedIndex(false), just after the selection, and its chosen type is set to the
          // named child, which createChoiceType builds when it is missing.
          if (getListModel().getEditingType().isAbstract()) {
            type = DOMHelper.getDerivedType(((ListType) getModel()).getEditingType(), cn.getTypeName(), false);
            if (type != null) {
              newType = type.deepClone(getDOM(), false, false);
              ((ListType) getModel()).add(newType);
            }
          }
          else {
            newType = ((ListType) getModel()).addNewChild(getSelectedIndex(false));
            type = newType.getChild(cn.getTypeName());
            if (type == null) {
              type = ((CompositeType) newType).createChoiceType(cn.getTypeName());
            }
            newType.setChoosenType(type);
          }
          // newType stays null when no derived type matched the name, and then nothing is selected
          // or opened.
          if (newType != null) {
            doInternalAddAction(newType, false);
          }
        }
        catch (CloneNotSupportedException ex) {
          // A clone failure is only logged. The list is unchanged, because add runs after the
          // clone.
          LogRegistry.getInstance().warn(getModel().getClass(),
              "not able to create deepClone from " + type.getClass()); //$NON-NLS-1$
        }
      }
    }
    // Every ActionEvent reaching this listener, not just combo box events, is then forwarded to
    // each user ListViewAction in definition order.
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).actionPerformed(e);
      }
    }
  }

  /**
   * Nothing performed here.
   * 
   * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
   */
  public void ancestorAdded(AncestorEvent event) {
  }

  /**
   * The <strong>AncestorListener </strong>notifies this <code>class</code> if a <code>JComponent</code> is changed -
   * the <code>PopUpWindow</code> will be set invisible.
   * 
   * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
   */
  public void ancestorMoved(AncestorEvent event) {
    // This listener is attached to the add button when the chooser is built. Because the chooser
    // is placed in screen coordinates next to that button, any movement of the button's ancestors
    // hides it.
    getPopUpDerrivedTypesWindow().setVisible(false);
  }

  /**
   * Notifies this <code>class</code> if the <code>Focus</code> is lost - the <code>PopUpWindow</code> is hided.
   */
  public void focusLost(FocusEvent e) {
    // Checks _popUpWindow first, because the getter would otherwise build the window and combo box
    // only to hide them again.
    super.focusLost(e);
    if (_popUpWindow != null) {
      getPopUpDerrivedTypesWindow().setVisible(false);
    }
  }

  /**
   * The <strong>AncestorListener </strong>notifies this <code>class</code> if a <code>JComponent</code> is changed -
   * the <code>PopUpWindow</code> will be set invisible.
   * 
   * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
   */
  public void ancestorRemoved(AncestorEvent event) {
    if (_popUpWindow != null) {
      getPopUpDerrivedTypesWindow().setVisible(false);
    }
  }

  /**
   * Discards the changes made in the editDialog.
   */
  private void cancelDialogChanges() {
    // Ends an edit-dialog session without keeping changes. A freshly added element is removed from
    // the visualizer cache and deleted from the list. An existing element gets the values of the
    // clone from keepOriginalElement bound back, and a cancel event is fired so views can refresh.
    if (_editDialog != null) {
      if (_editingType != null) {
        if (_isAdding) {
          try {
            TypeVisualizerFactory.getInstance().removeVisualizerStructure(_editingType, true);
            ((ListType) getModel()).delete(_editingType);
          }
          catch (ListModificationException e) {
            LogRegistry.getInstance().warn(getClass(), e.getLocalizedMessage());
          }
        }
        else { // restore values from the originalInstance
          _editingType.bind(_originalType);
          _editingType.getDOM().fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(_editingType));
          ((JComponent) getDOM().getEditor()).repaint();
        }
      }
      // The dialog is hidden and disposed on both paths, and the dirty-change blocking turned on
      // by editObject is lifted.
      _editDialog.setVisible(false);
      _editDialog.dispose();
      getDOM().getController().blockDirtyChange(false);
    }
    // Reset even when no dialog exists, so a later session counts as an edit unless getEditDialog
    // is told it is adding.
    _isAdding = false;
  }

  /**
   * Applies the changes made in the editDialog.
   */
  private void commitDialogChanges() {
    // The selected element's index is read before the dialog closes so the same element can be
    // reselected afterwards. When nothing is selected, the index is -1 and reselection is skipped.
    if (_editDialog != null) {
      List list = ((ListType) getModel()).getList();
      int index = list.indexOf(getSelectedType());
      if (_editingType != null) {
        // Announces the edited element as changed. Both the element and its clone are then
        // forgotten, so a cancel arriving after the commit finds no element and restores nothing.
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_CHANGE_NODE(_editingType), false);
        _editingType = null;
        _originalType = null;
      }
      _editDialog.setVisible(false);
      _editDialog.dispose();
      if (index > -1) {
        Type selectedType = (Type) list.get(index);
        selectType(selectedType);
      }
      // Dirty tracking was blocked while the dialog was open. If the controller is not yet marked
      // as changed but saw a change during the block, the block is lifted and one dirty change is
      // fired. Otherwise the block is only lifted.
      if (!getDOM().getController().hasChanged() && getDOM().getController().changeWhileBlocking()) {
        getDOM().getController().blockDirtyChange(false);
        getDOM().getController().fireDirtyChange();
      }
      else {
        getDOM().getController().blockDirtyChange(false);
      }
    }
  }

  /**
   * Helper-<code>Method</code> to get current <code>Selection</code>.
   * 
   * @return int
   */
  private int getSelectedIndex(boolean holdCTRL) {
    // Returns an insert position for a new element: the selected index plus one (after the
    // selection), or the selected index itself when holdCTRL is set (before it). -1 means nothing
    // is selected and is passed on unchanged. Example: row 2 selected gives 3 without CTRL and 2
    // with CTRL. The index comes from the serial list, the tab pane, or the model list, in that
    // order of preference.
    int selectedIndex = -1;
    if (_simpleListPanel != null) {
      selectedIndex = _simpleListPanel.getFirstSelectedIndex();
      if (!holdCTRL && selectedIndex != -1) {
        selectedIndex++;
      }
    }
    else {
      if (getStyle().isUsingTabList()) {
        selectedIndex = getTabbedPane().getSelectedIndex();
        if (!holdCTRL && selectedIndex != -1) {
          selectedIndex++;
        }
      }
      else {
        selectedIndex = ((List) getModel()).indexOf(getSelectedType());
        if (!holdCTRL && selectedIndex != -1) {
          selectedIndex++;
        }
      }
    }
    return selectedIndex;
  }

  /**
   * <code>EventHandler</code> for the <code>AddAction</code>. <br>
   * <br>
   * Adds a new child to the list at the evaluated insert position, or shows the chooser for derrived types if the
   * list is abstract or a choice list using the quick chooser.
   */
  public Type doAddAction(boolean holdCTRL) {
    // Adds directly unless the model is abstract, or the global quick chooser is on and the
    // editing type is a choice. In those cases the derived-type chooser opens, null is returned,
    // and the element is created later in actionPerformed.
    Type newType = null;
    if (!getModel().isAbstract()
        && (!getDOM().getGlobalDefinition().isUsingQuickChooserForChoiceListEntries() || !((ListType) getModel())
            .getEditingType().isChoice())) {
      int selectedIdx = getSelectedIndex(holdCTRL);
      // The raw position from getSelectedIndex is then adjusted by the configured add strategy.
      selectedIdx = evalInsertPosition(selectedIdx);
      newType = ((ListType) getModel()).addNewChild(selectedIdx);
      doInternalAddAction(newType, holdCTRL);
    }
    else {
      popUpDerrivedTypes();
    }
    return newType;
  }

  /**
   * Evaluates insert position.<br>
   * 1. decides based on list.addStrategy (if set) <br>
   * 2. decides based on the addStrategy of the global definition (if set) <br>
   * 3. final fall back is AFTER<br>
   * 
   * 
   * @param selectedIdx
   * @return the insert position
   */
  protected int evalInsertPosition(int selectedIdx) {
    // Strategy precedence: the list's own ListInfo, then the global definition, then AFTER.
    ListInfo lInfo = getStyle().getListInfo();
    ListInfo.ListAddStrategy addStrategy = null;
    if (lInfo != null) {
      addStrategy = lInfo.getListAddStrategy();
    }
    if (addStrategy == null) {
      addStrategy = getDOM().getGlobalDefinition().getListAddStrategy();
    }
    if (addStrategy == null) {
      addStrategy = ListInfo.ListAddStrategy.AFTER;
    }
    // START forces 0, END forces -1, BEFORE subtracts one, and AFTER leaves the index unchanged.
    // Example: with row 2 selected and no CTRL the input is 3; BEFORE turns it into 2, so the new
    // element takes the selected element's place ahead of it.
    switch (addStrategy) {
      case START:
        selectedIdx = 0;
      break;
      case END:
        selectedIdx = -1;
      break;
      case BEFORE:
        selectedIdx -= 1;
      break;
    }
    return selectedIdx;
  }

  /**
   * Wraps addAction internaly!.<br>
   * 
   * @param newType
   * @param holdCTRL
   */
  private Type doInternalAddAction(Type newType, boolean holdCTRL) {
    // edit the element in dialog
    if (newType != null && isDialogEditMode()) {
      // In dialog edit mode the new element opens in an edit dialog marked as adding, so Cancel
      // deletes it again. The dialog is skipped only for elements that are both tree nodes and
      // holders of their own view.
      highlightTreeEntry(getSelectedType());
      if (!newType.isRepresentedAsTreeNode() || !newType.getStyle().isSelfViewHolder()) {
        JDialog dialog = getEditDialog(newType, null, true);
        dialog.setVisible(true);
        dialog.toFront();
      }
    }
    // After the table refresh, the new element is selected only if it has not been released in the
    // meantime.
    refresh();
    if (newType != null && !newType.isReleased()) {
      selectType(newType);
      // create the recursion for recursive types
      if(newType.isRecursive()) {
        // Recursive element types get their recursion built through the element's own visualizer
        // once the element is in the list and selected.
        Visualizer recVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(newType, _context);
        if (recVisualizer != null && recVisualizer.getImplementation() instanceof RecursionVisualizer) {
          ((RecursionVisualizer) recVisualizer.getImplementation()).createRecursion();
        }
      }
    }
    handleButtonEnabling();
    return newType;
  }

  public void refresh () {
    // Refreshes the table only when both the table and the editor window exist, so calls made
    // during building do nothing.
    if (getEditor() != null && getEditor().getWindow() != null && _list != null) {
      _list.refresh();
    }
  }

  /**
   * Delete action. Wee try here to preserve the location of the deleted elements.
   * 
   * @return List
   */
  public List doDeleteAction() {
    return delete(getSelectedTypes());
  }

  /**
   * Does nothing and returns null unless the list is non-empty, the given vector is non-empty, and
   * the document is globally editable. Otherwise it returns the elements actually removed, which
   * may be an empty vector.
   */
  public List delete(Vector typesToDelete) {
    List deletedTypes = null;
    if (((ListType) getModel()).getList() != null && ((ListType) getModel()).getList().size() > 0 && typesToDelete != null
        && typesToDelete.size() > 0 && getDOM().getGlobalDefinition().isEditable()) {
      // A confirmation dialog is shown by default and whenever the list info asks for one. Only a
      // list info with confirmation switched off skips it.
      boolean showDeletionMessage = true;
      boolean deleteListItem = true;
      ListInfo listInfo = getStyle().getListInfo();
      if (listInfo != null) {
        if (!listInfo.isUsingDeletionConfirmation()) {
          showDeletionMessage = false;
        }
        else {
          showDeletionMessage = true;
        }
      }
      if (showDeletionMessage) {
        deleteListItem = Dialog.showListDeletionDialog(getModel(), null);
      }
      if (deleteListItem) {
        // Clears the selection and the editing pane first. It also stops any running cell edit, so
        // no editor writes into a row while it is being removed.
        selectType(null);
        showModel(null);
        deletedTypes = new Vector();
        ListType listType = (ListType) getModel();
        // check pos of the last selected
        stopCellEditing();
        int indexToDisplay = -1;
        // All removals form one compound undo edit. If a compound edit was already open, the
        // caller owns it, so this method only stops the edit it started itself.
        boolean wasCompoundEdit = getDOM().getUndoManager().isInCompoundEditState();
        getDOM().getUndoManager().startCompoundEdit();
        try {
          for (int i = 0; i < typesToDelete.size(); i++) {
            try {
              Type removeType = (Type) typesToDelete.get(i);
              // Elements carrying the lockedExistingListItem client property are skipped without
              // notice. isListItemRemoveable is called for its exception: a
              // ListModificationException skips that element, is reported through
              // handleDeleteError, and the loop goes on with the rest.
              if (removeType.getClientProperty("lockedExistingListItem") == null) {
                ((ListType) getModel()).isListItemRemoveable(removeType);
                deletedTypes.add(removeType);
                // Remembers, before removal, the position of the element being removed. After the
                // loop it holds the position of the last element removed.
                indexToDisplay = listType.getList().indexOf(removeType);
                TypeVisualizerFactory.getInstance().removeVisualizerStructure(removeType, true);
                removeType.remove();
              }
            }
            catch (ListModificationException e) {
              KeyRefRelationView.handleDeleteError(e, getDOM());
            }
          }
        }
        finally {
          if (!wasCompoundEdit && getDOM() != null) {
            getDOM().getUndoManager().stopCompoundEdit();
          }
        }
        if (deletedTypes.size() > 0) {
          if (_currentSelection != null) {
            _currentSelection.clear();
          }
          if (listType.getList().size() > 0) {
            // Picks the element that now sits where the last deleted one was, or the new last
            // element when that position is past the end. Example: in a list of 5, deleting index
            // 4 leaves size 4, so index 4 becomes 3. Deleting index 2 keeps 2, which now holds the
            // former element 3.
            if (indexToDisplay > 0 && indexToDisplay >= listType.getList().size()) {
              indexToDisplay = listType.getList().size() - 1;
            }
            if (indexToDisplay >= 0 && indexToDisplay < listType.getList().size()) {
              Type lastType = (Type) listType.getList().get(indexToDisplay);
              selectType(lastType);
              handleButtonEnabling();
            }
          }
          else {
            selectType(null);
            showModel(null);
            handleButtonEnabling();
          }
          if (getDOM().getEditor().getWindow() != null) {
            getDOM().getEditor().getWindow().repaint();
          }
        }
      }
    }
    return deletedTypes;
  }

  /**
   * Copy action. Wee copy here all selected elements.
   * 
   * @return Vector
   */
  public List doCopyAction() {
    // Each selected element is duplicated through addNewChild(selectedType, position). The
    // position starts right after the original and is then adjusted by the add strategy. Only the
    // last copy becomes the selection, and the method returns the originals that were copied, not
    // the new elements.
    Vector selection = getSelectedTypes();
    Type addedType = null;
    for (int i = 0; i < selection.size(); i++) {
      Type selectedType = (Type) selection.get(i);
      // indexOf is evaluated per element inside the loop, so copies already inserted ahead of a
      // later original are accounted for.
      int insertPos = evalInsertPosition(((List) getModel()).indexOf(selectedType) + 1);
      addedType = ((ListType) getModel()).addNewChild(selectedType, insertPos);
    }
    if (getEditor() != null && getEditor().getWindow() != null) {
      getEditor().getWindow().repaint();
      if (_list != null) {
        _list.refresh();
      }
    }
    if (addedType != null) {
      selectType(addedType);
    }
    handleButtonEnabling();
    return selection;
  }

  /**
   * getFromTo
   * 
   * @param toMoveType
   * @param up
   * @return the source and target index of the move
   */
  public int[] getFromTo(Type toMoveType, boolean up) {
    // Computes source and target for a one-step move that wraps around. Moving up from 0 targets
    // the last index, and moving down from the last targets 0. Example: with size 4, up from 0
    // gives 3, and down from 3 gives 0. Both stay -1 when no usable row or element is found.
    int from = -1;
    int to = -1;
    ListType listType = (ListType) getModel();
    int listSize = listType.size();
    // Without an explicit element, the table's selected row is used, and both view rows are
    // converted to model indexes through the TableSorter, because sorting or flipping can make the
    // view order differ from the list order.
    if (_list != null && toMoveType == null) {
      JTable dTable = _list.getDataTable();
      int selectedIndex = dTable.getSelectedRow();
      if (selectedIndex >= 0 && selectedIndex < listSize) {
        // A running cell edit is committed first, so its value is applied before the rows change
        // places.
        if (dTable.isEditing()) {
          dTable.getCellEditor().stopCellEditing();
        }
        if (up) {
          to = selectedIndex - 1;
          to = to < 0 ? (listSize - 1) : to;
        }
        else {
          to = selectedIndex + 1;
          to = to >= listSize ? (to = 0) : to;
        }
        // here we have to determine the original, because mapping is changed on TableSorterEvents using Flipping!!!!
        from = ((TableSorter) dTable.getModel()).getOriginalRowIndex(selectedIndex);
        to = ((TableSorter) dTable.getModel()).getOriginalRowIndex(to);
      }
    }
    else {
      // An element given by a popup menu uses its model position directly, with no sorter mapping.
      from = listType.indexOf(toMoveType);
      if (up) {
        to = from - 1;
        to = to < 0 ? (listSize - 1) : to;
      }
      else {
        to = from + 1;
        to = to >= listSize ? (0) : to;
      }
    }
    return new int[] {from, to};
  }

  /**
   * MoveUp action. Wee try here to preserve the correct iteration over all elements.
   * 
   * @return the source and target index of the move
   */
  public int[] doMoveUpAction(Type toMoveType) {
    // Swaps only when both indexes lie inside the list. Otherwise the pair is returned untouched,
    // so listeners can see that nothing moved.
    int[] fromTo = getFromTo(toMoveType, true);
    int from = fromTo[0];
    int to = fromTo[1];
    ListType listType = (ListType) getModel();
    int listSize = listType.size();
    if (from >= 0 && to >= 0 && from < listSize && to < listSize) {
      // change to highlighting for this operation
      getEditor().setHighLightMode(getListModel().getEditingType().getStyle().isSelfViewHolder());
      listType.swap(from, to);
      JTable dTable = (_list != null ? _list.getDataTable() : null);
      if (dTable != null) {
        // Selects index to in the table's selection model after the swap.
        dTable.getSelectionModel().setSelectionInterval(to, to);
      }
      // back to normal highlighting
      getEditor().setHighLightMode(false);
    }
    return new int[] {from, to};
  }

  /**
   * MoveDown action. Wee try here to preserve the correct iteration over all elements.
   * 
   * @return the source and target index of the move
   */
  public int[] doMoveDownAction(Type toMoveType) {
    // Same steps as doMoveUpAction, using the downward, wrapping target from getFromTo.
    int[] fromTo = getFromTo(toMoveType, false);
    int from = fromTo[0];
    int to = fromTo[1];
    ListType listType = (ListType) getModel();
    int listSize = listType.size();
    if (from >= 0 && to >= 0 && from < listSize && to < listSize) {
      // change to highlighting for this operation
      getEditor().setHighLightMode(getListModel().getEditingType().getStyle().isSelfViewHolder());
      listType.swap(from, to);
      JTable dTable = (_list != null ? _list.getDataTable() : null);
      if (dTable != null) {
        dTable.getSelectionModel().setSelectionInterval(to, to);
      }
      // back to normal highlighting
      getEditor().setHighLightMode(false);
    }
    return new int[] {from, to};
  }

  /**
   * A <code>getter</code> method for <code>Action</code>.
   * 
   * @return Action
   */
  protected Action getAddAction() {
    // Built once. The localized label may carry an accelerator suffix such as the default's
    // ${ALT+A}. parseAccelDefinitions splits it into display text at [0] and a key definition at
    // [1], and key strokes are registered only when [1] is present.
    if (_addAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_list_add",
          "Add${ALT+A}");
      String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

      _addAction = new AbstractAction(accelDef[0], BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/new_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          // Holding CTRL while triggering the action places the new element before the selection
          // instead of after it (see getSelectedIndex).
          Type addedType = doAddAction((e.getModifiers() & ActionEvent.CTRL_MASK) != 0);
          // Listeners receive the new element, or null when the derived-type chooser was opened
          // instead.
          fireButtonListeners(ListActionEvent.ADD, new ListActionEvent(this, ListActionEvent.ADD, ADD_ACTION_NAME, addedType));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_addAction, accelDef[1]);
      }
    }
    return _addAction;
  }

  protected Action getDeleteAction() {
    if (_deleteAction == null) {
      _deleteAction = createDeleteAction();
    }
    return _deleteAction;
  }

  /**
   * @return the delete action
   */
  private AbstractAction createDeleteAction() {
    // Built the same way as the add action, with the label and accelerator taken from the delete
    // text.
    String buttonText = GUIComponentNLS.getInstance().getNLSText(
        getDOM(),
        "button_list_delete",
        "Delete${ALT+D}");
    String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

    AbstractAction deleteAction = new AbstractAction(accelDef[0], BrireLinProperties
        .getImageIcon("com/brirelin/core/images/files/delete_16x16.gif")) {
      public void actionPerformed(ActionEvent e) {
        // For tab lists, a tab index stored on the action under the key selectedIndex, when
        // present and not negative, is selected first, so the delete applies to that tab's
        // element.
        if (getTabbedPane() != null) { // treat special case of selection backup
          Integer tabPos = (Integer) _deleteAction.getValue("selectedIndex");
          if (tabPos != null && tabPos.intValue() >= 0) {
            Type tabType = getTabbedPane().getTabTypeAt(tabPos);
            if (tabType != null) {
              selectType(tabType);
            }
          }
        }
        // Listeners receive the removed elements, or null when the delete did not run.
        fireButtonListeners(ListActionEvent.DELETE, new ListActionEvent(this, ListActionEvent.DELETE, DELETE_ACTION_NAME, doDeleteAction()));
      }
    };
    if (accelDef[1] != null) {
      EventUtil.createKeyStrokes(deleteAction, accelDef[1]);
    }
    return deleteAction;
  }

  protected Action getCopyAction() {
    if (_copyAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_list_copy",
          "Copy${ALT+C}");
      String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

      _copyAction = new AbstractAction(accelDef[0], BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          // Listeners receive the selection that was copied.
          fireButtonListeners(ListActionEvent.COPY, new ListActionEvent(this, ListActionEvent.COPY, COPY_ACTION_NAME, doCopyAction()));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_copyAction, accelDef[1]);
      }
    }
    return _copyAction;
  }

  protected Action getCopyContentAction() {
    if (_copyContentAction == null) {
      _copyContentAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_copy_content",
          "copy content"), BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/copy_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          // A single selected element is put on the clipboard as a Type. Several elements are
          // copied against the list model as the concatenation of their serialized forms. An empty
          // selection shows an info message instead.
          List userSelection = getSelectedTypes();
          if (userSelection != null && userSelection.size() > 0) {
            if (userSelection.size() == 1) {
              getDOM().getClipBoard().copy((Type) userSelection.get(0));
            }
            else {
              getDOM().getClipBoard().copy(getModel(), createCopyStringFromSelection(getSelectedTypes()));
            }
          }
          else {
            UserMessage.showInfoMessage(GUIComponentNLS.getInstance().getNLSText("usermessages_info",
                "Info !"), GUIComponentNLS.getInstance().getNLSText("usermessages_nothing_selected",
                "Nothing selected !"));
          }
        }
      };
    }
    return _copyContentAction;
  }

  private String createCopyStringFromSelection(List selection) {
    // Serializations are appended back to back, with no separator between them.
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < selection.size(); i++) {
      buff.append(((Type) selection.get(i)).serialize());
    }
    return buff.toString();
  }

  protected Action getPasteContentAction() {
    if (_pasteContentAction == null) {
      _pasteContentAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_paste_content",
          "paste content"), BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/pasteContent_16x16.gif")) {
        public void actionPerformed(ActionEvent e) {
          // Does nothing when the clipboard holds no copy. For tab lists, the clip is pasted onto
          // the element of the selected tab, followed by a key-reference check.
          if (getDOM().getClipBoard().getCopyTypeWrapper() != null) {
            if (getStyle().isUsingTabList()) {
              Type originType = getTabbedPane().getSelectedTabType();
              getDOM().getClipBoard().paste(originType, false);
              getDOM().validateKeyRefIntegrity(true);
            }
            else {
              // Pastes once per element between the selection anchor and the lead. An adding clip
              // pastes into the list, otherwise it overwrites the element. Key-reference integrity
              // is checked and the view repopulated after each paste.
              if (_list.getSelectionModel().getLeadSelectionIndex() >= 0) {
                List list = _list.getModel().getListType().getList();
                int anchorIdx = _list.getSelectionModel().getAnchorSelectionIndex();
                int leadIdx = _list.getSelectionModel().getLeadSelectionIndex();
                // Works from the lower of anchor and lead to the higher. Example: anchor 4 and
                // lead 2 give start 2 and end 4, so rows 2, 3 and 4 are processed in that order.
                int start = Math.min(anchorIdx, leadIdx);
                int end = Math.max(anchorIdx, leadIdx);
                for (int i = start; i <= end; i++) {
                  // Each view row is mapped through the TableSorter to its model index before the
                  // element is looked up.
                  Type originType = (Type) list.get(((TableSorter) _list.getDataTable().getModel())
                      .getOriginalRowIndex(i));
                  if (originType != null) {
                    if (getDOM().getClipBoard().getCopyTypeWrapper().isAdding()) {
                      getDOM().getClipBoard().paste(
                          getModel(),
                          null,
                          false,
                          false);
                    }
                    else {
                      getDOM().getClipBoard().paste(
                          originType,
                          null,
                          false,
                          false);
                    }
                    getDOM().validateKeyRefIntegrity(true);
                    populateView();
                  }
                  else {
                    UserMessage.showInfoMessage(GUIComponentNLS.getInstance().getNLSText(
                        "usermessages_info",
                        "Info !"), GUIComponentNLS.getInstance().getNLSText(
                        "usermessages_nothing_selected",
                        "Nothing selected !"));
                  }
                }
              }
            }
          }
        }
      };
    }
    return _pasteContentAction;
  }

  /**
   * Binds CTRL+A for the whole focused window to select every table row. Button states are
   * recomputed afterwards, because a multi-row selection disables edit and the move actions.
   */
  private Action registerSelectAllAction() {
    Action selectAll = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (_list != null && _list.getDataTable() != null) {
          _list.getDataTable().selectAll();
        }
        handleButtonEnabling();
      }
    };
    EventUtil.addKeyboardBinding(_list, selectAll, "CTRL+A", JComponent.WHEN_IN_FOCUSED_WINDOW);
    return selectAll;
  }

  /**
   * Stays null unless the style is in dialog mode.
   */
  private Action getEditAction() {
    if (_editAction == null) {
      if (hasEditButton()) {
        String buttonText = GUIComponentNLS.getInstance().getNLSText(
            getDOM(),
            "button_list_edit",
            "Edit${ALT+E}");
        String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

        _editAction = new AbstractAction(accelDef[0], BrireLinProperties
            .getImageIcon("com/brirelin/core/images/files/edit_16x16.gif")) {
          public void actionPerformed(ActionEvent e) {
            // Listeners receive the element opened for editing, or null when nothing was selected.
            fireButtonListeners(ListActionEvent.EDIT, new ListActionEvent(this, ListActionEvent.EDIT, EDIT_ACTION_NAME, editObject()));
          }
        };
        if (accelDef[1] != null) {
          EventUtil.createKeyStrokes(_editAction, accelDef[1]);
        }
      }
    }
    return _editAction;
  }

  public Action getMoveUpAction() {
    if (_moveUpAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_list_up",
          "Up${ALT+U}");
      String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

      _moveUpAction = new AbstractAction(accelDef[0], BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif")) {
        // When triggered from a popup menu, the element comes from that menu. Otherwise it is
        // null, and getFromTo falls back to the table's selected row.
        public void actionPerformed(ActionEvent e) {
          Type toMoveType = getTypeFromEvent(e);
          handleButtonEnabling(); // reenable button
          fireButtonListeners(ListActionEvent.MOVEUP, new ListActionEvent(this, ListActionEvent.MOVEUP, MOVE_UP_ACTION_NAME, doMoveUpAction(toMoveType)));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_moveUpAction, accelDef[1]);
      }
    }
    return _moveUpAction;
  }

  /**
   * getTypeFromEvent
   * 
   * @param e
   * @return the type of the popup menu the event came from, or null
   */
  private Type getTypeFromEvent(ActionEvent e) {
    // Only a JMenuItem whose direct parent is an AbstractPopUpMenu yields an element. Buttons and
    // key strokes give null.
    Type evType = null;
    // get it from parent jmenuItem
    if (e.getSource() instanceof JMenuItem) {
      JMenuItem me = (JMenuItem) e.getSource();
      if (me.getParent() instanceof AbstractPopUpMenu) {
        AbstractPopUpMenu menu = (AbstractPopUpMenu) me.getParent();
        evType = menu.getType();
      }
    }
    return evType;
  }

  public Action getMoveDownAction() {
    if (_moveDownAction == null) {
      String buttonText = GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_list_down",
          "Down${ALT+W}");
      String[] accelDef = EventUtil.parseAccelDefinitions(buttonText);

      _moveDownAction = new AbstractAction(accelDef[0], BrireLinProperties
          .getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif")) {
        // Mirrors the move-up action, with the element taken from the popup menu when there is
        // one.
        public void actionPerformed(ActionEvent e) {
          Type toMoveType = getTypeFromEvent(e);
          handleButtonEnabling(); // reenable button
          fireButtonListeners(ListActionEvent.MOVEDOWN, new ListActionEvent(this, ListActionEvent.MOVEDOWN, MOVE_DOWN_ACTION_NAME, doMoveDownAction(toMoveType)));
        }
      };
      if (accelDef[1] != null) {
        EventUtil.createKeyStrokes(_moveDownAction, accelDef[1]);
      }
    }
    return _moveDownAction;
  }

  /**
   * Creates a list button for the given action, with key handling for adding and focus navigation.
   */
  protected JAXJButton createButton(Action action) {
    // Every list button, whatever its action, also adds an element and fires the ADD listeners on
    // Enter, and moves keyboard focus back or forward on Up or Down. The list model is stored on
    // the button under holderType.
    JAXJButton returnButton = new JAXJButton(action);
    returnButton.putClientProperty("holderType", getModel());
    returnButton.setHorizontalAlignment(SwingConstants.LEFT);
    class MyKeyListener extends KeyAdapter {
      public void keyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
          Type addedType = doAddAction(false);
          fireButtonListeners(ListActionEvent.ADD, new ListActionEvent(this, ListActionEvent.ADD, ADD_ACTION_NAME, addedType));
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP) {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
          KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
        }
      }
    }
    returnButton.addKeyListener(new MyKeyListener());
    return returnButton;
  }

  /**
   * A <code>getter</code> method for <code>TableInfo</code> from the <code>AbstractListType</code> model.
   * 
   * @return TableInfo based on the <code>AbstractListType</code> model.
   */
  private TableInfo getTableInfo() {
    if (getModel() != null) {
      return getStyle().getTableInfo();
    }
    return null;
  }

  /**
   * @return the panel holding the upper buttons
   */
  public JPanel getUpperButtonPanel() {
    return _upperButtonPanel;
  }

  /**
   * @return the panel holding the lower buttons
   */
  public JPanel getLowerButtonPanel() {
    return _lowerButtonPanel;
  }

  /**
   * Creates the <strong>buttonPanel</strong> with optional <strong>Edit</strong>,<strong>Add</strong>,
   * <strong>Delete</strong> and <strong>Copy</strong> Buttons.
   * 
   * @return <code>JPanel</code>
   */
  protected JPanel createButtonPanel(int orientation) {
    // create panel and buttons
    _buttonPanel = new JPanel();
    // The add, delete and copy buttons are always created, even when hidden, so their actions
    // exist and the add-listener methods accept registrations. They are placed in the upper panel
    // in the order add, copy, delete only as the list info allows. Without list info all three are
    // shown.
    _buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    _buttonPanel.setName("buttonPanel"); //$NON-NLS-1$
    _addButton = createButton(getAddAction());
    _addButton.setFilterAccelerators(true);
    _deleteButton = createButton(getDeleteAction());
    _deleteButton.setFilterAccelerators(true);
    _copyButton = createButton(getCopyAction());
    _copyButton.setFilterAccelerators(true);
    _buttonPanel.setFocusable(false);
    _buttonPanel.setLayout(new BorderLayout());
    ListLayout listLayout = new ListLayout();
    listLayout.setOrientation(orientation);
    _upperButtonPanel = new JPanel();
    _upperButtonPanel.setName("upperButtonsPanel"); //$NON-NLS-1$
    _upperButtonPanel.setFocusable(false);
    _upperButtonPanel.setLayout(listLayout);
    ListInfo info = getStyle().getListInfo();
    if (info != null) {
      if (info.isShowingButtons()) {
        if (info.isShowingNewButton()) {
          _upperButtonPanel.add(_addButton);
        }
        if (info.isShowingCopyButton()) {
          _upperButtonPanel.add(_copyButton);
        }
        if (info.isShowingDeleteButton()) {
          _upperButtonPanel.add(_deleteButton);
        }
      }
    }
    else {
      _upperButtonPanel.add(_addButton);
      _upperButtonPanel.add(_copyButton);
      _upperButtonPanel.add(_deleteButton);
    }
    ListLayout listLayoutSouth = new ListLayout();
    listLayoutSouth.setOrientation(orientation);
    _lowerButtonPanel = new JPanel();
    _lowerButtonPanel.setName("lowerButtonsPanel"); //$NON-NLS-1$
    _lowerButtonPanel.setFocusable(false);
    _lowerButtonPanel.setLayout(listLayoutSouth);
    _buttonPanel.add(_upperButtonPanel, BorderLayout.NORTH);
    _buttonPanel.add(_lowerButtonPanel, BorderLayout.SOUTH);
    // check editButton at last (that's where the edit Button should be)
    if (getTableInfo() != null && getTableInfo().isDialogEditMode()) {
      _editButton = createButton(getEditAction());
      if (getTableInfo() != null && getTableInfo().isShowingEditButton()) {
        _upperButtonPanel.add(_editButton);
      }
    }
    // The move buttons exist only when the list info allows reordering. They sit in the lower
    // panel below a blank spacer label.
    if (info != null && info.allowReOrdering()) {
      _moveUpButton = createButton(getMoveUpAction());
      _moveDownButton = createButton(getMoveDownAction());
      _moveUpButton.setFilterAccelerators(true);
      _moveDownButton.setFilterAccelerators(true);
      _lowerButtonPanel.add(new JLabel(" ")); //$NON-NLS-1$
      _lowerButtonPanel.add(_moveUpButton);
      _lowerButtonPanel.add(_moveDownButton);
    }
    return _buttonPanel;
  }

  /**
   * Creates the panel with a button for each user defined action.
   * 
   * @return <code>JPanel</code>
   */
  protected JPanel createUserButtonPanel(int orientation) {
    // Creates one plain JButton per user action, in definition order. The orientation is passed to
    // ListLayout as in createButtonPanel.
    _userButtonPanel = new JPanel();
    _userButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));

    ListLayout listLayoutSouth = new ListLayout();
    listLayoutSouth.setOrientation(orientation);
    _userButtonPanel.setName("userButtonsPanel"); //$NON-NLS-1$
    _userButtonPanel.setFocusable(false);
    _userButtonPanel.setLayout(listLayoutSouth);

    List uActions = getUserActions();
    for (int u = 0; uActions != null && u < uActions.size(); u++) {
      _userButtonPanel.add(new JButton((Action) uActions.get(u)));
    }

    return _userButtonPanel;
  }

  public Vector getUserActions() {
    return _userActions;
  }

  /**
   * Creates a <strong>Panel </strong> including all child <code>Types</code>-representations. This is used, if the
   * current <code>ListType</code> is represented in the <strong>SERIAL</strong>-styled <code>View</code>.
   * 
   * @return <code>JPanel</code> including all child <code>Types</code>-representations.
   */
  protected JPanel createSerialChildPanel() {
    // Builds one form-layout panel per child from the editingType layout. Without that layout the
    // returned panel is empty.
    JPanel listPanel = new JPanel(new ListLayout());
    listPanel.setName("listPanel"); //$NON-NLS-1$
    FormLayoutInfo layoutInfo = getStyle().getLayoutManager("editingType"); //$NON-NLS-1$
    if (layoutInfo != null) {
      Iterator iterator = getModel().getDirectChildren().iterator();
      while (iterator.hasNext()) {
        Type child = (Type) iterator.next();
        JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(child, _context);
        JPanel childsPanel = initPanel(layoutInfo, comp);
        listPanel.add(childsPanel);
      }
    }
    return listPanel;
  }

  /**
   * Creates a <strong>Panel </strong> using the <code>DefaultTypeListModel</code>and the
   * <code>SimpleJList</code>-Component in a <code>FORMATTED</code>-style.
   * 
   * @return JComponent with all important parts for this <code>Type</code>
   */
  protected JComponent createDefaultSerialLayoutPanel() {
    // Has MVC imeplementation
    JPanel defaultSerialPanel = new JPanel(new BorderLayout());
    ListInfo header = getStyle().getListInfo();
    defaultSerialPanel.setName("defaultSerialPanel"); //$NON-NLS-1$
    DefaultTypeListModel model = new DefaultTypeListModel((ListType) getModel());
    // The SimpleJList serves as both the error-marking container and the editing pane. When the
    // list can be modified, its selection property events are handled in propertyChange.
    _simpleListPanel = new com.brirelin.swing.ui.wrapper.SimpleJList(model, canModifyList());
    if (_simpleListPanel != null && canModifyList()) {
      _simpleListPanel.addPropertyChangeListener(this);
    }
    _simpleListPanel.setSelectionEnabled(canModifyList() && !header.isSelectionOnly());
    _simpleListPanel.setName("listPanel"); //$NON-NLS-1$
    _simpleListPanel.setCellRenderer(new TypeRenderer());
    _errorContainer = _simpleListPanel;
    setEditingTypePane(_simpleListPanel);
    JPanel controlAreaP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel buttonHolderPanel = new JPanel(new ListLayout());
    JPanel buttonPanel = null;
    JPanel userButtonPanel = null;
    // Buttons appear when there is no list info, or when it shows buttons and is not
    // selection-only. User action buttons are added independently, and the control area stays
    // empty when neither exists.
    if (header == null || (header.isShowingButtons() && !header.isSelectionOnly())) {
      buttonPanel = createButtonPanel(0);
      buttonPanel.setFocusable(false);
      buttonHolderPanel.add(buttonPanel);
    }
    if (getUserActions() != null) {
      userButtonPanel = createUserButtonPanel(0);
      buttonHolderPanel.add(userButtonPanel);
      userButtonPanel.setFocusable(false);
    }
    if (userButtonPanel != null || buttonPanel != null) {
      controlAreaP.add(buttonHolderPanel);
    }
    defaultSerialPanel.add(controlAreaP, BorderLayout.NORTH);
    defaultSerialPanel.add(getEditingTypePane(), BorderLayout.CENTER);
    return defaultSerialPanel;
  }
 

  /**
   * canModifyList
   * 
   * @return true if the list info allows modifying the list
   */
  public boolean canModifyList() {
    // Without list info the list counts as not modifiable.
    ListInfo listInfo = getStyle().getListInfo();
    if (listInfo != null) {
      return listInfo.canModifyList();
    }
    return false;
  }

  /**
   * Creates a <strong>Panel </strong> using the <code>DefaultTypeListModel</code> in a <code>FORMATTED</code>-style
   * in a <code>JTabbedbedPane</code>.
   * 
   * @return JComponent with all important parts for this <code>Type</code>
   */
  protected JComponent createDefaultTabLayoutPanel() {
    // Registers for DOM changes, so domChanged can add and remove tabs as elements are inserted
    // and removed.
    getDOM().addDOMChangeListener(this);
    JPanel defaultTabLayoutPanel = new JPanel(new BorderLayout());
    // add so many tabs like childObjects are in the list
    int childSize = getModel().getDirectChildren().size();
    // An empty tab list gets one new child, so there is always a tab to show.
    if (childSize == 0) {
      ((ListType) getModel()).addNewChild();
    }
    List childs = getModel().getDirectChildren();
    for (int i = 0; i < childs.size(); i++) {
      Type child = (Type) childs.get(i);
      addTab(child);
    }
    // addTab selects each tab as it inserts it, which leaves the last tab selected; the first tab
    // is therefore selected explicitly at the end.
    if (getTabbedPane().getTabCount() > 0) {
      getTabbedPane().setSelectedIndex(0);
    }
    getTabbedPane().setPopUpMenu(createDefaultPopUpMenu());
    defaultTabLayoutPanel.add(getTabbedPane(), BorderLayout.CENTER);
    return defaultTabLayoutPanel;
  }

  /**
   * Initializes the <code>JPanel</code> of this <code>View</code>.
   * 
   * @return <code>JPanel</code>
   */
  protected JPanel initPanel(FormLayoutInfo layoutInfo, JComponent editingVisualizer) {
    // create columns
    List cols = layoutInfo.getColumns();
    // Turns the layout info's column and row numbers into JGoodies FormLayout spec strings.
    double col[] = new double[cols.size()];
    for (int i = 0; i < cols.size(); i++) {
      col[i] = ((Double) cols.get(i)).doubleValue();
    }
    // create rows
    List rows = layoutInfo.getRows();
    double row[] = new double[rows.size()];
    for (int i = 0; i < rows.size(); i++) {
      row[i] = ((Double) rows.get(i)).doubleValue();
    }
    // create table layout
    String columnSpec = null;
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < col.length; i++) {
      // Values below 1 become growing columns with that weight; others become fixed pixel widths.
      // Example: columns 0.5 and 120 give 0:g(0.5),120px.
      if (col[i] < 1) {
        buffer.append("0:g(");
        buffer.append(col[i]);
        buffer.append(")");
      }
      else {
        buffer.append(((int) col[i]) + "px");
      }
      if (i != col.length - 1) {
        buffer.append(",");
      }
    }
    // An empty column list leaves the spec null, and the same holds for rows below.
    if (buffer.length() > 0) {
      columnSpec = buffer.toString();
    }
    String rowSpec = null;
    StringBuffer rowBuffer = new StringBuffer();
    for (int j = 0; j < row.length; j++) {
      double value = row[j];
      // Negative row values mean preferred height; others mean fixed pixels. Example: rows -1 and
      // 30 give pref,30px.
      if (value < 0) {
        rowBuffer.append("pref");
      }
      else {
        rowBuffer.append(((int) value) + "px");
      }
      if (j != row.length - 1) {
        rowBuffer.append(",");
      }
    }
    if (rowBuffer.length() > 0) {
      rowSpec = rowBuffer.toString();
    }
    FormLayout tableLayout = new FormLayout(columnSpec, rowSpec);
    // create panel
    JPanel panel = new JPanel(tableLayout);
    panel.setName("tableLayoutPanel");
    // add cells
    List cellList = layoutInfo.getCells();
    // Each cell is placed by FormLayoutBuilder, which also receives the editing visualizer.
    for (int i = 0; i < cellList.size(); i++) {
      FormLayoutBuilder.addTableCell(this, getModel(), _context, (TableCell) cellList.get(i), panel,
          editingVisualizer);
    }
    panel.updateUI();
    // return panel
    return panel;
  }

  /**
   * Initializes the default User-Interface of this <code>View</code>.
   */
  protected void defaultBuild() {
    setLayout(new BorderLayout());
    setName("mainVisualizerPanel"); //$NON-NLS-1$
    // user actions
    List uActions = getStyle().getUserListActions();
    if (uActions != null) {
      _userActions = new Vector(uActions.size());
      for (int u = 0; u < uActions.size(); u++) {
        ListViewAction lAction = (ListViewAction) JavaAction.createActionObject(
            (ActionDefinition) uActions.get(u),
            getDOM().getCustomClassloader());
        // A definition whose action object cannot be created is skipped.
        if (lAction != null) {
          lAction.setListType(getListModel());
          getUserActions().add(lAction);
        }
      }
    }
    JComponent editorComponent = createEditorComponent();
    // a form layout cell shows the editor component of a list of simple types
    setEditorComponent(editorComponent);
    StyleDefinition style = getStyle();
    float indent = style.getCaptionIndentValue();
    // The holder has an indent column with the caption indent width and a growing column with the
    // editor in cell 2,1. Example: an indent of 10 gives 10.0px,fill:default:grow, because the
    // float is printed with its decimal.
    String columnSpec = "" + indent + "px," + "fill:default:grow";
    JPanel componentHolderPanel = new JPanel(new FormLayout(columnSpec, "f:p:g"));
    componentHolderPanel.setName("componentHolderPanel"); //$NON-NLS-1$
    componentHolderPanel.add(editorComponent, "2,1");
    setParentTablePanel(componentHolderPanel);
    JComponent listHolderPanel = null;
    // A border-style caption wraps the editor directly, and the editor becomes the parent table
    // panel. A side caption wraps the indented holder instead. Without a caption the holder is
    // used as it is.
    if (style.hasCaption()) {
      // place label inside border (variant1)
      if (style.isCaptionTypeBorder()) {
        listHolderPanel = getCaptionPanel(editorComponent);
        setParentTablePanel(editorComponent);
        // place label left from panel (variant2)
      }
      else {
        listHolderPanel = getCaptionPanel(componentHolderPanel);
      }
    }
    else {
      listHolderPanel = componentHolderPanel;
    }
    if (listHolderPanel != null) {
      add(listHolderPanel, BorderLayout.CENTER);
    }
    // check and set read only mode
    boolean isEditable = style.isEditable();
    // Read-only mode is applied only for a non-editable style; an editable style leaves the
    // inherited state alone.
    if (!isEditable) {
      setEditable(isEditable);
    }
    setFirstFocusableComponent(this);
    addFocusListener(this);
  }

  /**
   * A <code>getter</code>-method of the <code>PopUpMenu</code>.
   * 
   * @return JPopupMenu - <code>PopUpMenu</code>
   */
  private JPopupMenu getPopUpMenu() {
    // Created once; this view becomes its popup listener so the tab buttons can be recomputed
    // before the menu shows.
    if (_popUpMenu == null) {
      _popUpMenu = new JPopupMenu("------");
      _popUpMenu.addPopupMenuListener(this);
    }
    return _popUpMenu;
  }

  /**
   * Fills the <code>PopUpMenu</code> with the list actions, the edit action and the copy/paste content actions.
   */
  private JPopupMenu createDefaultPopUpMenu() {
    // Appends the list actions, then the edit action after a separator when the edit action
    // exists, then copy-content and paste-content when the style allows copy and paste.
    _popUpMenu = getPopUpMenu();
    Action[] actions = getPossibleActions();
    if (actions != null) {
      for (int i = 0; i < actions.length; i++) {
        _popUpMenu.add(new JMenuItem(actions[i]));
      }
    }
    if (_editAction != null) {
      if (actions != null && actions.length > 0) {
        _popUpMenu.addSeparator();
      }
      _popUpMenu.add(new JMenuItem(_editAction));
    }
    // if copy paste is allowed in Styel, add it
    if (getModel().getStyle().isAllowingCopyPaste()) {
      _popUpMenu.addSeparator();
      _popUpMenu.add(new JMenuItem(getCopyContentAction()));
      _popUpMenu.add(new JMenuItem(getPasteContentAction()));
    }
    _popUpMenu.addPopupMenuListener(this);
    return _popUpMenu;
  }

  /**
   * createUserPopUpMenu
   * 
   * @return the <code>PopUpMenu</code> including the user actions
   */
  private JPopupMenu createUserPopUpMenu() {
    // Appends the user actions to the same shared menu. A separator comes first only when a menu
    // already exists.
    if (getUserActions() != null) {
      if (_popUpMenu != null) {
        getPopUpMenu().addSeparator();
      }
      for (int us = 0; us < getUserActions().size(); us++) {
        getPopUpMenu().add(new JMenuItem((Action) getUserActions().get(us)));
      }
    }
    return _popUpMenu;
  }

  /**
   * Get the PopUpListener for the list actions and the user actions.
   * 
   * @return PopUpListener or null if no actions are available
   */
  public PopUpListener getPopUpListener() {
    // Default items are included only for editable lists that are not selection-only, and user
    // actions are appended after them. null is returned when neither applies, and the next call
    // then tries again. Once created, the listener is reused.
    JPopupMenu menu = null;
    if (_popUpListener == null) {
      // default actions, only if editable and not selection only
      if (getStyle().isEditable()
          && (getStyle().getTableInfo() == null || !getStyle().getTableInfo().isSelectionOnly())) {
        menu = createDefaultPopUpMenu();
      }
      // user actions
      if (getUserActions() != null) {
        menu = createUserPopUpMenu();
      }

      // Create the listener if Actions are set for this list
      if (menu != null) {
        _popUpListener = new PopUpListener(menu);
      }
    }
    return _popUpListener;
  }

  /**
   * Opens the edit dialog for the first selected element.
   * 
   * @return <code>Type</code> currently edited object
   */
  private Type editObject() {
    // Edits only the first element of the current selection. Dirty-change notifications are
    // blocked before the modal dialog is shown; commitDialogChanges and cancelDialogChanges lift
    // the block.
    Type selectedType = null;
    if (_currentSelection != null && _currentSelection.size() > 0) {
      if (_currentSelection.get(0) != null) {
        selectedType = (Type) _currentSelection.get(0);
        highlightTreeEntry(selectedType);
        if (_editButton != null) {
          _editButton.requestFocus();
        }
        JDialog editDialog = getEditDialog(selectedType, null);
        getDOM().getController().blockDirtyChange(true);
        editDialog.setVisible(true);
      }
    }
    return selectedType;
  }

  public JDialog getEditDialog(Type selectedType, Type context) {
    return getEditDialog(selectedType, context, false);
  }

  private boolean hasEditButton() {
    return getStyle().isDialogMode();
  }

  /**
   * A <code>getter</code>-method to get the <code>JDialog</code>.
   * 
   * @return the <code>JDialog</code> to edit this list-entry.
   */
  private JAXJDialog getEditDialog() {
    // Created once per view and reused for every element; getEditDialog(Type, Type, boolean)
    // replaces its contents. The parent is the editor window, or the window holding this view when
    // the editor has none.
    if (_editDialog == null) {
      Window parentWindow = getEditor().getWindow();
      if (parentWindow == null) {
        parentWindow = SwingUtilities.getWindowAncestor(this);
      }
      _editDialog = GUITools.createDialogFor(parentWindow, true, getModel().getName());
      // Closing through the window frame and pressing Escape both cancel, so the element is
      // restored or the new element deleted.
      _editDialog.addWindowListener(new WindowListener() {
        public void windowActivated(WindowEvent e) {
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
          cancelDialogChanges();
        }

        public void windowDeactivated(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowOpened(WindowEvent e) {
        }
      });
      // bind the ESC Key to close dialog
      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      _editDialog.getRootPane().registerKeyboardAction(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelDialogChanges();
        }
      }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      // create buttons
      getEditDialog().getContentPane().add(getEditButtonPanel(), BorderLayout.SOUTH);
      String title = getStyle().getDialogLabel();
      getEditDialog().setTitle(title);
    }
    return _editDialog;
  }

  /**
   * A <code>getter</code> method for a panel including all buttons for the editing <code>JDialog</code>.
   * 
   * @return A JPanel with all buttons needed for the <code>JDialog</code>.
   */
  private JPanel getEditButtonPanel() {
    // Built once and reused. The layout depends on the table info's ok and cancel alignments and
    // on the ok button's sequence position, where 0 puts ok first.
    if (_editButtonPanel == null) {
      _editButtonPanel = new JPanel(new BorderLayout());
      _editButtonPanel.setName("editButtonPanel");
      JAXJButton okButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_ok",
          "Ok"));
      JAXJButton cancelButton = new JAXJButton(GUIComponentNLS.getInstance().getNLSText(
          getDOM(),
          "button_cancel",
          "Cancel"));
      addButtonKeyListener(okButton);
      addButtonKeyListener(cancelButton);
      // action commands
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          commitDialogChanges();
        }
      });
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelDialogChanges();
        }
      });
      String okButtonAlignment = getStyle().getTableInfo().getOkButtonAlignment();
      String cancelButtonAlignment = getStyle().getTableInfo().getCancelButtonAlignment();
      // Equal alignments put both buttons into one box at west, east or center. Unequal alignments
      // place them at opposite edges only for the combinations checked below, and other
      // combinations add no button. Example: sequence position 0 with ok left and cancel right
      // puts ok at west and cancel at east.
      if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
        JPanel buttonBoxPanel = new JPanel();
        buttonBoxPanel.setName("buttonBoxPanel");
        buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
        if (getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
          buttonBoxPanel.add(okButton);
          buttonBoxPanel.add(cancelButton);
        }
        else {
          buttonBoxPanel.add(cancelButton);
          buttonBoxPanel.add(okButton);
        }
        if (okButtonAlignment.equalsIgnoreCase("left")) {
          _editButtonPanel.add(buttonBoxPanel, BorderLayout.WEST);
        }
        else if (okButtonAlignment.equalsIgnoreCase("right")) {
          _editButtonPanel.add(buttonBoxPanel, BorderLayout.EAST);
        }
        else {
          _editButtonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
        }
      }
      else {

        // ok on left Value
        if (getStyle().getTableInfo().getOkButtonSeqPos() == 0) {
          if (okButtonAlignment.equalsIgnoreCase("left")) {
            if (cancelButtonAlignment.equalsIgnoreCase("right") || cancelButtonAlignment.equalsIgnoreCase("none")) {
              _editButtonPanel.add(okButton, BorderLayout.WEST);
              _editButtonPanel.add(cancelButton, BorderLayout.EAST);
            }
          }
        }
        // ok on right Value
        else if (okButtonAlignment.equalsIgnoreCase("right")) {
          if (cancelButtonAlignment.equalsIgnoreCase("left") || cancelButtonAlignment.equalsIgnoreCase("none")) {
            _editButtonPanel.add(okButton, BorderLayout.EAST);
            _editButtonPanel.add(cancelButton, BorderLayout.WEST);
          }
        }
      }
      // cancel Button
      if (cancelButtonAlignment.equals("none")) {
        cancelButton.setVisible(false);
      }
    }
    return _editButtonPanel;
  }

  /**
   * Create the editDialog.
   */
  public JDialog getEditDialog(Type selectedType, Type context, boolean isAdding) {
    // Records the element and whether it is new, snapshots it with keepOriginalElement, then
    // replaces the whole content pane with a scrolled visualizer and the shared button panel. The
    // caller shows the dialog.
    JDialog editDialog = getEditDialog();

    // keep a clone of the original
    _isAdding = isAdding;
    _editingType = selectedType;
    keepOriginalElement(selectedType);
    // A null context falls back to this view's context.
    if (context == null) {
      context = _context;
    }
    JComponent visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(
        selectedType, context);
    getEditDialog().getContentPane().removeAll();
    JScrollPane scroller = new JScrollPane(createIndentedComponent(visualizer));
    editDialog.getContentPane().add(scroller, BorderLayout.CENTER);
    editDialog.getContentPane().add(getEditButtonPanel(), BorderLayout.SOUTH);
    // Applies the persisted size and position keyed by the model name, then the modal dialog
    // setup.
    GUITools.applyDialogGUIPersistency(getModel(), editDialog, visualizer, getModel().getName());
    GUITools.applySWTSwingModalDialog(editDialog);
    return editDialog;
  }

  /**
   * A <code>getter</code> method for the <code>PopUpWindow</code> to select derrived <code>Types</code>.
   * 
   * @return JWindow including the <code>ComboBox</code> to select from the derrived Types.
   */
  private JWindow getPopUpDerrivedTypesWindow() {
    // Builds the chooser once: a combo box of the editing type's derived types in an undecorated
    // window owned by the editor window. This view listens to the add button's ancestors, the
    // editor window and the combo box focus, so the chooser is hidden or dropped when any of them
    // moves, closes or loses focus.
    if (_popUpWindow == null) {
      // build the current possible derrived types
      ListType listType = (ListType) getModel();
      Type type = listType.getEditingType();
      // The editing type receives the list's DOM before the combo box is built from it.
      type.setDOM(listType.getDOM());
      _comboBox = getDerrivedTypesComboBox(this, type, null);
      _addButton.addAncestorListener(this);
      _popUpWindow = new JWindow(getEditor().getWindow());
      getEditor().getWindow().addWindowListener(this);
      _popUpWindow.getContentPane().setLayout(new ListLayout());
      _popUpWindow.getContentPane().add(_comboBox);
      _comboBox.addFocusListener(this);
    }
    // calculate the correct position of this Window
    try {
      // Each call repositions the window so its right edge lines up with the add button's right
      // edge, directly below it. Example: a button at x 500, y 300, 80 wide and 20 high, with a
      // combo box 200 wide, gives x 380 and y 320.
      int XLocation = (int) _addButton.getLocationOnScreen().getX();
      int YLocation = (int) _addButton.getLocationOnScreen().getY();
      // correct the position of the JWindow to open at the left corner of
      // the add-button
      XLocation = XLocation - (int) _comboBox.getPreferredSize().getWidth() + _addButton.getWidth();
      // correct the position of the JWindow to open under the add-button
      YLocation = YLocation + _addButton.getHeight();
      _popUpWindow.setBounds(
          XLocation,
          YLocation,
          (int) _comboBox.getPreferredSize().getWidth(),
          (int) _comboBox.getPreferredSize().getHeight());
    }
    catch (IllegalComponentStateException ex) {
      // the add-button is not showing on screen, keep the previous bounds
    }
    return _popUpWindow;
  }

  /**
   * A <code>getter</code>-method to get the currently selected <code>Type</code>.
   * 
   * @return The current selected <code>Type</code>
   */
  public Type getSelectedType() {
    // Takes the selection from the same sources and in the same order as getSelectedTypes: the
    // serial list, then the selected tab, then the first element of _currentSelection for tables.
    Type selected = null;
    if (_simpleListPanel != null) {
      Vector selection = _simpleListPanel.getSelectedItems();
      if (selection.size() > 0) {
        selected = (Type) selection.get(0);
      }
    }
    else if (getStyle().isUsingTabList()) {
      if (getTabbedPane().getSelectedTabType() != null) {
        selected = getTabbedPane().getSelectedTabType();
      }
    }
    else if (_currentSelection != null && _currentSelection.size() > 0) {
      selected = (Type) _currentSelection.get(0);
    }
    return selected;
  }

  public Type getSelectedTabType() {
    if (getStyle().isUsingTabList() && getTabbedPane().getSelectedTabType() != null) {
      return getTabbedPane().getSelectedTabType();
    }
    return null;
  }


  /**
   * Handle the enabling/disabling of the Buttons for managing List-Selection, based on the current selection model.
   */
  public void handleButtonEnabling() {
    // Prefers the table's selection model. The data table lookup only matters when the table
    // exists but has no selection model of its own. With neither, the tab index or -1 is used.
    ListSelectionModel selMod = null;
    if (_list != null) {
      selMod = _list.getSelectionModel();
    }
    if (selMod == null && getDataTable() != null) {
      selMod = getDataTable().getSelectionModel();
    }
    handleButtonEnabling(selMod);
  }

  /**
   * Method to communicate for selection events if the List-selection changes.
   * 
   * @param selectionModel the current <code>ListSelectionModel</code> of this <code>ListType</code>.
   */
  public void handleButtonEnabling(ListSelectionModel selectionModel) {
    if (selectionModel != null) {
      // The lead index stands for the selection, and is -1 when the model has none.
      int selection = selectionModel.getLeadSelectionIndex();
      handleButtonEnabling(selection);
    }
    else if (_tabbedPane != null) {
      handleButtonEnabling(_tabbedPane.getSelectedIndex());
    }
    else {
      handleButtonEnabling(-1);
    }
  }

  /**
   * Handle the enabling/disabling of the Buttons for managing List-Selection, based on the cardinality, the style and
   * the selected index.
   */
  protected void handleButtonEnabling(int selected) {
    // Starts from cardinality and the selected index, then narrows the result with the list info,
    // the selection-only style, the number of selected elements, and table flipping. Each later
    // step can only turn a flag off, never back on.
    ListType listModel = (ListType) getModel();
    boolean isSingleItemSelected = getSelectedTypes().size() == 1;
    // canAdd comes from violateCardinality(1) and canDelete from violateCardinality(-1), so both
    // depend on the list model's own cardinality rules.
    boolean canAdd = !listModel.violateCardinality(1);
    boolean canCopy = canAdd && selected >= 0;
    boolean canEdit = selected >= 0;
    boolean canDelete = !listModel.violateCardinality( -1) && selected >= 0
        && listModel.getDirectChildren().size() > 0;
    boolean canMoveUp = false;
    boolean canMoveDown = false;
    Type selectedType = getSelectedType();
    boolean canPasteContent = (selectedType != null && selectedType.getStyle().isEditableAtRuntime() && getDOM()
        .getClipBoard().canPaste(selectedType));
    ListInfo info = getStyle().getListInfo();
    // Moving needs at least two elements and exactly one selected element.
    if (listModel.getDirectChildren().size() <= 1) {
      canMoveUp = false;
      canMoveDown = false;
    }
    else {
      canMoveUp = isSingleItemSelected;
      canMoveDown = isSingleItemSelected;
    }
    if (info != null) {
      if (!info.isShowingButtons() || info.isSelectionOnly()) {
        canMoveDown = false;
        canMoveUp = false;
        canDelete = false;
        canEdit = false;
        canCopy = false;
        canAdd = false;
      }
      else {
        canAdd = canAdd && (info.isShowingNewButton() || info.isShowingNewListItemButton());
        canDelete = canDelete && info.isShowingDeleteButton();
        canCopy = canCopy && info.isShowingCopyButton();
      }
    }
    if (getStyle().isSelectionOnly()) {
      canMoveDown = false;
      canMoveUp = false;
      canDelete = false;
      canEdit = false;
      canCopy = false;
      canAdd = false;
    }
    if (!isSingleItemSelected) {
      canMoveDown = false;
      canMoveUp = false;
      canEdit = false;
    }
    // With an empty selection vector, delete, edit and copy are off even if the index passed in is
    // valid.
    if (getSelectedTypes().size() <= 0) {
      canDelete = false;
      canEdit = false;
      canCopy = false;
    }
    // Add, delete and copy actions are created here when missing; edit, move and paste-content are
    // updated only when they were already built.
    getAddAction().setEnabled(canAdd);
    if (_addButton != null) {
      _addButton.setEnabled(canAdd);
    }
    getDeleteAction().setEnabled(canDelete);
    if (_deleteButton != null) {
      _deleteButton.setEnabled(canDelete);
    }
    getCopyAction().setEnabled(canCopy);
    if (_copyButton != null) {
      _copyButton.setEnabled(canCopy);
    }
    if (_editAction != null) { // only for dialog edit mode
      getEditAction().setEnabled(canEdit);
      if (_editButton != null) {
        _editButton.setEnabled(canEdit);
      }
    }
    // A flipped table disables both move actions and buttons.
    if (_list != null && _list.isFlipped()) { // UpDown Disabling
      canMoveDown = false;
      canMoveUp = false;
    }
    if (_moveUpAction != null) {
      _moveUpAction.setEnabled(canMoveUp);
    }
    if (_moveDownAction != null) {
      _moveDownAction.setEnabled(canMoveDown);
    }
    if (_moveUpButton != null) {
      _moveUpButton.setEnabled(canMoveUp);
    }
    if (_moveDownButton != null) {
      _moveDownButton.setEnabled(canMoveDown);
    }
    if (_pasteContentAction != null) {
      _pasteContentAction.setEnabled(canPasteContent);
    }
  }

  /**
   * Create a Vector of all selected <code>Types</code>. Using correct selection, depending on the same list styles
   * like in the method <code>getSelectedType()</code>.
   * 
   * @return the selected <code>Types</code>, an empty <code>Vector</code> if nothing is selected
   */
  public Vector getSelectedTypes() {
    // For tables, returns a clone of _currentSelection, so callers can keep it while delete clears
    // the original. For tabs, returns a one-element vector. Returns an empty vector when nothing
    // is selected.
    Vector selection = new Vector();
    if (_simpleListPanel != null) {
      return _simpleListPanel.getSelectedItems();
    }
    else if (getStyle().isUsingTabList()) {
      if (getTabbedPane().getSelectedTabType() != null) {
        selection = new Vector();
        selection.add(getTabbedPane().getSelectedTabType());
      }
    }
    else {
      if (_currentSelection != null && _currentSelection.size() > 0) {
        selection = (Vector) _currentSelection.clone();
      }
    }
    return selection;
  }



  /**
   * Creates the <code>RowHeadedTable</code>.
   */
  protected void initTable() {
    // The table model class named in the style is created by reflection, with the list as its
    // constructor argument. A null result or any exception falls back to the default
    // FlipOrientationTableModel.
    ListType listType = (ListType) getModel();
    FlipOrientationTableModel model = null;
    try {
      // get model class from styleDefinition
      String className = listType.getStyle().getTableModelClass();
      Class[] paramClass = new Class[] {AbstractListType.class};
      Object[] params = {listType};
      model = (FlipOrientationTableModel) IntroSpectionHelper.createObjectByClassloader(className, paramClass,
          params, getDOM().getCustomClassloader());
      if (model == null) {
        model = new FlipOrientationTableModel(listType);
      }
    }
    catch (Exception e) {
      LogRegistry.getInstance().warn(
          getClass(),
          "Model could not be created, reason = " + e.getMessage());
      model = new FlipOrientationTableModel(listType);
    }
    // In dialog mode the persisted dialog location and size are read from the table info for later
    // use.
    if (getStyle().isDialogMode()) {
      _dialogLocation = model.getTableInfo().getDialogLocation();
      _dialogSize = model.getTableInfo().getDialogSize();
    }
    // The initial row count comes from the table info, where -1 means the list size capped at 100.
    // Example: 250 elements give 100, and 12 give 12.
    int listStartSize = model.getTableInfo().getTableSize();
    if (listStartSize == -1) {
      listStartSize = getListModel().size();
      if (listStartSize > 100) {
        listStartSize = 100;
      }
    }
    // build the table on top of this model
    _list = new RowHeadedTable(model, this, listStartSize);
    // A negative height means no displayable-row count is set, and the viewport keeps its own
    // preferred size.
    int listHeight = calculateListHeight(_list);
    if (listHeight >= 0) {
      _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), listHeight));
    }
    // define the list not focusable, we have to select an element,
    // when the focus is in this table-area.
    _list.setFocusable(false);
    // automatically determine optimal colwidth after allocation
    if (needsDoAtVisualization()) {
      // The first move, resize or show event then triggers the one-time column packing in
      // doAtFirstVisualization.
      addComponentListener(this);
    }
    _errorContainer = _list;
  }

  /**
   * Method to provide the current working-model's <strong>headerStyle</strong>.
   * 
   * @return true if the header is set to be dialog-edit-mode
   */
  public boolean isDialogEditMode() {
    return getStyle().hasHeader() && getStyle().getTableInfo().isDialogEditMode();
  }

  /**
   * keepOriginalElement
   * 
   * @param selectedType
   */
  private void keepOriginalElement(Type selectedType) {
    // Takes a deep clone while the DOM is in binding mode, so cancelDialogChanges can bind the old
    // values back. A clone failure is swallowed.
    try {
      selectedType.getDOM().setIsBinding(true);
      _originalType = selectedType.deepClone(null, true, true);
      selectedType.getDOM().setIsBinding(false);
    }
    catch (CloneNotSupportedException e) {
    }
  }

  /**
   * The method keeps the original <code>Border</code> of the error container and marks it with an error border.
   */
  public void markError() {
    // Saves the error container's current border (the table or the serial list) and replaces it
    // with an etched border in the DOM's error color. resetError puts the saved border back.
    Border border = BorderFactory.createEtchedBorder(getDOM().getErrorMarkingColor(), Color.lightGray);
    if (_errorContainer != null) {
      _originalBorder = _errorContainer.getBorder();
      _errorContainer.setBorder(border);
    }
  }

  /**
   * <code>MouseListener</code>-method.
   * 
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {
    // Only a double-click on the data table in dialog mode opens the editor. The event is
    // consumed, so later listeners that check isConsumed skip it.
    if (_list != null && e.getSource() == _list.getDataTable() && !e.isConsumed()) {
      if (e.getClickCount() == 2 && getStyle().isDialogMode()) {
        editObject();
        e.consume();
      }
    }
  }

  /**
   * <code>MouseListener</code>-method.
   * 
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
  }

  /**
   * <code>MouseListener</code>-method.
   * 
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {
    if (_list != null && _list.getDataTable() != null) {
      if (_list.getDataTable() instanceof AbstractListTypeTable) {
        _list.getDataTable().getDefaultEditor(SimpleType.class);
      }
    }
  }

  /**
   * <code>MouseListener</code>-method.
   * 
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
  }

  /**
   * <code>MouseListener</code>-method.
   */
  public void mouseReleased(MouseEvent e) {
  }

  /**
   * populateModel. Nothing performed here, the list contents are taken from the type model.
   */
  public void populateModel() {
  }

  /**
   * populateView
   */
  public void populateView() {
    // Pushes model values into every visualizer registered for each element, then refreshes the
    // table and the button states.
    Iterator composites = ((ListType) getModel()).getList().iterator();
    while (composites.hasNext()) {
      List<Visualizer> possibleTargetVis = TypeVisualizerFactory.getInstance().getAllVisualizers(
          (Type) composites.next());
      for (int pt = 0; pt < possibleTargetVis.size(); pt++) {
        Visualizer visualizer = possibleTargetVis.get(pt);
        if (visualizer != null) {
          visualizer.populateView();
        }
      }
    }
    // Update the list
    if (_list != null) {
      _list.refresh();
    }
    handleButtonEnabling();
  }

  /**
   * Shows the <code>PopUpWindow</code> to choose a derrived <code>Type</code> for a new list entry.
   */
  private void popUpDerrivedTypes() {
    // Clears the combo box selection so the chooser opens with no type chosen; actionPerformed
    // tolerates the resulting null selection.
    if (_comboBox != null) {
      _comboBox.setSelectedIndex(-1);
    }
    getPopUpDerrivedTypesWindow().setVisible(true);
  }

  public void removeButtonPanel() {
    // When the panel sits in a FormLayout with more than one column, column 2 is removed along
    // with it.
    if (_buttonPanel != null) {
      Container container = _buttonPanel.getParent();
      if (container.getLayout() instanceof FormLayout) {
        if (((FormLayout) container.getLayout()).getColumnCount() > 1) {
          ((FormLayout) container.getLayout()).removeColumn(2);
        }
      }
      container.remove(_buttonPanel);
      _buttonPanel = null;
      updateUI();
    }
  }

  /**
   * Restores the original <code>Border</code> of the error container.
   */
  public void resetError() {
    if (_errorContainer != null) {
      _errorContainer.setBorder(_originalBorder);
    }
  }

  /**
   * Sets the <code>Border</code> on the content panel.
   */
  public void setBorder(Border border) {
    // Replaces the component's own border handling: the border goes on the content panel, and
    // nothing happens while that panel is null.
    if (_contentPanel != null) {
      _contentPanel.setBorder(border);
    }
  }

  public void showModel(Type model) {
    showModel(model, false);
  }

  /**
   * Shows the <code>Visualizer</code> of the given model in the editing pane.
   * 
   * @param model the model to set to be represented in the <code>View</code>
   */
  private void showModel(Type model, boolean isUserAction) {
    // Swaps the visualizer of the given element into the editing pane, or clears the pane for
    // null. A user action turns highlight mode on for the duration, and it is turned off at the
    // end only if it was off before.
    boolean updateUI = false;
    boolean hasEditor = getEditor() != null;
    boolean wasHighlight = hasEditor && getEditor().isHighLightMode();
    if (isUserAction && hasEditor) {
      getEditor().setHighLightMode(true);
    }
    // only if an editing pane exists
    if (getEditingTypePane() != null) {
      if (model == null) {
        getEditingTypePane().removeAll();
      }
      // updateUI records whether the pane was empty or is being cleared; only then are the split
      // pane dividers corrected below.
      if (getEditingTypePane().getComponentCount() == 0 || model == null) {
        updateUI = true;
      }
      if (model != null) {
        _visualizer = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(model, _context);
        // Separation of Dialog Mode and tablelayout
        if (_visualizer != null && (!getStyle().hasHeader() || !getStyle().getTableInfo().isDialogEditMode())) {
          if (getStyle().isTableLayout()) {
            FormLayoutInfo layoutInfo = getStyle().getLayoutManager("editingType"); //$NON-NLS-1$
            if (layoutInfo != null) {
              _visualizer = initPanel(layoutInfo, _visualizer);
            }
          }
        }
      }
      else {
        _visualizer = null;
      }
      // Serial lists keep their pane contents; every other style replaces them with the new
      // visualizer.
      if (!getStyle().isUsingSerialList()) {
        getEditingTypePane().removeAll();
        if (_visualizer != null) {
          getEditingTypePane().add(_visualizer, BorderLayout.CENTER);
        }
      }
      getEditingTypePane().validate();
      updateUI();
      // Correction of DivisorLocation, omly if update is needed
      if (updateUI && getSplitPane() != null) {
        String tablePosition = getStyle().getTablePosition();
        // With the table to the south, the divider goes to the visualizer's preferred height, or
        // to 0 when nothing is shown. Example: a visualizer of preferred height 240 puts it at
        // 240. For a self view holder, the outer pane adds the table's preferred height and its
        // divider size.
        if (tablePosition.equals("south")) {
          boolean isSelfViewHolder = getStyle().isSelfViewHolder();
          if (_visualizer == null) {
            getSplitPane().setDividerLocation(0);
            if (isSelfViewHolder) {  //correct position of dividerElements!
              _southOrientationSplitPane.setDividerLocation((int) getSplitPane().getBottomComponent().getPreferredSize().getHeight());
            }
          }
          else {
            getSplitPane().setDividerLocation((int) _visualizer.getPreferredSize().getHeight());
            if (isSelfViewHolder) {
              // compensate location with the divider of the inner splitPane
              _southOrientationSplitPane.setDividerLocation((int) getSplitPane().getBottomComponent().getPreferredSize().getHeight()
                  + getSplitPane().getDividerLocation() + _southOrientationSplitPane.getDividerSize());
            }
          }
        }
        else if (tablePosition.equals("north")) { //$NON-NLS-1$
          // With the table to the north, the divider moves only for flipped tables, to the top
          // component's preferred height.
          if (_list.isFlipped()) {
            getSplitPane().setDividerLocation(
                (int) ((JComponent) getSplitPane().getTopComponent()).getPreferredSize().getHeight());
          }
        }
        getSplitPane().updateUI();
        getSplitPane().setBorder(null);
      }
    }
    if (!wasHighlight && hasEditor) {
      getEditor().setHighLightMode(false);
    }
  }

  /**
   * Enables or disables all components of this view.
   */
  public void setEnabled(boolean enabled) {
    // Passes the state to each part that exists. When enabling, handleButtonEnabling runs
    // afterwards, so buttons end up only as enabled as the selection and cardinality allow.
    if (_visualizer != null) {
      _visualizer.setEnabled(enabled);
    }
    if (_addButton != null) {
      _addButton.setEnabled(enabled);
    }
    if (_editButton != null) {
      _editButton.setEnabled(enabled);
    }
    if (_deleteButton != null) {
      _deleteButton.setEnabled(enabled);
    }
    if (_copyButton != null) {
      _copyButton.setEnabled(enabled);
    }
    if (_moveDownButton != null) {
      _moveDownButton.setEnabled(enabled);
    }
    if (_editDialog != null) {
      _editDialog.setEnabled(enabled);
    }
    if (enabled) {
      handleButtonEnabling(); // for updates in buttonenabling
    }
    if (_list != null) {
      _list.setEnabled(enabled);
    }
    if (getEditingTypePane() != null) {
      getEditingTypePane().setEnabled(enabled);
    }
    if (_borderPanel != null && _borderPanel.getBorder() != null) {
      _borderPanel.setEnabled(enabled);
    }
    // Serial lists also pass the state to each child's visualizer.
    if (getStyle().isUsingSerialList()) {
      Iterator iterator = getModel().getDirectChildren().iterator();
      while (iterator.hasNext()) {
        Type child = (Type) iterator.next();
        JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(child, _context);
        comp.setEnabled(enabled);
      }
    }
  }

  public void setEditable(boolean editable) {
    // When the global definition does not support an editable state, editability is mapped onto
    // enabled and disabled. Otherwise each button and the chooser combo box receive the editable
    // flag.
    if (!getDOM().getGlobalDefinition().supportEditable()) {
      setEnabled(editable);
    }
    else {
      super.setEditable(editable);
      if (_addButton != null) {
        _addButton.setEditable(editable);
      }
      if (_deleteButton != null) {
        _deleteButton.setEditable(editable);
      }
      if (_copyButton != null) {
        _copyButton.setEditable(editable);
      }
      if (_comboBox != null) {
        _comboBox.setEditable(editable, false);
      }
      if (_moveUpButton != null) {
        _moveUpButton.setEditable(editable);
      }
      if (_moveDownButton != null) {
        _moveDownButton.setEditable(editable);
      }
    }
  }

  /**
   * Nothing performed here.
   */
  public void setLabelColor(Color color) {
  }

  /**
   * Nothing performed here.
   */
  public void setRequired(boolean aBoolean) {
  }

  /**
   * Nothing performed here.
   */
  public void setApplicationRequired(boolean aBoolean) {
  }

  /**
   * Hides/shows the border of this <code>AbstractListVisualizer</code>.
   * 
   * @param show Indicates if the border should be visible
   */
  public void showLabel(boolean show) {
    if (show) {
      setBorder(border);
    }
    else {
      setBorder(BorderFactory.createEmptyBorder());
    }
  }

  private void releaseButton(JAXJButton button) {
    if (button != null) {
      button.removeFocusListener(this);
    }
  }

  /**
   * Release this implementation of an <code>AbstractListVisualizer</code> and all Substructures.
   */
  public void release() {
    // The chooser parts are unhooked only when the chooser was built; the other steps detach
    // listeners, release the shown visualizer and the table, dispose the edit dialog and drop
    // references before the parent release runs.
    if (_popUpWindow != null) {
      _popUpWindow.removeWindowListener(this);
      _comboBox.removeFocusListener(this);
      _popUpWindow = null;
      _comboBox = null;
      _addButton.removeAncestorListener(this);
    }
    if (_visualizer != null && (_visualizer instanceof Visualizer)) {
      ((Visualizer) _visualizer).release();
      _visualizer = null;
    }
    if (_tabbedPane != null) {
      _tabbedPane.removeChangeListener(this);
      _tabbedPane = null;
    }
    if (_simpleListPanel != null) {
      _simpleListPanel.removePropertyChangeListener(this);
    }
    if (_buttonListeners != null) {
      _buttonListeners = null;
    }
    releaseButton(_addButton);
    releaseButton(_editButton);
    releaseButton(_deleteButton);
    releaseButton(_copyButton);
    releaseButton(_moveUpButton);
    releaseButton(_moveDownButton);
    _addButton = null;
    _editButton = null;
    _deleteButton = null;
    _copyButton = null;
    _borderPanel = null;
    _buttonPanel = null;
    if (_editDialog != null) {
      _editDialog.dispose();
      _editDialog = null;
    }
    _editButtonPanel = null;
    _editingType = null;
    if (_originalType != null) {
      _originalType = null;
    }
    _tableModel = null;
    _contentPanel = null;
    border = null;
    _currentSelection = null;
    if (_list != null) {
      _list.release();
      _list = null;
    }
    setEditingTypePane(null);
    _dialogLocation = null;
    _dialogSize = null;
    super.release();
  }

  /**
   * Creates a <strong>Panel </strong> using the View-Style assigned to the current <code>Type</code>.
   * 
   * @return <code>JPanel</code>.
   */
  protected JComponent createEditorComponent() {
    // Chooses the layout in a fixed order: table list, serial list, tab list, a bare editing pane
    // when the list table is visible, and otherwise the table layout.
    StyleDefinition style = getStyle();
    if (style.isUsingTableList()) {
      return createDefaultTableLayoutPanel();
    }
    if (style.isUsingSerialList()) {
      return createDefaultSerialLayoutPanel();
    }
    if (style.isUsingTabList()) {
      return createDefaultTabLayoutPanel();
    }
    if (style.isListTableVisible()) {
      setEditingTypePane(new JPanel(new BorderLayout()));
      getEditingTypePane().setName("editingTypePane"); //$NON-NLS-1$
      getEditingTypePane().setBorder(null);
      getEditingTypePane().setFocusable(false);
      return getEditingTypePane();
    }
    return createDefaultTableLayoutPanel();
  }

  public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {
    return;
  }

  public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {
  }

  /**
   * A visualizer component is matched through its model's position. Any other component is matched
   * by its position among the tabs.
   */
  public void showTab(Type selectedType, Object component) {
    Component swingComponent = (Component) component;
    int tabIndex;
    if (component instanceof Visualizer) {
      Type aTabType = ((Visualizer) swingComponent).getModel();
      selectTab(aTabType);
    }
    else {
      tabIndex = getTabbedPane().indexOfComponent(swingComponent);
      if (tabIndex >= 0) {
        getTabbedPane().setSelectedIndex(tabIndex);
      }
    }
  }

  public void showUpDownButtons(boolean showUpDownButtons) {
    if (_moveDownButton != null) {
      _moveDownButton.setVisible(showUpDownButtons);
    }
    if (_moveUpButton != null) {
      _moveUpButton.setVisible(showUpDownButtons);
    }
  }

  public void selectType(Type model) {
    selectType(model, true);
  }

  /**
   * selectType
   */
  public void selectType(Type model, boolean isUserAction) {
    // for Table-Mode this means selecting the specific Row
    if (_list != null && model != null) {
      // For a table list, the element's model index is mapped to its view row. A programmatic
      // selection detaches this listener while setting the row and calls valueChanged(false, ...)
      // directly, so the handler runs once with the non-user flag.
      if (getStyle().isUsingTableList()) {
        ListType listModel = (ListType) getModel();
        int typeIndex = listModel.getList().indexOf(model);
        int rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndexPos(typeIndex);
        if (!isUserAction) {
          _list.getSelectionModel().removeListSelectionListener(this);
          _list.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
          this.valueChanged(false, (DefaultListSelectionModel) _list.getSelectionModel());
          _list.getSelectionModel().addListSelectionListener(this);
        }
        else {
          _list.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
          if (_list.isFlipped()) {
            // no selectionlistener is registered - and this must be done here
            valueChanged(false, (DefaultListSelectionModel) _list.getSelectionModel());
          }
        }
        // Scrolls so the chosen row is visible on both paths.
        _list.scrollToSelection(rowIndex);
      }
      // for tabbed Pane select the tab
      else if (getStyle().isUsingTabList()) {
        // Tree highlighting during tab selection is allowed only when the call is not a user
        // action, and is always switched back on afterwards.
        setAllowTreeNodeHighlighting(!isUserAction);
        selectTab(model);
        setAllowTreeNodeHighlighting(true);
      }
    }
    // Without a table, tab lists still select the tab, and other views mark the selection and
    // display the element directly. Example: selectType(null) on a panel-mode view without a table
    // clears the editing pane through displayModel.
    if (_list == null && getStyle().isUsingTabList()) {
      setAllowTreeNodeHighlighting(!isUserAction);
      selectTab(model);
      setAllowTreeNodeHighlighting(true);
    }
    else if (_list == null) {
      _selected = true;
      displayModel(true, model, isUserAction);
    }
  }

  protected JComponent createDefaultTableLayoutPanel() {
    // Assembles the table view. The table goes in the center of a holder with its buttons to the
    // east, and then comes either a dialog-mode holder or a split pane with an editing pane.
    JComponent defaultTableLayoutPanel = null;
    JPanel listHolderPanel = null;
    JPanel buttonPanel = null;
    JPanel userButtonPanel = null;
    JPanel buttonHolderPanel = new JPanel(new ListLayout());
    TableInfo header = getStyle().getTableInfo();
    // Buttons exist unless the table info hides them.
    if (header == null || header.isShowingButtons()) {
      buttonPanel = createButtonPanel(1);
      buttonPanel.setFocusable(false);
    }
    if (getUserActions() != null) {
      userButtonPanel = createUserButtonPanel(1);
      userButtonPanel.setFocusable(false);
    }
    listHolderPanel = new JPanel(new BorderLayout());
    listHolderPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    listHolderPanel.setName("listHolderPanel"); //$NON-NLS-1$
    listHolderPanel.setFocusable(false);
    initTable();
    if (_list != null) {
      listHolderPanel.add(_list, BorderLayout.CENTER);
    }
    // The table's minimum height is raised to the button panel's preferred height. A user button
    // panel, when present, overrides that with its own height.
    if (buttonPanel != null) {
      buttonHolderPanel.add(buttonPanel);
      // correct minimum size of list to hold buttons
      _list.setMinimumSize(new Dimension((int) _list.getMinimumSize().getWidth(), (int) buttonPanel
          .getPreferredSize().getHeight()));
    }
    if (userButtonPanel != null) {
      buttonHolderPanel.add(userButtonPanel);
      // correct minimum size of list to hold buttons
      _list.setMinimumSize(new Dimension((int) _list.getMinimumSize().getWidth(), (int) userButtonPanel
          .getPreferredSize().getHeight()));
    }
    if (userButtonPanel != null || buttonPanel != null) {
      listHolderPanel.add(buttonHolderPanel, BorderLayout.EAST);
    }
    // Dialog edit mode has no editing pane. A self view holder gets a fixed-height wrapper around
    // the list.
    if (isDialogEditMode()) {
      if (getStyle().isSelfViewHolder()) {
        defaultTableLayoutPanel = getSelfViewHolderPanel(listHolderPanel, buttonPanel);
      }
      else {
        defaultTableLayoutPanel = listHolderPanel;
      }
    } // otherwise create panel mode variation
    else {
      // Outside dialog mode, an editing pane and a split pane are created unless the list info
      // asks to hide the editor panel.
      if (!(getStyle().getListInfo() != null && getStyle().getListInfo().hideEditorPanel())) {
        createEditingTypePane();
        defaultTableLayoutPanel = createSplitPanelForTable(listHolderPanel);
      }
      else {
        defaultTableLayoutPanel = listHolderPanel;
      }
    }
    // if selectionOnly set reOrdering to false
    if (_list != null && header != null && (header.isSelectionOnly() || !header.isShowingButtons())) {
      _list.getDataTable().getTableHeader().setReorderingAllowed(false);
    }
    // atach CTRL+A - Action to the List
    registerSelectAllAction();
    // correction... only if list is empty
    if (getSplitPane() != null && getSelectedTypes().size() == 0 && (getEditingTypePane() == null || getEditingTypePane().getComponentCount() == 0)) {
      String tablePosition = getStyle().getTablePosition();
      if (tablePosition.equals("south") && _visualizer == null) {
        getSplitPane().setDividerLocation(0);
      }
    }
    return defaultTableLayoutPanel;
  }

  /**
   * getSelfViewHolderPanel
   * 
   * @param listHolderPanel
   * @param buttonPanel
   * @return the panel holding the list with a fixed height
   */
  private JPanel getSelfViewHolderPanel(JPanel listHolderPanel, JPanel buttonPanel) {
    // The fixed row height is the table's preferred height plus 32 pixels, or the button panel's
    // height when that is taller. Example: a table of 150 and buttons of 200 give 200. The list
    // fills horizontally and is aligned to the top.
    int listHeight = (int) _list.getPreferredSize().getHeight() + 32;
    if (buttonPanel != null) {
      int buttonPanelHeight = (int) buttonPanel.getPreferredSize().getHeight();
      if (buttonPanelHeight > listHeight) {
        listHeight = buttonPanelHeight;
      }
    }
    FormLayout formLayout = new FormLayout("f:p:g", "" + listHeight);
    JPanel topViewHolderPanel = new JPanel(formLayout);
    topViewHolderPanel.add(listHolderPanel, "1,1,f,t");
    return topViewHolderPanel;
  }

  private void createEditingTypePane() {
    setEditingTypePane(new JPanel(new BorderLayout()));
    getEditingTypePane().setName("editingTypePane"); //$NON-NLS-1$
    getEditingTypePane().setBorder(null);
    getEditingTypePane().setFocusable(false);
  }

  /**
   * <code>ListSelectionListener</code>-method.
   * 
   * @param e <code>ListSelectionEvent</code>.
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent e) {
    // because of TableSort reverting sortion (FLIPPING) it has to be differentiated between Htable and Vtable
    boolean fireChange = !e.getValueIsAdjusting();
    // Normal tables react only to the final event of an adjusting sequence, and flipped tables
    // only to adjusting events.
    if (_list.isFlipped()) {
      fireChange = e.getValueIsAdjusting();
    }
    if (fireChange) {
      DefaultListSelectionModel selectionModel = (DefaultListSelectionModel) e.getSource();
      try {
        // An empty selection first clears the editing pane, then still runs the handler, so
        // _currentSelection is emptied and the buttons are updated.
        if (selectionModel.getMaxSelectionIndex() == -1) {
          showModel(null);
          valueChanged(true, selectionModel);
        }
        else {
          valueChanged(true, selectionModel);
        }
      }
      catch (Exception ex) {
        // Handler exceptions are logged rather than thrown back into the event dispatch.
        LogRegistry.getInstance().error(getClass(), ex);
      }
    }
    // User actions see every event, including the adjusting ones skipped above.
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).valueChanged(e);
      }
    }
  }

  /**
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent e) {
    // User actions also receive every item event, after the parent has handled it.
    super.itemStateChanged(e);
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).itemStateChanged(e);
      }
    }
  }

  /**
   * setDialogSize
   * 
   * @param width
   * @param height
   */
  public void setDialogSize(int width, int height) {
    // Stores the size both locally and in the table info, and resizes an open dialog at once.
    _dialogSize = new Dimension(width, height);
    getTableInfo().setDialogSize(width, height);
    if (_editDialog != null) {
      _editDialog.setSize(_dialogSize);
    }
  }

  /**
   * setDialogLcation
   * 
   * @param x
   * @param y
   */
  public void setDialogLcation(int x, int y) {
    // Stores the location both locally and in the table info, and moves an open dialog at once.
    _dialogLocation = new Point(x, y);
    getTableInfo().setDialogLocation(x, y);
    if (_editDialog != null) {
      _editDialog.setLocation(_dialogLocation);
    }
  }

  /**
   * Handles a selection change of the table.<br>
   * Here the current selection is used to create a vector of elements.
   * 
   * @param isUserAction whether the selection comes from a user action
   * @param selectionModel the selection model of the table
   */
  private void valueChanged(boolean isUserAction, DefaultListSelectionModel selectionModel) {
    // Rebuilds _currentSelection from the table selection and shows the element of the anchor row.
    ListType listModel = (ListType) getModel();
    boolean showModel = true;
    if (getEditingTypePane() != null) {
      // Outside panel mode the editing pane is hidden and the element is not shown. Selection,
      // tree sync and the item-selected event still happen.
      if (!getStyle().isPanelMode()) {
        getEditingTypePane().setVisible(false);
        showModel = false;
      }
      else {
        getEditingTypePane().setVisible(true);
      }
    }
    _currentSelection.clear();
    int leadSelectionIndex = selectionModel.getLeadSelectionIndex();
    int anchor = selectionModel.getAnchorSelectionIndex();
    // _lastSelection is the anchor, the row where the selection started, not the lead. Example:
    // clicking row 1 and then shift-clicking row 4 gives anchor 1, so row 1's element is shown.
    _lastSelection = anchor;
    if (leadSelectionIndex < anchor) {
      int tmp = leadSelectionIndex;
      leadSelectionIndex = anchor;
      anchor = tmp;
    }
    _selected = false;
    int rowIndex = 0;
    // Scans every row up to the highest selected index and maps each selected view row to its
    // model row, so _currentSelection follows view order.
    for (int i = 0; i <= selectionModel.getMaxSelectionIndex(); i++) {
      if (selectionModel.isSelectedIndex(i)) {
        _selected = true;
        rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndex(i);
        Type selectedType = (Type) listModel.getList().get(rowIndex);
        _currentSelection.addElement(selectedType);
      }
    }
    if (_list != null && _lastSelection < listModel.getList().size() && _lastSelection >= 0) {
      rowIndex = ((TableSorter) _list.getDataTable().getModel()).getOriginalRowIndex(_lastSelection);
      Type selectedModel = (Type) listModel.getList().get(rowIndex);
      // only if the type is not disabled
      if (selectedModel != null && selectedModel.getClientProperty("listItem-disabled") == null) {
        displayModel(showModel, selectedModel, isUserAction);
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_ITEM_SELECTED(selectedModel));
      }
    }
    handleButtonEnabling();
  }

  /**
   * Make sure the contents of this model is displayed or not.
   * 
   * @param showModel
   * @param selectedModel
   * @param isUserAction
   */
  private void displayModel(boolean showModel, Type selectedModel, boolean isUserAction) {
    // Updates help for the element and, for a choice element, for its chosen type. Only panel-mode
    // lists with a selection show the element. The tree node is selected whenever the tree is
    // shown and the element appears as a tree node.
    ListType listModel = (ListType) getModel();
    if (selectedModel != null) {
      checkHelp(selectedModel);
    }
    if (selectedModel != null && selectedModel.isChoice() && selectedModel.getChoosenType() != null) {
      checkHelp(selectedModel.getChoosenType());
    }
    if (_selected && listModel.getStyle().isPanelMode()) {
      if (showModel) {
        showModel(selectedModel, isUserAction);
      }
      try {
        if (getDOM().getEditor() != null && getDOM().getEditor().getWindow() != null) {
          getDOM().getEditor().getWindow().validate();
        }
      }
      catch (Exception ex) {
      }
    }
    // select the corresponding tree node
    if (selectedModel != null && selectedModel.getDOM().getGlobalDefinition().isShowingTree()
        && selectedModel.getStyle().isRepresentedAsTreeNode()) {
      if (getDOM() != null && getDOM().getEditor() != null) {
        getDOM().getEditor().selectNode(selectedModel, isUserAction);
      }
    }
  }

  protected JPanel createSplitPanelForTable(JComponent childComponents) {
    // North and south stack the table and the editing pane vertically; west and east place them
    // side by side.
    JPanel splitPanePanel = new JPanel(new BorderLayout());
    String tablePosition = getStyle().getTablePosition();
    int alignment;
    if (tablePosition.equals("north") || tablePosition.equals("south")) {
      alignment = JAXJSplitPane.VERTICAL_SPLIT;
    }
    else {
      alignment = JAXJSplitPane.HORIZONTAL_SPLIT;
    }
    _splitPane = new JAXJSplitPane(alignment);
    _splitPane.setBorder(null);
    childComponents.setBorder(null);
    JComponent editingTypePane = getEditingTypePane();
    double dividerLocation = 0.50;
    boolean isSelfViewHolder = getStyle().isSelfViewHolder();
    // North puts the table on top. The divider is locked unless the element holds its own view.
    if (tablePosition.equals("north")) {
      _splitPane.setTopComponent(childComponents);
      _splitPane.setBottomComponent(editingTypePane);
      if (!isSelfViewHolder) { //should stay enabled, if SelfViewholder is set in the styleDefinition
        _splitPane.setEnabled(false);
      }
    }
    else if (tablePosition.equals("south")) {
      // South puts the editing pane on top, with a hidden, locked divider starting at 0. showModel
      // later moves the divider to the shown element's height.
      _splitPane.setTopComponent(editingTypePane);
      _splitPane.setEnabled(false);
      _splitPane.setBottomComponent(childComponents);
      _splitPane.setDividerLocation(0);
      getSplitPane().setDividerSize(0);
      ((JComponent) getSplitPane().getBottomComponent()).setBorder(
          BorderFactory.createLineBorder(new JPanel()
          .getBackground()));
      // A self view holder wraps the split pane in a second vertical split with an empty label
      // below it. That panel is returned early, so the divider placement at the end is skipped.
      if (isSelfViewHolder) {
        _southOrientationSplitPane = new JAXJSplitPane(JAXJSplitPane.VERTICAL_SPLIT);
        _southOrientationSplitPane.setBorder(null);
        _southOrientationSplitPane.setTopComponent(_splitPane);
        _southOrientationSplitPane.setBottomComponent(new JLabel(""));
        splitPanePanel.setName("splitPanePanel");
        splitPanePanel.add(_southOrientationSplitPane, BorderLayout.CENTER);
        splitPanePanel.setBorder(null);
        // align the list to its height!
        _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculateListHeight(_list)));
        return splitPanePanel;
      }
    }
    else if (tablePosition.equals("west")) {
      _splitPane.setLeftComponent(childComponents);
      _splitPane.setRightComponent(editingTypePane);
      _splitPane.setDividerLocation(dividerLocation);
    }
    else if (tablePosition.equals("east")) {
      _splitPane.setLeftComponent(editingTypePane);
      _splitPane.setRightComponent(childComponents);
      _splitPane.setDividerLocation(dividerLocation);
    }
    splitPanePanel.setName("splitPanePanel");
    splitPanePanel.add(_splitPane, BorderLayout.CENTER);
    splitPanePanel.setBorder(null);
    // The divider finally goes to the calculated list height, which overrides the half-way
    // position set for west and east.
    int calculatedListHeight = calculateListHeight(_list);
    // align the list to its height!
    _list.getViewport().setPreferredSize(new Dimension(_list.getWidth(), calculatedListHeight));
    _splitPane.setDividerLocation(calculatedListHeight);
    return splitPanePanel;
  }

  /**
   * calculateListHeight
   * 
   * @param listTable
   * @return the height of the list, or a negative value if the number of displayable rows is not set
   */
  private int calculateListHeight(RowHeadedTable listTable) {
    // The height is the row height times the displayable rows plus one, with one more row when
    // reordering is allowed, plus the header height and 3 pixels. Example: 5 rows of 20 pixels, a
    // header of 24 and reordering on give 20 × 7 + 24 + 3 = 167. A negative row count is returned
    // unchanged.
    int dRows = listTable.getNoOfDisplayableRows();
    if (dRows >= 0) {
      int headerHeight = listTable.getDataTable().getTableHeader().getPreferredSize().height;
      int dispRows = listTable.getNoOfDisplayableRows() + 1; // plus line on the buttons
      if(getStyle().getListInfo() != null && getStyle().getListInfo().allowReOrdering()) {
        dispRows++; // up down arrow doubled line below buttons
      }
      return (listTable.getDataTable().getRowHeight() * dispRows) + headerHeight + 3;
    }
    return dRows;
  }

  /**
   * Get the <code>JTable</code> where this <code>Type</code> appears in the <code>Editor</code>.
   * 
   * @see com.brirelin.core.ui.ListVisualizer#getDataTable()
   */
  public JAXDataTable getDataTable() {
    if (_list != null) {
      return _list.getDataTable();
    }
    return null;
  }

  protected void setEditingTypePane(JComponent editingTypePane) {
    _editingTypePane = editingTypePane;
  }

  protected JComponent getEditingTypePane() {
    return _editingTypePane;
  }

  protected JSplitPane getSplitPane() {
    return _splitPane;
  }

  /**
   * The tab index is the element's position among the model's direct children, so tabs and
   * children must stay in the same order.
   */
  public void removeTab(Type type) {
    // see where it is
    int tabIndex = getTabIndex(type);
    // remove the tab
    getTabbedPane().removeTabAt(tabIndex);
  }

  /**
   * this one is needed for the DOMChangeListener.
   * 
   * @see com.brirelin.core.ui.ListVisualizer#addTab(com.brirelin.core.type.Type)
   */
  public void addTab(
      Type type) {
    if (type != null) {
      addTab(type, getTabIndex(type));
    }
  }

  public void addTab(Type type, int index) {
    if (type != null) {
      // The visualizer is wrapped in a panel tagged with TAB_TYPE and inserted at the given index
      // under the element's caption, then selected. An element that already has a tab is ignored.
      // getSelectedTabVisualizer reads the visualizer back as the wrapper's first child.
      JComponent comp = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(type, _context);
      if (!getTabbedPane().containsTabForType(type)) {
        comp.setBorder(null);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, BorderLayout.CENTER);
        panel.putClientProperty("TAB_TYPE", type);
        getTabbedPane().insertTab(type.getStyle().getCaptionTitleLabel(), null, panel, null, index);
        selectTab(type);
      }
    }
  }

  /**
   * Maps elements to tabs by their child position, which holds only while tabs and children share
   * the same order.
   */
  private int getTabIndex(Type type) {
    return getModel().getDirectChildren().indexOf(type);
  }

  private Type getTabType(int index) {
    return (Type) getModel().getDirectChildren().get(index);
  }

  public void selectTab(Type type) {
    //select the tab, specified
    int index = -1;
    index = getTabIndex(type);
    // Ignores elements that are not in the list and positions beyond the current tab count.
    if (index > -1 && index < getTabbedPane().getTabCount()) {
      getTabbedPane().setSelectedIndex(index);
    }
  }

  /**
   * getTabbedPane
   * 
   * @return the tabbed pane of this view
   */
  protected JAXJTabbedPane getTabbedPane() {
    // Created lazily. Its UI draws the add, copy and delete actions as tab controls, and tab
    // changes reach stateChanged.
    if (_tabbedPane == null) {
      _tabbedPane = new JAXJTabbedPane();
      Action[] actions = getPossibleActions();
      _tabbedPane.setUI(new ActionTabPlaf(actions, SwingConstants.LEFT, 8));
      _tabbedPane.addChangeListener(this);
    }
    return _tabbedPane;
  }

  public Action[] getPossibleActions() {
    // For tab lists, the global tab-controls flag is a master switch. The list info then enables
    // add, delete and copy one by one, and turns all of them off for selection-only lists or
    // hidden buttons. Returns null when none remain; otherwise the actions come in add, copy,
    // delete order.
    boolean showButtons = true;
    if (getStyle().isUsingTabList()) {
      showButtons = getModel().getGlobalDefinition().isShowTabControls();
    }
    boolean showAdd = showButtons;
    boolean showDelete = showButtons;
    boolean showCopy = showButtons;
    ListInfo info = getStyle().getListInfo();
    if (info != null && showButtons) {
      showButtons = info.isShowingButtons();
      showAdd = false;
      showDelete = false;
      showCopy = false;
      if (showButtons && !info.isSelectionOnly()) {
        showAdd = info.isShowingNewButton();
        showDelete = info.isShowingDeleteButton();
        showCopy = info.isShowingCopyButton();
      }
    }
    Object[] actions = null;
    if (!showAdd && !showCopy && !showDelete) // no button present
      return null;
    if (showAdd) {
      actions = ArrayUtil.addToGrowArray(actions, getAddAction(), 4);
    }
    if (showCopy) {
      actions = ArrayUtil.addToGrowArray(actions, getCopyAction(), 4);
    }
    if (showDelete) {
      actions = ArrayUtil.addToGrowArray(actions, getDeleteAction(), 4);
    }
    return (Action[]) ArrayUtil.finalizeGrowArray(Action.class, actions);
  }

  public Visualizer getSelectedTabVisualizer() {
    // Returns the first child of the selected tab's wrapper panel, which addTab fills with the
    // element's visualizer.
    if (_tabbedPane != null) {
      Component component = getTabbedPane().getSelectedComponent();
      if (component instanceof JComponent) {
        JComponent jcomponent = (JComponent) component;
        return (Visualizer) jcomponent.getComponent(0);
      }
    }
    return null;
  }

  public void stateChanged(ChangeEvent e) {
    // Once the view is built, a tab change highlights the matching tree entry. Button states
    // follow the new index, including -1 when no tab is selected.
    int index = getTabbedPane().getSelectedIndex();
    if (index > -1 && hasBeenBuilt()) {
      Type selectedType = getTabType(index);
      highlightTreeEntry(selectedType);
    }
    handleButtonEnabling(index);
  }

  /**
   * Notification from the <code>DOMChangeSupporter</code> implementation.
   * 
   * @see com.brirelin.core.dom.DOMChangeListener#domChanged(com.brirelin.core.dom.DOMChangeEvent)
   */
  public void domChanged(final DOMChangeEvent event) {
    // Keeps the tabs in step with the model for tab lists. A removal event for a direct child
    // removes the tab at the event's index. An add event inserts a tab at that index, or at the
    // child's model position when the index is negative.
    if (getModel() != null && getStyle().isUsingTabList()) {
      if (event.isAddingNode() || event.isRemovingNode()) {
        Type type = (Type) event.getSource();
        if (event.isRemovingNode()) {
          if (getModel() == type.getParent()) {
            int index = event.getIndex();
            if (index != -1)
              getTabbedPane().removeTabAt(index);
          }
        }
        else if (event.isAddingNode()) {
          if (getModel() == type.getParent()) {
            int index = event.getIndex();
            if (index < 0) {
              addTab(type);
            }
            else { // insert at the given position
              addTab(type, index);
            }
          }
        }
      }
    }
  }

  /**
   * Renders each serial list cell with the element's visualizer from the factory, regardless of
   * the selection and focus flags.
   */
  class TypeRenderer implements SimpleJListCellRenderer {
    public Component getListCellComponent(com.brirelin.swing.ui.wrapper.SimpleJList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      return (Component) TypeVisualizerFactory.getInstance().getVisualizer((Type) value);
    }
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  /**
   * Before the shared menu opens over tabs, the button states are recomputed for the selected tab.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    if (_popUpMenu != null && _tabbedPane != null && e.getSource() == _popUpMenu) {
      handleButtonEnabling(getTabbedPane().getSelectedIndex());
    }
  }

  /**
   * Shows or hides each list button together with the view itself.
   */
  public void setVisible(boolean visible) {
    if (_editButton != null) {
      _editButton.setVisible(visible);
    }
    if (_addButton != null) {
      _addButton.setVisible(visible);
    }
    if (_deleteButton != null) {
      _deleteButton.setVisible(visible);
    }
    if (_copyButton != null) {
      _copyButton.setVisible(visible);
    }
    if (_moveUpButton != null) {
      _moveUpButton.setVisible(visible);
    }
    if (_moveDownButton != null) {
      _moveDownButton.setVisible(visible);
    }
    super.setVisible(visible);
  }

  public void setDeleteActionEnabled(boolean enabled) {
    getDeleteAction().setEnabled(enabled);
  }

  public void setAddActionEnabled(boolean enabled) {
    getAddAction().setEnabled(enabled);
  }

  public void setCopyActionEnabled(boolean enabled) {
    getCopyAction().setEnabled(enabled);
  }

  public void setCopyContentActionEnabled(boolean enabled) {
    getCopyContentAction().setEnabled(enabled);
  }

  public void setEditActionEnabled(boolean enabled) {
    getEditAction().setEnabled(enabled);
  }

  public void setMoveUpActionEnabled(boolean enabled) {
    getMoveUpAction().setEnabled(enabled);
  }

  public void setMoveDownActionEnabled(boolean enabled) {
    getMoveDownAction().setEnabled(enabled);
  }

  public void setPasteContentActionEnabled(boolean enabled) {
    getPasteContentAction().setEnabled(enabled);
  }

  /**
   * Returns the view to its start state: it clears the selection, resets the chooser to its first
   * entry, refreshes the table, rebuilds every tab, empties the editing pane and reapplies the
   * startup selection.
   */
  public void resetView() {
    if (getSelectedType() == null) {
      if (getEditingTypePane() != null) {
        getEditingTypePane().removeAll(); //show empty pane
      }
    }
    if (_currentSelection != null) {
      _currentSelection.clear();
    }
    if (_comboBox != null) {
      int size = _comboBox.getModel().getSize();
      if (size > 0) {
        _comboBox.setSelectedIndex(0);
      }
      else {
        _comboBox.setSelectedIndex(-1);
      }
    }
    if (_list != null) {
      _list.refresh();
    }
    // recreate the tabs
    if (_tabbedPane != null) {
      _tabbedPane.removeAll();
      List childs = getModel().getDirectChildren();
      for (int i = 0; i < childs.size(); i++) {
        Type child = (Type) childs.get(i);
        addTab(child);
      }
    }
    showModel(null);
    applyDefaultSelection();
  }

  /**
   * With build false the result can be null; the add-listener methods pass true so the vector is
   * created.
   */
  public List getButtonListeners(boolean build) {
    if (build && _buttonListeners == null) {
      _buttonListeners = new Vector(6);
    }
    return _buttonListeners;
  }

  /**
   * Calls only the wrappers registered for this action type, in registration order, and then every
   * user action whatever the type.
   */
  public void fireButtonListeners(int actionType, ActionEvent ae) {
    List listeners = getButtonListeners(false);
    if (listeners != null) {
      for (int l = 0; l < listeners.size(); l++) {
        ListActionListenerWrapper al = (ListActionListenerWrapper) listeners.get(l);
        if (al.getActionType() == actionType) {
          al.actionPerformed(ae);
        }
      }
    }
    if (getUserActions() != null) {
      List uAs = getUserActions();
      for (int u = 0; u < uAs.size(); u++) {
        ((ListViewAction) uAs.get(u)).actionPerformed(actionType, ae);
      }
    }
  }

  /**
   * Registration succeeds only once the matching button exists, which means after the button panel
   * has been built. The edit button exists only in dialog edit mode. Otherwise false is returned
   * and nothing is stored.
   */
  public boolean addEditListener(ActionListener listener) {
    if (_editButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(ListActionEvent.EDIT, listener));
      return true;
    }
    return false;
  }

  public boolean addAddListener(ActionListener listener) {
    if (_addButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(ListActionEvent.ADD, listener));
      return true;
    }
    return false;
  }

  public boolean addDeleteListener(ActionListener listener) {
    if (_deleteButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(ListActionEvent.DELETE, listener));
      return true;
    }
    return false;
  }

  public boolean addCopyListener(ActionListener listener) {
    if (_copyButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(ListActionEvent.COPY, listener));
      return true;
    }
    return false;
  }

  public boolean addMoveUpListener(ActionListener listener) {
    if (_moveUpButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(ListActionEvent.MOVEUP, listener));
      return true;
    }
    return false;
  }

  public boolean addMoveDownListener(ActionListener listener) {
    if (_moveDownButton != null) {
      getButtonListeners(true).add(new ListActionListenerWrapper(ListActionEvent.MOVEDOWN, listener));
      return true;
    }
    return false;
  }

  /**
   * Removal builds a new wrapper and relies on Vector.remove matching it by equals against the
   * stored one.
   */
  public void removeAddListener(ActionListener listener) {
    if (_addButton != null) {
      getButtonListeners(true).remove(new ListActionListenerWrapper(ListActionEvent.ADD, listener));
    }
  }

  public void removeDeleteListener(ActionListener listener) {
    if (_deleteButton != null) {
      getButtonListeners(true).remove(new ListActionListenerWrapper(ListActionEvent.DELETE, listener));
    }
  }

  public void removeCopyListener(ActionListener listener) {
    if (_copyButton != null) {
      getButtonListeners(true).remove(new ListActionListenerWrapper(ListActionEvent.COPY, listener));
    }
  }

  public void removeMoveUpListener(ActionListener listener) {
    if (_moveUpButton != null) {
      getButtonListeners(true).remove(new ListActionListenerWrapper(ListActionEvent.MOVEUP, listener));
    }
  }

  public void removeMoveDownListener(ActionListener listener) {
    if (_moveDownButton != null) {
      getButtonListeners(true).remove(new ListActionListenerWrapper(ListActionEvent.MOVEDOWN, listener));
    }
  }

  /**
   * The stopCellEditing Method as a forced CellEditor abort or finish.
   * 
   */
  public void stopCellEditing() {
    // Commits the value of a running cell edit, if any, before the list is changed.
    if (_list != null) {
      if (_list.getDataTable() != null) {
        if (_list.getDataTable().getCellEditor() != null) {
          _list.getDataTable().getCellEditor().stopCellEditing();
        }
      }
    }
  }

  public ListType getListModel() {
    return (ListType) getModel();
  }

  /**
   * propertyChange
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Selection changes of the serial list become item-selected events for the first selected
    // element, or item-deselected events for the previously first one. Other properties go to the
    // parent.
    if (_simpleListPanel != null && evt.getPropertyName().equals("listSelectionChanged")) {
      List selection = (List) evt.getNewValue();
      if (selection.size() > 0) {
        // get first selection
        int selIndex = getListModel().indexOf(selection.get(0));
        handleButtonEnabling(selIndex);
        getDOM().fireDOMChanged(DOMChangeEvent.DOM_ITEM_SELECTED((Type) ((List) getListModel()).get(selIndex)));
      }
      else {
        // took old selection for the domevent
        List oldValList = (List) evt.getOldValue();
        if (oldValList.size() > 0) {
          getDOM().fireDOMChanged(DOMChangeEvent.DOM_ITEM_DESELECTED((Type) oldValList.get(0)));
        }
        handleButtonEnabling(-1);
      }
    }
    else {
      super.propertyChange(evt);
    }
  }

  /**
   * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
   */
  public void windowClosed(WindowEvent e) {
    // When the editor window closes, the chooser window is disposed and forgotten, so it is
    // rebuilt the next time it is needed.
    if (_popUpWindow != null) {
      _popUpWindow.setVisible(false);
      _popUpWindow.dispose();
      _popUpWindow = null;
      _comboBox = null;
    }
  }

  /**
   * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
   */
  public void windowActivated(WindowEvent e) {
  }

  /**
   * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
   */
  public void windowClosing(WindowEvent e) {
    // Closing is treated the same as closed.
    windowClosed(e);
  }

  /**
   * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
   */
  public void windowDeactivated(WindowEvent e) {
  }

  /**
   * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
   */
  public void windowDeiconified(WindowEvent e) {
  }

  /**
   * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
   */
  public void windowIconified(WindowEvent e) {
  }

  /**
   * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
   */
  public void windowOpened(WindowEvent e) {
  }

  /**
   * Dummy for interface ComponentListener.
   * 
   * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
   */
  public void componentHidden(ComponentEvent e) {

  }

  /**
   * Used here as a where to automatically pack the columns after the components first allocation on screen!
   * 
   * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
   */
  public void componentMoved(ComponentEvent e) {
    doAtFirstVisualization();
  }

  /**
   * Used here as a where to automatically pack the columns after the components first allocation on screen!
   * 
   * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
   */
  public void componentResized(ComponentEvent e) {
    doAtFirstVisualization();
  }

  /**
   * Used here as a where to automatically pack the columns after the components first allocation on screen!
   * 
   * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
   */
  public void componentShown(ComponentEvent e) {
    doAtFirstVisualization();
  }

  /**
   * Applies the automatic column width once, at the first visualization.
   */
  private void doAtFirstVisualization() {
    // The flag makes the column packing run only on the first move, resize or show event. Later
    // events do nothing, although the listener stays registered.
    if (!_doAtVisualizationDone) {
      _doAtVisualizationDone = true;
      applyAutoColWidth();
    }
  }

  /**
   * Adds the move up/down actions to the tree popup menu if reordering is allowed.
   */
  public void initForTreeMenu(DefaultPopUpMenu defaultPopUpMenu) {
    // Adds the move actions to a tree menu when reordering is allowed. When that menu is an
    // AbstractPopUpMenu, getTypeFromEvent later reads the element to move from it.
    ListInfo info = getStyle().getListInfo();
    if(info != null){
	    if (info.allowReOrdering()) {
	      defaultPopUpMenu.add(getMoveUpAction());
	      defaultPopUpMenu.add(getMoveDownAction());
	    }
    }
  }
}
