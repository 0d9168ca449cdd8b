package com.brirelin.swing.ui.wrapper;

import javax.swing.JSplitPane;

/**
 * Split pane of the wrapped components, split along JSplitPane.HORIZONTAL_SPLIT or VERTICAL_SPLIT.
 */
public class JAXJSplitPane extends JSplitPane {

	public JAXJSplitPane(int orientation) {
		super(orientation);
	}
}
