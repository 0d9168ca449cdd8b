package com.brirelin.swing.helpers;

import com.brirelin.core.schema.SchemaSimpleType;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document with a length limit and the XML Schema whitespace rule of its string type:
 * replace turns tabs and line breaks into spaces, collapse also drops a space at the start or
 * after another space. An insert past the limit is refused, with a beep when error sound is on.
 */
public class StringDocument extends PlainDocument {

	private final boolean _useErrorSound;
	private final long _maxLength;
	private final short _whiteSpaceType;

	/**
	 * @param maxLength the most characters the text may hold; 0 or less for no limit
	 * @param whiteSpaceType a SchemaSimpleType.WS_* value, or -1 for none
	 */
	public StringDocument(boolean useErrorSound, long maxLength, short whiteSpaceType) {
		_useErrorSound = useErrorSound;
		_maxLength = maxLength;
		_whiteSpaceType = whiteSpaceType;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.length() == 0) {
			return;
		}
		String inserted = str;
		if (_whiteSpaceType == SchemaSimpleType.WS_REPLACE || _whiteSpaceType == SchemaSimpleType.WS_COLLAPSE) {
			inserted = inserted.replaceAll("[\t\n\r]", " ");
		}
		if (_whiteSpaceType == SchemaSimpleType.WS_COLLAPSE) {
			StringBuilder collapsed = new StringBuilder();
			// The character before the insert counts; at the start a space stands in, so a leading
			// space is dropped.
			char before = offs > 0 ? getText(offs - 1, 1).charAt(0) : ' ';
			for (int i = 0; i < inserted.length(); i++) {
				char c = inserted.charAt(i);
				// Example: after "x ", inserting "\ta  b" gives "a b".
				if (c != ' ' || before != ' ') {
					collapsed.append(c);
				}
				before = c;
			}
			inserted = collapsed.toString();
			// An insert of only dropped spaces is ignored without a beep.
			if (inserted.length() == 0) {
				return;
			}
		}
		// The limit counts the text after whitespace handling; an insert too long is refused
		// whole, never cut.
		if (_maxLength > 0 && getLength() + inserted.length() > _maxLength) {
			if (_useErrorSound) {
				Toolkit.getDefaultToolkit().beep();
			}
			return;
		}
		super.insertString(offs, inserted, a);
	}
}
