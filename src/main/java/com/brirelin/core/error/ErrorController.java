package com.brirelin.core.error;

import com.brirelin.core.type.Type;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The errors and messages of a document; adding or removing one is told to the
 * ValidationChangeListeners.
 */
public class ErrorController
{
	private final List<Error> _errors = new ArrayList<Error>();

	private final List<ValidationChangeListener> _listeners = new ArrayList<ValidationChangeListener>();

	public void addValidationChangeListener(ValidationChangeListener listener)
	{
		_listeners.add(listener);
	}

	public void removeValidationChangeListener(ValidationChangeListener listener)
	{
		_listeners.remove(listener);
	}

	public void addError(Error error)
	{
		_errors.add(error);
		fire(error, true);
	}

	public void removeError(Error error)
	{
		if (_errors.remove(error))
		{
			fire(error, false);
		}
	}

	/** removes the validation errors of the type and of the types below it */
	public void removeValidationError(Type type)
	{
		for (Error error : new ArrayList<Error>(_errors))
		{
			if (error instanceof ValidationError && error.getErrorHolder().isDerivedFrom(type))
			{
				removeError(error);
			}
		}
	}

	/** removes all validation errors */
	public void removeValidationErrors()
	{
		for (Error error : new ArrayList<Error>(_errors))
		{
			if (error instanceof ValidationError)
			{
				removeError(error);
			}
		}
	}

	public void removeAll()
	{
		for (Error error : new ArrayList<Error>(_errors))
		{
			removeError(error);
		}
	}

	/** true when a validation error or a blocking message is present */
	public boolean hasValidationErrors()
	{
		for (Error error : _errors)
		{
			if (error instanceof ValidationError || (error instanceof UserError && ((UserError) error).isBlocking()))
			{
				return true;
			}
		}
		return false;
	}

	public Collection getAllErrors()
	{
		return new ArrayList<Error>(_errors);
	}

	/** the errors whose holder is the type */
	public List getErrorsForType(Type type)
	{
		List<Error> result = new ArrayList<Error>();
		for (Error error : _errors)
		{
			if (error.getErrorHolder() == type)
			{
				result.add(error);
			}
		}
		return result;
	}

	private void fire(Error error, boolean occuring)
	{
		ValidationChangeEvent event = new ValidationChangeEvent(error, occuring);
		for (ValidationChangeListener listener : new ArrayList<ValidationChangeListener>(_listeners))
		{
			listener.validationChanged(event);
		}
	}
}
