package com.brirelin.core.xui;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.type.VirtualType;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * One cell of a form layout: a {@code <cell>} (a field, label, header, separator or image) or a
 * {@code <button>} element, placed by its dimension (a FormLayout constraint such as "3,1" or
 * "1,2,3,1").
 */
public class TableCell
{
	/** the type the XPaths and formulas of the cell are relative to */
	private final Type _base;

	private final Settings _settings;

	private final boolean _isButton;

	private VirtualType _formulaType;

	TableCell(Type type, Element cell)
	{
		// For a list, the xpaths and formulas are relative to its entries (the editing type), not
		// to the list itself.
		_base = type.isList() ? ((ListType) type).getEditingType() : type;
		_settings = new Settings(cell);
		// The element's name alone tells a button from a cell, and any other element counts as a
		// cell.
		_isButton = "button".equals(cell.getNodeName());
	}

	/**
	 * What the cell shows: "xpath" (the field of the type its xpath names), "label", "text", "link",
	 * "label_multiline", "header", "separator_classic", "separator_modern", "separator_vertical",
	 * "image"; for a button the class of its action. A cell defaults to "xpath" when it has an
	 * xpath, else "label"; a button with a rule id to "rule" (no class: its rule runs).
	 */
	public String getLabelType()
	{
		if (_isButton)
		{
			// A button with neither labelType nor ruleId gives null.
			return _settings.get("labelType", _settings.has("ruleId") ? "rule" : null);
		}
		return _settings.get("labelType", _settings.has("xpath") ? "xpath" : "label");
	}

	public boolean isButton()
	{
		return _isButton;
	}

	/** the FormLayout constraint of the cell */
	public String getDimension()
	{
		return _settings.get("dimension", null);
	}

	public void setDimension(String dimension)
	{
		_settings.put("dimension", dimension);
	}

	/** the type the xpath names, or null */
	public Type getXPathReferencedType()
	{
		String xpath = _settings.get("xpath", null);
		return xpath == null ? null : TypePathExecuter.getInstance().getTypeForXPath(_base, xpath);
	}

	/** the text of a label, header or button */
	public String getLabel()
	{
		return _settings.get("label", null);
	}

	public String getToolTipText()
	{
		return _settings.get("toolTipText", null);
	}

	/** the link a label opens */
	public String getLabelHRef()
	{
		return _settings.get("labelHRef", null);
	}

	/** the image of an "image" cell, relative to the XUI file or on the class path */
	public String getURL()
	{
		return _settings.get("url", null);
	}

	/** "no-gradient": a header without colour gradient */
	public String getCSSStyle()
	{
		return _settings.get("cssStyle", null);
	}

	/** the position of the cell in the focus order, or null */
	public Integer getFocusIndex()
	{
		// Null when absent, so a focus index of 0 stays distinct from none.
		return _settings.has("focusIndex") ? Integer.valueOf(_settings.getInt("focusIndex", 0)) : null;
	}

	/** the command name of a button */
	public String getText()
	{
		return _settings.get("text", null);
	}

	/** the rule a button without a loadable action class runs */
	public String getRuleId()
	{
		return _settings.get("ruleId", null);
	}

	public boolean hasFormula()
	{
		return _settings.has("formula");
	}

	/** the formula whose value the cell shows, or null */
	public FormulaExpression getFormula()
	{
		// A new expression is built on each call; unlike getType, nothing is cached here.
		return hasFormula() ? new FormulaExpression(_base, _settings.get("formula", null)) : null;
	}

	/**
	 * The type the cell shows: for a formula a virtual type of the formula (one per cell), else the
	 * type its xpath names.
	 */
	public Type getType()
	{
		if (hasFormula())
		{
			// Built once per cell and reused, so every caller gets the same virtual type. The
			// formula is read only at that moment.
			if (_formulaType == null)
			{
				_formulaType = new VirtualType(_base, "formula", _settings.get("formula", null));
			}
			return _formulaType;
		}
		return getXPathReferencedType();
	}

	public String getLabelFontName()
	{
		return _settings.get("labelFontName", null);
	}

	/** "plain", "bold", "italic" or "bolditalic" */
	public String getLabelFontStyle()
	{
		return _settings.get("labelFontStyle", null);
	}

	/** the font size in points */
	public String getLabelFontSize()
	{
		return _settings.get("labelFontSize", null);
	}

	public Color getLabelFontColor()
	{
		return _settings.getColor("labelFontColor");
	}

	@Override
	public String toString()
	{
		// An absent xpath prints as nothing instead of null.
		return "cell " + getDimension() + " " + getLabelType() + " " + _settings.get("xpath", "");
	}
}
