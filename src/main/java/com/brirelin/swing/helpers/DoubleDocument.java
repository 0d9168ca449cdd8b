package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:double: a decimal or exponent number within the double range, INF, -INF or NaN.
 */
public class DoubleDocument extends NumericDocument {

	public DoubleDocument(boolean useErrorSound, short whiteSpaceType) {
		// Exponent and INF, -INF, NaN allowed; the range is compared exactly as BigDecimal.
		super(useErrorSound, whiteSpaceType, true, true, true, new BigDecimal(-Double.MAX_VALUE), new BigDecimal(Double.MAX_VALUE));
	}
}
