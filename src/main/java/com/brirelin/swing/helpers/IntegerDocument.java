package com.brirelin.swing.helpers;

/**
 * Document for xs:integer: whole numbers of any size.
 */
public class IntegerDocument extends NumericDocument {

	public IntegerDocument(boolean useErrorSound, short whiteSpaceType) {
		// No type bounds, so only facets limit the value.
		super(useErrorSound, whiteSpaceType, true, false, false, null, null);
	}
}
