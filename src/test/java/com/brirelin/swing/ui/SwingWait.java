package com.brirelin.swing.ui;

import static org.junit.Assert.assertNotNull;

import com.brirelin.swing.ui.editor.EditorFrame;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the EDT and waits for the windows they open, for tests of the running editor.
 */
public class SwingWait {

	/** the result of the call, run on the EDT; its exception or error is thrown here */
	public static <T> T onEdt(final Callable<T> call) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		if (failure.get() instanceof Error)
			throw (Error) failure.get();
		if (failure.get() != null)
			throw (Exception) failure.get();
		return result.get();
	}

	/** the first visible window of the type that matches, waited for up to 20 s */
	public static <T extends Window> T waitFor(final Class<T> type, final Predicate<T> match) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = onEdt(() -> {
				for (Window window : Window.getWindows())
					if (type.isInstance(window) && window.isVisible() && match.test(type.cast(window)))
						return type.cast(window);
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		assertNotNull("no window " + type.getSimpleName(), null);
		return null;
	}

	/** an editor window opened on the test resources: xsd [xml] [xui] */
	public static EditorFrame openEditor(String... resources) throws Exception {
		final String[] args = new String[resources.length];
		for (int i = 0; i < args.length; i++)
			args[i] = new File(SwingWait.class.getResource("/" + resources[i]).toURI()).getPath();
		return onEdt(() -> {
			EditorFrame frame = new EditorFrame();
			frame.setVisible(true);
			frame.start(args);
			return frame;
		});
	}

	/** the item of the menu bar's menus showing the text */
	public static JMenuItem menuItem(JMenuBar bar, String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
		}
		return null;
	}

	/** closes every window, after the events queued before */
	public static void disposeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}
}
