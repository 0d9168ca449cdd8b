package com.brirelin.core.util.search;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds the search value, the match-case, match-word and regular-expression flags and the
 * comparator of a searcher. Searchers of a list of candidates walk their results with
 * nextResult() and previousResult().
 */
public abstract class AbstractSearcher implements Search {

	private String _searchValue = "";
	protected boolean _matchCase = false;
	protected boolean _matchWord = false;
	protected boolean _isRegEx = false;
	protected SearchComparator _comparator = null;

	/**
	 * The results walked by nextResult()/previousResult(), found on first use after reset().
	 */
	private List _results = null;
	/**
	 * The index of the result returned last, -1 before the first.
	 */
	private int _resultIndex = -1;

	public String getSearchValue() {
		return _searchValue;
	}

	public void setSearchValue(String value) {
		// Null becomes empty, so getPattern() never quotes null; an empty value matches every
		// candidate.
		_searchValue = value == null ? "" : value;
	}

	public void setMatchCase(boolean matchCase) {
		_matchCase = matchCase;
	}

	public void setMatchWord(boolean matchWord) {
		_matchWord = matchWord;
	}

	public void setRegEx(boolean isRegEx) {
		_isRegEx = isRegEx;
	}

	public void setComparator(SearchComparator comparator) {
		_comparator = comparator;
	}

	public void reset() {
		_results = null;
		_resultIndex = -1;
	}

	/**
	 * The search value under the flags: quoted unless it is a regular expression, bounded by
	 * non-alphanumeric characters (or the text ends) with match word, case blind without match
	 * case. An invalid regular expression throws PatternSyntaxException.
	 */
	protected Pattern getPattern() {
		String regex = _isRegEx ? _searchValue : Pattern.quote(_searchValue);
		if (_matchWord)
			regex = "(?<![\\p{L}\\p{Nd}])(?:" + regex + ")(?![\\p{L}\\p{Nd}])";
		// UNICODE_CASE extends case-blind matching to non-ASCII letters.
		return Pattern.compile(regex, _matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * The candidate's result through the comparator; without one, the candidate itself when its
	 * toString() matches.
	 */
	protected Object match(Object candidate, Pattern pattern) {
		if (_comparator != null)
			return _comparator.match(candidate, pattern);
		if (candidate != null && pattern.matcher(candidate.toString()).find())
			return candidate;
		return null;
	}

	/**
	 * Starts a new walk through the results of the value.
	 */
	public boolean search(String value) {
		setSearchValue(value);
		// Results are found lazily by the next getNext() or getPrevious(), so this always returns
		// true.
		reset();
		return true;
	}

	/**
	 * The result after the one returned last. At the end null is returned once and the walk
	 * starts again from the first.
	 */
	public Object getNext() {
		if (_results == null)
			_results = getAll();
		int index = _resultIndex + 1;
		// Past the last result, reset() drops the results, so the next call finds them afresh and
		// starts at the first.
		if (index >= _results.size()) {
			reset();
			return null;
		}
		_resultIndex = index;
		return _results.get(index);
	}

	/**
	 * The result before the one returned last, the last one to begin with. At the start null is
	 * returned once and the walk starts again from the last.
	 */
	public Object getPrevious() {
		if (_results == null)
			_results = getAll();
		// Before the first call _resultIndex is -1, so the walk begins at the last result; e.g. 3
		// results give index 2.
		int index = (_resultIndex < 0 ? _results.size() : _resultIndex) - 1;
		if (index < 0) {
			reset();
			return null;
		}
		_resultIndex = index;
		return _results.get(index);
	}
}
