/*
 * Mirrors the direct children of one ListType in a Swing list model. The constructor copies them
 * in order and registers with the list's DOM. domChanged passes on non-temporary node events whose
 * source is a direct child of that list, and performEvent updates, inserts, removes or moves the
 * matching row.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import javax.swing.DefaultListModel;

public class DefaultTypeListModel extends DefaultListModel implements DOMChangeListener {
    /**
     * The list whose direct children are the rows; set once in the constructor.
     */
    private ListType _listSource;

    @Override
    public void domChanged(DOMChangeEvent event) {
        long eventType = event.getType();
        // Temporary events are ignored, whatever their type.
        if (!event.isTemporary()) {
            if (eventType == DOMChangeEvent.DOM_REMOVE_NODE || eventType == DOMChangeEvent.DOM_ADD_NODE
                    || eventType == DOMChangeEvent.DOM_CHANGE_NODE || eventType == DOMChangeEvent.DOM_REMOVE_NODE
                    || eventType == DOMChangeEvent.DOM_MOVE_NODE || eventType == DOMChangeEvent.DOM_SWAP_NODE) {
                if (isRelevant(_listSource, (Type) event.getSource())) {
                    performEvent(event);
                }
            }
        }
    }

    public DefaultTypeListModel(final ListType list) {
        super();
        _listSource = list;
        // Row i starts as child i, so list positions can be used directly as row indexes later.
        for (int i = 0; i < list.getDirectChildren().size(); i++)
            addElement(list.getDirectChildren().get(i));
        list.getDOM().addDOMChangeListener(this);
    }

    /**
     * Returns the type itself if its parent is a list, otherwise recurses to the nearest ancestor
     * whose parent is a list; null if none exists up to the root.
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
     * True only when the direct parent of toBeChecked is _listSource; a child of a non-list parent
     * is rejected at once.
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
        // Position in the parent list, -1 if absent; used for change and add events.
        int listIndex = type.getParentList().getList().indexOf(type);
        if (event.isChangingNode())
            fireContentsChanged(this, listIndex, listIndex);
        else if (event.isAddingNode()) {
            if (listIndex >= 0) {
                // A source missing from the list (index -1) is appended instead of inserted.
                add(listIndex, type);
            } else {
                addElement(type);
            }
        } else if (event.isRemovingNode()) {
            // Removal relies on the index carried by the event, not on listIndex.
            removeElementAt(event.getIndex());
        } else if (event.isMovingNode()) {
            int from = event.getMovedFromIndex();
            int to = event.getMovedToIndex();
            // The entry leaves its source row and is put in at its target row, as the list moved it.
            Object fromObj = remove(from);
            add(to, fromObj);

        }

    }

}
