package com.brirelin.swing.ui.wrapper;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Common interface of the wrapped Swing components: the position of the component in the focus
 * order of its form (-1 while none is set).
 */
public interface JAXJWrapper {

	public int getFocusIndex();

	public void setFocusIndex(int index);

	/**
	 * The AWTEvent mask of the kind of event the id belongs to: key, mouse, mouse motion or mouse
	 * wheel; 0 for any other kind.
	 */
	public static long eventMask(int id) {
		if (id >= KeyEvent.KEY_FIRST && id <= KeyEvent.KEY_LAST) {
			return AWTEvent.KEY_EVENT_MASK;
		}
		// Motion and wheel ids lie inside MOUSE_FIRST..MOUSE_LAST, so they must be tested before
		// the general mouse range or they would get MOUSE_EVENT_MASK.
		if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED) {
			return AWTEvent.MOUSE_MOTION_EVENT_MASK;
		}
		if (id == MouseEvent.MOUSE_WHEEL) {
			return AWTEvent.MOUSE_WHEEL_EVENT_MASK;
		}
		if (id >= MouseEvent.MOUSE_FIRST && id <= MouseEvent.MOUSE_LAST) {
			return AWTEvent.MOUSE_EVENT_MASK;
		}
		return 0;
	}
}
