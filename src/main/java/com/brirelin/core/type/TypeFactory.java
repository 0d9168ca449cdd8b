package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the types of schema nodes and finds the elements of an instance that belong to them.
 */
public class TypeFactory
{
	/** a list type for a repeated node, otherwise an entry */
	public static Type create(SchemaNode node, Type parent, Document dom)
	{
		// A list node becomes the list type itself; its entries are made one by one through
		// createEntry.
		if (node.isList())
		{
			if (node.isSimple())
			{
				return new SimpleTypeList(node, parent, dom);
			}
			// Only complex list nodes are split by isSimpleGroup.
			return isSimpleGroup(node) ? new SimpleGroupList(node, parent, dom) : new ComplexGroupList(node, parent, dom);
		}
		return createEntry(node, parent, dom);
	}

	/** a single instance of the node, also for the entries of a list */
	public static Type createEntry(SchemaNode node, Type parent, Document dom)
	{
		// An abstract simple node is rejected by isSimpleGroup, so it becomes a ComplexGroup.
		if (node.isSimple() && !node.isAbstract())
		{
			return new SimpleType(node, parent, dom);
		}
		return isSimpleGroup(node) ? new SimpleGroup(node, parent, dom) : new ComplexGroup(node, parent, dom);
	}

	/** a complex node whose parts are all single simple ones */
	static boolean isSimpleGroup(SchemaNode node)
	{
		// Choice and abstract nodes always become ComplexGroup.
		if (node.isAbstract() || node.isChoice())
		{
			return false;
		}
		// A node without children counts as a simple group.
		for (SchemaNode child : node.getChildren())
		{
			if (!child.isSimple() || child.isList())
			{
				return false;
			}
		}
		return true;
	}

	/** the local name of an element */
	public static String getName(Element element)
	{
		// getLocalName is null for nodes created without namespace support, so the node name is
		// used then.
		return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
	}

	public static List<Element> getChildElements(Element parent)
	{
		List<Element> elements = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				elements.add((Element) n);
			}
		}
		return elements;
	}

	/** the first child element of the given local name, or null */
	public static Element getChildElement(Element parent, String name)
	{
		for (Element element : getChildElements(parent))
		{
			if (getName(element).equals(name))
			{
				return element;
			}
		}
		return null;
	}

	/** the derived node of an abstract node that the element stands for (by name or xsi:type) */
	public static SchemaNode getDerivedNode(SchemaNode node, Element element)
	{
		String name = getName(element);
		if (name.equals(node.getName()))
		{
			String xsiType = element.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type");
			// An element with the node's own name is matched only through xsi:type, with its
			// prefix dropped, e.g. "ns:Car" gives "Car"; getAttributeNS returns "" when the
			// attribute is absent, which gives null.
			return xsiType.length() == 0 ? null : node.getDerivedNode(xsiType.substring(xsiType.indexOf(':') + 1));
		}
		SchemaNode derived = node.getDerivedNode(name);
		// Otherwise the element name itself must be the name of a derived node.
		return derived != null && derived.getName().equals(name) ? derived : null;
	}
}
