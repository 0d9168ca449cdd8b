/*
 * Checks how user-typed paths become URLs and how the language properties file beside an xui file
 * is located. A file path or an absolute URL gives a URL, while a relative path gives null.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class URLHelperTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void userTextBecomesAURLOnlyWhenAbsolute() throws Exception {
		File file = _folder.newFile("a.xsd");
		// A plain file path is turned into its file: URL.
		assertEquals(file.toURI().toURL(), URLHelper.getUserURL(file.getPath()));
		assertEquals(new URL("http://host/a.xsd"), URLHelper.getUserURL("http://host/a.xsd"));
		// FileNameChooserModern resolves relative paths itself
		assertNull(URLHelper.getUserURL("./a.xsd"));
	}

	@Test
	public void nlsFileLiesBesideTheXuiFile() throws Exception {
		URL xui = _folder.newFile("form.xui").toURI().toURL();
		File nls = new File(_folder.getRoot(), "form_de.properties");
		// The path is built from the xui base name, an underscore and the language code whether or
		// not the file exists, while createNLSURL gives null until the file is on disk.
		assertEquals(nls.getPath(), URLHelper.createNLSFilePathLocation(xui, "de"));
		assertNull(URLHelper.createNLSURL(xui, "de"));
		nls.createNewFile();
		assertEquals(nls.toURI().toURL(), URLHelper.createNLSURL(xui, "de"));
	}
}
