/*
 * Configures NumericDocument for signed whole numbers in the byte range, always collapsing
 * whitespace.
 */
package com.brirelin.swing.helpers;

import com.brirelin.core.schema.SchemaSimpleType;

import java.math.BigDecimal;

/**
 * Document for xs:byte, -128 to 127.
 */
public class ByteDocument extends NumericDocument {

	public ByteDocument(boolean useErrorSound) {
		// Typing "128" or "-129" is refused.
		super(useErrorSound, SchemaSimpleType.WS_COLLAPSE, true, false, false, BigDecimal.valueOf(Byte.MIN_VALUE), BigDecimal.valueOf(Byte.MAX_VALUE));
	}
}
