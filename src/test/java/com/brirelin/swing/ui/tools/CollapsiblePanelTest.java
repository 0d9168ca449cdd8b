/*
 * Checks that a click on the expand/collapse image of a CollapsiblePanel toggles it, swapping its
 * content for its spring and back. It also checks that FlipPanel flips through a GenericAction and
 * that firing a collapse set on it changes nothing. The two demo tests run FunctionalGraphics and
 * FunctionalPanel main on the event thread, find the first showing panel of the right type, click
 * its image and dispose every frame afterwards.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CollapsiblePanelTest {

	/**
	 * Press and release at the same point with button 1, dispatched straight to the panel, so no
	 * window needs to be shown.
	 */
	private static void click(CollapsiblePanel panel, int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void aClickOnTheActionImageCollapsesAndThenExpands() {
		JLabel content = new JLabel("content");
		CollapsiblePanel panel = new CollapsiblePanel(content);
		panel.setSize(300, 200);
		// as in the demo: made for one root, then moved to the panel
		FunctionalGraphics graphics = new FunctionalGraphics(new JPanel());
		graphics.addBorderAction(CollapsiblePanel.getExpandCollapseBorderSet(panel));
		graphics.setRootComponent(panel);

		// the 9x6 arrow lies at x 5, y 1
		click(panel, 8, 3);
		// While collapsed, the spring takes the content's place as child 0.
		assertTrue(panel.isCollapsed());
		assertSame(panel.getSpring(), panel.getComponent(0));
		// x 100 lies outside the arrow, so the panel stays collapsed.
		click(panel, 100, 3);
		assertTrue(panel.isCollapsed());
		// A second click on the arrow expands the panel and puts the content back as child 0.
		click(panel, 8, 3);
		assertFalse(panel.isCollapsed());
		assertSame(content, panel.getComponent(0));
	}

	@Test
	public void flipPanelFlipsThroughTheActionAndAMissingMethodDoesNothing() {
		JLabel content = new JLabel("content");
		JLabel other = new JLabel("other");
		FlipPanel panel = new FlipPanel(content, other);
		assertSame(content, panel.getComponent(0));
		// GenericAction calls the panel's method named "flip"; a null event is accepted here.
		new GenericAction("flip", panel, "flip").actionPerformed(null);
		assertSame(other, panel.getComponent(0));
		// a FlipPanel has no collapse method
		FlipPanel.getExpandCollapseBorderSet(panel).fireActualAction(null);
		// Firing the collapse set left the panel showing the same component.
		assertSame(other, panel.getComponent(0));
	}

	@Test
	public void inTheFunctionalGraphicsDemoAClickOnTheCornerCollapsesThePanel() throws Exception {
		SwingUtilities.invokeAndWait(() -> FunctionalGraphics.main(new String[0]));
		CollapsiblePanel panel = null;
		for (Frame frame : Frame.getFrames()) {
			// Only the first match is kept; if no demo frame shows, panel stays null and the click
			// fails.
			if (frame.isShowing() && panel == null) {
				panel = find(frame, CollapsiblePanel.class, null);
			}
		}
		try {
			// Effectively final copy for the lambda.
			CollapsiblePanel shown = panel;
			SwingUtilities.invokeAndWait(() -> click(shown, 8, 3));
			assertTrue(panel.isCollapsed());
		} finally {
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		}
	}

	@Test
	public void inTheFunctionalPanelDemoItsTitleImageCollapsesAndExpandsIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> FunctionalPanel.main(new String[0]));
		FunctionalPanel panel = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && panel == null) {
				panel = find(frame, FunctionalPanel.class, null);
			}
		}
		try {
			FunctionalPanel shown = panel;
			// the optional panel's image is right-aligned, its x counted back from the right edge
			Rectangle range = panel.getExpandCollapseBorderActionSet().getUIRange();
			// The image's x counts back from the right edge, less 4: a 300 px wide panel with
			// range x 20 and width 16 gives 300 − 4 − 20 + 8 = 284, the middle of the image.
			int x = panel.getWidth() - 4 - range.x + range.width / 2;
			SwingUtilities.invokeAndWait(() -> click(shown, x, range.y + range.height / 2));
			assertTrue(panel.isCollapsed());
			// The same point clicked again expands the panel.
			SwingUtilities.invokeAndWait(() -> click(shown, x, range.y + range.height / 2));
			assertFalse(panel.isCollapsed());
		} finally {
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		}
	}
}
