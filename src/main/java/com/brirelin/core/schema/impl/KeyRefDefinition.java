package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaKeyRef;
import com.brirelin.core.schema.SchemaNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The part a schema node plays in a key reference: it holds the referring value.
 */
public class KeyRefDefinition
{
	private final SchemaKeyRef _schemaKeyRef;

	public KeyRefDefinition(SchemaKeyRef schemaKeyRef)
	{
		_schemaKeyRef = schemaKeyRef;
	}

	/** the field XPath of the key reference, seen from the selected node */
	public String getName()
	{
		// This is the field XPath, not the key reference's name; createDefinitions keys by the
		// name.
		return _schemaKeyRef.getFieldXPath();
	}

	public SchemaKeyRef getSchemakeyRef()
	{
		return _schemaKeyRef;
	}

	/** the name of the key referred to */
	public String getKeyName()
	{
		// Matches the key name KeyKeyRefEvent carries for a key reference.
		return _schemaKeyRef.getKey().getName();
	}

	/** the key references the node holds the value of, by name */
	public static Map createDefinitions(SchemaNode node)
	{
		Map definitions = new LinkedHashMap();
		for (SchemaKey keyRef : SchemaKey.getConstraints(node, true))
		{
			// Only key references whose field picks this node count; for a name given twice, the
			// first wins.
			if (keyRef.isField(node) && !definitions.containsKey(keyRef.getName()))
			{
				// Constraints gathered with true are expected to be SchemaKeyRefs.
				definitions.put(keyRef.getName(), new KeyRefDefinition((SchemaKeyRef) keyRef));
			}
		}
		return definitions;
	}
}
