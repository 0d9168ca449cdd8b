package com.brirelin.core.util;

import java.util.Locale;

/**
 * A C printf format such as "Name: %-16.16s", applied by java.util.Formatter.
 */
public class PrintfFormat {

    private final String _format;

    public PrintfFormat(String format) {
        _format = format;
    }

    public String sprintf(Object[] values) {
        // Locale.ROOT keeps decimal points and digits the same whatever the default locale; the
        // array is passed as the arguments.
        return String.format(Locale.ROOT, _format, values);
    }
}
