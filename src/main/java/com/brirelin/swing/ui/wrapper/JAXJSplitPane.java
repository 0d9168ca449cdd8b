package com.brirelin.swing.ui.wrapper;

import javax.swing.JSplitPane;

/**
 * Split pane of the wrapped components, split along JSplitPane.HORIZONTAL_SPLIT or VERTICAL_SPLIT.
 * A proportional divider location set before the pane has a size is applied at its first layout.
 */
public class JAXJSplitPane extends JSplitPane {

	/**
	 * -1 means no proportional location is waiting; a waiting value is always between 0 and 1.
	 */
	private double _pendingLocation = -1;

	public JAXJSplitPane(int orientation) {
		super(orientation);
	}

	public void setDividerLocation(double proportionalLocation) {
		// A proportion given before the pane has a size would be turned into pixels of a zero
		// size, so it is kept for the first layout. Values outside 0..1 still go to JSplitPane,
		// which rejects them.
		if (getWidth() == 0 && getHeight() == 0 && proportionalLocation >= 0 && proportionalLocation <= 1) {
			_pendingLocation = proportionalLocation;
		} else {
			super.setDividerLocation(proportionalLocation);
		}
	}

	public void doLayout() {
		// Cleared before it is applied, so the kept location is used once and later layouts leave
		// the divider alone.
		if (_pendingLocation >= 0 && getWidth() > 0 && getHeight() > 0) {
			double location = _pendingLocation;
			_pendingLocation = -1;
			super.setDividerLocation(location);
		}
		super.doLayout();
	}
}
