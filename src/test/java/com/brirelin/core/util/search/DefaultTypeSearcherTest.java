/*
 * Searches the types of an order document from a start type and steps through the results. The
 * directive picks which types are searched (children, subtree or the whole document), the
 * comparator whether names or values are compared, and the case, regex and whole-word flags shape
 * each comparison. getAll follows the current settings, so changing the directive or comparator
 * after search changes the list.
 */
package com.brirelin.core.util.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class DefaultTypeSearcherTest {

	private Document _dom;

	@Before
	public void setUp() throws Exception {
		_dom = TestDocuments.order(true);
	}

	/**
	 * Maps results to their XPath locations so lists of types compare as strings.
	 */
	private static List paths(List types) {
		List paths = new Vector();
		for (Object type : types)
			paths.add(((Type) type).getXPathLocation());
		return paths;
	}

	@Test
	public void findsTypesByNameAndWalksThem() {
		// as DefaultPopUpMenu sets it up
		DefaultTypeSearcher searcher = new DefaultTypeSearcher(_dom.getRootType());
		searcher.setSearchDirective(2);
		searcher.setComparator(new TypeComparator());
		// Matching ignores case by default, so "NAME" finds both name fields.
		searcher.search("NAME");
		assertEquals(List.of("/order/item[1]/name", "/order/item[2]/name"), paths(searcher.getAll()));
		Type first = (Type) searcher.getNext();
		assertEquals("/order/item[1]/name", first.getXPathLocation());
		assertEquals("/order/item[2]/name", ((Type) searcher.getNext()).getXPathLocation());
		// After the last result getNext gives null once, and the next call starts again at the
		// first result.
		assertNull(searcher.getNext());
		assertSame(first, searcher.getNext());
		searcher.reset();
		// After reset, getPrevious starts from the end and gives the last result.
		assertEquals("/order/item[2]/name", ((Type) searcher.getPrevious()).getXPathLocation());
	}

	@Test
	public void theDirectiveSaysWhichTypesAreSearched() {
		DefaultTypeSearcher searcher = new DefaultTypeSearcher(_dom.getType("/order/address"));
		searcher.setComparator(new TypeNameComparator());
		searcher.search("e");
		searcher.setSearchDirective(DefaultTypeSearcher.SEARCH_CHILDREN);
		// Only direct children of the address are searched: street contains an "e", city does not.
		assertEquals(List.of("/order/address/street"), paths(searcher.getAll()));
		searcher.setSearchDirective(DefaultTypeSearcher.SEARCH_DOCUMENT);
		List all = paths(searcher.getAll());
		// The document directive searches from the root, so the order type itself and types in
		// every branch are included.
		assertTrue(all.containsAll(List.of("/order", "/order/customer", "/order/address/street",
				"/order/item[2]/name", "/order/item[1]/price")));
		assertEquals(List.of("/order/item[1]/name", "/order/item[2]/name"),
				paths(new DefaultTypeSearcher(_dom.getType("/order/item")) {
					{
						// Run in an instance initializer of an anonymous subclass, so the
						// directive and the search are set during construction; the subtree below
						// the item list reaches each entry's name.
						setSearchDirective(SEARCH_SUBTREE);
						search("name");
					}
				}.getAll()));
	}

	@Test
	public void typesMatchByValueOnlyWithTheTypeComparatorAndUnderTheFlags() {
		DefaultTypeSearcher searcher = new DefaultTypeSearcher(_dom.getRootType());
		searcher.setComparator(new TypeComparator());
		searcher.search("berne");
		// The type comparator matches by value, and only the city holds a value containing
		// "berne"; by name nothing matches.
		assertEquals(List.of("/order/address/city"), paths(searcher.getAll()));
		searcher.setComparator(new TypeNameComparator());
		assertEquals(List.of(), searcher.getAll());

		searcher.setMatchCase(true);
		searcher.search("CITY");
		// With match case on, "CITY" matches no lowercase name.
		assertEquals(List.of(), searcher.getAll());
		searcher.setMatchCase(false);
		searcher.setRegEx(true);
		searcher.search("^c");
		// As a regular expression "^c" is anchored at the start of the name, so customer and city
		// match.
		assertEquals(List.of("/order/customer", "/order/address/city"), paths(searcher.getAll()));
		searcher.setRegEx(false);
		searcher.setMatchWord(true);
		searcher.search("dress");
		// With whole-word matching, "dress" inside "address" does not count, while the full name
		// does.
		assertEquals(List.of(), searcher.getAll());
		searcher.search("address");
		assertEquals(List.of("/order/address"), paths(searcher.getAll()));
	}
}
