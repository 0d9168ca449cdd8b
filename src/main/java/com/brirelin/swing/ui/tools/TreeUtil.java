package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.search.DefaultTreeSearcher;
import com.brirelin.core.util.search.Search;
import com.brirelin.core.util.search.TypeNameComparator;
import com.brirelin.core.util.search.TypeTreeNodeComparator;
import com.brirelin.swing.ui.tools.search.Find;
import com.brirelin.swing.ui.tools.search.ResultTreeNodeCellRenderer;
import com.brirelin.swing.ui.tools.search.ResultTypeCellRenderer;
import com.brirelin.swing.ui.tools.search.TypeSearchTreeResultProcessor;

import java.awt.Component;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Static helpers for expanding, collapsing, searching and saving the state of JTree nodes.
 */
public class TreeUtil {

   /**
    * TreeUtil.collapseJTreeNode() <br>
    * Collapse a node (and it's children) in a JTree
    */
   public static void collapseJTreeNode(JTree tree,
         DefaultMutableTreeNode node, int depth) {

      // depth counts levels including this node. Depth 0 does nothing, depth 1 collapses only this
      // node, and a negative depth never reaches 0, so the whole subtree is handled.
      if (node.isLeaf()) {
         return;
      }
      // recurse only while depth is not exhausted
      if (depth != 0) {
         // recurse
         for (int i = node.getChildCount() - 1; i >= 0; --i) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
                  .getChildAt(i);
            collapseJTreeNode(tree, childNode, depth - 1);
         }
         // Children are collapsed before their parent.
         tree.collapsePath(new TreePath(node.getPath()));
      }
   }

   /**
    * TreeUtil.collapseJTreeNodeUp() <br>
    * Collapses the node and its parent nodes up to the given depth.
    */
   public static void collapseJTreeNodeUp(JTree tree,
         DefaultMutableTreeNode node, int depth) {

      // reached root ?
      if (node.getParent() == null) {
         // The root is never collapsed. With depth 2 the node and its parent are collapsed, unless
         // the parent is the root.
         return;
      }
      // recurse only while depth is not exhausted
      if (depth != 0) {
         DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
               .getParent();

         // Collapse the current Node
         tree.collapsePath(new TreePath(node.getPath()));

         // Collapse Recursive Parents
         collapseJTreeNodeUp(tree, parentNode, depth - 1);
      }

   }

   /**
    * TreeUtil.expandJTreeNode() <br>
    * Expand a node (and it's children) in a JTree
    */
   public static void expandJTreeNode(JTree tree, DefaultMutableTreeNode node,
         int depth) {

      if (node.isLeaf()) {
         return;
      }
      // recurse only while depth is not exhausted
      if (depth != 0) {
         // recurse
         for (int i = node.getChildCount() - 1; i >= 0; --i) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
                  .getChildAt(i);
            expandJTreeNode(tree, childNode, depth - 1);
         }
         // Children are expanded before their parent. JTree.expandPath also expands the path's
         // ancestors.
         tree.expandPath(new TreePath(node.getPath()));
      }
   }

   /**
    * TreeUtil.expandJTreeNode() <br>
    * Expand the given paths in a JTree, unless the node is a leaf
    */
   public static void expandJTreeNode(JTree tree, DefaultMutableTreeNode node,
         TreePath[] paths) {

      // node is used only for the leaf check; the paths are expanded whether or not they lie under
      // it.
      if (node.isLeaf()) {
         return;
      }
      if (paths != null) {
         for (int i = paths.length - 1; i >= 0; --i) {
            tree.expandPath(paths[i]);
         }
      }
   }

   /**
    * TreeUtil.countNodes() <br>
    * count the number of leaf nodes in a JTree
    */
   public static int countNodes(JTree tree, DefaultMutableTreeNode node) {

      // Counts leaves only; a leaf passed in counts as 1. The tree is not used.
      int count = 0;
      if (node.isLeaf()) {
         count = 1;
      } else {
         // recurse
         for (int i = node.getChildCount() - 1; i >= 0; --i) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
                  .getChildAt(i);
            count += countNodes(tree, childNode);
         }
      }
      return count;
   }

   /**
    * TreeUtil.getTreeNodeStates() <br>
    * retrieve all nodes that are expanded in a JTree
    */
   public static void getTreeNodeStates(JTree tree,
         DefaultMutableTreeNode node, Vector foundExpandedNodes,
         Stack pathHierarchy) {
      if (node instanceof TreeNode) {
         // Only TreeNode nodes add a name, so each recorded path is the chain of type names from
         // the top down. The pop below keeps the stack balanced; callers pass an empty stack.
         pathHierarchy.push(((TreeNode) node).getType().getName());
      }
      TreePath path = new TreePath(node.getPath());
      if (tree.isExpanded(path)) {
         foundExpandedNodes.add(pathHierarchy.toArray());
      }
      for (int i = 0; i < node.getChildCount(); i++) {
         DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
               .getChildAt(i);
         getTreeNodeStates(tree, childNode, foundExpandedNodes, pathHierarchy);
      }
      // remove the element pushed for this node
      if (node instanceof TreeNode) {
         pathHierarchy.pop();
      }
   }

   /**
    * TreeUtil.setTreeNodeStates() <br>
    * expands the tree with the specified expanded nodes
    */
   public static void setTreeNodeStates(JTree tree, TreeNode node,
         Vector expandedNodePaths, int start) {
      // for each pathElement
      for (int e = start; e < expandedNodePaths.size(); e++) {
         // Replays every recorded path from index start on; node must be the node matching the
         // first name of each path.
         setTreeNodeStates(tree, node, (Object[]) expandedNodePaths.get(e), 0);
      }
   }

   private static void setTreeNodeStates(JTree tree, TreeNode node,
         Object[] expandedNodePath, int pos) {
      // Names are matched level by level. Every child with the matching name is followed, so
      // same-named siblings are all expanded. Children must be TreeNode.
      if (pos < expandedNodePath.length) {
         String name = (String) expandedNodePath[pos];

         String nodeName = node.getType().getName();
         if (nodeName.equals(name)) {
            tree.expandPath(new TreePath(node.getPath()));
            // step one level
            pos++;
            // recurse
            for (int c = 0; c < node.getChildCount(); c++) {
               setTreeNodeStates(tree, (TreeNode) node.getChildAt(c),
                     expandedNodePath, pos);
            }
         }
      }
   }

   /**
    * TreeUtil.searchTreeNode() <br>
    * search nodes in a tree for text
    */
   public static void searchTreeNode(JTree tree, TreeModel model,
         DefaultMutableTreeNode node, int depth, String searchText,
         Vector foundNodes, boolean caseSensitive) {

      String nodeValue = "";
      int pos = -1;
      // Matches a substring of the node's toString, and the starting node itself can match. tree
      // and model are not used; depth works as in collapseJTreeNode.
      nodeValue = node.toString();
      if (nodeValue != null) {
         if (caseSensitive) {
            pos = nodeValue.indexOf(searchText);
         } else {
            pos = StringUtil.indexOfIgnoreCase(nodeValue, searchText, 0);
         }
         if (pos >= 0) { // text found
            foundNodes.add(node);
         }
      }
      // recurse only while depth is not exhausted
      if (depth != 0) {
         // recurse
         for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node
                  .getChildAt(i);
            searchTreeNode(tree, model, childNode, depth - 1, searchText,
                  foundNodes, caseSensitive);
         }
      }
   }

   /**
    * TreeUtil.searchTypeTreeNode() <br>
    * search nodes in a tree for a specific type
    */
   public static DefaultMutableTreeNode searchTypeTreeNode(
         DefaultMutableTreeNode baseNode, int depth, Type searchedType) {

      if (baseNode instanceof TreeNode) {
         Type aType = ((TreeNode) baseNode).getType();
         // Types are compared by identity. The first hit in depth-first order is returned, or null
         // if there is none within depth.
         if (aType == searchedType) {
            return baseNode;
         }
      } else if (baseNode.getUserObject() instanceof Type) {
         Type aType = (Type) baseNode.getUserObject();
         if (aType == searchedType) {
            return baseNode;
         }

      }
      // recurse only while depth is not exhausted
      if (depth != 0) {
         // recurse
         for (int i = 0; i < baseNode.getChildCount(); i++) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) baseNode
                  .getChildAt(i);
            DefaultMutableTreeNode childResult = searchTypeTreeNode(childNode,
                  depth - 1, searchedType);
            if (childResult != null) {
               return childResult;
            }
         }
      }
      return null;
   }

   /**
    * TreeUtil.jumpTo() <br>
    * jump to specified selection
    */
   public static void jumpTo(JTree tree, TreePath path) {
      // expand to the jumped to position
      tree.expandPath(path);
      tree.setSelectionPath(path);
      tree.setSelectionPath(path);

      tree.scrollPathToVisible(path);
   }

   public static void collapseTo(JTree tree, TreePath path) {
      tree.collapsePath(path);
   }

   /**
    * TreeUtil.searchForNodes() <br>
    * searches all nodes in the tree, e.g. from the root
    */
   public static void searchForNodes(JTree tree, final Component aComponent,
         String searchDialogHeader, String foundNodeDialogHeader) {
      Find find = Find.getSharedInstance(GUITools.createDialogFor(aComponent));

      Search search = new DefaultTreeSearcher(tree);
      search.setComparator(new TypeNameComparator());
      find.setSearcher(search);
      find.setResultProcessor(new TypeSearchTreeResultProcessor(tree));
      find.setListRenderer(new ResultTypeCellRenderer());

      find.showFind();
   }

   public static void searchForTypeNodes(JTree tree,
         final Component aComponent, String searchDialogHeader,
         String foundNodeDialogHeader) {
      Find find = Find.getSharedInstance(GUITools.createDialogFor(aComponent));
      // Only the type search centers the shared Find dialog on its parent.
      GUITools.centerRelativeToParent(aComponent, find); // center find dialog
      // relative to
      // parent
      Search search = new DefaultTreeSearcher(tree);
      search.setComparator(new TypeTreeNodeComparator());
      find.setSearcher(search);
      find.setResultProcessor(new TypeSearchTreeResultProcessor(tree));
      find.setListRenderer(new ResultTreeNodeCellRenderer());
      find.showFind();
   }

   /**
    * Returns true if <code>path1</code> is a proper descendant of
    * <code>path2</code>, i.e. <code>path1</code> is longer than
    * <code>path2</code> and starts with it.
    * 
    * @param path1
    *            the first <code>TreePath</code>
    * @param path2
    *            the second <code>TreePath</code>
    * @return true if <code>path1</code> is a descendant of <code>path2</code>
    */
   public static boolean isDescendant(TreePath path1, TreePath path2) {
      int count1 = path1.getPathCount();
      int count2 = path2.getPathCount();

      // Equal length means false, so a path is never its own descendant.
      if (count1 <= count2) {
         return false;
      }
      // Walks path1 up to path2's length and then compares the two paths.
      while (count1 != count2) {
         path1 = path1.getParentPath();
         count1--;
      }
      return path1.equals(path2);
   }

   /**
    * Returns a String representation of the current expansion state of the Tree.
    * 
    * @param tree
    *            Tree component
    * @param row
    *            row number of the top row of the subtree
    * @return String that identifies the complete expansion state of the
    *         subtree
    */
   public static String getExpansionState(JTree tree, int row) {
      TreePath rowPath = tree.getPathForRow(row);
      StringBuffer buf = new StringBuffer();
      int rowCount = tree.getRowCount();
      // Scans rows below row while they stay in its subtree and stores expanded rows as offsets
      // from row. If rows 5 and 7 are expanded with row 5 as top, the result is ",0,2".
      for (int i = row; i < rowCount; i++) {
         TreePath path = tree.getPathForRow(i);
         if (i == row || isDescendant(path, rowPath)) {
            if (tree.isExpanded(path)) {
               buf.append("," + String.valueOf(i - row));
            }
         } else {
            break;
         }
      }
      return buf.toString();
   }

   public static boolean isExpandend(JTree tree,
         DefaultMutableTreeNode selectedNode) {
      return tree.isExpanded(new TreePath(selectedNode.getPath()));
   }

   public static boolean isCollapsed(JTree tree,
         DefaultMutableTreeNode selectedNode) {
      return tree.isCollapsed(new TreePath(selectedNode.getPath()));
   }

   /**
    * Restores the expansion state of the Tree.
    * 
    * @param tree
    *            Tree component
    * @param row
    *            row number of the top row of the subtree
    * @param expansionState
    *            String that identifies the complete expansion state of the
    *            subtree; the rows specified in it are expanded.
    */
   public static void restoreExpanstionState(JTree tree, int row,
         String expansionState) {
      // StringTokenizer skips the leading comma. Offsets are applied in ascending order, and each
      // expansion only adds rows below itself, so every later offset still points to the right
      // row.
      StringTokenizer stok = new StringTokenizer(expansionState, ",");
      while (stok.hasMoreTokens()) {
         int token = row + Integer.parseInt(stok.nextToken());
         tree.expandRow(token);
      }
   }

}
