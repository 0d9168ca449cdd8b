package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel with a collapsible Content-Panel.
 * The Content panel is the panel, held by this panel.
 *
 * @see com.brirelin.swing.ui.tools.Collapsible
 */
public class CollapsiblePanel extends JPanel implements Collapsible {

    /**
     * the content
     */
    private JComponent _content;
    /**
     * current state
     */
    private boolean _collapsed = false;
    /**
     * Gridbaglayout-constraints for layouting the Panel's content
     */
    private GridBagConstraints _constraints;
    private JPanel _spring;

    /**
     * creates an instance for the specified content panel
     *
     * @param content content panel
     */
    public CollapsiblePanel(JComponent content) {
        _content = content;
        setLayout(new GridBagLayout());
        _constraints = new GridBagConstraints();
        // The panel always starts expanded, so the content is added to the layout before the
        // constructor returns.
        expand();
    }
    /**
     * returns the current state
     *
     * @return true if state is collapsed otherwise false
     */
    @Override
    public boolean isCollapsed() {
        return _collapsed;
    }

    /**
     * implementation of Collapsible's isCollapsible
     * for collapsible panels expanding and collapsing is allways
     * true
     *
     * @return true
     */
    @Override
    public boolean isCollapsible() {
        return true;
    }

    /**
     * retrieves the content panel
     *
     * @return content panel
     */
    public JComponent getContentPanel() {
        return _content;
    }
    /**
     * sets a new content panel and make an update
     * of the current layout.
     *
     * @param newContent new content panel
     */
    public void setContentPanel(JPanel newContent) {
        _content = newContent;

        // Re-runs the current state so the new content is swapped into the layout only when
        // expanded; while collapsed it stays detached until expand is called.
        if (_collapsed)
            collapse();
        else
            expand();
    }
    /**
     * implementation of Collapsible's collapse method.
     * removes the content panel and invokes the current layout
     */
    @Override
    public void collapse() {
        _collapsed = true;
        // Hiding around removeAll/add keeps the intermediate empty state from being painted;
        // setVisible(true) afterwards shows the rebuilt panel.
        setVisible(false);
        removeAll();
        _constraints.gridx = GridBagConstraints.RELATIVE;
        _constraints.gridy = 0;
        // A gridheight and gridwidth of 0 are REMAINDER, so the single child spans the whole row
        // and column, and with weight 1 and fill BOTH it takes all the space.
        _constraints.gridheight = 0;
        _constraints.gridwidth = 0;
        _constraints.weightx = 1;
        _constraints.weighty = 1;
        _constraints.anchor = GridBagConstraints.WEST;
        _constraints.fill = GridBagConstraints.BOTH;
        add(getSpring(), _constraints);
        revalidate();
        setVisible(true);
        // Revalidating only this panel does not resize the enclosing window; validating the root
        // propagates the size change. The root is null while the panel is not yet in a hierarchy.
        if (SwingUtilities.getRoot(this) != null) SwingUtilities.getRoot(this).validate();
    }
    /**
     * implementation of Collapsible's expand method.
     * adds  the content panel and invokes the current layout
     */
    @Override
    public void expand() {
        _collapsed = false;
        setVisible(false);
        removeAll();
        _constraints.gridx = GridBagConstraints.RELATIVE;
        _constraints.gridy = 0;
        _constraints.gridheight = 0;
        _constraints.gridwidth = 0;
        _constraints.weightx = 1;
        _constraints.weighty = 1;
        _constraints.anchor = GridBagConstraints.WEST;
        _constraints.fill = GridBagConstraints.BOTH;
        add(_content, _constraints);
        revalidate();
        setVisible(true);
        if (SwingUtilities.getRoot(this) != null) SwingUtilities.getRoot(this).validate();
    }
    /**
     * returns a Border-decoration with Collapse/Expand-Borderbuttons.
     * The border uses the given controller for invoking the methods
     * 'collapse' and 'expand' as BorderActionset-actions.
     * @param controller The target which registers the Action-ids, when
     * the action is performed.
     *
     * @return collapse / expand Border decoration
     */
    public static BorderActionSet getExpandCollapseBorderSet(Object controller) {
        // The controller must offer public collapse and expand methods, since GenericAction names
        // them by string; a CollapsiblePanel itself qualifies.
        return new BorderActionSet("collapse", new GenericAction("collapse", controller, "collapse"), new GenericAction("expand", controller, "expand"), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif").getImage(), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(), BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(), null, "bubbleHelpText", 0);
    }

    /**
     * @param _spring the _spring to set
     */
    public void setSpring(JPanel _spring) {
        this._spring = _spring;
    }

    /**
     * @return the _spring
     */
    public JPanel getSpring() {
        if (_spring == null) {
            _spring = new JPanel();
        }
        return _spring;
    }
}
