package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:float: a decimal or exponent number within the float range, INF, -INF or NaN.
 */
public class FloatDocument extends NumericDocument {

	public FloatDocument(boolean useErrorSound, short whiteSpaceType) {
		// Exponent and INF, -INF, NaN allowed; the range is compared exactly as BigDecimal.
		super(useErrorSound, whiteSpaceType, true, true, true, new BigDecimal(-Float.MAX_VALUE), new BigDecimal(Float.MAX_VALUE));
	}
}
