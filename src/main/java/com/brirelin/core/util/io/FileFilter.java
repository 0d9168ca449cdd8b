package com.brirelin.core.util.io;

import java.io.File;

/**
 * A file chooser filter for one suffix, e.g. "xml" or ".xml"; folders always pass so that the
 * user can move through them.
 */
public class FileFilter extends javax.swing.filechooser.FileFilter {

    private final String _suffix;
    private final String _description;

    public FileFilter(String suffix, String description) {
        // "XML", "xml" and ".xml" all become ".xml".
        _suffix = (suffix.startsWith(".") ? suffix : "." + suffix).toLowerCase();
        _description = description;
    }

    public boolean accept(File file) {
        // File names are lowered too, so "A.XML" passes a "xml" filter.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(_suffix);
    }

    public String getDescription() {
        return _description;
    }

    /**
     * The suffix with its dot, e.g. ".xml".
     */
    public String getSuffix() {
        return _suffix;
    }
}
