/*
 * Checks PercentLayout with a 10 px gap, a label taking 30% with FILL and an editor taking 70%
 * with NONE. The preferred width is the larger need, 200, plus the gap, which gives 210; the
 * preferred height is the taller child, 30.
 */
package com.brirelin.swing.ui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class PercentLayoutTest {

	@Test
	public void sharesTheFreeWidthByPercentAndNeedsRoomForEveryPreferredWidth() {
		JPanel panel = new JPanel(new PercentLayout(10));
		JLabel label = new JLabel("label");
		label.setPreferredSize(new Dimension(60, 20));
		JLabel editor = new JLabel("editor");
		editor.setPreferredSize(new Dimension(100, 30));
		panel.add(label, new PercentLayout.Constraints(30, PercentLayout.Constraints.FILL));
		panel.add(editor, new PercentLayout.Constraints(70, PercentLayout.Constraints.NONE));

		// 60 px at 30% needs 200 px, 100 px at 70% only 143
		assertEquals(new Dimension(210, 30), panel.getPreferredSize());
		// At 110 px wide, 100 px remain after the gap, split 30 and 70.
		panel.setSize(110, 50);
		panel.doLayout();
		// FILL stretches the label to the full height of 50.
		assertEquals(new Rectangle(0, 0, 30, 50), label.getBounds());
		// NONE keeps the editor at its preferred height of 30; it starts at 30 + 10 = 40.
		assertEquals(new Rectangle(40, 0, 70, 30), editor.getBounds());
	}
}
