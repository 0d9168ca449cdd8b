package com.brirelin.swing.ui.tools;

/**
 * A component whose content can be hidden (collapsed) and shown again (expanded).
 */
public interface Collapsible {

	/**
	 * This is true from collapse until expand.
	 */
	public boolean isCollapsed();

	/**
	 * Whether collapse and expand have any effect.
	 */
	public boolean isCollapsible();

	public void collapse();

	public void expand();
}
