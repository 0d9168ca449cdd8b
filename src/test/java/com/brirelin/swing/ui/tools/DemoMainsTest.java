package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import org.junit.After;
import org.junit.Test;

/**
 * J15: the component demos start and show their windows.
 */
public class DemoMainsTest {

	private static void stopBlinking(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof SignView)
				((SignView) child).setRunning(false);
			else if (child instanceof Container)
				stopBlinking((Container) child);
		}
	}

	private static boolean showsWindowWith(Class<? extends Component> type) {
		boolean shown = false;
		for (Frame frame : Frame.getFrames())
			shown |= frame.isShowing() && find(frame, type, null) != null;
		return shown;
	}

	@After
	public void tearDown() {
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
	public void signViewGroupShowsItsGroup() {
		SignViewGroup.main(new String[0]);
		assertTrue(showsWindowWith(SignViewGroup.class));
	}
}
