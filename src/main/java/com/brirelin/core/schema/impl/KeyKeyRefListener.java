package com.brirelin.core.schema.impl;

import java.util.EventListener;

/**
 * Told by the document's {@link KeyContainer} when a key or key reference value appears, changes
 * or goes.
 */
public interface KeyKeyRefListener
		extends EventListener
{
	/**
	 * Also fired for each key inside a subtree that is added, and for the member newly chosen in a
	 * choice.
	 */
	void keyAdded(KeyKeyRefEvent event);

	/**
	 * Fired only for a simple type's value change.
	 */
	void keyChanged(KeyKeyRefEvent event);

	void keyRemoved(KeyKeyRefEvent event);

	/**
	 * Fired the same way as keyAdded, for key reference values.
	 */
	void keyRefAdded(KeyKeyRefEvent event);

	void keyRefChanged(KeyKeyRefEvent event);

	void keyRefRemoved(KeyKeyRefEvent event);
}
