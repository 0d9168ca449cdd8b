package com.brirelin.core.ui;

import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a selection: a choice member, a derived type of an abstract element or an
 * enumerated value. The "none" entry of an optional choice has the type name {@link #NONE}.
 */
public class ChoiceName
{
	/** the type name of the "none" entry */
	public static final String NONE = " ";

	private final String _typeName;

	private final String _visualName;

	private final String _tooltip;

	public ChoiceName(String typeName, String visualName, String tooltip)
	{
		_typeName = typeName;
		_visualName = visualName;
		_tooltip = tooltip;
	}

	/**
	 * The members of a choice in schema order, after the "none" entry when the choice is optional;
	 * for an abstract type its derived types.
	 */
	public static ChoiceName[] get(CompositeType type)
	{
		// An abstract type lists only its derived types, so it gets no "none" entry even when it
		// is optional.
		if (type.isAbstract())
		{
			return getAbstract(type);
		}
		List<ChoiceName> names = new ArrayList<ChoiceName>();
		if (!type.isRequired())
		{
			// The "none" entry comes first, so it is index 0 whenever the choice is optional. It
			// has no tooltip.
			names.add(new ChoiceName(NONE, NONE, null));
		}
		SchemaNode node = type.getSchemaElement();
		for (String name : type.getRelevantChoiceNames())
		{
			Type member = type.getDirectChild(name);
			// Without a schema element, no member gets a tooltip.
			SchemaNode memberNode = node == null ? null : node.getChild(name);
			// A member name without a direct child is shown as the name itself.
			names.add(new ChoiceName(name, member != null ? member.getVisualName() : name,
					memberNode != null ? memberNode.getAnnotation() : null));
		}
		return names.toArray(new ChoiceName[names.size()]);
	}

	/**
	 * The entries of a type: of a composite as {@link #get(CompositeType)}, of a simple type its
	 * enumerated values (the value as type name, its text as visual name).
	 */
	public static ChoiceName[] get(Type type)
	{
		if (type instanceof CompositeType)
		{
			return get((CompositeType) type);
		}
		if (!(type instanceof SimpleType))
		{
			// Any other kind of type has no entries: the result is an empty array, never null.
			return new ChoiceName[0];
		}
		String[][] choices = ((SimpleType) type).getChoices();
		ChoiceName[] names = new ChoiceName[choices.length];
		for (int i = 0; i < choices.length; i++)
		{
			// Each choice is a pair {value, text}.
			names[i] = new ChoiceName(choices[i][0], choices[i][1], null);
		}
		return names;
	}

	/** the concrete types that may stand for an abstract type, without a "none" entry */
	public static ChoiceName[] getAbstract(Type type)
	{
		SchemaNode node = type.getSchemaElement();
		if (node == null)
		{
			// Without a schema element there are no derived types to list.
			return new ChoiceName[0];
		}
		List<SchemaNode> derived = node.getDerivedNodes();
		ChoiceName[] names = new ChoiceName[derived.size()];
		for (int i = 0; i < names.length; i++)
		{
			SchemaNode derivedNode = derived.get(i);
			// A derived type has no visual name of its own here, so its schema name serves as both
			// names.
			names[i] = new ChoiceName(derivedNode.getName(), derivedNode.getName(), derivedNode.getAnnotation());
		}
		return names;
	}

	/** the name of the type (or the value) this entry stands for */
	public String getTypeName()
	{
		return _typeName;
	}

	/** the text shown for the entry */
	public String getVisualName()
	{
		return _visualName;
	}

	public String getTooltip()
	{
		return _tooltip;
	}

	@Override
	public String toString()
	{
		// A list or combo box that renders entries by toString shows the visual name.
		return _visualName;
	}
}
