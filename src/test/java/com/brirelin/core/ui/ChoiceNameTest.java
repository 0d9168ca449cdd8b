/*
 * Checks the entries offered for selections. A required choice lists only its members, and an
 * abstract list entry lists its derived types. An optional enumeration starts with an empty entry
 * before its values, and a plain string part offers no entries.
 */
package com.brirelin.core.ui;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The entries of selections: choice members, derived types and enumerated values.
 */
public class ChoiceNameTest
{
	private static List<String> typeNames(ChoiceName[] names)
	{
		List<String> result = new ArrayList<String>();
		for (ChoiceName name : names)
		{
			// Only the type name of each entry is compared.
			result.add(name.getTypeName());
		}
		return result;
	}

	@Test
	public void choicesDerivedTypesAndEnumerationsGiveTheirEntries() throws Exception
	{
		Document shapes = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), null, null, null);
		// a required choice has no "none" entry
		assertEquals("[a, b]", typeNames(ChoiceName.get((CompositeType) shapes.getType("/drawing/pick"))).toString());
		ListType shapeList = (ListType) shapes.getType("/drawing/shape");
		// The derived types come from getAbstract on the list's editing type, listed as circle
		// then square.
		assertEquals("[circle, square]", typeNames(ChoiceName.getAbstract(shapeList.getEditingType())).toString());

		// an optional enumeration starts with the empty value
		Document order = TestDocuments.order(true);
		ChoiceName[] priorities = ChoiceName.get(order.getType("/order/priority"));
		assertEquals("[, low, normal, high]", typeNames(priorities).toString());
		// Index 3 is high, since the empty entry takes index 0; its visual name equals its type
		// name here.
		assertEquals("high", priorities[3].getVisualName());
		assertEquals(0, ChoiceName.get(order.getType("/order/customer")).length);
	}
}
