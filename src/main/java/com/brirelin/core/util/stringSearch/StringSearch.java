package com.brirelin.core.util.stringSearch;

import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the occurrences of a string or regular expression in a text.
 */
public class StringSearch {

	/**
	 * The start offsets (Integer) of the non-overlapping occurrences of find in text, from the
	 * text start; empty matches are left out. An invalid regular expression throws
	 * PatternSyntaxException.
	 */
	public static List getAllOccurences(String text, String find, boolean matchCase, boolean isRegEx) {
		List result = new Vector();
		if (text == null || find == null || find.length() == 0)
			return result;
		Matcher matcher = compile(find, matchCase, isRegEx).matcher(text);
		while (matcher.find()) {
			if (matcher.end() > matcher.start())
				result.add(Integer.valueOf(matcher.start()));
		}
		return result;
	}

	/**
	 * The length of the occurrence of find that getAllOccurences gives at the start offset.
	 */
	public static int getOccurenceLength(String text, String find, boolean matchCase, boolean isRegEx, int start) {
		Matcher matcher = compile(find, matchCase, isRegEx).matcher(text);
		matcher.find(start);
		return matcher.end() - start;
	}

	private static Pattern compile(String find, boolean matchCase, boolean isRegEx) {
		return Pattern.compile(isRegEx ? find : Pattern.quote(find),
				matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
}
