/*
 * Changes only backward traversal: when the standard previous component lies in another focus
 * cycle, that cycle's last component is returned instead, so moving backward enters a nested cycle
 * at its end.
 */
package com.brirelin.swing.ui.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;

import javax.swing.LayoutFocusTraversalPolicy;

public class UniversalFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		Component comp = super.getComponentBefore(focusCycleRoot, aComponent);
		// A null result is returned unchanged.
		if(comp != null && comp.getFocusCycleRootAncestor() != focusCycleRoot) {									
			Container cycleRoot = comp.getFocusCycleRootAncestor();
			KeyboardFocusManager.getCurrentKeyboardFocusManager();	
			FocusTraversalPolicy focusPolicy = cycleRoot.getFocusTraversalPolicy();	
			comp = focusPolicy.getLastComponent(cycleRoot);
		}			
		return comp;									
	}
	
}
