package com.brirelin.core.util.io;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens web pages in the system's browser.
 */
public class BrowserControl {

    /**
     * Shows the URL in the system's browser; a failure is reported on standard error.
     */
    public static void displayURL(String url) {
        try {
            // The Desktop API where it can browse; otherwise xdg-open, which only exists on Linux
            // and similar desktops, started without waiting for it.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                new ProcessBuilder("xdg-open", url).start();
            }
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            System.err.println("cannot show " + url + ": " + e.getMessage());
        }
    }
}
