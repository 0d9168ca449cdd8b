package com.brirelin.core.dom;

import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeFactory;
import com.brirelin.core.type.TypePathExecuter;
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
		// Only a composite can attach; for other types attach is ignored and a detached type is
		// made.
		if (attach && abstractType.isComposite())
		{
			return ((CompositeType) abstractType).createChoiceType(name);
		}
		SchemaNode node = abstractType.getSchemaElement().getDerivedNode(name);
		// Created with no parent: tied to the document but not part of its tree.
		return node == null ? null : TypeFactory.createEntry(node, null, abstractType.getDOM());
	}

	/** the nearest composite above the type, or null */
	public static Type getComplexParent(Type type)
	{
		Type parent = type.getParent();
		// Lists and other non-composites in between are skipped.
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
			// Preorder: a type comes before the types below it.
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
		// The first element is the root, the last the given type.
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

	/** parses the XML document at the URL, such as a macro the macro player loads */
	public static org.w3c.dom.Document createDocument(URL url) throws SAXException, IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// The URL string is the system id, so relative references resolve against it.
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
			// A null namespace matches children of any namespace or of none.
			if (TypeFactory.getName(child).equals(name) && (namespace == null || namespace.equals(child.getNamespaceURI())))
			{
				result.add(child);
			}
		}
		return result;
	}

	// keys

	/**
	 * The editing types above the given editing type up to the first part of the document, the
	 * outermost first.
	 */
	public static List getEditingTypeParentPath(Type type)
	{
		LinkedList path = new LinkedList();
		// Neither the type itself nor the first non-editing type above it is included; a null type
		// gives an empty path.
		for (Type t = type == null ? null : type.getParent(); t != null && t.isEditingType(); t = t.getParent())
		{
			path.addFirst(t);
		}
		return path;
	}

	/**
	 * Creates the document parts for a path of editing types: a new entry in the list of each
	 * list's editing type on the path, each inside the one before.
	 * 
	 * @return the new entry of the outermost list, or null when none could be added
	 */
	public static Type createBranchFromEditingTypes(List editingTypes)
	{
		Type created = null;
		Type template = null;
		Type entry = null;
		for (Object o : editingTypes)
		{
			Type type = (Type) o;
			// Only types that are their list's editing type count; the other types on the path are
			// skipped.
			if (!type.isList() && type.getParentList() != null && type.getParentList().getEditingType() == type)
			{
				// The first list is the one in the document; each later list is its counterpart
				// inside the entry just added. For [editing type of L1, editing type of L2 inside
				// it], an entry e1 is added to L1, then an entry to e1's own L2, and e1 is
				// returned.
				ListType list = entry == null ? type.getParentList() : (ListType) getCounterpart(entry, template,
					type.getParentList());
				entry = list == null ? null : list.addNewChild();
				if (entry == null)
				{
					// A failed add ends the branch; entries already added stay.
					break;
				}
				created = created == null ? entry : created;
				template = type;
			}
		}
		return created;
	}

	/** the type below the base that stands where the given type stands below the template */
	private static Type getCounterpart(Type base, Type template, Type type)
	{
		LinkedList chain = new LinkedList();
		// The chain runs from just below the template down to the type; if the template is not
		// above the type, it runs from the root.
		for (Type t = type; t != null && t != template; t = t.getParent())
		{
			chain.addFirst(t);
		}
		Type current = base;
		for (Object step : chain)
		{
			Type next = null;
			for (Object child : current.getDirectChildren())
			{
				// The first child with the same schema node is taken.
				if (next == null && ((Type) child).getSchemaElement() == ((Type) step).getSchemaElement())
				{
					next = (Type) child;
				}
			}
			if (next == null)
			{
				return null;
			}
			current = next;
		}
		return current;
	}

	/**
	 * Creates the editing type branch of the XPath (a key selector) below the base: recursive
	 * parts and choice members on the path are built, lists lead into their editing types.
	 */
	public static void createFromEditingTypeXPath(Type base, String xpath) throws XPathError
	{
		// A null result becomes an XPathError naming the base.
		if (TypePathExecuter.getInstance().getTypeForXPath(base, SchemaKey.toLocationPath(xpath), true, true) == null)
		{
			throw new XPathError(xpath + " leads nowhere below " + base.getXPathLocation());
		}
	}
}
