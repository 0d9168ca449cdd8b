/*
 * Tests list types on the order document. Adding, removing and swapping entries fire DOM change
 * events with the right source, index and target, and a list model follows them. Sorting reorders
 * the entries and reports the previous order. The item cardinality of 1 to 3 bounds additions and
 * removals.
 */
package com.brirelin.core.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.swing.ui.wrapper.DefaultTypeListModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListTypeTest
{
	@Test
	public void addRemoveAndSwapFireTheirEventsAndAListModelFollows() throws Exception
	{
		Document dom = TestDocuments.order(true);
		ListType notes = (ListType) dom.getType("/order/note");
		List<DOMChangeEvent> events = new ArrayList<DOMChangeEvent>();
		// events::add records every DOM change in order, so events.get(n) is the n-th change made
		// in the test.
		dom.addDOMChangeListener(events::add);
		DefaultTypeListModel model = new DefaultTypeListModel(notes);

		// Inserting at index 0 puts the new note first, and the model shows it at row 0.
		Type added = notes.addNewChild(0);
		assertTrue(events.get(0).isAddingNode());
		assertSame(added, events.get(0).getSource());
		assertEquals(0, events.get(0).getIndex());
		assertSame(added, model.getElementAt(0));

		notes.removeChild(added);
		assertTrue(events.get(1).isRemovingNode());
		assertSame(notes, events.get(1).getParentList());
		assertEquals(0, events.get(1).getIndex());
		// Two notes remain after the removal, the two from the instance.
		assertEquals(2, model.getSize());

		Type first = notes.get(0);
		// The swap event names the list as source and 1 as the target index. The former first
		// entry ends up at index 1, and the document is marked changed.
		notes.swap(0, 1);
		assertTrue(events.get(2).isSwappingNode());
		assertSame(notes, events.get(2).getSource());
		assertEquals(1, events.get(2).getMovedToIndex());
		assertSame(first, notes.get(1));
		assertTrue(dom.getController().hasChanged());
	}

	@Test
	public void sortReordersTheEntriesAndTellsTheOldOrder() throws Exception
	{
		Document dom = TestDocuments.order(true);
		AbstractListType notes = (AbstractListType) dom.getType("/order/note");
		List<Type> before = new ArrayList<Type>(notes.getList());
		List<DOMChangeEvent> events = new ArrayList<DOMChangeEvent>();
		dom.addDOMChangeListener(events::add);

		// After sort(1) second comes before first. The event carries no index array and has the
		// old order as its old value.
		notes.sort(1);
		assertEquals(Arrays.asList("second", "first"),
			Arrays.asList(notes.get(0).getDisplayValue(), notes.get(1).getDisplayValue()));
		assertTrue(events.get(0).isSorted());
		assertNull(events.get(0).getIndexes());
		assertEquals(before, events.get(0).getOldValue());
	}

	@Test
	public void theCardinalityIsKeptOnAddAndRemove() throws Exception
	{
		// item: 1..3, the instance has 2
		ListType items = (ListType) TestDocuments.order(true).getType("/order/item");
		// With 2 items a third may be added. At size 3 violateCardinality(1) reports a violation,
		// a fourth add returns null, and checkCardinality(1) throws with the list as source.
		assertNotNull(items.addNewChild());
		assertTrue(items.violateCardinality(1));
		assertNull(items.addNewChild());
		assertEquals(3, items.size());
		try
		{
			items.checkCardinality(1);
			fail();
		}
		catch (ValidationException e)
		{
			assertSame(items, e.getSource());
		}

		// The document from order(false) holds one item, the minimum. Removing it fails with a
		// ValidationException as cause, and the item stays.
		ListType single = (ListType) TestDocuments.order(false).getType("/order/item");
		try
		{
			single.removeChild(single.get(0));
			fail();
		}
		catch (ListModificationException e)
		{
			assertTrue(e.getCause() instanceof ValidationException);
		}
		assertEquals(1, single.size());

		// an order with more items than it may hold gives one up
		File tooMany = File.createTempFile("tooMany", ".xml");
		tooMany.deleteOnExit();
		Files.writeString(tooMany.toPath(), "<order><customer>Ada</customer>"
			+ "<item id='1'/><item id='2'/><item id='3'/><item id='4'/><item id='5'/></order>");
		ListType five = (ListType) DOMBuilder.getInstance()
			.build(null, TestDocuments.url("test.xsd"), tooMany.toURI().toURL(), null, null).getType("/order/item");
		five.removeChild(five.get(4));
		assertEquals(4, five.size());
	}
}
