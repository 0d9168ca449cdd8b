package com.brirelin.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * URL helpers. The NLS texts of a XUI file "form.xui" in language "de" are kept beside it in
 * "form_de.properties".
 */
public class URLHelper {

    /**
     * The last part of the URL's path, e.g. "a.xsd" for "file:/data/a.xsd".
     */
    public static String getFileName(URL url) {
        String path = url.getPath();
        // A path without "/" is returned whole; a path ending in "/" gives ""; the query is not
        // part of getPath.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The text as typed by a user: a URL, or an absolute file path as file URL; null otherwise.
     */
    public static URL getUserURL(String text) {
        try {
            // Any text with a protocol Java knows is taken as a URL; a relative file path gives
            // null.
            return new URL(text);
        } catch (MalformedURLException e) {
            File file = new File(text);
            if (!file.isAbsolute()) {
                return null;
            }
            try {
                // toURI makes an absolute file URI with spaces and other characters escaped.
                return file.toURI().toURL();
            } catch (MalformedURLException ex) {
                return null;
            }
        }
    }

    /**
     * The URL of the existing NLS file of the XUI file for the language, null when there is none.
     */
    public static URL createNLSURL(URL xuiURL, String language) {
        try {
            URL nlsURL = nlsURL(xuiURL, language);
            // File URLs are checked on disk; any other URL by opening it, which for http sends a
            // request.
            if ("file".equals(nlsURL.getProtocol())) {
                // new File(URI) throws IllegalArgumentException for a file URI it cannot take,
                // such as one with a host, which gives null.
                return new File(nlsURL.toURI()).isFile() ? nlsURL : null;
            }
            // The stream is opened only to see that it exists and is closed at once.
            try (InputStream in = nlsURL.openStream()) {
                return nlsURL;
            }
        } catch (IOException | URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The local path at which the NLS file of the XUI file for the language belongs.
     */
    public static String createNLSFilePathLocation(URL xuiURL, String language) {
        try {
            URL nlsURL = nlsURL(xuiURL, language);
            if ("file".equals(nlsURL.getProtocol())) {
                return new File(nlsURL.toURI()).getPath();
            }
            // For a URL that is not a file URL, its path is returned as it stands.
            return nlsURL.getPath();
        } catch (MalformedURLException | URISyntaxException | IllegalArgumentException e) {
            // Falls back to building the name from the XUI URL's path.
            return nlsFileName(xuiURL.getPath(), language);
        }
    }

    private static URL nlsURL(URL xuiURL, String language) throws MalformedURLException {
        // Resolved against the XUI URL, so the file sits beside it: "file:/data/form.xui" with
        // "de" gives "file:/data/form_de.properties".
        return new URL(xuiURL, nlsFileName(getFileName(xuiURL), language));
    }

    private static String nlsFileName(String xuiName, String language) {
        int dot = xuiName.lastIndexOf('.');
        // Only a dot after the last "/" starts a suffix: "form.xui" gives "form", while
        // "dir.v2/form" keeps its whole name.
        String base = dot > xuiName.lastIndexOf('/') ? xuiName.substring(0, dot) : xuiName;
        return base + "_" + language + ".properties";
    }
}
