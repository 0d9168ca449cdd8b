/*
 * Checks the log console in two ways. Opened from the editor's tools menu, it shows logged lines
 * only while its window is open. Built alone with its own appender, it shows events of the checked
 * priorities and clears its text from the popup menu. The second test adds that appender to the
 * root logger, so tearDown removes it and disposes every frame, keeping later log calls out of a
 * stale console.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.log.LogRegistry;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

public class ConsoleTest {

	/**
	 * Set only by the second test; null otherwise, which tearDown checks.
	 */
	private ConsolAppender _appender;

	@After
	public void tearDown() {
		if (_appender != null)
			Logger.getRootLogger().removeAppender(_appender);
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	public void theEditorsConsoleShowsTheLogWhileItIsOpen() throws Exception {
		EditorFrame editor = new EditorFrame();
		// Menu 1 of the editor's bar holds Console as its first item.
		JMenu tools = editor.getJMenuBar().getMenu(1);
		assertEquals("Console", tools.getItem(0).getText());
		tools.getItem(0).doClick();
		Console console = null;
		// The console sits in the window the menu item showed.
		for (Frame frame : Frame.getFrames())
			if (console == null && frame.isShowing())
				console = find(frame, Console.class, null);
		// the tokens show without opening the token chooser
		JTextArea text = find(console, JTextArea.class, null);

		// The error goes through the registry, and the console's line for it is checked below.
		LogRegistry.getInstance().error(getClass(), "seen");
		// the line names the class that logged
		assertTrue(text.getText().contains(" " + getClass().getName() + " "));
		assertTrue(text.getText().contains("seen"));
		// Once the window is gone, the console stops showing log events, as the last assert
		// checks.
		SwingUtilities.getWindowAncestor(console).dispose();
		// the closed window's event comes through the EDT
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		LogRegistry.getInstance().error(getClass(), "after closing");
		assertFalse(text.getText().contains("after closing"));
	}

	@Test
	public void showsLogEventsOfCheckedPrioritiesAndItsPopupClearsThem() throws Exception {
		Console console = new Console();
		// Connects the root logger to this console for the rest of the test.
		_appender = new ConsolAppender(console);
		Logger.getRootLogger().addAppender(_appender);
		JFrame frame = new JFrame();
		frame.add(console);
		frame.pack();
		frame.setVisible(true);
		// the token chooser shows every token once it is built
		find(console, AbstractButton.class, "..").doClick();
		JTextArea text = find(console, JTextArea.class, null);

		LogRegistry.getInstance().error(getClass(), "an error");
		Logger.getLogger(getClass()).warn("a warning");
		// By default errors are shown and warnings are not, until the Warn box is clicked.
		assertTrue(text.getText().contains("ERROR"));
		assertTrue(text.getText().contains("an error"));
		assertFalse(text.getText().contains("a warning"));
		find(console, AbstractButton.class, "Warn").doClick();
		Logger.getLogger(getClass()).warn("a warning");
		assertTrue(text.getText().contains("a warning"));

		// A press at 5,5 flagged as a popup trigger, which opens the text area's popup.
		text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
		// The popup is private, so it is read by reflection.
		Field popupField = Console.class.getDeclaredField("popup");
		popupField.setAccessible(true);
		JPopupMenu popup = (JPopupMenu) popupField.get(console);
		assertTrue(popup.isVisible());
		((JMenuItem) popup.getComponent(0)).doClick();
		// The first popup item empties the text.
		assertEquals("", text.getText());
	}
}
