/*
 * Builds the same demo frame as TabbingTest, but here SettableLayoutFocusTraversalPolicy and
 * UniversalFocusTraversalPolicy resolve to the package-level classes, so this frame exercises
 * those versions. Two grids of text fields, one nested in the other, are each a focus cycle root
 * with its own settable policy. The frame's top cycle uses the universal policy.
 */
package com.brirelin.swing.ui.focus;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Test extends JFrame {

    public Test() {
        super("Tabbing Test");

        GridBagLayout gridbag = new GridBagLayout();            
        JPanel panel1 = new JPanel(gridbag);

        init(panel1, gridbag);
                
        panel1.setFocusCycleRoot(true);
        // panel1 must be a cycle root for this policy to be used, and each cycle root gets its own
        // policy instance.
        FocusTraversalPolicy policy = new SettableLayoutFocusTraversalPolicy();        
        panel1.setFocusTraversalPolicy(policy);
        
        GridBagLayout gridbag2 = new GridBagLayout();            
        JPanel panel11 = new JPanel(gridbag2);
        init(panel11, gridbag2);
        panel11.setFocusCycleRoot(true);
        FocusTraversalPolicy policy2 = new SettableLayoutFocusTraversalPolicy();        
        panel11.setFocusTraversalPolicy(policy2);
        // panel11 joins panel1 after its ten fields, forming a cycle nested in panel1's. Tabbing
        // past either end of panel11 returns focus to panel1's order.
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
        
        panel2.add(panel1, BorderLayout.EAST);
        
        Container content = getContentPane();
        content.add(panel2);
        
        
        // At the top level, moving backward into panel1 or panel11 lands on that cycle's last
        // field.
        this.setFocusTraversalPolicy(new UniversalFocusTraversalPolicy());
        
        pack();
        setVisible(true);
    }

    protected void makebutton(String name,
                   JPanel panel1,
                   GridBagLayout gridbag,
                   GridBagConstraints c) {
        JTextField button = new JTextField(name);
        gridbag.setConstraints(button, c);
        panel1.add(button);
    }

    /**
     * The constraint object is edited between calls, so each statement's position decides its
     * field's row and span; for example, Button8 spans two rows.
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
	    
}
