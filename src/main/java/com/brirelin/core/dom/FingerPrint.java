package com.brirelin.core.dom;

import java.net.URL;

/**
 * Where a document comes from: its schema, instance and XUI files and its root element.
 */
public class FingerPrint
{
	private final URL _xsdURL;

	private URL _xmlURL;

	private final URL _xuiURL;

	private final String _rootName;

	public FingerPrint(URL xsdURL, URL xmlURL, URL xuiURL, String rootName)
	{
		_xsdURL = xsdURL;
		_xmlURL = xmlURL;
		_xuiURL = xuiURL;
		_rootName = rootName;
	}

	public URL getXSDURL()
	{
		return _xsdURL;
	}

	/** the instance file, or null for a new document */
	public URL getXMLURL()
	{
		return _xmlURL;
	}

	public void setXMLURL(URL xmlURL)
	{
		_xmlURL = xmlURL;
	}

	/** the XUI file, or null */
	public URL getXUIURL()
	{
		return _xuiURL;
	}

	public String getRootName()
	{
		return _rootName;
	}
}
