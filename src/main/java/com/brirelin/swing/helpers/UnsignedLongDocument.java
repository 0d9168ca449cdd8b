/*
 * Configures NumericDocument for unsigned whole numbers in the 64-bit unsigned range.
 */
package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:unsignedLong, 0 to 18446744073709551615.
 */
public class UnsignedLongDocument extends NumericDocument {

	public UnsignedLongDocument(boolean useErrorSound, short whiteSpaceType) {
		// The bound is parsed from a string because it is larger than a long can hold.
		super(useErrorSound, whiteSpaceType, false, false, false, BigDecimal.ZERO, new BigDecimal("18446744073709551615"));
	}
}
