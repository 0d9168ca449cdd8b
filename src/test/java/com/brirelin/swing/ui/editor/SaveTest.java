/*
 * One test opens an EditorFrame through GuiTestSupport and changes the quantity field. It then
 * saves twice: once through the Save as menu item and once through the workspace's Save button,
 * answering the file chooser each time. Clicks are posted with invokeLater, so the test thread
 * stays free to wait for the modal chooser and then answer it on the EDT. The two written files
 * must match and contain the edit.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.GuiTestSupport;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * Save as from the menu and the workspace's Save button write the document's XML file.
 */
public class SaveTest {

	private EditorFrame _frame;

	@After
	public void tearDown() throws Exception {
		GuiTestSupport.disposeAll();
	}

	@Test
	public void saveAsAndSaveWriteTheXMLFile() throws Exception {
		_frame = GuiTestSupport.openEditor("test.xsd", "test.xml", "test.xui");
		// Both files live under target and are deleted first, so each read sees only what this run
		// wrote.
		File savedAs = new File("target", "savedAs.xml").getAbsoluteFile();
		File saved = new File("target", "saved.xml").getAbsoluteFile();
		savedAs.delete();
		saved.delete();
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				Type quantity = _frame.getEditor().getDOM().getType("/order/quantity");
				JTextComponent field = (JTextComponent) ((AbstractView) TypeVisualizerFactory.getInstance()
						.getVisualizer(quantity, false)).getEditorComponent();
				field.setText("7");
				// Calling the focus listeners directly writes the typed value into the document.
				for (FocusListener listener : field.getFocusListeners()) {
					listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
				}
				return null;
			}
		});

		// Save as offers the XML file the document came from, not its XUI file
		final AbstractButton saveAsItem = _frame.getJMenuBar().getMenu(0).getItem(1);
		assertEquals("Save as...", saveAsItem.getText());
		click(saveAsItem);
		JFileChooser chooser = GuiTestSupport.waitForFileChooser();
		assertEquals("test.xml", chooser.getSelectedFile().getName());
		choose(chooser, savedAs);
		assertTrue(read(savedAs).contains("<quantity>7</quantity>"));
		// After Save as, the frame title shows the new file's name.
		assertEquals(EditorFrame.TITLE + " [savedAs.xml]", _frame.getTitle());

		// The Save button also opens a chooser here; the file it writes must equal the Save as
		// output.
		click(_frame.getEditor().getWorkspace().getSaveButton());
		choose(GuiTestSupport.waitForFileChooser(), saved);
		assertEquals(read(savedAs), read(saved));
		// The written file starts with a UTF-8 declaration and uses two-space indentation.
		assertTrue(read(saved).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order>\n  <customer>Ada</customer>"));
	}

	private static void click(final AbstractButton button) {
		// Posted rather than run synchronously, because the click opens a modal chooser that would
		// block the caller until it closes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** chooses the file in the dialog; the save that follows has run on return */
	private static void choose(final JFileChooser chooser, final File file) throws Exception {
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return null;
			}
		});
		// An empty EDT step returns only after the events queued behind the approval, including
		// the save, have run.
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
