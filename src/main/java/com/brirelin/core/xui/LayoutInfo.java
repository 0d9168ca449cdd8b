package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import org.w3c.dom.Element;

/**
 * One page of a paging layout: a form layout with a title.
 */
public class LayoutInfo
		extends FormLayoutInfo
{
	private final String _title;

	/** @param page the {@code <page>} element */
	LayoutInfo(Type type, Element page)
	{
		super(type, page);
		// A missing attribute gives null; an empty attribute gives "".
		_title = page.hasAttribute("title") ? page.getAttribute("title") : null;
	}

	/** the title, or null */
	public String getTitle()
	{
		return _title;
	}
}
