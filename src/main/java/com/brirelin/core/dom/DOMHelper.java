package com.brirelin.core.dom;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeFactory;
import com.brirelin.core.xpath.XPathError;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers on the type tree and on W3C documents.
 */
public class DOMHelper
{
	/** the documentation of the type's declaration, or null */
	public static String getAnnotation(Type type)
	{
		return type.getSchemaElement() == null ? null : type.getSchemaElement().getAnnotation();
	}

	/**
	 * A type of the given name derived from an abstract type (a member of its substitution group
	 * or an element of a derived type).
	 * 
	 * @param attach true: the abstract type's child of that name (created if missing); false: a
	 *            new type outside the document
	 * @return the type, or null when there is no such derived type
	 */
	public static Type getDerivedType(Type abstractType, String name, boolean attach)
	{
		if (attach && abstractType.isComposite())
		{
			return ((CompositeType) abstractType).createChoiceType(name);
		}
		SchemaNode node = abstractType.getSchemaElement().getDerivedNode(name);
		return node == null ? null : TypeFactory.createEntry(node, null, abstractType.getDOM());
	}

	/** the nearest composite above the type, or null */
	public static Type getComplexParent(Type type)
	{
		Type parent = type.getParent();
		while (parent != null && !parent.isComposite())
		{
			parent = parent.getParent();
		}
		return parent;
	}

	/** the type and all types below it (depth first); with includeRoot false without the type */
	public static List getAllVisStructureChilds(Type type, boolean includeRoot)
	{
		List result = new ArrayList();
		if (includeRoot)
		{
			result.add(type);
		}
		for (Object child : type.getDirectChildren())
		{
			result.addAll(getAllVisStructureChilds((Type) child, true));
		}
		return result;
	}

	/** the types from the root down to the given type */
	public static List vizualizerSelectorTypePathForFocus(Type type)
	{
		LinkedList path = new LinkedList();
		for (Type t = type; t != null; t = t.getParent())
		{
			path.addFirst(t);
		}
		return path;
	}

	/** parses the XML text */
	public static org.w3c.dom.Document createDocument(String xml) throws SAXException, IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** parses the XML document at the URL (undo issue: a macro the macro player loads) */
	public static org.w3c.dom.Document createDocument(URL url) throws SAXException, IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(url.toString());
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** the child elements of the local name (and the namespace, when not null) */
	public static List getChildren(String namespace, Element parent, String name)
	{
		List result = new ArrayList();
		for (Element child : TypeFactory.getChildElements(parent))
		{
			if (TypeFactory.getName(child).equals(name) && (namespace == null || namespace.equals(child.getNamespaceURI())))
			{
				result.add(child);
			}
		}
		return result;
	}

	// keys

	/** the editing types above the given editing type up to the first part of the document */
	public static List getEditingTypeParentPath(Type type)
	{
		// keys issue
		return new ArrayList();
	}

	/** creates the document parts for a path of editing types; returns the new entry */
	public static Type createBranchFromEditingTypes(List editingTypes)
	{
		// keys issue
		return null;
	}

	/** creates the editing type branch of the XPath below the base */
	public static void createFromEditingTypeXPath(Type base, String xpath) throws XPathError
	{
		// keys issue
	}
}
