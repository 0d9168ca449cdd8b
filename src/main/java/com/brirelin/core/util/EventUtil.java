package com.brirelin.core.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Keyboard shortcuts written into button texts: "Add${ALT+A}" is the text "Add" with the key
 * stroke Alt+A, "D${e}tails" the text "Details" with the mnemonic e.
 */
public class EventUtil {

    /**
     * Splits a button text into the text shown and the shortcut definition, which is null when the
     * text has none. A one-letter definition stays part of the text.
     */
    public static String[] parseAccelDefinitions(String text) {
        // A text without "${", or with "${" but no closing "}" after it, comes back whole with a
        // null definition.
        int start = text.indexOf("${");
        // The search for "}" starts after "${", so a "}" earlier in the text is not taken as the
        // end.
        int end = start < 0 ? -1 : text.indexOf('}', start + 2);
        if (end < 0) {
            return new String[] {text, null};
        }
        String definition = text.substring(start + 2, end);
        // "D${e}tails" gives "D" + "e" + "tails" = "Details" and definition "e"; "Add${ALT+A}"
        // gives "Add" and "ALT+A".
        String shown = definition.length() == 1 ? definition : "";
        return new String[] {text.substring(0, start) + shown + text.substring(end + 1), definition};
    }

    /**
     * Gives the action its shortcut: a single letter becomes its mnemonic; a key stroke such as
     * "CTRL+S" its accelerator, and with Alt alone also its mnemonic.
     */
    public static void createKeyStrokes(Action action, String definition) {
        if (definition.length() == 1) {
            action.putValue(Action.MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(definition.charAt(0)));
            return;
        }
        KeyStroke keyStroke = toKeyStroke(definition);
        if (keyStroke != null) {
            action.putValue(Action.ACCELERATOR_KEY, keyStroke);
            // Equal only to the plain Alt stroke of the same key, so "ALT+A" also sets mnemonic A,
            // but "CTRL+ALT+A" does not.
            if (keyStroke.equals(KeyStroke.getKeyStroke(keyStroke.getKeyCode(), InputEvent.ALT_DOWN_MASK))) {
                action.putValue(Action.MNEMONIC_KEY, keyStroke.getKeyCode());
            }
        }
    }

    /**
     * Binds the key stroke (e.g. "CTRL+A") to the action on the component, under the given
     * JComponent input map condition. Nothing happens for a definition that is not a key stroke.
     */
    public static void addKeyboardBinding(JComponent component, Action action, String definition, int condition) {
        KeyStroke keyStroke = definition == null ? null : toKeyStroke(definition);
        if (keyStroke != null) {
            // The definition text is the key in both maps and links them; binding the same
            // definition again replaces the earlier action.
            component.getInputMap(condition).put(keyStroke, definition);
            component.getActionMap().put(definition, action);
        }
    }

    /**
     * "CTRL+SHIFT+F" as a key stroke, null when it is none.
     */
    private static KeyStroke toKeyStroke(String definition) {
        // " control + shift + f" gives "ctrl shift F", the form KeyStroke.getKeyStroke(String)
        // reads: modifiers in lower case, the key in upper case.
        String[] parts = definition.trim().split("\\s*\\+\\s*");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length - 1; i++) {
            String modifier = parts[i].toLowerCase();
            text.append(modifier.equals("control") ? "ctrl" : modifier).append(' ');
        }
        text.append(parts[parts.length - 1].toUpperCase());
        try {
            return KeyStroke.getKeyStroke(text.toString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
