package com.brirelin.swing.helpers;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/**
 * Short messages to the user in a modal dialog over the active window.
 */
public class UserMessage {

	/**
	 * Static use only.
	 */
	private UserMessage() {
	}

	public static void showInfoMessage(String title, String message) {
		// The owner is the active window, null when none is active; JOptionPane then uses its
		// default frame.
		JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
