package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import java.net.URL;

/**
 * Shell for the XUI issue: the styles of a document's types and its global settings.
 */
public class XUIDefinition
{
	/** @param xuiURL the XUI file, or null for the defaults */
	public XUIDefinition(Type root, URL xuiURL)
	{
	}

	/** one style per type */
	public StyleDefinition getStyle(Type type)
	{
		return null;
	}

	public GlobalDefinition getGlobalDefinition()
	{
		return null;
	}
}
