/*
 * Keeps a Swing combo box model in step with the direct children of one ListType. The constructor
 * copies the children in order and registers the model on the list's DOM. domChanged drops
 * temporary events and any event whose source is not a direct child of that list. performEvent
 * mirrors the rest as a row change, insert, remove or move, and release removes the registration
 * again.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import javax.swing.DefaultComboBoxModel;

public class DefaultTypeComboBoxModel extends DefaultComboBoxModel implements DOMChangeListener {

    /**
     * The list whose direct children are the rows; set in the constructor and read by isRelevant
     * and release.
     */
    private ListType _listSource;

    @Override
    public void domChanged(DOMChangeEvent event) {
        long eventType = event.getType();
        // Events flagged temporary never touch the rows, whatever their type.
        if (!event.isTemporary()) {
            if (eventType == DOMChangeEvent.DOM_REMOVE_NODE || eventType == DOMChangeEvent.DOM_ADD_NODE
                    || eventType == DOMChangeEvent.DOM_CHANGE_NODE || eventType == DOMChangeEvent.DOM_REMOVE_NODE
                    || eventType == DOMChangeEvent.DOM_MOVE_NODE || eventType == DOMChangeEvent.DOM_SWAP_NODE) {
                // Only events whose source sits directly in _listSource go on to performEvent.
                if (isRelevant(_listSource, (Type) event.getSource())) {
                    performEvent(event);
                }
            }
        }
    }

    public DefaultTypeComboBoxModel(final ListType list) {
        super();
        _listSource = list;
        // Rows start in the same order as the list's children, so row i matches child i;
        // performEvent relies on this when it uses list positions as row indexes.
        for (int i = 0; i < list.getDirectChildren().size(); i++)
            addElement(list.getDirectChildren().get(i));
        list.getDOM().addDOMChangeListener(this);
    }

    /**
     * Walks up the parent chain and returns the first type whose parent is a list: the type itself
     * if its parent is a list, else the nearest such ancestor. It returns null when a root is
     * reached without meeting a list parent.
     */
    public Type getListEntryHolder(final Type type) {
        if (type.getParent() != null && type.getParent().isList())
            return type;
        else if (type.getParent() != null) {
            return getListEntryHolder(type.getParent());
        }
        else
            return null;
    }

    /**
     * A type counts only when its direct parent is _listSource itself. A child of a non-list
     * parent is rejected at once, and deeper descendants of an entry never match.
     */
    public boolean isRelevant(ListType base, Type toBeChecked) {
        if (toBeChecked.getParent() != null && !toBeChecked.getParent().isList())
            return false;
        Type toBeCheckedListHolder = toBeChecked.getParent();
        if (toBeCheckedListHolder == _listSource)
            return true;
        return false;
    }

    protected void performEvent(DOMChangeEvent event) {
    	Type type = (Type) event.getSource();
    	
        // Position of the source in its parent list, or -1 if not found; change and add events use
        // it as the row index.
        int listIndex = type.getParentList().getList().indexOf(type);
        
        if (event.isChangingNode())
            fireContentsChanged(this, listIndex, listIndex );
        else if (event.isAddingNode()) {
            if (listIndex >= 0) {
                // Inserting at the list position keeps row order equal to list order; a source not
                // found in the list is appended instead.
                insertElementAt(type, listIndex);
            } else {
                addElement(type);
            }

        } else if (event.isRemovingNode()) {
            // Removals use the index carried by the event, not listIndex.
            removeElementAt(event.getIndex());
        } else if (event.isMovingNode()) {
            // The entry leaves its source row and is put in at its target row, as the list moved it.
            int from = event.getMovedFromIndex();
            int to = event.getMovedToIndex();
            Object fromObj = getElementAt(from);
            removeElementAt(from);
            insertElementAt(fromObj, to);

        }

    }

    /**
     * After this the model no longer follows changes of the DOM it registered with.
     */
    public void release() {
        if (_listSource != null) {
            _listSource.getDOM().removeDOMChangeListener(this);
        }
    }

}
