package com.brirelin.swing.ui.tools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener that opens its popup menu where the platform's popup trigger happens.
 */
public class PopUpListener extends MouseAdapter {

	private final JPopupMenu _menu;

	public PopUpListener(JPopupMenu menu) {
		_menu = menu;
	}

	/**
	 * Press and release are both checked because the popup trigger comes on either, depending on
	 * the platform.
	 */
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		// Components that are not showing get no menu, since showing it needs a place on screen.
		if (e.isPopupTrigger() && e.getComponent() != null && e.getComponent().isShowing()) {
			_menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
