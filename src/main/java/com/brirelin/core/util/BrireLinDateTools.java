package com.brirelin.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Date and time formats.
 */
public class BrireLinDateTools {

    /**
     * The SimpleDateFormat pattern of XML Schema times.
     */
    public static final String isoTimeFormat = "HH:mm:ss";

    /**
     * The value, read with the pattern fromFormat, written with the pattern toFormat.
     */
    public static String formatTo(String fromFormat, String value, String toFormat) throws ParseException {
        SimpleDateFormat from = new SimpleDateFormat(fromFormat);
        // Not lenient, so a value such as hour 25 is rejected instead of rolled over into the next
        // day.
        from.setLenient(false);
        return new SimpleDateFormat(toFormat).format(from.parse(value));
    }
}
