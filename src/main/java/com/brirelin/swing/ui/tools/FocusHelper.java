/*
 * Finds and reveals the on-screen view for a Type, usually one reported with an error, and moves
 * keyboard focus to it. focusNew builds the path of types from the root to the source and picks
 * the view for the source. It then walks that path to select the tree node, switch tabs, select
 * list rows and open edit dialogs. Last it expands the border panels from the view up to the root
 * and scrolls the workspace so the view is shown. While this runs, the editor's
 * selecting-tree-node flag is set.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.TypeWorkspace;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.ComplexGroupView;
import com.brirelin.swing.ui.visualizers.SimpleGroupView;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class FocusHelper {

  /**
   * Set focus to the component of the given type.
   */
  public static void focus(Type source) {
    // Uses no context and opens edit dialogs, and runs later on the Swing event thread through the
    // three-argument overload.
    focus(source, null);
  }

  /**
   * Set focus to component within the given context.
   */
  public static void focus(Type source, Type context) {
    // Always lets list edit dialogs open along the path.
    focus(source, context, true);
  }

  /**
   * Get Error Visualizer according to the given path provided.
   */
  public static Visualizer getErrorVisualizer(List path) {
    // The path must hold at least two types, the last being the target and the one before it its
    // parent; a shorter list makes List.get throw IndexOutOfBoundsException.
    Type currentType = (Type) path.get(path.size() - 1);
    Type parentType = (Type) path.get(path.size() - 2);
    return evaluteBestMatchingVisualizer(parentType, currentType);
  }

  /**
   * Evaluate Visualizer according to the given context provided.
   */
  public static Visualizer evaluteBestMatchingVisualizer(Type parentType, Type type) {
    // Returns the first visualizer whose context equals parentType. If none match, or parentType
    // is null, it returns the first visualizer in the list.
    Visualizer visualizer = null;
    Object possibleContext = null;
    if (parentType != null) {
      possibleContext = parentType;
    }
    List vis = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
    // When the type has no registered visualizers, the factory's default visualizer is added, so
    // the loop always has at least one entry.
    if (vis.size() == 0) {
      vis.add(TypeVisualizerFactory.getInstance().getVisualizer(type));
    }
    for (int v = 0; v < vis.size(); v++) {
      visualizer = (Visualizer) vis.get(v);
      Object visContext = visualizer.getContext();
      // On a match the loop stops with the matching visualizer. Otherwise the result is reset to
      // the first one, so a list with no match ends on index 0 and not on the last entry.
      if (possibleContext != null && possibleContext.equals(visContext)) {
        break;
      } else {
        // fall back to the first visualizer
        visualizer = (Visualizer) vis.get(0);
      }
    }
    return visualizer;
  }

  /**
   * Calculate last visible tree node according to given path for focus...
   */
  public static Type getLastVisibleTreeNode(List path, AbstractEditorPanel editor) {
    // Scans the whole path and keeps the deepest type that is shown in the navigation tree and has
    // a node there. For example, if the root and A have nodes but B does not, path [root, A, B]
    // gives A. The result is null when no type qualifies.
    Type lastVisibleTreeType = null;
    for (int i = 0; i < path.size(); i++) {
      Type currentType = (Type) path.get(i);
      if (currentType.getDOM().getGlobalDefinition().isShowingTree() && editor.getNavigationTree() != null
              && currentType.isRepresentedAsTreeNode()) {
        TreeNode currentNode = editor.getNavigationTree().getNode(currentType);
        if (currentNode != null) {
          lastVisibleTreeType = currentType;
        }
      }
    }
    return lastVisibleTreeType;
  }

  /**
   * Select tab or other list view for focus according to path.
   */
  public static void selectViewPathTypes(List path, AbstractEditorPanel editor, AbstractView errorView, boolean openDialog) {
    // The path runs from the root to the target. Each element is handled with its successor as
    // childType, so the last element only has its panel expanded and its tree node selected.
    Type lastVisibleTreeType = getLastVisibleTreeNode(path, editor);
    // Collects modal dialogs that were opened as non-modal during the walk, so they can be made
    // modal again after the loop.
    Vector dialogsToSetModal = new Vector();
    for (int i = 0; i < path.size(); i++) {
      Type currentType = (Type) path.get(i);
      Type childType = null;
      if (i + 1 < path.size()) {
        childType = (Type) path.get(i + 1);
      }
      Visualizer visualizer = null;
      List vis = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
      if (vis.size() == 0) {
        vis.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
      }
      for (int v = 0; v < vis.size(); v++) {
        visualizer = (Visualizer) vis.get(0);
        // Each visualizer used here must be an AbstractView or the cast fails; expanding it makes
        // nested content reachable before deeper levels are selected.
        expandBorderPanel((AbstractView) visualizer, true);
      }
      // Compares by identity, so only the exact instance found by getLastVisibleTreeNode selects a
      // tree node, and at most one node is selected per call.
      if (lastVisibleTreeType == currentType) {
        TreeNode currentNode = editor.getNavigationTree().getNode(currentType);
        if (currentNode != null) {
          editor.selectNode(currentNode);
        }
      }
      if (childType != null) {
        StyleDefinition currentStyle = currentType.getStyle();
        // Tabbed types bring the child's tab to the front in every visualizer of the type.
        // ComplexGroupView selects the tab directly; other TabbableView views get the child's
        // visualizer, cast to a JComponent, as the tab content.
        if (currentStyle.isUsingTab()) {
          List allTabVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
          if (allTabVisualizers.size() == 0) {
            allTabVisualizers.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
          }
          for (int t = 0; t < allTabVisualizers.size(); t++) {
            Visualizer tabVisualizer = ((Visualizer) allTabVisualizers.get(t)).getImplementation();
            if (tabVisualizer instanceof ComplexGroupView) {
              ComplexGroupView acView = (ComplexGroupView) tabVisualizer;
              acView.setSelectedTab(childType);
            } else if (tabVisualizer instanceof TabbableView) {
              TabbableView acView = (TabbableView) tabVisualizer;
              JComponent tabComponent = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(childType);
              acView.showTab(childType, tabComponent);
            }
          }
        } else if (currentType.getTypeClassification() == Type.SIMPLE_GROUP) {
          Visualizer groupView = TypeVisualizerFactory.getInstance().getVisualizer(currentType).getImplementation();
          if (groupView instanceof SimpleGroupView) {
            ((SimpleGroupView) groupView).focus(childType);
          }
        } else if (currentType.isList() && currentType.getTypeClassification() != Type.SIMPLE_TYPE_LIST) {
          List allVisualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(currentType);
          ListVisualizer listItemView = null;
          if (allVisualizers.size() == 0) {
            allVisualizers.add(TypeVisualizerFactory.getInstance().getVisualizer(currentType));
          }
          // In table lists the child row is selected in every visualizer. listItemView ends as the
          // last of them and is reused below for the dialog.
          if (currentType.getXUIDefinition(false) != null && currentType.getStyle().isUsingTableList()) {
            for (int k = 0; k < allVisualizers.size(); k++) {
              listItemView = (ListVisualizer) allVisualizers.get(k);
              listItemView.selectType(childType, true);
            }
          }
          // Only lists that edit rows in a dialog reach here. If the list is its own view holder
          // and is shown as a tree node, the dialog is suppressed. Because openDialog is the
          // parameter itself, that also stops dialogs for all later path elements in this call.
          if (currentStyle.hasHeader() && currentStyle.getTableInfo().isDialogEditMode()) {
            if (currentType.getDOM().getGlobalDefinition().isShowingTree() && editor.getNavigationTree() != null
                    && currentType.isRepresentedAsTreeNode() && currentStyle.isSelfViewHolder()) {
              openDialog = false;
            }
            if (openDialog) {
              if (listItemView == null) {
                listItemView = (ListVisualizer) allVisualizers.get(0);
              }
              JDialog dialog = listItemView.getEditDialog(childType, childType);
              // Focus is requested on the target view's first focusable component before the
              // dialog is shown.
              Component focusableComponent = errorView.getFirstFocusableComponent();
              if (focusableComponent != null) {
                focusableComponent.requestFocus();
              }
              // A modal JDialog blocks in setVisible(true) until it closes, which would stall this
              // loop. It is therefore shown non-modal here and remembered.
              if (dialog.isModal()) {
                dialogsToSetModal.add(dialog);
                dialog.setModal(false);
              }
              dialog.setVisible(true);
            }
          }
        }
      }
    }
    // modal dialogs were shown as non-modal; now show them again one after another as modal dialogs
    for (int index = dialogsToSetModal.size() - 1; index >= 0; index--) {
      JDialog dialogToShow = (JDialog) dialogsToSetModal.get(index);
      dialogToShow.setVisible(false);
      dialogToShow.setModal(true);
      dialogToShow.setVisible(true);
    }
  }

  /**
   * Scroll to Errorview
   */
  public static void scrollTo(AbstractView errorView, TypeWorkspace workspace) {
    // A null view does nothing. A hidden view still gets focusFirstComponent(false) but is neither
    // scrolled to nor focused.
    if (errorView != null) {
      errorView.focusFirstComponent(false);
      if (errorView.isVisible()) {
        Rectangle compRect = GUITools.getComponentPositionRelativeToFrame(errorView);
        if (compRect != null) {
          JViewport view = workspace.getScrollPane().getViewport();
          if (!Scrolling.isVisible(view, compRect)) {
            // A rectangle at y 0 is moved up by the current scroll offset; with the viewport at y
            // 300, y becomes -300 before scrollRectToVisible is called.
            if (compRect.y == 0) {
              compRect.y = -view.getViewPosition().y;
            }
            view.scrollRectToVisible(compRect);
          }
        }
        // Focus is set after scrolling, so the focused component is already on screen.
        errorView.focusComponent(errorView);
      }
    }
  }

  /**
   * Sets the expand state on both the view's own border panel and its implementation's border
   * panel, because either may carry the panel. It does not walk up to parents, unlike
   * setBorderPanelStates.
   */
  public static void expandBorderPanel(AbstractView view, boolean expanded) {
    if (view != null) {
      AbstractView viewImplementation = (AbstractView) view.getImplementation();
      if (view.getBorderPanel() != null) {
        view.getBorderPanel().setExpandState(expanded);
      }

      if (view.getImplementation() != null && viewImplementation instanceof AbstractView) {
        FunctionalPanel borderPanel = viewImplementation.getBorderPanel();
        if (borderPanel != null) {
          borderPanel.setExpandState(expanded);
        }
      }
    }
  }

  /**
   * Looks up or creates the view for source with the DOM's undo input blocked. The earlier block
   * state is put back, so a block held by a caller stays in place. The context argument is not
   * read.
   */
  public static AbstractView evaluateErrorView(Type source, Type context) {
    boolean wasBlocked = source.getDOM().getUndoManager().isBlocked();
    source.getDOM().getUndoManager().blockInput(true);
    AbstractView errorView = null;
    List visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(source);
    // Preference order: the first registered visualizer of source, then the first cached
    // visualizer of source or its list parent, then a visualizer newly obtained from the factory.
    if (visualizers.size() > 0) {
      errorView = (AbstractView) visualizers.get(0);
    } else {
      if (source instanceof SimpleGroup && source.getParent() != null
              && source.getParent() instanceof SimpleGroupList || source.getParent() instanceof SimpleTypeList) {
        // After this line source refers to the parent, so the cache lookup and the undo-manager
        // restore below both use the parent.
        source = source.getParent();
      }
      errorView = (AbstractView) TypeVisualizerFactory.getInstance().getFirstCachedVisualizer(source);
    }
    if (errorView == null) {
      errorView = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(source);
    }
    if (!wasBlocked) {
      source.getDOM().getUndoManager().blockInput(false);
    }
    return errorView;
  }

  public static void focus(final Type source, final Type context, final boolean openDialog) {
    //  only focus if Type is not released.
    if (!source.isReleased()) {
      // The released check happens now. focusNew checks again when the runnable runs on the event
      // thread, in case the type was released in between.
      SwingUtilities.invokeLater(new Runnable() {

        public void run() {
          focusNew(source, context, openDialog);
        }
      });
    }
  }

  /**
   * Runs focusNew right away on the calling thread, without the event-queue deferral that focus
   * uses.
   */
  public static void focusSync(final Type source, final Type context, final boolean openDialog) {
    // only focus if Type is not released.
    if (!source.isReleased()) {
      focusNew(source, context, openDialog);
    }
  }

  /**
   * Does nothing when source is released or its editor or workspace is missing. If any step
   * throws, the selecting-tree-node flag stays true because no finally clause resets it.
   */
  public static void focusNew(final Type source, final Type context, final boolean openDialog) {
    if (!source.isReleased()) {
      AbstractEditorPanel editor = source.getDOM().getEditor();
      if (editor != null && editor.getWorkspace() != null) {
        TypeWorkspace workspace = editor.getWorkspace();
        if (workspace != null) {
          List path = DOMHelper.vizualizerSelectorTypePathForFocus(source);
          AbstractView errorView = evaluateErrorView(source, context);
          // Set around the tree selection and scroll steps, and cleared once scrolling ends.
          editor.setIsSelectingTreeNode(true);
          selectViewPathTypes(path, editor, errorView, openDialog);
          // Expands panels only after the path selection, so tabs and rows that contain the view
          // already exist when their panels are opened.
          setBorderPanelStates(errorView, true);
          scrollTo(errorView, workspace);
          editor.setIsSelectingTreeNode(false);
        }
      }
    }
  }

  /**
   * Set the expand stated of the dom error visualizer and every error visualizer on
   * the way to DOM root!
   */
  public static void setBorderPanelStates(AbstractView errorView, boolean expanded) {
    // Expands the view's own and implementation border panels, then recurses upward. Recursion
    // stops when the implementation has no model, the model is released, or no parent is found; at
    // the root the parent is null.
    if (errorView != null) {
      Visualizer viewImplementation = errorView.getImplementation();
      if (errorView.getBorderPanel() != null) {
        errorView.getBorderPanel().setExpandState(expanded);
      }

      if (errorView.getImplementation() != null && viewImplementation instanceof AbstractView) {
        FunctionalPanel borderPanel = ((AbstractView) viewImplementation).getBorderPanel();
        if (borderPanel != null) {
          borderPanel.setExpandState(expanded);
        }
      }

      if (viewImplementation != null && viewImplementation.getModel() != null && !viewImplementation.getModel().isReleased()) {
        // A view context type, when set, takes the place of the model's structural parent as the
        // next step upward, so tables expand their owning view and not the row's raw parent.
        Type tableViewType = viewImplementation.getModel().getViewContextType();
        Type parent = null;
        if (tableViewType != null) {
          parent = tableViewType;
        } else {
          parent = viewImplementation.getModel().getParent();
        }
        if (parent != null) {
          List visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(parent);
          // Every visualizer of the parent is expanded and recursed into, so each branch on the
          // way to the root is opened; each must be an AbstractView for the cast.
          for (int v = 0; v < visualizers.size(); v++) {
            Visualizer parentVisualizer = (Visualizer) visualizers.get(v);
            if (parentVisualizer != null) {
              setBorderPanelStates((AbstractView) parentVisualizer, expanded);
            }
          }
        }
      }
    }
  }
}
