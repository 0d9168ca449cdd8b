/*
 * Checks that the numeric text documents keep only those keys that can still lead to a valid value
 * of their schema type. Keys are typed one at a time, so a refused key is dropped and the next key
 * is tried against the text kept so far. The facet test narrows the allowed range with inclusive
 * and exclusive bounds, a digit limit and locale symbols. The paste test inserts whole strings,
 * which are kept or refused as one piece.
 */
package com.brirelin.swing.helpers;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.schema.SchemaSimpleType;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Test;

public class NumericDocumentTest {

	/**
	 * Whitespace rule given to most documents below; the paste test passes -1 instead, and then
	 * even a leading blank is refused.
	 */
	private static final short COLLAPSE = SchemaSimpleType.WS_COLLAPSE;

	/** Types the text key by key and returns what the document took. */
	private static String type(Document doc, String keys) throws BadLocationException {
		// Each character is its own insert at the end, so the document judges every key against
		// what it already holds and never sees the whole string.
		for (char c : keys.toCharArray()) {
			doc.insertString(doc.getLength(), String.valueOf(c), null);
		}
		return doc.getText(0, doc.getLength());
	}

	@Test
	public void eachTypeRefusesKeysOutsideItsRangeOrForm() throws BadLocationException {
		// {document, keys typed, text kept}
		Object[][] cases = {
			{new ByteDocument(false), "-128", "-128"},
			{new ByteDocument(false), "128", "12"},
			{new ByteDocument(false), "-129", "-12"},
			{new UnsignedByteDocument(true), "-256", "25"},
			{new ShortDocument(false, COLLAPSE), "32768", "3276"},
			{new UnsignedShortDocument(false, COLLAPSE), "65536", "6553"},
			{new IntDocument(false, COLLAPSE), "-2147483649", "-214748364"},
			{new UnsignedIntDocument(false, COLLAPSE), "4294967296", "429496729"},
			{new LongDocument(false, COLLAPSE), "9223372036854775808", "922337203685477580"},
			{new UnsignedLongDocument(false, COLLAPSE), "18446744073709551616", "1844674407370955161"},
			{new IntegerDocument(false, COLLAPSE), "-99999999999999999999x.5", "-999999999999999999995"},
			{new PositiveIntegerDocument(false, COLLAPSE), "-012", "12"},
			{new NonNegativeIntegerDocument(false, COLLAPSE), "-0", "0"},
			{new NegativeIntegerDocument(false, COLLAPSE), "0-5", "-5"},
			{new NonPositiveIntegerDocument(false, COLLAPSE), "1-0", "-0"},
			{new DecimalDocument(false, COLLAPSE), "-1.2.5e", "-1.25"},
			{new FloatDocument(false, COLLAPSE), "e1.5E39", "1.5E3"},
			{new FloatDocument(false, COLLAPSE), "-INF", "-INF"},
			{new DoubleDocument(false, COLLAPSE), "1e309", "1e30"},
			{new DoubleDocument(false, COLLAPSE), "NaN1", "NaN"},
		};
		// Worked examples: for a byte, 1 and 2 are kept, but 128 is above 127, so "128" leaves
		// "12". The float case refuses the leading e, and 1.5E39 is past the float maximum, so the
		// 9 goes. Likewise 1e309 is past the double maximum. The unbounded integer keeps every 9,
		// refuses x and the point, and takes the 5.
		for (Object[] c : cases) {
			// The message names the document class and the keys, so a failure shows which case
			// broke.
			assertEquals(c[0].getClass().getSimpleName() + " " + c[1], c[2], type((Document) c[0], (String) c[1]));
		}
	}

	@Test
	public void facetsLimitTheValueAsFarAsMoreKeysCannotRepairIt() throws BadLocationException {
		// With the range -50 to 100, the keys 1 and 10 are kept, but 101 is above 100 and more
		// digits only make it larger, so the text stays 10.
		NumericDocument doc = new IntDocument(false, COLLAPSE);
		doc.setMinInclValue(-50);
		doc.setMaxInclValue(100);
		// a positive value below a minimum or a negative one above a maximum can still grow into
		// range; the others cannot
		assertEquals("10", type(doc, "101"));
		// A fresh document is needed because the first one still holds "10". Here -5 is kept, and
		// -51 is below -50 and can only fall further, so the 1 is refused.
		doc = new IntDocument(false, COLLAPSE);
		doc.setMinInclValue(-50);
		doc.setMaxInclValue(100);
		assertEquals("-5", type(doc, "-51"));
		// Once invalid minimums are allowed, the 1 typed onto the "-5" still held gives -51 below
		// the minimum.
		doc.setAllowInvalidMinValues(true);
		assertEquals("-51", type(doc, "1"));

		// Setting -10 as an exclusive maximum still lets "-" and "-1" through, because a negative
		// above the maximum can grow into range. Then "-150" would fall under the minimum of -50,
		// so the 0 typed next is refused.
		doc = new IntDocument(false, COLLAPSE);
		doc.setMaxExclValue(-10);
		doc.setMinInclValue(-50);
		assertEquals("-15", type(doc, "-15"));
		assertEquals("-15", type(doc, "0"));

		// English symbols make the point the decimal separator; 0 and "0." sit below the minimum
		// of 0.5 but are positive and can still reach it.
		doc = new DecimalDocument(false, COLLAPSE);
		doc.setDecimalSymbols(DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		doc.setMinInclValue(0.5);
		assertEquals("0.7", type(doc, "0.7"));

		// With three total digits and German symbols, the leading zeros are kept as the trace
		// shows. The point is refused because the separator is a comma. After 1, 2 and 3 the limit
		// of three is reached, so the 4 is refused.
		doc = new DecimalDocument(false, COLLAPSE);
		doc.setTotalDigit(3);
		DecimalFormatSymbols german = DecimalFormatSymbols.getInstance(Locale.GERMAN);
		doc.setDecimalSymbols(german);
		assertEquals("0012,3", type(doc, "0012.,34"));
	}

	@Test
	public void refusedPasteLeavesTheTextUnchanged() throws BadLocationException {
		Document doc = new IntDocument(false, COLLAPSE);
		// Under collapse the surrounding blanks of " 42 " are dropped and 42 is kept.
		doc.insertString(0, " 42 ", null);
		// The paste "1x" holds a letter, so the whole insert is refused and no 1 is kept either.
		doc.insertString(1, "1x", null);
		// 999999999942 is past the int maximum, so the whole paste is refused.
		doc.insertString(0, "9999999999", null);
		assertEquals("42", doc.getText(0, doc.getLength()));

		doc = new IntDocument(false, (short) -1);
		doc.insertString(0, " 42", null);
		assertEquals("", doc.getText(0, doc.getLength()));
	}
}
