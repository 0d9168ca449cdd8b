package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

import java.util.Vector;

/**
 * Thrown when a key is to be removed while key references still hold its value; the source is
 * the type removed.
 */
public class KeyRefException
		extends ValidationException
{
	/**
	 * The field is transient, so after deserialization getReferences returns null.
	 */
	private final transient Vector _references;

	public KeyRefException(String message, Type source, Vector references)
	{
		super(message, source);
		_references = references;
	}

	/** the key reference types that hold the value */
	public Vector getReferences()
	{
		return _references;
	}
}
