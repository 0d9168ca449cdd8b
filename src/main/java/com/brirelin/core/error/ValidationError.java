package com.brirelin.core.error;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;

/**
 * A type that breaks its schema.
 */
public class ValidationError
		extends Error
{
	private final ValidationException _exception;

	public ValidationError(ValidationException exception, Type errorHolder)
	{
		super(errorHolder, exception.getMessage(), ERROR, false);
		_exception = exception;
	}

	public ValidationException getException()
	{
		return _exception;
	}
}
