package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

/**
 * A complex element whose parts are all simple: attributes, text and single simple elements.
 */
public class SimpleGroup
		extends CompositeType
{
	/**
	 * Whether a node becomes a SimpleGroup is decided by TypeFactory.isSimpleGroup.
	 */
	public SimpleGroup(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
	}

	public int getTypeClassification()
	{
		return SIMPLE_GROUP;
	}
}
