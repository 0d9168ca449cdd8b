package com.brirelin.core.util.search;

import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Searches the types of a document, depth first in schema order. The search directive says which
 * types: the whole document of the type, its direct children or all types below it.
 */
public class DefaultTypeSearcher extends AbstractSearcher {

	/** every type of the document, from its root */
	public static final int SEARCH_DOCUMENT = 0;
	/** the direct children of the type */
	public static final int SEARCH_CHILDREN = 1;
	/** all types below the type */
	public static final int SEARCH_SUBTREE = 2;

	private Type _type;
	private int _searchDirective = SEARCH_DOCUMENT;

	public DefaultTypeSearcher(Type type) {
		_type = type;
	}

	public void setSearchDirective(int searchDirective) {
		_searchDirective = searchDirective;
		// The walked results belong to the old directive, so they are dropped.
		reset();
	}

	public List getAll() {
		List result = new Vector();
		Pattern pattern = getPattern();
		if (_searchDirective == SEARCH_DOCUMENT) {
			// A type without a DOM is its own root.
			Type root = _type.getDOM() != null ? _type.getDOM().getRootType() : _type;
			addMatch(result, root, pattern);
			addMatchingChildren(result, root, pattern, true);
		} else
			addMatchingChildren(result, _type, pattern, _searchDirective == SEARCH_SUBTREE);
		return result;
	}

	private void addMatchingChildren(List result, Type parent, Pattern pattern, boolean recursive) {
		List children = parent.getDirectChildren();
		for (int i = 0; i < children.size(); i++) {
			Type child = (Type) children.get(i);
			addMatch(result, child, pattern);
			if (recursive)
				addMatchingChildren(result, child, pattern, true);
		}
	}

	private void addMatch(List result, Type type, Pattern pattern) {
		Object match = match(type, pattern);
		// Unlike the tree searcher, a result found twice is listed twice.
		if (match != null)
			result.add(match);
	}
}
