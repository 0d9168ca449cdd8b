package com.brirelin.core.dom;

import java.beans.PropertyChangeEvent;

/**
 * A property change of a type that knows the view that made it, so that view need not show it
 * again.
 */
public class BrireLinPropertyChangeEvent
		extends PropertyChangeEvent
{
	/**
	 * Transient: a serialized event does not carry its view, so after deserialization
	 * getViewSource returns null.
	 */
	private final transient Object _viewSource;

	public BrireLinPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue,
			Object viewSource)
	{
		super(source, propertyName, oldValue, newValue);
		_viewSource = viewSource;
	}

	/** the view that made the change, or null */
	public Object getViewSource()
	{
		return _viewSource;
	}
}
