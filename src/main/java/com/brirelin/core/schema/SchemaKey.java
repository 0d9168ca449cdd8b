package com.brirelin.core.schema;

import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSNamedMap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An identity constraint of the schema (xs:key or xs:unique) on the element it is declared on:
 * its selector picks the nodes holding a key, its field the value. Only constraints of one field
 * count here; the schema validation checks the others.
 */
public class SchemaKey
{
	private final XSIDCDefinition _definition;

	private final SchemaNode _schemaElement;

	public SchemaKey(XSIDCDefinition definition, SchemaNode schemaElement)
	{
		_definition = definition;
		_schemaElement = schemaElement;
	}

	public String getName()
	{
		return _definition.getName();
	}

	public XSIDCDefinition getDefinition()
	{
		return _definition;
	}

	/** the element the constraint is declared on; each of its instances has its own keys */
	public SchemaNode getSchemaElement()
	{
		return _schemaElement;
	}

	public String getSelectorXPath()
	{
		return _definition.getSelectorStr();
	}

	public String getFieldXPath()
	{
		// Only the first field is read. getConstraints keeps only constraints with exactly one
		// field.
		return _definition.getFieldStrs().item(0);
	}

	/** true for xs:unique, whose fields may be missing */
	public boolean isUnique()
	{
		return _definition.getCategory() == XSIDCDefinition.IC_UNIQUE;
	}

	/** true when the selector picks the element node, seen from the declaring element */
	public boolean selects(SchemaNode node)
	{
		// Only elements can be selected. A node outside the declaring element gives null steps.
		List<String> steps = node.isElement() ? getSteps(_schemaElement, node) : null;
		if (steps == null)
		{
			return false;
		}
		// A match of any selector alternative is enough.
		for (List<String> selector : parse(getSelectorXPath()))
		{
			if (matches(selector, 0, steps, 0))
			{
				return true;
			}
		}
		return false;
	}

	/** true when the node holds the value: a simple node the field picks from a selected node */
	public boolean isField(SchemaNode node)
	{
		List<String> steps = node.isSimple() ? getSteps(_schemaElement, node) : null;
		if (steps == null)
		{
			return false;
		}
		for (List<String> selector : parse(getSelectorXPath()))
		{
			for (List<String> field : parse(getFieldXPath()))
			{
				// The field is relative to the selected node, so it is appended to the selector.
				// For example, selector "book" and field "@isbn" give [book, @isbn].
				List<String> pattern = new ArrayList<String>(selector);
				pattern.addAll(field);
				if (matches(pattern, 0, steps, 0))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** true when a key or unique constraint of an element above selects the node */
	public static boolean isSelected(SchemaNode node)
	{
		for (SchemaKey key : getConstraints(node, false))
		{
			if (key.selects(node))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The constraints of one field declared on the node and the elements above it, the nearest
	 * first.
	 * 
	 * @param keyRefs true: the key references, false: the keys and unique constraints
	 */
	public static List<SchemaKey> getConstraints(SchemaNode node, boolean keyRefs)
	{
		List<SchemaKey> result = new ArrayList<SchemaKey>();
		for (SchemaNode scope = node; scope != null; scope = scope.getParent())
		{
			XSNamedMap constraints = scope.getIdentityConstraints();
			for (int i = 0; constraints != null && i < constraints.getLength(); i++)
			{
				XSIDCDefinition definition = (XSIDCDefinition) constraints.item(i);
				// Constraints with several fields are skipped. The category must agree with
				// keyRefs: keyrefs only for true, key and unique only for false.
				if (definition.getFieldStrs().getLength() != 1
					|| (definition.getCategory() == XSIDCDefinition.IC_KEYREF) != keyRefs)
				{
					continue;
				}
				if (!keyRefs)
				{
					result.add(new SchemaKey(definition, scope));
				}
				else
				{
					// A keyref whose key is not declared on this scope or above is dropped.
					SchemaKey key = findKey(definition.getRefKey(), scope);
					if (key != null)
					{
						result.add(new SchemaKeyRef(definition, scope, key));
					}
				}
			}
		}
		return result;
	}

	/** the key as declared on the node or an element above it, or null */
	private static SchemaKey findKey(XSIDCDefinition definition, SchemaNode node)
	{
		for (SchemaNode scope = node; scope != null && definition != null; scope = scope.getParent())
		{
			XSNamedMap constraints = scope.getIdentityConstraints();
			for (int i = 0; constraints != null && i < constraints.getLength(); i++)
			{
				// Definitions are compared by identity, not by name.
				if (constraints.item(i) == definition)
				{
					return new SchemaKey(definition, scope);
				}
			}
		}
		return null;
	}

	/**
	 * The plain location path of the first alternative of a selector or field XPath, e.g.
	 * "child::shelf/book | magazine" gives "shelf/book"; ".//" is dropped.
	 */
	public static String toLocationPath(String xpath)
	{
		StringBuffer buff = new StringBuffer();
		// Only the first alternative is used. split always yields at least one, so get(0) does not
		// fail.
		for (String step : parse(xpath).get(0))
		{
			if (!step.equals("//"))
			{
				buff.append(buff.length() > 0 ? "/" : "").append(step);
			}
		}
		// The result is "." when no steps remain, e.g. for "." or ".//".
		return buff.length() == 0 ? "." : buff.toString();
	}

	/** the steps from the scope down to the node ("@name" for attributes), or null when not below */
	private static List<String> getSteps(SchemaNode scope, SchemaNode node)
	{
		LinkedList<String> steps = new LinkedList<String>();
		// The walk goes upward, prepending steps. Text nodes add no step, so an element's text has
		// the element's path.
		for (SchemaNode n = node; n != null; n = n.getParent())
		{
			if (n == scope)
			{
				return steps;
			}
			if (!n.isText())
			{
				steps.addFirst(n.isAttribute() ? "@" + n.getName() : n.getName());
			}
		}
		// The root was reached without meeting the scope, so the node is not below it.
		return null;
	}

	/** the alternatives of a restricted XPath, each as steps; "//" stands for any elements between */
	private static List<List<String>> parse(String xpath)
	{
		List<List<String>> alternatives = new ArrayList<List<String>>();
		for (String alternative : xpath.split("\\|"))
		{
			List<String> steps = new ArrayList<String>();
			String path = alternative.trim();
			if (path.startsWith(".//"))
			{
				steps.add("//");
				path = path.substring(3);
			}
			for (String step : path.split("/"))
			{
				// Axis prefixes are normalized: "child::" is dropped and "attribute::" becomes
				// "@".
				step = step.trim().replace("child::", "").replace("attribute::", "@");
				boolean attribute = step.startsWith("@");
				String name = attribute ? step.substring(1) : step;
				// A namespace prefix is dropped, e.g. "b:book" gives "book". Without a colon,
				// indexOf gives -1 and the name stays whole.
				name = name.substring(name.indexOf(':') + 1);
				// Empty steps and "." are left out, so "./book" and "book" give the same steps.
				if (name.length() > 0 && !name.equals("."))
				{
					steps.add(attribute ? "@" + name : name);
				}
			}
			alternatives.add(steps);
		}
		return alternatives;
	}

	private static boolean matches(List<String> pattern, int p, List<String> steps, int s)
	{
		// A pattern that is used up matches only if every step is used too.
		if (p == pattern.size())
		{
			return s == steps.size();
		}
		String token = pattern.get(p);
		if (token.equals("//"))
		{
			// any number of elements
			for (int skip = s; skip <= steps.size(); skip++)
			{
				if (matches(pattern, p + 1, steps, skip))
				{
					return true;
				}
				// "//" spans elements only and never skips past an attribute step.
				if (skip < steps.size() && steps.get(skip).startsWith("@"))
				{
					return false;
				}
			}
			return false;
		}
		if (s == steps.size())
		{
			return false;
		}
		String step = steps.get(s);
		// "*" matches any element step, and "@*" matches any attribute step.
		boolean same = token.equals(step) || (token.equals("*") && !step.startsWith("@"))
			|| (token.equals("@*") && step.startsWith("@"));
		return same && matches(pattern, p + 1, steps, s + 1);
	}

	@Override
	public boolean equals(Object other)
	{
		// Equality needs the same definition on the same element. hashCode uses the definition
		// alone, which stays consistent with this.
		return other instanceof SchemaKey && ((SchemaKey) other)._definition == _definition
			&& ((SchemaKey) other)._schemaElement == _schemaElement;
	}

	@Override
	public int hashCode()
	{
		return _definition.hashCode();
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
