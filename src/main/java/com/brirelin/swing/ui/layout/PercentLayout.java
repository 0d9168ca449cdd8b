/*
 * Lays out the visible components left to right across the container's inner width. Each component
 * gets the share of the width left after the gaps that its Constraints percent claims, and a gap
 * follows each one. Percentages are not normalised: if they add up to less than 100, space is left
 * at the right; if they add up to more, components run past the right edge. The size methods find,
 * for each component with a positive share, the width at which that share covers its preferred or
 * minimum width, and take the largest.
 */
package com.brirelin.swing.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Places its components side by side, each taking the percentage of the free width given in its
 * Constraints. The preferred width is the least in which every component gets its preferred
 * width.
 */
public class PercentLayout implements LayoutManager2 {

	/**
	 * Width share of one component, in percent, and whether it fills the height (FILL) or keeps its
	 * preferred height at the top (NONE).
	 */
	public static class Constraints {
		public static final int NONE = 0;
		public static final int FILL = 1;

		private final int _percent;
		private final int _fill;

		public Constraints(int percent, int fill) {
			_percent = percent;
			_fill = fill;
		}

		public int getPercent() {
			return _percent;
		}

		public int getFill() {
			return _fill;
		}
	}

	/**
	 * Used for components added without constraints or by name: such a component gets a width of 0
	 * and the full height.
	 */
	private static final Constraints NO_SHARE = new Constraints(0, Constraints.FILL);

	private final int _gap;
	private final Map _constraints = new HashMap();

	/**
	 * @param gap pixels between neighbouring components
	 */
	public PercentLayout(int gap) {
		_gap = gap;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints != null && !(constraints instanceof Constraints)) {
			throw new IllegalArgumentException("PercentLayout takes PercentLayout.Constraints");
		}
		// A null constraint is stored as a zero share, so getConstraints always returns an
		// instance.
		_constraints.put(comp, constraints != null ? constraints : NO_SHARE);
	}

	public void addLayoutComponent(String name, Component comp) {
		_constraints.put(comp, NO_SHARE);
	}

	public void removeLayoutComponent(Component comp) {
		_constraints.remove(comp);
	}

	private Constraints getConstraints(Component comp) {
		Constraints c = (Constraints) _constraints.get(comp);
		return c != null ? c : NO_SHARE;
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int visible = countVisible(parent);
			// Example: a 300 pixel wide container with no insets, 3 visible components and a gap
			// of 5 leaves 290 pixels to share.
			int free = parent.getWidth() - insets.left - insets.right - Math.max(0, visible - 1) * _gap;
			int height = parent.getHeight() - insets.top - insets.bottom;
			int x = insets.left;
			int percentSoFar = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible()) {
					continue;
				}
				Constraints c = getConstraints(comp);
				// ends follow the summed percentages, so rounding never leaves a gap at the right
				int start = free * percentSoFar / 100;
				percentSoFar += c.getPercent();
				// With percents 33, 33 and 34 of 290, the starts are 0, 95 and 191 and the ends
				// are 95, 191 and 290, so the widths are 95, 96 and 99 and together fill 290.
				int width = Math.max(0, free * percentSoFar / 100 - start);
				// NONE keeps the preferred height, capped at the inner height, and the component
				// sits at the top inset.
				int h = c.getFill() == Constraints.FILL ? height : Math.min(height, comp.getPreferredSize().height);
				comp.setBounds(x, insets.top, width, Math.max(0, h));
				x += width + _gap;
			}
		}
	}

	private static int countVisible(Container parent) {
		int count = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			if (parent.getComponent(i).isVisible()) {
				count++;
			}
		}
		return count;
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int width = 0;
			int height = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component comp = parent.getComponent(i);
				if (!comp.isVisible()) {
					continue;
				}
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				int percent = getConstraints(comp).getPercent();
				// A zero share takes no width, so it places no demand on the layout's width.
				if (percent > 0) {
					// Rounds up so the share reaches the component's width: 100 pixels at 30
					// percent gives 10029 / 30 = 334, and 334 * 30 / 100 = 100.
					width = Math.max(width, (d.width * 100 + percent - 1) / percent);
				}
				height = Math.max(height, d.height);
			}
			Insets insets = parent.getInsets();
			int gaps = Math.max(0, countVisible(parent) - 1) * _gap;
			return new Dimension(width + gaps + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	/**
	 * Nothing is cached, so there is nothing to discard.
	 */
	public void invalidateLayout(Container target) {
	}
}
