package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ListType;
import com.brirelin.swing.ui.editor.EditorFrame;
import com.brirelin.swing.ui.editor.TypeWorkspace;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Test;

/**
 * The debug trees of the components (opened from the workspace) and of the types.
 */
public class DebugTreesTest {

	/**
	 * All windows, the editor and the tree dialog alike, are closed on the event thread after each
	 * test.
	 */
	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	/** the node below parent whose text starts with the prefix, depth first */
	private static DefaultMutableTreeNode node(TreeNode parent, String prefix) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (String.valueOf(child.getUserObject()).startsWith(prefix))
				return child;
			DefaultMutableTreeNode found = node(child, prefix);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void ctrlAltShiftOInTheWorkspaceShowsTheTreeOfItsComponents() throws Exception {
		// The editor takes a file path, so the resource's URL is turned into one.
		final String[] args = { new File(TestDocuments.url("test.xsd").toURI()).getPath() };
		final AtomicReference<TypeWorkspace> workspace = new AtomicReference<TypeWorkspace>();
		SwingUtilities.invokeAndWait(() -> {
			EditorFrame frame = new EditorFrame();
			frame.setVisible(true);
			frame.start(args);
			workspace.set(frame.getEditor().getWorkspace());
			// as the key manager hands the keys of the workspace's window to its dispatchers
			KeyEvent key = new KeyEvent(workspace.get().getCenterPanel(), KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK
							| InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED);
			KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(key);
		});
		UITree tree = null;
		// The tree shows in a dialog; the first showing dialog that holds a UITree gives it.
		for (Window window : Window.getWindows())
			if (tree == null && window instanceof JDialog && window.isShowing())
				tree = find(window, UITree.class, null);
		assertNotNull(tree);
		// The tree's document is the workspace's centre panel, the component the keys were sent
		// from.
		assertSame(workspace.get().getCenterPanel(), tree.getDocument());
		DefaultMutableTreeNode view = node((TreeNode) tree.getModel().getRoot(), "mainVisualizerPanel");
		// The view's first child names its XPath.
		assertEquals("@XPath:/order", ((DefaultMutableTreeNode) view.getChildAt(0)).getUserObject());
	}

	@Test
	public void theTypeTreeCountsItsNodesAndShowsAnEmptyListsEditingType() throws Exception {
		Document dom = TestDocuments.order(false);
		TypeTree tree = new TypeTree(dom.getRootType());
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		// three lines (XPath, serializable, value) for each of the 15 types (the required item
		// has its first entry, the note list its editing type)
		assertEquals("count:45", ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
		DefaultMutableTreeNode notes = node(root, "note -> ");
		ListType noteList = (ListType) dom.getType("/order/note");
		// getNode maps a tree node back to the type it shows.
		assertSame(noteList, tree.getNode(notes));
		// the list has no entry: its editing type stands below it
		DefaultMutableTreeNode entry = (DefaultMutableTreeNode) notes.getChildAt(3);
		assertSame(noteList.getEditingType(), tree.getNode(entry));
	}
}
