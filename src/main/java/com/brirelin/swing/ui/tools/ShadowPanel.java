/*
 * A panel painted wholly as a vertical gradient, black to light grey unless other colours are
 * given. It asks for 8 pixels of width and the given height.
 */
package com.brirelin.swing.ui.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ShadowPanel
    extends JPanel
{
  private Color top, bottom;
  private int preferredHeight;

  public ShadowPanel(int pref_height)
  {
    this(Color.black, Color.lightGray, pref_height);
  }

  public ShadowPanel(Color top, Color bottom, int pref_height)
  {
    this.top = top;
    this.bottom = bottom;
    this.preferredHeight = pref_height;
  }

  public Dimension getPreferredSize()
  {
    return new Dimension(8, preferredHeight); // width, height
  }

  /**
   * Overriding paint replaces all painting, so borders and child components are not drawn.
   */
  public void paint(Graphics g)
  {
    GUITools.drawVerticalGradient(g, top, bottom,
        0, 0, getSize().width, getSize().height);
  }
}
