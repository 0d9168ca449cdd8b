package com.brirelin.swing.ui.visualizers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards events to another listener and tags it with an action type.
 */
public class ListActionListenerWrapper implements ActionListener {

    int                 _actionType;
    ActionListener      _wrapped;

    public ListActionListenerWrapper(int type, ActionListener actionListener) {
        _wrapped = actionListener;
        _actionType = type;
    }

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		_wrapped.actionPerformed(e);
	}

    /**
     * Equal to the wrapped listener object itself, and to a wrapper of the same listener for the
     * same action type. hashCode matches the wrapped listener's so the two stay consistent.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ListActionListenerWrapper) {
            return _wrapped == ((ListActionListenerWrapper) obj)._wrapped && _actionType == ((ListActionListenerWrapper) obj)._actionType;
        }
        return _wrapped == obj;     
    }

    public int hashCode() {
        if (_wrapped != null) {
            return _wrapped.hashCode();
        }
        else {
            return 0;
        }
    }

    public int getActionType() {
        return _actionType;
    }
}
