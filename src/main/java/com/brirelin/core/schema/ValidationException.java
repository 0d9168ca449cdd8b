package com.brirelin.core.schema;

import com.brirelin.core.type.Type;

/**
 * Thrown when a change or the document breaks its schema; the source is the type concerned.
 */
public class ValidationException
		extends Exception
{
	/**
	 * transient: the source is not serialized, so a deserialized exception returns null from
	 * getSource.
	 */
	private final transient Type _source;

	public ValidationException(String message, Type source)
	{
		super(message);
		_source = source;
	}

	public ValidationException(String message, Type source, Throwable cause)
	{
		super(message, cause);
		_source = source;
	}

	public Type getSource()
	{
		return _source;
	}
}
