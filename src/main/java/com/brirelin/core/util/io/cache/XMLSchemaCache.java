package com.brirelin.core.util.io.cache;

import com.brirelin.core.schema.XMLSchema;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the schemas read so far by URL, so a schema opened again is not read again.
 */
public class XMLSchemaCache
{
	private static final XMLSchemaCache INSTANCE = new XMLSchemaCache();

	private final Map<String, XMLSchema> _schemas = new HashMap<String, XMLSchema>();

	public static XMLSchemaCache getInstance()
	{
		return INSTANCE;
	}

	public synchronized XMLSchema get(URL url)
	{
		// Keyed by the URL's text, so URLs written alike share one entry and no URL.equals host
		// comparison is made.
		return _schemas.get(url.toExternalForm());
	}

	public synchronized void put(URL url, XMLSchema schema)
	{
		_schemas.put(url.toExternalForm(), schema);
	}

	public synchronized void releaseCached(XMLSchema schema)
	{
		// Removes only one entry holding the schema; a schema put under two URLs stays under the
		// other.
		_schemas.values().remove(schema);
	}

	public synchronized void releaseCache()
	{
		_schemas.clear();
	}
}
