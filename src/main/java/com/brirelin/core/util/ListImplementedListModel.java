/*
 * Keeps its entries in an ArrayList and tells every registered ListDataListener of each change
 * after it is made, so listeners read the new state. Inherited AbstractList methods such as
 * add(Object) or removeAll go through these overrides, so they notify too.
 */
package com.brirelin.core.util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A java.util.List that is also a ListModel: a JList showing it follows its changes.
 */
public class ListImplementedListModel extends AbstractList<Object> implements javax.swing.ListModel<Object> {

    private final List<Object> _elements = new ArrayList<Object>();

    private final EventListenerList _listeners = new EventListenerList();

    public Object get(int index) {
        return _elements.get(index);
    }

    public int size() {
        return _elements.size();
    }

    public void add(int index, Object element) {
        _elements.add(index, element);
        // modCount counts structural changes so that iterators over this list fail fast; set
        // leaves it alone because replacing an entry keeps the size.
        modCount++;
        fire(ListDataEvent.INTERVAL_ADDED, index, index);
    }

    public Object set(int index, Object element) {
        Object old = _elements.set(index, element);
        fire(ListDataEvent.CONTENTS_CHANGED, index, index);
        return old;
    }

    public Object remove(int index) {
        Object old = _elements.remove(index);
        modCount++;
        fire(ListDataEvent.INTERVAL_REMOVED, index, index);
        return old;
    }

    public void clear() {
        int size = _elements.size();
        // An empty list fires nothing; otherwise one event covers all removed rows, e.g. size 3
        // gives the interval 0 to 2.
        if (size > 0) {
            _elements.clear();
            modCount++;
            fire(ListDataEvent.INTERVAL_REMOVED, 0, size - 1);
        }
    }

    public int getSize() {
        return size();
    }

    public Object getElementAt(int index) {
        return get(index);
    }

    public void addListDataListener(ListDataListener listener) {
        _listeners.add(ListDataListener.class, listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        _listeners.remove(ListDataListener.class, listener);
    }

    /**
     * Picks the listener method by event type; any type other than added or removed counts as a
     * content change.
     */
    private void fire(int type, int from, int to) {
        ListDataEvent event = new ListDataEvent(this, type, from, to);
        for (ListDataListener listener : _listeners.getListeners(ListDataListener.class)) {
            if (type == ListDataEvent.INTERVAL_ADDED) {
                listener.intervalAdded(event);
            } else if (type == ListDataEvent.INTERVAL_REMOVED) {
                listener.intervalRemoved(event);
            } else {
                listener.contentsChanged(event);
            }
        }
    }
}
