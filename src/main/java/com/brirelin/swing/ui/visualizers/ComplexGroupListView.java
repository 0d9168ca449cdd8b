/*
 * A list view for a ComplexGroupList model; both constructors pass the model, and an optional
 * context type, straight to the list base class.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.Type;

public class ComplexGroupListView extends AbstractListTypeView {

	public ComplexGroupListView(ComplexGroupList complexGroupList) {
		super(complexGroupList);
	}
	
	
	public ComplexGroupListView(ComplexGroupList complexGroupList, Type context) {
		super(complexGroupList,context);
	}
}
