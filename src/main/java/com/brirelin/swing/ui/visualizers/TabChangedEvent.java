package com.brirelin.swing.ui.visualizers;

import java.util.EventObject;

/**
 * Tab change event class.
 *
 */
public class TabChangedEvent extends EventObject
{
    /**
     * Creates a new TabChangedEvent object.
     *
     * @param source the source of the event
     */
    public TabChangedEvent( Object source )
    {
        // EventObject rejects a null source. UIController passes the selected tab's Type model.
        super( source );
    }
}
