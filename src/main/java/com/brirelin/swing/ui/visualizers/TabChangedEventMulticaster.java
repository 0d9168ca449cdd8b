package com.brirelin.swing.ui.visualizers;

/**
 * Chains tab change listeners in the manner of java.awt.AWTEventMulticaster: a multicaster holds
 * two listeners and passes each event to both, first a then b. Null stands for no listener.
 */
public class TabChangedEventMulticaster implements TabChangeListener {

    protected final TabChangeListener a;
    protected final TabChangeListener b;

    protected TabChangedEventMulticaster(TabChangeListener a, TabChangeListener b) {
        this.a = a;
        this.b = b;
    }

    public void tabChanged(TabChangedEvent event) {
        // Neither side is ever null: add only builds a multicaster from two non-null listeners.
        a.tabChanged(event);
        b.tabChanged(event);
    }

    /**
     * The chain of a followed by b.
     */
    public static TabChangeListener add(TabChangeListener a, TabChangeListener b) {
        // With one side null the other is returned unwrapped; add(null, null) gives null.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new TabChangedEventMulticaster(a, b);
    }

    /**
     * The chain l without (one occurrence of) oldl.
     */
    public static TabChangeListener remove(TabChangeListener l, TabChangeListener oldl) {
        // Removing the whole chain, or removing from no chain, leaves no listener.
        if (l == oldl || l == null) {
            return null;
        }
        if (l instanceof TabChangedEventMulticaster) {
            return ((TabChangedEventMulticaster) l).remove(oldl);
        }
        // A single listener other than oldl stays as it is.
        return l;
    }

    private TabChangeListener remove(TabChangeListener oldl) {
        if (oldl == a) {
            return b;
        }
        if (oldl == b) {
            return a;
        }
        TabChangeListener a2 = remove(a, oldl);
        TabChangeListener b2 = remove(b, oldl);
        // Returns this chain when nothing was removed, so no new objects are made.
        if (a2 == a && b2 == b) {
            return this;
        }
        // add drops a side that became null.
        return add(a2, b2);
    }
}
