/*
 * Opens the licence dialog from the editor's menu after a licence check against a missing file. It
 * checks that the dialog's labels show the kept error, and that pressing Save closes the dialog
 * while the licence stays invalid. The modal dialog is opened with invokeLater and found by
 * polling from the test thread; tearDown disposes every window afterwards.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.util.LicenseChecker;
import com.brirelin.swing.ui.editor.EditorFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The editor's Licence item shows the licence dialog with the error of the licence kept;
 * saving there makes no licence valid.
 */
public class LicenseCheckerDialogTest {

	/**
	 * Closes every window on the event thread, including a dialog left open by a failing test.
	 */
	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	/**
	 * Collects the text of every JLabel below c, at any depth, depth first.
	 */
	private static void labels(Container c, List<String> texts) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				texts.add(((JLabel) child).getText());
			if (child instanceof Container)
				labels((Container) child, texts);
		}
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), for a showing LicenseCheckerDialog;
	 * returns null if none appears.
	 */
	private static LicenseCheckerDialog waitForDialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (window instanceof LicenseCheckerDialog && window.isShowing())
					return (LicenseCheckerDialog) window;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void showsTheMissingLicenceFileAndSavingKeepsTheLicenceInvalid() throws Exception {
		// A file the test expects not to exist; checking it sets the error the dialog is expected
		// to show.
		File missing = new File(System.getProperty("java.io.tmpdir"), "no-such-licence.lic");
		LicenseChecker.verifyLicense(missing.getPath());
		// invokeLater, not invokeAndWait: the modal dialog holds the click until it closes, so
		// waiting here would block the test thread.
		SwingUtilities.invokeLater(() -> {
			EditorFrame frame = new EditorFrame();
			frame.setVisible(true);
			// The test relies on menu 1 having the licence entry as its last item.
			JMenu tools = frame.getJMenuBar().getMenu(1);
			// the dialog is modal: the click returns when it closes
			tools.getItem(tools.getItemCount() - 1).doClick();
		});
		final LicenseCheckerDialog dialog = waitForDialog();
		assertNotNull(dialog);
		final List<String> texts = new ArrayList<String>();
		// Labels are read on the event thread.
		SwingUtilities.invokeAndWait(() -> labels(dialog.getContentPane(), texts));
		assertTrue(texts.contains(" (no License installed)"));
		assertTrue(texts.contains("-2 Can't find license file."));

		// Save is pressed on the event thread; the dialog is then expected to be hidden and the
		// licence still invalid.
		SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JButton.class, "Save").doClick());
		assertFalse(dialog.isVisible());
		assertFalse(LicenseChecker.getInstance().hasValidLicense());
	}
}
