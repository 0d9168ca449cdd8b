package com.brirelin.core.util.search;

import com.brirelin.core.type.Type;

import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Matches a type, or a tree node holding a type as its user object, by the type's name; the
 * result is the type. Nodes without a type never match.
 */
public class TypeNameComparator implements SearchComparator {

	public Object match(Object candidate, Pattern pattern) {
		// The node is unwrapped, so the result is its type; DefaultTreeSearcher then lists a type
		// shown by several nodes once.
		if (candidate instanceof DefaultMutableTreeNode)
			candidate = ((DefaultMutableTreeNode) candidate).getUserObject();
		if (!(candidate instanceof Type))
			return null;
		Type type = (Type) candidate;
		if (type.getName() != null && pattern.matcher(type.getName()).find())
			return type;
		return null;
	}
}
