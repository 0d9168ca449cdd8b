/*
 * Configures NumericDocument for signed whole numbers in the short range.
 */
package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:short, -32768 to 32767.
 */
public class ShortDocument extends NumericDocument {

	public ShortDocument(boolean useErrorSound, short whiteSpaceType) {
		// Typing "32768" or "-32769" is refused.
		super(useErrorSound, whiteSpaceType, true, false, false, BigDecimal.valueOf(Short.MIN_VALUE), BigDecimal.valueOf(Short.MAX_VALUE));
	}
}
