package com.brirelin.core.error;

import com.brirelin.core.type.Type;

/**
 * A message of the application (e.g. of a rule) on a type.
 */
public class UserError
		extends Error
{
	private final Type _context;

	private final boolean _needsUserAcceptance;

	private final boolean _blocking;

	/**
	 * @param context the type whose rule or action gave the message
	 * @param blocking true: the message blocks like a validation error
	 * @param classification one of ERROR, WARNING, INFO, HINT
	 */
	public UserError(Type errorHolder, Type context, String messageText, boolean showingDialog,
			boolean needsUserAcceptance, boolean blocking, String classification)
	{
		super(errorHolder, messageText, classification, showingDialog);
		_context = context;
		_needsUserAcceptance = needsUserAcceptance;
		_blocking = blocking;
	}

	public Type getContext()
	{
		return _context;
	}

	public boolean needsUserAcceptance()
	{
		return _needsUserAcceptance;
	}

	public boolean isBlocking()
	{
		return _blocking;
	}
}
