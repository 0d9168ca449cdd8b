package com.brirelin.swing.helpers;

import java.math.BigDecimal;

/**
 * Document for xs:unsignedByte, 0 to 255.
 */
public class UnsignedByteDocument extends NumericDocument {

	public UnsignedByteDocument(boolean useErrorSound) {
		super(useErrorSound, WS_COLLAPSE, false, false, false, BigDecimal.ZERO, BigDecimal.valueOf(255));
	}
}
