/*
 * Checks that searchFocusableComponents collects the enabled input components of a panel tree in
 * child order, depth first. It skips the label and the disabled field, and it reaches the text
 * area inside a scroll pane held by a nested panel, without listing the scroll pane itself.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class GUIToolsTest {

	@Test
	public void findsTheEnabledInputComponentsInTreeOrder() {
		JPanel cell = new JPanel();
		JTextField first = new JTextField();
		JTextField disabled = new JTextField();
		disabled.setEnabled(false);
		JPanel inner = new JPanel();
		JCheckBox box = new JCheckBox();
		JTextArea area = new JTextArea();
		inner.add(box);
		// The area is reached through both inner and the scroll pane.
		inner.add(new JScrollPane(area));
		cell.add(new JLabel("label"));
		cell.add(first);
		cell.add(disabled);
		cell.add(inner);

		List<Object> found = new ArrayList<>();
		GUITools.searchFocusableComponents(cell, found);
		// The order follows the tree: first, then inner's box, then the area.
		assertEquals(Arrays.asList(first, box, area), found);
	}
}
