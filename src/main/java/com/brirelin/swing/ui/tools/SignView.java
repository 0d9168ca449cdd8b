package com.brirelin.swing.ui.tools;

import com.brirelin.core.images.ImageTools;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Shows an image that alternates with an inverse image on its own thread, with short text centred
 * over it.
 */
public class SignView
    extends JComponent
    implements Runnable
{

  /**
   * The main image of the sign.
   */
  private Image _bildchen = null;
  
  /**
   * The empty image shown during blinking when no inverse image is set.
   */
  private Image _emptyBildchen = null;
    

  /**
   * The image to draw last and next time around the loop.
   */

  private Image _bildchenToShow = null;

  /**
   * The inverse image to display during blinking.
   */
  private Image _inverseBildchen = new ImageIcon().getImage();

  /**
   * The text painted on the image ("0" paints nothing).
   */
  private String _refValue = "0";

  /**
   * How many times should we blink?
   */
  private int ahowManyBlinks = 10;

  /**
   * Signal if we are running or not.
   */
  private boolean _isRunning = false;

  /**
   * Should the text be blinked on the image
   */
  private boolean _isTextBlinking = false;

  private Font _font = null;
  /**
   * Color for the font against the image
   */
  private Color _fontColor = Color.darkGray;

  /**
   * Offsets of the text relative to the centre of the image
   */
  private int _yOffest;
  private int _xOffset;
  
  private int _brightness = -1;

  public static void main(String args[])
  {
    JFrame aFrame = new JFrame();
    SignView yellow = new SignView("com/brirelin/core/images/files/arrowDown_16x16.gif");
    aFrame.getContentPane().setLayout(new FlowLayout());
    aFrame.getContentPane().add(yellow);
    aFrame.getContentPane().add(new SignView("com/brirelin/core/images/files/arrowUp_16x16.gif"));
    aFrame.getContentPane().add(new SignView("com/brirelin/core/images/files/arrowLeft_16x16.gif"));
    yellow.setText("a");
    yellow.flash();
    aFrame.setSize(300, 300);
    aFrame.setVisible(true);
  }

  public SignView(String mainImage)
  {
    this(mainImage, null);
  }


  /**
   * Without an inverse image, the non-null default from the field initialiser stays.
   */
  public SignView(String mainImage, String inverseImage)
  {
    setBildchen(BrireLinProperties.getImage(mainImage));
    if (inverseImage != null) 
    {
      setInverseBildchen(BrireLinProperties.getImage(inverseImage));
    }
    
    _bildchenToShow = getBildchen();
  }

  /**
   * Derived once from the first Graphics as bold 10pt and then cached.
   */
  private Font createFont(Graphics g)
  {
    if (_font == null)
    {
      this._font = g.getFont();
      this._font = this._font.deriveFont(Font.BOLD);
      this._font = this._font.deriveFont(10.0f);
    }
    return _font;
  }

  public SignView(String mainImage, String inverseImage, int blinks)
  {
    this(mainImage, inverseImage);
    this.ahowManyBlinks = blinks;
  }

  public void paint(Graphics g)
  {
    g.setFont(createFont(g));
    g.drawImage(_bildchenToShow, 0, 0, this);
    // Text is drawn on every frame unless text blinking is on. In that case it is drawn only while
    // the alternate image is shown.
    if ((_bildchenToShow != _bildchen) || (isTextBlinking() == false))
    {
      g.setColor(getFontColor());
      // Image.getWidth and getHeight return -1 until the image is loaded.
      int bildchenWidth = _bildchen.getWidth(this);
      int bildchenHeight = _bildchen.getHeight(this);
      FontMetrics fm = g.getFontMetrics();
      int width = fm.stringWidth(_refValue);
      // Example: a 16x16 image, text width 6, ascent 10, descent 3 gives x = 8 - 3 = 5 and y = 8 +
      // 3 = 11.
      int height = fm.getAscent()
                   - fm.getDescent(); //The descent provides the space necessary below the baseline for characters such as g and q.
      int x = ((bildchenWidth / 2) - (width / 2));
      int y = ((bildchenHeight / 2) + (height / 2));
      String paintValue = "";
      if (!_refValue.equals("0"))
      {
        paintValue = _refValue;
      }
      g.drawString(paintValue, (x + getXOffset()), (y + getYOffest()));
    }

  }

  public Dimension getPreferredSize()
  {
    return new Dimension(getBildchen().getWidth(this),
                         getBildchen().getHeight(this));

  }

  public Dimension getMinimumSize()
  {
    return new Dimension(getBildchen().getWidth(this),
                         getBildchen().getHeight(this));
  }

  public Dimension getMaximumSize()
  {
    return new Dimension(getBildchen().getWidth(this),
                         getBildchen().getHeight(this));
  }

  /**
   * Sets the value of the blinking item to be shown.
   *
   * @param orderRefCount
   */
  public void setOrderRefCount(int orderRefCount)
  {
    // Equal values skip the flash. 0 maps to "0", which paints nothing. Counts above 9 become ">",
    // so 12 sent twice flashes twice, since ">" never equals "12".
    if (_refValue.equals("" + orderRefCount))
    {
      return;
    }
    if (orderRefCount == 0)
    {
      this._refValue = "0";
    } else if (orderRefCount > 9)
    {
      this._refValue = ">";
    } else
    {
      this._refValue = "" + orderRefCount;
    }

    flash();
  }

  /**
   * Sets the value of the blinking item to be shown.
   *
   * @param signText
   */
  public void setText(String signText)
  {
    if (_refValue.equals("" + signText))
    {
      return;
    }

    this._refValue = signText;

    flash();
  }


  /**
   * Trigger blink mode.
   */

  public void flash()
  {
    // Only one blink thread runs at a time. A flash during blinking starts nothing new.
    if (!isRunning())
    {
      setRunning(true);
      new Thread(this).start();
    }
  }

  /**
   * The main functionality of blinking is here!
   */
  private synchronized void blink()
  {
    int counter = 0;
    // Ends after the blink count (-1 means no limit), or earlier when setRunning(false) is called
    // from outside, for example by SignViewGroup.release.
    while (((counter < ahowManyBlinks) ||
           (ahowManyBlinks == -1)) &&
           isRunning())
    {
      try
      {
        if (_bildchenToShow == getBildchen())
        {
          if (getInverseBildchen() == null)
          {
            _bildchenToShow = getEmptyBildchen();
          } else
          {
            _bildchenToShow = getInverseBildchen();
          }
        } else
        {
          _bildchenToShow = getBildchen();
        }
        repaint();
        // wait releases the monitor for half a second per frame. Interrupts are ignored and still
        // count as a frame.
        wait(500);
      }
      catch (InterruptedException ie)
      {}
      counter++;
    }
    // Always ends on the main image.
    _bildchenToShow = getBildchen();
    repaint();
  }

  /**
   * Threaded blinking.
   */
  public synchronized void run()
  {
    if (isRunning())
    {
      blink();
      // Cleared only after blink returns, so a later flash can start a new thread.
      setRunning(false);
    }
  }

  /**
   * Setting flag to indicate if the module is currently running
   * (normal or blinking) model.
   * @param aValue
   */
  public void setRunning(boolean aValue)
  {
    _isRunning = aValue;
  }


  /**
   * To detect if the module is currently running.
   */
  private boolean isRunning()
  {
    return _isRunning;
  }


  /**
   * Sets the brightness for the inversed image. A negative value leaves
   * the inverse image unchanged.
   * @param aValue int
   */
  public void setInverseBrightness(int aValue)
  {
    // Reapplies brightness to the current inverse image, which may already carry an earlier
    // adjustment.
    _brightness = aValue;
    // set the new brightness value
    setInverseBildchen(getInverseBildchen());
  }

  private int getInverseBrightness()
  {
    return _brightness;
  }


  public void setInverseBildchen(Image anInverseBildchen)
  {
    if (anInverseBildchen != null)
    {
      // A brightness of 0 or more adjusts the image; a negative value keeps it unchanged. A null
      // image is ignored and the previous one is kept.
      if (getInverseBrightness() >= 0)
      {
        _inverseBildchen = ImageTools.changeBrightness(anInverseBildchen, getInverseBrightness());
      } else
      {
        this._inverseBildchen = anInverseBildchen;
      }
    }
  }

  public Image getInverseBildchen()
  {
    return this._inverseBildchen;
  }

  public void setBildchen(Image anBildchen)
  {
    this._bildchen = anBildchen;
  }

  public Image getBildchen()
  {
    return this._bildchen;
  }

  public void setBlinks(int howMany)
  {
    this.ahowManyBlinks = howMany;
  }

  private Color getFontColor()
  {
    return _fontColor;
  }

  public void setTextBlinking(boolean isTextBlinking)
  {
    this._isTextBlinking = isTextBlinking;
  }

  private boolean isTextBlinking()
  {
    return _isTextBlinking;
  }

  public void setXOffset(int xOffset)
  {
    this._xOffset = xOffset;
  }

  public int getXOffset()
  {
    return _xOffset;
  }

  public void setYOffest(int yOffest)
  {
    this._yOffest = yOffest;
  }

  public int getYOffest()
  {
    return _yOffest;
  }

  private Image getEmptyBildchen()
  {
    if (_emptyBildchen == null)
    {
      _emptyBildchen = ImageTools.createEmptyImage();
    }
    return _emptyBildchen;
  }
  

}
