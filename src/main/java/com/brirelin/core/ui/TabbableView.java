package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

/**
 * A view that shows some of its parts as tabs.
 */
public interface TabbableView
{
	/** selects the tab of the type; component is the view shown in it */
	void showTab(Type type, Object component);
}
