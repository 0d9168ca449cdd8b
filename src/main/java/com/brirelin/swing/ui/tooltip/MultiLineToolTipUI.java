package com.brirelin.swing.ui.tooltip;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip look that shows the text on several lines, broken by PlafMacros at line separators
 * and at its maximum line length. HTML tips keep the standard look.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {

	/**
	 * One instance serves every tool tip; the class keeps no per-component state, so sharing it is
	 * possible.
	 */
	private static final MultiLineToolTipUI SHARED_INSTANCE = new MultiLineToolTipUI();
	private static final int MARGIN = 3;

	public static ComponentUI createUI(JComponent c) {
		return SHARED_INSTANCE;
	}

	/**
	 * Makes this the look of every tool tip of the current look and feel.
	 */
	public static void initialize() {
		// The first entry names this class as the tool tip UI; the second maps that name to the
		// class itself, so UIDefaults can use the Class object directly.
		UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
		UIManager.put(MultiLineToolTipUI.class.getName(), MultiLineToolTipUI.class);
	}

	private static boolean isPlain(JComponent c) {
		String text = ((JToolTip) c).getTipText();
		// Case-insensitive check for a leading "<html>"; a null tip counts as plain.
		return text == null || !text.regionMatches(true, 0, "<html>", 0, 6);
	}

	public void paint(Graphics g, JComponent c) {
		if (!isPlain(c)) {
			super.paint(g, c);
			return;
		}
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		FontMetrics fm = g.getFontMetrics();
		Insets insets = c.getInsets();
		String[] lines = PlafMacros.breakupLines(((JToolTip) c).getTipText());
		// drawString takes the baseline, hence the ascent; half the margin (1 pixel, by integer
		// division) goes above the first line.
		int y = insets.top + MARGIN / 2 + fm.getAscent();
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], insets.left + MARGIN, y);
			y += fm.getHeight();
		}
	}

	public Dimension getPreferredSize(JComponent c) {
		if (!isPlain(c)) {
			return super.getPreferredSize(c);
		}
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		String[] lines = PlafMacros.breakupLines(((JToolTip) c).getTipText());
		int width = 0;
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, fm.stringWidth(lines[i]));
		}
		// With zero insets, two 15-pixel lines and a widest line of 80 pixels, this gives 86 x 33.
		return new Dimension(width + 2 * MARGIN + insets.left + insets.right,
				lines.length * fm.getHeight() + MARGIN + insets.top + insets.bottom);
	}
}
