package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.Test;

public class CollapsiblePanelTest {

	private static void click(FunctionalGraphics graphics, CollapsiblePanel panel, int x, int y) {
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			MouseEvent e = new MouseEvent(panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
			if (id == MouseEvent.MOUSE_PRESSED) {
				graphics.mousePressed(e);
			} else {
				graphics.mouseReleased(e);
			}
		}
	}

	@Test
	public void aClickOnTheActionImageCollapsesAndThenExpands() {
		JLabel content = new JLabel("content");
		CollapsiblePanel panel = new CollapsiblePanel(content);
		panel.setSize(300, 200);
		FunctionalGraphics graphics = new FunctionalGraphics(panel);
		graphics.addBorderAction(CollapsiblePanel.getExpandCollapseBorderSet(panel));

		// the 9x6 arrow lies at x 5, y 1
		click(graphics, panel, 8, 3);
		assertTrue(panel.isCollapsed());
		assertSame(panel.getSpring(), panel.getComponent(0));
		click(graphics, panel, 100, 3);
		assertTrue(panel.isCollapsed());
		click(graphics, panel, 8, 3);
		assertFalse(panel.isCollapsed());
		assertSame(content, panel.getComponent(0));
	}

	@Test
	public void flipPanelFlipsThroughTheActionAndAMissingMethodDoesNothing() {
		JLabel content = new JLabel("content");
		JLabel other = new JLabel("other");
		FlipPanel panel = new FlipPanel(content, other);
		assertSame(content, panel.getComponent(0));
		new GenericAction("flip", panel, "flip").actionPerformed(null);
		assertSame(other, panel.getComponent(0));
		// a FlipPanel has no collapse method
		FlipPanel.getExpandCollapseBorderSet(panel).fireActualAction(null);
		assertSame(other, panel.getComponent(0));
	}
}
