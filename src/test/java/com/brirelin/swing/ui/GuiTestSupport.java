package com.brirelin.swing.ui;

import static org.junit.Assert.assertNotNull;

import com.brirelin.swing.ui.editor.EditorFrame;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Steps of GUI tests: on the event dispatch thread, as a user's click, waiting for windows (up to
 * 20 s, for slow machines).
 */
public class GuiTestSupport {

	/** a test step without result */
	public interface Step {
		void run() throws Exception;
	}

	/** the result of the call run on the EDT; its exception or error is thrown here */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		// invokeAndWait would wrap a throwable in InvocationTargetException. Catching it inside
		// the runnable lets the original be rethrown.
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(call.call());
				} catch (Throwable e) {
					failure.set(e);
				}
			}
		});
		// Errors such as AssertionError are rethrown as they are, so an assertion made on the EDT
		// fails the test.
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw (Exception) failure.get();
		}
		return result.get();
	}

	/** runs the step on the EDT; its exception or error is thrown here */
	public static void onEdt(final Step step) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				step.run();
				return null;
			}
		});
	}

	/** clicks the button later on the EDT, as a click of the user: a modal dialog may follow */
	public static void click(final AbstractButton button) {
		// invokeLater, since with invokeAndWait a modal dialog opened by the click would block the
		// test thread until it closes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** what the window system tells the component's focus listeners when the user leaves it */
	public static void leave(Component component) {
		// The listeners are called directly on the calling thread, and the component need not own
		// the focus.
		FocusEvent lost = new FocusEvent(component, FocusEvent.FOCUS_LOST);
		for (FocusListener listener : component.getFocusListeners()) {
			listener.focusLost(lost);
		}
	}

	/** the first visible window of the class (a dialog with the title, unless null) */
	public static <T extends Window> T waitFor(final Class<T> type, final String title) throws Exception {
		return waitForWindow(type, new Predicate<T>() {
			public boolean test(T window) {
				// With a title the window must be a Dialog, else the cast throws.
				return title == null || title.equals(((Dialog) window).getTitle());
			}
		});
	}

	/** the first visible window of the class that matches */
	public static <T extends Window> T waitForWindow(final Class<T> type, final Predicate<T> match) throws Exception {
		// 200 tries of 100 ms make the 20 s limit. Each search runs on the EDT.
		for (int i = 0; i < 200; i++) {
			T found = onEdt(new Callable<T>() {
				public T call() {
					for (Window window : Window.getWindows()) {
						if (type.isInstance(window) && window.isVisible() && match.test(type.cast(window))) {
							return type.cast(window);
						}
					}
					return null;
				}
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		// This always fails, with the class name as the message; the return is never reached.
		assertNotNull("no window " + type.getSimpleName(), null);
		return null;
	}

	/** waits until the window is hidden and the EDT has done what follows */
	public static void waitUntilHidden(Window window) throws Exception {
		for (int i = 0; i < 200 && window.isVisible(); i++) {
			Thread.sleep(100);
		}
		// The empty run lets the events queued while hiding finish before the test reads results.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** an editor frame showing the test resources (by name, "" for none), as its arguments open it */
	public static EditorFrame openEditor(String... resources) throws Exception {
		final String[] args = new String[resources.length];
		for (int i = 0; i < resources.length; i++) {
			// Resources become file paths, so they must lie in a directory; new File throws for a
			// URI that is not a file URI.
			args[i] = resources[i].length() == 0 ? "" : new File(url(resources[i]).toURI()).getPath();
		}
		return onEdt(new Callable<EditorFrame>() {
			public EditorFrame call() {
				EditorFrame frame = new EditorFrame();
				frame.setVisible(true);
				frame.start(args);
				return frame;
			}
		});
	}

	public static URL url(String resource) {
		// The leading slash resolves the name from the classpath root.
		return GuiTestSupport.class.getResource("/" + resource);
	}

	/** the file chooser of the modal dialog that is showing, waited for */
	public static JFileChooser waitForFileChooser() throws Exception {
		for (int i = 0; i < 200; i++) {
			// The sleep comes first, since the dialog is opened by a click queued later.
			Thread.sleep(100);
			JFileChooser chooser = showingFileChooser();
			if (chooser != null) {
				return chooser;
			}
		}
		assertNotNull("no file chooser", null);
		return null;
	}

	/**
	 * The file chooser of the dialog showing now, or null. It runs after the events queued before,
	 * also while they show a modal dialog.
	 */
	public static JFileChooser showingFileChooser() throws Exception {
		return onEdt(new Callable<JFileChooser>() {
			public JFileChooser call() {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isVisible()) {
						JFileChooser chooser = ComponentFinder.find(((JDialog) window).getContentPane(),
								JFileChooser.class, null);
						if (chooser != null) {
							return chooser;
						}
					}
				}
				return null;
			}
		});
	}

	/** the item of the menu bar's menus showing the text */
	public static JMenuItem menuItem(JMenuBar bar, String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				// getItem returns null for a separator.
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		return null;
	}

	/** disposes every window, after the events queued before */
	public static void disposeAll() throws Exception {
		// Events queued before run first, so windows they open are disposed too.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
	}
}
