/*
 * Checks how schema keys mark the nodes of the library instance and how a selector is reduced to a
 * path. Each listed node's type is classed as a key part, as a key reference named by its key, or
 * as neither, and compared with a table. A second test checks that a selector expression is cut
 * down to the location path of its first alternative.
 */
package com.brirelin.core.schema;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import org.junit.Test;

public class SchemaKeyTest
{
	@Test
	public void keysAndReferencesFollowTheSelectorAndFieldPaths() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("keys.xsd"), TestDocuments.url("keys.xml"),
			null, null);
		// authorKey: "author" / "@id"; titleUnique: "book" / "child::title"; floorUnique:
		// ".//section" / "@floor"; sectionKey on each shelf: "section" / "." (the text); writerRef:
		// "book" / "writer"; favouriteRef: "." / "favourite"
		String[][] expected = { {"/library/author", "key"}, {"/library/author[2]", "key"},
			{"/library/author[2]/@id", "key"}, {"/library/author[2]/name", "-"}, {"/library/book[1]", "key"},
			{"/library/book[1]/title", "key"}, {"/library/book[1]/writer", "ref authorKey"}, {"/library/shelf[1]", "-"},
			{"/library/shelf[1]/section[1]", "key"}, {"/library/shelf[1]/section[1]/text()", "key"},
			{"/library/shelf[1]/section[1]/@floor", "key"}, {"/library/shelf[1]/favourite", "ref sectionKey"}};
		// Each row pairs an XPath with its expected kind. The XPath is also the assertion message,
		// so a failure names the node.
		for (String[] row : expected)
		{
			Type type = dom.getType(row[0]);
			String kind = type.isKey() ? "key" : "-";
			// A reference is reported by its key name and replaces the key mark, so a simple type
			// that is both would show only as a reference.
			if (type.isSimple() && ((SimpleType) type).isKeyRef())
			{
				kind = "ref " + ((SimpleType) type).getKeyRefDefinition().getKeyName();
			}
			assertEquals(row[0], row[1], kind);
		}
	}

	@Test
	public void aSelectorGivesTheLocationPathOfItsFirstAlternative()
	{
		// Only the part before the union bar is kept, and the leading descendant step, the child
		// axis and the prefix are dropped, giving shelf/book. The attribute axis becomes @.
		assertEquals("shelf/book", SchemaKey.toLocationPath(".//child::lib:shelf/book | magazine"));
		assertEquals("@id", SchemaKey.toLocationPath("attribute::id"));
		assertEquals(".", SchemaKey.toLocationPath("."));
	}
}
