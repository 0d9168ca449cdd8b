package com.brirelin.core.util;

import java.awt.MediaTracker;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads images once and keeps them, by class path or by URL.
 */
public class ImageHelper {

    private static ImageHelper _instance;

    private final Map<String, ImageIcon> _icons = new HashMap<String, ImageIcon>();

    public static synchronized ImageHelper getInstance() {
        if (_instance == null) {
            _instance = new ImageHelper();
        }
        return _instance;
    }

    /**
     * The image at the class path, e.g. "com/brirelin/core/images/files/new_16x16.gif"; null when
     * there is none.
     */
    public ImageIcon getImageIcon(String path) {
        if (path == null) {
            return null;
        }
        // ClassLoader.getResource takes names without a leading slash, so "/com/..." and "com/..."
        // find the same image.
        URL url = ImageHelper.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
        return url == null ? null : getImageIcon(url);
    }

    /**
     * The image at the URL, null when it cannot be read as an image.
     */
    public synchronized ImageIcon getImageIcon(URL url) {
        // Keyed by the URL's text, so URLs written the same share one entry.
        String key = url.toExternalForm();
        // containsKey rather than get, because a failed image is kept as null and must not be
        // loaded again on every request.
        if (!_icons.containsKey(key)) {
            ImageIcon icon = new ImageIcon(url);
            // new ImageIcon waits for the image to load; anything but COMPLETE is stored as null.
            _icons.put(key, icon.getImageLoadStatus() == MediaTracker.COMPLETE ? icon : null);
        }
        return _icons.get(key);
    }
}
