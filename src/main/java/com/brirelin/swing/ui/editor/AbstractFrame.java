package com.brirelin.swing.ui.editor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The frame of the editor's own windows; closing one disposes it. A subclass either fills the
 * frame itself or gives the component to show in its centre by {@link #initializeWorkspace()}.
 */
public abstract class AbstractFrame extends JFrame {

	public AbstractFrame() {
		// Closing disposes the window without ending the program. The main frame sets
		// EXIT_ON_CLOSE itself.
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
	}

	/**
	 * @return the component to show in the centre of the frame, or null when the frame is filled
	 *         otherwise
	 */
	protected JComponent initializeWorkspace() {
		return null;
	}

	/**
	 * Shows the component of {@link #initializeWorkspace()} in the centre, in place of the one
	 * shown before.
	 */
	protected void showWorkspace() {
		JComponent workspace = initializeWorkspace();
		// With no component, the content stays as it is.
		if ( workspace != null ) {
			getContentPane().removeAll();
			getContentPane().setLayout( new BorderLayout() );
			getContentPane().add( workspace, BorderLayout.CENTER );
			// The frame may already be showing, so the new content is laid out and painted here.
			validate();
			repaint();
		}
	}
}
