package com.brirelin.core.util;

import java.io.IOException;
import java.net.URL;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the entities and schema parts a document refers to relative to the URL it was loaded
 * from, so that a schema read from a remote location finds its included and imported parts there.
 * Usable as SAX EntityResolver and as Xerces XMLEntityResolver.
 */
public class BrireLinURLEntityResolver implements EntityResolver, XMLEntityResolver {

    private final URL _baseURL;

    public BrireLinURLEntityResolver(URL baseURL) {
        _baseURL = baseURL;
    }

    /**
     * The absolute URL of a system id, resolved against the given base or else the URL of the
     * document; null without a system id.
     */
    private URL resolve(String systemId, String baseSystemId) throws IOException {
        if (systemId == null) {
            return null;
        }
        // A relative base system id is first resolved against the document URL, so it too lands
        // under the document's location.
        URL base = baseSystemId == null ? _baseURL : new URL(_baseURL, baseSystemId);
        // A relative id such as "b.xsd" against base "a/s.xsd" gives "a/b.xsd"; an absolute id
        // ignores the base.
        return new URL(base, systemId);
    }

    public InputSource resolveEntity(String publicId, String systemId) throws IOException {
        URL url = resolve(systemId, null);
        // Null lets the parser fall back to its own resolution.
        if (url == null) {
            return null;
        }
        // The stream is opened here and handed to the parser to read.
        InputSource source = new InputSource(url.openStream());
        source.setPublicId(publicId);
        source.setSystemId(url.toExternalForm());
        return source;
    }

    public XMLInputSource resolveEntity(XMLResourceIdentifier identifier) throws XNIException, IOException {
        URL url = resolve(identifier.getLiteralSystemId(), identifier.getBaseSystemId());
        if (url == null) {
            return null;
        }
        return new XMLInputSource(identifier.getPublicId(), url.toExternalForm(),
                identifier.getBaseSystemId(), url.openStream(), null);
    }
}
