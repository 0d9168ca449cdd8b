package com.brirelin.swing.ui;

import static org.junit.Assert.assertNotNull;

import com.brirelin.swing.ui.editor.EditorFrame;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the event thread as the user's actions run, and waits for the windows they
 * open.
 */
public class Edt {

	/** the result of the call made on the event thread; its exception is thrown here */
	public static <T> T call(final Callable<T> call) throws Exception {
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

	/** an editor frame showing the test resources (by name, "" for none), as its arguments open it */
	public static EditorFrame open(String... resources) throws Exception {
		final String[] args = new String[resources.length];
		for (int i = 0; i < resources.length; i++) {
			args[i] = resources[i].length() == 0 ? "" : new File(url(resources[i]).toURI()).getPath();
		}
		return call(new Callable<EditorFrame>() {
			public EditorFrame call() {
				EditorFrame frame = new EditorFrame();
				frame.setVisible(true);
				frame.start(args);
				return frame;
			}
		});
	}

	public static URL url(String resource) {
		return Edt.class.getResource("/" + resource);
	}

	/** the file chooser of the modal dialog that is showing, waited for up to 10 s */
	public static JFileChooser waitForFileChooser() throws Exception {
		for (int i = 0; i < 100; i++) {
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
		return call(new Callable<JFileChooser>() {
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

	/** disposes every window */
	public static void disposeAll() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window window : Window.getWindows()) {
					window.dispose();
				}
			}
		});
	}
}
