/*
 * Copies the first order item and pastes it into the second item, and then pastes serialized item
 * content into the item list.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import org.junit.Test;

public class ClipBoardTest
{
	@Test
	public void pastesTheContentOfAnEntryIntoAnotherAndEntriesIntoTheList() throws Exception
	{
		Document dom = TestDocuments.order(true);
		ListType items = (ListType) dom.getType("/order/item");
		ClipBoard clipBoard = dom.getClipBoard();
		clipBoard.copy(items.get(0));
		// What was copied is an item, so the address cannot take it.
		assertFalse(clipBoard.canPaste(dom.getType("/order/address")));
		// Pasting onto item 2 replaces its name and price with item 1's values, "Pen" and "1.50".
		clipBoard.paste(items.get(1));
		assertEquals("Pen", ((SimpleType) dom.getType("/order/item[2]/name")).getValue());
		assertEquals("1.50", ((SimpleType) dom.getType("/order/item[2]/price")).getValue());

		// Copying serialized content together with the list makes the clipboard add rather than
		// replace, so the paste appends a third item that keeps item 1's id "1".
		clipBoard.copy(items, ((Type) items.get(0)).serialize());
		assertTrue(clipBoard.getCopyTypeWrapper().isAdding());
		clipBoard.paste(items);
		assertEquals(3, items.size());
		assertEquals("1", ((SimpleType) dom.getType("/order/item[3]/@id")).getValue());
	}
}
