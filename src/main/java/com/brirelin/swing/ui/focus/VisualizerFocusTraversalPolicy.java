/*
 * Orders focus with VisualizerFocusComparator, which sorts by each component's Float focusIndex
 * client property. Only focusable Swing components are admitted, and only if they carry that
 * property or are a Visualizer and pass the visibility and enablement checks.
 */
package com.brirelin.swing.ui.focus;

import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SortingFocusTraversalPolicy;

public class VisualizerFocusTraversalPolicy extends SortingFocusTraversalPolicy {

	public VisualizerFocusTraversalPolicy( ) {
		super(new VisualizerFocusComparator());
	}

	protected boolean accept(Component aComp) {
		boolean accept = false;

		// Non-JComponents are never accepted, and a Visualizer needs no focusIndex.
		if (aComp instanceof JComponent) {
			if ((((JComponent) aComp).getClientProperty("focusIndex") != null || aComp instanceof Visualizer) && aComp.isFocusable() && defaultAccept(aComp)) {
				accept = true;
			}
		}

		return accept;
	}

	protected boolean defaultAccept(Component aComponent) {
		// The component must be visible, displayable and enabled, and no
		// heavyweight ancestor up to the window may be disabled.
		if (!(aComponent.isVisible() && aComponent.isDisplayable() && aComponent.isEnabled()))
			return false;
		if (!(aComponent instanceof Window)) {
			Container enableTest = aComponent.getParent();
			while (enableTest != null) {
				// A disabled lightweight ancestor does not block focus, but a disabled heavyweight
				// one does; the walk stops at the first Window.
				if (!enableTest.isEnabled() && !enableTest.isLightweight())
					return false;
				if (enableTest instanceof Window)
					break;
				enableTest = enableTest.getParent();
			}
		}
		return aComponent.isDisplayable();
	}

	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		return super.getComponentBefore(focusCycleRoot, aComponent);
	}

	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		return super.getComponentAfter(focusCycleRoot, aComponent);
	}

}
