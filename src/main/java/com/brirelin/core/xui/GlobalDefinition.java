package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JScrollPane;

import org.w3c.dom.Element;

/**
 * The global settings of a document: the {@code <global>} element of its XUI file, each attribute
 * named after its getter (e.g. {@code showingTree="false"}, {@code globalTopIndent="10"}). Spaces
 * are pixels; a space of 0 is none.
 */
public class GlobalDefinition
{
	/** shows model values in the view, e.g. decimals with the decimal separator of the definition */
	public static class ValueFormatter
	{
		private final char _decimalSeparator;

		ValueFormatter(char decimalSeparator)
		{
			_decimalSeparator = decimalSeparator;
		}

		/** the value as the view of the type shows it */
		public String formatToDisplay(String value, Type type)
		{
			// Only floating number types change; a null value or a '.' separator is returned as it
			// is.
			if (value != null && _decimalSeparator != '.' && type.isSimple() && ((SimpleType) type).isFloatingNumber())
			{
				// Every dot is replaced, e.g. "3.5" with ',' gives "3,5".
				return value.replace('.', _decimalSeparator);
			}
			return value;
		}
	}

	private final Settings _settings;

	/** @param global the {@code <global>} element, or null for the defaults */
	GlobalDefinition(Element global)
	{
		// A null element gives no attributes, so every getter returns its default.
		_settings = new Settings(global);
	}

	// indents and spaces

	public int getGlobalTopIndent()
	{
		// Each int getter returns its default when the attribute is missing; an unreadable value
		// is logged and the default used.
		return _settings.getInt("globalTopIndent", 5);
	}

	public int getGlobalBottomIndent()
	{
		return _settings.getInt("globalBottomIndent", 5);
	}

	public int getGlobalLeftIndent()
	{
		return _settings.getInt("globalLeftIndent", 5);
	}

	public int getGlobalRightIndent()
	{
		return _settings.getInt("globalRightIndent", 5);
	}

	public int getTopSpaceBorder()
	{
		return _settings.getInt("topSpaceBorder", 0);
	}

	public boolean hasBorderTopSpace()
	{
		// Only a positive space counts; 0 and negative values both mean none.
		return getTopSpaceBorder() > 0;
	}

	/** the space inside a caption border below its content */
	public int getInnerBottomSpaceBorder()
	{
		return _settings.getInt("innerBottomSpaceBorder", 0);
	}

	public boolean hasInnerBorderBottomSpace()
	{
		return getInnerBottomSpaceBorder() > 0;
	}

	/** the space below a caption border */
	public int getOuterBottomSpaceBorder()
	{
		// Unlike the inner space (default 0), the outer space defaults to 5.
		return _settings.getInt("outerBottomSpaceBorder", 5);
	}

	public boolean hasOuterBorderBottomSpace()
	{
		return getOuterBottomSpaceBorder() > 0;
	}

	public int getTopSpaceHeader()
	{
		return _settings.getInt("topSpaceHeader", 0);
	}

	public int getBottomSpaceHeader()
	{
		return _settings.getInt("bottomSpaceHeader", 5);
	}

	public boolean hasHeaderTopSpace()
	{
		return getTopSpaceHeader() > 0;
	}

	public boolean hasHeaderBottomSpace()
	{
		return getBottomSpaceHeader() > 0;
	}

	public int getTopSpaceClassicSeparator()
	{
		return _settings.getInt("topSpaceClassicSeparator", 5);
	}

	public int getBottomSpaceClassicSeparator()
	{
		return _settings.getInt("bottomSpaceClassicSeparator", 2);
	}

	public boolean hasClassicSepTopSpace()
	{
		return getTopSpaceClassicSeparator() > 0;
	}

	public boolean hasClassicSepBottomSpace()
	{
		return getBottomSpaceClassicSeparator() > 0;
	}

	public int getTopSpaceModernSeparator()
	{
		return _settings.getInt("topSpaceModernSeparator", 5);
	}

	public int getBottomSpaceModernSeparator()
	{
		return _settings.getInt("bottomSpaceModernSeparator", 2);
	}

	public boolean hasModernSepTopSpace()
	{
		return getTopSpaceModernSeparator() > 0;
	}

	public boolean hasModernSepBottomSpace()
	{
		return getBottomSpaceModernSeparator() > 0;
	}

	/** the space above each field */
	public int getTopSpaceComponent()
	{
		return _settings.getInt("topSpaceComponent", 2);
	}

	/** the space below each field */
	public int getBottomSpaceComponent()
	{
		return _settings.getInt("bottomSpaceComponent", 2);
	}

	public boolean hasComponentTopSpace()
	{
		return getTopSpaceComponent() > 0;
	}

	public boolean hasComponentBottomSpace()
	{
		return getBottomSpaceComponent() > 0;
	}

	/** the space above the content of a tab */
	public int getTopSpaceTabs()
	{
		return _settings.getInt("topSpaceTabs", 5);
	}

	public int getBottomSpaceTabs()
	{
		return _settings.getInt("bottomSpaceTabs", 5);
	}

	public boolean hasTabsTopSpace()
	{
		return getTopSpaceTabs() > 0;
	}

	public boolean hasTabsBottomSpace()
	{
		return getBottomSpaceTabs() > 0;
	}

	// the workspace and the tree

	/** a JScrollPane policy: "asNeeded" (the default), "always", "never", or "none" (-99) for no scroll pane */
	public int getHorizontalScrollBarPolicy()
	{
		return scrollBarPolicy("horizontalScrollBarPolicy", JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}

	/** like the horizontal policy; the workspace has no scroll pane only when both are "none" */
	public int getVerticalScrollBarPolicy()
	{
		return scrollBarPolicy("verticalScrollBarPolicy", JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	}

	private int scrollBarPolicy(String name, int asNeeded, int always, int never)
	{
		// Matched exactly, so case counts: "Always" is unknown and falls back to asNeeded.
		String policy = _settings.get(name, "asNeeded");
		switch (policy)
		{
			case "always":
				return always;
			case "never":
				return never;
			case "none":
				// -99 lies outside the JScrollPane policy constants, so it cannot be mistaken for
				// one of them.
				return -99;
			case "asNeeded":
				return asNeeded;
			default:
				LogRegistry.getInstance().warn(GlobalDefinition.class, "XUI setting " + name + "=\"" + policy + "\" is unknown");
				return asNeeded;
		}
	}

	public boolean isShowingTree()
	{
		return _settings.getBoolean("showingTree", true);
	}

	/** the tree levels open at the start */
	public int getInitialTreeExpandDepth()
	{
		return _settings.getInt("initialTreeExpandDepth", 3);
	}

	public boolean isUsingNavigationKeys()
	{
		return _settings.getBoolean("usingNavigationKeys", true);
	}

	public boolean isAllowingSavingWithErrors()
	{
		return _settings.getBoolean("allowingSavingWithErrors", false);
	}

	public boolean isAllowingCopyPaste()
	{
		return _settings.getBoolean("allowingCopyPaste", true);
	}

	// editing

	public boolean isEditable()
	{
		return _settings.getBoolean("editable", true);
	}

	/** true: read-only views are made not editable; false: they are disabled */
	public boolean supportEditable()
	{
		return _settings.getBoolean("supportEditable", true);
	}

	/** beep on input a field refuses */
	public boolean isErrorSound()
	{
		return _settings.getBoolean("errorSound", true);
	}

	/** a view of an enumeration without value starts with its first value */
	public boolean selectFirstEnumeration()
	{
		return _settings.getBoolean("selectFirstEnumeration", false);
	}

	/** fields with a fixed value get a view (else none) */
	public boolean showAndSerializeFixedValues()
	{
		return _settings.getBoolean("showAndSerializeFixedValues", true);
	}

	public boolean isSerializingEmptyContent()
	{
		return _settings.getBoolean("serializingEmptyContent", false);
	}

	public void setSerializingEmptyContent(boolean serializing)
	{
		// Stored as the text "true" or "false", which getBoolean reads back; only these settings
		// change, not the element they came from.
		_settings.put("serializingEmptyContent", serializing);
	}

	/** the user can choose whether an optional tab is written */
	public boolean isUserModfiedTabSerialization()
	{
		return _settings.getBoolean("userModfiedTabSerialization", false);
	}

	/** optional groups get a check box on their border */
	public boolean isShowingOptionalBorderControl()
	{
		return _settings.getBoolean("showingOptionalBorderControl", false);
	}

	public boolean isUsingAnnotationHelpInTooltip()
	{
		return _settings.getBoolean("usingAnnotationHelpInTooltip", true);
	}

	/** adding to a list of a choice or an abstract element first asks which one */
	public boolean isUsingQuickChooserForChoiceListEntries()
	{
		return _settings.getBoolean("usingQuickChooserForChoiceListEntries", false);
	}

	/** tab lists show their add, copy and delete buttons */
	public boolean isShowTabControls()
	{
		return _settings.getBoolean("showTabControls", true);
	}

	/** where a list adds a new entry when its list info does not say, null: after the selected one */
	public ListInfo.ListAddStrategy getListAddStrategy()
	{
		// Unknown names are logged and give null, the same as an unset attribute.
		return ListInfo.strategy(_settings.get("listAddStrategy", null));
	}

	// captions and layouts

	public boolean isGlobalApplyCaptionIndentOnLabel()
	{
		return _settings.getBoolean("globalApplyCaptionIndentOnLabel", false);
	}

	public boolean isGlobalApplyCaptionIndentOnComponent()
	{
		return _settings.getBoolean("globalApplyCaptionIndentOnComponent", false);
	}

	/** anonymous types get no caption */
	public boolean isGlobalCaptionHideUnnamed()
	{
		return _settings.getBoolean("globalCaptionHideUnnamed", false);
	}

	/** tabs and serial children still follow a form or splitter layout of their parent */
	public boolean isAppendChildsInCustomLayout()
	{
		return _settings.getBoolean("appendChildsInCustomLayout", false);
	}

	// values

	/** the text after the label of a required field, e.g. " *"; null: none */
	public String getRequiredMandatoryMarker()
	{
		return _settings.get("requiredMandatoryMarker", null);
	}

	/** put before a value shown in a combo box that is the default value */
	public String getDefaultValuePreFix()
	{
		// An empty default, so joining the prefix to a value adds nothing.
		return _settings.get("defaultValuePreFix", "");
	}

	public String getDefaultValuePostFix()
	{
		return _settings.get("defaultValuePostFix", "");
	}

	public char getDecimalSeparator()
	{
		String separator = _settings.get("decimalSeparator", ".");
		// Only the first character counts, e.g. ",." gives ','; an empty attribute falls back to
		// '.'.
		return separator.isEmpty() ? '.' : separator.charAt(0);
	}

	/** a format of decimals with the decimal separator and no grouping */
	public DecimalFormat getDecimalFormat()
	{
		// Locale.ROOT, so the other symbols do not follow the default locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
		symbols.setDecimalSeparator(getDecimalSeparator());
		// At least one integer digit, up to 15 fraction digits, trailing zeros dropped: 2.50 with
		// ',' gives "2,5", 0.125 gives "0,125".
		DecimalFormat format = new DecimalFormat("0.###############", symbols);
		// 1234567.5 stays "1234567,5", with no group separators.
		format.setGroupingUsed(false);
		return format;
	}

	public ValueFormatter getValueFormatter()
	{
		// Built on each call, so it follows the separator as it is now.
		return new ValueFormatter(getDecimalSeparator());
	}
}
