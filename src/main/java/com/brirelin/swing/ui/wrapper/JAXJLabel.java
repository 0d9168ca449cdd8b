/*
 * A JLabel that, when built with a width, caps its preferred width at that width while keeping the
 * height Swing computes.
 */
package com.brirelin.swing.ui.wrapper;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JAXJLabel extends JLabel {

	private final int _preferredWidth;
	
	/**
	 * Set only by the width constructor; every other constructor leaves it false and stores -1.
	 */
	boolean wrapped = false;

	public JAXJLabel() {
		_preferredWidth = -1;
	}
	
	
	public JAXJLabel(String text)
	{
		super(text);
		_preferredWidth = -1;
	}
	
	public JAXJLabel(Icon image)
	{
		super(image);
		_preferredWidth = -1;
	}
	
	public JAXJLabel(String text, int horizontalAlignment)
	{
		super(text, horizontalAlignment);
		_preferredWidth = -1;
	}
	
	public JAXJLabel(Icon image, int horizontalAlignment)
	{
		super(image, horizontalAlignment);
		_preferredWidth = -1;
	}
	
	public JAXJLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(text, icon, horizontalAlignment);
		_preferredWidth = -1;
	}
	
	
	/**
	 * Creates a label without text or icon; they have to be set afterwards.
	 */
	public JAXJLabel(int preferredWidth)
	{
		_preferredWidth = preferredWidth;
		wrapped  = true;
	}
	
	
	public Dimension getPreferredSize()
	{
		
		if(wrapped){
			Dimension superPreferred = super.getPreferredSize();
			
			// Example: with 200 as the width, text needing 350 pixels reports 200 and text needing
			// 120 reports 120.
			return new Dimension((int)Math.min(_preferredWidth, superPreferred.getWidth()), (int)superPreferred.getHeight());
		}
		else{
			return super.getPreferredSize();
		}
	}
	


}
