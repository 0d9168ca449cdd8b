package com.brirelin.core.xui;

/**
 * A plug-in view named by a style that cannot be created.
 */
public class PluginException
		extends Exception
{
	public PluginException(String message, Throwable cause)
	{
		// The cause keeps the failure that stopped the view from being created.
		super(message, cause);
	}
}
