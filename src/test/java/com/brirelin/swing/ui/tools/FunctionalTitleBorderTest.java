/*
 * Builds a FunctionalTitleBorder on a 300x100 panel with a right-button title action and one
 * on/off action set, then paints it once. Tooltips are checked over the image, over the title and
 * over empty space. Clicks and doAction calls then append the names of the actions they fire to a
 * shared log, whose order is asserted at the end.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.junit.Test;

public class FunctionalTitleBorderTest {

	/**
	 * Builds an action with a blank 16x16 icon and the tooltip "<name> tip"; performing it appends
	 * its name to log.
	 */
	private static AbstractAction action(String name, List<String> log) {
		AbstractAction action = new AbstractAction(name) {
			public void actionPerformed(ActionEvent e) {
				log.add(name);
			}
		};
		action.putValue(Action.SMALL_ICON, new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
		action.putValue(Action.SHORT_DESCRIPTION, name + " tip");
		return action;
	}

	@Test
	public void titleClicksAndActionImagesFireTheirActions() {
		List<String> log = new ArrayList<>();
		JPanel panel = new JPanel();
		panel.setSize(300, 100);
		FunctionalTitleBorder border = new FunctionalTitleBorder("Title", panel);
		panel.setBorder(border);
		border.setTitleAction(action("menu", log), MouseEvent.BUTTON3);
		border.setToolTipText("title tip");
		BorderActionSet set = border.addBorderAction(action("on", log), action("off", log), 0);
		BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		// The border is painted into an off-screen image before the mouse checks, so the image and
		// title are drawn at the positions the events below aim at.
		border.paintBorder(panel, g, 0, 0, 300, 100);
		g.dispose();

		// the 16 px image is at x 5; the title follows it at 16 + 3 + 5 = 24
		MouseEvent onImage = new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 10, 5, 0, false);
		// A right-button click at x 30, past the title's start at 24, matching the button given to
		// setTitleAction.
		MouseEvent onTitle = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 30, 5, 1, false, MouseEvent.BUTTON3);
		assertEquals("on tip", border.getToolTipText(onImage));
		assertEquals("title tip", border.getToolTipText(onTitle));
		// 200,50 is on neither the image nor the title, so there is no tooltip.
		assertNull(border.getToolTipText(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 200, 50, 0, false)));
		panel.dispatchEvent(onTitle);
		// Press and release on the image at 10,5 fire the set's current action.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 5, 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 5, 1, false, MouseEvent.BUTTON1));
		// the set now performs its inverse action; doAction with toggle goes back
		border.doAction(this, "on", true);
		border.doAction(this, "on", false);
		// The title click adds menu, the image click adds on, doAction with toggle adds off, and
		// doAction without toggle adds on.
		assertEquals(List.of("menu", "on", "off", "on"), log);
	}
}
