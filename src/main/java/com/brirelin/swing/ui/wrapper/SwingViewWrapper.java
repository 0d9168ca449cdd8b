/*
 * A Swing panel that hosts any Visualizer and passes its calls on to it. What the panel shows is
 * settled in two places: the constructor adds the visualizer itself when it is a Component, and
 * build adds the rendered component only if nothing was added before. The wrapper keeps only two
 * things of its own, its parent link and its panel children, and release empties those children as
 * well. Everything else, including the rendered-component settings, belongs to the wrapped
 * visualizer.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Holds a visualizer that is not a Swing view of this program (a plug-in, a virtual visualizer) so
 * that Swing containers can hold it: it shows the visualizer itself when that is a component, else
 * its rendered component, and passes every Visualizer call on to it.
 */
public class SwingViewWrapper extends JPanel implements Visualizer {

    /**
     * Set once in the constructor and used by almost every method, so it must not be null.
     */
    private Visualizer _visualizer;
    /**
     * Kept by the wrapper itself; setParentVisualizer does not pass the parent on to the wrapped
     * visualizer.
     */
    private Visualizer _parent;

    public SwingViewWrapper(Visualizer visualizer) {
        super(new BorderLayout());
        _visualizer = visualizer;
        setOpaque(false);
        // Component visualizers are shown at once; all others wait until build has produced a
        // rendered component.
        if (visualizer instanceof Component) {
            add((Component) visualizer, BorderLayout.CENTER);
        }
    }

    public void build() {
        _visualizer.build();
        // a rendered component exists once the visualizer is built
        if (getComponentCount() == 0 && _visualizer.getRenderedComponent() instanceof Component) {
            add((Component) _visualizer.getRenderedComponent(), BorderLayout.CENTER);
        }
    }

    public Type getModel() {
        return _visualizer.getModel();
    }

    public void setModel(Type type) {
        _visualizer.setModel(type);
    }

    public Type getContext() {
        return _visualizer.getContext();
    }

    public void setContext(Type type) {
        _visualizer.setContext(type);
    }

    /** the implementation of the wrapped visualizer */
    public Visualizer getImplementation() {
        Visualizer impl = _visualizer.getImplementation();
        // The result is never null: when the wrapped visualizer reports no implementation, it
        // counts as its own.
        return impl != null ? impl : _visualizer;
    }

    public String getLabelText() {
        return _visualizer.getLabelText();
    }

    public void setLabelText(String text) {
        _visualizer.setLabelText(text);
    }

    public void jumpTo() {
        _visualizer.jumpTo();
    }

    public void markError() {
        _visualizer.markError();
    }

    public void resetError() {
        _visualizer.resetError();
    }

    public void populateModel() {
        _visualizer.populateModel();
    }

    public void populateView() {
        _visualizer.populateView();
    }

    public void postInitialization() {
        _visualizer.postInitialization();
    }

    public void release() {
        _visualizer.release();
        // Removing the children after release keeps the panel from holding on to a released
        // component.
        removeAll();
    }

    public boolean isViewReleased() {
        return _visualizer.isViewReleased();
    }

    public void removeLabel() {
        _visualizer.removeLabel();
    }

    public void showLabel(boolean show) {
        _visualizer.showLabel(show);
    }

    public void setApplicationRequired(boolean required) {
        _visualizer.setApplicationRequired(required);
    }

    public void setEditable(boolean editable) {
        _visualizer.setEditable(editable);
    }

    public void setLabelColor(Color color) {
        _visualizer.setLabelColor(color);
    }

    public void setRequired(boolean required) {
        _visualizer.setRequired(required);
    }

    public int getRendererType() {
        return 1;
    }

    public void setRenderedComponentType(RenderedComponentType renderedComponentType) {
        _visualizer.setRenderedComponentType(renderedComponentType);
    }

    public RenderedComponentType getRenderedComponentType() {
        return _visualizer.getRenderedComponentType();
    }

    public Object getRenderedComponent() {
        return _visualizer.getRenderedComponent();
    }

    /** the given parent, else the nearest Visualizer among the containers around this one */
    public Visualizer getParentVisualizer() {
        // An explicit parent wins; otherwise the first Visualizer among the enclosing AWT
        // containers is returned, or null when there is none.
        if (_parent != null) {
            return _parent;
        }
        for (Container c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof Visualizer) {
                return (Visualizer) c;
            }
        }
        return null;
    }

    public void setParentVisualizer(Visualizer parent) {
        _parent = parent;
    }

    public StyleDefinition getStyle() {
        return _visualizer.getStyle();
    }
}
