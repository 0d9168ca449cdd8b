package com.brirelin.core.util;

/**
 * java.util.StringTokenizer under the name the views import.
 */
public class StringTokenizer extends java.util.StringTokenizer {

    public StringTokenizer(String text, String delimiters) {
        // Each character of delimiters is a delimiter on its own; empty tokens are dropped.
        super(text, delimiters);
    }
}
