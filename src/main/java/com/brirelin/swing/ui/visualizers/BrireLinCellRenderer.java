/*
 * Declares the string properties a cell renderer exposes: a default prefix, a default postfix and
 * a default value, each with a getter and a setter.
 */
package com.brirelin.swing.ui.visualizers;

public interface BrireLinCellRenderer
{
  public void setDefaultPostfix(String newDefaultPostfix);
  public void setDefaultPrefix(String newDefaultPrefix);
  
  public String getDefaultPostfix();
  public String getDefaultPrefix();
  
  public String getDefaultValue();
  public void setDefaultValue(String newDefaultValue);
  
}
