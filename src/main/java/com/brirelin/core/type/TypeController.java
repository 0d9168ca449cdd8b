package com.brirelin.core.type;

import com.brirelin.core.error.ErrorController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The dirty state of a document and its errors. Changes of the dirty state are told to the
 * property change listeners (property {@link #DIRTY}).
 */
public class TypeController
{
	public static final String DIRTY = "dirty";

	private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

	private final ErrorController _errorController = new ErrorController();

	/**
	 * Set by fireDirtyChange and cleared only through hasChanged(false).
	 */
	private boolean _changed;

	private boolean _blocking;

	private boolean _changeWhileBlocking;

	public ErrorController getErrorController()
	{
		return _errorController;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		_support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		_support.removePropertyChangeListener(listener);
	}

	/** true when the document changed since it was loaded or saved */
	public boolean hasChanged()
	{
		return _changed;
	}

	/** sets the dirty state and tells the listeners */
	public void hasChanged(boolean changed)
	{
		boolean old = _changed;
		_changed = changed;
		// PropertyChangeSupport fires only when old and new differ, so marking dirty again does
		// not tell the listeners a second time.
		_support.firePropertyChange(DIRTY, old, changed);
	}

	/** marks the document dirty; while blocked it is only remembered */
	public void fireDirtyChange()
	{
		if (_blocking)
		{
			// Nothing is marked dirty here; after the block the caller decides by
			// changeWhileBlocking.
			_changeWhileBlocking = true;
		}
		else
		{
			hasChanged(true);
		}
	}

	/** blocks (true) or releases (false) dirty changes; a new block forgets earlier changes */
	public void blockDirtyChange(boolean block)
	{
		if (block && !_blocking)
		{
			// Only the start of a block resets the flag; blocking again while blocked keeps it.
			_changeWhileBlocking = false;
		}
		// Releasing marks nothing dirty, even after changes came while blocked.
		_blocking = block;
	}

	/** true when a dirty change came while blocked */
	public boolean changeWhileBlocking()
	{
		return _changeWhileBlocking;
	}

	/**
	 * Tells the parts of a type that their required state may have changed (a type the user chose
	 * to write makes its required parts required), so their views show it.
	 */
	public static void handleDynamicRequiredState(Type type, boolean recursive)
	{
		for (Object child : type.getDirectChildren())
		{
			// Every child must be an AbstractType, or the cast fails.
			AbstractType part = (AbstractType) child;
			// The old value is null, so the event always fires, even when the required state did
			// not change.
			part.firePropertyChange(AbstractType.PROPERTY_CHANGE + "Required", null, Boolean.valueOf(part.isRequired()));
			if (recursive)
			{
				handleDynamicRequiredState(part, true);
			}
		}
	}
}
