package com.brirelin.core.type;

/**
 * Resolves XPath location paths on the type tree: absolute or relative steps of element names
 * with an optional 1-based index ("item[2]"), "@attribute", "text()", "." and "..". Parts that
 * are empty in the document are found too.
 */
public class TypePathExecuter
{
	private static final TypePathExecuter INSTANCE = new TypePathExecuter();

	public static TypePathExecuter getInstance()
	{
		return INSTANCE;
	}

	public Type getTypeForXPath(Type context, String xpath)
	{
		return getTypeForXPath(context, xpath, false, false);
	}

	/**
	 * @param useEditingTypes a list passed without index leads into its editing type (else into
	 *            its first entry)
	 * @param buildMissing recursive parts and choice members on the path are built when missing
	 * @return the type, or null when the path leads nowhere
	 */
	public Type getTypeForXPath(Type context, String xpath, boolean useEditingTypes, boolean buildMissing)
	{
		if (context == null || xpath == null || xpath.trim().length() == 0)
		{
			return null;
		}
		String path = xpath.trim();
		Type current = context;
		if (path.startsWith("/"))
		{
			// An absolute path starts at the root, whatever the context.
			while (current.getParent() != null)
			{
				current = current.getParent();
			}
			path = path.substring(1);
			int slash = path.indexOf('/');
			String first = slash < 0 ? path : path.substring(0, slash);
			// The first step must name the root, prefix ignored: "/x:order/item" on root order
			// goes on with "item".
			if (!localName(first).equals(current.getName()))
			{
				return null;
			}
			path = slash < 0 ? "" : path.substring(slash + 1);
		}
		// An empty rest, e.g. "/order", returns the root itself.
		String[] steps = path.length() == 0 ? new String[0] : path.split("/");
		for (int i = 0; i < steps.length && current != null; i++)
		{
			// Only the last step may return a list itself; an earlier list step leads into an
			// entry.
			current = step(current, steps[i].trim(), i == steps.length - 1, useEditingTypes, buildMissing);
		}
		return current;
	}

	private Type step(Type current, String step, boolean last, boolean useEditingTypes, boolean buildMissing)
	{
		if (step.equals(".") || step.length() == 0)
		{
			return current;
		}
		if (step.equals(".."))
		{
			Type parent = current.getParent();
			// A list is no XPath step of its own, so ".." from an entry skips it to the element
			// holding the list.
			return parent != null && parent.isList() ? parent.getParent() : parent;
		}
		if (current.isList())
		{
			// A step below a list goes into its first entry or its editing type.
			current = entry((ListType) current, useEditingTypes);
			if (current == null)
			{
				return null;
			}
		}
		if (step.equals("text()"))
		{
			return current.isComposite() ? ((CompositeType) current).getMixedContent() : current;
		}
		boolean attribute = step.startsWith("@");
		String name = localName(attribute ? step.substring(1) : step);
		int index = -1;
		int bracket = name.indexOf('[');
		// bracket > 0 needs a name before the predicate; "item[2]" gives index 1.
		if (bracket > 0)
		{
			try
			{
				index = Integer.parseInt(name.substring(bracket + 1, name.indexOf(']')).trim()) - 1;
			}
			catch (NumberFormatException e)
			{
				// other predicates are not evaluated
			}
			name = name.substring(0, bracket);
		}
		Type child = child(current, name, attribute, buildMissing);
		if (child == null && !attribute)
		{
			// A name that isn't found may be a derived entry of an abstract list.
			return derivedEntry(current, name, index);
		}
		if (child != null && child.isList())
		{
			ListType list = (ListType) child;
			if (index >= 0)
			{
				// An index past the end gives null.
				return index < list.size() ? list.get(index) : null;
			}
			return last ? list : entry(list, useEditingTypes);
		}
		return child;
	}

	/** the entry of an abstract list that has the name of its derived type */
	private Type derivedEntry(Type parent, String name, int index)
	{
		for (Object o : parent.getDirectChildren())
		{
			Type child = (Type) o;
			if (child.isList() && child.isAbstract())
			{
				int position = 0;
				for (Object entry : ((ListType) child).getList())
				{
					// position counts only entries of that name; without an index the first one is
					// taken (-1 becomes 0).
					if (name.equals(((Type) entry).getName()) && position++ == Math.max(index, 0))
					{
						return (Type) entry;
					}
				}
			}
		}
		return null;
	}

	private Type entry(ListType list, boolean useEditingTypes)
	{
		if (useEditingTypes)
		{
			return list.getEditingType();
		}
		// An empty list has no entry, so null ends the path.
		return list.size() > 0 ? list.get(0) : null;
	}

	private Type child(Type parent, String name, boolean attribute, boolean buildMissing)
	{
		if (parent.isComposite())
		{
			CompositeType composite = (CompositeType) parent;
			if (buildMissing)
			{
				// Building the recursion first lets the path reach parts of a recursive node that
				// were not built yet.
				composite.buildRecursion();
			}
			for (Object o : composite.getDirectChildren())
			{
				Type child = (Type) o;
				// The same name may be both an attribute and an element; the "@" of the step
				// decides.
				if (name.equals(child.getName()) && child.getSchemaElement().isAttribute() == attribute)
				{
					return child;
				}
			}
			if (buildMissing && !attribute && (composite.isChoice() || composite.isAbstract()))
			{
				// Builds the named member, so the path can go on through it.
				return composite.createChoiceType(name);
			}
		}
		return null;
	}

	private static String localName(String step)
	{
		// Without a prefix indexOf gives -1, so the whole step is kept.
		return step.substring(step.indexOf(':') + 1);
	}
}
