package com.brirelin.core.ui;

import javax.swing.JComponent;

/**
 * The visualizer of a simple type: one editor field showing its value as text.
 */
public interface SimpleTypeVisualizer
		extends Visualizer
{
	/** the component the value is typed into */
	JComponent getEditorField();

	/** the whole component that edits the value (the editor field and its buttons) */
	JComponent getEditorComponent();

	/** the value as the view shows it */
	String getText();
}
