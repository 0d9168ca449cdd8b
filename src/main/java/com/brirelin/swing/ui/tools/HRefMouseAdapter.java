package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.io.BrowserControl;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Makes a component a link: the hand cursor over it, and a left click opens the address in the
 * browser.
 */
public class HRefMouseAdapter extends MouseAdapter {

	private final JComponent _component;
	private final String _href;
	private Cursor _cursor;

	public HRefMouseAdapter(JComponent component, String href) {
		_component = component;
		_href = href;
	}

	public void mouseEntered(MouseEvent e) {
		if (_href != null) {
			// The cursor from before entry is kept for exit to restore. Without an address the
			// cursor is never changed, and exit then does nothing.
			_cursor = _component.getCursor();
			_component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	public void mouseExited(MouseEvent e) {
		if (_cursor != null) {
			_component.setCursor(_cursor);
			_cursor = null;
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Only the left button opens the address.
		if (_href != null && e.getButton() == MouseEvent.BUTTON1) {
			BrowserControl.displayURL(_href);
		}
	}
}
