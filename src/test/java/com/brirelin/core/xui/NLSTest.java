/*
 * Writes language text files beside an xui file and checks that a document built with that xui
 * shows the texts of its current language, falling back to a default when a language has no file
 * or no key. A second test shows texts embedded in the xui taking precedence over its settings,
 * and embedded texts stored in the document being replaced or removed.
 */
package com.brirelin.core.xui;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.util.GUIComponentNLS;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NLSTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private static String customerLabel(Document dom)
	{
		return dom.getType("/order/customer").getStyle().getLabelText();
	}

	@Test
	public void storedTextsAreReadBackInTheDocumentsLanguage() throws Exception
	{
		File xui = _folder.newFile("form.xui");
		// A minimal xui file is enough, since the texts come from the properties files beside it.
		Files.write(xui.toPath(), "<xui/>".getBytes(StandardCharsets.UTF_8));
		NLS german = new NLS("de");
		german.setText("/order/customer.labelText", "Kundin");
		german.setText("button_ok", "Gut");
		// The name is the xui base name plus "_de", so the document finds it for language "de".
		german.storeAsSortedNLS(new File(_folder.getRoot(), "form_de.properties"), "order");
		NLS french = new NLS("fr");
		french.setText("/order/customer.labelText", "Cliente \u00e9");
		french.storeAsSortedNLS(new File(_folder.getRoot(), "form_fr.properties"), "order");
		// The stored file starts with a comment naming the form and the language, followed by the
		// keys in sorted order.
		assertEquals(Arrays.asList("# texts of order in language de", "/order/customer.labelText=Kundin", "button_ok=Gut"),
			Files.readAllLines(new File(_folder.getRoot(), "form_de.properties").toPath()));

		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), null, xui.toURI().toURL(), null);
		dom.setLanguage("de");
		assertEquals("Kundin", customerLabel(dom));
		assertEquals("Gut", GUIComponentNLS.getInstance().getNLSText(dom, "button_ok", "Ok"));
		dom.setLanguage("fr");
		assertEquals("Cliente \u00e9", customerLabel(dom));
		// French has no "button_ok", so the default passed in comes back.
		assertEquals("Ok", GUIComponentNLS.getInstance().getNLSText(dom, "button_ok", "Ok"));
		dom.setLanguage("it");
		// With no Italian file, the label is the type's own name.
		assertEquals("customer", customerLabel(dom));
	}

	@Test
	public void embeddedTextsComeBeforeTheXUISettingsAndCanBeReplacedOrRemoved() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), null,
			TestDocuments.url("test.xui"), null);
		dom.setLanguage("de");
		assertEquals("Kunde", customerLabel(dom));
		dom.setLanguage("en");
		assertEquals("Customer name", customerLabel(dom));

		NLS english = new NLS("en");
		english.setText("/order/customer.labelText", "Client");
		NLS.storeEmbeddedNLS(dom, english);
		// Storing English embedded texts takes effect at once for the current language.
		assertEquals("Client", customerLabel(dom));
		NLS.removeStoredEmbeddedNLS(dom);
		dom.setLanguage("de");
		// After removal the German embedded text is gone as well, and the label falls back to the
		// xui's own setting.
		assertEquals("Customer name", customerLabel(dom));
	}
}
