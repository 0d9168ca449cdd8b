/*
 * Paints a caption as left, centered or right aligned text on a light gray panel. The caption is
 * split into lines on line-break characters, and each line is wrapped at spaces and tabs to fit
 * the current width. getPreferredSize sizes the panel from the unwrapped lines, while paint wraps
 * to the width the panel actually has.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class Label2D extends JPanel {
  private String _caption;
  private int _alignment = LEFT;
  private boolean _antialiasing = false;
  
  /**
   * Alignment codes read by drawLine; any other value draws no text at all.
   */
  public static final int CENTER = 0;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;

  public Label2D() {
    this("");
  }
  
  public Label2D(int alignment) {
    this("",alignment);
  }
  
  public Label2D(String caption) {
    this(caption,LEFT);
  }

  public Label2D(String caption, int alignment) {
    _caption = caption;
    _alignment = alignment;
    setBackground(Color.lightGray);
    setFont(FontTools.PLAINFONT);
  }

  private void clearBackground(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0,0,getSize().width,getSize().height);
  }

  /**
   * The x position comes from the alignment: with a width of 200 and a text width of 80, CENTER
   * draws at 60, LEFT at 4 and RIGHT at 200 - 80 - 4 = 116.
   */
  private void drawLine(Graphics g, String line, int ypos) {
    FontMetrics fm = getFontMetrics(getFont());
    if(_alignment == CENTER) {
      g.drawString(line,(getBounds().width - fm.stringWidth(line)) / 2,ypos);
    } else if(_alignment == LEFT) {
      g.drawString(line,4,ypos);
    } else if(_alignment == RIGHT) {
      g.drawString(line,getBounds().width - fm.stringWidth(line) - 4,ypos);
    }
  }

  public String getCaption() {
    return _caption;
  }

  /**
   * @see java.awt.Component#getPreferredSize()
   */
  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(getFont());
    // With no caption, the width is zero but one font line of height is still reserved.
    if(_caption == null || _caption.length() == 0) {
      return new Dimension(0,fm.getHeight());
    } else {
      String[] lines = TextTools.tokenize(_caption,"\r\n");
      int maxwidth = 0;
      for(int i = 0;i < lines.length;i++) {
        maxwidth = Math.max(maxwidth,fm.stringWidth(lines[i]));
      }
      return new Dimension(8 + maxwidth,4 + lines.length * fm.getHeight());
    }
  }

  /**
   * @see java.awt.Component#paint(Graphics)
   */
  public void paint(Graphics g) {
    super.paint(g);
    // The whole area is filled with the background color before any text is drawn.
    clearBackground(g);
    if (_antialiasing) {
        Graphics2D g2d = (Graphics2D)g;
        RenderingHints  hints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHints(hints);
    }
    if(_caption != null) {
      g.setColor(getForeground());
      g.setFont(getFont());
      FontMetrics fm = getFontMetrics(getFont());
      String[] lines = TextTools.tokenize(_caption,"\r\n");
      int fontheight = fm.getHeight();
      // The first baseline sits 2 pixels below the top, and each later row is one font height
      // lower.
      int ypos = fm.getAscent()+2;
      int maxwidth = getSize().width - 4;
      for(int l = 0;l < lines.length;l++) {
        String[] words = TextTools.tokenize(lines[l]," \t");
        String line = "";
        for(int i = 0;i < words.length;i++) {
          // Greedy wrap: when adding the next word would exceed the width, the current line is
          // drawn and the word starts a new row.
          if(fm.stringWidth(line + words[i]) > maxwidth) {
            drawLine(g,line,ypos);
            line = words[i];
            ypos += fontheight;
          } else {
            if(line.length() != 0) line += " ";
            line += words[i];
          }
        }
        drawLine(g,line,ypos); ypos += fontheight;
      }
    }
  }
  
  public void setAlignment(int alignment) {
    _alignment = alignment;
  }
  
  public void setAntialias(boolean a) {
    _antialiasing = a;
    repaint();
  }
  
  public void setCaption(String caption) {
    // Strings are compared by reference, so an equal but distinct string is still stored. A
    // repaint is requested only once the label has a parent.
    if(_caption != caption) {
      _caption = caption;
      if(getParent() != null) repaint();
    }
  }
}
