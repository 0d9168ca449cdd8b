package com.brirelin.swing.ui.editor;

import javax.swing.JPanel;

/**
 * Shell for the editor issue: the editor of one document.
 */
public abstract class AbstractEditorPanel
		extends JPanel
{
}
