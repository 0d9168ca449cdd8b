/*
 * Displays the value of a VirtualType as a plain label, a header or a separator, chosen from the
 * labelType value next to its XUI definition. The constructor registers the view for DOM changes
 * and controller property changes, and release removes both registrations before the base release.
 * Both events only set a dirty flag; the text is refreshed in paint, so several changes before the
 * next paint cause one update.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.tools.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class FormulaVisualizerView extends AbstractView implements DOMChangeListener, PropertyChangeListener
{

    /**
     * Starts true so the first paint loads the text; it is set again by each DOM or property
     * change.
     */
    private boolean _dirty = true;

    public FormulaVisualizerView(VirtualType type)
    {
        this(type, null);
    }
    
    public FormulaVisualizerView(VirtualType type, Type context)
    {
        // Listeners are registered here, in the constructor, so the view is notified from
        // construction until release.
        super(context);
        setModel(type);
        type.getDOM().addDOMChangeListener(this);
        type.getDOM().getController().addPropertyChangeListener(this);
    }
    
    public void release()
    {
        // Only the listeners added in the constructor are removed, and this happens before the
        // base release.
        if (_model != null && _model.getDOM() != null) {
            getModel().getDOM().removeDOMChangeListener(this);
            getModel().getDOM().getController().removePropertyChangeListener(this);
        }
        super.release();
    }
    
    protected JComponent createEditorComponent()
    {
        JComponent comp = null;
        String labelType = "label";
        // Without an XUI type the default label is used; a missing labelType attribute becomes an
        // empty string, which also ends in a plain label.
        if (getModel().getXUIDefinition().getXUIType() != null) {
            labelType = getModel().getXUIDefinition().getXUIType().getParent().getDirectChildValue("labelType");
            if (labelType == null) {
                labelType = "";
            }
        }
        String text = ((VirtualType) getModel()).getValue();
        if (labelType.startsWith("separator")) {
            // Separator variants other than classic and modern fall back to a plain label.
            if (labelType.equals("separator_classic")) {
                // Only separator_classic and separator_modern create separators; any other
                // separator name falls through to a plain label.
                comp = GUITools.createSeparatorClassic(null, text);           
            }
            if (labelType.equals("separator_modern")) {
                comp = GUITools.createSeparatorModern(null, text);
            }
            if (comp == null) {
                comp = new JLabel(text);
            }
        }   
        else if (labelType.equals("header")) { 
            // A header needs populateView's HeaderPanel branch to get its title updated.
            comp = GUITools.createHeader(null, text);
        } 
        else {
            comp = new JLabel(text);            
        }
        return comp;
    }

    protected void defaultBuild()
    {
        setLayout(new BorderLayout());
        // The editor component fills the whole view; the font, colour and tooltip setters forward
        // to it once it exists.
        _editorComponent = createEditorComponent();
        add(_editorComponent, BorderLayout.CENTER);
    }

    public void markError()
    {
    }

    public void populateModel()
    {
    }

    public void populateView()
    {
        // Before defaultBuild has run there is no component and the call does nothing.
        if (_editorComponent != null) {
            String text = ((VirtualType) getModel()).getValue();
            if (_editorComponent instanceof JLabel) {
                ((JLabel) _editorComponent).setText(text);
            }
            else if (_editorComponent instanceof HeaderPanel) {
                ((HeaderPanel) _editorComponent).setHeaderTitle(text);
            }
        }
    }

    public void paint(Graphics g)
    {
        // The text is refreshed before painting, so the frame being painted already shows the new
        // value.
        if (_dirty) {
            populateView();
            _dirty = false;
        }
        super.paint(g);
    }
    
    public void resetError()
    {
    }

    public void setLabelColor(Color color)
    {
    }

    public void setRequired(boolean aBoolean)
    {
    }

    public void setApplicationRequired(boolean aBoolean)
    {
    }

    public void showLabel(boolean show)
    {
    }

    public void itemStateChanged(ItemEvent e)
    {
    }

    public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue)
    {
    }

    public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue)
    {
    }
    
    public void setToolTipText(String text)
    {
        if (_editorComponent != null) {
            _editorComponent.setToolTipText(text);
        } 
        else {
            super.setToolTipText(text);
        }
    }

    public void setFont(Font font)
    {
        if (_editorComponent != null) {
            _editorComponent.setFont(font);
        } 
        else {
            super.setFont(font);
        }
    }
    
    public void setForeground(Color fg)
    {
        if (_editorComponent != null) {
            _editorComponent.setForeground(fg);
        } 
        else {
            super.setForeground(fg);
        }
    }

    public void domChanged(DOMChangeEvent event)
    {
        // Marks the view as dirty and asks for the paint that updates the text.
        _dirty = true;
        // The repaint leads to paint, which sees the dirty flag and refreshes the text.
        repaint();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // The flag is set before the base handling, so the refresh happens on the next paint.
        _dirty = true;
        super.propertyChange(evt);
    }

}
