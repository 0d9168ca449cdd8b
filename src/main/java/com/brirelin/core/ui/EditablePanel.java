package com.brirelin.core.ui;

import java.awt.Window;

/**
 * The editor of one document, as the views see it.
 */
public interface EditablePanel
{
	/** the window the editor is shown in, or null */
	Window getWindow();
}
