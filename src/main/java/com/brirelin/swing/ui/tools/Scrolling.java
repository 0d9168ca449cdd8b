package com.brirelin.swing.ui.tools;

import java.awt.Rectangle;

import javax.swing.JViewport;

/**
 * Helpers for scrolled views.
 */
public class Scrolling {

	private Scrolling() {
	}

	/**
	 * Whether the rectangle, in the coordinates of the viewport's view, lies wholly in the part of
	 * the view that the viewport shows.
	 */
	public static boolean isVisible(JViewport viewport, Rectangle rect) {
		// A rectangle only partly shown gives false.
		return viewport.getViewRect().contains(rect);
	}
}
