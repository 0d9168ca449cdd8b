package com.brirelin.core.xui;

import com.brirelin.core.dom.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The texts of one language by key: the captions of a XUI file's styles (key
 * "&lt;xpath&gt;.&lt;setting&gt;", e.g. "/order/customer.labelText") and the texts of the
 * program's own components (e.g. "button_ok"). They are kept in the XUI file ({@code <nls>}) or in
 * a properties file beside it (form.xui: form_de.properties).
 */
public class NLS
{
	private final String _language;

	/**
	 * A TreeMap keeps the keys sorted, which storeAsSortedNLS relies on; a null key throws
	 * NullPointerException.
	 */
	private final Map<String, String> _texts = new TreeMap<String, String>();

	public NLS(String language)
	{
		_language = language;
	}

	/** the texts of the properties file */
	public static NLS load(URL url, String language) throws IOException
	{
		Properties properties = new Properties();
		InputStream in = url.openStream();
		try
		{
			// Properties reads the stream as ISO-8859-1 with escapes, the same form
			// storeAsSortedNLS writes.
			properties.load(in);
		}
		finally
		{
			// Closed whether or not loading fails.
			in.close();
		}
		NLS nls = new NLS(language);
		for (String key : properties.stringPropertyNames())
		{
			// When a key appears twice in the file, Properties keeps the last one.
			nls.setText(key, properties.getProperty(key));
		}
		return nls;
	}

	public String getLanguage()
	{
		return _language;
	}

	/** the text of the key, or null */
	public String getText(String key)
	{
		return _texts.get(key);
	}

	/** the text of the key, or the default text */
	public String getText(String key, String defaultText)
	{
		String text = _texts.get(key);
		return text == null ? defaultText : text;
	}

	public void setText(String key, String text)
	{
		// Replaces any text already stored under the key.
		_texts.put(key, text);
	}

	/**
	 * Writes the texts as a properties file sorted by key, headed by the root element's name and the
	 * language.
	 */
	public void storeAsSortedNLS(File file, String rootName) throws IOException
	{
		// ISO-8859-1 is what Properties.store writes to a byte stream, so its lines are copied
		// unchanged.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1);
		try
		{
			out.write("# texts of " + rootName + " in language " + _language + "\n");
			for (Map.Entry<String, String> text : _texts.entrySet())
			{
				// Properties escapes the line (Latin-1, other characters as escapes); its comment
				// lines are left out.
				Properties one = new Properties();
				one.setProperty(text.getKey(), text.getValue());
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				// With a null comment, store writes only a timestamp comment line before the
				// entry.
				one.store(line, null);
				// \R matches any line break, whatever the line separator store used.
				for (String part : line.toString(StandardCharsets.ISO_8859_1).split("\\R"))
				{
					// Store escapes a '#' or '!' at the start of a key, so only comment lines
					// start with '#' and no entry is dropped.
					if (!part.startsWith("#"))
					{
						out.write(part + "\n");
					}
				}
			}
		}
		finally
		{
			out.close();
		}
	}

	/** keeps the texts as the embedded texts of their language in the document's XUI definition */
	public static void storeEmbeddedNLS(Document uiDOM, NLS nls)
	{
		uiDOM.getXUIDefinition().putEmbeddedNLS(nls);
	}

	/** drops the embedded texts of the document's XUI definition, so the NLS files apply */
	public static void removeStoredEmbeddedNLS(Document uiDOM)
	{
		uiDOM.getXUIDefinition().removeEmbeddedNLS();
	}
}
