/*
 * Shows three SignView indicators in a row. Each blinks up to 100 times between its ball image and
 * a brightness-adjusted copy of the same image. setBubbleCounts feeds a count to each indicator,
 * which may start it blinking, and release stops all three.
 */
package com.brirelin.swing.ui.tools;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * This is a viewer for some changing images to show different states of
 * the flow of system.
 *
 */
public class SignViewGroup
    extends JComponent
{

  SignView yellow = null;
  SignView green = null;
  SignView red = null;

  public SignViewGroup()
  {
    super();
    setLayout(new FlowLayout());
    yellow = new SignView("com/brirelin/core/images/files/greenBall.gif",
                          "com/brirelin/core/images/files/greenBall.gif");
    green = new SignView("com/brirelin/core/images/files/yellowBall.gif",
                         "com/brirelin/core/images/files/yellowBall.gif");
    red = new SignView("com/brirelin/core/images/files/redBall.gif",
                       "com/brirelin/core/images/files/redBall.gif");
    yellow.setBlinks(100);
    // Each inverse image was stored unchanged at construction, because brightness was still -1.
    // This call passes the stored image through ImageTools.changeBrightness with 180.
    yellow.setInverseBrightness(180);
    green.setBlinks(100);
    green.setInverseBrightness(100);
    red.setBlinks(100);
    red.setInverseBrightness(120);
    add(yellow);
    add(green);
    add(red);
  }

  public static void main(String args[])
  {
    SignViewGroup bubview = new SignViewGroup();
    JFrame aFrame = new JFrame();
    aFrame.getContentPane().add(bubview);
    aFrame.setSize(200, 200);
    aFrame.setVisible(true);
    // In this demo, i=0 matches the initial "0" and returns without blinking. i=1 starts each
    // indicator's single blink thread, and 2 to 6 only change the digit while that thread keeps
    // running.
    for (int i = 0; i < 7; i++)
    {
      bubview.green.setOrderRefCount(i);
      bubview.red.setOrderRefCount(i);
      bubview.yellow.setOrderRefCount(i);
    }
  }

  /**
   * Sets the number for the bubbles.
   */
  public void setBubbleCounts(int countYellow, int countGreen, int countRed)
  {
    // A count of 0 shows no text, and a count above 9 shows ">". A count equal to the current one
    // returns without restarting the blink.
    yellow.setOrderRefCount(countYellow);
    green.setOrderRefCount(countGreen);
    red.setOrderRefCount(countRed);
  }
  
  /**
   * Clearing the running flag ends each blink loop after its current 500 ms wait, and then the
   * main image is restored.
   */
  public void release(){
    yellow.setRunning(false);
    green.setRunning(false);
    red.setRunning(false);
  }

}
