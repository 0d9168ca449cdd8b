/*
 * Shows a DOM's types as a Swing tree and keeps that tree in step with the DOM. The tree model is
 * built from one root type, or from a synthetic "root" group when there are several roots. DOM
 * change events (add, remove, swap, sort) rebuild or patch the affected tree nodes, and property
 * changes refresh the selected row and the tree icons. Popup-menu commands reach actionPerformed
 * and edit list entries through the DOM's undo manager, the clipboard and the list visualizers.
 * Editor flags (highlight mode, selecting-tree-node) and this tree's multi-select flag are set
 * around these operations so that other listeners can tell what is going on; release() detaches
 * the listeners.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.EventUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.swing.ui.tools.OverlayListener;
import com.brirelin.swing.ui.tools.TreeUtil;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;
import com.brirelin.swing.ui.wrapper.RecursionWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The tree for navigation over the DOM.
 * 
 * 
 */
public class NavigationTree
        extends JTree
        implements DOMChangeListener, PropertyChangeListener, ActionListener, PopupMenuListener
{

    /**
     * Created as the last step of initialize() with this tree as its argument, and released in
     * release().
     */
    private OverlayListener _olListener = null;

    // popup commands
    public final static String ADD_NODE = "ADD_NODE";

    /**
     * The command string differs from the constant name ("ADD_BEFORE_NODE"), and actionPerformed
     * compares against the constant's value, so menu items must be given the constant and not a
     * literal built from its name.
     */
    public final static String ADD_NODE_BEFORE = "ADD_BEFORE_NODE";

    public final static String ADD_NODE_AFTER = "ADD_AFTER_NODE";

    public final static String COPY_NODE = "COPY_NODE";

    public final static String COPY_NODES = "COPY_NODES";

    public final static String SORT_ASC = "SORT_ASC";

    public final static String SORT_DES = "SORT_DES";

    public final static String ADD_RECURSIVE_NODE = "ADD_RECURSIVE_NODE";

    public final static String REMOVE_NODE = "REMOVE_NODE";

    public final static String REMOVE_NODES = "REMOVE_NODES";

    public final static String COLLAPSE_NODE = "COLLAPSE_NODE";

    /**
     * Toggles a whole subtree: actionPerformed passes the menu item to expCollapseNode, which
     * collapses the subtree if it is expanded and expands it otherwise.
     */
    public final static String EXPAND_COLLAPSE_NODE = "EXP_COL_NODE";

    public final static String COPY_CONTENT = "COPY_CONTENT";

    public final static String PASTE_CONTENT = "PASTE_CONTENT";

    // popup node items
    public final static String NODE_NAME_PROPERTY = "NODE_NAME_PROPERTY";

    /**
     * The owning editor panel. It serves as tree model listener, supplies the workspace that
     * displays nodes, and holds the highlight and selecting flags. release() sets it to null, and
     * getEditor() returns null from then on.
     */
    protected AbstractEditorPanel _editor;

    // a list of all root types
    private List _treeTypes;

    // flag for the multi-select operation
    // used to avoid side effects during multi select operations
    private boolean _isMultiSelectOperation;

    // this is a facade needed in case of multiple root-elements
    // the jtree can just have one root
    // so we will have a logic root
    private class RootType
            extends ComplexGroup
    {

        /**
         * Creates a new instance of RootType
         */
        public RootType(List types)
        {
            // create a new complextype
            super(null, null);
            // The group's children are the given root types themselves. It is the same list object
            // the tree holds as _treeTypes, so these roots become the children of the synthetic
            // root node.
            _types = types;
        }

        /**
         * Fixed name of the synthetic root; it has no node name of its own.
         */
        @Override
        public String getName()
        {
            return "root";
        }

        /**
         * The synthetic root holds all root types side by side, so it is never a choice between
         * them.
         */
        @Override
        public boolean isChoice()
        {
            return false;
        }

        @Override
        public XUIDefinition getXUIDefinition()
        {
            return getXUIDefinition(false);
        }

        /**
         * lazyInit is ignored. The definition is created on the first call and cached in
         * _uiDefinition, so both overloads return the same instance.
         */
        @Override
        public XUIDefinition getXUIDefinition(boolean lazyInit)
        {
            if (_uiDefinition == null)
            {
                _uiDefinition = new XUIDefinition(this, null);
            }
            return _uiDefinition;
        }
    }

    /**
     * Constructor
     */
    public NavigationTree(AbstractEditorPanel editor, List treeTypes)
    {
        // Both fields must be set before getDOM() is called, because getDOM() reads the DOM from
        // the first entry of _treeTypes and returns null while that list is null or empty.
        _treeTypes = treeTypes;
        _editor = editor;
        // The tree never takes keyboard focus. The move up/down shortcuts still work because
        // initKeyBindings registers them for the whole focused window.
        setFocusable(false);
        /*
         * tell the DOM to cache xpaths to speed up list operations
         * so do NOT use getDOM() before this statement
         */
        if (getDOM() != null)
        {
            // XPath caching stays on only while initialize() builds the model and expands the
            // first levels. It is switched off again right after, and both calls are skipped when
            // there is no DOM.
            getDOM().setXPathCached(true);
        }
        initialize();
        if (getDOM() != null)
        {
            getDOM().setXPathCached(false);
        }
    }

    /**
     * Dispatches popup-menu commands. It acts only when the event comes from a JMenuItem and
     * something is selected; otherwise the event is ignored. Each branch works on the node of the
     * first selected path, except REMOVE_NODES and COPY_NODES, which use all selected paths.
     * SORT_ASC passes direction 0 and SORT_DES direction 1.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof JMenuItem && getSelectionPath() != null)
        {
            JMenuItem item = (JMenuItem) e.getSource();
            if (e.getActionCommand().equals(ADD_NODE))
            {
                // The menu item carries the name of the child to create in its NODE_NAME_PROPERTY
                // client property; addNode uses it to pick a derived type or a choice alternative.
                addNode((String) item.getClientProperty(NODE_NAME_PROPERTY));
            }
            else if (e.getActionCommand().equals(ADD_NODE_AFTER))
            {
                addNodeAfter();
            }
            else if (e.getActionCommand().equals(ADD_NODE_BEFORE))
            {
                addNodeBefore();
            }
            else if (e.getActionCommand().equals(REMOVE_NODE))
            {
                // Removes only the node of the first selected path, wrapped in a one-element
                // vector by removeNode.
                TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
                removeNode(selectedNode);
            }
            else if (e.getActionCommand().equals(REMOVE_NODES))
            {
                removeNodes();
            }
            else if (e.getActionCommand().equals(COPY_NODE))
            {
                copyNode();
            }
            else if (e.getActionCommand().equals(COPY_NODES))
            {
                copyNodes();
            }
            else if (e.getActionCommand().equals(SORT_ASC))
            {
                TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
                if (selectedNode != null)
                {
                    sortListElements(selectedNode, 0);
                }
            }
            else if (e.getActionCommand().equals(SORT_DES))
            {
                TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
                if (selectedNode != null)
                {
                    sortListElements(selectedNode, 1);
                }
            }
            else if (e.getActionCommand().equals(COLLAPSE_NODE))
            {
                collapseNode();
            }
            else if (e.getActionCommand().equals(EXPAND_COLLAPSE_NODE))
            {
                expCollapseNode(item);
            }
            else if (e.getActionCommand().equals(ADD_RECURSIVE_NODE))
            {
                addRecursiveNode((String) item.getClientProperty(NODE_NAME_PROPERTY));
                // After the recursion has been built the item is disabled, so the same menu
                // instance cannot trigger it a second time.
                item.setEnabled(false);
            }
            else if (e.getActionCommand().equals(COPY_CONTENT))
            {
                // avoid visual glitches on jcomboboxes (for instance) that were in cell editing states
                stopAllCellEditing();
                // The type of the selected node, not the node, goes into the DOM clipboard;
                // doPaste later pastes it into another node's type.
                TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
                if (selectedNode != null)
                {
                    getDOM().getClipBoard().copy(selectedNode.getType());
                }
            }
            else if (e.getActionCommand().equals(PASTE_CONTENT))
            {
                doPaste();
            }
        }
    }

    /**
     * Chooses the direction from the current state: an expanded node is collapsed and a collapsed
     * node is expanded. TreeUtil gets depth -1 in both cases.
     */
    private void expCollapseNode(JMenuItem item)
    {
        TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
        if (TreeUtil.isExpandend(this, selectedNode))
        {
            TreeUtil.collapseJTreeNode(this, selectedNode, -1);
        }
        else
        {
            // expand all !
            TreeUtil.expandJTreeNode(this, selectedNode, -1);

        }

    }

    // pastes the clipboard content into the type of the selected node
    public void doPaste()
    {
        // stop cell editing before pasting
        stopAllCellEditing();

        // clear the workbench before pasting
        getEditor().clearWorkbench();
        // The selected node is read before anything else changes. Its path is kept as well, so
        // that the same row can be selected again after the paste has rebuilt the nodes below it.
        TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
        TreePath treePath = getSelectionPath();
        if (selectedNode != null)
        {
            // Marks a tree-driven selection on the DOM's editor until the paste and the new
            // visualization below are done. processMouseEvent sets the same flag around plain
            // clicks, and propertyChange skips its row refresh while getEditor() reports it.
            getDOM().getEditor().setIsSelectingTreeNode(true);

            // copy collapse /expand information in vector
            // must do it here, before paste is done !
            Vector states = new Vector();
            // The expand/collapse state of the subtree is collected before the paste because the
            // paste replaces the content under the node. Afterwards the states are written back
            // from index 0 of the same vector.
            TreeUtil.getTreeNodeStates(this, selectedNode, states, new Stack());
            // After the paste, visualizers cached for this type are released, the saved expand
            // states are restored and key references are checked, in that order, before the icon
            // and workspace are refreshed.
            getDOM().getClipBoard().paste(selectedNode.getType());
            // cached visualizers are not valid anymore
            // release them!
            TypeVisualizerFactory.getInstance().releaseCache(selectedNode.getType());
            // restore the saved expand states
            TreeUtil.setTreeNodeStates(this, selectedNode, states, 0);
            // check the keyreferences
            getDOM().validateKeyRefIntegrity(true);
            // The icon name is read from the type's style and the icon is loaded from the DOM's
            // XUI URL; the node's icon changes only while the type has not been released.
            String iconName = selectedNode.getType().getStyle().getTreeIcon();
            if (!selectedNode.getType().isReleased())
            {
                ImageIcon icon = BrireLinProperties.getImageIcon(
                    selectedNode.getType().getDOM().getFingerPrint().getXUIURL(), iconName);
                selectedNode.setIcon(icon);
            }
            // Shows the pasted node in the workspace. Afterwards the saved path is selected again,
            // because the paste and the rebuilt nodes may have moved the selection.
            getEditor().getWorkspace().visualize(selectedNode, true);
            setSelectionPath(treePath);
            getDOM().getEditor().setIsSelectingTreeNode(false);
            repaint();
        }
    }

    /**
     * The node must hold a ListType, because its type is cast without a check. Direction 0 sorts
     * ascending and 1 descending, as actionPerformed uses them.
     */
    public void sortListElements(TreeNode selectedNode, int direction)
    {
        ListType selectedList = (ListType) selectedNode.getType();
        sortListElements(selectedList, direction);
    }

    /**
     * Sorts the list in place, then brings views, undo history, tree and dirty state in line. A
     * copy of the list is taken first so that the result can be compared with the original order.
     */
    public void sortListElements(ListType selectedList, int direction)
    {
        List backup = VectorHelper.copy(selectedList);

        ((AbstractListType) selectedList).sort(direction);

        // True when sorting left the order unchanged, for example a list that was already
        // ascending and is sorted ascending again.
        boolean same = VectorHelper.isSame(selectedList, backup);

        // visualizer must notice these changes and update ui accordingly

        List vis = TypeVisualizerFactory.getInstance().getAllVisualizers(selectedList);

        // Every visualizer registered for the list is cast to ListVisualizer and has its view
        // reset, so none of them keeps showing the old order.
        for (int v = 0; v < vis.size(); v++)
        {

            ((ListVisualizer) vis.get(v)).resetView();
        }

        // undo for sorting ...
        int inverse = -1;
        // The undo direction is the opposite of the sort direction: 0 gives 1 and 1 gives 0. Any
        // other value leaves inverse at -1.
        switch (direction)
        {
            case 0 :
                inverse = 1;
                break;
            case 1 :
                inverse = 0;
                break;
            default :
        }

        // Records the list with both directions, so undo can sort in the inverse direction. The
        // event is recorded even when the order did not change.
        getDOM().getUndoManager().addListSortEvent(this.getClass(), selectedList, direction, inverse, "sort");
        // Expands the list node one level so that the re-sorted entries are visible. getNode
        // returns null if the list has no tree node.
        TreeUtil.expandJTreeNode(this, getNode(selectedList), 1);

        // only mark as dirty when the order of the elements really changed
        if (!same)
        {
            // Fires the dirty change only when the element order differs from the copy taken
            // before sorting.
            getDOM().getController().fireDirtyChange();
        }

    }

    /**
     * Collapsing can move the selection to the collapsed node. Highlight mode is switched on
     * around the collapse so that this selection change does not make the workspace visualize the
     * node again; it is always switched off afterwards.
     */
    @Override
    public void collapsePath(TreePath path)
    {
        getEditor().setHighLightMode(true);
        super.collapsePath(path);
        getEditor().setHighLightMode(false);
    }

    /**
     * Adds a child to the selected list node. nodeName selects a derived type for abstract entries
     * or an alternative for choice entries. All changes form one compound edit unless a compound
     * edit is already open.
     */
    private void addNode(String nodeName)
    {
        TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
        Type selectedType = selectedNode.getType();
        if ((selectedType != null))
        {
            // When a compound edit was already open, this call joins it and leaves it open; it
            // stops the compound edit only if it started it.
            boolean wascompoundEdit = getDOM().getUndoManager().isInCompoundEditState();
            getDOM().getUndoManager().startCompoundEdit();

            // The list's visibility is saved here because it is forced visible while the child is
            // added and restored afterwards.
            boolean isListVisible = selectedType.getStyle().isVisible();

            if (selectedType.isList())
            {
                ListType listType = (ListType) selectedType;
                Type editingType = listType.getEditingType();
                Type addedType = null;
                try
                {
                    // Throws a ValidationException when the list cannot take one more entry. In
                    // that case nothing has been added and the visibility is not yet changed, so
                    // only the compound edit opened here is closed before returning.
                    listType.checkCardinality(1);
                }
                catch (ValidationException ve)
                {
                    if (!wascompoundEdit)
                    {
                        getDOM().getUndoManager().stopCompoundEdit();
                    }
                    return;
                }
                // otherwise the added child is not instantiated
                selectedType.getStyle().setVisible(true);

                // there is no default value for abstract types ...
                if (listType.getEditingType().isAbstract())
                {
                    // For an abstract entry type, the derived type named nodeName is looked up and
                    // a deep clone of it, bound to this DOM, is appended. If no derived type is
                    // found, nothing is added here.
                    Type derivatType = DOMHelper.getDerivedType(listType.getEditingType(), nodeName, false);
                    if (derivatType != null)
                    {
                        try
                        {
                            Type newType = derivatType.deepClone(getDOM(), false, false);
                            listType.add(newType);
                            addedType = newType;
                        }
                        catch (CloneNotSupportedException ex)
                        {
                            // A failed clone is only logged as a warning; addedType stays null.
                            LogRegistry.getInstance().warn(getModel().getClass(),
                                "Not able to create deepClone from " + derivatType.getXPathLocation());
                        }
                    }
                }
                else
                {
                    // Concrete entry types are created by the list itself from its default entry.
                    addedType = listType.addNewChild();
                }
                // For a choice entry, the alternative named nodeName is taken from the new entry's
                // direct children, or created when it does not exist yet, and then set as the
                // chosen type.
                if (!editingType.isAbstract() && editingType.isChoice() && nodeName != null)
                {
                    Type choosenType = addedType.getDirectChild(nodeName);
                    if (choosenType == null)
                    {
                        choosenType = ((CompositeType) addedType).createChoiceType(nodeName);
                    }
                    if (choosenType != null)
                    {
                        addedType.setChoosenType(choosenType);
                    }
                }

                // When the new entry has its own tree node, that node is selected and expanded one
                // level so that it is shown at once.
                if (addedType.isRepresentedAsTreeNode())
                {

                    TreeNode node = getNode(addedType);
                    if (node != null)
                    {
                        TreePath treePath = new TreePath(node.getPath());
                        setSelectionPath(treePath);
                        TreeUtil.expandJTreeNode(this, node, 1);
                    }
                }

                // reset the visibility
                selectedType.getStyle().setVisible(isListVisible);
            }
            // Also reached when the selected node is not a list: the compound edit is then closed
            // without any change.
            if (!wascompoundEdit)
            {
                getDOM().getUndoManager().stopCompoundEdit();
            }
        }
    }

    /**
     * Returns null when the selected path ends in no node; callers pass the result on as a
     * possibly null type.
     */
    private Type getSelectedType()
    {
        TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
        if (selectedNode != null)
        {
            return selectedNode.getType();
        }
        return null;
    }

    /**
     * Builds the recursion only for composite types whose recursion has not been built yet. The
     * work is delegated to the RecursionWrapper that implements the type's visualizer.
     */
    private void addRecursiveNode(String nodeName)
    {
        TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
        Type selectedType = selectedNode.getType();
        if ((selectedType != null))
        {
            if (selectedType.isComposite())
            {
                CompositeType composite = (CompositeType) selectedNode.getType();
                if (!composite.hasRecursionBeenBuilt())
                {

                    // create recursion symbol

                    RecursionWrapper recVis = null;
                    // The visualizer is fetched through the factory. Only when its implementation
                    // is a RecursionVisualizer is it cast to RecursionWrapper and asked to create
                    // the recursion; otherwise nothing happens.
                    Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(composite);

                    // the inner visualizer is built and linked during rendering
                    // here only the implementation is used
                    if (vis.getImplementation() instanceof RecursionVisualizer)
                    {
                        recVis = (RecursionWrapper) vis.getImplementation();
                    }

                    if (recVis != null)
                    {
                        recVis.createRecursion();
                    }
                }
            }
        }
    }

    /**
     * Shows the context menu for the selected node when the mouse event is a popup trigger and
     * something is selected. A new menu is built for each trigger.
     */
    private void checkPopUp(MouseEvent e)
    {
        if (this.getSelectionPath() != null
            && e.isPopupTrigger()
            && this.getSelectionPath().getLastPathComponent() != null)
        {
            boolean canShow = true;
            JPopupMenu popUp = getPopUp((TreeNode) this.getSelectionPath().getLastPathComponent());
            
            if (popUp != null)
            {
             
              // For AbstractPopUpMenu menus, the paste item, when present, is enabled only if the
              // clipboard content can be pasted into the selected type. A menu with no items is
              // not shown; other JPopupMenu types are always shown.
              if (AbstractPopUpMenu.class.isAssignableFrom(popUp.getClass()))
              {
                // enable the paste item only if the clipboard content can be pasted
                if (((AbstractPopUpMenu) popUp)._pasteContentItem != null)
                {
                  boolean canPaste = false;
                  Type selection = getSelectedType();
                  canPaste = getDOM().getClipBoard().canPaste(selection, false);
                  ((AbstractPopUpMenu) popUp).setPasteContentEnabled(canPaste);
                }
                canShow = !((AbstractPopUpMenu) popUp)
                        .isEmpty();
              }   
              
            }
            
            if (canShow)
            {
              // The menu opens at the mouse position relative to this tree.
              popUp.show(this, e.getX(), e.getY());
            }
        }


    }

    /**
     * The tooltip comes from the node under the mouse pointer, not from the selected node. Over
     * empty space it is null, so no tooltip is shown.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        TreePath selPath = this.getPathForLocation(e.getX(), e.getY());
        if (selPath != null)
        {
            return ((TreeNode) selPath.getLastPathComponent()).getToolTip();
        }
        return null;
    }

    /**
     * Collapses each direct child of the selected node and then the node itself. Deeper
     * descendants are not collapsed by this method; collapsePath on each level also switches on
     * highlight mode.
     */
    private void collapseNode()
    {
        TreeNode selectedNode = (TreeNode) this.getSelectionPath().getLastPathComponent();
        Enumeration children = selectedNode.children();
        while (children.hasMoreElements())
        {
            TreeNode childNode = (TreeNode) children.nextElement();
            TreePath childPath = getSelectionPath().pathByAddingChild(childNode);
            this.collapsePath(childPath);
        }
        this.collapsePath(getSelectionPath());
    }

    /**
     * Applies DOM changes to the tree. Exactly one of add, remove, swap or sort is handled per
     * event. After any handled event, the icons of the whole tree are refreshed from the root.
     */
    public void domChanged(DOMChangeEvent event)
    {
        boolean relevantEvent = false;
        TreeNode selectedNode = null;
        if (getSelectionPath() != null)
        {
            // The selection is read before the tree is changed, so that the sort branch can select
            // the same type in the list view afterwards.
            selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
        }
        // add a new node to the JTree after it has been added to the TreeModel
        if (event.isAddingNode())
        {
            // Returns true even when the added type has no tree node, so icon maintenance runs for
            // every add event.
            relevantEvent = performAddNode((Type) event.getSource());

        }
        // remove a node from the JTree after it has been removed from the TreeModel
        else if (event.isRemovingNode())
        {
            relevantEvent = true;
            Type type = (Type) event.getSource();
            performRemoveNode(type);
            // If the removed type is the one shown in the workspace, the workbench is cleared so
            // it does not keep showing a removed type.
            if (getEditor().getWorkspace().getLastVisualizedType() == type)
            {
                getEditor().clearWorkbench();
                getEditor().repaint();
            }
        }
        // rebuild the list node's children when entries are swapped
        else if (event.isSwappingNode())
        {
            // Both indexes are checked against the list size. The list node is rebuilt only when
            // both swapped entries are valid and both are shown as tree nodes; otherwise the tree
            // stays as it is.
            relevantEvent = true;
            ListType listType = (ListType) event.getSource();
            Type fromType = null;
            Type toType = null;
            if (event.getMovedFromIndex() >= 0 && event.getMovedFromIndex() < listType.getList().size())
            {
                fromType = (Type) listType.getList().get(event.getMovedFromIndex());
            }
            if (event.getMovedToIndex() >= 0 && event.getMovedToIndex() < listType.getList().size())
            {
                toType = (Type) listType.getList().get(event.getMovedToIndex());
            }

            if (fromType != null && toType != null)
            {
                if (fromType.isRepresentedAsTreeNode() && toType.isRepresentedAsTreeNode())
                {
                    TreeNode listTreeNode = getNode(listType);
                    // The existing child nodes are copied before removeAllChildren, so that
                    // getTreeNode can reuse them and keep their state instead of building new
                    // nodes.
                    List listEntries = new Vector();
                    listEntries.addAll(listTreeNode.getChildren());
                    TreeNode treeNode = null;
                    listTreeNode.removeAllChildren();
                    // reuse the existing tree nodes in the new order
                    for (int i = 0; i < listType.size(); i++)
                    {
                        // Children are re-added in the list's current order; each node is found by
                        // identity of its type among the copied nodes.
                        Type child = (Type) listType.getList().get(i);
                        treeNode = getTreeNode(child, listEntries);
                        listTreeNode.add(treeNode);
                    }
                    // send a reload on the TreeModel
                    ((TreeModel) getModel()).nodeStructureChanged(listTreeNode);
                    // The model is told that the structure of the list node changed before the
                    // repaint, so JTree re-reads the reordered children.
                    repaint();
                }
            }
        }
        // sort the child nodes (contained in the event) of the selected list
        else if (event.isSorted())
        {
            // Sort events may carry indexes giving the new order. For example, indexes {2, 0, 1}
            // put the node of the element at position 2 first, then those of positions 0 and 1.
            relevantEvent = true;
            int[] indexes = event.getIndexes();
            ListType listType = (ListType) event.getSource();
            TreeNode listTreeNode = getNode(listType);
            List listEntries = new Vector();
            // No tree node, or a tree node with no children, means there is nothing to rebuild.
            // The list view below is still updated.
            if (listTreeNode == null || listTreeNode.getChildren() == null || listTreeNode.getChildCount() < 1)
            {
                // the sorted list may have no (filled) node in the tree model, nothing to rebuild
            }
            else
            {
                listEntries.addAll(listTreeNode.getChildren());
                TreeNode treeNode = null;
                // remove the existing content from the selected list node
                TreePath selectionPath = getSelectionPath();
                // The selection path is saved before the children are removed, because removing
                // and reloading the nodes can clear or move the selection.
                listTreeNode.removeAllChildren();
                // reuse the existing tree nodes in the sorted order
                if (indexes != null)
                {
                    // Each index is looked up in the list's current content, and the matching
                    // existing node is appended in index order.
                    for (int i = 0; i < indexes.length; i++)
                    {
                        Type child = (Type) listType.getList().get(indexes[i]);
                        treeNode = getTreeNode(child, listEntries);
                        listTreeNode.add(treeNode);

                    }
                }
                else
                {
                    // Without indexes, the nodes follow the list's current order, as in the swap
                    // branch.
                    for (int i = 0; i < listType.size(); i++)
                    {
                        Type child = (Type) listType.getList().get(i);
                        treeNode = getTreeNode(child, listEntries);
                        listTreeNode.add(treeNode);
                    }
                }
                // send a reload on the TreeModel
                ((TreeModel) getModel()).nodeStructureChanged(listTreeNode);
                // re-expand the last node
                if (treeNode != null)
                {
                    // treeNode is the last node appended in the loops above, so only the last
                    // entry is expanded again.
                    expandPath(new TreePath(treeNode));
                }
                // Workaround, sometimes the Tree selection model get messed up
                // after re-expansion
                if (selectionPath != null)
                {
                    // Reselects the path saved before the rebuild.
                    setSelectionPath(selectionPath);
                }
            }
            // update the status of the up/down buttons in the list view
            ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(listType);
            // Hides the list view's up/down buttons. If the selected node's type is an entry of
            // this list, it is selected in the list view again.
            listVisualizer.showUpDownButtons(false);
            if (selectedNode != null)
            {
                if (listType.contains(selectedNode.getType()))
                {
                    listVisualizer.selectType(selectedNode.getType());
                }
            }
        }
        if (relevantEvent)
        {
            // Runs for every handled event. Icons may depend on the content that was added,
            // removed or reordered.
            maintainIcons((TreeNode) this.getModel().getRoot());
        }
    }

    /**
     * Removes the node of a type from the model while highlight mode is on, so the selection
     * change caused by the removal does not rewrite the workspace. Highlight mode is switched off
     * afterwards only if it was off before.
     */
    private void performRemoveNode(Type type)
    {
        // stop cell editing
        stopEditing();
        // protect overriding the workspace content
        boolean wasHighlightMode = getEditor()._isOnlyHighLightMode;
        // getEditor() must not be null here; after release() it is null.
        getEditor().setHighLightMode(true);
        ((TreeModel) getModel()).removeNode(type);
        if (!wasHighlightMode)
        {
            getEditor().setHighLightMode(false);
        }
        repaint();
    }

    /**
     * Inserts a tree node only for types represented as tree nodes. The result is always true, so
     * the caller treats every add as relevant.
     */
    private boolean performAddNode(Type type)
    {
        boolean relevantEvent = true;

        if (type.isRepresentedAsTreeNode())
        {
            ((TreeModel) getModel()).insertNode(type);
            repaint();
        }
        return relevantEvent;
    }

    /**
     * Walks the tree depth-first and reloads formula-driven icons. A node without a type, or a DOM
     * in paste or binding mode, ends the walk for that node and its whole subtree. An icon that
     * cannot be loaded leaves the current one in place.
     */
    private void maintainIcons(TreeNode node)
    {
        if (node == null || node.getType() == null)
        {
            return;
        }
        else if (node.getType().getDOM().isPasteMode() || node.getType().getDOM().isBinding())
        {
            return;
        }
        else if (node.getType().hasUIDefinition() && node.getType().getStyle().hasTreeIconFormula())
        {
            // The icon name is recomputed from the style's tree-icon formula and loaded relative
            // to the DOM's XUI URL.
            ImageIcon icon = BrireLinProperties.getImageIcon(node.getType().getDOM().getFingerPrint().getXUIURL(),
                node.getType().getStyle().getTreeIcon());
            if (icon != null)
            {
                node.setIcon(icon);
            }
        }
        for (int i = 0; i < node.getChildCount(); i++)
        {
            maintainIcons((TreeNode) node.getChildren().get(i));
        }
        return;
    }

    /**
     * Finds the first node in the given list whose type is the same object (identity, not equals).
     * Returns null when there is none.
     */
    private TreeNode getTreeNode(Type type, List treeNodes)
    {
        Iterator iterator = treeNodes.iterator();
        while (iterator.hasNext())
        {
            TreeNode treeNode = (TreeNode) iterator.next();
            if (treeNode.getType() == type)
            {
                return treeNode;
            }
        }
        return null;
    }

    /**
     * Searches the whole model from its root, with depth -1 passed to TreeUtil.
     */
    public DefaultMutableTreeNode getTreeNode(Type type)
    {
        return TreeUtil.searchTypeTreeNode((DefaultMutableTreeNode) this.getModel().getRoot(), -1, type);
    }

    /**
     * The DOM comes from the first tree type. With a null or empty type list, and therefore after
     * release(), it is null, which is why many callers check it first.
     */
    public Document getDOM()
    {
        if (_treeTypes != null && _treeTypes.size() > 0)
        {
            return ((Type) _treeTypes.get(0)).getDOM();
        }
        else
        {
            return null;
        }
    }

    /**
     * Depth-first identity search from the model's root. Returns null when no node holds the type.
     */
    public TreeNode getNode(Type type)
    {
        TreeNode rootNode = (TreeNode) this.getModel().getRoot();
        return getNode(rootNode, type);
    }

    private TreeNode getNode(TreeNode node, Type type)
    {
        if (node.getType() == type)
        {
            return node;
        }
        else
        {
            Enumeration children = node.children();
            TreeNode found = null;
            // The search stops at the first match, so the first node in depth-first order wins if
            // several nodes hold the same type.
            while (children.hasMoreElements() && found == null)
            {
                TreeNode child = (TreeNode) children.nextElement();
                found = getNode(child, type);
            }
            return found;
        }
    }

    /**
     * Builds the context menu for a node. A class name from the type's style is tried only when
     * the type already has a UI definition (fetched without lazy init). Any failure, or no class
     * name at all, falls back to DefaultPopUpMenu.
     */
    private JPopupMenu getPopUp(TreeNode treeNode)
    {        

        Type type = treeNode.getType();

        // try to look for custom-popup
        JPopupMenu popUp = null;

        // checks if the current type contains a customized ui definition and a corresponding popupmenu classname
        XUIDefinition xuiDef = type.getXUIDefinition(false);
        // Passing false to getXUIDefinition means a type without a loaded definition gets the
        // default menu.
        if (xuiDef != null)
        {
            String popUpImpl = type.getStyle().getTreePopUpClass();
            if (popUpImpl != null)
            {
                popUp = getPopUpImpl(popUpImpl, treeNode);
            }
        }

        // if popUp is still null, create a default-popup
        if (popUp == null)
        {
            popUp = new DefaultPopUpMenu(this, treeNode);
        }

        return popUp;
    }

    /**
     * Creates a custom menu by reflection. Every failure is logged when logging is on, and then
     * null is returned so getPopUp uses the default menu.
     */
    private AbstractPopUpMenu getPopUpImpl(String className, TreeNode treeNode)
    {
        AbstractPopUpMenu popUp;

        try
        {

            Class implClass = Class.forName(className);
            if (implClass != null)
            {

                // The class must extend AbstractPopUpMenu; any other class is logged and rejected.
                if (AbstractPopUpMenu.class.isAssignableFrom(implClass))
                {
                    // retrieve the constructor
                    Class[] parameterClasses = new Class[] { this.getClass(), treeNode.getClass()};
                    // getConstructor matches parameter types exactly, using the runtime classes of
                    // this tree and of the node. A menu class therefore needs a public constructor
                    // whose parameter types are exactly those classes, or NoSuchMethodException is
                    // thrown.
                    Constructor constructor = implClass.getConstructor(parameterClasses);
                    // only create if you found a matching constructor
                    if (constructor != null)
                    {
                        // get the initargs
                        Object[] parameters = new Object[] { this, treeNode};
                        popUp = (AbstractPopUpMenu) constructor.newInstance(parameters);
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {

                    if (LogRegistry.getInstance().logLogs())
                    {

                        LogRegistry.getInstance().log(this.getClass(),
                            "Class: " + className + " not derived from JPopupMenu");
                    }

                    return null;
                }

            }
            else
            {

                return null;

            }
        }
        catch (ClassNotFoundException ex)
        {

            if (LogRegistry.getInstance().logLogs())
            {

                LogRegistry.getInstance().log(this.getClass(), "Class: " + className + " can not be found");
            }

            return null;

        }
        catch (InstantiationException ie)
        {

            if (LogRegistry.getInstance().logLogs())
            {

                LogRegistry.getInstance().log(this.getClass(), "Error while creating instance of " + className);
            }

            return null;

        }
        catch (IllegalAccessException ia)
        {

            if (LogRegistry.getInstance().logLogs())
            {

                LogRegistry.getInstance().log(this.getClass(), "Error while creating instance of " + className);
            }

            return null;

        }
        catch (NoSuchMethodException nm)
        {

            if (LogRegistry.getInstance().logLogs())
            {

                LogRegistry.getInstance().log(this.getClass(), "Error while creating constructor of " + className);
            }

            return null;

        }
        catch (InvocationTargetException it)
        {

            if (LogRegistry.getInstance().logLogs())
            {

                LogRegistry.getInstance().log(this.getClass(), "Error while invoking constructuor of " + className);
            }

            return null;

        }

        return popUp;
    }

    /**
     * One root type is used as the tree root directly. Any other count, including zero, gives a
     * RootType that wraps the list and is bound to the same DOM as the first type.
     */
    private Type getRoot(List treeTypes)
    {
        if (treeTypes.size() == 1)
        {
            return (Type) treeTypes.get(0);
        }
        else
        {
            Type rootType = new RootType(treeTypes);
            rootType.setDOM(getDOM());
            return rootType;
        }
    }

    public Type getRootType()
    {
        TreeNode rootNode = (TreeNode) this.getModel().getRoot();
        return rootNode.getType();
    }

    private Type getTreeParentType(Type type)
    {
        if (type.getParent().isRepresentedAsTreeNode())
        {
            return type.getParent();
        }
        else
        {
            Type found = null;
            while (type.getParent() != null && found == null)
            {
                found = getTreeParentType(type.getParent());
            }
            return found;
        }
    }

    /**
     * The renderer is created lazily on first use and cached in _treeCellRenderer. initialize() is
     * the first caller, so getRenderer() returns it from then on.
     */
    protected TreeCellRenderer getTreeCellRenderer()
    {
        if (_treeCellRenderer == null)
        {
            _treeCellRenderer = new NavigationTreeCellRenderer(new DefaultTreeCellRenderer());
        }
        return _treeCellRenderer;
    }

    /**
     * The order matters: renderer and editor come first, then the root and listeners, root
     * visibility, and the model. Expansion needs the model to be set. Key bindings and the overlay
     * listener come last.
     */
    protected void initialize()
    {
        this.setCellRenderer(getTreeCellRenderer());
        // The cell editor gets its own renderer instance, separate from the one used for display.
        NavigationTreeCellEditor editor = new NavigationTreeCellEditor(
            new NavigationTreeCellRenderer(new DefaultTreeCellRenderer()));
        this.setCellEditor(editor);
        Type rootType = getRoot(_treeTypes);
        if (rootType.getDOM() != null)
        {
            // Property changes of the DOM are heard only when the root has a DOM. Without one, the
            // root row is hidden.
            rootType.getDOM().getPropertyChangeSupport().addPropertyChangeListener(this);
        }
        else
        {
            setRootVisible(false);
        }
        boolean showTreeListContainer = true;
        if (getDOM() != null)
        {
            showTreeListContainer = getDOM().isShowingTreeListContainer();
        }
        // Several root types mean the synthetic RootType is the root, and it is never shown.
        if (_treeTypes.size() > 1)
        {
            setRootVisible(false);
        }
        else if (!showTreeListContainer && rootType.isList())
        {
            // A single list root is also hidden when the DOM does not show list containers, so the
            // list's entries appear as top-level rows.
            setRootVisible(false);
        }
        // initTreeModel also registers this tree for DOM and controller events. The new model's
        // root is then expanded to getInitialTreeExpandDepth().
        TreeModel treeModel = initTreeModel(rootType);
        setModel(treeModel);
        // expand the tree to the initial depth
        TreeUtil.expandJTreeNode(this, (DefaultMutableTreeNode) treeModel.getRoot(), getInitialTreeExpandDepth());

        setEditable(true);
        initKeyBindings();
        _olListener = new OverlayListener(this);
    }

    protected int getInitialTreeExpandDepth()
    {
        // expand the entire nodes of the first and second level by initial load
        int expandDepth = 3;
        // The DOM's global definition overrides the default depth of 3 that is used when there is
        // no DOM.
        if (getDOM() != null)
        {
            expandDepth = getDOM().getGlobalDefinition().getInitialTreeExpandDepth();
        }
        return expandDepth;
    }

    /**
     * Binds two shortcuts that move the selected list entry up or down. They act only when the
     * entry's parent is a list whose ListInfo allows re-ordering. The move is done by the list's
     * view, and then the entry is selected again and the view's buttons are updated.
     */
    private void initKeyBindings()
    {
        // move the selected list entry up via keyboard shortcut
        AbstractAction moveUpAction = new AbstractAction()
        {

            // The list view is the implementation of the visualizer of the selected type's parent
            // list. After the move the type is selected again, because its position in the tree
            // has changed.
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NavigationTree.this.getSelectionPath() != null)
                {
                    TreeNode selectedNode = (TreeNode) NavigationTree.this.getSelectionPath().getLastPathComponent();
                    Type selType = selectedNode.getType();
                    if (selType.getParent() != null && selType.getParent().isList())
                    {

                        ListInfo info = selType.getParent().getStyle().getListInfo();
                        if (info != null && info.allowReOrdering())
                        {
                            AbstractListTypeView listView = (AbstractListTypeView) TypeVisualizerFactory.getInstance()
                                    .getVisualizer(selType.getParentList()).getImplementation();
                            if (listView != null)
                            {
                                listView.doMoveUpAction(selType);
                                NavigationTree.this.getEditor().selectNode(selType);
                                listView.handleButtonEnabling();
                            }
                        }
                    }
                }
            }
        };

        // move the selected list entry down via keyboard shortcut
        AbstractAction moveDownAction = new AbstractAction()
        {

            // Same as the up action, but calls doMoveDownAction.
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (NavigationTree.this.getSelectionPath() != null)
                {
                    TreeNode selectedNode = (TreeNode) NavigationTree.this.getSelectionPath().getLastPathComponent();
                    Type selType = selectedNode.getType();
                    if (selType.getParent() != null && selType.getParent().isList())
                    {

                        ListInfo info = selType.getParent().getStyle().getListInfo();
                        if (info != null && info.allowReOrdering())
                        {
                            AbstractListTypeView listView = (AbstractListTypeView) TypeVisualizerFactory.getInstance()
                                    .getVisualizer(selType.getParentList()).getImplementation();
                            if (listView != null)
                            {
                                listView.doMoveDownAction(selType);
                                NavigationTree.this.getEditor().selectNode(selType);
                                listView.handleButtonEnabling();
                            }
                        }
                    }
                }
            }
        };
        String language = "en";
        if (getDOM() != null)
        {
            language = getDOM().getLanguage();
        }

        // The label text may be translated and embeds an accelerator; element [1] of the parsed
        // result is used as the key binding. WHEN_IN_FOCUSED_WINDOW lets the shortcut fire even
        // though this tree never has focus.
        String moveUpText = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_list_up", "Up${ALT+U}");
        EventUtil.addKeyboardBinding(this, moveUpAction, EventUtil.parseAccelDefinitions(moveUpText)[1],
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        String moveDownText = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_list_down", "Down${ALT+W}");
        EventUtil.addKeyboardBinding(this, moveDownAction, EventUtil.parseAccelDefinitions(moveDownText)[1],
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Builds the model from the root type and registers the editor as its listener. With a DOM,
     * this tree also starts listening for DOM changes and controller property changes; release()
     * removes the DOM change listener.
     */
    protected TreeModel initTreeModel(Type rootType)
    {
        TreeModel model = new TreeModel(rootType);
        model.addTreeModelListener(getEditor());
        if (getDOM() != null)
        {
            getDOM().addDOMChangeListener(this);
            getDOM().getController().addPropertyChangeListener(this);
        }
        return model;
    }

    /**
     * Lazily created by getTreeCellRenderer(); set to null by release().
     */
    protected TreeCellRenderer _treeCellRenderer;

    /**
     * When a DefaultPopUpMenu for an entry of a list is cancelled, the move up/down actions of
     * that list's view are disabled. Other menu types and non-list parents are ignored.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent e)
    {
        Object source = e.getSource();
        if (source instanceof DefaultPopUpMenu)
        {
            // disable the move up and move down actions of the parent list view
            DefaultPopUpMenu popup = ((DefaultPopUpMenu) source);
            // All parts of the chain are checked before getParentList() is used, because a menu's
            // type may have no parent.
            if (popup != null && popup.getType() != null && popup.getType().getParent() != null
                && popup.getType().getParent().isList())
            {

                ListType parList = popup.getType().getParentList();
                AbstractListTypeView listView = (AbstractListTypeView) TypeVisualizerFactory.getInstance()
                        .getVisualizer(parList).getImplementation();
                if (listView != null)
                {
                    listView.getMoveUpAction().setEnabled(false);
                    listView.getMoveDownAction().setEnabled(false);
                }
            }
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }

    /**
     * Routes mouse events. Popup triggers open this tree's menu and are not passed to JTree, so
     * they do not change the selection. Other right clicks are passed on only with at most one
     * selected node, which keeps a multi-selection intact. All remaining clicks are passed on with
     * the editor's selecting flag set.
     */
    @Override
    public void processMouseEvent(MouseEvent e)
    {
        // special case
        // if you have a jtree on its own (outside this editor)
        // the source maybe is not the current navigation tree object
        if (e.getSource().getClass() != NavigationTree.class)
        {
            // The check compares the exact class, so events whose source is an instance of a
            // subclass also take this plain JTree path.
            super.processMouseEvent(e);
        }
        else if (e.isPopupTrigger())
        {
            // Checked before the button test. On platforms that report the trigger on press and on
            // release, either event can open the menu.
            checkPopUp(e);
        }
        // right click: only forward when at most one node is selected
        else if (e.getButton() == MouseEvent.BUTTON3)
        {
            if (this.getSelectionCount() <= 1)
            {
                super.processMouseEvent(e);
            }
        }

        else if (getEditor() != null)
        {
            // The flag tells propertyChange not to refresh the selected row while JTree handles a
            // selection made with the mouse.
            getEditor().setIsSelectingTreeNode(true);
            super.processMouseEvent(e);
            getEditor().setIsSelectingTreeNode(false);
        }
    }

    // do some more invocation on release
    public void release()
    {
        // Called when the tree is discarded. It removes this tree as DOM change and property
        // listener and releases the model, its components and the overlay listener. Clearing
        // _treeTypes last makes getDOM() return null afterwards.
        _treeCellRenderer = null;
        if (getDOM() != null)
        {
            getDOM().removeDOMChangeListener(this);
            getDOM().getPropertyChangeSupport().removePropertyChangeListener(this);
        }

        // The model is released only after the DOM listeners are removed, so no DOM event reaches
        // a released model.
        if (getModel() != null)
        {
            ((TreeModel) getModel()).release();
        }

        // Removes the tree's child Swing components.
        removeAll();

        if (_olListener != null)
        {
            _olListener.release();
        }
        _editor = null;
        _treeTypes = null;

    }

    /**
     * Nodes without a type are ignored. Otherwise the single type goes through the same path as a
     * multi-delete.
     */
    private void removeNode(TreeNode selectedNode)
    {
        if (selectedNode != null && selectedNode.getType() != null)
        {
            Vector typesToDelete = new Vector(1);
            typesToDelete.add(selectedNode.getType());
            removeNodes(typesToDelete);
        }
    }

    private void removeNodes()
    {
        // Collects the types of all selected paths. addSelectionPath only lets nodes with the same
        // parent into the selection, so they belong to one list.
        TreePath paths[] = getSelectionPaths();
        Vector typesToDelete = new Vector(paths.length);
        for (int i = 0; i < paths.length; i++)
        {
            TreeNode aSNode = (TreeNode) paths[i].getLastPathComponent();
            typesToDelete.add(aSNode.getType());
        }
        removeNodes(typesToDelete);
    }

    /**
     * Deletes the types through the view of the first type's parent list, as one compound edit and
     * with the multi-select flag set. Types without a parent list are not deleted here. The
     * workspace then shows the emptied list or its new first entry.
     */
    private void removeNodes(Vector typesToDelete)
    {
        setMultiSelectOperation(true);
        boolean wasCompoundEdit = getDOM().getUndoManager().isInCompoundEditState();
        getDOM().getUndoManager().startCompoundEdit();
        // multidelete
        ListType parentList = typesToDelete.size() > 0 ? ((Type) typesToDelete.get(0)).getParentList() : null;
        // parentList is null when the vector is empty or when the first type is not inside a list;
        // the delete is skipped then.
        if (parentList != null)
        {
            ((AbstractListTypeView) TypeVisualizerFactory.getInstance().getVisualizer(parentList).getImplementation())
                .delete(typesToDelete);
        }

        // As in addNode, the compound edit is closed only if this call opened it. The flag is
        // cleared before the workspace is updated.
        if (!wasCompoundEdit)
        {
            getDOM().getUndoManager().stopCompoundEdit();
        }
        setMultiSelectOperation(false);

        // show the list itself when all elements have been deleted, otherwise its first element
        if (parentList != null)
        {

            // An emptied list is shown itself after the workbench is cleared. Otherwise its
            // element at index 0 is shown, when it has a tree node.
            if (parentList.size() == 0)
            {
                getEditor().clearWorkbench();
                TreeNode nodeToVisualize = getNode(parentList);
                if (nodeToVisualize != null)
                {
                    getEditor().getWorkspace().visualize(getNode(parentList), true);
                }
            }
            else
            {
                TreeNode nodeToVisualize = getNode(parentList.get(0));
                if (nodeToVisualize != null)
                {
                    getEditor().getWorkspace().visualize(nodeToVisualize, true);
                }
            }
        }
    }

    /**
     * Copies only the node of the first selected path; copyNodes handles the whole selection.
     */
    private void copyNode()
    {
        TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
        copyNode(selectedNode);
    }

    /**
     * Inserts a new default entry right after the selected one. For example, with the selection at
     * index 2 the new entry goes to index 3. Nothing happens when the parent is not a list.
     */
    private void addNodeAfter()
    {
        TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
        if (selectedNode.getType().getParent().isList())
        {
            int currentPos = selectedNode.getType().getParentList().indexOf(selectedNode.getType());
            Type newType = ((ListType) selectedNode.getType().getParent()).addNewChild(currentPos + 1);
            // The new entry is selected, and the list's visualizer, if one is returned, is
            // refreshed so it shows the inserted row.
            getEditor().selectNode(newType);
            // refresh the list view
            ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
                selectedNode.getType().getParentList(), false);
            if (listVisualizer != null)
            {
                listVisualizer.refresh();
            }
        }
    }

    /**
     * Inserts at the selected entry's own index, so the new entry takes index 2 and the selected
     * one moves to 3. Otherwise it works like addNodeAfter.
     */
    private void addNodeBefore()
    {
        TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
        if (selectedNode.getType().getParent().isList())
        {
            int currentPos = selectedNode.getType().getParentList().indexOf(selectedNode.getType());
            Type newType = ((ListType) selectedNode.getType().getParent()).addNewChild(currentPos);
            getEditor().selectNode(newType);
            // refresh the list view
            ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(
                selectedNode.getType().getParentList(), false);
            if (listVisualizer != null)
            {
                listVisualizer.refresh();
            }
        }
    }

    /**
     * @param selectedNode
     */
    private void copyNode(TreeNode selectedNode)
    {
        // A copy is made only for entries of a list. The selected type is passed to the parent
        // list's addNewChild, and the returned type is selected.
        if (selectedNode != null)
        {
            if (selectedNode.getType().getParent().isList())
            {
                Type newType = ((ListType) selectedNode.getType().getParent()).addNewChild(selectedNode.getType());
                getEditor().selectNode(newType);
            }
        }
    }

    /**
     * copy multiple selected nodes
     * the selection is restricted to nodes with the same parent in addSelectionPath
     */
    private void copyNodes()
    {
        // Copies every selected entry as one compound edit, with the multi-select flag set for the
        // whole loop. Each copy selects its new entry in turn.
        setMultiSelectOperation(true);
        TreePath paths[] = getSelectionPaths();
        boolean wasCompoundEdit = (getDOM().getUndoManager().isInCompoundEditState());
        getDOM().getUndoManager().startCompoundEdit();
        for (int i = 0; i < paths.length; i++)
        {
            TreeNode aSNode = (TreeNode) paths[i].getLastPathComponent();
            copyNode(aSNode);
        }
        if (!wasCompoundEdit)
        {
            getDOM().getUndoManager().stopCompoundEdit();
        }
        setMultiSelectOperation(false);
    }

    /**
     * Adds a default entry to the selected list, or to the list that holds the selected entry.
     * Other nodes are ignored.
     */
    private void addNode()
    {
        TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
        if (selectedNode != null)
        {
            if (selectedNode.getType().isList())
            {
                ((ListType) selectedNode.getType()).addNewChild();
            }
            else
            {
                if (selectedNode.getType().getParent().isList())
                {
                    ((ListType) selectedNode.getType().getParent()).addNewChild();
                }
            }
        }
    }

    /**
     * The cached renderer; it is null after release().
     */
    public TreeCellRenderer getRenderer()
    {
        return _treeCellRenderer;
    }

    /**
     * On any property change, the selected row is redrawn with its new content, unless the editor
     * is in the middle of a tree selection or the type is not renderable. Afterwards the icons of
     * the whole tree are refreshed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {

        // Does nothing for the row when nothing is selected or the editor has been released, but
        // icons are still maintained.
        if (getSelectionPath() != null)
        {
            TreeNode selectedNode = (TreeNode) getSelectionPath().getLastPathComponent();
            if (selectedNode != null && getEditor() != null && !getEditor().isSelectingTreeNode())
            {
                // update the navigation node
                if (selectedNode.getType().isRenderable())
                {
                    getEditor().setHighLightMode(true);
                    // The path is built from the node itself and is used to deselect and reselect
                    // exactly this row around nodeChanged.
                    TreePath treePath = new TreePath(selectedNode.getPath());
                    // The node is deselected, updated and reselected under highlight mode, so the
                    // row repaints with new content without the workspace revisualizing it (a
                    // reload would collapse the nodes below it).
                    getSelectionModel().removeSelectionPath(treePath);
                    // fire an update on the selected node
                    ((DefaultTreeModel) getModel()).nodeChanged(selectedNode);
                    // Reselecting while highlight mode is on stops the workspace from visualizing
                    // the node again; highlight mode is then switched off.
                    getSelectionModel().setSelectionPath(treePath);
                    getEditor().setHighLightMode(false);
                }
            }
        }

        // icons maybe changed due to a change of a property
        maintainIcons((TreeNode) this.getModel().getRoot());

    }

    /**
     * Adds a path to the selection only if every node already selected has the same parent type as
     * the new node; otherwise the call is ignored without any notice. For example, with two
     * entries of one list selected, ctrl-clicking a node from another list changes nothing.
     * setSelectionPath is not restricted.
     */
    @Override
    public void addSelectionPath(TreePath path)
    {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        Type aType = node.getType();
        TreePath paths[] = getSelectionPaths();
        Type cParent = aType.getParent();

        // only elements with same parent

        if (paths != null)
        {
            for (int i = 0; i < paths.length; i++)
            {
                TreeNode aSNode = (TreeNode) paths[i].getLastPathComponent();
                Type aSType = aSNode.getType();
                if (aSType.getParent() != cParent)
                {
                    return;
                }
            }
        }

        super.addSelectionPath(path);
    }

    /**
     * True only while removeNodes or copyNodes is running; it lets other code skip side effects
     * during these bulk operations.
     */
    public boolean isMultiSelectOperation()
    {
        return _isMultiSelectOperation;
    }

    public void setMultiSelectOperation(boolean multi)
    {
        this._isMultiSelectOperation = multi;
    }

    /**
     * stop editing effects in all visualizers, which may be in edit mode.
     */
    public void stopAllCellEditing()
    {
        // Looks at every visualizer of this DOM and stops cell editing only in those whose
        // implementation is an AbstractListTypeView; all others are left alone.
        List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(getDOM());
        for (int i = 0; i < allVisualizers.size(); i++)
        {
            Visualizer vis = (Visualizer) allVisualizers.get(i);
            vis = vis.getImplementation();
            if (vis instanceof AbstractListTypeView)
            {
                ((AbstractListTypeView) vis).stopCellEditing();
            }
        }
    }

    public AbstractEditorPanel getEditor()
    {
        return _editor;
    }

    /*
     * returns the string form of the lead selection path
     */
    public String getSelectedXPath()
    {
        // Returns TreePath.toString() of the lead path, which is the bracketed, comma-separated
        // list of the path's node strings.
        TreePath leadPath = this.getLeadSelectionPath();
        return leadPath.toString();

    }
}
