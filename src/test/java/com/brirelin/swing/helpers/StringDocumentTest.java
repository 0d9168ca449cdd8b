/*
 * Checks that the string document refuses inserts past its maximum length and applies its
 * whitespace rule: preserve keeps tabs, replace turns tabs and newlines into spaces, and collapse
 * drops leading blanks and folds runs of blanks.
 */
package com.brirelin.swing.helpers;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.schema.SchemaSimpleType;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Test;

public class StringDocumentTest {

	@Test
	public void limitsTheLengthAndAppliesTheWhitespaceRule() throws BadLocationException {
		Document doc = new StringDocument(false, 5, SchemaSimpleType.WS_PRESERVE);
		doc.insertString(0, "ab\tc", null);
		// "ab\tc" holds 4 characters, and adding "de" would make 6, over the limit of 5, so
		// nothing is added.
		doc.insertString(4, "de", null);
		assertEquals("ab\tc", doc.getText(0, doc.getLength()));

		doc = new StringDocument(false, -1, SchemaSimpleType.WS_REPLACE);
		doc.insertString(0, "a\n\tb", null);
		assertEquals("a  b", doc.getText(0, doc.getLength()));

		doc = new StringDocument(false, -1, SchemaSimpleType.WS_COLLAPSE);
		doc.insertString(0, "  a \n b", null);
		doc.insertString(doc.getLength(), " ", null);
		// A second trailing blank would form a run, so under collapse it is refused.
		doc.insertString(doc.getLength(), " ", null);
		assertEquals("a b ", doc.getText(0, doc.getLength()));
	}
}
