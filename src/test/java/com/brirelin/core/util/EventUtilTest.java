/*
 * Covers how a shortcut marker in a button text is split off and turned into accelerator and
 * mnemonic keys on a Swing Action, and how a key binding is registered on a component. A marker
 * "${...}" is cut out of the text and its content is returned as the second element, or null when
 * there is no marker.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.Test;

public class EventUtilTest {

	/**
	 * Gives an Action that does nothing, so the tests see only the keys the helper puts on it.
	 */
	private static Action action() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			}
		};
	}

	@Test
	public void buttonTextsCarryTheirShortcuts() {
		assertArrayEquals(new String[] {"Add", "ALT+A"}, EventUtil.parseAccelDefinitions("Add${ALT+A}"));
		// The marker may sit inside the word; the text closes up around it and the letter is
		// returned as written.
		assertArrayEquals(new String[] {"Details", "e"}, EventUtil.parseAccelDefinitions("D${e}tails"));
		assertArrayEquals(new String[] {"Sort", null}, EventUtil.parseAccelDefinitions("Sort"));

		Action add = action();
		EventUtil.createKeyStrokes(add, "ALT+A");
		assertEquals(KeyStroke.getKeyStroke("alt A"), add.getValue(Action.ACCELERATOR_KEY));
		// A modifier plus a letter sets both the accelerator and that letter's mnemonic, while two
		// modifiers leave the mnemonic unset.
		assertEquals(KeyEvent.VK_A, add.getValue(Action.MNEMONIC_KEY));
		Action details = action();
		EventUtil.createKeyStrokes(details, "e");
		assertEquals(KeyEvent.VK_E, details.getValue(Action.MNEMONIC_KEY));
		Action save = action();
		EventUtil.createKeyStrokes(save, "CTRL+SHIFT+S");
		assertEquals(KeyStroke.getKeyStroke("ctrl shift S"), save.getValue(Action.ACCELERATOR_KEY));
		assertNull(save.getValue(Action.MNEMONIC_KEY));
	}

	@Test
	public void keyboardBindingReachesTheAction() {
		JPanel panel = new JPanel();
		Action selectAll = action();
		EventUtil.addKeyboardBinding(panel, selectAll, "CTRL+A", JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The binding is found by looking up the keystroke in the input map for the same
		// condition, then its key in the action map.
		Object key = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("ctrl A"));
		assertEquals(selectAll, panel.getActionMap().get(key));
	}
}
