/*
 * Searches a small Swing tree whose nodes hold either plain strings or document types. The
 * comparator set on the searcher decides whether the tree nodes or the types inside them come back
 * as results.
 */
package com.brirelin.core.util.search;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.Type;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class DefaultTreeSearcherTest {

	@Test
	public void findsTreeNodesByTheirTypeNameOrText() throws Exception {
		Document dom = TestDocuments.order(true);
		Type city = dom.getType("/order/address/city");
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("City list");
		DefaultMutableTreeNode cityNode = new DefaultMutableTreeNode(city);
		DefaultMutableTreeNode hall = new DefaultMutableTreeNode("City hall");
		DefaultMutableTreeNode street = new DefaultMutableTreeNode(dom.getType("/order/address/street"));
		root.add(cityNode);
		cityNode.add(hall);
		root.add(street);
		JTree tree = new JTree(root);

		// as TreeUtil.searchForTypeNodes sets it up: the nodes are the results
		DefaultTreeSearcher searcher = new DefaultTreeSearcher(tree);
		searcher.setComparator(new TypeTreeNodeComparator());
		searcher.search("city");
		// "City list" and "City hall" match by their text and the type node by its name, so all
		// three come back in tree order; the street node does not match.
		assertEquals(List.of(root, cityNode, hall), searcher.getAll());
		tree.setRootVisible(false);
		// Hiding the root drops it from the results without a new search, so getAll follows the
		// tree's current visibility.
		assertEquals(List.of(cityNode, hall), searcher.getAll());
		// With no current position, getPrevious gives the last result.
		assertEquals(hall, searcher.getPrevious());

		// as TreeUtil.searchForNodes sets it up: the types are the results
		searcher.setComparator(new TypeNameComparator());
		searcher.search("city");
		// Only the city type matches: string nodes hold no type, and the street's name lacks the
		// text.
		assertEquals(List.of(city), searcher.getAll());
	}
}
