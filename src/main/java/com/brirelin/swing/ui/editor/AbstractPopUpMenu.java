package com.brirelin.swing.ui.editor;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of a node of the {@link NavigationTree}. Subclasses add the items; the tree shows
 * the menu only when it is not empty, and enables the paste item by the clipboard.
 */
public abstract class AbstractPopUpMenu extends JPopupMenu {

	/** true until an item is added */
	protected boolean _isEmpty = true;

	/** the item pasting the clipboard's content into the node's type, or null */
	protected JMenuItem _pasteContentItem;

	private NavigationTree _tree;

	private TreeNode _treeNode;

	public AbstractPopUpMenu( NavigationTree tree, TreeNode treeNode ) {
		// The menu belongs to this tree and node for its whole life.
		_tree = tree;
		_treeNode = treeNode;
	}

	public NavigationTree getTree() {
		return _tree;
	}

	public TreeNode getTreeNode() {
		return _treeNode;
	}

	/** the type of the node */
	public Type getType() {
		return _treeNode.getType();
	}

	public boolean isEmpty() {
		return _isEmpty;
	}

	public void setPasteContentEnabled( boolean enabled ) {
		// A menu without a paste item ignores the clipboard state.
		if ( _pasteContentItem != null ) {
			_pasteContentItem.setEnabled( enabled );
		}
	}
}
