/*
 * Builds a frame whose content holds a nested focus cycle root with two fields, followed by one
 * more field. Going backward from that last field, UniversalFocusTraversalPolicy is expected to
 * enter the nested cycle at its last field, not its first field and not the nested panel itself.
 */
package com.brirelin.swing.ui.focus;

import static org.junit.Assert.assertSame;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class UniversalFocusTraversalPolicyTest {

	@Test
	public void goingBackwardEntersANestedCycleAtItsLastComponent() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JPanel root = (JPanel) frame.getContentPane();
			root.setLayout(new FlowLayout());
			JPanel nested = new JPanel(new FlowLayout());
			// This nested cycle is what the backward step has to descend into.
			nested.setFocusCycleRoot(true);
			JTextField nestedFirst = new JTextField(5);
			JTextField nestedLast = new JTextField(5);
			nested.add(nestedFirst);
			nested.add(nestedLast);
			JTextField after = new JTextField(5);
			root.add(nested);
			root.add(after);
			// The frame is packed and shown so FlowLayout places the fields before the policy is
			// asked.
			frame.pack();
			frame.setVisible(true);
			UniversalFocusTraversalPolicy policy = new UniversalFocusTraversalPolicy();
			frame.setFocusTraversalPolicy(policy);
			try {
				assertSame(nestedLast, policy.getComponentBefore(frame, after));
			} finally {
				frame.dispose();
			}
		});
	}
}
