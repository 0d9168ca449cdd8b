package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.Window;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The editor of one {@link Document}: its {@link NavigationTree} and its {@link TypeWorkspace}.
 * Selecting a node of the tree shows its type in the workspace, unless the editor is in highlight
 * mode, where a node is only marked. Subclasses lay the tree and the workspace out.
 */
public abstract class AbstractEditorPanel
		extends JPanel
		implements EditablePanel, TreeModelListener, TreeSelectionListener
{
	/** the property fired with the help text of the type in focus */
	public static final String HELP_TEXT = "helpText";

	protected Document _DOM;

	protected NavigationTree _navigationTree;

	protected TypeWorkspace _workspace;

	/** true while tree nodes are selected only to mark them, the workspace keeping its view */
	protected boolean _isOnlyHighLightMode = false;

	/** false for an editor shown inside another one: it has no status and button bar */
	protected boolean _isTopLevelEditor = true;

	private boolean _isSelectingTreeNode = false;

	private TreeNode _selectedNode;

	/** marks the views of a type while it has errors */
	private final ValidationChangeListener _errorMarker = new ValidationChangeListener()
	{
		public void validationChanged(ValidationChangeEvent event)
		{
			Type holder = event.getError().getErrorHolder();
			// The test below takes this count to include an error that is occurring and to leave
			// out one that is gone.
			int errors = _DOM.getController().getErrorController().getErrorsForType(holder).size();
			// marked once on its first error, reset when its last one is gone
			if (event.isOccuring() ? errors == 1 && Error.ERROR.equals(event.getError().getMessageClassification()) : errors == 0)
			{
				for (Visualizer vis : TypeVisualizerFactory.getInstance().getAllVisualizers(holder))
				{
					if (event.isOccuring())
					{
						vis.markError();
					}
					else
					{
						vis.resetError();
					}
				}
			}
		}
	};

	/**
	 * Registers the editor as the document's editor; {@link #init()} builds tree and workspace.
	 */
	protected AbstractEditorPanel(Document dom)
	{
		_DOM = dom;
		// Registered with the document, the factory and the error controller. release removes the
		// listener and the document's editor.
		dom.setEditor(this);
		TypeVisualizerFactory.getInstance().getEditors().put(dom, this);
		dom.getController().getErrorController().addValidationChangeListener(_errorMarker);
	}

	/**
	 * Builds the workspace and the navigation tree of the root type and shows the root.
	 */
	protected void init()
	{
		_workspace = new TypeWorkspace(this);
		_navigationTree = new NavigationTree(this, Collections.singletonList(_DOM.getRootType()));
		_navigationTree.addTreeSelectionListener(this);
		// The root is shown at once, through the tree's selection event.
		selectNode((TreeNode) getTreeModel().getRoot());
	}

	public Document getDOM()
	{
		return _DOM;
	}

	public NavigationTree getNavigationTree()
	{
		return _navigationTree;
	}

	public TypeWorkspace getWorkspace()
	{
		return _workspace;
	}

	public TreeModel getTreeModel()
	{
		return _navigationTree != null ? (TreeModel) _navigationTree.getModel() : null;
	}

	/** the scroll pane of the workspace */
	public JScrollPane getScrollPane()
	{
		return _workspace != null ? _workspace.getScrollPane() : null;
	}

	public Window getWindow()
	{
		return SwingUtilities.getWindowAncestor(this);
	}

	public boolean isTopLevelEditor()
	{
		return _isTopLevelEditor;
	}

	public TreeNode getSelectedNode()
	{
		return _selectedNode;
	}

	/** the node whose type the workspace shows */
	public void setSelectedNode(TreeNode node)
	{
		_selectedNode = node;
	}

	public boolean isHighLightMode()
	{
		return _isOnlyHighLightMode;
	}

	public void setHighLightMode(boolean highLightMode)
	{
		_isOnlyHighLightMode = highLightMode;
	}

	public boolean isSelectingTreeNode()
	{
		return _isSelectingTreeNode;
	}

	public void setIsSelectingTreeNode(boolean selecting)
	{
		_isSelectingTreeNode = selecting;
	}

	public void clearWorkbench()
	{
		_workspace.clearWorkbench();
	}

	/**
	 * Selects the node in the tree, which shows its type in the workspace (unless in highlight
	 * mode); a node already selected is shown again, as a selection in the tree shows it.
	 */
	public void selectNode(TreeNode node)
	{
		if (node == null)
		{
			return;
		}
		TreePath path = new TreePath(node.getPath());
		// setSelectionPath with the path already selected fires no selection event, so the node is
		// shown directly.
		if (path.equals(_navigationTree.getSelectionPath()))
		{
			valueChanged(null);
		}
		_navigationTree.setSelectionPath(path);
		_navigationTree.scrollPathToVisible(path);
	}

	public void selectNode(Type type)
	{
		selectNode(getTreeModel().getNode(type));
	}

	/**
	 * Selects the node of the type; a selection that is no user action only marks the node. While
	 * a node selected in the tree is being shown, the tree keeps its selection.
	 */
	public void selectNode(Type type, boolean isUserAction)
	{
		// Selections coming from views while the workspace shows a tree node are ignored, so the
		// tree keeps the node chosen.
		if (_isSelectingTreeNode)
		{
			return;
		}
		TreeNode node = getTreeModel().getNode(type);
		if (isUserAction)
		{
			selectNode(node);
		}
		else if (node != null)
		{
			// A type without a node in the tree model marks nothing.
			highlightNode(node);
		}
	}

	/** marks the node in the tree, the workspace keeping its view */
	public void highlightNode(TreeNode node)
	{
		// The previous mode is restored, so a call made in highlight mode leaves it on. The
		// selection event fires while the flag is set, so valueChanged leaves the workspace alone.
		boolean wasHighLightMode = _isOnlyHighLightMode;
		_isOnlyHighLightMode = true;
		TreePath path = new TreePath(node.getPath());
		_navigationTree.setSelectionPath(path);
		_navigationTree.scrollPathToVisible(path);
		_isOnlyHighLightMode = wasHighLightMode;
	}

	/** tells the listeners of {@link #HELP_TEXT} the help text of the type in focus */
	public void fireHelpEvent(Type type, String helpText)
	{
		// The null old value makes every call fire, even with the same text as the last one.
		firePropertyChange(HELP_TEXT, null, helpText);
	}

	/** shows the selected node's type in the workspace */
	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath path = _navigationTree.getSelectionPath();
		// With no selection, or a node of another class, nothing is shown.
		if (!_isOnlyHighLightMode && path != null && path.getLastPathComponent() instanceof TreeNode)
		{
			boolean wasSelecting = _isSelectingTreeNode;
			// Saved and restored in finally, so nested calls and a failing visualize leave the
			// flag as it was.
			_isSelectingTreeNode = true;
			try
			{
				_workspace.visualize((TreeNode) path.getLastPathComponent());
			}
			finally
			{
				_isSelectingTreeNode = wasSelecting;
			}
		}
	}

	/** an inserted node is made visible */
	public void treeNodesInserted(TreeModelEvent e)
	{
		// The event's path is the parent of the inserted nodes; expanding it shows them.
		_navigationTree.expandPath(e.getTreePath());
	}

	/** a removed node is no longer the selected one */
	public void treeNodesRemoved(TreeModelEvent e)
	{
		for (Object child : e.getChildren())
		{
			// Cleared when a removed child is the selected node or passes isNodeAncestor for it,
			// so no removed node stays selected.
			if (_selectedNode != null && (child == _selectedNode || _selectedNode.isNodeAncestor((TreeNode) child)))
			{
				_selectedNode = null;
			}
		}
	}

	public void treeNodesChanged(TreeModelEvent e)
	{
	}

	public void treeStructureChanged(TreeModelEvent e)
	{
	}

	/**
	 * Releases tree and workspace; the document no longer has this editor.
	 */
	public void release()
	{
		if (_navigationTree != null)
		{
			_navigationTree.removeTreeSelectionListener(this);
			_navigationTree.release();
			_navigationTree = null;
		}
		if (_workspace != null)
		{
			_workspace.release();
			_workspace = null;
		}
		if (_DOM != null)
		{
			_DOM.getController().getErrorController().removeValidationChangeListener(_errorMarker);
		}
		// Cleared only while the document still has this editor, so a newer editor of it keeps its
		// place.
		if (_DOM != null && _DOM.getEditor() == this)
		{
			_DOM.setEditor(null);
		}
		_selectedNode = null;
		removeAll();
	}
}
