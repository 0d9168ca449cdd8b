/*
 * Shows a live AWT/Swing component hierarchy as a tree. The nested Model walks a Container's
 * components recursively, adding one node per component plus attribute leaves for bounds, sizes,
 * layout and border, and for Visualizer components their model's XPath and serializable flag.
 * Model maps each tree node back to its component or attribute string, and getNode returns only
 * Containers. The tree hides its root and lazily creates a FunctionalTitleBorder whose collapse,
 * expand and search actions work on the current selection.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class UITree extends JTree {
	private FunctionalTitleBorder _functionalBorder;
	public UITree() {
		this(null);
	}

	public UITree(Container container) {
		super(new Model());
		setRootVisible(false);
		setDocument(container);
		initBorder();
	}


	/**
	 * Rebuilds from container, then expands row 0, the first top-level component because the root
	 * is hidden.
	 */
	public void setDocument(Container container) {
		((Model) getModel()).setDocument(container);
		// expand first row by default
		expandRow(0);
	}

	/**
	 * Since getFunctionalBorder creates a border on demand, a border is always released.
	 * Afterwards getDocument and getNode throw NullPointerException because the model is gone.
	 */
	public void release() {
		if (getFunctionalBorder()!=null) {
			getFunctionalBorder().release();
		}
		setModel(null);
	}
	
	public Container getDocument() {
		return ((Model) getModel()).getDocument();
	}

	public Container getNode(Object treeNode) {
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
		// The cast holds because Model creates every node as a DefaultMutableTreeNode; with no
		// selection nothing happens.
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
		private Container document;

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
			 * Joins visual name and value with " : " when showValue is on and a value is set, so x
			 * and 3 give "x : 3"; otherwise it returns the visual name alone.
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
		 * Keys are tree nodes, compared by identity; values are the Component for component nodes
		 * or the label String for attribute nodes.
		 */
		private Hashtable nodeMap=new Hashtable();

		public Model() {
			this(null);
		}

		public Model(Container container) {
			super(new DefaultMutableTreeNode());
			setDocument(container);
		}

		/**
		 * Children are removed straight from the root without removal events, and the map is
		 * cleared so old nodes stop resolving. After the rebuild, one structure-changed event from
		 * the root makes listeners reload everything. A null container gives an empty tree.
		 */
		public synchronized void setDocument(Container container) {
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

		public Container getDocument() {
			return document;
		}

		/**
		 * Leaf nodes holding non-Container components, and attribute nodes holding Strings, both
		 * give null.
		 */
		public Container getNode(Object treeNode) {
			Object value = nodeMap.get(treeNode);
			return value instanceof Container ? (Container) value : null;
		}

		// PRIVATE STUFF
		private void buildTree() {
			// With no document only the hidden root remains; the document itself gets no node, and
			// each of its components becomes a top-level row.
			if (document == null) {
				return;
			}
			// find root and traverse
			Component nodes[] = document.getComponents();
			int len = nodes != null ? nodes.length : 0;
			MutableTreeNode root = (MutableTreeNode) getRoot();
			for (int i = 0; i < len; i++) {
				Component node = nodes[i];
				// Every Swing JComponent extends Container and so takes this recursive branch;
				// only non-Container components, such as an AWT Button, become leaves.
				if (node instanceof Container) {
					insertContainerNode((Container) node, root);
				} else {
					insertComponentNode(node, root);
				}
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
		private void insertComponentAttributes(Component what, MutableTreeNode where) {
			Dimension dim;
			Rectangle bounds = what.getBounds();
			if (what instanceof Visualizer) {
				insertAttributeNode("@XPath:"+((Visualizer)what).getModel().getXPathLocation(), where);				
			}
			
			insertAttributeNode("@Bounds: X:" + bounds.getX() + " Y:"+ bounds.getY() + " width:" + bounds.getWidth()+ " height:" + bounds.getHeight(), where);
			dim = what.getPreferredSize();
			insertAttributeNode("@PreferredSize: width:" + dim.getWidth()+ " height:" + dim.getHeight(), where);
			dim = what.getSize();
			insertAttributeNode("@Size: width:" + dim.getWidth() + " height:"+ dim.getHeight(), where);
			dim = what.getMinimumSize();
			insertAttributeNode("@MinSize: width:" + dim.getWidth()+ " height:" + dim.getHeight(), where);
			dim = what.getMaximumSize();
			insertAttributeNode("@MaxSize: width:" + dim.getWidth()+ " height:" + dim.getHeight(), where);
			if (what instanceof Visualizer)
				insertAttributeNode("Type@isSerializable:"+((Visualizer)what).getModel().isSerializable(), where);
			if (what instanceof Container
					&& ((Container) what).getLayout()!=null)
				insertAttributeNode("@LayoutManager:"+((Container) what).getLayout(),
								where);
			if (what instanceof JComponent
					&& ((JComponent) what).getBorder()!=null)
				insertAttributeNode("@Border:"+((JComponent) what).getBorder(), where);

		}

		/**
		 * Attribute leaves come before the child components, which follow in getComponents order
		 * and recurse the same way; the label has the form "name -> class", or just the class name
		 * when unnamed.
		 */
		private MutableTreeNode insertContainerNode(Container what, MutableTreeNode where) {
			String name = what.getClass().getName();
			if (what.getName() != null)
				name = what.getName() + " -> " + name;
			MutableTreeNode element = insertNode(name.toString(), where);
			nodeMap.put(element, what);
			insertComponentAttributes(what, element);
			Component nodes[] = what.getComponents();
			int len = nodes != null ? nodes.length : 0;
			for (int i = 0; i < len; i++) {
				Component node = nodes[i];
				if (node instanceof Container) {
					insertContainerNode((Container) node, element);
				} else {
					insertComponentNode(node, element);
				}
			}
			return element;
		}

		/**
		 * Gets the same label and attribute leaves as a container but has no children walked.
		 */
		private MutableTreeNode insertComponentNode(Component what, MutableTreeNode where) {
			String name = what.getClass().getName();
			if (what.getName() != null)
				name = what.getName() + " -> " + name;
			MutableTreeNode element = insertNode(name.toString(), where);
			nodeMap.put(element, what);
			insertComponentAttributes(what, element);
			return element;
		}
	}
}
