/*
 * Opens keys.xsd, keys.xml and keys.xui in an editor and tests the views of keys and key
 * references. A reference's combo offers an empty entry plus every key, and its New button adds a
 * key entry that Ok keeps and Cancel removes. Jump buttons select the referenced or referencing
 * entry in the navigation tree. open sets the editor and document fields at the start of every
 * test. Helpers find buttons by their Action, click dialog buttons and read the tree selection on
 * the EDT.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.openEditor;
import static com.brirelin.swing.ui.GuiTestSupport.waitForWindow;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.editor.EditorPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The views of keys and key references in the editor, keys.xsd with keys.xui.
 */
public class KeyViewsTest {

	private EditorPanel _editor;
	private Document _dom;

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	private void open() throws Exception {
		_editor = openEditor("keys.xsd", "keys.xml", "keys.xui").getEditor();
		_dom = _editor.getDOM();
	}

	/**
	 * The cast is unchecked and takes the type the caller assigns to, so a wrong view class fails
	 * at the caller with a ClassCastException.
	 */
	private <T> T view(String xpath) {
		return (T) TypeVisualizerFactory.getInstance().getVisualizer(_dom.getType(xpath), false);
	}

	/**
	 * Depth-first search for the first button whose Action is this very instance, compared by
	 * identity; null if none is found.
	 */
	private static AbstractButton button(Container c, Action action) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getAction() == action)
				return (AbstractButton) child;
			AbstractButton found = child instanceof Container ? button((Container) child, action) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** the type of the tree's selection, once the focus moved on the EDT */
	private Type selectedInTree() throws Exception {
		return onEdt(() -> ((TreeNode) _editor.getNavigationTree().getSelectionPath().getLastPathComponent()).getType());
	}

	private String value(String xpath) {
		return ((SimpleType) _dom.getType(xpath)).getValue();
	}

	@Test
	public void aReferenceChoosesAmongTheKeysAndKeyAndReferenceJumpToEachOther() throws Exception {
		open();
		KeyRefView writer = view("/library/book[1]/writer");
		KeyView a3 = view("/library/author[3]/@id");
		JComboBox combo = onEdt(() -> find(writer, JComboBox.class, null));
		List<String> offered = onEdt(() -> {
			List<String> values = new ArrayList<String>();
			for (int i = 0; i < combo.getItemCount(); i++)
				values.add(((Type) combo.getItemAt(i)).isEmpty() ? "" : ((Type) combo.getItemAt(i)).getDisplayValue());
			return values;
		});
		// The empty entry comes first, then the three author keys.
		assertEquals(List.of("", "a1", "a2", "a3"), offered);
		// a value that is no key shows the empty entry
		KeyRefView writer2 = view("/library/book[2]/writer");
		assertSame(Boolean.TRUE, onEdt(() -> {
			((SimpleType) _dom.getType("/library/book[2]/writer")).setValue("a9");
			return ((Type) find(writer2, JComboBox.class, null).getSelectedItem()).isEmpty();
		}));
		// a3 is referenced by none
		assertNull(onEdt(() -> find(a3, JButton.class, null)));

		onEdt(() -> {
			// Index 3 is a3, since the empty entry takes index 0, so book 1's writer becomes "a3".
			combo.setSelectedIndex(3);
			return null;
		});
		assertEquals("a3", value("/library/book[1]/writer"));
		// the key's jump button leads to its one reference
		onEdt(() -> {
			// Now that book 1 refers to a3, the key shows a jump button that leads straight to
			// that single reference.
			find(a3, JButton.class, null).doClick();
			return null;
		});
		assertSame(_dom.getType("/library/book[1]"), selectedInTree());
		// the reference's jump button leads back to the key
		onEdt(() -> {
			button(writer, writer.getJumpToAction()).doClick();
			return null;
		});
		assertSame(_dom.getType("/library/author[3]"), selectedInTree());
	}

	/** clicks the reference's New button and waits for its dialog of the new key entry */
	private JDialog clickNew(KeyRefView reference) throws Exception {
		// The click is posted with invokeLater so this thread can wait for the dialog, which is
		// recognised by its Ok button.
		SwingUtilities.invokeLater(() -> button(reference, reference.getNewRefAction()).doClick());
		return waitForWindow(JDialog.class, d -> find(d.getContentPane(), JButton.class, "Ok") != null);
	}

	private void click(JDialog dialog, String button) throws Exception {
		onEdt(() -> {
			find(dialog.getContentPane(), JButton.class, button).doClick();
			return null;
		});
	}

	@Test
	public void newAddsAKeyEntryThatOkChoosesAndCancelTakesBack() throws Exception {
		open();
		KeyRefView writer = view("/library/book[2]/writer");
		JDialog dialog = clickNew(writer);
		onEdt(() -> {
			((SimpleType) _dom.getType("/library/author[4]/@id")).setValue("a4");
			return null;
		});
		click(dialog, "Ok");
		assertEquals("a4", value("/library/book[2]/writer"));
		// Ok makes the new key the writer's value and keeps four author entries.
		assertEquals(4, _dom.getRootType().getDirectChild("author").getDirectChildren().size());

		dialog = clickNew(writer);
		// New has already added author 5 before any dialog button is pressed.
		assertNotNull(_dom.getType("/library/author[5]"));
		click(dialog, "Cancel");
		// Cancel removes that entry again, leaving four authors and the writer unchanged.
		assertEquals(4, _dom.getRootType().getDirectChild("author").getDirectChildren().size());
		assertEquals("a4", value("/library/book[2]/writer"));
		assertFalse(dialog.isVisible());
	}

	/** double-clicks the entry of the list in the dialog of references */
	private static void doubleClick(JDialog dialog, int index) throws Exception {
		onEdt(() -> {
			JList list = find(dialog.getContentPane(), JList.class, null);
			list.setSelectedIndex(index);
			// A left-button MOUSE_CLICKED with a click count of 2 at (5, 5) is what the list takes
			// as a double-click.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	@Test
	public void aKeyWithSeveralReferencesListsThemAndADoubleClickJumpsToOne() throws Exception {
		open();
		KeyView a1 = view("/library/author[1]/@id");
		// a1 has more than one reference, so its button opens the "Key references" dialog instead
		// of jumping.
		SwingUtilities.invokeLater(() -> find(a1, JButton.class, null).doClick());
		JDialog dialog = waitForWindow(JDialog.class, d -> "Key references".equals(d.getTitle()));
		assertEquals(2, (int) onEdt(() -> find(dialog.getContentPane(), JList.class, null).getModel().getSize()));
		doubleClick(dialog, 1);
		assertFalse(dialog.isVisible());
		// The second listed reference is book 3; the double-click closes the dialog and selects it
		// in the tree.
		assertSame(_dom.getType("/library/book[3]"), selectedInTree());
	}

	@Test
	public void keyRefRelationViewAsTheKeysViewJumpsToItsReference() throws Exception {
		open();
		Type a2 = _dom.getType("/library/author[2]/@id");
		// Drops any view cached for a2, so the property set next decides the class of the new one.
		TypeVisualizerFactory.getInstance().releaseCache(a2);
		// The property named after KeyView makes the factory build a KeyRefRelationView; it is
		// cleared in finally so other tests get KeyView again.
		System.setProperty("brirelin.visualizer.KeyView", KeyRefRelationView.class.getName());
		Visualizer view;
		try {
			view = onEdt(() -> TypeVisualizerFactory.getInstance().getVisualizer(a2));
		} finally {
			System.clearProperty("brirelin.visualizer.KeyView");
		}
		// held by a Swing wrapper, showing the key and a button to its one reference
		assertTrue(view.getImplementation() instanceof KeyRefRelationView);
		assertEquals("a2", onEdt(() -> find((Container) view, JLabel.class, null).getText()));
		onEdt(() -> {
			find((Container) view, JButton.class, null).doClick();
			return null;
		});
		assertSame(_dom.getType("/library/book[2]"), selectedInTree());
	}
}
