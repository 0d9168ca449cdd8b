/*
 * A ButtonGroup that can set one background or foreground colour on all its current buttons at
 * once.
 */
package com.brirelin.swing.ui.wrapper;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class JAXJButtonGroup extends ButtonGroup {

	@Override
	public void add(AbstractButton b) {
		super.add(b);
	}
	public void setBackground(Color col){
		// Only buttons already in the group are coloured; buttons added later keep their own
		// colours.
		Enumeration buttons = this.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton element = (AbstractButton) buttons.nextElement();
			element.setBackground(col);
		}
	}
	public void setForeground(Color col){
		Enumeration buttons = this.getElements();
		while (buttons.hasMoreElements()) {
			AbstractButton element = (AbstractButton) buttons.nextElement();
			element.setForeground(col);
		}
	}
}
