/*
 * Rebuilds the XML text held in a Swing Document as an indented, colour-styled copy by parsing it
 * with SAX and letting the parse callbacks rewrite the same document. Construction runs init,
 * which snapshots the text and parses the snapshot. startDocument then empties the document and
 * writes an XML declaration, and each later callback appends at the end. startElement, characters
 * and endElement share the name stack, the depth counter and the text flag to choose whether an
 * element closes inline, collapses to <name/>, or closes on its own indented line. When parsing
 * fails with a SAXException, the original text is put back and the exception is rethrown.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.FactoryConfigurationError;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLIndentHandler implements ContentHandler, DocumentListener {

	/**
	 * Both the source of the text to reformat and the target of the rebuilt output, since
	 * startDocument empties it before anything is appended.
	 */
	private Document _textDocument;
	/**
	 * Snapshot of the original text, taken in init and written back when the parse fails.
	 */
	private String _content;
	/**
	 * One indentation level; a tag at depth n is preceded by n copies of it.
	 */
	private String _indent = "    ";
	/**
	 * Holds start-tag names and "/"-prefixed end-tag names; only the top is ever read.
	 */
	private Stack _lastName;
	/**
	 * Namespace declarations from startPrefixMapping, each a String[5], held until the next start
	 * tag writes them.
	 */
	private Vector _prefixMapping;

	/**
	 * Styles built by initAttributeSet; each inserted piece of output picks one by its role.
	 */
	private MutableAttributeSet _elementSet;
	private MutableAttributeSet _attrSet;
	private MutableAttributeSet _piSet;
	private MutableAttributeSet _commentSet;
	private MutableAttributeSet _defaultSet;
	private MutableAttributeSet _textSet;

	/**
	 * Current nesting depth: raised after each start tag is written and lowered after each end
	 * tag, so the root is written at depth 0.
	 */
	private int _indentCounter;
	/**
	 * True once non-blank text has followed the most recent start tag.
	 */
	private boolean _hasCharacterBetweenTags;

	private XMLIndentHandler() {
	}

	/**
	 * Reformats the given document in place; a malformed text leaves it unchanged and throws.
	 */
	public XMLIndentHandler(Document textDocument) throws SAXException {
		_textDocument = textDocument;
		_lastName = new Stack();
		_indentCounter = 0;
		_prefixMapping = new Vector();
		init();
	}

	/**
	 * Copies the text unstyled into a fresh document before reformatting it; read the result back
	 * with getText.
	 */
	public XMLIndentHandler(String text) throws SAXException, BadLocationException {
		_textDocument = new DefaultStyledDocument();
		_textDocument.insertString(0, text, null);
		_lastName = new Stack();
		_indentCounter = 0;
		_prefixMapping = new Vector();
		init();

	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void characters(char[] ch, int start, int length)
		throws SAXException {
		boolean hasValidChar = false;
		try {
			boolean hadCharacter = _hasCharacterBetweenTags;
			_hasCharacterBetweenTags = true;
			StringBuffer buffer = new StringBuffer();
			buffer.append(ch, start, length);
			for (int i = 0; i < buffer.length() && !hasValidChar; i++) {
				char aChar = buffer.charAt(i);
				// Codes up to 32 include space, tab, CR and LF, so a chunk of "  \t" is dropped
				// while " a" is kept whole, leading space included.
				if (aChar > 32) {
					hasValidChar = true;
				}
			}
			// Chunks made only of characters up to code 32 are dropped. The flag keeps its earlier
			// value so endElement can still collapse the element to <name/> when no text came before.
			if (!hasValidChar) {
				buffer = new StringBuffer("");
				_hasCharacterBetweenTags = hadCharacter;

			}
			String insertString = buffer.toString();

			// Only a chunk that is exactly one of these five characters is turned into its entity;
			// any longer chunk is appended as given.
			if (insertString.equals("&"))
				insertString = "&amp;";
			else if (insertString.equals("\""))
				insertString = "&quot;";
			else if (insertString.equals("<"))
				insertString = "&lt;";
			else if (insertString.equals(">"))
				insertString = "&gt;";
			else if (insertString.equals("'"))
				insertString = "&apos;";

			_textDocument.insertString(
				_textDocument.getLength(),
				insertString,
				_textSet);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String namespaceURI, String localName, String qName)
		throws SAXException {
		try {

			// _lastName is only pushed, never popped, so peek gives the last tag started or ended.
			// A match means nothing else was started or ended since this start tag.
			if (qName.equals(_lastName.peek())) {
				if (_hasCharacterBetweenTags) {
					_textDocument.insertString(
						_textDocument.getLength(),
						"</",
						_defaultSet);
					_textDocument.insertString(
						_textDocument.getLength(),
						qName,
						_elementSet);
					_textDocument.insertString(
						_textDocument.getLength(),
						">",
						_defaultSet);
				} else {
					// empty element: turn the last start tag into "<name/>"
					String textString =
						_textDocument.getText(0, _textDocument.getLength());
					StringBuffer buffer = new StringBuffer(textString);
					boolean hasInserted = false;
					// Nothing but empty strings has been appended since the start tag, so the last
					// '>' in the text is that tag's closing bracket.
					for (int i = textString.length() - 1;
						i > 0 && !hasInserted;
						i--) {
						char temp = buffer.charAt(i);
						if (temp == '>') {
							// For example "<b>" becomes "<b/>", since the slash goes just before
							// that '>'.
							_textDocument.insertString(i, "/", _defaultSet);
							hasInserted = true;
						}
					}
				}
			} else {
				String pre = "";
				// The counter still counts this element's own level, so one less matches its start
				// tag: a tag opened at depth 1 raised the counter to 2 and closes with one indent.
				for (int i = 0; i < _indentCounter - 1; i++) {
					pre = pre + _indent;
				}
				_textDocument.insertString(
					_textDocument.getLength(),
					"\n" + pre + "</",
					_defaultSet);
				_textDocument.insertString(
					_textDocument.getLength(),
					qName,
					_elementSet);
				_textDocument.insertString(
					_textDocument.getLength(),
					">",
					_defaultSet);
			}
			// Pushing the closed name marked with '/' makes the parent's end tag mismatch, even one
			// of the same name, so the parent closes on its own indented line.
			_lastName.push("/" + qName);
			// Example for <a><b/></a>: b collapses and pushes "/b"; a then sees "/b" on top,
			// mismatches and closes on a new line with no indent.
			_indentCounter--;
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
		throws SAXException {
	}

	private void init() throws SAXException {
		try {
			initAttributeSet();
			_content =
				_textDocument.getText(0, _textDocument.getLength());
			char[] charContent = _content.toCharArray();
			// Only line feeds actually change; carriage returns and tabs stay, and the line breaks
			// become spaces that characters later drops as blank chunks.
			for (int i = 0; i < charContent.length; i++)
				if (charContent[i] == '\n' || charContent[i] == ' ')
					charContent[i] = ' ';
			String newContent = new String(charContent);

			XMLReader reader = XMLReaderFactory.createXMLReader();
			// do not resolve external entities or DTDs
			for (String feature : new String[] {
					"http://xml.org/sax/features/external-general-entities",
					"http://xml.org/sax/features/external-parameter-entities",
					"http://apache.org/xml/features/nonvalidating/load-external-dtd" }) {
				try {
					// A parser that lacks one of these features throws here; it is ignored so
					// parsing still goes ahead.
					reader.setFeature(feature, false);
				} catch (SAXException ignored) {
				}
			}
			// The parse reads the snapshot, not the document, so emptying the document in
			// startDocument does not disturb the input.
			Reader stringReader = new StringReader(newContent);
			InputSource inputSource = new InputSource(stringReader);
			reader.setContentHandler(this);

			reader.parse(inputSource);
		} catch (BadLocationException ex) {
			 ex.printStackTrace();
		} catch (IOException ex) {
			 ex.printStackTrace();
		} catch (SAXException ex) {
			// The partly rebuilt document is replaced by the snapshot before the exception reaches
			// the constructor's caller.
			try {
				_textDocument.remove(0, _textDocument.getLength());
				_textDocument.insertString(0, _content, null);
			} catch (BadLocationException exc) {
				 exc.printStackTrace();
			}
			throw ex;
		} catch (FactoryConfigurationError e) {
			// These errors, like the I/O and location errors above, are only printed, and the
			// constructor returns normally.
			e.printStackTrace();
		}
	}

	private void initAttributeSet() {
		_elementSet = new SimpleAttributeSet();
		// Element names dark red, attribute names red italic, declarations and processing
		// instructions green italic, brackets and quotes blue, text and values black.
		StyleConstants.setForeground(_elementSet, new Color(153, 0, 0));
		StyleConstants.setItalic(_elementSet, false);
		_attrSet = new SimpleAttributeSet();
		StyleConstants.setForeground(_attrSet, new Color(255, 0, 0));
		StyleConstants.setItalic(_attrSet, true);
		_piSet = new SimpleAttributeSet();
		StyleConstants.setForeground(_piSet, new Color(0, 153, 51));
		StyleConstants.setItalic(_piSet, true);
		_commentSet = new SimpleAttributeSet();
		StyleConstants.setForeground(_commentSet, Color.darkGray);
		StyleConstants.setItalic(_commentSet, true);
		_defaultSet = new SimpleAttributeSet();
		StyleConstants.setForeground(_defaultSet, new Color(51, 51, 255));
		StyleConstants.setItalic(_defaultSet, false);
		_textSet = new SimpleAttributeSet();
		StyleConstants.setForeground(_textSet, Color.black);
		StyleConstants.setItalic(_textSet, false);
	}

	public void insertUpdate(DocumentEvent e) {
		if (_textDocument instanceof StyledDocument && e.getLength() > 1) {
			int startOffset = e.getOffset();
			int length = e.getLength();
			try {
				_textDocument.getText(startOffset, length);
			} catch (BadLocationException ex) {
			}
		}
	}

	public void processingInstruction(String target, String data)
		throws SAXException {
		try {

			// Written on its own unindented line, with one space between target and data.
			_textDocument.insertString(
				_textDocument.getLength(),
				"\n<?" + target + " " + data + "?>",
				_piSet);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

	}

	public void removeUpdate(DocumentEvent e) {
	}

	/**
	 * Replaces every occurrence by searching again from the start each time, so newString must not
	 * contain oldString or the loop never ends.
	 */
	private String replace(String source, String oldString, String newString) {
		while (source.indexOf(oldString) > -1) {
			int index = source.indexOf(oldString);
			StringBuffer buffer = new StringBuffer(source);
			buffer.replace(index, index + oldString.length(), newString);
			source = buffer.toString();

		}
		return source;
	}

	/**
	* 	Gets the text of the document. 
	* 	@return the text, or null if it cannot be read.
	*/

	public String getText() {
		try {
			return _textDocument.getText(0, _textDocument.getLength());
		} catch (BadLocationException e) {
			return null;
		}
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * SAX does not report the input's own XML declaration, so this one, with the encoding from
	 * BrireLinProperties, is the only declaration in the output.
	 */
	public void startDocument() throws SAXException {
		try {
			_textDocument.remove(0, _textDocument.getLength());
			_textDocument.insertString(
				0,
				"<?xml version=\""
					+ "1.0"
					+ "\" encoding=\""
					+ BrireLinProperties.getDefaultXMLFileEncoding()
					+ "\"?>",
				_piSet);
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

	}

	public void startElement(
		String namespaceURI,
		String localName,
		String qName,
		Attributes atts)
		throws SAXException {

		try {
			// The root, at depth 0, gets a newline with no indent, putting it on the line after
			// the declaration.
			String pre = "\n";
			for (int i = 0; i < _indentCounter; i++) {
				pre = pre + _indent;
			}
			_textDocument.insertString(
				_textDocument.getLength(),
				pre + "<",
				_defaultSet);
			_textDocument.insertString(
				_textDocument.getLength(),
				qName,
				_elementSet);
			// The namespace declarations collected since the last start tag belong to this
			// element; they are written here and then cleared.
			if (!_prefixMapping.isEmpty()) {
				for (int i = 0; i < _prefixMapping.size(); i++) {
					String[] s = (String[]) _prefixMapping.get(i);
					_textDocument.insertString(
						_textDocument.getLength(),
						s[0],
						_attrSet);
					_textDocument.insertString(
						_textDocument.getLength(),
						s[1],
						_attrSet);
					_textDocument.insertString(
						_textDocument.getLength(),
						s[2],
						_defaultSet);
					_textDocument.insertString(
						_textDocument.getLength(),
						s[3],
						_textSet);
					_textDocument.insertString(
						_textDocument.getLength(),
						s[4],
						_defaultSet);
				}
				_prefixMapping.clear();
			}
			_lastName.push(qName);
			for (int i = 0; i < atts.getLength(); i++) {
				String name = atts.getQName(i);
				String value = atts.getValue(i);

				// SAX hands over decoded values, so they are escaped again. For example, a<b & "c"
				// becomes a&lt;b & &quot;c&quot; here and a&lt;b &amp; &quot;c&quot; after the
				// ampersand step.
				if (value.indexOf("\"") > -1)
					value = replace(value, "\"", "&quot;");
				if (value.indexOf(">") > -1)
					value = replace(value, ">", "&gt;");
				if (value.indexOf("<") > -1)
					value = replace(value, "<", "&lt;");

				// escape bare ampersands, keeping the entities inserted above
				if (value.indexOf("&") > -1) {
					// The -1 limit keeps a trailing empty part, so "a&" splits into "a" and "" and
					// comes out as "a&amp;".
					String[] parts = value.split("&", -1);
					StringBuffer buffer = new StringBuffer(parts[0]);
					for (int p = 1; p < parts.length; p++) {
						String partString = parts[p];
						if (partString.startsWith("quot;")) {
							buffer.append("&");
							buffer.append(partString);
						} else if (partString.startsWith("gt;")) {
							buffer.append("&");
							buffer.append(partString);
						} else if (partString.startsWith("lt;")) {
							buffer.append("&");
							buffer.append(partString);
						} else if (partString.startsWith("apos;")) {
							buffer.append("&");
							buffer.append(partString);
						} else if (partString.startsWith("amp;")) {
							buffer.append("&");
							buffer.append(partString);
						} else {
							buffer.append("&amp;");
							buffer.append(partString);
						}
					}
					value = buffer.toString();

				}
				// Runs after the ampersand step so the '&' of &apos; is not split again.
				if (value.indexOf("'") > -1)
					value = replace(value, "'", "&apos;");

				_textDocument.insertString(
					_textDocument.getLength(),
					" " + name,
					_attrSet);
				_textDocument.insertString(
					_textDocument.getLength(),
					"=\"",
					_defaultSet);
				_textDocument.insertString(
					_textDocument.getLength(),
					value,
					_textSet);
				_textDocument.insertString(
					_textDocument.getLength(),
					"\"",
					_defaultSet);

			}
			_textDocument.insertString(
				_textDocument.getLength(),
				">",
				_defaultSet);
			// Raising the depth and clearing the flag lets a child indent one level deeper and
			// lets an element with no text collapse in endElement.
			_indentCounter++;
			_hasCharacterBetweenTags = false;

		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * For example, prefix "x" with URI "urn:a" gives xmlns:x="urn:a", and an empty prefix gives
	 * xmlns="urn:a".
	 */
	public void startPrefixMapping(String prefix, String uri)
		throws SAXException {
		// Kept as five parts and written as xmlns:prefix="uri" (xmlns="uri" for the default
		// namespace), with the prefix and URI in their own styles.
		String[] temp = new String[5];
		temp[0] = prefix.length() > 0 ? " xmlns:" : " xmlns";
		temp[1] = prefix;
		temp[2] = "=\"";
		temp[3] = uri;
		temp[4] = "\"";
		_prefixMapping.addElement(temp);
	}
}
