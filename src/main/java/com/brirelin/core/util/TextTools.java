package com.brirelin.core.util;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text helpers: replacing, splitting, measuring, HTML, and the zipped Base64 text that binary
 * values (images) are stored as.
 */
public class TextTools {

    /**
     * One shared context without a transform, so texts can be measured before any component is
     * shown.
     */
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    /**
     * Replaces every occurrence of oldText; the replacements are not searched again.
     */
    public static String replace(String source, String oldText, String newText) {
        // The old text is taken literally, not as a pattern; an empty oldText puts newText between
        // all characters: "ab" gives "-a-b-" for "-".
        return source.replace(oldText, newText);
    }

    /**
     * The tokens between any of the delimiter characters; empty tokens are dropped.
     */
    public static String[] tokenize(String text, String delimiters) {
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(text, delimiters);
        // countTokens is read before any token is taken, so the array has exactly the right size.
        String[] tokens = new String[tokenizer.countTokens()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokenizer.nextToken();
        }
        return tokens;
    }

    /**
     * How often the character occurs in text from index from up to (not including) index to.
     * Mode 'U' counts the character as it is; no other mode is known.
     */
    public static int countCharBetween(String text, int from, int to, char character, char mode) {
        int count = 0;
        // from below 0 starts at 0, to beyond the text stops at its end; from at or after to
        // counts 0.
        for (int i = Math.max(from, 0); i < to && i < text.length(); i++) {
            if (text.charAt(i) == character) {
                count++;
            }
        }
        return count;
    }

    /**
     * The width in pixels of the widest line of the text in the font.
     */
    public static int calculateTextLength(Font font, String text) {
        double width = 0;
        // Limit -1 keeps trailing empty lines; the result is the widest line, not the sum, and an
        // empty text gives 0.
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, font.getStringBounds(line, RENDER_CONTEXT).getWidth());
        }
        // Rounded up so the text always fits: 10.2 pixels give 11.
        return (int) Math.ceil(width);
    }

    /**
     * The width in pixels of the given number of characters, measured like JTextField columns by
     * the letter 'm'; -1 without a font.
     */
    public static float getWidthInPixel(int characters, Font font) {
        if (font == null) {
            return -1;
        }
        // E.g. 10 characters with an 'm' 7.5 pixels wide give 75.0.
        return characters * (float) font.getStringBounds("m", RENDER_CONTEXT).getWidth();
    }

    /**
     * The text as HTML for a label: markup characters escaped, line breaks as br.
     */
    public static String createHTMLString(String text) {
        // "&" must be escaped first; afterwards the "&" of "&lt;" would become "&amp;lt;".
        String html = replace(text, "&", "&amp;");
        html = replace(html, "<", "&lt;");
        html = replace(html, ">", "&gt;");
        // Done after escaping so the inserted "<br>" stays markup; a "\r" before "\n" remains.
        html = replace(html, "\n", "<br>");
        return "<html>" + html + "</html>";
    }

    /**
     * GZIP-compresses the bytes and returns them as Base64 text.
     */
    public static String encodeBase64Ziped(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the GZIP stream writes its trailer, so the bytes are taken only after the try
        // block.
        try (OutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(data);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Reverses encodeBase64Ziped; line breaks and spaces in the text are ignored. Text that is not
     * such data throws an IOException.
     */
    public static byte[] decodeBase64Ziped(String text) throws IOException {
        byte[] zipped;
        try {
            // The MIME decoder skips characters outside the Base64 alphabet, such as the line
            // breaks of stored text.
            zipped = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            // Turns the decoding error into an IOException, so callers handle one exception type.
            throw new IOException("not Base64 text: " + e.getMessage(), e);
        }
        // Data without a GZIP header already throws a ZipException, an IOException, here.
        try (InputStream zip = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return zip.readAllBytes();
        }
    }
}
