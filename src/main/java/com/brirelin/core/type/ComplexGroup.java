package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

/**
 * A complex element with complex parts: child groups, lists, a choice or an abstract type.
 */
public class ComplexGroup
		extends CompositeType
{
	/** a root element; with a null node an empty group whose subclass sets _types */
	public ComplexGroup(SchemaNode schemaNode, Document dom)
	{
		// There is no parent, so the group is a root and its XPath is "/" plus its name.
		super(schemaNode, null, dom);
	}

	public ComplexGroup(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
	}

	public int getTypeClassification()
	{
		return COMPLEX_GROUP;
	}
}
