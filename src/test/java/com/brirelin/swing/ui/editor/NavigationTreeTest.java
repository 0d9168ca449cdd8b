/*
 * These tests drive an EditorPanel shown in a visible JFrame, running every step on the event
 * dispatch thread through onEdt. Each test first calls open, which builds a document from test
 * resources and sets _dom, _editor and _frame. The other helpers read those fields, so open must
 * run before any of them. Each test then selects tree paths, clicks items of the tree's popup menu
 * or edits a tree cell. It checks the views, table rows and document values that result, finding
 * views through the TypeVisualizerFactory singleton. tearDown disposes the frame after each test.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;

import com.brirelin.swing.ui.GuiTestSupport.Step;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.visualizers.AbstractListTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * A node selected in the navigation tree shows its type, the items of a node's menu do what
 * their names say, and a node's cell edits the field of its label.
 */
public class NavigationTreeTest {

	/**
	 * Set only by open; stays null when a test fails before open runs, which is why tearDown
	 * checks it.
	 */
	private JFrame _frame;

	private Document _dom;

	private EditorPanel _editor;

	@After
	public void tearDown() throws Exception {
		onEdt(new Step() {
			public void run() {
				if (_frame != null) {
					_frame.dispose();
				}
			}
		});
	}

	@Test
	public void aSelectedNodeShowsItsTypeAndAnEntryNodeSelectsItsRow() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				// With no XUI file, open passes null for the layout to DOMBuilder.
				open("lists.xsd", "lists.xml", null);
				AbstractListTypeView sections = listView("/catalog/section");
				assertTrue(sections.isShowing());

				select("/catalog/section[2]");
				assertEquals(1, sections.getDataTable().getSelectedRow());
				// Selecting an entry moves the list table's row, here section[2] to row 1, while
				// the workspace still has the root type as its last visualized type.
				assertSame(_dom.getRootType(), _editor.getWorkspace().getLastVisualizedType());
				// a node below an entry keeps its selection while the list selects the entry
				select("/catalog/section[1]/part");
				// The part's selection stays on the part itself, while the table selects its
				// enclosing entry, section[1], at row 0.
				assertEquals(0, sections.getDataTable().getSelectedRow());
				assertSame(_dom.getType("/catalog/section[1]/part"), selectedType());
			}
		});
	}

	@Test
	public void anEntryOfATabListSelectedInTheTreeBringsItsTabToTheFront() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", "serial.xui");
				select("/order/item[2]");
				JTabbedPane tabs = find(listView("/order/item"), JTabbedPane.class, null);
				// The selected tab is the entry's zero-based position: item[2] gives index 1 and
				// item[1] gives index 0.
				assertEquals(1, tabs.getSelectedIndex());
				select("/order/item[1]");
				assertEquals(0, tabs.getSelectedIndex());
			}
		});
	}

	@Test
	public void aNodeSelectedAgainIsStillShown() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("keys.xsd", "keys.xml", "keys.xui");
				// a serial list's entry selects its node again while it is shown
				TreeNode shelf = _editor.getTreeModel().getNode(_dom.getType("/library/shelf[1]"));
				// selectNode is called twice with the same node to check that a repeated selection
				// leaves its view showing.
				_editor.selectNode(shelf);
				_editor.selectNode(shelf);
				// isShowing is true only if the visualizer and all its ancestors up to the frame
				// are visible.
				assertTrue(((Component) TypeVisualizerFactory.getInstance().getVisualizer(shelf.getType())).isShowing());
			}
		});
	}

	@Test
	public void aNodeItsParentsFormLayoutLeavesOutShowsItsOwnView() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				// the order's form shows only the customer, the quantity and a button
				open("test.xsd", "test.xml", "rules.xui");
				select("/order/address");
				assertTrue(view("/order/address").isShowing());
				select("/order/item[2]");
				assertTrue(listView("/order/item").isShowing());
				// Entry item[2] selects row 1 of the list's table.
				assertEquals(1, listView("/order/item").getDataTable().getSelectedRow());
			}
		});
	}

	@Test
	public void aNodeItsParentsSplitterLeavesOutShowsItsOwnView() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				// the order's splitter shows the customer and the items
				open("test.xsd", "test.xml", "splitter.xui");
				select("/order/address");
				assertTrue(view("/order/address").isShowing());
			}
		});
	}

	@Test
	public void aTabStaysShownInItsHolderSelectedAgainOrFocused() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				// the order holds the address and the items as tabs (the tree is hidden)
				open("test.xsd", "test.xml", "test.xui");
				// This overload of selectNode takes a Type rather than a TreeNode; the second,
				// identical call checks the tab is not lost on reselection.
				_editor.selectNode(_dom.getType("/order/address"));
				_editor.selectNode(_dom.getType("/order/address"));
				assertTrue(view("/order/address").isShowing());
				_editor.selectNode(_dom.getType("/order/item"));
				assertTrue(listView("/order/item").isShowing());
				FocusHelper.focus(_dom.getType("/order/address/street"));
			}
		});
		// The check runs in a later EDT step, so events queued by the focus request are handled
		// before it.
		onEdt(new Step() {
			public void run() throws Exception {
				assertTrue(view("/order/address/street").getEditorComponent().isShowing());
			}
		});
	}

	@Test
	public void eachItemOfANodesMenuDoesWhatItsNameSays() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", "tree.xui");
				ListType items = (ListType) _dom.getType("/order/item");
				// COPY_NODE inserts a copy of the entry next to it, turning the list of Pen and
				// Book into Pen, Pen, Book.
				menuItem("/order/item[1]", "COPY_NODE").doClick();
				assertEquals(Arrays.asList("Pen", "Pen", "Book"), names(items));
				menuItem("/order/item[1]", "REMOVE_NODE").doClick();
				// After the copy is removed, the list is Pen, Book; inserting before item[2] puts
				// an empty entry, whose name is null, between them.
				menuItem("/order/item[2]", "ADD_BEFORE_NODE").doClick();
				assertEquals(Arrays.asList("Pen", null, "Book"), names(items));
				// the new entry is selected in the tree and in the table
				assertSame(items.get(1), selectedType());
				assertEquals(1, listView("/order/item").getDataTable().getSelectedRow());
				menuItem("/order/item[2]", "REMOVE_NODE").doClick();
				// The list is Pen, Book again; ADD_AFTER on item[1] gives the same Pen, null,
				// Book.
				menuItem("/order/item[1]", "ADD_AFTER_NODE").doClick();
				assertEquals(Arrays.asList("Pen", null, "Book"), names(items));
				// "Down" is matched as an action command like the others; it swaps item[1] with
				// the entry after it.
				menuItem("/order/item[1]", "Down").doClick();
				assertEquals(Arrays.asList(null, "Pen", "Book"), names(items));
				menuItem("/order/item[3]", "COPY_CONTENT").doClick();
				// Pasting the content copied from the Book entry onto item[1] replaces its name
				// and also its id attribute, so item[1] becomes a second Book with id "2".
				menuItem("/order/item[1]", "PASTE_CONTENT").doClick();
				assertEquals(Arrays.asList("Book", "Pen", "Book"), names(items));
				assertEquals("2", ((SimpleType) _dom.getType("/order/item[1]/@id")).getValue());

				menuItem("/order/item[2]", "REMOVE_NODE").doClick();
				// With item[2] removed, the list is Book, Book; ADD_NODE on the list appends an
				// empty entry at the end.
				menuItem("/order/item", "ADD_NODE").doClick();
				assertEquals(Arrays.asList("Book", "Book", null), names(items));
				// sorted by the entries' values, the tree following
				menuItem("/order/item", "SORT_ASC").doClick();
				assertEquals(Arrays.asList(null, "Book", "Book"), names(items));
				// The tree node's first child must hold the first entry after the sort, so the
				// tree is reordered along with the list.
				assertSame(items.get(0), ((TreeNode) _editor.getTreeModel().getNode(items).getChildAt(0)).getType());
				TreePath list = path("/order/item");
				// EXP_COL_NODE toggles the node: the list starts expanded, the first click
				// collapses it and the second expands it again.
				menuItem("/order/item", "EXP_COL_NODE").doClick();
				assertFalse(_editor.getNavigationTree().isExpanded(list));
				menuItem("/order/item", "EXP_COL_NODE").doClick();
				assertTrue(_editor.getNavigationTree().isExpanded(list));
			}
		});
	}

	@Test
	public void aNodeEditedInItsCellWritesTheFieldOfItsLabel() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", "tree.xui");
				NavigationTree tree = _editor.getNavigationTree();
				// Editing starts programmatically; the cell's editor field holds the entry's name
				// child, "Book".
				tree.startEditingAtPath(path("/order/item[2]"));
				assertTrue(tree.isEditing());
				JTextField field = find(tree, JTextField.class, null);
				assertEquals("Book", field.getText());
				field.setText("Ink");
				// the field loses the focus (an event the focus manager sends only to its owner)
				for (FocusListener listener : field.getFocusListeners()) {
					listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
				}
				assertEquals("Ink", ((SimpleType) _dom.getType("/order/item[2]/name")).getValue());
			}
		});
	}

	@Test
	public void aChangeOfTheDocumentLeavesTheTreeAsItIs() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", null);
				select("/order");
				// Selecting /order leaves its item list expanded; the same check after the edit
				// shows the change did not collapse it.
				assertTrue(_editor.getNavigationTree().isExpanded(path("/order/item")));
				// the first change marks the document dirty, which updates the selected node
				((SimpleType) _dom.getType("/order/customer")).setValue("Bob");
				assertTrue(_dom.getController().hasChanged());
				assertTrue(_editor.getNavigationTree().isExpanded(path("/order/item")));
			}
		});
	}

	/**
	 * Builds the document from the named test resources, with the first and last builder arguments
	 * null and the XUI argument only when given. The frame is sized and made visible so that
	 * isShowing checks can succeed.
	 */
	private void open(String xsd, String xml, String xui) throws Exception {
		_dom = DOMBuilder.getInstance().build(null, TestDocuments.url(xsd), TestDocuments.url(xml),
				xui == null ? null : TestDocuments.url(xui), null);
		_editor = new EditorPanel(_dom);
		_frame = new JFrame();
		_frame.add(_editor);
		_frame.setSize(1000, 700);
		_frame.setVisible(true);
	}

	private TreePath path(String xpath) {
		// Maps the xpath to its Type, the Type to its TreeNode in the editor's tree model, and
		// that node's path from the root to a TreePath.
		return new TreePath(_editor.getTreeModel().getNode(_dom.getType(xpath)).getPath());
	}

	private void select(String xpath) {
		// Selection goes through the tree's selection path, as a click would, rather than through
		// the editor's selectNode.
		_editor.getNavigationTree().setSelectionPath(path(xpath));
	}

	private Type selectedType() {
		// Takes the type of the last node in the selection path; this fails with an exception if
		// nothing is selected.
		return ((TreeNode) _editor.getNavigationTree().getSelectionPath().getLastPathComponent()).getType();
	}

	private AbstractView view(String xpath) {
		return (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(_dom.getType(xpath));
	}

	private AbstractListTypeView listView(String xpath) {
		// The cast fails if the type's visualizer is not a list view.
		return (AbstractListTypeView) TypeVisualizerFactory.getInstance().getVisualizer(_dom.getType(xpath));
	}

	/** selects the node and gives the item (by command) of the menu a popup trigger opens on it */
	private JMenuItem menuItem(String xpath, String command) {
		select(xpath);
		NavigationTree tree = _editor.getNavigationTree();
		// A synthetic right-button press at (5, 5) with the popup-trigger flag set makes the tree
		// open its node menu.
		tree.processMouseEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1,
				true, MouseEvent.BUTTON3));
		// The open popup is the first element of the menu selection manager's selected path; with
		// no menu open the path is empty and the assertion fails.
		MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
		assertTrue("no menu", shown.length > 0 && shown[0] instanceof JPopupMenu);
		JPopupMenu menu = (JPopupMenu) shown[0];
		// The menu is hidden before its item is returned, so it does not stay open; doClick on the
		// item still fires its action.
		menu.setVisible(false);
		JMenuItem item = item(menu.getComponents(), command);
		if (item == null) {
			throw new AssertionError("no menu item " + command);
		}
		return item;
	}

	/**
	 * Searches depth first, descending into submenus, and matches an item's action command rather
	 * than its text. It asserts that the found item is enabled and returns null when nothing
	 * matches.
	 */
	private static JMenuItem item(Component[] items, String command) {
		for (Component c : items) {
			if (c instanceof JMenu) {
				JMenuItem item = item(((JMenu) c).getMenuComponents(), command);
				if (item != null) {
					return item;
				}
			} else if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
				assertTrue(command, c.isEnabled());
				return (JMenuItem) c;
			}
		}
		return null;
	}

	private static List<String> names(ListType items) {
		List<String> names = new ArrayList<String>();
		for (Type item : items) {
			// Reads the direct "name" child of each entry; an entry with no name value yields
			// null.
			names.add(((SimpleType) item.getDirectChild("name")).getValue());
		}
		return names;
	}
}
