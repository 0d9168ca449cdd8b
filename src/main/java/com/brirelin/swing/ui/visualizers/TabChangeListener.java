/*
 * Callback for receiving a TabChangedEvent when the selected tab changes.
 */
package com.brirelin.swing.ui.visualizers;

import java.util.EventListener;

/**
 * Tab change listener.
 *
 */
public interface TabChangeListener extends EventListener
{
    public void tabChanged( TabChangedEvent event );
}
