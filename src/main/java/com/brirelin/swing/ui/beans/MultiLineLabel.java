package com.brirelin.swing.ui.beans;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;

/**
 * Label of several lines: a text area that wraps at word ends and looks like a label. It is
 * disabled so that it takes neither focus nor input; its text shows in the disabled text color,
 * which setForeground sets too. An underlined label underlines each line.
 */
public class MultiLineLabel extends JTextArea {

	private final boolean _underlined;

	public MultiLineLabel(String text, boolean underlined) {
		super(text);
		_underlined = underlined;
		setEditable(false);
		setEnabled(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(BorderFactory.createEmptyBorder());
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		// The area is disabled, so its text paints in the disabled text color. Setting both keeps
		// setForeground in effect.
		setDisabledTextColor(fg);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!_underlined || getText().length() == 0) {
			return;
		}
		// Uses the same color as the text, whichever state paints it.
		g.setColor(isEnabled() ? getForeground() : getDisabledTextColor());
		FontMetrics fm = g.getFontMetrics(getFont());
		try {
			int offset = 0;
			while (offset < getDocument().getLength()) {
				// The end of the wrapped row as shown on screen, or -1 when it cannot be computed.
				int end = Utilities.getRowEnd(this, offset);
				if (end < 0) {
					break;
				}
				Rectangle2D start = modelToView2D(offset);
				Rectangle2D stop = modelToView2D(end);
				// modelToView2D gives null while the area has no size yet.
				if (start == null || stop == null) {
					break;
				}
				// One pixel under the baseline of the row.
				int y = (int) start.getY() + fm.getAscent() + 1;
				g.drawLine((int) start.getX(), y, (int) stop.getX(), y);
				// The next row starts past the end of this one, so each wrapped row gets its own
				// line.
				offset = end + 1;
			}
		} catch (BadLocationException e) {
			// the text changed while painting; the next paint underlines it
		}
	}
}
