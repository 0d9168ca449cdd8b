/*
 * Lays out a container's children in one row or one column at their preferred sizes, with a fixed
 * gap between them, starting at the container's inset corner. In the vertical case each child is
 * stretched to the inner width. preferredLayoutSize sums sizes along the main axis, takes the
 * largest across it, then adds the border's insets. The add and remove callbacks keep no state, so
 * the children are read afresh on each call.
 */
package com.brirelin.swing.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Layout manager that places its components in a list, vertically by default or horizontally.
 */
public class ListLayout implements LayoutManager {
  /**
   * Gap in pixels between neighbouring components; 0 by default.
   */
  private int _space;
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  private int _orientation = VERTICAL;

  public ListLayout() {
  }

  public ListLayout(int space) {
    _space = space;
  }

  public ListLayout(int space, int orientation) {
    _space = space;
    _orientation = orientation;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void layoutContainer(Container parent) {
    int x = 0;
    int y = 0;
    int xpos = parent.getInsets().left;
    int ypos = parent.getInsets().top;
    // Inner size after insets; width is the stretch width in the vertical case, and height only
    // limits which components get placed.
    int width = parent.getSize().width - parent.getInsets().left - parent.getInsets().right;
    int height = parent.getSize().height - parent.getInsets().top - parent.getInsets().bottom;

    int numberOfComponents = parent.getComponentCount();

    for (int i = 0; i < numberOfComponents; i++) {
      Component currentComp = parent.getComponent(i);
      int hh;
      int ww;
      switch (getOrientation()) {
        case HORIZONTAL:
          // Horizontal: each component keeps its preferred width and height, with no clipping to
          // the container, and x grows by width plus gap.
          ww = currentComp.getPreferredSize().width;
          hh = currentComp.getPreferredSize().height;
          if (currentComp != null) {
            currentComp.setBounds(xpos + x, ypos + y, ww, hh);
          }
          x += ww + _space;
          break;
        case VERTICAL:
        default:
          hh = currentComp.getPreferredSize().height;
          // Once y reaches the inner height, the remaining components keep their old bounds,
          // though y still advances.
          if (currentComp != null && y < height) {
            currentComp.setBounds(xpos + x, ypos + y, width, hh);
          }
          y += hh + _space;

      }
    }
  }

  public Dimension minimumLayoutSize(Container parent) {
    return new Dimension(0, 0);
  }

  public Dimension preferredLayoutSize(Container parent) {
    int w = 0;
    int h = 0;
    int comps = parent.getComponentCount();
    for (int i = 0; i < comps; i++) {
      Component comp = parent.getComponent(i);
      if (comp != null) {
        Dimension dim = comp.getPreferredSize();
        switch (getOrientation()) {
          case HORIZONTAL:
            w += dim.width + _space;
            h = Math.max(h, dim.height);
            break;
          case VERTICAL:
          default:
            w = Math.max(w, dim.width);
            h += dim.height + _space;
        }
      }
    }
    // Drops the gap after the last component in the vertical case: three components 20 high with
    // gap 5 give 75 - 5 = 70; the horizontal sum keeps its trailing gap.
    if (getOrientation() != HORIZONTAL) {
      h -= _space;
    }

    // Uses the border's insets rather than getInsets, so only a Swing component's border is
    // counted.
    if (parent instanceof JComponent) {
      Border border = ((JComponent) parent).getBorder();
      if (border != null) {
        Insets insets = border.getBorderInsets(parent);
        // Border insets are added along both axes.
        switch (getOrientation()) {
          case HORIZONTAL:
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
            break;
          case VERTICAL:
          default:
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
        }
      }
    }
    return new Dimension(w, h);
  }

  public void removeLayoutComponent(Component comp) {
  }

  public void setOrientation(int _orientation) {
    this._orientation = _orientation;
  }

  public int getOrientation() {
    return _orientation;
  }
}
