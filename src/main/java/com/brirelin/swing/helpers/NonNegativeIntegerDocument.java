/*
 * Configures NumericDocument for whole numbers of any size that cannot take a minus sign.
 */
package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:nonNegativeInteger: whole numbers from 0.
 */
public class NonNegativeIntegerDocument extends NumericDocument {

	public NonNegativeIntegerDocument(boolean useErrorSound, short whiteSpaceType) {
		// With signed false, the only sign that can be typed is a plus.
		super(useErrorSound, whiteSpaceType, false, false, false, BigDecimal.ZERO, null);
	}
}
