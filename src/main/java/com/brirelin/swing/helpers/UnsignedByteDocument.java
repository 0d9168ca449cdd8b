/*
 * Configures NumericDocument for unsigned whole numbers up to 255, always collapsing whitespace.
 */
package com.brirelin.swing.helpers;

import com.brirelin.core.schema.SchemaSimpleType;

import java.math.BigDecimal;

/**
 * Document for xs:unsignedByte, 0 to 255.
 */
public class UnsignedByteDocument extends NumericDocument {

	public UnsignedByteDocument(boolean useErrorSound) {
		// Typing "256" is refused.
		super(useErrorSound, SchemaSimpleType.WS_COLLAPSE, false, false, false, BigDecimal.ZERO, BigDecimal.valueOf(255));
	}
}
