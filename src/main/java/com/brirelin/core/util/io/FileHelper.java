package com.brirelin.core.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Reading and writing whole files.
 */
public class FileHelper {

    /**
     * All bytes at the URL, e.g. "file:/C:/img/a.gif".
     */
    public static byte[] readFile(String url) throws IOException {
        // Any protocol Java can open; the stream is closed after reading.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Writes the text to the file in the encoding, replacing what it held.
     */
    public static void save(String text, File file, String encoding) throws IOException {
        // Creates the file or cuts it to nothing first; an unknown encoding name throws an
        // unchecked exception from Charset.forName.
        Files.write(file.toPath(), text.getBytes(Charset.forName(encoding)));
    }
}
