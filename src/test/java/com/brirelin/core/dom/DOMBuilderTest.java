/*
 * Checks that DOMBuilder and its SchemaBuilder turn the test schemas, with or without an instance
 * document and a rule file, into a tree of typed nodes reached by XPath-like paths. SchemaBuilder
 * caches schemas by URL and sets the root name on the cached schema at each build. A build that
 * names a root is therefore followed by one that names none, and the second must get the default
 * root back.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DOMBuilderTest
{
	@Test
	public void buildsTheTreeOfTheSchemaWithAndWithoutInstance() throws Exception
	{
		// The order document built with its instance data; paths count repeated entries from 1, as
		// in item[2].
		Document dom = TestDocuments.order(true);
		assertTrue(dom.getRootType() instanceof ComplexGroup);
		assertEquals("Ada", ((SimpleType) dom.getType("/order/customer")).getValue());
		// A repeated simple element becomes a SimpleTypeList with one entry for each occurrence in
		// the instance.
		assertEquals(2, ((SimpleTypeList) dom.getType("/order/note")).size());
		assertTrue(dom.getType("/order/address") instanceof SimpleGroup);
		// A repeated element with children becomes a SimpleGroupList.
		assertTrue(dom.getType("/order/item") instanceof SimpleGroupList);
		assertEquals("2", ((SimpleType) dom.getType("/order/item[2]/@id")).getValue());
		// These flags follow the element types declared in test.xsd.
		assertTrue(((SimpleType) dom.getType("/order/priority")).isChoice());
		assertTrue(((SimpleType) dom.getType("/order/date")).isDate());
		assertTrue(((SimpleType) dom.getType("/order/time")).isTime());
		assertTrue(((SimpleType) dom.getType("/order/quantity")).isNumber());

		// Without an instance, simple values stay null and optional lists stay empty.
		Document empty = TestDocuments.order(false);
		assertNull(((SimpleType) empty.getType("/order/customer")).getValue());
		assertEquals(0, ((ListType) empty.getType("/order/note")).size());
		// minOccurs 1
		assertEquals(1, ((ListType) empty.getType("/order/item")).size());
	}

	@Test
	public void schemaBuilderListsTheGlobalElementsAndRejectsAnUnknownRoot()
	{
		// The class loader and args may be null; a null root name gives the default root, here the
		// only global element.
		XMLSchema schema = DOMBuilder.getInstance().getSchemaBuilder().build(null, TestDocuments.url("test.xsd"), null,
			null);
		assertEquals(Collections.singleton("order"), schema.getGlobalElements().keySet());
		assertEquals("order", schema.getRootName());
		try
		{
			// The root check runs after the cache lookup, so an unknown root throws even for a
			// schema already read.
			DOMBuilder.getInstance().getSchemaBuilder().build(null, TestDocuments.url("test.xsd"), "invoice", null);
			fail();
		}
		catch (SchemaCreationException e)
		{
			assertTrue(e.getMessage().contains("Specified root name"));
		}
	}

	@Test
	public void aDocumentOpenedWithoutRootAfterOneWithARootGetsTheDefaultRoot() throws Exception
	{
		// shapes.xsd has more than one global element, so square must be named here.
		Document square = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), null, null, "square");
		assertEquals("square", square.getRootType().getName());
		Document drawing = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), null, null, null);
		assertEquals("drawing", drawing.getRootType().getName());
	}

	@Test
	public void keepsTheInitializationRulesOfEachStyledTypeAndOfAListForItsEntries() throws Exception
	{
		// The third URL is the rule file, and the null root gives the default root.
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), TestDocuments.url("test.xml"),
			TestDocuments.url("rules.xui"), null);
		Map<?, ?> rules = dom.getNotFiredInitializationRules();
		// The keys are the typed nodes themselves: the list /order/item is not a key, while each
		// of its two entries is one.
		assertEquals(new HashSet<Object>(Arrays.asList(dom.getType("/order/customer"), dom.getType("/order/item[1]"),
			dom.getType("/order/item[2]"))), rules.keySet());
		// item[2] still has exactly one rule that has not fired.
		assertEquals(1, ((List<?>) rules.get(dom.getType("/order/item[2]"))).size());
	}
}
