/*
 * Handles a search result by treating it as a Type and passing it to FocusHelper.focus with null
 * as the second argument. Null results are ignored, and a non-Type result fails the cast.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.search.AbstractResultProcessor;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.swing.ui.tools.FocusHelper;

import javax.swing.JTable;

/**
 * Takes types in the searchresults and shows them in NavigationTree/TablePanel.
 * 
 */
public class TypeSearchResultProcessor extends AbstractResultProcessor implements SearchResultProcessor{

	private static final String SEARCH_PARENT_NODE = "searchParentNode";
	protected JTable _table = null;
	
	public void jumpTo(Type aType)
	{
		FocusHelper.focus(aType, null);
	}
	
	public void process(Object aResult) {
		if (aResult != null)
			jumpTo((Type)aResult);
	}

}
