package com.brirelin.swing.ui.visualizers;

import com.brirelin.swing.ui.wrapper.Selectable;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Panel wrapping a content component with an optional selection check box.
 * 
 */
public class SelectablePanel extends JPanel implements Selectable, ComponentListener
{
  /**
   * Flag for whether this component is currently selectable
   */
  boolean _selectable = true;

  /**
   * String representation of where on the view the component to be selected
   * should be placed
   */
  String _selectorOrientation = BorderLayout.EAST;

  /**
   * The wrapped content component
   */
  JComponent _content = null;

  /**
   * The selection check box, created lazily
   */
  JCheckBox _selectorComp = null;

  /**
   * Constructor for <b>SelectablePanel</b>.
   * 
   * @param isSelectable
   * @param content
   */
  public SelectablePanel(boolean isSelectable, JComponent content)
  {
    this(isSelectable, BorderLayout.EAST, content);
  }

  /**
   * Constructor for <b>SelectablePanel</b>.
   * 
   * @param isSelectable
   * @param selectorOrientation
   * @param content
   */
  public SelectablePanel(boolean isSelectable, String selectorOrientation, JComponent content)
  {
    // The orientation is a BorderLayout constraint; the content always goes in CENTER.
    _selectable = isSelectable;
    _selectorOrientation = selectorOrientation;
    _content = content;

    // listen for the hiding and showing of the content's first component
    if (_selectable)
    {
      // Only the content's first child is tracked, and the check box hides and shows with it;
      // content without children is not tracked.
      if (content.getComponentCount() > 0)
      {
        content.getComponent(0).addComponentListener(this);
      }
    }

    build();
  }

  public void build()
  {
    setLayout(new BorderLayout());
    if (_selectable)
    {
      // Creating the check box happens only here for selectable panels, so a non-selectable panel
      // never has one.
      add(getSelectorComponent(), _selectorOrientation);
      add(_content, BorderLayout.CENTER);
    }
    else
    {
      add(_content, BorderLayout.CENTER);
    }
  }

  /**
   * Returns whether the selection check box is checked.
   */
  public boolean isSelected()
  {
    // A non-selectable panel always reports false and never creates the check box.
    if (isSelectable())
    {
      return getSelectorComponent().isSelected();
    }
    return false;
  }

  /**
   * 
   * @return boolean - true if selectable
   */
  public boolean isSelectable()
  {
    return _selectable;
  }

  /**
   * Gets the selection check box to go around this compound component.
   * 
   * @return JCheckBox
   */
  public JCheckBox getSelectorComponent()
  {
    if (_selectorComp == null)
    {
      _selectorComp = new JCheckBox();
      _selectorComp.setMargin(new Insets(4, 4, 4, 1));
    }
    return _selectorComp;
  }

  /**
   * Sets the selection state of this composite component.
   * 
   * @param selected
   *          boolean
   */
  public void select(boolean selected)
  {
    if (isSelectable())
    {
      // The check box is non-null here because build() created it for every selectable panel.
      _selectorComp.setSelected(selected);
    }
  }

  public void componentHidden(ComponentEvent arg0)
  {
    // The listener is registered before build() creates the check box, so the field may still be
    // null.
    if (_selectorComp != null)
    {
      _selectorComp.setVisible(false);
    }
  }

  public void componentMoved(ComponentEvent arg0)
  {
  }

  public void componentResized(ComponentEvent arg0)
  {
  }

  public void componentShown(ComponentEvent arg0)
  {
    if (_selectorComp != null)
    {
      _selectorComp.setVisible(true);
    }
  }
}
