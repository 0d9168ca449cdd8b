/*
 * Checks that SettableLayoutFocusTraversalPolicy orders fields by where they sit on screen: down
 * the left column first, then on to the column on the right, even when that column is placed by a
 * nested panel. The first test builds and queries the window on the event dispatch thread. The
 * second test runs the focus Test demo's main and expects a showing frame titled "Tabbing Test".
 */
package com.brirelin.swing.ui.focus;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SettableLayoutFocusTraversalPolicyTest {

	/**
	 * Adds a 30x20 field at the given spot; callers pass panels with a null layout, so these
	 * bounds are kept as set.
	 */
	private static JTextField field(JPanel parent, int x, int y) {
		JTextField field = new JTextField(3);
		field.setBounds(x, y, 30, 20);
		parent.add(field);
		return field;
	}

	@Test
	public void defaultOrderRunsDownEachColumnThenToTheNext() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JPanel panel = new JPanel(null);
			// the right column sits in a panel of its own, so it is placed by that panel
			JPanel right = new JPanel(null);
			right.setBounds(100, 0, 50, 100);
			JTextField rightTop = field(right, 0, 0);
			// leftLower is added before leftUpper, so the expected order below cannot come from
			// the add order.
			JTextField leftLower = field(panel, 8, 40);
			JTextField leftUpper = field(panel, 0, 0);
			panel.add(right);
			frame.setContentPane(panel);
			frame.setSize(200, 150);
			// The frame is shown before the policy is asked, so the fields are displayable and
			// placed when it is queried.
			frame.setVisible(true);
			panel.setFocusCycleRoot(true);
			SettableLayoutFocusTraversalPolicy policy = new SettableLayoutFocusTraversalPolicy();
			panel.setFocusTraversalPolicy(policy);
			try {
				Component[] expected = {leftUpper, leftLower, rightTop};
				assertSame(leftUpper, policy.getFirstComponent(panel));
				// Walks the expected order in pairs; the last field is never asked for its
				// successor.
				for (int i = 0; i < expected.length - 1; i++) {
					assertSame(expected[i + 1], policy.getComponentAfter(panel, expected[i]));
				}
			} finally {
				// Disposed in finally so a failing assertion still closes the window.
				frame.dispose();
			}
		});
	}

	@Test
	public void theTestDemoShowsTheTabbingWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> com.brirelin.swing.ui.focus.Test.main(new String[0]));
		boolean shown = false;
		// Every frame is disposed while it is checked, including frames left over from other
		// tests.
		for (Frame frame : Frame.getFrames()) {
			shown |= frame.isShowing() && "Tabbing Test".equals(frame.getTitle());
			frame.dispose();
		}
		assertTrue(shown);
	}
}
