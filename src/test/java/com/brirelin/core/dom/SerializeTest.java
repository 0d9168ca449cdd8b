/*
 * Covers how a document is written out: a value change appears in the serialized text and fires a
 * change event, saveAs writes a file that reads back the same, and an empty element from the
 * instance survives serialization.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.SimpleType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SerializeTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public void aValueSetIsSerializedAndReadBack() throws Exception
	{
		Document dom = TestDocuments.order(true);
		List<DOMChangeEvent> events = new ArrayList<DOMChangeEvent>();
		// Collects every DOM change event in the order they are fired.
		dom.addDOMChangeListener(events::add);
		SimpleType customer = (SimpleType) dom.getType("/order/customer");
		customer.setValue("Bob");

		// The first event is a node change that carries the value before and after.
		assertTrue(events.get(0).isChangingNode());
		assertEquals("Ada", events.get(0).getOldValue());
		assertEquals("Bob", events.get(0).getNewValue());
		// The whole output must equal the resource with "Ada" replaced by "Bob", so nothing other
		// than the changed value may differ.
		assertEquals(TestDocuments.read("test.xml").replace("Ada", "Bob"), dom.serialize(true).toString());
	}

	@Test
	public void saveAsWritesTheDocumentThatReadsBackTheSame() throws Exception
	{
		Document dom = TestDocuments.order(true);
		((SimpleType) dom.getType("/order/address/city")).setValue("Basel");
		assertTrue(dom.getController().hasChanged());
		File file = _folder.newFile("saved.xml");
		dom.saveAs(file);

		// Saving clears the changed flag, and the fingerprint then points at the saved file.
		assertFalse(dom.getController().hasChanged());
		assertEquals(file.toURI().toURL(), dom.getFingerPrint().getXMLURL());
		Document back = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), file.toURI().toURL(), null,
			null);
		assertEquals("Basel", ((SimpleType) back.getType("/order/address/city")).getValue());
		// Reading the file with the same schema must give the same serialization as the document
		// that was saved.
		assertEquals(dom.serialize(true).toString(), back.serialize(true).toString());
	}

	@Test
	public void anEmptyOptionalElementOfTheInstanceIsWrittenAgain() throws Exception
	{
		File file = _folder.newFile("empty.xml");
		Files.write(file.toPath(), "<order><customer>A</customer><address/><item><name>x</name></item></order>"
				.getBytes(StandardCharsets.UTF_8));
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), file.toURI().toURL(), null,
			null);
		// The empty address element read from the instance is still written, even by
		// serialize(false).
		assertTrue(dom.serialize(false).toString().contains("<address/>"));
	}
}
