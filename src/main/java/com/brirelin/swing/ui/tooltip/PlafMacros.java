/*
 * Splits tooltip text into display lines, breaking at each "\n" and forcing a break once a line
 * reaches MAX_LENGTH characters. Each resulting piece has any remaining newlines turned into
 * spaces and is trimmed.
 */
package com.brirelin.swing.ui.tooltip;

import com.brirelin.core.util.BrireLinProperties;

import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Implements string handling for tooltips
 */

public class PlafMacros implements SwingConstants {
    private static String LINE_SEPARATOR = "\n";
    /**
     * Read once when the class is initialized, from the shared properties instance.
     */
    public static int MAX_LENGTH = BrireLinProperties.getInstance().getToolTipMaxLength();
    private static int LINE_SEPARATOR_LEN = LINE_SEPARATOR.length();

    /**
     * Breaks up a string into multiple lines.
     */
    public static String[] breakupLines(String s) {

        // Null and empty input both yield one empty line rather than an empty array.
        if (s == null) {
            return new String[]{""};
        }

        int l = s.length();
        if (l == 0) {
            return new String[]{""};
        }

        Vector data = new Vector(10);


        int startIdx = 0;
        int charCounter = 0;
        boolean forgetNextSep = false;
        boolean addAditionalSpace = false;

        // search for line separator
        for (int i = 0; i < l; i++) {

            boolean hasLineSep = s.startsWith(LINE_SEPARATOR, i);

            // With MAX_LENGTH 5, "abcdef\ngh" is cut at "abcde", and this newline is then kept
            // inside the next piece and becomes a space, giving "f gh".
            if (forgetNextSep && hasLineSep) {
                forgetNextSep = false;
                addAditionalSpace = true;
            } else if (hasLineSep) {

                String stringToInsert = s.substring(startIdx, i);
                stringToInsert = stringToInsert.replace('\n', ' ');
                data.addElement(stringToInsert.trim());

                // Moves past the separator so the next piece starts after it.
                startIdx = i + LINE_SEPARATOR_LEN;
                i = startIdx;
                charCounter = 0;
                addAditionalSpace = false;

            } else if (charCounter >= MAX_LENGTH) {

                // With MAX_LENGTH 5, "abcdefgh" is cut here at i = 5, yielding "abcde" and later
                // "fgh". The character at the cut starts the next piece.
                String stringToInsert = s.substring(startIdx, i);
                stringToInsert = stringToInsert.replace('\n', ' ');
                data.addElement(stringToInsert.trim());

                // the next line separator is ignored after a forced break
                startIdx = i;
                i = startIdx;
                charCounter = 0;
                forgetNextSep = true;
            }
            charCounter++;
        }

        // Adds the text after the last break. When the input ends with a separator, startIdx
        // equals the length, so no trailing empty line is added.
        if (startIdx != l) {
            String stringToInsert = s.substring(startIdx);
            stringToInsert = stringToInsert.replace('\n', ' ');
            data.addElement(stringToInsert.trim());
        }


        int numlines = data.size();

        String[] lines = new String[numlines];
        data.copyInto(lines);

        return lines;
    }
}
