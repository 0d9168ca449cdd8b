package com.brirelin.swing.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

/**
 * Finds components in a component tree for tests.
 */
public class ComponentFinder {

	/**
	 * The first component of the type below c; with a text, the first button showing it.
	 */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		// The search is depth first in child order, so a match inside an earlier child wins over a
		// later sibling.
		for (Component child : c.getComponents()) {
			// With a text, every component of the type must be an AbstractButton, else the cast
			// throws.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
