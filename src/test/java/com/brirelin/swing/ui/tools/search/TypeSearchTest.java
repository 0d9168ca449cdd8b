/*
 * Drives the Find dialog in two ways against an editor of test.xsd and test.xml: through the
 * navigation tree's popup menu and through TreeUtil.searchForTypeNodes. It checks which type each
 * search selects in the tree and, for the first path, which row of the item table. The helpers
 * search and next work on the shared Find instance of an owner window: search clears the three
 * match options and sets the text, and next clicks "Next". Swing work runs inside onEdt, and
 * tearDown disposes the windows each test opened.
 */
package com.brirelin.swing.ui.tools.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.openEditor;
import static com.brirelin.swing.ui.GuiTestSupport.waitFor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.DefaultPopUpMenu;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.editor.NavigationTree;
import com.brirelin.swing.ui.tools.TreeUtil;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * The search of the navigation tree's popup and of TreeUtil select what they find.
 */
public class TypeSearchTest {

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	/**
	 * The Find dialog is shared per owner, so the three options are unticked each time to keep a
	 * setting left by an earlier search from changing what is found.
	 */
	private static Find search(Window owner, String text) {
		Find find = Find.getSharedInstance(owner);
		for (String flag : new String[] { "Match case", "Match word", "Regular expression" })
			find(find.getContentPane(), AbstractButton.class, flag).setSelected(false);
		find(find.getContentPane(), JTextField.class, null).setText(text);
		return find;
	}

	private static void next(Find find) {
		find(find.getContentPane(), AbstractButton.class, "Next").doClick();
	}

	/**
	 * Reads the type behind the tree's current selection; the last path component must be a
	 * TreeNode and a selection must exist.
	 */
	private static Type selected(NavigationTree tree) {
		return ((TreeNode) tree.getSelectionPath().getLastPathComponent()).getType();
	}

	@Test
	public void thePopupsSearchSelectsTheFoundTypeInTheTreeAndItsTableRow() throws Exception {
		EditorPanel editor = openEditor("test.xsd", "test.xml").getEditor();
		Document dom = editor.getDOM();
		NavigationTree tree = editor.getNavigationTree();
		onEdt(() -> {
			tree.setSelectionRow(0);
			Rectangle row = tree.getRowBounds(0);
			// A right-button press flagged as a popup trigger over row 0 is what opens the tree's
			// popup menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
					row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			DefaultPopUpMenu popup = null;
			// The popup sits in one of the open windows; the first window that contains a
			// DefaultPopUpMenu is kept.
			for (Window window : Window.getWindows())
				if (popup == null)
					popup = find(window, DefaultPopUpMenu.class, null);
			assertTrue(popup.isVisible());
			find(popup, JMenuItem.class, "Search").doClick();
			return null;
		});
		// Fetched only after the Search item was clicked, so the dialog it opened can be found.
		Find find = waitFor(Find.class, (String) null);
		onEdt(() -> {
			next(search(find.getOwner(), "Book"));
			return null;
		});
		// the focus moves later on the EDT
		onEdt(() -> null);
		Type item2 = dom.getType("/order/item[2]");
		assertSame(item2, onEdt(() -> selected(tree)));
		// The first visualizer of the item list is a container holding a JTable; row 1 is the
		// second item, the same one the tree selected.
		JTable items = onEdt(() -> find((Container) TypeVisualizerFactory.getInstance()
				.getAllVisualizers(dom.getType("/order/item")).get(0), JTable.class, null));
		assertEquals(1, (int) onEdt(() -> items.getSelectedRow()));
	}

	@Test
	public void theTreeSearchJumpsToEachFoundNodeAndClosesTheBranchOfTheOneBefore() throws Exception {
		EditorPanel editor = openEditor("test.xsd", "test.xml").getEditor();
		Document dom = editor.getDOM();
		NavigationTree tree = editor.getNavigationTree();
		TreePath items = new TreePath(tree.getNode(dom.getType("/order/item")).getPath());
		onEdt(() -> {
			// The call shows a Find dialog; of the windows, the last visible Find in the list is
			// used.
			TreeUtil.searchForTypeNodes(tree, editor, "Find", "Found");
			Find find = null;
			for (Window window : Window.getWindows())
				if (window instanceof Find && window.isVisible())
					find = (Find) window;
			search(find.getOwner(), "item");
			// the list, then its entries
			next(find);
			next(find);
			next(find);
			// The three hits are the list itself, then item[1], then item[2], and the list's
			// branch is open to show the last one.
			assertSame(dom.getType("/order/item[2]"), selected(tree));
			assertTrue(tree.isExpanded(items));
			// Moving on to the address collapses the branch that the previous hit had opened.
			next(search(find.getOwner(), "address"));
			assertSame(dom.getType("/order/address"), selected(tree));
			assertFalse(tree.isExpanded(items));

			// a type found by another searcher is jumped to by its node
			new TypeSearchTreeResultProcessor(tree).process(dom.getType("/order/item[1]"));
			assertSame(dom.getType("/order/item[1]"), selected(tree));
			return null;
		});
	}
}
