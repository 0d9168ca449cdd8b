package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

/**
 * A repeated element of simple type.
 */
public class SimpleTypeList
		extends AbstractListType
{
	public SimpleTypeList(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
	}

	public int getTypeClassification()
	{
		return SIMPLE_TYPE_LIST;
	}

	/** true when the entries are chosen from an enumeration */
	public boolean isUsingPredefinedSelection()
	{
		// The editing type stands for all entries, so one test covers the whole list.
		return getEditingType().isChoice();
	}
}
