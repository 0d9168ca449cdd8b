/*
 * Shows a Type hierarchy as a Swing tree. The nested Model walks the root type's children
 * recursively, adding one node per type plus leaves for its XPath, serializable flag and display
 * value, and maps each tree node back to what it shows, which getNode uses. The tree hides its
 * root, adds a count row on construction, and lazily creates a FunctionalTitleBorder whose
 * collapse, expand and search actions work on the current selection.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class TypeTree extends JTree {
	private FunctionalTitleBorder _functionalBorder;
	public TypeTree() {
		this(null);
	}

	public TypeTree(Type container) {
		super(new Model());
		setRootVisible(false);
		setDocument(container);
		initBorder();

		// Runs after setDocument, so the label carries TreeUtil.countNodes over the built tree.
		// Inserted at index 0 under the hidden root, it shows as the first row, and a later
		// setDocument clears it along with every other root child.
		MutableTreeNode treeNode=new DefaultMutableTreeNode("count:"+TreeUtil.countNodes(this,(DefaultMutableTreeNode)getModel().getRoot()));
		((DefaultTreeModel)getModel()).insertNodeInto(treeNode,(MutableTreeNode)getModel().getRoot(),0);
	}


	/**
	 * Rebuilds the model from container, then expands row 0, which is the first top-level type
	 * because the root is hidden.
	 */
	public void setDocument(Type container) {
		((Model) getModel()).setDocument(container);
		// expand first row by default
		expandRow(0);
	}

	/**
	 * getFunctionalBorder creates a border on demand, so a border is always released here. After
	 * setModel(null), getDocument and getNode throw NullPointerException because they call through
	 * the model.
	 */
	public void release() {
		if (getFunctionalBorder()!=null) {
			getFunctionalBorder().release();
		}
		setModel(null);
	}
	
	public Type getDocument() {
		return ((Model) getModel()).getDocument();
	}

	public Type getNode(Object treeNode) {
		return ((Model) getModel()).getNode(treeNode);
	}

	/**
	 * The third string of each GenericAction matches a public method name of this class, so
	 * renaming one of those methods means changing the string as well.
	 */
	private void initBorder() {
		getFunctionalBorder().addBorderAction("collapse",
				new GenericAction("collapseAllNodes",this,"collapseAllNodes"),
						BrireLinProperties.getImageIcon("com/brirelin/core/images/files/collapse_16x16.gif").getImage(),
						"collapse all Reports beneath selection",
						1);
		getFunctionalBorder().addBorderAction("expand",
				new GenericAction("expandAllNodes",this,"expandAllNodes"),
						BrireLinProperties.getImageIcon("com/brirelin/core/images/files/expand_16x16.gif").getImage(),
						"expand all Reports beneath selection",
						1);
		getFunctionalBorder().addBorderActionSeparator(1);
		getFunctionalBorder().addBorderAction("search",
				new GenericAction("searchForNodes",this,"searchForNodes"),
						BrireLinProperties.getImageIcon("com/brirelin/core/images/files/search_16x16.gif").getImage(),
						"search all Reports for text",
						1);
	}
	public void collapseAllNodes() {
		// The cast holds because Model builds every node as a DefaultMutableTreeNode; with nothing
		// selected nothing happens.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		if (node!=null) {
			TreeUtil.collapseJTreeNode(this,node,-1);
		}
	}
	public void setBorderActionRootComponent(JComponent borderActionRoot) {
		borderActionRoot.setBorder(getFunctionalBorder());
		getFunctionalBorder().setRootComponent(borderActionRoot);
	}
	public FunctionalTitleBorder getFunctionalBorder() {
		if (_functionalBorder==null) {
			_functionalBorder=new FunctionalTitleBorder(BorderFactory.createEmptyBorder(), " ");
		}
		return _functionalBorder;
	}

	public void expandAllNodes() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
		if (node!=null) {
			TreeUtil.expandJTreeNode(this,node,-1);
		}
	}

	public void searchForNodes() {
		TreeUtil.searchForNodes(this,this,"Component","found Component");
	}

	public static class Model extends DefaultTreeModel implements Serializable {
		private Type document;

		public class UIUserObject {
			private String _visualName;
			private String _value;
			private String _xPath;
			private boolean showValue=true;// by default over ride the toString method to show value.

			public UIUserObject(String visualName,String value,String xpath) {
				setVisualName(visualName);
				setValue(value);
				setXPath(xpath);
			}
			/**
			 * Joins visual name and value with " : " when showValue is on and a value is set, so
			 * qty and 5 give "qty : 5"; otherwise it returns only the visual name.
			 */
			public String toString() {
				if (isShowValue() && getValue()!=null)
					return getVisualName()+" : "+getValue();
				else
					return getVisualName();
			}
			public void setValue(String value) {
				this._value = value;
			}
			public String getValue() {
				return _value;
			}
			public void setVisualName(String visualName) {
				this._visualName = visualName;
			}
			public String getVisualName() {
				return _visualName;
			}
			public void setXPath(String _xPath) {
				this._xPath = _xPath;
			}
			public String getXPath() {
				return _xPath;
			}
			void setShowValue(boolean showValue) {
				this.showValue = showValue;
			}
			private boolean isShowValue() {
				return showValue;
			}
		}
		/**
		 * Keys are tree nodes, compared by identity since DefaultMutableTreeNode keeps Object
		 * equality; values are the Type for component nodes or the label String for attribute
		 * nodes.
		 */
		private Hashtable nodeMap=new Hashtable();

		public Model() {
			this(null);
		}

		public Model(Type container) {
			super(new DefaultMutableTreeNode());
			setDocument(container);
		}

		/**
		 * Children are removed straight from the root without removal events, and the map is
		 * emptied so old nodes no longer resolve. After the rebuild, one structure-changed event
		 * from the root makes listeners reload everything. A null container leaves an empty tree.
		 */
		public synchronized void setDocument(Type container) {
			document = container;
			// clear tree
			((DefaultMutableTreeNode) getRoot()).removeAllChildren();
			nodeMap.clear();
			// build tree
			buildTree();
			// inform tree it has changed
			fireTreeStructureChanged(this, new Object[] { getRoot() },
					new int[0], new Object[0]);
		}

		public Type getDocument() {
			return document;
		}

		public Type getNode(Object treeNode) {
			Object value = nodeMap.get(treeNode);
			// Attribute nodes map to Strings and unknown nodes to nothing, so both yield null.
			return value instanceof Type ? (Type) value : null;
		}

		// PRIVATE STUFF
		private void buildTree() {
			// With no document only the hidden root remains; otherwise the document itself gets no
			// node and each of its direct children becomes a top-level row.
			if (document == null) {
				return;
			}
			// find root and traverse
			List nodes = document.getDirectChildren();
			int len = nodes != null ? nodes.size() : 0;
			MutableTreeNode root = (MutableTreeNode) getRoot();
			for (int i = 0; i < len; i++) {
				Type node =(Type) nodes.get(i);
				insertComponentNode(node, root);
			}
		}

		private MutableTreeNode insertNode(String what, MutableTreeNode where) {
			MutableTreeNode node = new DefaultMutableTreeNode(what);
			insertNodeInto(node, where, where.getChildCount());
			return node;
		}

		private MutableTreeNode insertAttributeNode(String what, MutableTreeNode where) {
			if (what.length() > 0) {
				MutableTreeNode treeNode=insertNode(what, where);
				nodeMap.put(treeNode, what);
				return treeNode;
			}
			return null;
		}
		private void insertComponentAttributes(Type what, MutableTreeNode where) {
			// Added before any child types, so these three leaves come first under each type node;
			// a null XPath or value prints as the text null.
			insertAttributeNode("XPATH:"+what.getXPathLocation(), where);
			insertAttributeNode("Type@isSerializable:"+what.isSerializable(), where);
			insertAttributeNode("Value:"+what.getDisplayValue(), where);
		}
		private MutableTreeNode insertComponentNode(Type what, MutableTreeNode where) {
			String name = what.getClass().getName();
			// The label reads "name -> class", so a type named item of class a.b.Item shows "item
			// -> a.b.Item"; an unnamed type shows the class name alone.
			if (what.getName() != null)
				name = what.getName() + " -> " + name;
			MutableTreeNode element = insertNode(name.toString(), where);
			nodeMap.put(element, what);
			insertComponentAttributes(what, element);
			List children=null;
			// check if this is a list which has no child types, if not take the
			// editing type
			if (what.isList()
					&& ((ListType) what).getDirectChildren().size() == 0){
				Vector editingTypeVec = new Vector<Type>();
				editingTypeVec.add(((ListType) what).getEditingType());
				children = editingTypeVec;
			} else
			 children=what.getDirectChildren();
			int len = children != null ? children.size() : 0;
			for (int i = 0; i < len; i++) {
				Type node = (Type) children.get(i);
				insertComponentNode(node, element);
			}
			return element;
		}
	}
}
