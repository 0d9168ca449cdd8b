package com.brirelin.core.dom;

import java.util.EventListener;

/**
 * Told of every change of the type tree of a {@link Document}.
 */
public interface DOMChangeListener
		extends EventListener
{
	/**
	 * Called for every fired event, also temporary ones and kinds such as DOM_ABOUT_TO_PERSIST, so
	 * check getType; called before the document is marked dirty.
	 */
	void domChanged(DOMChangeEvent event);
}
