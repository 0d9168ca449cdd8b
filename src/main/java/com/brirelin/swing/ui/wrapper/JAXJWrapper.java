package com.brirelin.swing.ui.wrapper;

/**
 * Common interface of the wrapped Swing components: the position of the component in the focus
 * order of its form (-1 while none is set).
 */
public interface JAXJWrapper {

	public int getFocusIndex();

	public void setFocusIndex(int index);
}
