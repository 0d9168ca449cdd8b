/*
 * Builds a SimpleHTMLBrowser from an HTML string, then sets two more pages. Clicking its Home
 * button is expected to show the last page set, not the first one.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

public class SimpleHTMLBrowserTest {

	/**
	 * Depth-first search for the first button whose text is "Home"; null if none.
	 */
	private static JButton findHome(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && "Home".equals(((JButton) child).getText()))
				return (JButton) child;
			if (child instanceof Container) {
				JButton b = findHome((Container) child);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void showsHtmlGivenAsStringAndHomeReturnsToIt() {
		SimpleHTMLBrowser browser = new SimpleHTMLBrowser("<html><body><b>first page</b></body></html>", true);
		assertTrue(browser.getText().contains("first page"));
		browser.setText("<html><body>second</body></html>");
		browser.setText("<html><body>third</body></html>");
		// Setting a new page replaces the first one.
		assertFalse(browser.getText().contains("first page"));
		findHome(browser).doClick();
		// Home leads to "third", the last page set.
		assertTrue(browser.getText().contains("third"));
	}
}
