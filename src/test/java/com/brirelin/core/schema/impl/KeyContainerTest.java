/*
 * Exercises key and key-reference bookkeeping on a document built from the library schema and
 * instance. It covers the values a reference may choose, integrity errors after values change,
 * listener events when key holders are added, changed and removed, creating a missing key entry,
 * and refusing to remove a key that is still referenced. Each test builds its own document through
 * library(), which registers a listener that appends one line per event to _told. The expected
 * event lists are therefore compared in firing order.
 */
package com.brirelin.core.schema.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.error.Error;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xpath.XPathError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class KeyContainerTest
{
	/**
	 * Event log filled by the listener. JUnit makes a new instance for each test method, so the
	 * log starts empty in every test.
	 */
	private final List<String> _told = new ArrayList<String>();

	private Document library() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("keys.xsd"), TestDocuments.url("keys.xml"),
			null, null);
		dom.getKeyKeyRefManager().addKeyKeyRefListener(new KeyKeyRefListener()
		{
			public void keyAdded(KeyKeyRefEvent event)
			{
				tell("keyAdded", event);
			}

			public void keyChanged(KeyKeyRefEvent event)
			{
				tell("keyChanged", event);
			}

			public void keyRemoved(KeyKeyRefEvent event)
			{
				tell("keyRemoved", event);
			}

			public void keyRefAdded(KeyKeyRefEvent event)
			{
				tell("keyRefAdded", event);
			}

			public void keyRefChanged(KeyKeyRefEvent event)
			{
				tell("keyRefChanged", event);
			}

			public void keyRefRemoved(KeyKeyRefEvent event)
			{
				tell("keyRefRemoved", event);
			}
		});
		return dom;
	}

	private void tell(String what, KeyKeyRefEvent event)
	{
		// Each entry reads as event name, key name and XPath of the type that fired, for example
		// keyChanged authorKey /library/author[2]/@id.
		_told.add(what + " " + event.getKeyName() + " " + event.getEventSourceType().getXPathLocation());
	}

	private static SimpleType simple(Document dom, String xpath)
	{
		return (SimpleType) dom.getType(xpath);
	}

	/** the values a key reference may take */
	private static List<String> choices(SimpleType keyRef)
	{
		// Values are listed in the order getKeyTypes returns them, and the assertions rely on that
		// being document order.
		List<String> values = new ArrayList<String>();
		for (Object key : keyRef.evaluatePossibleKeyContainer().getKeyTypes())
		{
			values.add(((SimpleType) key).getValue());
		}
		return values;
	}

	private static Set<String> errors(Document dom)
	{
		Set<String> errors = new HashSet<String>();
		for (Object error : dom.getController().getErrorController().getAllErrors())
		{
			// Only each error's holder XPath is kept, in a set, so order does not matter and
			// repeated errors on one node count once.
			errors.add(((Error) error).getHolderXPath());
		}
		return errors;
	}

	@Test
	public void aKeyReferenceOffersTheKeyValuesAndBrokenReferencesAreReported() throws Exception
	{
		Document dom = library();
		SimpleType writer = simple(dom, "/library/book[1]/writer");
		assertEquals(Arrays.asList("a1", "a2", "a3"), choices(writer));

		// Changing a key's value replaces it in place: a2 becomes a9 at the same position, and
		// exactly one keyChanged event fires.
		simple(dom, "/library/author[2]/@id").setValue("a9");
		assertEquals(Arrays.asList("a1", "a9", "a3"), choices(writer));
		assertEquals(Arrays.asList("keyChanged authorKey /library/author[2]/@id"), _told);

		// book[2] still refers to a2, which no longer exists, so it is the only broken reference.
		dom.validateKeyRefIntegrity(true);
		assertEquals(new HashSet<String>(Arrays.asList("/library/book[2]/writer")), errors(dom));

		// Giving author[3] the value a1 duplicates author[1]'s key, so both holders are reported
		// as well as the broken reference.
		simple(dom, "/library/author[3]/@id").setValue("a1");
		dom.validateKeyRefIntegrity(true);
		assertEquals(new HashSet<String>(Arrays.asList("/library/book[2]/writer", "/library/author[1]/@id",
			"/library/author[3]/@id")), errors(dom));

		// Restoring a2 and a3 repairs both faults, and the next validation leaves no errors, so
		// earlier errors are not carried over.
		simple(dom, "/library/author[2]/@id").setValue("a2");
		simple(dom, "/library/author[3]/@id").setValue("a3");
		dom.validateKeyRefIntegrity(true);
		assertTrue(errors(dom).isEmpty());
	}

	@Test
	public void eachShelfOffersOnlyItsOwnSections() throws Exception
	{
		Document dom = library();
		SimpleType favourite = simple(dom, "/library/shelf[1]/favourite");
		SimpleType other = simple(dom, "/library/shelf[2]/favourite");
		// sectionKey is defined per shelf, so each favourite sees only the section texts of its
		// own shelf: math and poetry on shelf 1, history on shelf 2.
		assertEquals(Arrays.asList("math", "poetry"), choices(favourite));
		assertEquals(Arrays.asList("history"), choices(other));
		// The reference resolves to the matching key's text node, section[2]/text(), not to the
		// section element.
		assertSame(dom.getType("/library/shelf[1]/section[2]/text()"), favourite.getReferencedKeyType());

		// poetry exists only on shelf 1, so on shelf 2 the reference is broken.
		other.setValue("poetry");
		dom.validateKeyRefIntegrity(true);
		assertEquals(new HashSet<String>(Arrays.asList("/library/shelf[2]/favourite")), errors(dom));
	}

	@Test
	public void addedAndRemovedEntriesAreTold() throws Exception
	{
		Document dom = library();
		ListType authors = (ListType) dom.getType("/library/author");
		SimpleType writer = simple(dom, "/library/book[1]/writer");
		assertEquals(Arrays.asList("a1", "a2", "a3"), choices(writer));
		((SimpleType) authors.getEditingType().getDirectChild("id")).setValue("template");
		Type author = authors.addNewChild();
		((SimpleType) author.getDirectChild("id")).setValue("a4");
		assertEquals(Arrays.asList("a1", "a2", "a3", "a4"), choices(writer));

		// The removal events carry paths without an index, such as /library/author/@id. Removing
		// book[2] fires both a titleUnique key removal and an authorKey reference removal.
		author.remove();
		((ListType) dom.getType("/library/book")).removeChild(dom.getType("/library/book[2]"));
		assertEquals(Arrays.asList("a1", "a2", "a3"), choices(writer));
		assertEquals(Arrays.asList("keyAdded authorKey /library/author[4]/@id",
			"keyChanged authorKey /library/author[4]/@id", "keyRemoved authorKey /library/author/@id",
			"keyRemoved titleUnique /library/book/title", "keyRefRemoved authorKey /library/book/writer"), _told);
	}

	@Test
	public void aNewKeyForAReferenceGoesIntoTheKeyList() throws Exception
	{
		Document dom = library();
		SimpleType writer = simple(dom, "/library/book[1]/writer");
		// For a reference, evaluatePossibleKeyType returns an editing type of a key holder, and
		// evaluateKeyHolderList returns the list that holds the keys, here /library/author.
		Type possible = writer.evaluatePossibleKeyType();
		ListType authors = writer.evaluateKeyHolderList();
		assertSame(dom.getType("/library/author"), authors);
		assertTrue(possible.isEditingType());

		// The parent path of the editing key type leads back to the author list's editing type.
		// Building a branch from it appends a real fourth author and fires keyAdded for its id.
		List path = DOMHelper.getEditingTypeParentPath(possible);
		assertEquals(Arrays.asList(authors.getEditingType()), path);
		Type created = DOMHelper.createBranchFromEditingTypes(path);
		assertSame(authors.get(3), created);
		assertEquals(Arrays.asList("keyAdded authorKey /library/author[4]/@id"), _told);

		try
		{
			// A path through the editing types with a step that does not exist raises XPathError
			// instead of returning null.
			DOMHelper.createFromEditingTypeXPath(dom.getRootType(), "author/nowhere");
			fail();
		}
		catch (XPathError e)
		{
			// the path leads nowhere
		}
	}

	@Test
	public void aKeyStillReferredToCannotBeRemoved() throws Exception
	{
		Document dom = library();
		KeyContainer keys = dom.getKeyKeyRefManager();
		try
		{
			((ListType) dom.getType("/library/author")).removeChild(dom.getType("/library/author[1]"));
			fail();
		}
		catch (ListModificationException e)
		{
			assertEquals(Arrays.asList(dom.getType("/library/book[1]/writer"), dom.getType("/library/book[3]/writer")),
				((KeyRefException) e.getCause()).getReferences());
		}
		// author[3] is not referred to, so its removal passes. Once author[3] also holds a1,
		// author[1] may be removed, since another key still carries that value.
		keys.checkRemoval(dom.getType("/library/author[3]"));
		simple(dom, "/library/author[3]/@id").setValue("a1");
		keys.checkRemoval(dom.getType("/library/author[1]"));
	}
}
