/*
 * Configures NumericDocument for unsigned whole numbers in the 32-bit unsigned range.
 */
package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:unsignedInt, 0 to 4294967295.
 */
public class UnsignedIntDocument extends NumericDocument {

	public UnsignedIntDocument(boolean useErrorSound, short whiteSpaceType) {
		// Typing "4294967296" is refused.
		super(useErrorSound, whiteSpaceType, false, false, false, BigDecimal.ZERO, BigDecimal.valueOf(4294967295L));
	}
}
