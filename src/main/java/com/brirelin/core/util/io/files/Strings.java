package com.brirelin.core.util.io.files;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text forms of objects for messages.
 */
public class Strings {

    /**
     * The stack trace of the error as text.
     */
    public static String toString(Throwable error) {
        StringWriter text = new StringWriter();
        // No flush is needed, because a PrintWriter over a Writer adds no buffer of its own.
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
