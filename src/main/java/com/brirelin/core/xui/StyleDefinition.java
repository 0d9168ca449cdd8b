package com.brirelin.core.xui;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The style of one type: the {@code <style>} element of the XUI file whose xpath names the type
 * (see {@link XUIDefinition#getStyleKey}), each attribute named after its getter without "get",
 * "is" or "has" (e.g. {@code labelText="Name"}, {@code tabHolder="true"}); layouts, pages, the
 * list and table infos and the splitter layout are child elements. Without a setting the getter
 * gives the plain generated form. Texts may come from the NLS texts of the document's language
 * (key "&lt;xpath&gt;.&lt;setting&gt;").
 */
public class StyleDefinition
{
	final XUIDefinition _definition;

	private final Type _type;

	private final String _key;

	private final Element _element;

	private final Settings _settings;

	/**
	 * Not read from the XUI file: set at run time by setEnabled and kept apart from the editable
	 * setting, so enabling again brings back what the file says.
	 */
	private boolean _enabled = true;

	/**
	 * The caches below are built on first use by synchronized getters and never rebuilt, so later
	 * changes to the element are not seen.
	 */
	private Map<String, FormLayoutInfo> _namedLayouts;

	private List<LayoutInfo> _pages;

	private TableInfo _tableInfo;

	private ListInfo _listInfo;

	/** @param style the style element, or null for the defaults */
	StyleDefinition(XUIDefinition definition, Type type, Element style)
	{
		_definition = definition;
		_type = type;
		_key = XUIDefinition.getStyleKey(type);
		_element = style;
		_settings = new Settings(style);
	}

	/** the type of this style */
	public Type getType()
	{
		return _type;
	}

	/** the NLS text of the setting, else its value in the XUI file, else the default */
	private String text(String name, String defaultText)
	{
		// The NLS text wins over the XUI attribute even when the attribute is set. The key is the
		// style key, a dot and the setting name, as in key + ".labelText".
		String text = _definition.getNLS().getText(_key + "." + name);
		return text != null ? text : _settings.get(name, defaultText);
	}

	/** the value of the formula setting on the type, null when unset or not evaluable */
	private String evaluate(String name)
	{
		String formula = _settings.get(name, null);
		if (formula == null)
		{
			return null;
		}
		try
		{
			// Evaluated afresh on each call against this style's type, so the value follows the
			// current content.
			return new FormulaExpression(_type, formula).evaluate();
		}
		catch (FormulaException e)
		{
			// A failing formula is logged and then reads as unset, so callers cannot tell the two
			// apart.
			LogRegistry.getInstance().warn(StyleDefinition.class, "XUI formula " + name + "=\"" + formula + "\" of " + _key
					+ " not evaluated: " + e.getMessage());
			return null;
		}
	}

	// labels and captions

	/** the label of a field, by default the element's name */
	public String getLabelText()
	{
		return text("labelText", _type.getName());
	}

	public String getLabelToolTip()
	{
		return text("labelToolTip", null);
	}

	/** the colour of the label */
	public Color getLabelColor()
	{
		return _settings.getColor("labelColor");
	}

	public boolean isLabelVisible()
	{
		return _settings.getBoolean("labelVisible", true);
	}

	/** the label may take several lines */
	public boolean isLabelMulti()
	{
		return _settings.getBoolean("labelMulti", false);
	}

	/** the label stands above its field */
	public boolean isLabelUnderlined()
	{
		return _settings.getBoolean("labelUnderlined", false);
	}

	/** an image beside the label */
	public String getLabelIcon()
	{
		return _settings.get("labelIcon", null);
	}

	/** "left" (the default), "right", "top" or "bottom" */
	private String getLabelIconPosition()
	{
		return _settings.get("labelIconPosition", "left");
	}

	public boolean isLabelIconPositionLeft()
	{
		return "left".equals(getLabelIconPosition());
	}

	public boolean isLabelIconPositionRight()
	{
		return "right".equals(getLabelIconPosition());
	}

	public boolean isLabelIconPositionTop()
	{
		return "top".equals(getLabelIconPosition());
	}

	public boolean isLabelIconPositionBottom()
	{
		return "bottom".equals(getLabelIconPosition());
	}

	/** the link the label opens */
	public String getLeafLabelHRef()
	{
		return _settings.get("leafLabelHRef", null);
	}

	/** the field shows its value as a link */
	public boolean isLeafComponentHRef()
	{
		return _settings.getBoolean("leafComponentHRef", false);
	}

	/** a group or list has a caption, by default every type but a simple one */
	public boolean hasCaption()
	{
		return _settings.getBoolean("caption", !_type.isSimple());
	}

	/** "border" (the default), "header", "separator_classic" or "separator_modern" */
	public String getCaptionType()
	{
		return _settings.get("captionType", "border");
	}

	public boolean isCaptionTypeBorder()
	{
		return "border".equals(getCaptionType());
	}

	/** sets whether the type has a caption and its caption type */
	public void setCaptionOccurrence(boolean hasCaption, String captionType)
	{
		_settings.put("caption", hasCaption);
		_settings.put("captionType", captionType);
	}

	/** the title of a caption or tab, by default the label */
	public String getCaptionTitleLabel()
	{
		return text("captionTitleLabel", getLabelText());
	}

	public String getCaptionTitleToolTip()
	{
		return text("captionTitleToolTip", null);
	}

	/** the indent (pixels) of the caption */
	public float getCaptionIndentValue()
	{
		return _settings.getFloat("captionIndentValue", 0);
	}

	/** the label of a choice, by default the caption title */
	public String getChoiceLabel()
	{
		// Each level of this default chain (choice label, caption title, label, type name) is
		// worked out on every call, NLS lookups included.
		return text("choiceLabel", getCaptionTitleLabel());
	}

	/** the text of the type among the choices of a list */
	public String getLabelChoiceText()
	{
		return text("labelChoiceText", getLabelText());
	}

	/** the title of the type's edit dialog, null: its label */
	public String getDialogLabel()
	{
		return text("dialogLabel", null);
	}

	/** shown (with the parent's help) when a field of the type has the focus */
	public String getHelpText()
	{
		return text("helpText", null);
	}

	public boolean hasHint()
	{
		return getHintText() != null;
	}

	/** a text shown in the view of a group */
	public String getHintText()
	{
		return text("hintText", null);
	}

	/** the hint text is a formula */
	public boolean isHintTextFormula()
	{
		return _settings.getBoolean("hintTextFormula", false);
	}

	public boolean isHintTextBold()
	{
		return _settings.getBoolean("hintTextBold", false);
	}

	public Color getHintColor()
	{
		return _settings.getColor("hintColor");
	}

	/** an image above the view */
	public String getHeaderImageURL()
	{
		return _settings.get("headerImageURL", null);
	}

	public boolean hasHeaderImageURL()
	{
		return getHeaderImageURL() != null;
	}

	/** how the parent shows its children: null, "separator_classic" or "separator_modern" */
	public String getChildrenView()
	{
		return _settings.get("childrenView", null);
	}

	/** the type keeps its own caption whatever its parent's children view says */
	public boolean isExcludedFromChildrenView()
	{
		return _settings.getBoolean("excludedFromChildrenView", false);
	}

	/** the question before an entry is deleted, null: the usual one */
	public Object getDeletionConfirmationMessageText()
	{
		return text("deletionConfirmationMessageText", null);
	}

	/** a formula for the text that names the type, e.g. in messages */
	public boolean hasDisplayValue()
	{
		return _settings.has("displayValue");
	}

	public String getDisplayValue()
	{
		return evaluate("displayValue");
	}

	// sizes and colours

	/** the width of the label column: pixels from 1 up, else a share of the width */
	public float getLabelColumnWidth()
	{
		return _settings.getFloat("labelColumnWidth", 0.3f);
	}

	public void setLabelColumnWidth(float width)
	{
		_settings.put("labelColumnWidth", width);
	}

	/** the width of the field column: pixels from 1 up, else a share of the width */
	public float getComponentColumnWidth()
	{
		return _settings.getFloat("componentColumnWidth", 0.7f);
	}

	public void setComponentColumnWidth(float width)
	{
		_settings.put("componentColumnWidth", width);
	}

	public float getLabelIndent()
	{
		return _settings.getFloat("labelIndent", 0);
	}

	public float getComponentIndent()
	{
		return _settings.getFloat("componentIndent", 0);
	}

	/** the width of the field in characters, -1: the column's */
	public float getComponentSize()
	{
		return _settings.getFloat("componentSize", -1);
	}

	public Color getBackgroundColor()
	{
		return _settings.getColor("backgroundColor");
	}

	public Color getForegroundColor()
	{
		return _settings.getColor("foregroundColor");
	}

	// visibility and editing

	public boolean isVisible()
	{
		return _settings.getBoolean("visible", true);
	}

	public void setVisible(boolean visible)
	{
		_settings.put("visible", visible);
	}

	/** the view is made (and can be shown later), by default when it is visible */
	public boolean isVisibleAtRuntime()
	{
		// Follows visible unless set itself, so setVisible(false) also stops the view being made
		// when the file has no visibleAtRuntime.
		return _settings.getBoolean("visibleAtRuntime", isVisible());
	}

	public void setVisibleAtRuntime(boolean visible)
	{
		_settings.put("visibleAtRuntime", visible);
	}

	/** shown in its parent's view even when the type has a tree node */
	public boolean isVisibleInOptionalTreeMode()
	{
		return _settings.getBoolean("visibleInOptionalTreeMode", true);
	}

	public boolean isEditorComponentVisible()
	{
		return _settings.getBoolean("editorComponentVisible", true);
	}

	/** editable, and not disabled by {@link #setEnabled} */
	public boolean isEditable()
	{
		// setEnabled(false) overrides the file, but setEnabled(true) cannot make editable a type
		// the file marks editable="false".
		return _enabled && _settings.getBoolean("editable", true);
	}

	public boolean isReadOnly()
	{
		return !isEditable();
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	/** content can be pasted into the type */
	public boolean isEditableAtRuntime()
	{
		// Defaults to isEditable, so it follows setEnabled too unless set explicitly.
		return _settings.getBoolean("editableAtRuntime", isEditable());
	}

	/** true when the type and all types above it are editable */
	public boolean isHierarchyEnabled(Type type)
	{
		// Walks up from the given type, not this style's type, and asks each type for its own
		// style. A null type gives true.
		for (Type part = type; part != null; part = part.getParent())
		{
			if (!part.getStyle().isEditable())
			{
				return false;
			}
		}
		return true;
	}

	/** the field is marked as required (beyond the schema) */
	public boolean isApplicationRequired()
	{
		return _settings.getBoolean("applicationRequired", false);
	}

	public void setApplicationRequired(boolean required)
	{
		_settings.put("applicationRequired", required);
	}

	/** the group starts collapsed */
	public boolean isInitiallyCollapsed()
	{
		return _settings.getBoolean("initiallyCollapsed", false);
	}

	/** the caption has buttons to write the optional group or not */
	public boolean useUserModifiedSerialization()
	{
		return _settings.getBoolean("userModifiedSerialization", false);
	}

	/** such a group without content starts collapsed */
	public boolean isUserModifiedSerializationCollapsed()
	{
		return _settings.getBoolean("userModifiedSerializationCollapsed", false);
	}

	public boolean isAllowingCopyPaste()
	{
		// When this style does not set it, the global definition decides.
		return _settings.getBoolean("allowingCopyPaste", _definition.getGlobalDefinition().isAllowingCopyPaste());
	}

	// simple fields

	/** a string field has several lines */
	public boolean isComponentMulti()
	{
		return _settings.getBoolean("componentMulti", false);
	}

	/** the rows of a field of several lines, -1: the default */
	public int getMultiLineNumberComponent()
	{
		return _settings.getInt("multiLineNumberComponent", -1);
	}

	/** a string is shown as a label, not a field */
	public boolean showAsLabel()
	{
		return _settings.getBoolean("showAsLabel", false);
	}

	/** a boolean shows as a check box */
	public boolean isBooleanViewCheckBox()
	{
		return _settings.getBoolean("booleanViewCheckBox", true);
	}

	/** a javax.swing.text.MaskFormatter mask of the field, or null */
	public String getLeafMask()
	{
		return _settings.get("leafMask", null);
	}

	public String getLeafMaskValidChars()
	{
		return _settings.get("leafMaskValidChars", null);
	}

	public String getLeafMaskInvalidChars()
	{
		return _settings.get("leafMaskInvalidChars", null);
	}

	public String getLeafMaskPlaceHolder()
	{
		return _settings.get("leafMaskPlaceHolder", null);
	}

	public boolean getLeafMaskAllowInvalid()
	{
		return _settings.getBoolean("leafMaskAllowInvalid", false);
	}

	public boolean getLeafMaskCommitOnValidEnd()
	{
		return _settings.getBoolean("leafMaskCommitOnValidEnd", false);
	}

	public boolean getLeafMaskOverwriteMode()
	{
		return _settings.getBoolean("leafMaskOverwriteMode", true);
	}

	/** the value a field starts with */
	public String getLeafDefaultValue()
	{
		return _settings.get("leafDefaultValue", null);
	}

	/** the SimpleDateFormat pattern of a time */
	public String getTimeFormat()
	{
		return _settings.get("timeFormat", "HH:mm:ss");
	}

	/** a simple type of enumerated values */
	public boolean isEnumeration()
	{
		return _type instanceof SimpleType && _type.isChoice();
	}

	/** the values of the enumeration */
	public String[] getEnumeration()
	{
		return isEnumeration() ? ((SimpleType) _type).getEnumeration() : null;
	}

	/** the value an enumeration starts with */
	public String getLeafEnumerationDefaultSelection()
	{
		return _settings.get("leafEnumerationDefaultSelection", null);
	}

	/** the enumeration shows as radio buttons */
	public boolean isEnumerationAsRadioButton()
	{
		return _settings.getBoolean("enumerationAsRadioButton", false);
	}

	/** "horizontal" (the default) or "vertical" radio buttons */
	public String getLeafEnumerationOrientation()
	{
		return _settings.get("leafEnumerationOrientation", "horizontal");
	}

	public boolean isEnumerationOrientationHorizontal()
	{
		return "horizontal".equals(getLeafEnumerationOrientation());
	}

	/** values marked invalid in the code set are still offered */
	public boolean isEnumerationAllowingInvalidCodes()
	{
		return _settings.getBoolean("enumerationAllowingInvalidCodes", false);
	}

	/** the code set (CodeTables) whose texts the field offers */
	public String getCodeSetName()
	{
		return _settings.get("codeSetName", null);
	}

	public boolean isUsingCodeSet()
	{
		return getCodeSetName() != null;
	}

	/** the code of the text in the type's code set, the value itself without one */
	public String translateToCodeSetValue(Type type, String value)
	{
		if (value != null && isUsingCodeSet())
		{
			String code = type.getDOM().getSchema().getCodeTables().getId(type, getCodeSetName(), value,
					type.getDOM().getLanguage());
			// A text with no code in the set, looked up in the document's language, is returned
			// unchanged.
			if (code != null)
			{
				return code;
			}
		}
		return value;
	}

	/** the class of a Visualizer that shows the type instead of its usual view */
	public String getPlugIn()
	{
		return _settings.get("plugIn", null);
	}

	public boolean isUsingPlugIn()
	{
		return getPlugIn() != null;
	}

	// choices

	/** the members of a choice are radio buttons instead of a combo box */
	public boolean isChoiceAsRadioButton()
	{
		return _settings.getBoolean("choiceAsRadioButton", false);
	}

	public boolean isChoiceOrientationHorizontal()
	{
		return _settings.getBoolean("choiceOrientationHorizontal", false);
	}

	/** the choice can be changed (else its selection is hidden) */
	public boolean isChoiceAvailable()
	{
		return _settings.getBoolean("choiceAvailable", true);
	}

	/** a choice with content drops its "none" entry */
	public boolean isSingleChoiceAndSerialize()
	{
		return _settings.getBoolean("singleChoiceAndSerialize", false);
	}

	// key references

	/** a formula choosing which keys a key reference offers */
	public String getKeyRefConditionFE()
	{
		return _settings.get("keyRefConditionFE", null);
	}

	public boolean hasKeyRefConditionFormulaExpression()
	{
		return getKeyRefConditionFE() != null;
	}

	/** a formula of the line a key reference shows for each key */
	public String getKeyRefSelectionLineInfoFE()
	{
		return _settings.get("keyRefSelectionLineInfoFE", null);
	}

	public boolean hasKeyRefSelectionLineInfoFE()
	{
		return getKeyRefSelectionLineInfoFE() != null;
	}

	public boolean isKeyRefShowingNewButton()
	{
		return _settings.getBoolean("keyRefShowingNewButton", true);
	}

	public boolean isKeyRefShowingDetailsButton()
	{
		return _settings.getBoolean("keyRefShowingDetailsButton", true);
	}

	public boolean isKeyRefShowingBackLinkButton()
	{
		return _settings.getBoolean("keyRefShowingBackLinkButton", true);
	}

	/** the XPath (from the key) of the context a key is chosen in */
	public String getKeyContextLocation()
	{
		return _settings.get("keyContextLocation", null);
	}

	public String getKeyContextDialogLabel()
	{
		return text("keyContextDialogLabel", null);
	}

	/** the buttons of the context dialog, e.g. "[ok,left],[cancel,right]" */
	public String getContextDialogButtonSequence()
	{
		return _settings.get("contextDialogButtonSequence", null);
	}

	/** "width,height" of the context dialog, -1 each when none is set */
	public Dimension getContextDialogSize()
	{
		int[] size = TableInfo.pair(_settings, "contextDialogSize", -1);
		return new Dimension(size[0], size[1]);
	}

	/** "x,y" of the context dialog, -1 each when none is set */
	public Point getContextDialogLocation()
	{
		int[] location = TableInfo.pair(_settings, "contextDialogLocation", -1);
		return new Point(location[0], location[1]);
	}

	// the tree and the workspace

	/**
	 * The type's view is shown on its own when its tree node is chosen; by default the root's and
	 * a tree node's that its parent's form layout, pages or splitter leave out (the parent's view
	 * lacks it).
	 */
	public boolean isSelfViewHolder()
	{
		// The parent check comes first, so isLeftOutOfParentLayout never sees a null parent.
		return _settings.getBoolean("selfViewHolder", _type.getParent() == null || isLeftOutOfParentLayout());
	}

	/**
	 * a tree node of a composite whose form layout (without tabs appended) or pages show it in no
	 * cell, or whose splitter shows it in no panel
	 */
	private boolean isLeftOutOfParentLayout()
	{
		Type parent = _type.getParent();
		// A type that is not a tree node, or whose parent is not composite, counts as shown by its
		// parent.
		if (!_type.isRepresentedAsTreeNode() || !parent.isComposite())
		{
			return false;
		}
		StyleDefinition parentStyle = _definition.getStyle(parent);
		// Copied because the page list is unmodifiable and the form layout may be added to it.
		List<FormLayoutInfo> layouts = new ArrayList<FormLayoutInfo>(parentStyle.getLayoutInfos());
		// When the parent is a tab holder and the global definition appends children to custom
		// layouts, the form layout is not counted: it neither shows the type nor leaves it out.
		if (parentStyle.getTableLayoutManager() != null
				&& !(parentStyle.isTabHolder() && _definition.getGlobalDefinition().isAppendChildsInCustomLayout()))
		{
			layouts.add(parentStyle.getTableLayoutManager());
		}
		for (FormLayoutInfo layout : layouts)
		{
			if (layout.contains(_type))
			{
				return false;
			}
		}
		Element splitter = parentStyle.getSplitterLayoutDefinition();
		if (splitter != null)
		{
			NodeList panels = splitter.getElementsByTagName("splitPanel");
			// Index -1 stands for the splitter element itself. getElementsByTagName then yields
			// every nested splitPanel at any depth, in document order.
			for (int i = -1; i < panels.getLength(); i++)
			{
				Element panel = i < 0 ? splitter : (Element) panels.item(i);
				Type shown = panel.hasAttribute("target") ? parent.getDOM().getType(panel.getAttribute("target")) : null;
				// A target naming a base type also covers the types derived from it.
				if (shown != null && _type.isDerivedFrom(shown))
				{
					return false;
				}
			}
		}
		// A parent with neither layouts nor a splitter leaves nothing out.
		return !layouts.isEmpty() || splitter != null;
	}

	/** the type is shown in the view of a type above it */
	public boolean isParentViewHolder()
	{
		return !isSelfViewHolder();
	}

	public boolean isRepresentedAsTreeNode()
	{
		return _type.isRepresentedAsTreeNode();
	}

	/** a tab of its parent: a group or list (not a table of simple values) in a tab holder */
	public boolean isRepresentedAsTab()
	{
		Type parent = _type.getParent();
		// Simple types never become tabs, and a list of simple values becomes one only when it is
		// shown as a serial list.
		return parent != null && parent.isComposite() && !_type.isSimple()
				&& (!(_type instanceof SimpleTypeList) || isUsingSerialList()) && parent.getStyle().isTabHolder();
	}

	/** the tree node can take the focus when walking the tree */
	public boolean isTreeEntryFocusable()
	{
		return _settings.getBoolean("treeEntryFocusable", true);
	}

	/** the tree menu offers search */
	public boolean isTreeEntryAllowSearch()
	{
		return _settings.getBoolean("treeEntryAllowSearch", true);
	}

	/** the tree menu offers expand and collapse */
	public boolean isTreeEntryAllowExpColapse()
	{
		return _settings.getBoolean("treeEntryAllowExpColapse", true);
	}

	/** the text of the type in the tree and its menus, by default the caption title */
	public String getTreeLabelText()
	{
		return text("treeLabelText", getCaptionTitleLabel());
	}

	public boolean hasTreeLabelFormulaExpression()
	{
		return _settings.has("treeLabelFormula");
	}

	/**
	 * The tree label of the tree label formula: the field it names when it is a path to one (the
	 * tree then shows its view), else the formula's value; null without a formula.
	 */
	public Object getTreeLabelFormulaResult()
	{
		String formula = _settings.get("treeLabelFormula", null);
		if (formula == null)
		{
			return null;
		}
		// only a plain location path (names, @, [n], ., ..) is looked up as a field
		Type field = formula.matches("[\\w.@/\\[\\]-]+") ? TypePathExecuter.getInstance().getTypeForXPath(_type, formula) : null;
		// A path that names no field falls back to being evaluated as a formula, so the result is
		// either a Type or a String.
		return field != null ? field : evaluate("treeLabelFormula");
	}

	public boolean hasTreeIconFormula()
	{
		return _settings.has("treeIconFormula");
	}

	/** the icon of the tree node: of the icon formula, else the setting, else the type's own */
	public String getTreeIcon()
	{
		// Order matters: an icon formula wins even when it yields null, then an explicit treeIcon,
		// and only then the AbstractType's own icon. Other types without the setting get null.
		if (hasTreeIconFormula())
		{
			return evaluate("treeIconFormula");
		}
		if (_settings.has("treeIcon") || !(_type instanceof AbstractType))
		{
			return _settings.get("treeIcon", null);
		}
		return ((AbstractType) _type).getTreeIcon();
	}

	/** the class of the JPopupMenu of the tree node instead of the usual one */
	public String getTreePopUpClass()
	{
		return _settings.get("treePopUpClass", null);
	}

	/** what the tree menu of the type may do, by the list info of its list */
	public static ButtonEnabling checkEnabling(Type type)
	{
		ButtonEnabling enabling = new ButtonEnabling();
		// A list and its entries both take the list's style here, not the entry's.
		ListType list = type.isList() ? (ListType) type : type.getParentList();
		// Outside any list the enabling is returned as constructed.
		if (list != null)
		{
			StyleDefinition listStyle = list.getStyle();
			ListInfo info = listStyle.getListInfo();
			enabling._listInfo = info;
			enabling._selectionOnly = listStyle.isSelectionOnly();
			// A read-only or selection-only list allows none of add, copy or delete, whatever its
			// list info shows.
			boolean canChange = listStyle.isEditable() && !enabling._selectionOnly;
			if (info != null)
			{
				// With a list info, hidden buttons also turn the matching actions off. Without
				// one, all three follow canChange.
				canChange &= info.isShowingButtons();
				enabling._canAdd = canChange && (info.isShowingNewButton() || info.isShowingNewListItemButton());
				enabling._canCopy = canChange && info.isShowingCopyButton();
				enabling._canDelete = canChange && info.isShowingDeleteButton();
			}
			else
			{
				enabling._canAdd = canChange;
				enabling._canCopy = canChange;
				enabling._canDelete = canChange;
			}
		}
		return enabling;
	}

	// groups: tabs, pages and layouts

	/** the complex children of the group are tabs */
	public boolean isTabHolder()
	{
		return _settings.getBoolean("tabHolder", false);
	}

	/** the children are in tabs: a tab holder or a tab list */
	public boolean isUsingTab()
	{
		return isTabHolder() || isUsingTabList();
	}

	/** the children that have their own views are shown one below the other */
	public boolean isChildrenSerialView()
	{
		return _settings.getBoolean("childrenSerialView", false);
	}

	/** the form layout of the type ({@code <layout>} without a name), or null */
	public FormLayoutInfo getTableLayoutManager()
	{
		// A <layout> with no name attribute is stored under this key, which is what DOM
		// getAttribute returns for an absent attribute.
		return getLayoutManager("");
	}

	/** the form layout of the name ({@code <layout name="...">}; "editingType": of a list's entries), or null */
	public synchronized FormLayoutInfo getLayoutManager(String name)
	{
		if (_namedLayouts == null)
		{
			_namedLayouts = new HashMap<String, FormLayoutInfo>();
			for (Element layout : Settings.children(_element, "layout"))
			{
				// With duplicate names, the later <layout> replaces the earlier one.
				_namedLayouts.put(layout.getAttribute("name"), new FormLayoutInfo(_type, layout));
			}
		}
		return _namedLayouts.get(name);
	}

	/** the type has a form layout */
	public boolean isTableLayout()
	{
		// Any <layout> counts here, named or not, while getTableLayoutManager finds only the
		// unnamed one.
		return !Settings.children(_element, "layout").isEmpty();
	}

	/** the pages of a paging layout ({@code <page>} elements), empty when none */
	public synchronized List<LayoutInfo> getLayoutInfos()
	{
		if (_pages == null)
		{
			List<LayoutInfo> pages = new ArrayList<LayoutInfo>();
			for (Element page : Settings.children(_element, "page"))
			{
				pages.add(new LayoutInfo(_type, page));
			}
			// Unmodifiable, so callers that add to it must copy it first.
			_pages = Collections.unmodifiableList(pages);
		}
		return _pages;
	}

	public boolean isPagingLayout()
	{
		return !getLayoutInfos().isEmpty();
	}

	/** the title of the page (of the index from 0), by default its number */
	public String getPageTitle(Type type, int index)
	{
		String title = getLayoutInfos().get(index).getTitle();
		// The index is 0-based but the setting and NLS key are 1-based: index 0 reads "page1" and
		// defaults to "1" when the page has no title. An index outside the pages throws.
		return text("page" + (index + 1), title != null ? title : String.valueOf(index + 1));
	}

	/**
	 * The splitter layout of the group: its {@code <splitPanel>} element (type 0 or 1 for a
	 * horizontal or vertical split, dividerLocation, absolutLocation, two nested splitPanels, or a
	 * target XPath), or null.
	 */
	public Element getSplitterLayoutDefinition()
	{
		return Settings.child(_element, "splitPanel");
	}

	// lists

	/** the list info ({@code <listInfo>}), or null */
	public synchronized ListInfo getListInfo()
	{
		// A missing <listInfo> is searched for again on each call, because null is never cached.
		// The same holds for the table info.
		if (_listInfo == null)
		{
			Element info = Settings.child(_element, "listInfo");
			_listInfo = info == null ? null : new ListInfo(info);
		}
		return _listInfo;
	}

	/** the table info ({@code <tableInfo>}), or null */
	public synchronized TableInfo getTableInfo()
	{
		if (_tableInfo == null)
		{
			Element info = Settings.child(_element, "tableInfo");
			_tableInfo = info == null ? null : new TableInfo(info);
		}
		return _tableInfo;
	}

	public boolean hasHeader()
	{
		return getTableInfo() != null;
	}

	/** the entries of the list are edited in a dialog */
	public boolean isDialogMode()
	{
		return hasHeader() && getTableInfo().isDialogEditMode();
	}

	public boolean isSelectionOnly()
	{
		// Either info marking the list as selection only is enough.
		return (getListInfo() != null && getListInfo().isSelectionOnly())
				|| (getTableInfo() != null && getTableInfo().isSelectionOnly());
	}

	/** the list is a table (the default) */
	public boolean isUsingTableList()
	{
		// The default is true only when neither other form is set. Explicit settings may still
		// make more than one list form true at once.
		return _settings.getBoolean("usingTableList", !isUsingSerialList() && !isUsingTabList());
	}

	/** the entries are shown one below the other */
	public boolean isUsingSerialList()
	{
		return _settings.getBoolean("usingSerialList", false);
	}

	/** each entry is a tab */
	public boolean isUsingTabList()
	{
		return _settings.getBoolean("usingTabList", false);
	}

	public boolean isListTableVisible()
	{
		return _settings.getBoolean("listTableVisible", true);
	}

	/** the table shows the selected entry in a pane beside it; by default for lists of groups */
	public boolean isPanelMode()
	{
		return _settings.getBoolean("panelMode", _type instanceof ComplexGroupList);
	}

	/** where the table is beside the pane: "north" (the default), "south", "west" or "east" */
	public String getTablePosition()
	{
		return _settings.get("tablePosition", "north");
	}

	/** the class of the table model (a FlipOrientationTableModel) instead of the usual one */
	public String getTableModelClass()
	{
		return _settings.get("tableModelClass", null);
	}

	/**
	 * The actions of the list's own buttons ({@code <userListAction className="..." name="..."/>},
	 * e.g. ListViewActions), null when none.
	 */
	public List<ActionDefinition> getUserListActions()
	{
		List<ActionDefinition> definitions = actions(_element, "userListAction");
		// Callers get null, never an empty list.
		return definitions.isEmpty() ? null : definitions;
	}

	/** the actions the children of the element of that name define */
	private static List<ActionDefinition> actions(Element parent, String name)
	{
		List<ActionDefinition> definitions = new ArrayList<ActionDefinition>();
		for (Element action : Settings.children(parent, name))
		{
			definitions.add(new ActionDefinition(action.getAttribute("className"),
					action.hasAttribute("name") ? action.getAttribute("name") : null));
		}
		return definitions;
	}

	/**
	 * The rules of the style whose {@code initialization="true"}: the document fires them on its
	 * types when their views are first shown (see {@code DOMBuilder}).
	 */
	public List<Rule> getInitializationRules()
	{
		List<Rule> rules = new ArrayList<Rule>();
		for (Element rule : Settings.children(_element, "rule"))
		{
			// Rules without initialization="true" are skipped here.
			if (new Settings(rule).getBoolean("initialization", false))
			{
				rules.add(rule(rule));
			}
		}
		return rules;
	}

	/**
	 * A {@code <rule id="..." condition="xpath"><action className="..." name="..."/></rule>}: id and
	 * condition may be left out.
	 */
	static Rule rule(Element rule)
	{
		Settings settings = new Settings(rule);
		return new Rule(settings.get("id", null), settings.get("condition", null), actions(rule, "action"));
	}
}
