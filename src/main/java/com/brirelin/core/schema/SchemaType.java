/*
 * Wraps one Xerces type definition and answers naming, abstractness and derivation questions about
 * it. The static create chooses the simple-type subclass, so callers can tell the two kinds apart
 * with isSimple.
 */
package com.brirelin.core.schema;

import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * A schema type definition (complex or simple) of an element or attribute.
 */
public class SchemaType
{
	protected final XSTypeDefinition _definition;

	protected SchemaType(XSTypeDefinition definition)
	{
		_definition = definition;
	}

	public static SchemaType create(XSTypeDefinition definition)
	{
		// Simple definitions get the SchemaSimpleType subclass; all others, complex ones included,
		// stay plain SchemaType.
		if (definition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE)
		{
			return new SchemaSimpleType(definition);
		}
		return new SchemaType(definition);
	}

	public XSTypeDefinition getDefinition()
	{
		return _definition;
	}

	/** the type name, or null for an anonymous type */
	public String getName()
	{
		return _definition.getAnonymous() ? null : _definition.getName();
	}

	public boolean isSimple()
	{
		return false;
	}

	public boolean isAbstract()
	{
		// Only a complex definition can report itself abstract; a simple one always gives false.
		return _definition instanceof XSComplexTypeDefinition && ((XSComplexTypeDefinition) _definition).getAbstract();
	}

	public boolean isDerivedFrom(SchemaType base)
	{
		// Extension and restriction both count as derivation steps; a null base gives false rather
		// than failing.
		return base != null
			&& _definition.derivedFromType(base.getDefinition(), (short) (XSConstants.DERIVATION_EXTENSION
				| XSConstants.DERIVATION_RESTRICTION));
	}
}
