package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:negativeInteger: whole numbers up to -1.
 */
public class NegativeIntegerDocument extends NumericDocument {

	public NegativeIntegerDocument(boolean useErrorSound, short whiteSpaceType) {
		// A text of 0 is refused at once, since typing on cannot make it negative.
		super(useErrorSound, whiteSpaceType, true, false, false, null, BigDecimal.ONE.negate());
	}
}
