package com.brirelin.core.dom;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Builds documents of the test resources.
 */
public class TestDocuments
{
	public static URL url(String resource)
	{
		// The leading slash looks the resource up from the class path root, not from this package.
		// A missing resource gives null.
		return TestDocuments.class.getResource("/" + resource);
	}

	/** the document of test.xsd, filled from test.xml when withInstance */
	public static Document order(boolean withInstance) throws Exception
	{
		return DOMBuilder.getInstance().build(null, url("test.xsd"), withInstance ? url("test.xml") : null, null, null);
	}

	public static String read(String resource) throws IOException
	{
		InputStream in = url(resource).openStream();
		try
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		finally
		{
			// Closed in finally so that a failed read does not leave the stream open.
			in.close();
		}
	}
}
