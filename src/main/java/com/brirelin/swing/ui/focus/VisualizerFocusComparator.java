package com.brirelin.swing.ui.focus;

import java.util.Comparator;

import javax.swing.JComponent;

/**
 * Orders components by the Float client property "focusIndex".
 */
public class VisualizerFocusComparator implements Comparator {

	@Override
	public int compare(Object one, Object two) {		
		
		if ((one instanceof JComponent) && (two instanceof JComponent)) {
						
			Float i1 = (Float) ((JComponent) one).getClientProperty("focusIndex");
			Float i2 = (Float) ((JComponent) two).getClientProperty("focusIndex");
			
			// A component without an index sorts first; two without an index compare equal.
			if (i1 == null) {
				return (i2 == null) ? 0 : -1;
			}
			if (i2 == null) {
				return 1;
			}			
			// compare i1 and i2 and return valid int
			if (i1 < i2) return -1;
			if (i1 > i2) return 1;			
			return 0;
		}
		
		// JComponents sort before other objects; two other objects compare equal.
		return Boolean.compare(two instanceof JComponent, one instanceof JComponent);
	}

}
