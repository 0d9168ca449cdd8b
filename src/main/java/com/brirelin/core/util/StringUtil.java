package com.brirelin.core.util;

import com.brirelin.core.type.Type;

import java.math.BigInteger;
import java.util.Comparator;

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
        // Two nulls are equal; null and any text are not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The text with the character inserted before index position.
     */
    public static String insert(String text, int position, char character) {
        // position runs from 0 to the text's length; outside that StringBuilder throws
        // StringIndexOutOfBoundsException.
        return new StringBuilder(text).insert(position, character).toString();
    }

    /**
     * True when the text is an optional minus followed by digits that fit an int.
     */
    public static boolean isInteger(String text) {
        try {
            // parseInt also accepts a leading plus; null or a number beyond the int range gives
            // false.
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
        // A negative from starts at 0; the loop stops where what no longer fits, and an empty what
        // is found at from when from is within the text.
        for (int i = Math.max(from, 0); i <= text.length() - what.length(); i++) {
            if (text.regionMatches(true, i, what, 0, what.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Orders types by their XPath location (other objects by their text), runs of digits by
     * their number: /a/b[2] before /a/b[10].
     */
    public static Comparator getNaturalTypeXPathComparator() {
        return new Comparator() {
            public int compare(Object a, Object b) {
                return compareNatural(text(a), text(b));
            }

            private String text(Object o) {
                // A Type compares by its XPath location; null compares as the text "null".
                return o instanceof Type ? ((Type) o).getXPathLocation() : String.valueOf(o);
            }
        };
    }

    /**
     * Compares the texts character by character, but runs of digits by their number.
     */
    public static int compareNatural(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            // Runs of digits are compared by their value, e.g. "/a/b[2]" before "/a/b[10]", since
            // 2 < 10.
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = i;
                int endB = j;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) {
                    endA++;
                }
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) {
                    endB++;
                }
                // BigInteger so runs longer than a long's digits cannot overflow.
                int result = new BigInteger(a.substring(i, endA)).compareTo(new BigInteger(b.substring(j, endB)));
                // Equal values with different leading zeros, such as "02" and "2", compare equal
                // and the comparison goes on.
                if (result != 0) {
                    return result;
                }
                i = endA;
                j = endB;
            } else {
                if (ca != cb) {
                    // Compared by character code, so case matters: "B" sorts before "a".
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        // When one text runs out, the one with less left comes first: "a1" against "a1b" gives 0 -
        // 1 = -1.
        return (a.length() - i) - (b.length() - j);
    }
}
