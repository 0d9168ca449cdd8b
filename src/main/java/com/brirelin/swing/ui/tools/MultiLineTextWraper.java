package com.brirelin.swing.ui.tools;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

/**
 * This class tries to add line breaks to a string
 * depending on provided line width in pixels
 */
public class MultiLineTextWraper
{

  /**
   * Breaks the given text depending on the given line width using specified
   * line break string
   * @param text
   * @param fontMetrics
   * @param maxWidth
   * @param lineBreak
   * @param keepSpaces
   * @return Returns formatted text
   */
  public static String wrapText(final String text,
                                final FontMetrics fontMetrics,
                                final int maxWidth, String lineBreak,
                                boolean keepSpaces)
  {
    // The keepSpaces argument is always overridden to false, so spaces are measured like words and
    // a break may fall just before a space.
    keepSpaces = false;
    /* check if the text is really given and breaking intended */
    if (maxWidth < 10)
    {
      // Widths under 10 pixels disable wrapping. fontMetrics is needed only past these early
      // returns.
      return text;
    }
    if (text == null || text.length() == 0)
    {
      return text;
    }
    if (lineBreak == null)
    {
      // The default break is an HTML line break, for Swing HTML text.
      lineBreak = "<BR>";
    }
    /* check if the entire text could not just be displayed */
    if (fontMetrics.stringWidth(text) < maxWidth)
    {
      return text;
    }
    final String delim = " ";
    boolean needBreak = false;
    int lineWidth = 0;
    final StringBuffer formattedText = new StringBuffer(text.length());
    // Spaces come back as tokens, so the result keeps every original character plus the inserted
    // breaks.
    final StringTokenizer tokenizer = new StringTokenizer(text, delim, true);
    while (tokenizer.hasMoreTokens())
    {
      final String token = tokenizer.nextToken();
      final int tokenWidth = fontMetrics.stringWidth(token);
      if (token.equals(delim) && keepSpaces)
      {
        /* add spaces */
        formattedText.append(token);
        lineWidth += tokenWidth;
      } else
      {
        // Example: maxWidth 100, line at 80, token 30 gives a break before the token, and the line
        // restarts at 30. A token wider than maxWidth is never split and still gets a break before
        // it, even when it is first.
        if (lineWidth + tokenWidth > maxWidth)
        {
          /* line too long, need to break */
          formattedText.append(lineBreak + token);
          lineWidth = tokenWidth;
        } else
        {
          formattedText.append(token);
          lineWidth += tokenWidth;
        }
      }
    }
    return formattedText.toString();
  }

}
