/*
 * Checks that the settings object falls back to defaults when its file is absent, and that values
 * saved to a file are read back by a new instance on the same file. Each test works in a fresh
 * temporary folder, so no settings stored by an earlier run can leak in.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BrireLinPropertiesTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void defaultsWhenNothingIsSet() throws Exception {
		// The file is never created, so each getter below reports its built-in default.
		BrireLinProperties settings = new BrireLinProperties(new File(_folder.getRoot(), "none.properties"));
		assertEquals("ERROR", settings._logLevel);
		assertNull(settings.getLabelFontDefinition());
		assertTrue(settings.useEmbeddedNLS());
		assertEquals(new File(System.getProperty("user.home")).toURI().toURL().toString(),
				settings.getLastOpenedFolder().toString());
		assertNotNull(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/new_16x16.gif"));
		// A resource path that does not resolve gives null, not an exception.
		assertNull(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/none.gif"));
	}

	@Test
	public void savedSettingsAreReadBack() throws Exception {
		File file = new File(_folder.getRoot(), "settings.properties");
		BrireLinProperties settings = new BrireLinProperties(file);
		URL xsd = new URL("file:/data/a.xsd");
		LastFile first = new LastFile(xsd, null, null, "root");
		LastFile second = new LastFile(xsd, new URL("file:/data/a.xml"), new URL("file:/data/a.xui"), "root");
		settings.addLastFile(first);
		settings.addLastFile(second);
		// This third entry equals the first, and the list read back holds just first and second in
		// that order, so the equal entry adds no new line.
		settings.addLastFile(new LastFile(xsd, null, null, "root"));
		settings.setLicenseLocaction("/data/licence.lic");
		settings.setLastOpenedFolder(new URL("file:/data/"));
		settings._logLevel = "WARN";
		// The second instance below sees only what this save wrote to the file.
		settings.save();

		BrireLinProperties read = new BrireLinProperties(file);
		assertEquals(List.of(first, second), read.getLastFiles());
		assertEquals("/data/licence.lic", read.getLicenseLocation());
		assertEquals("file:/data/", read.getLastOpenedFolder().toString());
		assertEquals("WARN", read._logLevel);
	}
}
