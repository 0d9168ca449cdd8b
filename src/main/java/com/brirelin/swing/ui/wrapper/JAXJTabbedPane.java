package com.brirelin.swing.ui.wrapper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the wrapped components. A popup menu, when set, opens on the tabs and selects
 * the tab it was opened on.
 */
public class JAXJTabbedPane extends JTabbedPane {

	private JPopupMenu _popUpMenu;

	private final MouseAdapter _popUpTrigger = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			showPopUp(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopUp(e);
		}
	};

	public JAXJTabbedPane() {
		addMouseListener(_popUpTrigger);
	}

	public void setPopUpMenu(JPopupMenu popUpMenu) {
		_popUpMenu = popUpMenu;
	}

	private void showPopUp(MouseEvent e) {
		if (_popUpMenu == null || !e.isPopupTrigger()) {
			return;
		}
		int index = indexAtLocation(e.getX(), e.getY());
		if (index >= 0) {
			setSelectedIndex(index);
			_popUpMenu.show(this, e.getX(), e.getY());
		}
	}
}
