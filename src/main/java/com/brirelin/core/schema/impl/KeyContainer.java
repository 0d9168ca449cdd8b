package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.Document;

/**
 * Shell for the keys issue: the keys and key references of a document.
 */
public class KeyContainer
{
	public KeyContainer(Document dom)
	{
	}
}
