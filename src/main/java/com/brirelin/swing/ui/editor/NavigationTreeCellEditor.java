/*
 * Edits tree cells by reusing the given renderer's component, always drawn as selected and
 * focused, and returns the user object of the node passed in last.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.ui.TreeNode;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

public class NavigationTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

	private TreeCellRenderer _renderer;

	private TreeNode _treeNode;

	public NavigationTreeCellEditor( TreeCellRenderer renderer ) {
		_renderer = renderer;
	}

	public Component getTreeCellEditorComponent( JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row ) {
		_treeNode = (TreeNode)value;
		return _renderer.getTreeCellRendererComponent( tree, value, true, expanded, leaf, row,
				true );
	}

	public Object getCellEditorValue() {
		// Depends on getTreeCellEditorComponent having stored the node first; before that
		// _treeNode is null.
		return _treeNode.getUserObject();
	}

	public boolean shouldSelectCell( EventObject e ) {
		return true;
	}

	public boolean isCellEditable( EventObject e ) {

		if ( e instanceof MouseEvent ) {
			// Control- or shift-clicks never start editing; every other event gets
			// AbstractCellEditor's answer.
			if ( ((MouseEvent)e).isControlDown() || ((MouseEvent)e).isShiftDown() ) {
				return false;
			}
			return super.isCellEditable( e );
		} else {
			return super.isCellEditable( e );
		}
	}
}
