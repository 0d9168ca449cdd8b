/*
 * Wraps a schema URL and its Xerces XSModel, indexing each global element declaration as a
 * SchemaNode under its name in sorted order. The root element is either set explicitly or derived
 * by walking the complex content models and picking the first global element that nothing
 * contains. getRootElement looks that name up and throws when it is absent. The code tables and
 * the javax.xml.validation Schema compiled from the URL are created on first request and then
 * reused.
 */
package com.brirelin.core.schema;

import com.brirelin.core.dom.CodeTables;

import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;

import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * An XML Schema read with Xerces' XSModel: its global elements and the chosen root.
 */
public class XMLSchema
{
	private final URL _url;

	private final XSModel _model;

	/** global element nodes by name, sorted */
	private final Map<String, SchemaNode> _globalElements = new TreeMap<String, SchemaNode>();

	private String _rootName;

	private CodeTables _codeTables;

	private Schema _validationSchema;

	public XMLSchema(URL url, XSModel model)
	{
		_url = url;
		_model = model;
		// Only top-level element declarations are listed here; each gets a node with no parent and
		// occurrence bounds 1..1.
		XSNamedMap elements = model.getComponents(XSConstants.ELEMENT_DECLARATION);
		for (int i = 0; i < elements.getLength(); i++)
		{
			XSElementDeclaration element = (XSElementDeclaration) elements.item(i);
			_globalElements.put(element.getName(), new SchemaNode(this, null, element, element.getTypeDefinition(), 1, 1));
		}
	}

	public URL getURL()
	{
		return _url;
	}

	public XSModel getXSModel()
	{
		return _model;
	}

	/** the global element nodes by name */
	public Map getGlobalElements()
	{
		return _globalElements;
	}

	/**
	 * The chosen root element; by default the first global element that no other element
	 * contains.
	 */
	public String getRootName()
	{
		// Without an explicit root, the choice is recomputed on every call and never stored in
		// _rootName. With no global elements at all, the result is null.
		if (_rootName == null && !_globalElements.isEmpty())
		{
			Set<XSElementDeclaration> contained = new HashSet<XSElementDeclaration>();
			// visited keeps recursive or shared types from being walked more than once, which also
			// stops endless recursion.
			Set<XSTypeDefinition> visited = new HashSet<XSTypeDefinition>();
			for (SchemaNode node : _globalElements.values())
			{
				collectContained(node.getElementDeclaration().getTypeDefinition(), contained, visited);
			}
			// Example: with globals item and order, where order's type contains item, item lands
			// in contained, so order is returned even though item sorts first.
			for (SchemaNode node : _globalElements.values())
			{
				if (!contained.contains(node.getElementDeclaration()) && !node.isAbstract())
				{
					return node.getName();
				}
			}
			// If every global element is contained or abstract, the smallest name in the TreeMap's
			// ordering is used.
			return _globalElements.keySet().iterator().next();
		}
		return _rootName;
	}

	public void setRootName(String rootName)
	{
		_rootName = rootName;
	}

	/** the node of the root element */
	public SchemaNode getRootElement() throws SchemaCreationException
	{
		SchemaNode root = _globalElements.get(getRootName());
		if (root == null)
		{
			throw new SchemaCreationException("Specified root name '" + getRootName() + "' not found in " + _url);
		}
		return root;
	}

	public CodeTables getCodeTables()
	{
		if (_codeTables == null)
		{
			_codeTables = new CodeTables();
		}
		return _codeTables;
	}

	/** the schema for javax.xml.validation, read once */
	public Schema getValidationSchema() throws SAXException
	{
		if (_validationSchema == null)
		{
			// A parse failure throws SAXException and leaves the field null, so the next call
			// tries again.
			_validationSchema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(_url);
		}
		return _validationSchema;
	}

	private void collectContained(XSTypeDefinition type, Set<XSElementDeclaration> contained,
			Set<XSTypeDefinition> visited)
	{
		// Simple types hold no elements, and a type already in visited returns at once.
		if (!(type instanceof XSComplexTypeDefinition) || !visited.add(type))
		{
			return;
		}
		XSParticle particle = ((XSComplexTypeDefinition) type).getParticle();
		if (particle != null)
		{
			collectTerm(particle.getTerm(), contained, visited);
		}
	}

	private void collectTerm(XSTerm term, Set<XSElementDeclaration> contained, Set<XSTypeDefinition> visited)
	{
		if (term instanceof XSElementDeclaration)
		{
			XSElementDeclaration element = (XSElementDeclaration) term;
			contained.add(element);
			collectContained(element.getTypeDefinition(), contained, visited);
			// Members of the element's substitution group may stand in its place, so they count as
			// contained too and their types are walked.
			XSObjectList substitutes = _model.getSubstitutionGroup(element);
			for (int i = 0; substitutes != null && i < substitutes.getLength(); i++)
			{
				collectTerm((XSTerm) substitutes.item(i), contained, visited);
			}
		}
		else if (term instanceof XSModelGroup)
		{
			XSObjectList particles = ((XSModelGroup) term).getParticles();
			for (int i = 0; i < particles.getLength(); i++)
			{
				collectTerm(((XSParticle) particles.item(i)).getTerm(), contained, visited);
			}
		}
	}
}
