package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The part a schema node plays in a key: it holds the key's value.
 */
public class KeyDefinition
{
	private final SchemaKey _schemaKey;

	public KeyDefinition(SchemaKey schemaKey)
	{
		_schemaKey = schemaKey;
	}

	public SchemaKey getSchemakey()
	{
		return _schemaKey;
	}

	/** the keys (and unique constraints) the node holds the value of, by key name */
	public static Map createDefinitions(SchemaNode node)
	{
		Map definitions = new LinkedHashMap();
		// With false, keys and unique constraints are gathered, not key references.
		for (SchemaKey key : SchemaKey.getConstraints(node, false))
		{
			// Only constraints whose field picks this node count; for a name given twice, the
			// first wins.
			if (key.isField(node) && !definitions.containsKey(key.getName()))
			{
				definitions.put(key.getName(), new KeyDefinition(key));
			}
		}
		return definitions;
	}
}
