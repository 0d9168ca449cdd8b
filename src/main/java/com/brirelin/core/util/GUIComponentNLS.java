package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.NLS;

/**
 * Texts of the program's own components. No texts are configured, so each request answers its
 * given default text, unless the document's XUI definition has an NLS text of the key.
 */
public class GUIComponentNLS {

    /**
     * Created on first request; getInstance is synchronized so only one instance is ever made.
     */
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

    /**
     * The document's own NLS text of the key (from its XUI file), else the default text.
     */
    public String getNLSText(Document dom, String key, String defaultText) {
        // A null document, a document without XUI definition, or a definition without NLS falls
        // back to the default text.
        NLS nls = dom == null || dom.getXUIDefinition() == null ? null : dom.getXUIDefinition().getNLS();
        String text = nls == null ? null : nls.getText(key);
        // Falls back through getNLSText(key, defaultText), so a subclass overriding that method
        // also serves this lookup.
        return text != null ? text : getNLSText(key, defaultText);
    }

    /**
     * The text of the "none" entry of a choice in the document's language.
     */
    public String getNLSNoneText(Document dom) {
        return getNLSText(dom, "text_none", "none");
    }
}
