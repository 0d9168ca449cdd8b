package com.brirelin.swing.ui.beans;

import com.brirelin.core.util.io.BrowserControl;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Makes a button open an address (http or mailto) when clicked, with the hand cursor over it.
 */
public class MouseLinkAdapter extends MouseAdapter {

	private final JButton _button;
	private String _httpURL;

	public MouseLinkAdapter(JButton button) {
		_button = button;
		_button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void setHTTPURL(String httpURL) {
		_httpURL = httpURL;
	}

	public void mouseClicked(MouseEvent e) {
		// Only a left click on an enabled button opens the address. Until an address is set, a
		// click does nothing.
		if (_httpURL != null && e.getButton() == MouseEvent.BUTTON1 && _button.isEnabled()) {
			BrowserControl.displayURL(_httpURL);
		}
	}
}
