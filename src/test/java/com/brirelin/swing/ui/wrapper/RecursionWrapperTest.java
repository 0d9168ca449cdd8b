/*
 * Builds the shapes document, adds a new folder inside the first folder's folder list and asks the
 * factory for its visualizer, which first holds a RecursionWrapper because the folder's recursion
 * is not built. Calling createRecursion builds it. The same visualizer then holds an AbstractView
 * of the folder, and the tree model made earlier shows child nodes under the folder.
 */
package com.brirelin.swing.ui.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.visualizers.AbstractView;

import org.junit.Test;

/**
 * A recursive part whose recursion is not built shows a wrapper that builds it on request, as the
 * tree's popup asks; then the part's own view and its tree nodes appear.
 */
public class RecursionWrapperTest
{
	@Test
	public void theRecursionIsBuiltOnRequestAndItsViewReplacesTheWrapper() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"),
				TestDocuments.url("shapes.xml"), null, null);
		CompositeType folder = (CompositeType) ((ListType) dom.getType("/drawing/folder/folder[1]/folder"))
				.addNewChild();
		// Made before the recursion is built, so the check at the end shows the tree takes up the
		// nodes added later.
		TreeModel tree = new TreeModel(dom.getRootType());
		Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(folder);
		assertTrue(vis.getImplementation() instanceof RecursionWrapper);
		assertFalse(folder.hasRecursionBeenBuilt());

		((RecursionVisualizer) vis.getImplementation()).createRecursion();
		assertTrue(folder.hasRecursionBeenBuilt());
		// vis is the same object as before; only its implementation changed.
		assertTrue(vis.getImplementation() instanceof AbstractView);
		assertSame(folder, vis.getImplementation().getModel());
		assertTrue(tree.getNode(folder).getChildCount() > 0);
	}
}
