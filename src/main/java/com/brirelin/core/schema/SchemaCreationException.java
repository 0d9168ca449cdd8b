package com.brirelin.core.schema;

/**
 * Thrown when a schema cannot be read or has no element of the requested root name.
 */
public class SchemaCreationException
		extends RuntimeException
{
	/**
	 * This exception is unchecked, so callers need not catch it even where build declares it.
	 */
	public SchemaCreationException(String message)
	{
		super(message);
	}

	public SchemaCreationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
