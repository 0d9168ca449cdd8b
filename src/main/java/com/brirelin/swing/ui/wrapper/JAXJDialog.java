package com.brirelin.swing.ui.wrapper;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog of the wrapped components. Escape can close it like the window's close button, and it
 * can show itself centred over its owner.
 */
public class JAXJDialog extends JDialog {

	private static final String CLOSE_AT_ESCAPE = "closeAtEscape";

	public JAXJDialog(Window owner, boolean modal) {
		// Modal means the default modality type, application-modal; otherwise the dialog blocks
		// nothing.
		super(owner, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
	}

	public JAXJDialog(Window owner, boolean modal, String title) {
		this(owner, modal);
		setTitle(title);
	}

	/**
	 * Escape sends the dialog a window-closing event, so the window listeners and the default
	 * close operation act as for the close button.
	 */
	public void setCloseAtEscape() {
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component in the dialog has the
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE_AT_ESCAPE);
		getRootPane().getActionMap().put(CLOSE_AT_ESCAPE, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// A closing event rather than hiding the dialog directly, so the window listeners
				// and the default close operation run.
				dispatchEvent(new WindowEvent(JAXJDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		});
	}

	/**
	 * Centres the dialog over its visible owner, or on the screen, and shows it.
	 */
	public void showCentered() {
		Window owner = getOwner();
		Rectangle area;
		if (owner != null && owner.isShowing()) {
			area = owner.getBounds();
		} else {
			// Owner not shown or absent: the screen, as a rectangle at 0,0.
			area = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		}
		// The size must be set (for example by pack) before this call; at size zero the corner
		// lands on the centre.
		Dimension size = getSize();
		// Owner 800 x 600 at (100, 50), dialog 400 x 200: the location is (300, 250). A larger
		// dialog gets negative offsets and overhangs the owner.
		setLocation(new Point(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2));
		setVisible(true);
	}
}
