/*
 * Opens the editor for test.xsd with test.xml and formulas.xui. It checks what formulas compute
 * into a formula view, a hint label and tree labels, and what buttons with actions do to the
 * document. NumberAction is the list action under test: it numbers the entries of its list and
 * records the rows that its list view reports as selected. Values are set and read on the event
 * thread through onEdt, which returns the task's result.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.openEditor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.editor.NavigationTree;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

import org.junit.After;
import org.junit.Test;

/**
 * The formulas and actions of formulas.xui in the editor of test.xsd.
 */
public class FormulasTest {

	/** numbers the entries of its list by their position, as the list's own button */
	public static class NumberAction extends AbstractAction implements ListViewAction {

		/**
		 * Static, so the test can read it without a reference to the action; it is cleared before
		 * use.
		 */
		static final List<Integer> SELECTED_ROWS = new Vector<Integer>();

		/**
		 * Set through setListType; the Number command reads the entries from it.
		 */
		private ListType _list;

		public void actionPerformed(ActionEvent e) {
			// a list action sees the list view's other events too
			if ("Number".equals(e.getActionCommand())) {
				// Entry i gets 10 * (i + 1), so item[1] becomes "10" and item[2] becomes "20".
				for (int i = 0; i < _list.getList().size(); i++)
					((SimpleType) ((Type) _list.getList().get(i)).getDirectChild("id")).setValue(String.valueOf(10 * (i + 1)));
			}
		}

		public void actionPerformed(int actionType, ActionEvent e) {
		}

		/**
		 * Records the first index of each selection change; the event's range may reach beyond the
		 * rows actually selected.
		 */
		public void valueChanged(ListSelectionEvent e) {
			SELECTED_ROWS.add(e.getFirstIndex());
		}

		public void itemStateChanged(ItemEvent e) {
		}

		public void setListType(ListType list) {
			_list = list;
		}
	}

	private EditorPanel _editor;
	private Document _dom;

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	/**
	 * Opens the editor and keeps the document it shows.
	 */
	private void open() throws Exception {
		_editor = openEditor("test.xsd", "test.xml", "formulas.xui").getEditor();
		_dom = _editor.getDOM();
	}

	private void set(String xpath, String value) throws Exception {
		onEdt(() -> {
			((SimpleType) _dom.getType(xpath)).setValue(value);
			return null;
		});
	}

	private String treeLabel(String xpath) throws Exception {
		NavigationTree tree = _editor.getNavigationTree();
		// A node's toString is the label the tree shows.
		return onEdt(() -> tree.getNode(_dom.getType(xpath)).toString());
	}

	@Test
	public void aFormulaCellAHintAndTreeLabelsShowTheirFormulasValues() throws Exception {
		open();
		// The first formula view in the editor.
		FormulaVisualizerView total = onEdt(() -> find(_editor, FormulaVisualizerView.class, null));
		JLabel totalLabel = (JLabel) total.getEditorComponent();
		// The total computed from the instance values.
		assertEquals("1.5", onEdt(() -> totalLabel.getText()));
		set("/order/item[2]/price", "2.25");
		// the view asks for the paint that takes the new value
		onEdt(() -> null);
		// The label now shows the total recomputed from the new price.
		assertEquals("3.75", onEdt(() -> totalLabel.getText()));

		AbstractView address = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(_dom.getType("/order/address"), false);
		// The address view's hint text comes from its formula.
		assertEquals("Ship to Berne", onEdt(() -> address.getHintTextLabel().getText()));

		// The label starts with the entry's name and follows changes to it.
		assertEquals("Pen #1", treeLabel("/order/item[1]"));
		set("/order/item[1]/name", "Quill");
		assertEquals("Quill #1", treeLabel("/order/item[1]"));
		// the list of the items keeps its name
		assertEquals("item", treeLabel("/order/item"));
	}

	@Test
	public void aButtonRunsItsActionAndAListActionWorksOnItsList() throws Exception {
		open();
		onEdt(() -> {
			// Per the assertion below, the Upper button sets the customer to "upper:ADA".
			find(_editor, JButton.class, "Upper").doClick();
			return null;
		});
		assertEquals("upper:ADA", ((SimpleType) _dom.getType("/order/customer")).getValue());

		// Emptied because the list is static and may hold rows from an earlier run.
		NumberAction.SELECTED_ROWS.clear();
		AbstractListTypeView items = (AbstractListTypeView) TypeVisualizerFactory.getInstance().getVisualizer(_dom.getType("/order/item"), false);
		onEdt(() -> {
			// Selecting row 1 reaches the action through valueChanged.
			find(items, JTable.class, null).setRowSelectionInterval(1, 1);
			// The button's command is "Number", the only command that actionPerformed acts on.
			find(items, JButton.class, "Number").doClick();
			return null;
		});
		assertTrue(NumberAction.SELECTED_ROWS.contains(1));
		assertEquals("10", ((SimpleType) _dom.getType("/order/item[1]/@id")).getValue());
		assertEquals("20", ((SimpleType) _dom.getType("/order/item[2]/@id")).getValue());
	}
}
