package com.brirelin.swing.ui.wrapper;

import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.visualizers.SelectablePanel;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List that shows each item of its model as a whole component, one below the other. In a
 * selectable list every cell has a check box; checking or unchecking one fires the property
 * "listSelectionChanged" with the lists of selected items before and after.
 */
public class SimpleJList extends JPanel implements ListDataListener, ItemListener {

	private ListModel _model;
	private boolean _selectable;
	private boolean _selectionEnabled = true;
	private SimpleJListCellRenderer _cellRenderer;
	/**
	 * One SelectablePanel per model item, in model order, so an index here is a model index.
	 */
	private Vector _cells = new Vector();
	/**
	 * Always replaced, never changed in place, so the old vector can be fired as the old value.
	 */
	private Vector _selection = new Vector();

	public SimpleJList(ListModel model, boolean selectable) {
		super(new ListLayout(2));
		_model = model;
		_selectable = selectable;
		// Every change of the model rebuilds all cells.
		_model.addListDataListener(this);
		rebuild();
	}

	public void setCellRenderer(SimpleJListCellRenderer cellRenderer) {
		_cellRenderer = cellRenderer;
		rebuild();
	}

	/**
	 * Turns the check boxes of a selectable list on or off.
	 */
	public void setSelectionEnabled(boolean enabled) {
		_selectionEnabled = enabled;
		// A list that is not selectable still has SelectablePanel cells, so the cast holds. The
		// flag is kept for cells built later.
		for (int i = 0; i < _cells.size(); i++) {
			((SelectablePanel) _cells.get(i)).getSelectorComponent().setEnabled(enabled);
		}
	}

	/**
	 * The selected items in list order.
	 */
	public Vector getSelectedItems() {
		return new Vector(_selection);
	}

	/**
	 * The index of the first selected item, -1 if none is selected.
	 */
	public int getFirstSelectedIndex() {
		for (int i = 0; i < _cells.size(); i++) {
			if (((SelectablePanel) _cells.get(i)).isSelected()) {
				return i;
			}
		}
		return -1;
	}

	public ListModel getModel() {
		return _model;
	}

	/**
	 * Builds a cell for each item; items that stay in the model keep their selection.
	 */
	private void rebuild() {
		Vector oldSelection = _selection;
		// The listeners are taken off the old check boxes so that dropped cells no longer report
		// to this list.
		for (int i = 0; i < _cells.size(); i++) {
			((SelectablePanel) _cells.get(i)).getSelectorComponent().removeItemListener(this);
		}
		removeAll();
		_cells = new Vector();
		Vector selection = new Vector();
		for (int i = 0; i < _model.getSize(); i++) {
			Object value = _model.getElementAt(i);
			// The selection is kept by equals. Two equal items are therefore both selected when
			// either one was.
			boolean selected = oldSelection.contains(value);
			Component comp = _cellRenderer != null
					? _cellRenderer.getListCellComponent(this, value, i, selected, false)
					: new JLabel(String.valueOf(value));
			// A component that is not a JComponent is put in a panel, because SelectablePanel
			// takes a JComponent.
			JComponent content = comp instanceof JComponent ? (JComponent) comp : wrap(comp);
			SelectablePanel cell = new SelectablePanel(_selectable, content);
			if (_selectable) {
				// Set before the listener is added, so restoring the selection fires no
				// itemStateChanged.
				cell.select(selected);
				cell.getSelectorComponent().setEnabled(_selectionEnabled);
				cell.getSelectorComponent().addItemListener(this);
				if (selected) {
					selection.add(value);
				}
			}
			_cells.add(cell);
			add(cell);
		}
		// listSelectionChanged fires only when the new selection differs from the old one by
		// equals.
		setSelection(selection);
		revalidate();
		repaint();
	}

	private static JComponent wrap(Component comp) {
		JPanel panel = new JPanel(new java.awt.BorderLayout());
		panel.add(comp, java.awt.BorderLayout.CENTER);
		return panel;
	}

	private void setSelection(Vector selection) {
		Vector old = _selection;
		_selection = selection;
		firePropertyChange("listSelectionChanged", old, selection);
	}

	public void itemStateChanged(ItemEvent e) {
		Vector selection = new Vector();
		// The selection is read again from every cell rather than from the event, so it stays in
		// list order.
		for (int i = 0; i < _cells.size(); i++) {
			if (((SelectablePanel) _cells.get(i)).isSelected()) {
				selection.add(_model.getElementAt(i));
			}
		}
		setSelection(selection);
	}

	public void intervalAdded(ListDataEvent e) {
		rebuild();
	}

	public void intervalRemoved(ListDataEvent e) {
		rebuild();
	}

	public void contentsChanged(ListDataEvent e) {
		rebuild();
	}
}
