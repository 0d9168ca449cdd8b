/*
 * Tests the navigation tree model over a document. Simple single values get no node, the other
 * parts appear in document order, and list entries appear as indexed children. insertNode and
 * removeNode keep nodes in step with the entries and notify listeners. A second test checks that
 * an abstract entry shows its chosen derived type, and that a recursive part gains children once
 * its recursion is built and announced.
 */
package com.brirelin.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

/**
 * The navigation tree's model: which types get nodes and where, and how they follow the document.
 */
public class TreeModelTest
{
	/**
	 * Collects the visual names of a node's children in order.
	 */
	private static List<String> names(TreeNode node)
	{
		List<String> names = new ArrayList<String>();
		for (Object child : node.getChildren())
		{
			names.add(((TreeNode) child).getVisualName());
		}
		return names;
	}

	@Test
	public void theTreeHoldsTheNonSimplePartsInDocumentOrderAndFollowsAddAndRemove() throws Exception
	{
		Document dom = TestDocuments.order(true);
		TreeModel model = new TreeModel(dom.getRootType());
		TreeNode root = (TreeNode) model.getRoot();
		assertSame(dom.getRootType(), root.getType());
		// The simple customer part has no node, so the root shows only note, address and item.
		assertEquals("[note, address, item]", names(root).toString());
		ListType items = (ListType) dom.getType("/order/item");
		assertEquals("[item [1], item [2]]", names(model.getNode(items)).toString());
		assertNull(model.getNode(dom.getType("/order/customer")));

		final List<TreeModelEvent> inserted = new ArrayList<TreeModelEvent>();
		model.addTreeModelListener(new TreeModelListener()
		{
			public void treeNodesChanged(TreeModelEvent e)
			{
			}

			public void treeNodesInserted(TreeModelEvent e)
			{
				inserted.add(e);
			}

			public void treeNodesRemoved(TreeModelEvent e)
			{
			}

			public void treeStructureChanged(TreeModelEvent e)
			{
			}
		});
		// The entry is added at index 0 and then inserted into the model explicitly. Child 0
		// becomes the new type, the names are renumbered item [1] to item [3], and one insertion
		// event fires.
		Type added = items.addNewChild(0);
		model.insertNode(added);
		assertSame(added, ((TreeNode) model.getNode(items).getChildAt(0)).getType());
		assertEquals("[item [1], item [2], item [3]]", names(model.getNode(items)).toString());
		assertEquals(1, inserted.size());

		items.removeChild(added);
		// removeNode drops the node, so getNode returns null and two children remain.
		model.removeNode(added);
		assertNull(model.getNode(added));
		assertEquals(2, model.getNode(items).getChildCount());

		// After release, adding another item fires no further insertion event; the count stays at
		// 1.
		model.release();
		items.addNewChild();
		assertEquals(1, inserted.size());
	}

	@Test
	public void aChoiceShowsItsChosenMemberAndABuiltRecursionItsParts() throws Exception
	{
		// a new document: the entry of the abstract shape list has no derived type yet
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), null, null, null);
		TreeModel model = new TreeModel(dom.getRootType());
		CompositeType shape = (CompositeType) ((ListType) dom.getType("/drawing/shape")).get(0);
		assertEquals(0, model.getNode(shape).getChildCount());
		shape.setChoosenType(DOMHelper.getDerivedType(shape, "circle", true));
		assertEquals("[circle]", names(model.getNode(shape)).toString());
		shape.setChoosenType(DOMHelper.getDerivedType(shape, "square", true));
		assertEquals("[square]", names(model.getNode(shape)).toString());

		dom = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), TestDocuments.url("shapes.xml"),
				null, null);
		model = new TreeModel(dom.getRootType());
		CompositeType folder = (CompositeType) ((ListType) dom.getType("/drawing/folder/folder[1]/folder"))
				.addNewChild();
		// The new folder is inserted but not built, so its node is empty. After buildRecursion and
		// the RECURSION_BUILT property change fired on the folder, the node has children.
		model.insertNode(folder);
		assertFalse(folder.hasRecursionBeenBuilt());
		assertEquals(0, model.getNode(folder).getChildCount());
		folder.buildRecursion();
		folder.getPropertyChangeSupport().firePropertyChange(TreeModel.RECURSION_BUILT, false, true);
		assertTrue(model.getNode(folder).getChildCount() > 0);
	}
}
