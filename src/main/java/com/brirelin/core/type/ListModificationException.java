package com.brirelin.core.type;

/**
 * Thrown when a list entry cannot be removed or added; the cause tells why.
 */
public class ListModificationException
		extends Exception
{
	/**
	 * There is no constructor without a cause.
	 */
	public ListModificationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
