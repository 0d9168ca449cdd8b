package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.Type;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the wrapped components. A popup menu, when set, opens on the tabs and selects
 * the tab it was opened on. A tab shows the type that its component holds as client property
 * TAB_TYPE.
 */
public class JAXJTabbedPane extends JTabbedPane {

	public static final String TAB_TYPE = "TAB_TYPE";

	private JPopupMenu _popUpMenu;

	/**
	 * Both press and release are checked because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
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
		// Only a click on a tab opens the menu. The tab is selected first so that the menu's
		// actions act on it.
		int index = indexAtLocation(e.getX(), e.getY());
		if (index >= 0) {
			setSelectedIndex(index);
			_popUpMenu.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * The type of the tab at the index, null if the tab shows none or there is no such tab.
	 */
	public Type getTabTypeAt(Integer index) {
		// A null index or one out of range gives null, not an exception.
		if (index == null || index.intValue() < 0 || index.intValue() >= getTabCount()) {
			return null;
		}
		Component component = getComponentAt(index.intValue());
		return component instanceof JComponent ? (Type) ((JComponent) component).getClientProperty(TAB_TYPE) : null;
	}

	public Type getSelectedTabType() {
		// getSelectedIndex is -1 when there are no tabs, which gives null.
		return getTabTypeAt(Integer.valueOf(getSelectedIndex()));
	}

	public boolean containsTabForType(Type type) {
		if (type == null) {
			return false;
		}
		for (int i = 0; i < getTabCount(); i++) {
			// Compared by identity, so only the same Type instance counts, not an equal one.
			if (getTabTypeAt(Integer.valueOf(i)) == type) {
				return true;
			}
		}
		return false;
	}
}
