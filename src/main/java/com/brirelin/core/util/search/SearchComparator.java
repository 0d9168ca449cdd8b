package com.brirelin.core.util.search;

import java.util.regex.Pattern;

/**
 * Decides whether a candidate of a searcher matches, and what is shown as its result.
 */
public interface SearchComparator {

	/**
	 * The result for the candidate when its text matches the pattern, otherwise null.
	 */
	Object match(Object candidate, Pattern pattern);
}
