package com.brirelin.core.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The line separator of Swing text documents.
     */
    public static final String newLine = "\n";

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The text with the character inserted before index position.
     */
    public static String insert(String text, int position, char character) {
        return new StringBuilder(text).insert(position, character).toString();
    }

    /**
     * True when the text is an optional minus followed by digits that fit an int.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Like String.indexOf(String, int), ignoring case; -1 when not found.
     */
    public static int indexOfIgnoreCase(String text, String what, int from) {
        for (int i = Math.max(from, 0); i <= text.length() - what.length(); i++) {
            if (text.regionMatches(true, i, what, 0, what.length())) {
                return i;
            }
        }
        return -1;
    }
}
