package com.brirelin.core.util.search;

import java.util.List;

/**
 * A searcher the Find dialog runs: it takes the search value and flags and walks or lists the
 * results, which a SearchResultProcessor then selects.
 */
public interface Search {

	/**
	 * Sets the value to search for; the next getNext(), getPrevious() or getAll() looks for it.
	 */
	boolean search(String value);

	/**
	 * The next result, or null when there is none further.
	 */
	Object getNext();

	/**
	 * The previous result, or null when there is none further.
	 */
	Object getPrevious();

	/**
	 * Every result.
	 */
	List getAll();

	/**
	 * Starts the walk of getNext()/getPrevious() anew.
	 */
	void reset();

	/**
	 * Decides which candidates match and what their result is.
	 */
	void setComparator(SearchComparator comparator);

	/**
	 * AbstractSearcher's flag setters do not reset the walk; the flags apply from the next
	 * search() or reset().
	 */
	void setMatchCase(boolean matchCase);

	void setMatchWord(boolean matchWord);

	void setRegEx(boolean isRegEx);
}
