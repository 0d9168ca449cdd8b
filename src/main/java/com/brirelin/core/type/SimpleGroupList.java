package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

/**
 * A repeated element whose parts are all simple.
 */
public class SimpleGroupList
		extends AbstractListType
{
	/**
	 * Chosen by TypeFactory.create for a repeated node that passes isSimpleGroup.
	 */
	public SimpleGroupList(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
	}

	public int getTypeClassification()
	{
		return SIMPLE_GROUP_LIST;
	}
}
