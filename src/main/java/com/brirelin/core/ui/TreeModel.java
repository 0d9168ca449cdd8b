package com.brirelin.core.ui;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * The model of the navigation tree of a type: one {@link TreeNode} for the type and for each type
 * below it that is represented as a tree node and visible, under the node of its nearest such
 * ancestor. Of a choice only the chosen member is shown; the nodes follow when the choice changes
 * and when a recursion is built ({@link #RECURSION_BUILT}).
 */
public class TreeModel
		extends DefaultTreeModel
{
	/** the property a type fires when its recursion has been built */
	public static final String RECURSION_BUILT = "recursionBuilt";

	/**
	 * The property name is AbstractType.PROPERTY_CHANGE followed by "Choice".
	 */
	private static final String CHOICE_CHANGED = AbstractType.PROPERTY_CHANGE + "Choice";

	/** the types whose choice or recursion this model listens to */
	private final List<Type> _watched = new ArrayList<Type>();

	/**
	 * One listener object is shared by all watched types, so each can be removed again by
	 * identity.
	 */
	private final PropertyChangeListener _structureListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (CHOICE_CHANGED.equals(evt.getPropertyName()) || RECURSION_BUILT.equals(evt.getPropertyName()))
			{
				// The source is the type whose choice or recursion changed.
				rebuildChildren((Type) evt.getSource());
			}
		}
	};

	public TreeModel(Type root)
	{
		// The root is set only after the whole subtree is built, so setRoot reports the complete
		// tree once.
		super(null);
		TreeNode rootNode = createNode(root);
		addChildNodes(rootNode, root);
		setRoot(rootNode);
	}

	/** the node of the type, or null when it has none */
	public TreeNode getNode(Type type)
	{
		if (type == null || getRoot() == null)
		{
			return null;
		}
		// A linear search over the whole tree; every insert, remove and rebuild pays for it.
		Enumeration nodes = ((TreeNode) getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			TreeNode node = (TreeNode) nodes.nextElement();
			if (node.getType() == type)
			{
				return node;
			}
		}
		return null;
	}

	/**
	 * Adds the node of a type that has been added to the document (with the nodes below it), at its
	 * place among the nodes of its tree parent.
	 */
	public void insertNode(Type type)
	{
		// Hidden types and types that already have a node are skipped, so inserting twice adds one
		// node.
		if (!isShown(type) || getNode(type) != null)
		{
			return;
		}
		TreeNode parentNode = getNode(type.getRepresentedTreeNodeParent());
		if (parentNode == null)
		{
			return;
		}
		// the place: after the nodes of the types that come before it in the document
		List<Type> order = new ArrayList<Type>();
		// The parent's node types come in document order. Existing children placed before the
		// type, or not found (index -1), come first. Collecting also watches the types it visits.
		collectNodeTypes(parentNode.getType(), order);
		int position = order.indexOf(type);
		int index = 0;
		while (index < parentNode.getChildCount()
				&& order.indexOf(((TreeNode) parentNode.getChildAt(index)).getType()) < position)
		{
			index++;
		}
		TreeNode node = createNode(type);
		addChildNodes(node, type);
		insertNodeInto(node, parentNode, index);
	}

	/** removes the node of a type that has been removed from the document */
	public void removeNode(Type type)
	{
		TreeNode node = getNode(type);
		if (node != null && node.getParent() != null)
		{
			// Unwatching first stops the removed types from rebuilding nodes that are gone.
			unwatch(node);
			removeNodeFromParent(node);
		}
	}

	/** stops listening to the types and to the tree's listeners */
	public void release()
	{
		for (Type type : _watched)
		{
			if (type.getPropertyChangeSupport() != null)
			{
				type.getPropertyChangeSupport().removePropertyChangeListener(_structureListener);
			}
		}
		_watched.clear();
		// getTreeModelListeners returns an array, so removing during the loop is allowed.
		for (TreeModelListener listener : getTreeModelListeners())
		{
			removeTreeModelListener(listener);
		}
	}

	/** a new node of the type, with the icon its style names */
	protected TreeNode createNode(Type type)
	{
		TreeNode node = new TreeNode(type);
		if (type.getDOM() != null && type.getStyle() != null)
		{
			// The icon name is resolved against the document's XUI location.
			node.setIcon(BrireLinProperties.getImageIcon(type.getDOM().getFingerPrint().getXUIURL(),
					type.getStyle().getTreeIcon()));
		}
		return node;
	}

	private void addChildNodes(TreeNode node, Type type)
	{
		List<Type> childTypes = new ArrayList<Type>();
		collectNodeTypes(type, childTypes);
		for (Type child : childTypes)
		{
			TreeNode childNode = createNode(child);
			node.add(childNode);
			addChildNodes(childNode, child);
		}
	}

	/** the types below the type whose nodes are its child nodes, in document order */
	private void collectNodeTypes(Type type, List<Type> result)
	{
		watch(type);
		for (Type child : getShownChildren(type))
		{
			// A type without a node of its own is passed through: its node types become children
			// of this node. A hidden node type is left out with everything below it.
			if (child.isRepresentedAsTreeNode())
			{
				if (isShown(child))
				{
					result.add(child);
				}
			}
			else
			{
				collectNodeTypes(child, result);
			}
		}
	}

	/** the children of the type; of a choice only the chosen member */
	private static List<Type> getShownChildren(Type type)
	{
		List<Type> children = new ArrayList<Type>();
		boolean selection = type instanceof CompositeType && (type.isChoice() || type.isAbstract());
		for (Object child : type.getDirectChildren())
		{
			Type childType = (Type) child;
			// Of a choice or abstract type, only the chosen element member is kept. Non-element
			// children are always kept.
			if (!selection || !childType.getSchemaElement().isElement() || childType == type.getChoosenType())
			{
				children.add(childType);
			}
		}
		return children;
	}

	private static boolean isShown(Type type)
	{
		return type.isRepresentedAsTreeNode() && (type.getStyle() == null || type.getStyle().isVisible());
	}

	private void watch(Type type)
	{
		// Only types whose structure can change are watched. The contains check keeps one listener
		// per type when collecting visits it again.
		if (type instanceof CompositeType && !_watched.contains(type) && type.getPropertyChangeSupport() != null
				&& (type.isChoice() || type.isAbstract()
						|| (type.isRecursive() && !((CompositeType) type).hasRecursionBeenBuilt())))
		{
			type.getPropertyChangeSupport().addPropertyChangeListener(_structureListener);
			_watched.add(type);
		}
	}

	private void unwatch(TreeNode node)
	{
		Enumeration nodes = node.depthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			Type type = ((TreeNode) nodes.nextElement()).getType();
			// remove is false for a type not watched, so no listener removal is attempted for it.
			if (_watched.remove(type) && type.getPropertyChangeSupport() != null)
			{
				type.getPropertyChangeSupport().removePropertyChangeListener(_structureListener);
			}
		}
	}

	/** builds the child nodes of the node that holds the type (or the parts below it) anew */
	private void rebuildChildren(Type type)
	{
		// The changed type may have no node of its own, so the node of the type holding it is
		// rebuilt.
		TreeNode node = getNode(type.getRepresentedTreeNodeHolder());
		if (node == null)
		{
			return;
		}
		// Only the children are unwatched: the node's own type stays watched for further changes.
		for (int i = node.getChildCount() - 1; i >= 0; i--)
		{
			unwatch((TreeNode) node.getChildAt(i));
		}
		node.removeAllChildren();
		addChildNodes(node, node.getType());
		// One structure event replaces an event per removed and added node.
		nodeStructureChanged(node);
	}
}
