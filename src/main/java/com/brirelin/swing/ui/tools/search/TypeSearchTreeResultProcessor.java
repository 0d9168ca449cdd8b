/*
 * Shows a search result in a JTree. It accepts either a DefaultMutableTreeNode or, when the tree
 * is a NavigationTree, a Type that the tree maps to its node. Before jumping to the new path it
 * passes the previously shown node to TreeUtil.collapseJTreeNodeUp. It then remembers the new node
 * for the next call.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.search.AbstractResultProcessor;
import com.brirelin.swing.ui.editor.NavigationTree;
import com.brirelin.swing.ui.tools.TreeUtil;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Responsible to jump and show Type in the tree model.
 * 
 */
public class TypeSearchTreeResultProcessor extends AbstractResultProcessor{
  
    private JTree _tree = null;
	private DefaultMutableTreeNode _oldNode = null;
	
	public TypeSearchTreeResultProcessor(JTree tree) {
		_tree = tree;
	}

	public void process(Object aResult) {
		if (aResult != null){
			DefaultMutableTreeNode selectedNode = null;
			TreePath newPath = null;
			if (aResult instanceof DefaultMutableTreeNode){
				//if simple tree
				selectedNode =     (DefaultMutableTreeNode) aResult;
				newPath = new TreePath(selectedNode.getPath());
			}
			else if (aResult instanceof Type && _tree instanceof NavigationTree){
				//if navigation tree
				selectedNode =     ((NavigationTree)_tree).getTreeNode((Type) aResult);
				newPath = new TreePath(selectedNode.getPath());
			}
			if (_oldNode != null)
			TreeUtil.collapseJTreeNodeUp(_tree, _oldNode, -1);
			if (newPath != null) {
				TreeUtil.jumpTo(_tree,newPath);
			}
			// A result of any other kind jumps nowhere and clears the remembered node.
			_oldNode = selectedNode;
		}
	}
	
}
