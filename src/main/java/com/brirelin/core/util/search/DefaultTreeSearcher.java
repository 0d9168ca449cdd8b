package com.brirelin.core.util.search;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Searches the nodes of a JTree's model, depth first from the root (the root only when the tree
 * shows it). The comparator decides what a node's result is: the node itself or its type.
 */
public class DefaultTreeSearcher extends AbstractSearcher {

	private JTree _tree;

	public DefaultTreeSearcher(JTree tree) {
		_tree = tree;
	}

	public List getAll() {
		List result = new Vector();
		TreeModel model = _tree.getModel();
		Object root = model.getRoot();
		if (root != null) {
			Pattern pattern = getPattern();
			// A hidden root is not matched, but its children still are.
			if (_tree.isRootVisible())
				addMatch(result, root, pattern);
			addMatchingChildren(result, model, root, pattern);
		}
		return result;
	}

	private void addMatchingChildren(List result, TreeModel model, Object parent, Pattern pattern) {
		for (int i = 0; i < model.getChildCount(parent); i++) {
			Object child = model.getChild(parent, i);
			addMatch(result, child, pattern);
			addMatchingChildren(result, model, child, pattern);
		}
	}

	/**
	 * Adds the node's result once; two nodes of the same type give it once.
	 */
	private void addMatch(List result, Object node, Pattern pattern) {
		Object match = match(node, pattern);
		// The first position of a result is kept; contains() scans the list for each node.
		if (match != null && !result.contains(match))
			result.add(match);
	}
}
