package com.brirelin.core.schema;

import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;

/**
 * A simple schema type with its facets. Built-in kinds are Xerces' XSConstants codes (e.g.
 * STRING_DT, INT_DT).
 */
public class SchemaSimpleType
		extends SchemaType
{
	/** whitespace rules as returned by {@link #getWhitespace()} */
	public static final short WS_PRESERVE = 0;

	/**
	 * "replace": tabs, line feeds and carriage returns each become a space.
	 */
	public static final short WS_REPLACE = 1;

	/**
	 * "collapse": as replace, then runs of spaces shrink to one and leading and trailing spaces
	 * go.
	 */
	public static final short WS_COLLAPSE = 2;

	protected SchemaSimpleType(XSTypeDefinition definition)
	{
		super(definition);
	}

	@Override
	public boolean isSimple()
	{
		return true;
	}

	public XSSimpleTypeDefinition getSimpleDefinition()
	{
		return (XSSimpleTypeDefinition) _definition;
	}

	/** the built-in kind; for list types the kind of the items */
	public short getBuiltInKind()
	{
		XSSimpleTypeDefinition def = getSimpleDefinition();
		// A list type reports the kind of its items, so a list of xs:int gives INT_DT.
		if (def.getVariety() == XSSimpleTypeDefinition.VARIETY_LIST && def.getItemType() != null)
		{
			def = def.getItemType();
		}
		return def.getBuiltInKind();
	}

	public short getWhitespace()
	{
		String ws = getFacet(XSSimpleTypeDefinition.FACET_WHITESPACE);
		if ("collapse".equals(ws))
		{
			return WS_COLLAPSE;
		}
		// Any other value, and no whitespace facet at all, counts as preserve.
		return "replace".equals(ws) ? WS_REPLACE : WS_PRESERVE;
	}

	public boolean hasRegularExpression()
	{
		StringList patterns = getSimpleDefinition().getLexicalPattern();
		// A pattern facet with no patterns counts as none.
		return patterns != null && patterns.getLength() > 0;
	}

	/** the enumerated values, or null */
	public String[] getEnumeration()
	{
		StringList values = getSimpleDefinition().getLexicalEnumeration();
		if (values == null || values.getLength() == 0)
		{
			return null;
		}
		String[] result = new String[values.getLength()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = values.item(i);
		}
		return result;
	}

	/** the lexical value of the facet (XSSimpleTypeDefinition.FACET_*), or null */
	public String getFacet(short facet)
	{
		return getSimpleDefinition().isDefinedFacet(facet) ? getSimpleDefinition().getLexicalFacetValue(facet) : null;
	}

	/** the length or maxLength facet, -1 when none */
	public long getMaxLength()
	{
		String value = getFacet(XSSimpleTypeDefinition.FACET_LENGTH);
		if (value == null)
		{
			value = getFacet(XSSimpleTypeDefinition.FACET_MAXLENGTH);
		}
		// length wins over maxLength when both are defined; "5" gives 5.
		return value == null ? -1 : Long.parseLong(value);
	}

	/** a numeric facet value, NaN when none */
	public double getNumericFacet(short facet)
	{
		String value = getFacet(facet);
		try
		{
			// A bound that is not a number, such as a date, gives NaN like a missing facet; test
			// with Double.isNaN, since NaN compares false.
			return value == null ? Double.NaN : Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	public boolean isNumber()
	{
		short kind = getBuiltInKind();
		// The range takes in integer and all its built-in derivations, which XSConstants numbers
		// in one run from INTEGER_DT to POSITIVEINTEGER_DT.
		return kind == XSConstants.DECIMAL_DT || kind == XSConstants.FLOAT_DT || kind == XSConstants.DOUBLE_DT
			|| (kind >= XSConstants.INTEGER_DT && kind <= XSConstants.POSITIVEINTEGER_DT);
	}
}
