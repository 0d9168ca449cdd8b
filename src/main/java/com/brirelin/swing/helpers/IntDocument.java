package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:int, the range of a Java int.
 */
public class IntDocument extends NumericDocument {

	public IntDocument(boolean useErrorSound, short whiteSpaceType) {
		// The range is checked on the exact value, so no int overflow occurs.
		super(useErrorSound, whiteSpaceType, true, false, false, BigDecimal.valueOf(Integer.MIN_VALUE), BigDecimal.valueOf(Integer.MAX_VALUE));
	}
}
