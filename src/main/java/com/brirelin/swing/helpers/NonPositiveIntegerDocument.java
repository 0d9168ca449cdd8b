package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:nonPositiveInteger: whole numbers up to 0.
 */
public class NonPositiveIntegerDocument extends NumericDocument {

	public NonPositiveIntegerDocument(boolean useErrorSound, short whiteSpaceType) {
		// A positive text like "5" is refused at once.
		super(useErrorSound, whiteSpaceType, true, false, false, null, BigDecimal.ZERO);
	}
}
