package com.brirelin.core.type;

import com.brirelin.core.error.Error;

import java.util.EventObject;

/**
 * An error that occurs (was added) or is cleared (was removed); the source is its error holder.
 */
public class ValidationChangeEvent
		extends EventObject
{
	private final Error _error;

	private final boolean _occuring;

	public ValidationChangeEvent(Error error, boolean occuring)
	{
		// error must not be null, and its holder becomes the source, which EventObject rejects
		// when null.
		super(error.getErrorHolder());
		_error = error;
		_occuring = occuring;
	}

	public Error getError()
	{
		return _error;
	}

	/** true when the error was added, false when removed */
	public boolean isOccuring()
	{
		return _occuring;
	}
}
