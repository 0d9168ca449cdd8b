/*
 * Runs the year chooser's demo main on the EDT, finds the chooser in the frame it shows, and
 * checks that stepping to the next value fires a single year event from the old year to the next
 * one.
 */
package com.brirelin.swing.ui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static com.brirelin.swing.ui.ComponentFinder.find;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class JYearChooserTest {

	/**
	 * Disposes the demo's frame so that later tests searching frames do not find it.
	 */
	@After
	public void tearDown() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	public void theDemoShowsAChooserWhoseStepsFireTheYear() throws Exception {
		SwingUtilities.invokeAndWait(() -> JYearChooser.main(new String[0]));
		JYearChooser chooser = null;
		// The first showing frame that holds a chooser is taken; others are skipped once one is
		// found.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && chooser == null) {
				chooser = find(frame, JYearChooser.class, null);
			}
		}
		assertNotNull(chooser);
		List<PropertyChangeEvent> years = new ArrayList<>();
		chooser.addPropertyChangeListener("year", years::add);
		int year = chooser.getYear();
		// The next value is the year plus one, as the asserts below confirm.
		chooser.setValue(chooser.getNextValue());
		assertEquals(1, years.size());
		assertEquals(year, years.get(0).getOldValue());
		assertEquals(year + 1, years.get(0).getNewValue());
		assertEquals(year + 1, chooser.getYear());
	}
}
