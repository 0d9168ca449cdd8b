package com.brirelin.core.schema;

import org.apache.xerces.xs.XSIDCDefinition;

/**
 * An xs:keyref on the element it is declared on, with the key it refers to (declared on the
 * same element or one above it).
 */
public class SchemaKeyRef
		extends SchemaKey
{
	private final SchemaKey _key;

	public SchemaKeyRef(XSIDCDefinition definition, SchemaNode schemaElement, SchemaKey key)
	{
		super(definition, schemaElement);
		// The key may be declared on schemaElement or on an element above it, as getConstraints
		// finds it.
		_key = key;
	}

	/** the key or unique constraint whose values the references take */
	public SchemaKey getKey()
	{
		return _key;
	}
}
