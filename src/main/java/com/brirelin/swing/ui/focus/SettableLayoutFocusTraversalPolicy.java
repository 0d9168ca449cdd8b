/*
 * Moves focus out of a nested focus cycle when tabbing goes past either end, so it does not wrap
 * around inside that cycle. Each direction first checks whether the current component is at that
 * end of the cycle. If so, it queues a walk over the enclosing cycle's order on the event queue
 * and returns the current component or null. The queued focus request then makes the actual move
 * once the traversal call has returned.
 */
package com.brirelin.swing.ui.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.util.Comparator;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

public class SettableLayoutFocusTraversalPolicy extends UniversalFocusTraversalPolicy {

	protected Comparator myComparator = null;
	
	public SettableLayoutFocusTraversalPolicy() {
		super();
		// The default order comes from a MyLayoutComparator built with false and true; the other
		// constructor accepts any comparator.
		setComparator(new MyLayoutComparator(false, true));
	}	

	public SettableLayoutFocusTraversalPolicy(Comparator comparator) {
		super();
		setComparator(comparator);		
	}
	
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		if(aComponent == getLastComponent(focusCycleRoot)) {
			final Container cycleRoot = focusCycleRoot; 
			Container higherFocusCycle = focusCycleRoot.getFocusCycleRootAncestor();						
			if(higherFocusCycle != null) {
				final Container higherFocusCycle2 = higherFocusCycle;					
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						KeyboardFocusManager.getCurrentKeyboardFocusManager();
						FocusTraversalPolicy focusPolicy = higherFocusCycle2.getFocusTraversalPolicy();
						Component lookahead = focusPolicy.getLastComponent(higherFocusCycle2);
						Component current = lookahead;
						Hashtable cycleDetection = new Hashtable();
								
						Object found = null;
						// Walks backward from the outer cycle's last component until it reaches a
						// component whose cycle root is this one, reaches null, or revisits a
						// component (Hashtable.put returns the earlier value for a repeat). For
						// outer order A, [nested], X, Y the walk visits Y, then X, stops at the
						// nested one, and X gets focus.
						while (lookahead != null && (lookahead.getFocusCycleRootAncestor() != cycleRoot) && 
								((found = cycleDetection.put(lookahead, lookahead)) == null)) {
							current = lookahead;
							lookahead = focusPolicy.getComponentBefore(higherFocusCycle2, lookahead);
						}						
						current.requestFocus();									
					}
					
				});
				// Returning the current component leaves focus where it is for now; the queued
				// request moves it.
				return aComponent;
			}
		}		
		return super.getComponentAfter(focusCycleRoot, aComponent);		
	}
	
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		if(aComponent == getFirstComponent(focusCycleRoot)) {
			final Container cycleRoot = focusCycleRoot; 
			Container higherFocusCycle = focusCycleRoot.getFocusCycleRootAncestor();
			if(higherFocusCycle != null) {
				final Container higherFocusCycle2 = higherFocusCycle;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						KeyboardFocusManager.getCurrentKeyboardFocusManager();
						FocusTraversalPolicy focusPolicy = higherFocusCycle2.getFocusTraversalPolicy();
						Component lookahead = focusPolicy.getFirstComponent(higherFocusCycle2);
						Component current = lookahead;
						Hashtable cycleDetection = new Hashtable();
						Object found = null;
						// This mirrors the forward walk: it goes forward from the outer cycle's
						// first component, so current ends on the component just before the nested
						// cycle.
						while (lookahead.getFocusCycleRootAncestor() != cycleRoot && 
								((found = cycleDetection.put(lookahead, lookahead)) == null)
								) {
							current = lookahead;
							lookahead = focusPolicy.getComponentAfter(higherFocusCycle2, lookahead);
						}						
						current.requestFocus();
					}					
				});	
				// Null gives the caller no immediate target; the queued request does the move.
				return null;
			}						
		}		
		return super.getComponentBefore(focusCycleRoot, aComponent);		
	}	
	

}
