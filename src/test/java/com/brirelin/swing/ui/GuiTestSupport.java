package com.brirelin.swing.ui;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Steps of GUI tests: on the event dispatch thread, as a user's click, waiting for windows (up to
 * 10 s, for slow machines).
 */
public class GuiTestSupport {

	/** the result of the call run on the EDT; its exception is thrown here */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** clicks the button later on the EDT, as a click of the user: a modal dialog may follow */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** what the window system tells the component's focus listeners when the user leaves it */
	public static void leave(Component component) {
		FocusEvent lost = new FocusEvent(component, FocusEvent.FOCUS_LOST);
		for (FocusListener listener : component.getFocusListeners()) {
			listener.focusLost(lost);
		}
	}

	/** the first visible window of the class (a dialog with the title, unless null) */
	public static <T extends Window> T waitFor(final Class<T> type, final String title) throws Exception {
		final AtomicReference<T> found = new AtomicReference<T>();
		for (int i = 0; i < 100 && found.get() == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					for (Window window : Window.getWindows()) {
						if (type.isInstance(window) && window.isVisible()
								&& (title == null || title.equals(((Dialog) window).getTitle()))) {
							found.set(type.cast(window));
						}
					}
				}
			});
		}
		assertNotNull("no window " + type.getSimpleName() + " " + title, found.get());
		return found.get();
	}

	/** waits until the window is hidden and the EDT has done what follows */
	public static void waitUntilHidden(Window window) throws Exception {
		for (int i = 0; i < 100 && window.isVisible(); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** disposes every window, e.g. after a test */
	public static void disposeWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
	}
}
