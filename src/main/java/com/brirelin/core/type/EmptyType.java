package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

import org.w3c.dom.Node;

/**
 * The "none" entry of a selection: a type without value that is never written.
 */
public class EmptyType
		extends SimpleType
{
	/**
	 * It gets no parent, and no value is kept for it.
	 */
	public EmptyType(SchemaNode schemaNode, Document dom)
	{
		super(schemaNode, null, dom);
		// The superclass constructor gives a required node its fixed or default value, so the none
		// entry must clear it here.
		_value = null;
	}

	@Override
	public int getTypeClassification()
	{
		return EMPTY_TYPE;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public boolean isChoice()
	{
		return false;
	}

	/**
	 * Writes nothing, whatever the serializable state says.
	 */
	@Override
	public void appendTo(Node parent)
	{
	}

	/** none: the entry is no part of the document, so it sorts before the entries that are */
	@Override
	public String getXPathLocation()
	{
		return "";
	}
}
