package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.rule.DefaultActionImpl;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.event.ListSelectionEvent;

/**
 * Test data: the list action test.xui gives the items (a list's own actions are ListViewActions); it
 * marks the name of each item.
 */
public class CheckListAction extends DefaultActionImpl implements ListViewAction {

	/**
	 * Null until setListType is called; actionPerformed needs it.
	 */
	private ListType _list;

	/**
	 * Marks the names whatever the action type.
	 */
	public void actionPerformed(int actionType, ActionEvent e) {
		actionPerformed(e);
	}

	/** marks the name of each item */
	public void actionPerformed(ActionEvent e) {
		for (Type item : _list) {
			SimpleType name = (SimpleType) item.getDirectChild("name");
			// Each run adds another "!"; a name without a value becomes "null!".
			name.setValue(name.getValue() + "!");
		}
	}

	public void valueChanged(ListSelectionEvent e) {
	}

	public void itemStateChanged(ItemEvent e) {
	}

	public void setListType(ListType list) {
		_list = list;
	}
}
