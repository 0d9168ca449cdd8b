package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of complex type. Its children are its attributes, its text content and its child
 * elements in schema order. The members of a choice and the derived type of an abstract element
 * are created when chosen; a recursive element builds its children on request.
 */
public abstract class CompositeType
		extends AbstractType
{
	protected List _types = new Vector();

	protected Type _choosenType;

	private boolean _recursionBuilt;

	private EmptyType _emptyType;

	protected CompositeType(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
		// A recursive element gets no children here; buildRecursion builds them on request.
		if (schemaNode != null && !isRecursive())
		{
			buildRecursion();
		}
	}

	@Override
	public boolean isComposite()
	{
		return true;
	}

	@Override
	public boolean isChoice()
	{
		return _schemaNode != null && _schemaNode.isChoice();
	}

	@Override
	public List getDirectChildren()
	{
		return _types;
	}

	/** all children, as a new list */
	public List getComposites()
	{
		return new Vector(_types);
	}

	/** the attribute children, as a new list */
	public List getAttributes()
	{
		List attributes = new Vector();
		for (Object child : _types)
		{
			if (((Type) child).getSchemaElement().isAttribute())
			{
				attributes.add(child);
			}
		}
		return attributes;
	}

	/** the type of the text content, or null */
	public Type getMixedContent()
	{
		for (Object child : _types)
		{
			if (((Type) child).getSchemaElement().isText())
			{
				return (Type) child;
			}
		}
		return null;
	}

	public boolean hasRecursionBeenBuilt()
	{
		return _recursionBuilt;
	}

	/** builds the children (of a recursive element, once) */
	public void buildRecursion()
	{
		if (_recursionBuilt)
		{
			return;
		}
		// The flag is set before the abstract check, so an abstract type never builds children and
		// repeated calls do nothing.
		_recursionBuilt = true;
		if (isAbstract())
		{
			return;
		}
		for (SchemaNode child : _schemaNode.getChildren())
		{
			// Element members of a choice are skipped until chosen through createChoiceType; the
			// choice's attributes and text are built now.
			if (!isChoice() || !child.isElement())
			{
				_types.add(TypeFactory.create(child, this, getDOM()));
			}
		}
	}

	/** the names of the choice members, or of the derived types of an abstract element */
	public String[] getRelevantChoiceNames()
	{
		if (isAbstract())
		{
			List<SchemaNode> derived = _schemaNode.getDerivedNodes();
			String[] names = new String[derived.size()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = derived.get(i).getName();
			}
			return names;
		}
		return _schemaNode.getChoiceNames();
	}

	/** the choice members or derived types created so far */
	public List getRelevantChoiceTypes()
	{
		List result = new ArrayList();
		for (Object child : _types)
		{
			Type type = (Type) child;
			if (isAbstract() || (isChoice() && type.getSchemaElement().isElement()))
			{
				result.add(type);
			}
		}
		return result;
	}

	/** the created member of the given name, created now if missing */
	public Type createChoiceType(String name)
	{
		Type type = getDirectChild(name);
		if (type == null)
		{
			SchemaNode node = isAbstract() ? _schemaNode.getDerivedNode(name) : _schemaNode.getChild(name);
			if (node == null)
			{
				return null;
			}
			type = isAbstract() ? TypeFactory.createEntry(node, this, getDOM()) : TypeFactory.create(node, this, getDOM());
			_types.add(type);
		}
		return type;
	}

	/** the entry for "none" of a choice */
	public EmptyType getEmptyType()
	{
		if (_emptyType == null)
		{
			_emptyType = new EmptyType(_schemaNode, getDOM());
		}
		return _emptyType;
	}

	@Override
	public Type getChoosenType()
	{
		return _choosenType;
	}

	@Override
	public void setChoosenType(Object viewSource, Type type, boolean silent, boolean serialize, boolean initializing)
	{
		if (type == _choosenType)
		{
			return;
		}
		Type oldType = _choosenType;
		// A type from elsewhere is adopted, which means it is reparented and appended. The former
		// choice stays among the children but is not written.
		if (type != null && !_types.contains(type))
		{
			((AbstractType) type).setParent(this);
			_types.add(type);
		}
		_choosenType = type;
		setNoneChoosen(type == null);
		firePropertyChange(PROPERTY_CHANGE + "Choice", oldType, type);
		if (!silent && getDOM() != null)
		{
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_CHANGE_NODE(this, oldType, type), !initializing);
		}
	}

	@Override
	public boolean hasEmptyContent(boolean includeAttributes, boolean recursive)
	{
		if (isChoice() || isAbstract())
		{
			// Besides the choice, only direct simple content counts; recursive is ignored.
			return _choosenType == null && super.hasEmptyContent(includeAttributes, false);
		}
		return super.hasEmptyContent(includeAttributes, recursive);
	}

	@Override
	public boolean isSerializable()
	{
		Boolean user = getUserSerializable();
		if (user != null)
		{
			return user.booleanValue();
		}
		// A required element is written even when empty.
		return super.isSerializable() || (_schemaNode != null && _schemaNode.isRequired());
	}

	/** true when the child is written: a member of a choice only when chosen */
	protected boolean isWritten(Type child)
	{
		if ((isChoice() && child.getSchemaElement().isElement()) || isAbstract())
		{
			return child == _choosenType;
		}
		return child.isSerializable();
	}

	@Override
	public void appendTo(Node parent)
	{
		// An abstract type writes no element of its own, and the chosen derived type writes its
		// element in its place.
		if (isAbstract())
		{
			if (_choosenType != null)
			{
				((AbstractType) _choosenType).appendTo(parent);
			}
			return;
		}
		Element element = getDOM().createElement(parent, this);
		for (Object child : _types)
		{
			// Lists always get the element, and their own appendTo decides about the entries.
			if (isWritten((Type) child) || ((Type) child).isList())
			{
				((AbstractType) child).appendTo(element);
			}
		}
	}

	@Override
	public void load(Element parent)
	{
		if (isAbstract())
		{
			// The first child element that matches a derived node becomes the choice; later ones
			// are not read.
			for (Element element : TypeFactory.getChildElements(parent))
			{
				SchemaNode derived = TypeFactory.getDerivedNode(_schemaNode, element);
				if (derived != null)
				{
					AbstractType type = (AbstractType) TypeFactory.createEntry(derived, this, getDOM());
					type.loadElement(element);
					_types.add(type);
					_choosenType = type;
					return;
				}
			}
			return;
		}
		Element element = TypeFactory.getChildElement(parent, getName());
		if (element != null)
		{
			loadElement(element);
		}
	}

	/** reads the children from the element of this type */
	public void loadElement(Element element)
	{
		// Builds a recursive element's children so they exist to be loaded.
		buildRecursion();
		for (Object child : new ArrayList(_types))
		{
			((AbstractType) child).load(element);
		}
		if (isChoice())
		{
			for (Element member : TypeFactory.getChildElements(element))
			{
				// The first child element naming a member becomes the choice; like any child, the
				// member reads from this element.
				Type type = createChoiceType(TypeFactory.getName(member));
				if (type != null)
				{
					((AbstractType) type).load(element);
					// Set directly, so loading fires no events.
					_choosenType = type;
					break;
				}
			}
		}
		markPresent();
	}

	@Override
	public void bind(Type original)
	{
		CompositeType source = (CompositeType) original;
		if (isChoice() || isAbstract())
		{
			// The choice is matched by name and created in this instance if missing.
			Type choosen = source.getChoosenType() == null ? null : createChoiceType(source.getChoosenType().getName());
			setChoosenType(null, choosen, false, false, false);
		}
		for (Object child : new ArrayList(_types))
		{
			Type other = source.getCounterpart((Type) child);
			if (other != null)
			{
				((Type) child).bind(other);
			}
		}
		// Called last, so the finished-binding event follows the binding of all children.
		super.bind(original);
	}

	/** the child built from the same schema node as the given child of another instance */
	protected Type getCounterpart(Type child)
	{
		for (Object type : _types)
		{
			// Schema nodes are compared by identity, so counterparts are found only between
			// instances built from the same schema nodes.
			if (((Type) type).getSchemaElement() == child.getSchemaElement())
			{
				return (Type) type;
			}
		}
		return null;
	}

	@Override
	protected void copyFrom(AbstractType original)
	{
		super.copyFrom(original);
		CompositeType source = (CompositeType) original;
		// An unbuilt recursive source leaves the clone unbuilt too.
		if (source.hasRecursionBeenBuilt())
		{
			buildRecursion();
		}
		if (source.getChoosenType() != null)
		{
			// Created before the loop, so the chosen member's values are copied as well.
			_choosenType = createChoiceType(source.getChoosenType().getName());
		}
		for (Object child : _types)
		{
			AbstractType other = (AbstractType) source.getCounterpart((Type) child);
			if (other != null)
			{
				((AbstractType) child).copyFrom(other);
			}
		}
	}
}
