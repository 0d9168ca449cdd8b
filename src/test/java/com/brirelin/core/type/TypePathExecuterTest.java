/*
 * Resolves absolute and relative XPaths against types of the order document, including attribute
 * steps, parent steps and an absolute path started from a non-root type.
 */
package com.brirelin.core.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;

import org.junit.Test;

public class TypePathExecuterTest
{
	@Test
	public void resolvesAbsoluteAndRelativePathsAlsoToEmptyParts() throws Exception
	{
		Document dom = TestDocuments.order(true);
		TypePathExecuter executer = TypePathExecuter.getInstance();
		Type item2 = executer.getTypeForXPath(dom.getRootType(), "/order/item[2]");
		Type id = executer.getTypeForXPath(item2, "@id");
		assertEquals("2", ((SimpleType) id).getValue());
		assertEquals("/order/item[2]/@id", id.getXPathLocation());
		// price is empty in item 2
		assertSame(item2, executer.getTypeForXPath(item2, "price").getParent());
		assertEquals("Berne", ((SimpleType) executer.getTypeForXPath(id, "../../address/city")).getValue());
		assertSame(dom.getType("/order/item"), executer.getTypeForXPath(item2, "/order/item"));
		// With these two flags, item/name resolves through the item list's editing type instead of
		// through an entry.
		assertSame(((ListType) dom.getType("/order/item")).getEditingType(),
			executer.getTypeForXPath(dom.getRootType(), "item/name", true, false).getParent());
		// A missing index or an unknown root name yields null instead of an exception.
		assertNull(executer.getTypeForXPath(item2, "/order/item[4]"));
		assertNull(executer.getTypeForXPath(item2, "/invoice"));
	}
}
