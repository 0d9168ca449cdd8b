package com.brirelin.core.rule;

/**
 * A formula that does not parse or cannot be evaluated.
 */
public class FormulaException
		extends Exception
{
	private static final long serialVersionUID = 1L;

	public FormulaException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
