/*
 * Swaps the panel's single child between a primary and a secondary component, rebuilding the
 * GridBag layout on each flip so the shown child fills the whole panel. It also supplies a factory
 * for an expand/collapse border action set that uses arrow icons and actions on the given
 * controller.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Panel that holds two components and shows one of them,
 * switching to the other one on each call to #flip.
 */
public class FlipPanel 	extends JPanel {
	
	/**
	 * This is true right after the primary content is shown. Construction with content shows it
	 * and sets true; the next flip shows the secondary and sets false.
	 */
	private boolean _flipped = false;
	private GridBagConstraints _constraints;
	private Component _content;
	private Component _flippedContent;


	public FlipPanel() {
		setLayout(new GridBagLayout());
		_constraints = new GridBagConstraints();
	}

	public FlipPanel(Component content) {
		this();
		_content = content;
		flip();
	}

	public FlipPanel(Component content ,Component flippedContent) {	
		this(content);
		setFlippedContent(flippedContent);
	}

	public boolean isFlipped() {
		return _flipped;
	}
	
	public Component getContent() {
		return _content;
	}

	/**
	 * Resetting the flag first guarantees this flip shows the new primary content.
	 */
	public void setContent(Component newContent) {
		_content = newContent;
		_flipped = false;
		flip();
	}

	public void flip() {
		// The panel is hidden while its child is swapped, then revalidated and shown again.
		setVisible(false);
		removeAll();		
		// gridx -1 is RELATIVE and a width and height of 0 are REMAINDER. Together with full
		// weights and BOTH fill, the single child fills the panel.
		_constraints.gridx = -1;
		_constraints.gridy = 0;
		_constraints.gridheight = 0;
		_constraints.gridwidth = 0;
		_constraints.weightx = 1.0;
		_constraints.weighty = 1.0;
		_constraints.anchor = GridBagConstraints.WEST;
		_constraints.fill = GridBagConstraints.BOTH;
		if (_flipped) {
			add(getFlippedContent(), _constraints);
		} else {
			add(getContent(), _constraints);			
		}
		_flipped = !_flipped;
		revalidate();
		setVisible(true);
	}
	
	public static BorderActionSet getExpandCollapseBorderSet(Object controller) {				
		return new BorderActionSet( 
        "collapse",
        new GenericAction("collapse",controller,"collapse"),
        new GenericAction("expand",controller,"expand"),
        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowDown_9x6.gif").getImage(),
        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(),
        BrireLinProperties.getImageIcon("com/brirelin/core/images/files/arrowUp_9x6.gif").getImage(),
        null,
        "bubbleHelpText",
        0);
	}
	
	public void setFlippedContent(Component flippedContent) {
		_flippedContent = flippedContent;
	}
	
	/**
	 * Lazily supplies an empty panel so a flip never adds a null child.
	 */
	public Component getFlippedContent() {
		if (_flippedContent == null) {
			_flippedContent = new JPanel();
		}
		return _flippedContent;
	}
}
