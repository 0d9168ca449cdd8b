/*
 * Checks ListLayout with three labels whose preferred sizes are 30x20, 40x20 and 50x20. Vertically
 * they stack with a gap and stretch to the panel's width; horizontally they sit side by side at
 * their preferred size.
 */
package com.brirelin.swing.ui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class ListLayoutTest {

	private JPanel panelOfThree(ListLayout layout) {
		JPanel panel = new JPanel(layout);
		for (int i = 0; i < 3; i++) {
			JComponent c = new JLabel("x" + i);
			c.setPreferredSize(new Dimension(30 + i * 10, 20));
			panel.add(c);
		}
		return panel;
	}

	@Test
	public void placesComponentsVerticallyStretchedToTheWidth() {
		JPanel panel = panelOfThree(new ListLayout(5));
		// The width is the widest label, 50; the height is 3 × 20 plus two gaps of 5, which gives
		// 70.
		assertEquals(new Dimension(50, 70), panel.getPreferredSize());
		panel.setSize(200, 100);
		panel.doLayout();
		// The second label starts at 20 + 5 = 25 and the third at 25 + 20 + 5 = 50; the width
		// stretches to 200 while the height stays at 20.
		assertEquals(new Rectangle(0, 25, 200, 20), panel.getComponent(1).getBounds());
		assertEquals(new Rectangle(0, 50, 200, 20), panel.getComponent(2).getBounds());
	}

	@Test
	public void placesComponentsHorizontallyAtPreferredSize() {
		JPanel panel = panelOfThree(new ListLayout(5, ListLayout.HORIZONTAL));
		panel.setSize(200, 100);
		panel.doLayout();
		// The second label starts at 30 + 5 = 35 with width 40, and the third at 35 + 40 + 5 = 80
		// with width 50; the height stays 20 although the panel is 100 high.
		assertEquals(new Rectangle(35, 0, 40, 20), panel.getComponent(1).getBounds());
		assertEquals(new Rectangle(80, 0, 50, 20), panel.getComponent(2).getBounds());
	}
}
