/*
 * Models a repeated element with complex parts, keeping all list behaviour inherited and adding
 * only its classification.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

/**
 * A repeated element with complex parts.
 */
public class ComplexGroupList
		extends AbstractListType
{
	public ComplexGroupList(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
	}

	public int getTypeClassification()
	{
		// Distinguishes this list from a single ComplexGroup, which returns COMPLEX_GROUP.
		return COMPLEX_GROUP_LIST;
	}
}
