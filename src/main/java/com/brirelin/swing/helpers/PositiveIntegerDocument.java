/*
 * Configures NumericDocument for unsigned whole numbers from 1 up.
 */
package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:positiveInteger: whole numbers from 1.
 */
public class PositiveIntegerDocument extends NumericDocument {

	public PositiveIntegerDocument(boolean useErrorSound, short whiteSpaceType) {
		// A lone "0" is refused because it is below 1.
		super(useErrorSound, whiteSpaceType, false, false, false, BigDecimal.ONE, null);
	}
}
