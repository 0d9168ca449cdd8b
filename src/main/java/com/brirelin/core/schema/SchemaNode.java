package com.brirelin.core.schema;

import com.brirelin.core.schema.impl.KeyDefinition;
import com.brirelin.core.schema.impl.KeyRefDefinition;

import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One position in the schema: an element (with its occurrence), an attribute or the text content
 * of an element. Children are built on first use, so recursive schemas stay finite.
 */
public class SchemaNode
{
	public static final short ELEMENT = 1;

	public static final short ATTRIBUTE = 2;

	public static final short TEXT = 3;

	private final XMLSchema _schema;

	private final SchemaNode _parent;

	private final short _kind;

	private final XSElementDeclaration _element;

	private final XSAttributeUse _attribute;

	private final SchemaType _schemaType;

	private final int _minOccurs;

	private final int _maxOccurs;

	/**
	 * This stays null until getChildren first builds it. _choice is valid only after that.
	 */
	private List<SchemaNode> _children;

	private boolean _choice;

	private Map _schemaKeys;

	private Map _schemaKeyRefs;

	private List<SchemaNode> _derivedNodes;

	/** an element node; maxOccurs -1 is unbounded */
	public SchemaNode(XMLSchema schema, SchemaNode parent, XSElementDeclaration element, XSTypeDefinition type,
			int minOccurs, int maxOccurs)
	{
		// The type is passed apart from the declaration, so a derived node can keep the element
		// with another type.
		this(schema, parent, ELEMENT, element, null, type, minOccurs, maxOccurs);
	}

	private SchemaNode(XMLSchema schema, SchemaNode parent, short kind, XSElementDeclaration element,
			XSAttributeUse attribute, XSTypeDefinition type, int minOccurs, int maxOccurs)
	{
		_schema = schema;
		_parent = parent;
		_kind = kind;
		_element = element;
		_attribute = attribute;
		_schemaType = SchemaType.create(type);
		_minOccurs = minOccurs;
		_maxOccurs = maxOccurs;
	}

	public XMLSchema getSchema()
	{
		return _schema;
	}

	public SchemaNode getParent()
	{
		return _parent;
	}

	public String getName()
	{
		switch (_kind)
		{
			case ELEMENT :
				return _element.getName();
			case ATTRIBUTE :
				return _attribute.getAttrDeclaration().getName();
			default :
				return "#text";
		}
	}

	public String getNamespace()
	{
		switch (_kind)
		{
			case ELEMENT :
				return _element.getNamespace();
			case ATTRIBUTE :
				return _attribute.getAttrDeclaration().getNamespace();
			default :
				return null;
		}
	}

	public boolean isElement()
	{
		return _kind == ELEMENT;
	}

	public boolean isAttribute()
	{
		return _kind == ATTRIBUTE;
	}

	public boolean isText()
	{
		return _kind == TEXT;
	}

	public XSElementDeclaration getElementDeclaration()
	{
		return _element;
	}

	public XSAttributeUse getAttributeUse()
	{
		return _attribute;
	}

	public SchemaType getSchemaType()
	{
		return _schemaType;
	}

	/** true for attributes, text and elements of simple type */
	public boolean isSimple()
	{
		return _schemaType.isSimple();
	}

	public int getMinOccurs()
	{
		return _minOccurs;
	}

	/** -1 for unbounded */
	public int getMaxOccurs()
	{
		return _maxOccurs;
	}

	/** true when the node repeats (maxOccurs above 1 or unbounded) */
	public boolean isList()
	{
		// maxOccurs 0 (never present) is not a list. -1 (unbounded) is one.
		return _maxOccurs != 1 && _maxOccurs != 0;
	}

	public boolean isRequired()
	{
		if (_kind == ATTRIBUTE)
		{
			return _attribute.getRequired();
		}
		return _minOccurs > 0;
	}

	public boolean isAbstract()
	{
		return (_element != null && _element.getAbstract()) || _schemaType.isAbstract();
	}

	/** true when the content of this element is a choice of its children */
	public boolean isChoice()
	{
		// _choice is set only while the children are built, so they must be built first.
		getChildren();
		return _choice;
	}

	/** true when an ancestor is the same element of the same type */
	public boolean isRecursive()
	{
		for (SchemaNode p = _parent; p != null && _element != null; p = p.getParent())
		{
			// Both declaration and type must match, so the same element with a derived type is not
			// recursion.
			if (p.getElementDeclaration() == _element && p.getSchemaType().getDefinition() == _schemaType.getDefinition())
			{
				return true;
			}
		}
		return false;
	}

	public String getDefaultValue()
	{
		return getConstraint(XSConstants.VC_DEFAULT);
	}

	public String getFixedValue()
	{
		return getConstraint(XSConstants.VC_FIXED);
	}

	/**
	 * The constraint value getters used here are deprecated in Xerces.
	 */
	@SuppressWarnings("deprecation")
	private String getConstraint(short kind)
	{
		if (_kind == ELEMENT && _element.getConstraintType() == kind)
		{
			return _element.getConstraintValue();
		}
		if (_kind == ATTRIBUTE)
		{
			// The attribute use's own constraint wins. The declaration's constraint counts only
			// when the use has none.
			if (_attribute.getConstraintType() == kind)
			{
				return _attribute.getConstraintValue();
			}
			XSAttributeDeclaration decl = _attribute.getAttrDeclaration();
			if (_attribute.getConstraintType() == XSConstants.VC_NONE && decl.getConstraintType() == kind)
			{
				return decl.getConstraintValue();
			}
		}
		return null;
	}

	/** the documentation text of the declaration, or null */
	public String getAnnotation()
	{
		XSAnnotation annotation = null;
		if (_kind == ELEMENT)
		{
			annotation = _element.getAnnotation();
		}
		else if (_kind == ATTRIBUTE)
		{
			annotation = _attribute.getAttrDeclaration().getAnnotation();
		}
		// When the declaration has no annotation, the first annotation of a complex type is used.
		if (annotation == null && _schemaType.getDefinition() instanceof XSComplexTypeDefinition)
		{
			XSObjectList list = ((XSComplexTypeDefinition) _schemaType.getDefinition()).getAnnotations();
			annotation = list.getLength() > 0 ? (XSAnnotation) list.item(0) : null;
		}
		if (annotation == null)
		{
			return null;
		}
		// Tags become spaces and whitespace collapses. For example, "<doc>A\n  b</doc>" gives "A
		// b".
		String text = annotation.getAnnotationString().replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		return text.length() == 0 ? null : text;
	}

	/** the identity constraints (key, keyref, unique) declared on this element */
	public XSNamedMap getIdentityConstraints()
	{
		return _element == null ? null : _element.getIdentityConstraints();
	}

	/** the keys (KeyDefinitions) this node holds the value of, by key name */
	public Map getSchemaKeys()
	{
		if (_schemaKeys == null)
		{
			// The definitions are built once, on first use.
			_schemaKeys = KeyDefinition.createDefinitions(this);
		}
		return _schemaKeys;
	}

	/** the key references (KeyRefDefinitions) this node holds the value of, by name */
	public Map getSchemaKeyRefs()
	{
		if (_schemaKeyRefs == null)
		{
			_schemaKeyRefs = KeyRefDefinition.createDefinitions(this);
		}
		return _schemaKeyRefs;
	}

	/** the attributes, the text content and the child elements, in schema order */
	public List<SchemaNode> getChildren()
	{
		if (_children == null)
		{
			// The list is assigned before building, because buildChildren and collect add to it.
			_children = new ArrayList<SchemaNode>();
			if (_schemaType.getDefinition() instanceof XSComplexTypeDefinition)
			{
				buildChildren((XSComplexTypeDefinition) _schemaType.getDefinition());
			}
		}
		return _children;
	}

	public SchemaNode getChild(String name)
	{
		for (SchemaNode child : getChildren())
		{
			if (child.getName().equals(name))
			{
				return child;
			}
		}
		return null;
	}

	/** the names of the choice members, in schema order */
	public String[] getChoiceNames()
	{
		List<String> names = new ArrayList<String>();
		for (SchemaNode child : getChildren())
		{
			if (child.isElement())
			{
				names.add(child.getName());
			}
		}
		// Names are gathered in any case, but they are returned only for a choice. Otherwise the
		// result is an empty array.
		return _choice ? names.toArray(new String[names.size()]) : new String[0];
	}

	/**
	 * The concrete nodes that may stand for this abstract node: the members of its substitution
	 * group and the elements of the types derived from its abstract type.
	 */
	public List<SchemaNode> getDerivedNodes()
	{
		if (_derivedNodes != null || !isAbstract())
		{
			// Concrete nodes get an empty list, and abstract ones get their cached list after the
			// first call.
			return _derivedNodes == null ? Collections.<SchemaNode> emptyList() : _derivedNodes;
		}
		List<SchemaNode> result = new ArrayList<SchemaNode>();
		_derivedNodes = result;
		XSObjectList members = _schema.getXSModel().getSubstitutionGroup(_element);
		for (int i = 0; members != null && i < members.getLength(); i++)
		{
			XSElementDeclaration member = (XSElementDeclaration) members.item(i);
			if (!member.getAbstract())
			{
				// Substitutes keep this node's parent and occurrence. Abstract members are left
				// out.
				result.add(new SchemaNode(_schema, _parent, member, member.getTypeDefinition(), _minOccurs, _maxOccurs));
			}
		}
		// Derived types are searched only when the element is concrete. isAbstract then held
		// because of its type.
		if (!_element.getAbstract())
		{
			XSNamedMap types = _schema.getXSModel().getComponents(XSConstants.TYPE_DEFINITION);
			for (int i = 0; i < types.getLength(); i++)
			{
				XSTypeDefinition type = (XSTypeDefinition) types.item(i);
				SchemaType candidate = SchemaType.create(type);
				// The declared type itself and abstract derived types are excluded.
				if (type != _schemaType.getDefinition() && !candidate.isAbstract() && candidate.isDerivedFrom(_schemaType))
				{
					result.add(new SchemaNode(_schema, _parent, _element, type, _minOccurs, _maxOccurs));
				}
			}
		}
		return result;
	}

	/** the node of a derived type: the name of a substitute or of the derived type */
	public SchemaNode getDerivedNode(String name)
	{
		for (SchemaNode node : getDerivedNodes())
		{
			// Substitutes match by element name, and derived types match by type name.
			if (name.equals(node.getName()) || name.equals(node.getSchemaType().getName()))
			{
				return node;
			}
		}
		return null;
	}

	/** true when this node stands for its element with a type other than the declared one */
	public boolean hasDerivedType()
	{
		return _element != null && _schemaType.getDefinition() != _element.getTypeDefinition();
	}

	private void buildChildren(XSComplexTypeDefinition type)
	{
		XSObjectList attributes = type.getAttributeUses();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			XSAttributeUse use = (XSAttributeUse) attributes.item(i);
			// An attribute occurs at most once, and at least once only when required.
			_children.add(new SchemaNode(_schema, this, ATTRIBUTE, null, use, use.getAttrDeclaration().getTypeDefinition(),
				use.getRequired() ? 1 : 0, 1));
		}
		short content = type.getContentType();
		// Simple and mixed content get an optional text child.
		if (content == XSComplexTypeDefinition.CONTENTTYPE_SIMPLE || content == XSComplexTypeDefinition.CONTENTTYPE_MIXED)
		{
			XSSimpleTypeDefinition textType = type.getSimpleType();
			if (textType == null)
			{
				// Mixed content has no simple type here, so its text is treated as xs:string.
				textType = (XSSimpleTypeDefinition) _schema.getXSModel().getTypeDefinition("string",
					"http://www.w3.org/2001/XMLSchema");
			}
			_children.add(new SchemaNode(_schema, this, TEXT, null, null, textType, 0, 1));
		}
		XSParticle particle = type.getParticle();
		if (particle == null)
		{
			return;
		}
		XSTerm term = particle.getTerm();
		// Only a choice that occurs at most once makes this node a choice. Its members are
		// collected one by one, not made optional. A repeated choice goes through collect like a
		// sequence.
		if (term instanceof XSModelGroup && ((XSModelGroup) term).getCompositor() == XSModelGroup.COMPOSITOR_CHOICE
			&& !particle.getMaxOccursUnbounded() && particle.getMaxOccurs() <= 1)
		{
			_choice = true;
			XSObjectList members = ((XSModelGroup) term).getParticles();
			for (int i = 0; i < members.getLength(); i++)
			{
				collect((XSParticle) members.item(i), 1, 1, false);
			}
		}
		else
		{
			collect(particle, 1, 1, false);
		}
	}

	/** flattens nested model groups; parts of an inner choice become optional */
	private void collect(XSParticle particle, int min, int max, boolean optional)
	{
		// Occurrences multiply through nesting. For example, a group 0..3 holding an element 1..2
		// gives 0..6.
		int pMin = particle.getMinOccurs() * min;
		// max below 0 means an enclosing particle is unbounded, so this one is too.
		int pMax = particle.getMaxOccursUnbounded() || max < 0 ? -1 : particle.getMaxOccurs() * max;
		XSTerm term = particle.getTerm();
		if (term instanceof XSElementDeclaration)
		{
			XSElementDeclaration element = (XSElementDeclaration) term;
			// Inside an inner choice the element may be absent, so its minimum becomes 0.
			_children.add(new SchemaNode(_schema, this, element, element.getTypeDefinition(), optional ? 0 : pMin, pMax));
		}
		else if (term instanceof XSModelGroup)
		{
			XSModelGroup group = (XSModelGroup) term;
			XSObjectList particles = group.getParticles();
			// A choice of a single particle is no real choice, so its member keeps its minimum.
			boolean choice = group.getCompositor() == XSModelGroup.COMPOSITOR_CHOICE && particles.getLength() > 1;
			for (int i = 0; i < particles.getLength(); i++)
			{
				collect((XSParticle) particles.item(i), pMin, pMax, optional || choice);
			}
		}
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
