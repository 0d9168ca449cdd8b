/*
 * One test opens an editor on test.xsd and test.xml, changes the customer in memory and opens the
 * Show XML dialog from the menu. It checks the shown text's four-space indentation and that
 * element names and values get different colours. It then uses the shared Find dialog to search
 * with every option off, and saves through a file chooser into a temporary folder. The saved file
 * must equal the document's own serialize(true) output.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.menuItem;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.openEditor;
import static com.brirelin.swing.ui.GuiTestSupport.waitFor;
import static com.brirelin.swing.ui.GuiTestSupport.waitForWindow;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.swing.ui.tools.search.Find;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Show XML from the editor's menu shows the document indented and coloured, finds in it and
 * saves it.
 */
public class ShowXMLDialogTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	@Test
	public void showXmlShowsTheDocumentIndentedAndColouredFindsInItAndSavesIt() throws Exception {
		final EditorFrame frame = openEditor("test.xsd", "test.xml");
		final Document dom = frame.getEditor().getDOM();
		// The value is changed before the dialog opens, so the dialog must show the in-memory
		// document rather than the loaded file.
		onEdt(() -> {
			((SimpleType) dom.getType("/order/customer")).setValue("Bea");
			menuItem(frame.getJMenuBar(), "Show XML").doClick();
			return null;
		});
		final ShowXMLDialog dialog = waitFor(ShowXMLDialog.class, (String) null);
		final JEditorPane pane = onEdt(() -> find(dialog.getContentPane(), JEditorPane.class, null));
		String text = onEdt(() -> pane.getText());
		assertTrue(text, text.contains("<order>\n    <customer>Bea</customer>\n    <quantity>2</quantity>"));
		StyledDocument styled = (StyledDocument) pane.getDocument();
		// The first "customer" lies inside a start tag's name and "Bea" inside element text, so
		// their foregrounds compare a name colour with a value colour.
		Color name = StyleConstants.getForeground(styled.getCharacterElement(text.indexOf("customer")).getAttributes());
		Color value = StyleConstants.getForeground(styled.getCharacterElement(text.indexOf("Bea")).getAttributes());
		assertNotEquals(name, value);

		onEdt(() -> {
			menuItem(dialog.getJMenuBar(), "Find").doClick();
			Find find = Find.getSharedInstance(dialog);
			// With case, whole-word and regex matching off, "ITEM" matches the lowercase "item" as
			// plain text.
			for (String flag : new String[] { "Match case", "Match word", "Regular expression" })
				find(find.getContentPane(), AbstractButton.class, flag).setSelected(false);
			find(find.getContentPane(), JTextField.class, null).setText("ITEM");
			find(find.getContentPane(), AbstractButton.class, "Next").doClick();
			return null;
		});
		// Next selects the first match, which starts at the first index of "item" in the text.
		assertEquals(text.indexOf("item"), (int) onEdt(() -> pane.getSelectionStart()));

		final File file = new File(_folder.getRoot(), "shown.xml");
		// Posted because the Save item opens a modal chooser; the test thread waits for the dialog
		// that contains a JFileChooser.
		SwingUtilities.invokeLater(() -> menuItem(dialog.getJMenuBar(), "Save").doClick());
		JDialog save = waitForWindow(JDialog.class, d -> find(d.getContentPane(), JFileChooser.class, null) != null);
		onEdt(() -> {
			JFileChooser chooser = find(save.getContentPane(), JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// the save runs on the EDT once the chooser has closed
		onEdt(() -> null);
		String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("<customer>Bea</customer>"));
		// The saved text must equal serialize(true) exactly, not just contain the edited value.
		assertEquals(dom.serialize(true).toString(), saved);
	}
}
