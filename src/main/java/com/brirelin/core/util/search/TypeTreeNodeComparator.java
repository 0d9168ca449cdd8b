package com.brirelin.core.util.search;

import com.brirelin.core.type.Type;

import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Matches a tree node by the name of the type it holds as its user object, or else by its
 * toString(); the result is the node.
 */
public class TypeTreeNodeComparator implements SearchComparator {

	public Object match(Object candidate, Pattern pattern) {
		if (candidate == null)
			return null;
		String text = candidate.toString();
		if (candidate instanceof DefaultMutableTreeNode) {
			Object userObject = ((DefaultMutableTreeNode) candidate).getUserObject();
			if (userObject instanceof Type)
				text = ((Type) userObject).getName();
		}
		if (text != null && pattern.matcher(text).find())
			return candidate;
		return null;
	}
}
