package com.brirelin.core.util;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * The program's settings, kept in one properties file in the user's home. The file is read when
 * the instance is first asked for and written by save(); unset values have defaults. Font
 * definitions are strings such as "Arial,Bold,12" (see FontFactory), null when unset.
 */
public class BrireLinProperties {

    public static final String FILE_NAME = ".brirelin-editor.properties";

    private static final String APPLICATION_ICON = "com/brirelin/core/images/files/xcentric_16x16.gif";

    private static final int MAX_LAST_FILES = 10;

    private static final String LICENCE_TEXT =
            "This program is licensed software. You may use it only under the terms of the licence "
            + "agreement that came with it. By accepting you confirm that you have read these terms "
            + "and agree to them.";

    /**
     * Switches all logging through LogRegistry on or off.
     */
    public static boolean LOG_ENABLED = true;

    private static BrireLinProperties _instance;

    /**
     * The log level LogRegistry and LogPanel start with: ERROR, FATAL, WARN, INFO, LOG or OFF.
     */
    public String _logLevel;

    private final File _file;

    private final Properties _properties = new Properties();

    /**
     * A missing file gives all defaults; an unreadable one is reported on stderr and the defaults
     * are used.
     */
    BrireLinProperties(File file) {
        _file = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                _properties.load(in);
            } catch (IOException e) {
                System.err.println("settings not read from " + file + ": " + e.getMessage());
            }
        }
        // Kept in a public field; save writes the field back, so changes made to it directly are
        // persisted.
        _logLevel = _properties.getProperty("logLevel", "ERROR");
    }

    /**
     * Synchronized so that concurrent first calls read the file only once and share one instance.
     */
    public static synchronized BrireLinProperties getInstance() {
        if (_instance == null) {
            _instance = new BrireLinProperties(new File(System.getProperty("user.home"), FILE_NAME));
        }
        return _instance;
    }

    /**
     * Writes the settings to the file they were read from.
     */
    public synchronized void save() throws IOException {
        // The log level is copied into the properties only here, as it lives in its own field in
        // between.
        _properties.setProperty("logLevel", _logLevel);
        // Rewrites the whole file from the settings in memory, so edits made to the file meanwhile
        // are lost.
        try (OutputStream out = new FileOutputStream(_file)) {
            _properties.store(out, "XML form editor settings");
        }
    }

    // images

    /**
     * Loads an image resource by its class path, e.g. "com/brirelin/core/images/files/new_16x16.gif";
     * null when there is none.
     */
    public static ImageIcon getImageIcon(String path) {
        return ImageHelper.getInstance().getImageIcon(path);
    }

    /**
     * Loads an image named in a XUI file: relative to the XUI file's location first, else by class
     * path. Null when the name is null or no image is found.
     */
    public static ImageIcon getImageIcon(URL xuiURL, String name) {
        if (name == null) {
            return null;
        }
        if (xuiURL != null) {
            try {
                // A name that is itself an absolute URL resolves to that URL and ignores the XUI
                // location.
                ImageIcon icon = ImageHelper.getInstance().getImageIcon(new URL(xuiURL, name));
                if (icon != null) {
                    return icon;
                }
            } catch (MalformedURLException e) {
                // not a location relative to the XUI file
            }
        }
        // Also reached when the relative lookup finds no image, so a class path resource of the
        // same name is the fallback.
        return getImageIcon(name);
    }

    public static Image getImage(String path) {
        ImageIcon icon = getImageIcon(path);
        return icon == null ? null : icon.getImage();
    }

    /**
     * A new hidden frame carrying the program icon, as parent of the static dialogs.
     */
    public JFrame createDialogFrame() {
        JFrame frame = new JFrame();
        Image icon = getImage(APPLICATION_ICON);
        if (icon != null) {
            frame.setIconImage(icon);
        }
        return frame;
    }

    /**
     * Prints the Swing look-and-feel defaults, sorted by key.
     */
    public static void printSwingDefaults() {
        TreeMap<String, Object> sorted = new TreeMap<String, Object>();
        for (Object key : UIManager.getDefaults().keySet()) {
            // String.valueOf lets keys of any type sort together; keys with the same text keep
            // only one value.
            sorted.put(String.valueOf(key), UIManager.getDefaults().get(key));
        }
        for (String key : sorted.keySet()) {
            System.out.println(key + " = " + sorted.get(key));
        }
    }

    // general settings

    public static String getDefaultXMLFileEncoding() {
        return "UTF-8";
    }

    public static String getLicenceText() {
        return LICENCE_TEXT;
    }

    public synchronized String getLicenseLocation() {
        return _properties.getProperty("licenseLocation");
    }

    public synchronized void setLicenseLocaction(String location) {
        set("licenseLocation", location);
    }

    /**
     * The language of the NLS texts, by default the system's.
     */
    public synchronized String getLanguage() {
        return _properties.getProperty("language", Locale.getDefault().getLanguage());
    }

    /**
     * True (the default) when NLS texts are kept inside the XUI file rather than beside it.
     */
    public synchronized boolean useEmbeddedNLS() {
        // Any value other than "true", ignoring case, counts as false.
        return Boolean.parseBoolean(_properties.getProperty("embeddedNLS", "true"));
    }

    public synchronized int getToolTipMaxLength() {
        // A setting that is not a number throws NumberFormatException.
        return Integer.parseInt(_properties.getProperty("toolTipMaxLength", "60").trim());
    }

    /**
     * The folder last chosen in a file dialog, by default the user's home.
     */
    public synchronized URL getLastOpenedFolder() {
        String folder = _properties.getProperty("lastOpenedFolder");
        try {
            if (folder != null) {
                // A stored value that is not a valid URL throws IllegalStateException instead of
                // falling back to the home folder.
                return new URL(folder);
            }
            return new File(System.getProperty("user.home")).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException("bad lastOpenedFolder setting: " + folder, e);
        }
    }

    public synchronized void setLastOpenedFolder(URL folder) {
        set("lastOpenedFolder", folder == null ? null : folder.toExternalForm());
    }

    /**
     * The files last opened, the latest first.
     */
    public synchronized Vector<LastFile> getLastFiles() {
        Vector<LastFile> lastFiles = new Vector<LastFile>();
        // Reading stops at the first index without an xsd entry, so the numbering must have no
        // gaps.
        for (int i = 0; _properties.getProperty("lastFile." + i + ".xsd") != null; i++) {
            String prefix = "lastFile." + i + ".";
            try {
                lastFiles.add(new LastFile(toURL(prefix + "xsd"), toURL(prefix + "xml"),
                        toURL(prefix + "xui"), _properties.getProperty(prefix + "rootName")));
            } catch (MalformedURLException e) {
                System.err.println("last file " + i + " skipped: " + e.getMessage());
            }
        }
        return lastFiles;
    }

    /**
     * Puts the file first in the last files, dropping an equal older entry and the oldest beyond ten.
     */
    public synchronized void addLastFile(LastFile lastFile) {
        // remove uses LastFile.equals, so an entry equal to the new one is taken out and the new
        // one put first, never listed twice.
        List<LastFile> files = new ArrayList<LastFile>(getLastFiles());
        files.remove(lastFile);
        files.add(0, lastFile);
        // Runs one slot past the list so the key after the last entry is cleared; slots from ten
        // on are written as null, which removes them and ends the list for getLastFiles.
        for (int i = 0; i <= files.size(); i++) {
            String prefix = "lastFile." + i + ".";
            LastFile file = i < files.size() && i < MAX_LAST_FILES ? files.get(i) : null;
            set(prefix + "xsd", file == null ? null : toString(file.getXsdURL()));
            set(prefix + "xml", file == null ? null : toString(file.getXmlURL()));
            set(prefix + "xui", file == null ? null : toString(file.getXuiURL()));
            set(prefix + "rootName", file == null ? null : file.getRootName());
        }
    }

    private URL toURL(String key) throws MalformedURLException {
        String value = _properties.getProperty(key);
        // A missing xml or xui entry gives a null URL rather than an error.
        return value == null ? null : new URL(value);
    }

    private static String toString(URL url) {
        return url == null ? null : url.toExternalForm();
    }

    /**
     * A null value removes the key, since Properties cannot hold null.
     */
    private void set(String key, String value) {
        if (value == null) {
            _properties.remove(key);
        } else {
            _properties.setProperty(key, value);
        }
    }

    // font definitions

    private synchronized String font(String name) {
        return _properties.getProperty("font." + name);
    }

    public String getButtonFontDefinition() {
        return font("button");
    }

    public String getCaptionFontDefinition() {
        return font("caption");
    }

    public String getCheckboxFontDefinition() {
        return font("checkbox");
    }

    public String getComboboxFontDefinition() {
        return font("combobox");
    }

    public String getHeaderFontClassicDefinition() {
        return font("headerClassic");
    }

    public String getHeaderFontDefinition() {
        return font("header");
    }

    public String getHeaderFontModernDefinition() {
        return font("headerModern");
    }

    public String getHintFontDefinition() {
        return font("hint");
    }

    public String getLabelFontDefinition() {
        return font("label");
    }

    public String getListFontDefinition() {
        return font("list");
    }

    public String getMenuFontDefinition() {
        return font("menu");
    }

    public String getMenuItemFontDefinition() {
        return font("menuItem");
    }

    public String getMessageFontDefinition() {
        return font("message");
    }

    public String getOptionPaneFontDefinition() {
        return font("optionPane");
    }

    public String getPopupFontDefinition() {
        return font("popup");
    }

    public String getRadioButtonFontDefinition() {
        return font("radioButton");
    }

    public String getTabFontDefinition() {
        return font("tab");
    }

    public String getTableFontDefinition() {
        return font("table");
    }

    public String getTextFieldFontDefinition() {
        return font("textField");
    }

    public String getTitleBorderFontDefinition() {
        return font("titleBorder");
    }

    public String getTreeEntryFolderFontDefinition() {
        return font("treeEntryFolder");
    }

    public String getTreeEntryFontDefinition() {
        return font("treeEntry");
    }
}
