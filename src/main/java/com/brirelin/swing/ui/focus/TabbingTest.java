/*
 * Builds a demo frame for checking keyboard focus traversal across nested focus cycles, with its
 * own traversal policies and a position-based comparator as inner classes. Inside this class, the
 * simple names UniversalFocusTraversalPolicy and SettableLayoutFocusTraversalPolicy resolve to the
 * member classes declared here, not to the package-level classes. The frame's top cycle uses the
 * universal policy. Two grids of text fields, one nested in the other, each form their own cycle
 * under the settable policy. That policy's comparator orders siblings by screen position, and its
 * overrides pass focus back to the enclosing cycle at either end.
 */
package com.brirelin.swing.ui.focus;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

public class TabbingTest extends JFrame {

    public TabbingTest() {
        super("Tabbing Test");

        GridBagLayout gridbag = new GridBagLayout();            
        JPanel panel1 = new JPanel(gridbag);

        init(panel1, gridbag);
                
        // A container's traversal policy is only used once the container is a focus cycle root, so
        // this must hold for the policy set below to take effect.
        panel1.setFocusCycleRoot(true);
        FocusTraversalPolicy policy = new SettableLayoutFocusTraversalPolicy();        
        panel1.setFocusTraversalPolicy(policy);
        
        GridBagLayout gridbag2 = new GridBagLayout();            
        JPanel panel11 = new JPanel(gridbag2);
        init(panel11, gridbag2);
        panel11.setFocusCycleRoot(true);
        FocusTraversalPolicy policy2 = new SettableLayoutFocusTraversalPolicy();        
        panel11.setFocusTraversalPolicy(policy2);
        // panel11 is added after panel1's ten fields, so it becomes a cycle nested inside panel1's
        // cycle; each panel gets its own policy instance.
        panel1.add(panel11);
        
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout());
        Button button = new Button("Okay");
        panel2.add(button, BorderLayout.SOUTH);
        JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout());
        panel3.add(new Button("button 1"));
        panel3.add(new Button("button 2"));
        panel3.add(new Button("button 3"));
        panel2.add(panel3, BorderLayout.NORTH);
        
        JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayout(2, 2));
        panel4.add(new JLabel("label 1"));
        panel4.add(new JTextField("button 2"));
        panel4.add(new JLabel("label 2"));
        panel4.add(new JTextField("button 3"));

        panel2.add(panel4, BorderLayout.CENTER);
        
        // panel1 goes in the EAST slot, to the right of the plain buttons and fields that belong
        // to the frame's own cycle.
        panel2.add(panel1, BorderLayout.EAST);
        
        Container content = getContentPane();
        content.add(panel2);
        
        
        // The frame's top cycle uses the universal policy, so moving backward into a nested cycle
        // starts at that cycle's last component.
        this.setFocusTraversalPolicy(new UniversalFocusTraversalPolicy());
        
        pack();
        setVisible(true);
    }

    protected void makebutton(String name,
                   JPanel panel1,
                   GridBagLayout gridbag,
                   GridBagConstraints c) {
        // Despite the name, each entry is a JTextField. Its constraints are set before the add, so
        // it is laid out with the settings current at this call.
        JTextField button = new JTextField(name);
        gridbag.setConstraints(button, c);
        panel1.add(button);
    }

    /**
     * Fills the panel with ten fields in a GridBag pattern: Button1 to Button4 form the first row,
     * and Button5 fills the second row alone. Button6 and Button7 share the third row, and Button8
     * spans two rows beside Button9 and Button10. Because c is changed between calls, the order of
     * these statements decides each field's cell.
     */
    public void init(JPanel panel1, GridBagLayout gridbag) {

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        makebutton("Button1", panel1, gridbag, c);
        makebutton("Button2", panel1, gridbag, c);
        makebutton("Button3", panel1, gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        makebutton("Button4", panel1, gridbag, c);
        c.weightx = 0.0;                //reset to the default
        makebutton("Button5", panel1, gridbag, c);
        c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last in row
        makebutton("Button6", panel1, gridbag, c);
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        makebutton("Button7", panel1, gridbag, c);
        c.gridwidth = 1;                //reset to the default
        c.gridheight = 2;
        c.weighty = 1.0;
        makebutton("Button8", panel1, gridbag, c);
        c.weighty = 0.0;                //reset to the default
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        c.gridheight = 1;               //reset to the default
        makebutton("Button9", panel1, gridbag, c);
        makebutton("Button10", panel1, gridbag, c);
    }

    public static void main(String[] args) {
        new TabbingTest();
    }
    
    class UniversalFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

		@Override
		public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
			// Takes the standard backward step first and only adjusts it when that step lands in a
			// different cycle.
			Component comp = super.getComponentBefore(focusCycleRoot, aComponent);
			// If the previous component belongs to another cycle root, such as a field inside
			// panel11, focus goes to that cycle's last component. Backward traversal therefore
			// enters a nested cycle at its end.
			if(comp.getFocusCycleRootAncestor() != focusCycleRoot) {									
				Container cycleRoot = comp.getFocusCycleRootAncestor();
				KeyboardFocusManager.getCurrentKeyboardFocusManager();	
				FocusTraversalPolicy focusPolicy = cycleRoot.getFocusTraversalPolicy();	
				comp = focusPolicy.getLastComponent(cycleRoot);
			}
			return comp;									
		}    
    	
    }
    
    /**
     * Orders components by screen position. It first reduces two components to the pair of
     * siblings under their deepest common ancestor, so their coordinates are relative to the same
     * parent.
     */
    class MyLayoutComparator implements Comparator, Serializable {
    	
        /**
         * Coordinates that differ by less than this many pixels count as the same row, or the same
         * column in vertical mode.
         */
        private static final int ROW_TOLERANCE = 10;
        private boolean horizontal = true;
        private boolean leftToRight = true;
        
        public MyLayoutComparator(boolean horizontal, boolean leftToRight) {
            this.horizontal = horizontal;
            this.leftToRight = leftToRight;
        }
        
        /**
         * Compare two components to see which should go first in the focus cycle.  
         * @return -1 if a should be chosen, 1 if b should.
         * @throws ClassCastException if either a or b are not Components.
         */
        public int compare(Object o1, Object o2) {
            Component a = (Component)o1;
            Component b = (Component)o2;
            if (a == b) {
                return 0;
            }
            // The algorithm sorts by location of the component within the default focus traversal cycle.
            if (a.getParent() != b.getParent()) {
                // take components a amd b & generate list of components (ancestorry) from the first component to 
                // the root window.
                LinkedList aAncestory = new LinkedList();
                // Records a and each of its parents up to and including the first Window; reaching
                // a Window ends the chain even if it has a parent.
                while (a !=null) {
                    aAncestory.add(a);
                    if (a instanceof Window) {
                        break;
                    } else {
                        a = a.getParent();
                    }
                }
                // a is only null here when the chain ran out without reaching a Window; this is
                // reported as a ClassCastException.
                if (a == null) {
                    throw new ClassCastException();
                }
                LinkedList bAncestory = new LinkedList();
                while (b != null) {
                    bAncestory.add(b);
                    if (b instanceof Window) {
                        break;
                    } else {
                        b = b.getParent();
                    }
                }
                if (b == null) {
                    throw new ClassCastException();
                }
                // now that we have 2 ancestor lists built, we must find the first common ancestor.  
                // First we find the root of each lists that are the same, and then we go backward in 
                // the list until we find one that matches.
                ListIterator aIter = aAncestory.listIterator(aAncestory.size());
                // Both iterators start past the end of their lists, so previous() yields the
                // window first and then steps down toward the component.
                ListIterator bIter = bAncestory.listIterator(bAncestory.size());
                // start with both iterators on the root of each list
                while (true) {
                    // If a's chain runs out while every element so far has matched, a is an
                    // ancestor of b, and the ancestor sorts first; the matching check for b
                    // returns 1.
                    if (!aIter.hasPrevious()) {
                        return -1;
                    }
                    a = (Component)aIter.previous();
                    if (!bIter.hasPrevious()) {
                        return 1;
                    }
                    b = (Component)bIter.previous();
                    // The first pair that differs are children of the same container, or two
                    // different windows, and their positions decide the order of the original
                    // components.
                    if (a != b) {
                        break;
                    }
                }
            } 
            // getX and getY are relative to the parent, which is why only siblings are compared;
            // when a and b had the same parent from the start, they are compared directly.
            int ax = a.getX();
            int ay = a.getY();
            int bx = b.getX();
            int by = b.getY();
	            
            // Horizontal mode reads by rows. With leftToRight, a at (50,103) and b at (10,100)
            // differ by 3 in y, so x decides and b comes first. a at (10,130) against b at
            // (50,100) differs by 30 in y, so b's higher row comes first.
            if (horizontal) {
	                if (leftToRight) {
	                    if (Math.abs(ay - by) < ROW_TOLERANCE) {
	                        return ax < bx ? -1 : 1;
	                    }
	                    return ay < by ? -1 : 1;
	                }
	                // Horizontal, RTL, 1,2,3
	                if (Math.abs(ay - by) < ROW_TOLERANCE) {
	                    return ax > bx ? -1 : 1;
	                }
                    return ay < by ? -1 : 1;
                } 
	            // Vertical orientation
            if (leftToRight) {	                
	                // Vertical mode reads by columns, and the policies here use it (horizontal
	                // false). For a at (5,40) and b at (0,10), x differs by 5, so they share a
	                // column and the higher b comes first. For a at (30,0) and b at (0,50), x
	                // decides and b comes first.
	                if (Math.abs(ax - bx) < ROW_TOLERANCE) {
	                    return ay < by ? -1 : 1;
                    }
                    return ax < bx ? -1 : 1;
                }
            // Vertical, RTL, 1,2,3
	            if (Math.abs(ax - bx) < ROW_TOLERANCE) {
	                return ay < by ? -1 : 1;
	            }
	            // In right-to-left columns, when x differs by the tolerance or more, the component
	            // further right comes first.
	            return ax > bx ? -1 : 1;                
	        }
    	
    }   
    
    
    /**
     * Handles the ends of a cycle the same way as the package-level settable policy, but its walks
     * stop only on reaching a component of this cycle.
     */
    class SettableLayoutFocusTraversalPolicy extends UniversalFocusTraversalPolicy {

    	/**
    	 * Field initializers run after super() and before the constructor body, so myComparator is
    	 * already set when the constructor passes it to setComparator.
    	 */
    	protected Comparator myComparator = new MyLayoutComparator(false, true);
    	
    	public SettableLayoutFocusTraversalPolicy() {
    		super();
    		setComparator(myComparator);
    	}    	
    	
    	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
    		if(aComponent == getLastComponent(focusCycleRoot)) {
    			final Container cycleRoot = focusCycleRoot; 
    			Container higherFocusCycle = focusCycleRoot.getFocusCycleRootAncestor();						
    			if(higherFocusCycle != null) {
    				final Container higherFocusCycle2 = higherFocusCycle;					
    				SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
		    				KeyboardFocusManager.getCurrentKeyboardFocusManager();
		    				FocusTraversalPolicy focusPolicy = higherFocusCycle2.getFocusTraversalPolicy();
    						Component lookahead = focusPolicy.getLastComponent(higherFocusCycle2);
    						Component current = lookahead;
    						// Walking backward from the outer cycle's last component, current ends
    						// on the component that follows this nested cycle in outer order, and
    						// that component receives focus.
    						while (lookahead.getFocusCycleRootAncestor() != cycleRoot) {
    							current = lookahead;
    							lookahead = focusPolicy.getComponentBefore(higherFocusCycle2, lookahead);
    						}						
    						current.requestFocus();									
    					}
    					
    				});
    				    			
    				// The immediate traversal keeps focus on the current component; the queued
    				// request performs the move.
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
						@Override
						public void run() {
		    				KeyboardFocusManager.getCurrentKeyboardFocusManager();
		    				FocusTraversalPolicy focusPolicy = higherFocusCycle2.getFocusTraversalPolicy();
							Component lookahead = focusPolicy.getFirstComponent(higherFocusCycle2);
							Component current = lookahead;
							// Walking forward from the outer cycle's first component, current ends
							// on the component that comes just before this nested cycle.
							while (lookahead.getFocusCycleRootAncestor() != cycleRoot) {
								current = lookahead;
								lookahead = focusPolicy.getComponentAfter(higherFocusCycle2, lookahead);
							}						
							current.requestFocus();
						}					
    				});	
    				// Null gives the caller no target now; the queued request moves focus.
    				return null;
    			}						
    		}		
    		return super.getComponentBefore(focusCycleRoot, aComponent);		
    	}	
    	
    }    
	    
}
