package com.brirelin.core.schema;

import com.brirelin.core.util.io.cache.XMLSchemaCache;

import org.apache.xerces.impl.xs.XSImplementationImpl;
import org.apache.xerces.xs.XSLoader;
import org.apache.xerces.xs.XSModel;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.ls.LSResourceResolver;

import java.net.URL;
import java.util.Map;

/**
 * Reads an XSD into an {@link XMLSchema} with Xerces' XSLoader; schemas are cached by URL.
 */
public class SchemaBuilder
{
	/** the args key of an LSResourceResolver used to read the schema files */
	public static final String ENTITY_RESOLVER = "XMLEntityResolver";

	/**
	 * @param classLoader not used for reading schemas
	 * @param rootName the root element, or null for the default
	 * @param args optional settings, see {@link #ENTITY_RESOLVER}
	 */
	public XMLSchema build(ClassLoader classLoader, URL xsdURL, String rootName, Map args)
			throws SchemaCreationException
	{
		if (xsdURL == null)
		{
			throw new SchemaCreationException("No schema given");
		}
		XMLSchema schema = XMLSchemaCache.getInstance().get(xsdURL);
		if (schema == null)
		{
			final StringBuffer errors = new StringBuffer();
			XSLoader loader = new XSImplementationImpl().createXSLoader(null);
			loader.getConfig().setParameter("error-handler", new DOMErrorHandler()
			{
				public boolean handleError(DOMError error)
				{
					if (error.getSeverity() != DOMError.SEVERITY_WARNING)
					{
						errors.append(error.getMessage()).append('\n');
					}
					return true;
				}
			});
			Object resolver = args == null ? null : args.get(ENTITY_RESOLVER);
			if (resolver instanceof LSResourceResolver)
			{
				loader.getConfig().setParameter("resource-resolver", resolver);
			}
			XSModel model = loader.loadURI(xsdURL.toExternalForm());
			if (model == null || errors.length() > 0)
			{
				throw new SchemaCreationException("unable to read schema " + xsdURL + ":\n" + errors);
			}
			schema = new XMLSchema(xsdURL, model);
			XMLSchemaCache.getInstance().put(xsdURL, schema);
		}
		if (rootName != null && !schema.getGlobalElements().containsKey(rootName))
		{
			throw new SchemaCreationException("Specified root name '" + rootName + "' not found in " + xsdURL);
		}
		// null gives the default root again
		schema.setRootName(rootName);
		return schema;
	}
}
