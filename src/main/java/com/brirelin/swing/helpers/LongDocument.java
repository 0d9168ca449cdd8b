package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:long, the range of a Java long.
 */
public class LongDocument extends NumericDocument {

	public LongDocument(boolean useErrorSound, short whiteSpaceType) {
		// The range is checked on the exact value, so no long overflow occurs.
		super(useErrorSound, whiteSpaceType, true, false, false, BigDecimal.valueOf(Long.MIN_VALUE), BigDecimal.valueOf(Long.MAX_VALUE));
	}
}
