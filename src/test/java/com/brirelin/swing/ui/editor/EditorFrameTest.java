/*
 * Checks how the editor frame opens a document at start. Schema and XML paths in the arguments
 * open the editor directly. With no arguments it shows the template file chooser. A root name the
 * schema lacks shows an error and then the chooser, still holding the files. Wherever start may
 * show a modal dialog, it runs via invokeLater, and the test then waits for the windows, clicks
 * through them with queued clicks and reads state on the EDT.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.click;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.waitFor;
import static com.brirelin.swing.ui.GuiTestSupport.waitUntilHidden;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.TreeNode;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The start opens a document from its arguments or from the file chooser; what cannot be
 * opened shows its error and leaves the chooser open.
 */
public class EditorFrameTest {

	/**
	 * Assigned on the EDT inside the start runnables and read afterwards by the test thread.
	 */
	private EditorFrame _frame;

	/**
	 * Closes the frame, the chooser and any error dialog left over.
	 */
	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	@Test
	public void argumentsOpenTheEditorDirectly() throws Exception {
		// Resource URLs are turned into file paths, the form the arguments take.
		final String[] args = { path("test.xsd"), path("test.xml") };
		// These arguments open without any dialog, so the call may run inside invokeAndWait, and
		// the editor is ready once it returns.
		onEdt(new Callable<Object>() {
			public Object call() {
				_frame = new EditorFrame();
				_frame.setVisible(true);
				_frame.start(args);
				return null;
			}
		});
		EditorPanel editor = _frame.getEditor();
		Document dom = editor.getDOM();
		assertEquals("Ada", ((SimpleType) dom.getType("/order/customer")).getValue());
		// The document links back to the panel that edits it.
		assertEquals(editor, dom.getEditor());
		assertTrue(editor.isShowing());
		assertEquals("order", ((TreeNode) editor.getTreeModel().getRoot()).getType().getName());
		// the workspace shows the root's view
		assertEquals(dom.getRootType(), editor.getWorkspace().getLastVisualizedType());
		// The center panel holds just the root's view.
		assertEquals(1, editor.getWorkspace().getCenterPanel().getComponentCount());
	}

	@Test
	public void withoutArgumentsTheChooserOpensWhatIsChosenAndAWrongRootKeepsItOpen() throws Exception {
		// Without arguments start shows the modal chooser, which would block an invokeAndWait
		// until it closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_frame = new EditorFrame();
				_frame.setVisible(true);
				_frame.start(new String[0]);
			}
		});
		final TemplateFileChooser chooser = waitFor(TemplateFileChooser.class, null);
		final List<Object> listed = new ArrayList<Object>();
		final JComboBox roots = onEdt(new Callable<JComboBox>() {
			public JComboBox call() throws Exception {
				ChooserTab tab = find(chooser.getContentPane(), ChooserTab.class, null);
				// the user enters the schema in its field, which keeps the focus
				((FileNameChooserModern) tab.getXSDChooser()).getComboField().getEditor().getEditorComponent()
						.requestFocusInWindow();
				// Setting the schema fills the root combo with the schema's global elements.
				chooser.setXsdURL(url("shapes.xsd"));
				// the user ticks the XML file's box (ticked already when the last files had one)
				tab.getXMLChooser().setEnabled(true);
				chooser.setXmlURL(url("shapes.xml"));
				JComboBox roots = rootChooser(chooser);
				for (int i = 0; i < roots.getItemCount(); i++) {
					listed.add(roots.getItemAt(i));
				}
				// Circle is picked so that opening fails: the root of shapes.xml is drawing.
				roots.setSelectedItem("circle");
				return roots;
			}
		});
		// the root names offered are the schema's global elements
		assertEquals(Arrays.asList("circle", "drawing", "shape", "square"), listed);
		// Queued, so the error dialog that follows can open modally without blocking the test.
		clickOpen(chooser);
		// shapes.xml holds a drawing, not a circle
		JDialog error = waitFor(JDialog.class, "Error");
		// The error message names the root that was chosen.
		assertTrue(find(error.getContentPane(), JTextArea.class, null).getText().contains("circle"));
		click(find(error.getContentPane(), JButton.class, "Ok"));
		// After Ok, the very same chooser is showing again and no editor has been made.
		assertTrue(waitFor(TemplateFileChooser.class, null) == chooser);
		assertNull(_frame.getEditor());

		onEdt(new Callable<Object>() {
			public Object call() {
				roots.setSelectedItem("drawing");
				return null;
			}
		});
		clickOpen(chooser);
		// This also flushes the EDT, so the editor is in place before it is read.
		waitUntilHidden(chooser);
		Document dom = onEdt(new Callable<Document>() {
			public Document call() {
				return _frame.getEditor().getDOM();
			}
		});
		assertEquals("drawing", dom.getRootType().getName());
		// The document's fingerprint keeps the URL of the XML it was read from.
		assertEquals(url("shapes.xml"), dom.getFingerPrint().getXMLURL());
	}

	@Test
	public void aRootNameNotInTheSchemaShowsTheErrorAndTheChooserWithTheFiles() throws Exception {
		// The third argument is empty and the fourth is a root name the schema does not declare.
		final String[] args = { path("test.xsd"), path("test.xml"), "", "nosuch" };
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_frame = new EditorFrame();
				_frame.setVisible(true);
				_frame.start(args);
			}
		});
		JDialog error = waitFor(JDialog.class, "Error");
		// The message quotes the unknown root name.
		assertTrue(find(error.getContentPane(), JTextArea.class, null).getText().contains("'nosuch'"));
		click(find(error.getContentPane(), JButton.class, "Ok"));
		final TemplateFileChooser chooser = waitFor(TemplateFileChooser.class, null);
		// The chooser comes back filled with the schema given in the arguments.
		assertEquals(url("test.xsd"), onEdt(new Callable<URL>() {
			public URL call() {
				return chooser.getXsdURL();
			}
		}));
		// Cancel closes the chooser without making an editor.
		click(find(chooser.getContentPane(), JButton.class, "Cancel"));
		waitUntilHidden(chooser);
		assertNull(_frame.getEditor());
		assertFalse(chooser.isVisible());
	}

	private static JComboBox rootChooser(TemplateFileChooser chooser) {
		ChooserTab tab = find(chooser.getContentPane(), ChooserTab.class, null);
		// Reads the package-visible combo of the tab directly.
		return tab._rootNameChooser;
	}

	private static void clickOpen(TemplateFileChooser chooser) {
		click(find(chooser.getContentPane(), JButton.class, "Open"));
	}

	private static String path(String name) throws Exception {
		return new File(url(name).toURI()).getPath();
	}

	private static URL url(String name) {
		return EditorFrameTest.class.getResource("/" + name);
	}
}
