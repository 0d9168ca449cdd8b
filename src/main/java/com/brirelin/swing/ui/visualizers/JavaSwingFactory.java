/*
 * Chooses the Swing view for each kind of type. Every createView overload first asks
 * getVisualizerMapping for a visualizer registered under the simple class name of its default
 * view. It builds that default view only when no mapping exists. createVisualizerFor wraps any
 * result whose implementation does not extend AbstractView in a SwingViewWrapper, using a static
 * per-class cache for that check. The remaining methods release caches and editors held per
 * document, and walk a type's visualizer structure so that caches can be dropped in reverse list
 * order.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.VirtualVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.PluginException;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.tooltip.MultiLineToolTipUI;
import com.brirelin.swing.ui.wrapper.RecursionWrapper;
import com.brirelin.swing.ui.wrapper.SwingViewWrapper;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JavaSwingFactory extends TypeVisualizerFactory {

    /**
     * Maps a class to AbstractView.class when it extends AbstractView, and to itself when it does
     * not; the map is static, so it is shared by all factory instances.
     */
    private static HashMap _assignCache = new HashMap(30);

    private final String RENDERER_ID = "JAVASWING";

    public JavaSwingFactory() {
      MultiLineToolTipUI.initialize();

    }

    public Visualizer createRecursiveView(Type type, Type context, Visualizer parent)
    {
        Visualizer vis = getVisualizerMapping(RecursionWrapper.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new RecursionWrapper(type, context);
        return vis;
    }

    public Visualizer createView(ComplexGroup type, Type context, Visualizer parent)
    {
        Visualizer vis = null;
        // A paging layout picks PagingView, otherwise ComplexGroupView; each branch falls back to
        // its own default view.
        if (type.getStyle().isPagingLayout()) {
            vis = getVisualizerMapping(PagingView.class.getSimpleName(), type, context);
            if (vis == null)
              vis = new PagingView(type, context);
        } else {
            vis = getVisualizerMapping(ComplexGroupView.class.getSimpleName(), type, context);
            if (vis == null)
              vis = new ComplexGroupView(type, context);
        }
        return vis;
    }

    public Visualizer createView(ComplexGroupList type, Type context, Visualizer parent)
    {
        Visualizer vis = getVisualizerMapping(ComplexGroupListView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new ComplexGroupListView(type, context);
        return vis;
    }

    public Visualizer createView(SimpleGroup type, Type context, Visualizer parent)
    {
        Visualizer vis = null;
        if (type.getStyle().isPagingLayout()) {
            vis = getVisualizerMapping(PagingView.class.getSimpleName(), type, context);
        } else {
            vis = getVisualizerMapping(SimpleGroupView.class.getSimpleName(), type, context);
        }
        // Unlike the complex group case, a paging simple group with no PagingView mapping falls
        // back to SimpleGroupView.
        if (vis == null)
            vis = new SimpleGroupView(type, context);
        return vis;
    }

    public Visualizer createView(SimpleGroupList type, Type context, Visualizer parent)
    {
        Visualizer vis = getVisualizerMapping(SimpleGroupListView.class.getSimpleName(), type, context);
        vis = vis != null ? vis : new SimpleGroupListView(type, context);
        return vis;
    }

    public Visualizer createView(SimpleType type, Type context, Visualizer parent)
    {
        Visualizer vis = null;
        String fixedValue = type.getFixedValue();
        // Views are made only when fixed values are shown or the type has none; for example, a
        // type with fixed value "x" under a definition that hides fixed values gets null.
        if (type.getDOM().getGlobalDefinition().showAndSerializeFixedValues() || fixedValue == null) {
            // The order of the checks decides the view when several flags hold: key, key reference
            // and color come before choice and string, so a key that is also a choice gets
            // KeyView.
            if (type.isKey()) {
                vis = getVisualizerMapping(KeyView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new KeyView(type, context);
            } else if (type.isKeyRef()) {
                vis = getVisualizerMapping(KeyRefView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new KeyRefView(type, context);
            } else if (type.isColor()) {
                vis = getVisualizerMapping(SimpleTypeColorView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeColorView(type, context);
            } else if (type.isChoice()) {
                // The style decides between radio buttons and a combo box for enumerations.
                if (type.getStyle().isEnumerationAsRadioButton()) {
                    vis = getVisualizerMapping(SimpleTypeRadioView.class.getSimpleName(), type, context);
                    vis = vis != null ? vis : new SimpleTypeRadioView(type, context);
                } else {
                    vis = getVisualizerMapping(SimpleTypeComboView.class.getSimpleName(), type, context);
                    vis = vis != null ? vis : new SimpleTypeComboView(type, context);
                }
            } else if (type.isString()) {
                vis = getVisualizerMapping(SimpleTypeStringView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeStringView(type, context);
            } else if (type.isBoolean()) {
                vis = getVisualizerMapping(SimpleTypeBooleanView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeBooleanView(type, context);
            } else if (type.isNumber()) {
                vis = getVisualizerMapping(SimpleTypeNumericView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeNumericView(type, context);
            } else if (type.isDate()) {
                vis = getVisualizerMapping(SimpleTypeDateView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeDateView(type, context);
            } else if (type.isDateTime()) {
                vis = getVisualizerMapping(SimpleTypeDateTimeView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeDateTimeView(type, context);
            } else if (type.isTime()) {
                vis = getVisualizerMapping(SimpleTypeTimeView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeTimeView(type, context);
            } else if (type.isDuration()) {
                vis = getVisualizerMapping(SimpleTypeDurationView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeDurationView(type, context);
            } else {
                // Types that match none of the checks above are shown with the string view.
                vis = getVisualizerMapping(SimpleTypeStringView.class.getSimpleName(), type, context);
                vis = vis != null ? vis : new SimpleTypeStringView(type, context);
            }
        }
        return vis;
    }

    public Visualizer createView(SimpleTypeList type, Type context, Visualizer parent)
    {
        Visualizer vis = null;
        // Lists with a predefined selection get the selection view; free lists get the plain list
        // view.
        if (type.isUsingPredefinedSelection()) {
            vis = getVisualizerMapping(SimpleTypeListSelectionView.class.getSimpleName(), type, context);
            vis = vis != null ? vis : new SimpleTypeListSelectionView(type, context);
        } else {
            vis = getVisualizerMapping(SimpleTypeListView.class.getSimpleName(), type, context);
            vis = vis != null ? vis : new SimpleTypeListView(type, context);
        }
        return vis;
    }

    public Visualizer createView(VirtualType type, Type context, Visualizer parent)
    {
      Visualizer vis = getVisualizerMapping(FormulaVisualizerView.class.getSimpleName(), type, context);
      vis = vis != null ? vis : new FormulaVisualizerView(type, context);
      return vis;
    }

    /**
     * registers the UIController as focus listener on the plugin, if it is a component
     */
    public Visualizer getPluginFor(Type type, Type context, Visualizer parent)
        throws PluginException {
        Visualizer plugIn = super.getPluginFor(type, context, parent);
        if (plugIn != null)
          try {((Component)plugIn).addFocusListener(UIController.getInstance());} catch (Throwable t){} 
        return plugIn;
    }

    /**
     * wraps any Visualizer not derived from AbstractView in a SwingViewWrapper, so it can be used in Swing containers
     */
    public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent) {
      Visualizer visualizer = super.createVisualizerFor(type, context, parent);
      // Relies on the superclass returning a non-null visualizer; one without an implementation
      // (KeyRefRelationView, FormLayoutBuilder) is its own.
      Visualizer implementation = visualizer.getImplementation() != null ? visualizer.getImplementation() : visualizer;
      // The check uses the implementation's class, but the wrapper receives the outer visualizer.
      if (!isDerivedFromAbstractView(implementation.getClass())) {
        return new SwingViewWrapper(visualizer);
      }
      return visualizer;
    }

    /**
     * checks whether the given class is derived from AbstractView; results are cached per class
     */
    public boolean isDerivedFromAbstractView(Class to) {
      // Cache hits are compared by identity: AbstractView.class marks a match, the class itself
      // marks a miss, and null means the class has not been checked yet.
      Object cObj = _assignCache.get(to);
      if (cObj == AbstractView.class) return true;
      if (cObj == to) return false;

      if (AbstractView.class.isAssignableFrom(to)) {
        _assignCache.put(to, AbstractView.class);
        return true;
      }
      _assignCache.put(to, to);
      return false;
    }

    /**
     * release caches on DOM, including the editor
     */
    public void releaseCache(Document DOM) {
      releaseCache(DOM, true);
    }

    /**
     * release caches on DOM
     * @param DOM
     * @param releaseEditor if true, the editor assigned to the DOM is removed and released as well
     */
    public void releaseCache(Document DOM, boolean releaseEditor) {
      // The superclass releases first; the editor is then removed from the map before it is
      // released, so it can no longer be found through getEditors.
      super.releaseCache(DOM, releaseEditor);
      if (releaseEditor) {
        // The cast assumes every editor registered for a document is an AbstractEditorPanel.
        AbstractEditorPanel editor = (AbstractEditorPanel)getEditor(DOM);
        if (editor != null) {
          getEditors().remove(DOM);
          editor.release();
        }
      }

    }

   /**
    * removes the editor ASSIGNED to this DOM, does NOT create an editor if not existing
    */
   public AbstractEditorPanel removeEditor(Document DOM) {
     // Returns null when no editor is assigned; the removed editor is not released.
     return (AbstractEditorPanel)getEditors().remove(DOM);
   }

    /**
     * Releases the caches of the whole structure of visualizers starting from the given visualizer
     * @param vis the root visualizer of the structure
     * @param includeRoot if true, {@link TypeVisualizerFactory#releaseCache(com.brirelin.core.type.Type)} will be called for the root view as well.
     */
    public void removeVisualizerStructure(Visualizer vis, boolean includeRoot) {
      if (vis != null) {
        // The structure is gathered from the root's model rather than from the visualizer tree
        // itself.
        List vises = getVisualizerStructure(vis, includeRoot);
        if (includeRoot) getInstance().releaseCache(vis.getModel());
        // Caches are released in reverse list order, and only for visualizers that have a model.
        for (int i = (vises.size() - 1); i >= 0; --i) {
          Visualizer aVis = (Visualizer) vises.get(i);
          if (aVis.getModel() != null)
            getInstance().releaseCache(aVis.getModel());
        }
      }
    }

    /**
     * Releases the caches of the whole visualizer structure starting from the given type
     * @param type the root type of the structure
     * @param includeRoot if true, {@link TypeVisualizerFactory#releaseCache(com.brirelin.core.type.Type)} will be called for the root type as well.
     */
    public void removeVisualizerStructure(Type type, boolean includeRoot) {
      if (type != null) {
        // Works on the types directly, releasing each in reverse order of the helper's list
        // without looking up any visualizers.
        List childs = DOMHelper.getAllVisStructureChilds(type, includeRoot);
        for (int i = (childs.size()-1); i >=0; --i) {
          Type aChild = (Type) childs.get(i);
          getInstance().releaseCache(aChild);
        }
      }
    }


    /**
     * return all childvisualizers
     */
    public List<Visualizer> getVisualizerStructure(Type start, boolean includingRoot) {
        List<Type> childs = DOMHelper.getAllVisStructureChilds(start, includingRoot);
        List<Visualizer> vises = new ArrayList();
        for (Type aChild : childs) {
          // getAllVisualizers appends each child type's visualizers to the shared list.
          getAllVisualizers(vises, aChild);
        }
        return vises;
    }

    public List<Visualizer> getVisualizerStructure(Visualizer vis, boolean includingRoot) {
        // Requires a non-null visualizer, whose model becomes the start type.
        return getVisualizerStructure(vis.getModel(), includingRoot);
    }

    public boolean isSwingFactory() {
        return true;
    }


    public String getRendererID() {
        return RENDERER_ID;
    }

    public int getRendererType() {
        return 1;
    }

    /**
     * A single VirtualVisualizer shared by every factory instance.
     */
    private static final Visualizer VIRTUAL_VISUALIZER = new VirtualVisualizer();

    protected Visualizer getVirtualVisualizer() {
      return VIRTUAL_VISUALIZER;
    }

    public float evaluateDefaultComponentSize(StyleDefinition style, Type targetType)
    {
      return -1;
    }

    /**{@inheritDoc}*/
    public Visualizer getVisualizer(Type type) {
      // Uses the type's own view context type as the context for the lookup.
      return super.getVisualizer(type, type.getViewContextType());
    }

}
