package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * A key or key reference type added, changed or removed. The key name is the key's, also for a
 * key reference (the key it refers to).
 */
public class KeyKeyRefEvent
		extends EventObject
{
	/**
	 * For a key reference, this is the name of the key referred to, so both kinds group under one
	 * key.
	 */
	private final String _keyName;

	private final Type _eventSourceType;

	public KeyKeyRefEvent(KeyContainer source, String keyName, Type eventSourceType)
	{
		// The source is the document's manager, never null here.
		super(source);
		_keyName = keyName;
		_eventSourceType = eventSourceType;
	}

	public String getKeyName()
	{
		return _keyName;
	}

	/** the type holding the key or key reference value */
	public Type getEventSourceType()
	{
		return _eventSourceType;
	}
}
