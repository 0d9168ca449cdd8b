/*
 * Adds a raised or sunken light 3D frame around a Label2D caption.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Graphics;

public class Label3D extends Label2D {
  private boolean _raised;
  
  public Label3D(String caption) {
    this(caption,true);
  }
  
  public Label3D(String caption,boolean raised) {
    super(caption);
    _raised = raised;
  }
  
  public Label3D(boolean raised) {
    _raised = raised;
  }

  /**
   * @see java.awt.Component#paint(Graphics)
   */
  public void paint(Graphics g) {
    super.paint(g);
    // The frame is drawn after the text, so it sits on top of it.
    GUITools.drawLight3dRect(g,0,0,getBounds().width,getBounds().height,_raised);
  }
}
