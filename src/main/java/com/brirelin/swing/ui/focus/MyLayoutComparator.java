package com.brirelin.swing.ui.focus;

import java.awt.Component;
import java.awt.Window;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders components by their place on screen. Components under different parents are compared
 * through their ancestors just below the nearest common one. Vertically, x positions less than
 * ROW_TOLERANCE apart form one column read top to bottom; horizontally, y positions that close
 * form one row. leftToRight chooses the direction of the columns or rows.
 */
public class MyLayoutComparator implements Comparator, Serializable {

	/**
	 * In pixels: positions closer than this belong to one row (horizontal) or one column
	 * (vertical).
	 */
	private static final int ROW_TOLERANCE = 10;
	private final boolean _horizontal;
	private final boolean _leftToRight;

	public MyLayoutComparator(boolean horizontal, boolean leftToRight) {
		_horizontal = horizontal;
		_leftToRight = leftToRight;
	}

	/**
	 * @throws ClassCastException if a component is not inside a window
	 */
	public int compare(Object o1, Object o2) {
		Component a = (Component) o1;
		Component b = (Component) o2;
		// The same component is equal to itself.
		if (a == b) {
			return 0;
		}
		// Siblings compare directly. Otherwise the first ancestors in which their paths differ are
		// compared.
		if (a.getParent() != b.getParent()) {
			List aPath = pathFromWindow(a);
			List bPath = pathFromWindow(b);
			int i = 0;
			while (true) {
				// an ancestor comes before what it holds
				if (i == aPath.size()) {
					return -1;
				}
				if (i == bPath.size()) {
					return 1;
				}
				if (aPath.get(i) != bPath.get(i)) {
					break;
				}
				i++;
			}
			a = (Component) aPath.get(i);
			b = (Component) bPath.get(i);
		}
		// Example, horizontal: y 100 and 105 differ by 5, below 10, so the two share a row and x
		// decides.
		int across = _horizontal ? a.getY() - b.getY() : a.getX() - b.getX();
		if (Math.abs(across) < ROW_TOLERANCE) {
			int along = _horizontal ? a.getX() - b.getX() : a.getY() - b.getY();
			// Right to left reverses only the order within a row. For columns the order of the
			// columns is reversed below.
			if (_horizontal && !_leftToRight) {
				along = -along;
			}
			return along < 0 ? -1 : (along > 0 ? 1 : 0);
		}
		if (!_horizontal && !_leftToRight) {
			across = -across;
		}
		// across is at least 10 away from 0 here, so the result is never 0.
		return across < 0 ? -1 : 1;
	}

	private static List pathFromWindow(Component c) {
		List path = new ArrayList();
		while (c != null) {
			path.add(0, c);
			if (c instanceof Window) {
				return path;
			}
			c = c.getParent();
		}
		// This is reached when the top ancestor is not a Window, e.g. a component not yet added to
		// one.
		throw new ClassCastException();
	}
}
