/*
 * A composite view for a ComplexGroup model. It stores the model with setModel, optionally after
 * handing a context type to the base class, and ignores required and application-required updates.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.Type;

import java.awt.event.ActionListener;

public class ComplexGroupView extends AbstractCompositeView implements ActionListener { 
  
	public ComplexGroupView(ComplexGroup complexGroup) {
		setModel(complexGroup);
	}
	
	public ComplexGroupView(ComplexGroup complexGroup, Type context) {
		super(context);
		setModel(complexGroup);
	}
	
	public void setRequired(boolean required){
		//do nothing
	}
	
	public void setApplicationRequired(boolean applicationRequired){
		//do nothing
	}

}
