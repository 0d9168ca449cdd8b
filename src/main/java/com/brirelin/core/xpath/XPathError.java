package com.brirelin.core.xpath;

/**
 * Thrown when an XPath expression cannot be resolved on the type tree.
 */
public class XPathError
		extends Exception
{
	/**
	 * The message is the only detail kept; no cause is carried.
	 */
	public XPathError(String message)
	{
		super(message);
	}
}
