package com.brirelin.swing.helpers;

/**
 * Document for xs:decimal: a signed number with an optional fraction.
 */
public class DecimalDocument extends NumericDocument {

	public DecimalDocument(boolean useErrorSound, short whiteSpaceType) {
		// No type bounds: only facets limit the value.
		super(useErrorSound, whiteSpaceType, true, true, false, null, null);
	}
}
