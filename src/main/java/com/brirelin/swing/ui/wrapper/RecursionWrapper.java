/*
 * A panel that stands in for the view of a composite type until its recursion is built, and later
 * forwards work to the view it made. Its mode depends on _view: while _view is null, most
 * Visualizer calls do nothing or answer from the model; once createRecursion has set _view, they
 * go to that view. _addButton exists only between build and createRecursion. release ends both
 * modes by clearing every reference, so afterwards build and createRecursion do nothing. The
 * button is shown only after build, but createRecursion also works when build was never called.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.StyleDefinition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Stands for a recursive type whose recursion is not built yet: it shows a button that adds it.
 * {@link #createRecursion()} (the button, or the tree's popup) builds the recursive part of the type
 * and shows the type's real view in its place; from then on the calls go to that view.
 */
public class RecursionWrapper extends JPanel implements RecursionVisualizer, ActionListener {

    /**
     * Null after release; build, createRecursion and getStyle then treat the wrapper as empty.
     */
    private Type _model;
    private Type _context;
    /**
     * Null until createRecursion succeeds; whether it is set decides between button mode and
     * delegation.
     */
    private Visualizer _view;
    /**
     * A parent given through setParentVisualizer; when set, it wins over the container lookup in
     * getParentVisualizer.
     */
    private Visualizer _parent;
    private JButton _addButton;
    /**
     * Set only by release and never reset, so isViewReleased stays true after the other fields are
     * cleared.
     */
    private boolean _released;

    public RecursionWrapper(Type type, Type context) {
        super(new BorderLayout());
        _model = type;
        _context = context;
        // A non-opaque panel lets the container's background show around the button.
        setOpaque(false);
    }

    /** shows the button that builds the recursion */
    public void build() {
        // Once the view exists, build goes to it and no button is made again.
        if (_view != null) {
            _view.build();
        } else if (_addButton == null && _model != null) {
            // The label is the localized "button_add" text (default "Add") followed by the type's
            // visual name, e.g. "Add (Address)" for a type named Address.
            _addButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_add", "Add") + " ("
                    + _model.getVisualName() + ")");
            _addButton.addActionListener(this);
            // BorderLayout stretches its CENTER child, so the button sits in a left-aligned
            // FlowLayout (no horizontal gap, 2 px vertical gap) that keeps it at its preferred
            // size.
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
            buttonPanel.setOpaque(false);
            buttonPanel.add(_addButton);
            add(buttonPanel, BorderLayout.CENTER);
        }
    }

    public void actionPerformed(ActionEvent e) {
        createRecursion();
    }

    /**
     * Builds the recursion of the type (tree models showing it hear {@link TreeModel#RECURSION_BUILT})
     * and puts the type's view in place of the button. Does nothing the second time.
     */
    public void createRecursion() {
        // Returns on a second call because _view is set, after release because _model is null, and
        // for any type that is not a CompositeType.
        if (_view != null || _model == null || !(_model instanceof CompositeType)) {
            return;
        }
        CompositeType composite = (CompositeType) _model;
        // The recursion is built and announced only once per type; if it was already built, the
        // event is skipped but a view is still made.
        if (!composite.hasRecursionBeenBuilt()) {
            composite.buildRecursion();
            // The event is fired after buildRecursion so listeners find the recursion already
            // there; old false and new true differ, so PropertyChangeSupport does deliver it.
            composite.getPropertyChangeSupport().firePropertyChange(TreeModel.RECURSION_BUILT, false, true);
        }
        _view = TypeVisualizerFactory.getInstance().createVisualizerFor(_model, _context, this);
        // The new view is built and post-initialized before it is added, so it is complete when it
        // appears.
        _view.build();
        _view.postInitialization();
        removeAll();
        // Clearing _addButton after removeAll stops setEditable and jumpTo from touching the
        // removed button.
        _addButton = null;
        // A view that is not a Component still takes the forwarded calls, but nothing is shown in
        // the panel.
        if (_view instanceof Component) {
            add((Component) _view, BorderLayout.CENTER);
        }
        // The children changed while the wrapper may already be on screen, so layout and painting
        // must run again.
        revalidate();
        repaint();
    }

    public Type getModel() {
        return _model;
    }

    public void setModel(Type type) {
        _model = type;
    }

    public Type getContext() {
        return _context;
    }

    public void setContext(Type type) {
        _context = type;
    }

    /** this wrapper until the recursion is built, then the implementation of the type's view */
    public Visualizer getImplementation() {
        // Before the recursion this wrapper is its own implementation, so callers always get a
        // non-null Visualizer.
        return _view != null ? _view.getImplementation() : this;
    }

    public String getLabelText() {
        // Falls back to the type's visual name before the recursion, and to null after release.
        return _view != null ? _view.getLabelText() : (_model != null ? _model.getVisualName() : null);
    }

    public void setLabelText(String text) {
        if (_view != null) {
            _view.setLabelText(text);
        }
    }

    public void jumpTo() {
        if (_view != null) {
            _view.jumpTo();
        } else if (_addButton != null) {
            // Before the recursion, jumping to this field focuses the add button; after release
            // there is nothing to focus.
            _addButton.requestFocusInWindow();
        }
    }

    public void markError() {
        if (_view != null) {
            _view.markError();
        }
    }

    public void resetError() {
        if (_view != null) {
            _view.resetError();
        }
    }

    public void populateModel() {
        if (_view != null) {
            _view.populateModel();
        }
    }

    public void populateView() {
        if (_view != null) {
            _view.populateView();
        }
    }

    /**
     * Left empty because createRecursion already post-initializes the view it makes.
     */
    public void postInitialization() {
    }

    public void release() {
        // The view is released first, then every reference is dropped and the children are
        // removed.
        if (_view != null) {
            _view.release();
        }
        _view = null;
        _model = null;
        _context = null;
        _addButton = null;
        _released = true;
        removeAll();
    }

    public boolean isViewReleased() {
        return _released;
    }

    public void removeLabel() {
        if (_view != null) {
            _view.removeLabel();
        }
    }

    public void showLabel(boolean show) {
        if (_view != null) {
            _view.showLabel(show);
        }
    }

    public void setApplicationRequired(boolean required) {
        if (_view != null) {
            _view.setApplicationRequired(required);
        }
    }

    public void setEditable(boolean editable) {
        if (_view != null) {
            _view.setEditable(editable);
        }
        // Disabling the button keeps a read-only form from building the recursion.
        if (_addButton != null) {
            _addButton.setEnabled(editable);
        }
    }

    public void setLabelColor(Color color) {
        if (_view != null) {
            _view.setLabelColor(color);
        }
    }

    public void setRequired(boolean required) {
        if (_view != null) {
            _view.setRequired(required);
        }
    }

    public int getRendererType() {
        return 1;
    }

    public void setRenderedComponentType(RenderedComponentType renderedComponentType) {
    }

    public RenderedComponentType getRenderedComponentType() {
        return null;
    }

    public Object getRenderedComponent() {
        return null;
    }

    /** the given parent, else the nearest Visualizer among the containers around this one */
    public Visualizer getParentVisualizer() {
        // An explicit parent wins; otherwise the AWT parents are walked upward and the first
        // Visualizer found is returned, or null when none encloses this panel.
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
        // Null after release, since the model is cleared.
        return _model != null ? _model.getStyle() : null;
    }
}
