package com.brirelin.swing.ui.tools;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Label drawn as a link, its text underlined. Given an address, a click opens it.
 */
public class HyperTextLabel extends JLabel {

	private final boolean _underlined;

	/**
	 * @param underlined whether the text is underlined
	 */
	public HyperTextLabel(String text, boolean underlined) {
		super(text);
		_underlined = underlined;
	}

	public HyperTextLabel(String text, String href) {
		// A label with an address is always underlined, and the adapter opens the address on a
		// left click.
		this(text, true);
		addMouseListener(new HRefMouseAdapter(this, href));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (_underlined && getText() != null && getText().length() > 0) {
			FontMetrics fm = g.getFontMetrics(getFont());
			Insets insets = getInsets();
			// The underline starts where the text does, taken as after the icon and its gap.
			int iconWidth = getIcon() != null ? getIcon().getIconWidth() + getIconTextGap() : 0;
			int x = insets.left + iconWidth;
			// One pixel below the baseline of the vertically centred text: with a height of 20, no
			// insets, font height 15 and ascent 12, that is 2 + 12 + 1 = 15.
			int y = insets.top + (getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2 + fm.getAscent() + 1;
			g.setColor(getForeground());
			g.drawLine(x, y, x + fm.stringWidth(getText()), y);
		}
	}
}
