package com.brirelin.core.util.search;

/**
 * Shows a search result to the user, e.g. selects the text range, list row, tree node or type it
 * stands for.
 */
public interface SearchResultProcessor {

	/**
	 * aResult is one of the values a Search returns.
	 */
	void process(Object aResult);
}
