/*
 * Tests composite types on the shapes schema: a choice between members a and b, an abstract shape
 * list whose entries take a derived type, and a folder type that contains itself. One test reads
 * an instance and writes it back unchanged. Another fills a new document and checks that only the
 * chosen member and the chosen derived type are serialized. A third checks that a recursive part
 * has no children until buildRecursion is called.
 */
package com.brirelin.core.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;

import org.junit.Test;

public class CompositeTypeTest
{
	private static Document shapes(boolean withInstance) throws Exception
	{
		return DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"),
			withInstance ? TestDocuments.url("shapes.xml") : null, null, null);
	}

	@Test
	public void choiceSubstitutesAndRecursionAreReadAndWrittenBack() throws Exception
	{
		Document dom = shapes(true);
		// The serialized instance must equal the file text exactly, so nothing read is lost on
		// writing.
		assertEquals(TestDocuments.read("shapes.xml"), dom.serialize(true).toString());
		CompositeType pick = (CompositeType) dom.getType("/drawing/pick");
		assertArrayEquals(new String[] {"a", "b"}, pick.getRelevantChoiceNames());
		assertEquals("b", pick.getChoosenType().getName());
		assertEquals("2", ((SimpleType) dom.getType("/drawing/square[1]/side")).getValue());
		assertEquals("hello", ((SimpleType) dom.getType("/drawing/txt/text()")).getValue());
	}

	@Test
	public void aNewDocumentWritesOnlyTheChosenMemberAndDerivedType() throws Exception
	{
		Document dom = shapes(false);
		CompositeType pick = (CompositeType) dom.getType("/drawing/pick");
		((SimpleType) pick.createChoiceType("a")).setValue("x");
		((SimpleType) pick.createChoiceType("b")).setValue("1");
		pick.setChoosenType(pick.getDirectChild("a"));
		ListType shapes = (ListType) dom.getType("/drawing/shape");
		// circle is obtained as a derived type of the first shape entry and then set as its chosen
		// type, so the entry is written as a circle element.
		Type circle = DOMHelper.getDerivedType(shapes.get(0), "circle", true);
		shapes.get(0).setChoosenType(circle);
		((SimpleType) circle.getDirectChild("r")).setValue("4");
		((SimpleType) dom.getType("/drawing/txt/text()")).setValue("t");

		String xml = dom.serialize(false).toString();
		assertTrue(xml, xml.contains("<pick><a>x</a></pick><circle><r>4</r></circle>"));
		assertTrue(dom.validate());
	}

	@Test
	public void aRecursivePartBuildsItsChildrenOnRequest() throws Exception
	{
		// the folder of a folder of type Folder repeats its declaration
		ListType folders = (ListType) shapes(true).getType("/drawing/folder/folder[1]/folder");
		CompositeType folder = (CompositeType) folders.addNewChild();
		assertTrue(folder.isRecursive());
		assertFalse(folder.hasRecursionBeenBuilt());
		assertTrue(folder.getDirectChildren().isEmpty());
		folder.buildRecursion();
		assertEquals("name", ((Type) folder.getDirectChildren().get(0)).getName());
	}
}
