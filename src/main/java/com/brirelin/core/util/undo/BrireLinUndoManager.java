package com.brirelin.core.util.undo;

import com.brirelin.core.dom.Document;

/**
 * Shell for the undo issue: records the changes of a document from its DOMChangeEvents.
 */
public class BrireLinUndoManager
{
	public BrireLinUndoManager(Document dom)
	{
	}
}
