/*
 * Opens an EditorPanel in a frame on a schema, an instance and an optional rule file, then takes
 * the list view that TypeVisualizerFactory gives for a list. It drives that view's buttons, table,
 * check boxes, popup menu and selection lists, and checks the document afterwards. Every step runs
 * on the event thread inside onEdt, and each test's frame is disposed after it. Helpers search the
 * component tree by type and text and read the values of a list's entries.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;

import com.brirelin.swing.ui.GuiTestSupport.Step;
import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.EditorPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Test;

/**
 * The list views of the editor write what their buttons, tables and lists do into the
 * document.
 */
public class ListViewsTest {

	/**
	 * Set by open; it stays null when a test fails before opening, which tearDown checks.
	 */
	private JFrame _frame;

	private Document _dom;

	@After
	public void tearDown() throws Exception {
		// Disposed on the event thread, like all the other Swing work here.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (_frame != null) {
					_frame.dispose();
				}
			}
		});
	}

	@Test
	public void theButtonsAndMenuOfAListAddInsertCopyMoveDeleteAndPasteEntries() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("lists.xsd", "lists.xml", "lists.xui");
				// The sections start as Birds, Ants.
				ListType sections = (ListType) _dom.getType("/catalog/section");
				AbstractListTypeView view = (AbstractListTypeView) TypeVisualizerFactory.getInstance()
						.getVisualizer(sections);
				// the view the factory gives is the one shown in the form
				assertTrue(view.isShowing());
				JTable table = view.getDataTable();
				// a listener taken back from Add no longer hears it, and still hears Copy
				List<String> heard = new ArrayList<String>();
				ActionListener listener = e -> heard.add(e.getActionCommand());
				// Registered for Add and for Copy, then taken back from Add only.
				view.addAddListener(listener);
				view.addCopyListener(listener);
				view.removeAddListener(listener);

				table.setRowSelectionInterval(0, 0);
				// The view's buttons are fields reachable from this package.
				view._addButton.doClick();
				// added after the selected entry, which the table selects
				assertEquals(1, table.getSelectedRow());
				title(sections.get(1), "Cats");
				// Row 2 is Ants.
				table.setRowSelectionInterval(2, 2);
				// with CTRL the new entry is inserted at the selected one
				view._addButton.getAction().actionPerformed(
						new ActionEvent(view._addButton, ActionEvent.ACTION_PERFORMED, "add", ActionEvent.CTRL_MASK));
				title(sections.get(2), "Dogs");
				// Cats follows Birds, and Dogs took Ants' place, which moved Ants down.
				assertEquals(List.of("Birds", "Cats", "Dogs", "Ants"), titles(sections));

				table.setRowSelectionInterval(0, 0);
				// Copying Birds inserts the copy after it: Birds, Birds, Cats, Dogs, Ants.
				view._copyButton.doClick();
				// The listener heard Copy but none of the earlier Adds.
				assertEquals(List.of(AbstractListTypeView.COPY_ACTION_NAME), heard);
				table.setRowSelectionInterval(4, 4);
				view._moveUpButton.doClick();
				// Ants moves from row 4 to row 3 and stays selected; deleting Cats then leaves
				// Birds, Birds, Ants, Dogs.
				assertEquals(3, table.getSelectedRow());
				table.setRowSelectionInterval(2, 2);
				view._deleteButton.doClick();
				assertEquals(List.of("Birds", "Birds", "Ants", "Dogs"), titles(sections));
				// The copy also carries the nested values of the entry it was made from.
				assertEquals("3", ((SimpleType) _dom.getType("/catalog/section[2]/part/page")).getValue());

				// the table's menu copies the content of one entry into another
				table.setRowSelectionInterval(2, 2);
				// Copies Ants from row 2 and pastes it over Dogs in row 3.
				popUpMenuItem(table, "copy content").doClick();
				table.setRowSelectionInterval(3, 3);
				popUpMenuItem(table, "paste content").doClick();
				assertEquals(List.of("Birds", "Birds", "Ants", "Ants"), titles(sections));
				// The serialized text shows the two Ants sections next to each other.
				assertTrue(_dom.serialize(false).toString().contains("<title>Ants</title></section><section><title>Ants"));
			}
		});
	}

	@Test
	public void aTickedEntryOfASerialListIsDeleted() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", "serial.xui");
				AbstractListTypeView view = noteView();
				// The first check box ticks the first note, and Delete removes the ticked entry.
				all(view, JCheckBox.class).get(0).doClick();
				view._deleteButton.doClick();
				assertEquals(List.of("second"), values((ListType) _dom.getType("/order/note")));
				// One check box remains, one for each entry left.
				assertEquals(1, all(view, JCheckBox.class).size());
			}
		});
	}

	@Test
	public void theChangesOfAListsOwnActionShowInItsTable() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", "test.xui");
				AbstractListTypeView view = (AbstractListTypeView) TypeVisualizerFactory.getInstance()
						.getVisualizer(_dom.getType("/order/item"));
				List<TableModelEvent> events = new ArrayList<TableModelEvent>();
				view.getDataTable().getModel().addTableModelListener(events::add);
				// The Check button comes from test.xui and changes item[2]'s name to "Book!".
				button(view, "Check").doClick();
				assertEquals("Book!", ((SimpleType) _dom.getType("/order/item[2]/name")).getValue());
				// the table repaints the rows of the changed entries
				assertTrue(events.size() > 0 && events.get(events.size() - 1).getLastRow() >= 1);
			}
		});
	}

	@Test
	public void anEntryInsertedWhileACellIsEditedLeavesThatValueAndIsEditedItself() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("test.xsd", "test.xml", null);
				AbstractListTypeView view = noteView();
				JTable table = view.getDataTable();
				// Row 1 holds "second", and its cell editor is opened.
				table.setRowSelectionInterval(1, 1);
				table.editCellAt(1, 0);
				// With CTRL the new entry is inserted at the selected row while that cell is being
				// edited.
				view._addButton.getAction().actionPerformed(
						new ActionEvent(view._addButton, ActionEvent.ACTION_PERFORMED, "add", ActionEvent.CTRL_MASK));
			}
		});
		// the table edits the new entry once it has its row
		onEdt(new Step() {
			public void run() {
				AbstractListTypeView view = noteView();
				// The new entry now sits at row 1 and is being edited, while "second" moved down
				// with its value unchanged.
				assertEquals(1, view.getDataTable().getEditingRow());
				view.stopCellEditing();
				// The new entry's value is still null.
				assertEquals(Arrays.asList("first", null, "second"), values((ListType) _dom.getType("/order/note")));
			}
		});
	}

	@Test
	public void aSelectionListAssignsTheChosenValuesAndTakesThemBack() throws Exception {
		onEdt(new Step() {
			public void run() throws Exception {
				open("lists.xsd", "lists.xml", null);
				ListType colors = (ListType) _dom.getType("/catalog/color");
				Container view = (Container) TypeVisualizerFactory.getInstance().getVisualizer(colors);
				assertTrue(view instanceof SimpleTypeListSelectionView);
				List<JList> lists = all(view, JList.class);
				JList unassigned = lists.get(0);
				JList assigned = lists.get(1);
				// colors starts as red, leaving green and blue unassigned.
				assertEquals(2, unassigned.getModel().getSize());

				unassigned.setSelectedIndex(1);
				button(view, ">").doClick();
				// blue, the second unassigned value, is appended after red, and only green stays
				// unassigned.
				assertEquals(List.of("red", "blue"), values(colors));
				assertEquals(List.of("green"), List.of(unassigned.getModel().getElementAt(0)));
				assigned.setSelectedIndex(0);
				// Taking back red, the first assigned value, leaves blue.
				button(view, "<").doClick();
				assertEquals(List.of("blue"), values(colors));
				button(view, ">>").doClick();
				// >> appends every unassigned value in the order of the unassigned list.
				assertEquals(List.of("blue", "red", "green"), values(colors));
				assertTrue(_dom.serialize(false).toString().contains("<color>blue</color><color>red</color>"));
				button(view, "<<").doClick();
				// << takes all the values back, so all three are unassigned again.
				assertTrue(colors.isEmpty());
				assertEquals(3, unassigned.getModel().getSize());
			}
		});
	}

	private void open(String xsd, String xml, String xui) throws Exception {
		// A null root name gives the schema's default root.
		_dom = DOMBuilder.getInstance().build(null, TestDocuments.url(xsd), TestDocuments.url(xml),
				xui == null ? null : TestDocuments.url(xui), null);
		_frame = new JFrame();
		_frame.add(new EditorPanel(_dom));
		// Large enough for the form to lay out and show the views.
		_frame.setSize(1000, 700);
		_frame.setVisible(true);
	}

	private static void title(Type section, String title) {
		((SimpleType) section.getDirectChild("title")).setValue(title);
	}

	private static List<String> titles(ListType sections) {
		List<String> titles = new ArrayList<String>();
		for (Type section : sections) {
			titles.add(((SimpleType) section.getDirectChild("title")).getValue());
		}
		return titles;
	}

	private static List<String> values(ListType list) {
		List<String> values = new ArrayList<String>();
		for (Type entry : list) {
			values.add(((SimpleType) entry).getValue());
		}
		return values;
	}

	/** the item of the menu a popup trigger on the table opens */
	private static JMenuItem popUpMenuItem(JTable table, String text) {
		// A right-button press at (5, 5) with the popup-trigger flag set, so the table's menu
		// opens whatever the platform's own trigger is.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true,
				MouseEvent.BUTTON3));
		// The open popup menu is the first element of the selected path.
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		assertTrue("no menu", path.length > 0 && path[0] instanceof JPopupMenu);
		JPopupMenu menu = (JPopupMenu) path[0];
		// Hidden again; its items still act when doClick is called.
		menu.setVisible(false);
		for (Component item : menu.getComponents()) {
			if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
				return (JMenuItem) item;
			}
		}
		// The text is named so that a missing item is easy to spot.
		throw new AssertionError("no menu item " + text);
	}

	private static AbstractButton button(Container c, String text) {
		for (AbstractButton button : all(c, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth first; a matching container is both added and searched, so nested matches follow it.
	 */
	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	private AbstractListTypeView noteView() {
		// The visualizer for the note list, the same view the form shows.
		return (AbstractListTypeView) TypeVisualizerFactory.getInstance().getVisualizer(_dom.getType("/order/note"));
	}
}
