/*
 * Composite icon that paints several TabActionIcon objects side by side, left to right in the
 * order added, all from the same top y. Its width is the sum of their widths and its height the
 * largest of them. Until an icon is added every size is 0 and painting does nothing.
 */
package com.brirelin.swing.ui.layout;

import java.awt.Component;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;

public class MultiTabActionIcon implements Icon {

	/**
	 * Created on the first addAction and null until then.
	 */
	private List _actionIcons;
	
	public int getIconWidth() {
		int width = 0;
		
		if(_actionIcons == null) {
			return 0;
		}
		
		for(int i=0; i<_actionIcons.size(); i++) {
			 width += ((TabActionIcon)_actionIcons.get(i)).getIconWidth();
		}
		return width;
	}
	
	public int getIconHeight() {
		if(_actionIcons == null) {
			return 0;
		}

		int height = 0;
		for(int i=0; i<_actionIcons.size(); i++) {
			TabActionIcon taa = (TabActionIcon)_actionIcons.get(i);
			if(taa.getIconHeight() > height) {
				height = taa.getIconHeight();
			}
		}
		return height;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if(_actionIcons == null) {
			return;
		}

		int xOff = 0;
		int yOff = 0;
		
		for(int i=0; i<_actionIcons.size(); i++) {
			TabActionIcon taa = (TabActionIcon)_actionIcons.get(i);
			taa.paintIcon(c, g, x + xOff, y + yOff);
			xOff += taa.getIconWidth();
		}
	}
	
	public void addAction(TabActionIcon actionIcon) {
		if(_actionIcons == null) {
			_actionIcons = new Vector(1);
		}
		_actionIcons.add(actionIcon);
	}
	
	public void removeAction(TabActionIcon actionIcon) {
		if(_actionIcons == null) {
			return;
		}
		// Removes only the first equal entry, so an icon added twice stays once.
		_actionIcons.remove(actionIcon);
	}
}
