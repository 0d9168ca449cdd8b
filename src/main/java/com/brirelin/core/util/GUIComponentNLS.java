package com.brirelin.core.util;

/**
 * Texts of the program's own components. No texts are configured, so each request answers its
 * given default text.
 */
public class GUIComponentNLS {

    private static GUIComponentNLS _instance;

    public static synchronized GUIComponentNLS getInstance() {
        if (_instance == null) {
            _instance = new GUIComponentNLS();
        }
        return _instance;
    }

    public String getNLSText(String key, String defaultText) {
        return defaultText;
    }

    public String getNLSText(String language, String key, String defaultText) {
        return defaultText;
    }
}
