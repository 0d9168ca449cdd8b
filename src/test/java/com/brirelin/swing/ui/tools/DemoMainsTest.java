/*
 * Starts the main methods of the demo tools and beans, then checks that a showing frame contains
 * the expected component. Windows are found through Frame.getFrames. The teardown therefore turns
 * off each SignView and disposes every frame after each test. The TypePathExecuterTester main runs
 * on a daemon thread, and the test only checks that it reaches a timed Object.wait.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.swing.ui.beans.JLocaleChooser;
import com.brirelin.swing.ui.beans.JSpinField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import org.junit.After;
import org.junit.Test;

/**
 * The component demos start and show their windows.
 */
public class DemoMainsTest {

	/**
	 * Walks the component tree depth first; a SignView is stopped and its children are not
	 * searched.
	 */
	private static void stopBlinking(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof SignView)
				((SignView) child).setRunning(false);
			else if (child instanceof Container)
				stopBlinking((Container) child);
		}
	}

	/**
	 * True when at least one showing frame holds a component of that type; frames that are no
	 * longer shown do not count.
	 */
	private static boolean showsWindowWith(Class<? extends Component> type) {
		boolean shown = false;
		for (Frame frame : Frame.getFrames())
			shown |= frame.isShowing() && find(frame, type, null) != null;
		return shown;
	}

	@After
	public void tearDown() {
		// Every frame of the application, not only the ones this test's main opened.
		for (Frame frame : Frame.getFrames()) {
			stopBlinking(frame);
			frame.dispose();
		}
	}

	@Test
	public void fontToolsShowsItsLabels() {
		FontTools.main(new String[0]);
		assertTrue(showsWindowWith(Label2D.class));
	}

	@Test
	public void signViewShowsItsSigns() {
		SignView.main(new String[0]);
		assertTrue(showsWindowWith(SignView.class));
	}

	@Test
	public void aSignStopsBlinkingAfterItsBlinks() throws Exception {
		// A one-element array, because the anonymous subclass cannot change a local int.
		final int[] repaints = new int[1];
		// repaint is overridden to count calls instead of painting.
		SignView sign = new SignView("com/brirelin/core/images/files/arrowUp_16x16.gif", null, 1) {
			public void repaint() {
				repaints[0]++;
			}
		};
		// Setting the text starts the blink.
		sign.setText("a");
		// one blink of half a second, then the main image again
		Thread.sleep(1200);
		// Two repaints: the one for the blink and the one back to the main image.
		assertEquals(2, repaints[0]);
		// No repaint in the next 0.7 s, so the blinking has stopped.
		Thread.sleep(700);
		assertEquals(2, repaints[0]);
	}

	@Test
	public void signViewGroupShowsItsGroup() {
		SignViewGroup.main(new String[0]);
		assertTrue(showsWindowWith(SignViewGroup.class));
	}

	@Test
	public void localeChooserAndSpinFieldShowThemselves() {
		JLocaleChooser.main(new String[0]);
		assertTrue(showsWindowWith(JLocaleChooser.class));
		JSpinField.main(new String[0]);
		assertTrue(showsWindowWith(JSpinField.class));
	}

	@Test
	public void simpleHTMLBrowserShowsItsArgumentAsHtml() throws Exception {
		// The single argument is the HTML text that the browser shows.
		SimpleHTMLBrowser.main(new String[] { "<html><body><b>from the argument</b></body></html>" });
		SimpleHTMLBrowser browser = null;
		for (Frame frame : Frame.getFrames())
			if (browser == null && frame.isShowing())
				browser = find(frame, SimpleHTMLBrowser.class, null);
		// getText returns the document as HTML, so the test looks for the phrase with contains.
		assertTrue(browser.getText().contains("from the argument"));
	}

	/** builds, visualizes and releases the document four times, then waits */
	@Test
	public void typePathExecuterTesterBuildsTheDocumentOfItsArguments() throws Exception {
		// The schema, instance and rule file as resource URL strings, followed by the root name.
		final String[] args = { url("test.xsd"), url("test.xml"), url("test.xui"), "order" };
		Thread tester = new Thread(() -> TypePathExecuterTester.main(args));
		// an exception ends it before its wait of 40 s
		tester.setDaemon(true);
		tester.start();
		boolean waiting = false;
		// Polls every 100 ms for at most 300 rounds (30 s), stopping early once the thread waits
		// or has died.
		for (int i = 0; i < 300 && !waiting && tester.isAlive(); i++) {
			Thread.sleep(100);
			// TIMED_WAITING alone could also be a sleep or a timed wait inside the build.
			waiting = tester.getState() == Thread.State.TIMED_WAITING;
			// The stack is read from the top down, and only the frames above the tester's own
			// method are checked.
			for (StackTraceElement frame : tester.getStackTrace()) {
				if (frame.getClassName().equals(TypePathExecuterTester.class.getName()))
					break;
				// in Object.wait, not in a wait of the build
				waiting &= frame.getClassName().equals(Object.class.getName());
			}
		}
		// False when the thread ended, for example through an exception, or never reached the wait
		// within 30 s.
		assertTrue(waiting);
	}

	private static String url(String name) {
		// The test resources lie at the classpath root.
		return DemoMainsTest.class.getResource("/" + name).toString();
	}
}
