/*
 * Offers the display names of Calendar's available locales that name a country, holding the chosen
 * Locale and firing a "locale" property change for each change. itemStateChanged maps a selected
 * name back to a locale, and setLocale maps a locale forward to its combo index.
 */
package com.brirelin.swing.ui.beans;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class JLocaleChooser extends JComboBox implements ItemListener {
	private Locale[] _locales;
	private Locale _locale;
	private int _localeCount;

	public JLocaleChooser() {
		this.addItemListener(this);
		_locales = Calendar.getAvailableLocales();
		_localeCount = _locales.length;

		for (int i = 0; i < _localeCount; i++) {
			if (_locales[i].getCountry().length() > 0) {
				addItem(_locales[i].getDisplayName());
			}
		}
		setLocale(Locale.getDefault());
	}

	@Override
	public Locale getLocale() {
		return _locale;
	}

	@Override
	public void itemStateChanged(ItemEvent iEvt) {
		final String item = (String) iEvt.getItem();

		int i;
		// Linear search by display name, where the first matching locale wins.
		for (i = 0; i < _localeCount && !_locales[i].getDisplayName().equals(item); i++) {
			;
		}

		setLocale(_locales[i], false);
	}

	public static void main(String[] s) {
		final JFrame frame = new JFrame("LocaleChooser");
		frame.getContentPane().add(new JLocaleChooser());
		frame.pack();
		frame.setVisible(true);
	}

	@Override
	public void setLocale(Locale l) {
		setLocale(l, true);
	}

	private void setLocale(Locale l, boolean select) {
		final Locale oldLocale = _locale;
		_locale = l;
		int n = 0;

		// n counts only locales with a country, like the items added in the constructor, so it
		// equals the combo index; a locale not listed leaves the selection unchanged.
		if (select) {
			for (int i = 0; i < _localeCount; i++) {
				if (_locales[i].getCountry().length() > 0) {
					if (_locales[i].equals(_locale)) {
						setSelectedIndex(n);
					}

					n++;
				}
			}
		}

		firePropertyChange("locale", oldLocale, _locale);
	}
}
