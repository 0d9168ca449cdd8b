/*
 * Checks that selecting a locale's display name fires a locale property change carrying the Locale
 * itself and also sets the chooser's own locale.
 */
package com.brirelin.swing.ui.beans;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class JLocaleChooserTest {

	@Test
	public void reportsTheChosenLocaleAsLocaleProperty() {
		JLocaleChooser chooser = new JLocaleChooser();
		AtomicReference<Object> reported = new AtomicReference<Object>();
		chooser.addPropertyChangeListener("locale", e -> reported.set(e.getNewValue()));
		// The item is chosen by its display text in the default locale, not by the Locale object.
		chooser.setSelectedItem(Locale.GERMANY.getDisplayName());
		assertEquals(Locale.GERMANY, reported.get());
		assertEquals(Locale.GERMANY, chooser.getLocale());
	}
}
