package com.brirelin.core.type;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A type that is no part of the schema: its value is a formula evaluated on its parent. It is
 * never written.
 */
public class VirtualType
		extends SimpleType
{
	private final String _name;

	private final String _formula;

	public VirtualType(Type parent, String name, String formula)
	{
		// Without a schema node the SimpleType constructor sets no value; the document is the
		// parent's.
		super(null, parent, parent.getDOM());
		_name = name;
		_formula = formula;
	}

	@Override
	public String getName()
	{
		return _name;
	}

	public String getFormula()
	{
		return _formula;
	}

	@Override
	public int getTypeClassification()
	{
		return VIRTUAL_TYPE;
	}

	@Override
	public boolean isVirtual()
	{
		return true;
	}

	/** the result of the formula, or null when it cannot be evaluated */
	@Override
	public String getValue()
	{
		try
		{
			// Evaluated on every call, so the value follows the parent without any change events.
			return new FormulaExpression(getParent(), _formula).evaluate();
		}
		catch (FormulaException e)
		{
			return null;
		}
	}

	@Override
	public String getDisplayValue()
	{
		String value = getValue();
		return value == null ? "" : value;
	}

	@Override
	public boolean isChoice()
	{
		return false;
	}

	@Override
	public String getXPathLocation()
	{
		// Built from the parent's location, since this type has no place in the document.
		return getParent().getXPathLocation() + "/" + _name;
	}

	@Override
	public void appendTo(Node parent)
	{
	}

	@Override
	public void load(Element parent)
	{
	}

	@Override
	public Type deepClone(com.brirelin.core.dom.Document dom, boolean copyValues, boolean keepParent)
	{
		// A new formula type on the same parent; there is no stored value to copy.
		return new VirtualType(getParent(), _name, _formula);
	}
}
