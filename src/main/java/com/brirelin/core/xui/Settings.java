package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The settings of one XUI element: its attributes by name, read as text, numbers, flags or
 * colours. A value that cannot be read is logged and its default used.
 */
final class Settings
{
	private final Map<String, String> _values = new HashMap<String, String>();

	/** @param element the XUI element, or null for no settings */
	Settings(Element element)
	{
		if (element != null)
		{
			NamedNodeMap attributes = element.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				Node attribute = attributes.item(i);
				// Keys are the attribute names as written, including any prefix; values are kept
				// as raw text.
				_values.put(attribute.getNodeName(), attribute.getNodeValue());
			}
		}
	}

	boolean has(String name)
	{
		return _values.containsKey(name);
	}

	String get(String name, String defaultValue)
	{
		String value = _values.get(name);
		// Only a missing attribute gives the default; an empty one returns "".
		return value == null ? defaultValue : value;
	}

	void put(String name, Object value)
	{
		// String.valueOf turns a null into the text "null".
		_values.put(name, String.valueOf(value));
	}

	boolean getBoolean(String name, boolean defaultValue)
	{
		String value = _values.get(name);
		// Only "true", in any case, gives true; "yes" or "1" give false without a log entry.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	int getInt(String name, int defaultValue)
	{
		String value = _values.get(name);
		try
		{
			// Trimmed, so " 10 " gives 10; "10px" is logged and gives the default.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return bad(name, value, defaultValue);
		}
	}

	float getFloat(String name, float defaultValue)
	{
		String value = _values.get(name);
		try
		{
			return value == null ? defaultValue : Float.parseFloat(value.trim());
		}
		catch (NumberFormatException e)
		{
			return bad(name, value, defaultValue);
		}
	}

	/** a colour as "#rrggbb" (or what Color.decode reads), null when unset */
	Color getColor(String name)
	{
		String value = _values.get(name);
		try
		{
			// Color.decode also takes "0x" prefixes and decimal, and reads a leading 0 as octal;
			// an unreadable value is logged and gives null.
			return value == null ? null : Color.decode(value.trim());
		}
		catch (NumberFormatException e)
		{
			return bad(name, value, null);
		}
	}

	/** a comma separated list of numbers, e.g. the sizes of form layout columns */
	List<Double> getNumbers(String name)
	{
		List<Double> numbers = new ArrayList<Double>();
		String value = _values.get(name);
		if (value != null)
		{
			for (String token : value.split(","))
			{
				try
				{
					// A bad token is dropped, not replaced: "1,x,3" gives [1.0, 3.0]. An empty
					// attribute gives one empty token, which is logged.
					numbers.add(Double.valueOf(token.trim()));
				}
				catch (NumberFormatException e)
				{
					bad(name, value, null);
				}
			}
		}
		return numbers;
	}

	private <T> T bad(String name, String value, T defaultValue)
	{
		LogRegistry.getInstance().warn(Settings.class, "XUI setting " + name + "=\"" + value + "\" is not readable; "
				+ defaultValue + " is used");
		return defaultValue;
	}

	/** the child elements of the parent with the name (all of them for a null name) */
	static List<Element> children(Element parent, String name)
	{
		List<Element> children = new ArrayList<Element>();
		if (parent != null)
		{
			for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			{
				// Only element children, in document order; text and comments are skipped.
				if (child instanceof Element && (name == null || name.equals(child.getNodeName())))
				{
					children.add((Element) child);
				}
			}
		}
		return children;
	}

	/** the first child element of the parent with the name, or null */
	static Element child(Element parent, String name)
	{
		List<Element> children = children(parent, name);
		// The first in document order.
		return children.isEmpty() ? null : children.get(0);
	}
}
