/*
 * XMLIndentHandler reformats XML either in place in a Swing text Document or from a string read
 * back through getText. The expected output starts with a UTF-8 declaration, indents each nesting
 * level by four spaces and writes empty elements as self-closing. Entity escapes and namespace
 * declarations are kept. On text that does not parse, the constructor throws SAXException and
 * leaves the document's text as it was.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

import org.junit.Test;
import org.xml.sax.SAXException;

public class XMLIndentHandlerTest {

	@Test
	public void indentsTheDocumentsOwnXmlInPlace() throws Exception {
		Document doc = new DefaultStyledDocument();
		doc.insertString(0, "<a><b x=\"1\">t</b><c/><d><e/></d></a>", null);
		new XMLIndentHandler(doc);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>\n    <b x=\"1\">t</b>\n    <c/>\n"
				+ "    <d>\n        <e/>\n    </d>\n</a>", doc.getText(0, doc.getLength()));
	}

	@Test
	public void aDefaultNamespaceAndAnElementInOneOfItsNameStayWellFormed() throws Exception {
		XMLIndentHandler handler = new XMLIndentHandler("<a xmlns=\"urn:t\"><a><b>x</b></a><a/></a>");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a xmlns=\"urn:t\">\n    <a>\n        <b>x</b>\n"
				+ "    </a>\n    <a/>\n</a>", handler.getText());
	}

	@Test
	public void ampersandsTextAndNestedNamespacesAreKept() throws Exception {
		XMLIndentHandler handler = new XMLIndentHandler(
				"<a><b x=\"&amp;1&amp;&amp;\">t &amp; </b><p:c xmlns:p=\"urn:p\"/></a>");
		// The trailing space after "&amp;" in the text content is dropped from the output.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>\n    <b x=\"&amp;1&amp;&amp;\">t &amp;</b>\n"
				+ "    <p:c xmlns:p=\"urn:p\"/>\n</a>", handler.getText());
	}

	@Test
	public void textThatDoesNotParseIsRestored() throws Exception {
		Document doc = new DefaultStyledDocument();
		doc.insertString(0, "<a><b></a>", null);
		try {
			new XMLIndentHandler(doc);
			fail("parsed broken XML");
		} catch (SAXException expected) {
			// The catch block checks that the broken text, which the handler may have replaced
			// while parsing, is back unchanged.
			assertEquals("<a><b></a>", doc.getText(0, doc.getLength()));
		}
	}
}
