package com.brirelin.core.util;

import java.net.URL;
import java.util.Objects;

/**
 * One entry of the last opened files: schema, optional instance and XUI file, root element name.
 */
public class LastFile {

    /**
     * Any of the URLs and the root name may be null; equals and hashCode allow that.
     */
    private final URL _xsdURL;
    private final URL _xmlURL;
    private final URL _xuiURL;
    private final String _rootName;

    public LastFile(URL xsdURL, URL xmlURL, URL xuiURL, String rootName) {
        _xsdURL = xsdURL;
        _xmlURL = xmlURL;
        _xuiURL = xuiURL;
        _rootName = rootName;
    }

    public URL getXsdURL() {
        return _xsdURL;
    }

    public URL getXmlURL() {
        return _xmlURL;
    }

    public URL getXuiURL() {
        return _xuiURL;
    }

    public String getRootName() {
        return _rootName;
    }

    /**
     * Equal when all four parts are; URLs compare by their text (URL.equals may resolve hosts).
     */
    public boolean equals(Object other) {
        if (!(other instanceof LastFile)) {
            return false;
        }
        LastFile file = (LastFile) other;
        // A null URL equals only another null URL in the same place.
        return Objects.equals(text(_xsdURL), text(file._xsdURL)) && Objects.equals(text(_xmlURL), text(file._xmlURL))
                && Objects.equals(text(_xuiURL), text(file._xuiURL)) && Objects.equals(_rootName, file._rootName);
    }

    public int hashCode() {
        // Built from the same texts as equals, so equal entries always have equal hash codes.
        return Objects.hash(text(_xsdURL), text(_xmlURL), text(_xuiURL), _rootName);
    }

    private static String text(URL url) {
        // Null stays null, so two missing URLs compare as equal.
        return url == null ? null : url.toExternalForm();
    }
}
