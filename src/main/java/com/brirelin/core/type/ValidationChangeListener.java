package com.brirelin.core.type;

/**
 * Told when a validation error or message occurs on a type of a document or is cleared.
 */
public interface ValidationChangeListener
{
	/**
	 * Called once for each error added or removed; see isOccuring.
	 */
	void validationChanged(ValidationChangeEvent event);
}
