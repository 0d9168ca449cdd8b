/*
 * Shows another Visualizer over an optional icon. When the wrapped visualizer is a JComponent, it
 * fills the centre of this panel, and it and all its nested JComponents are made non-opaque, so
 * the icon painted in paintComponent shows through. Visualizer calls are forwarded to the wrapped
 * instance, while the editor-building and key-value hooks do nothing here.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TransparentVisualizer extends AbstractView implements com.brirelin.core.ui.Visualizer {
  private Visualizer _visualizer;
  private ImageIcon _icon;

  public TransparentVisualizer(Visualizer visualizer, ImageIcon icon) {
    super();

    _visualizer = visualizer;
    _icon = icon;
    setLayout(new BorderLayout());
    // A visualizer that is not a JComponent is neither added nor made transparent, but calls are
    // still forwarded to it.
    if (visualizer instanceof JComponent) {
      JComponent jc = (JComponent) _visualizer;
      add(jc, BorderLayout.CENTER);
      initialize();

    }
  }

  /**
   * Paints the component
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Without an icon, only the default painting runs.
    if (_icon != null) {
      // Painted at the top-left before the children paint, so the icon shows through the
      // non-opaque wrapped component. The visualizer is the image observer when it is a Component,
      // otherwise this wrapper is.
      _icon.paintIcon(_visualizer instanceof Component ? (Component) _visualizer : this, g, 0, 0);
    }
  }

  private void initialize() {
    initialize((JComponent) _visualizer);
  }

  /**
   * Walks depth-first down the tree. Plain AWT children are neither changed nor descended into, so
   * anything below them stays opaque.
   */
  private void initialize(JComponent c) {
    c.setOpaque(false);
    Component[] childs = c.getComponents();
    for (int i = 0; i < childs.length; i++) {
      Component comp = childs[i];
      if (comp instanceof JComponent) {
        initialize((JComponent) comp);
      }
    }
  }

  /**
   * From here on, each Visualizer method delegates directly to the wrapped visualizer.
   */
  public String getLabelText() {
    return _visualizer.getLabelText();
  }

  public Type getModel() {
    return _visualizer.getModel();
  }

  public void markError() {
    _visualizer.markError();
  }

  public void populateModel() {
    _visualizer.populateModel();
  }

  public void populateView() {
    _visualizer.populateView();
  }

  public void release() {
    _visualizer.release();
  }

  public void removeLabel() {
    _visualizer.removeLabel();
  }

  public void resetError() {
    _visualizer.resetError();
  }

  public void setApplicationRequired(boolean flag) {
    _visualizer.setApplicationRequired(flag);
  }

  public void setEditable(boolean flag) {
    _visualizer.setEditable(flag);
  }

  public void setLabelColor(Color color) {
    _visualizer.setLabelColor(color);
  }

  public void setModel(Type model) {
    _visualizer.setModel(model);
  }

  public void setRequired(boolean flag) {
    _visualizer.setRequired(flag);
  }

  public void showLabel(boolean show) {
    _visualizer.showLabel(show);
  }

  /**
   * No editor of its own is built, because the wrapped visualizer supplies the UI.
   */
  protected JComponent createEditorComponent() {
    return null;
  }


  /**
   * This does nothing and is not forwarded to the wrapped visualizer.
   */
  public void setChoosenKeyContextValue(String xpathRelativeToChoosenKeyContext, String newValue) {

  }

  /**
   * This does nothing and is not forwarded either.
   */
  public void setChoosenKeyValue(String xpathRelativeToChoosenKey, String newValue) {

  }

  /**
   * Left empty because the layout is already set up in the constructor.
   */
  protected void defaultBuild() {
  }
}
