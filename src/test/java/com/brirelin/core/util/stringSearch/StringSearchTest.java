/*
 * Checks that all occurrences come back as start indexes of non-overlapping matches, with flags
 * for case and regular expressions.
 */
package com.brirelin.core.util.stringSearch;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.junit.Test;

public class StringSearchTest {

	@Test
	public void findsTheStartsOfNonOverlappingOccurrences() {
		// Ignoring case, "aAaa" matches at 0 and 2; the match at 1 overlaps the first and is
		// skipped.
		assertEquals(List.of(0, 2), StringSearch.getAllOccurences("aAaa", "aa", false, false));
		assertEquals(List.of(2), StringSearch.getAllOccurences("aAaa", "aa", true, false));
		// With the regex flag off, "+" is taken literally.
		assertEquals(List.of(0, 4), StringSearch.getAllOccurences("a+b a+b", "a+b", true, false));
		// With it on, "a+b" also matches "aab" from index 4.
		assertEquals(List.of(0, 4), StringSearch.getAllOccurences("ab  aab", "a+b", true, true));
		// empty matches have nothing to select
		assertEquals(List.of(1), StringSearch.getAllOccurences("bab", "a*", true, true));
	}

	@Test(expected = PatternSyntaxException.class)
	public void anInvalidRegularExpressionThrows() {
		// An unclosed group makes the pattern invalid, and the exception reaches the caller.
		StringSearch.getAllOccurences("text", "(te", false, true);
	}
}
