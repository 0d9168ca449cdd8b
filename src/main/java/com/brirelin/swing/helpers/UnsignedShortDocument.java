/*
 * Configures NumericDocument for unsigned whole numbers up to 65535.
 */
package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:unsignedShort, 0 to 65535.
 */
public class UnsignedShortDocument extends NumericDocument {

	public UnsignedShortDocument(boolean useErrorSound, short whiteSpaceType) {
		// Typing "65536" is refused.
		super(useErrorSound, whiteSpaceType, false, false, false, BigDecimal.ZERO, BigDecimal.valueOf(65535));
	}
}
