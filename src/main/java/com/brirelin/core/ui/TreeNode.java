package com.brirelin.core.ui;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;

import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the navigation tree: it holds a type (its user object), the icon shown for it and,
 * for an optional type when the document uses optional check boxes, a check box that tells whether
 * the type is written.
 */
public class TreeNode
		extends DefaultMutableTreeNode
{
	private ImageIcon _icon;

	public TreeNode(Type type)
	{
		super(type);
	}

	public Type getType()
	{
		return (Type) getUserObject();
	}

	/** the child nodes (the live list; empty when there are none) */
	public List getChildren()
	{
		// DefaultMutableTreeNode keeps children null until the first child is added. Changing the
		// returned list changes the node without tree events.
		return children == null ? Collections.EMPTY_LIST : children;
	}

	public ImageIcon getIcon()
	{
		return _icon;
	}

	public void setIcon(ImageIcon icon)
	{
		_icon = icon;
	}

	/**
	 * The text of the node: the value of the style's tree label formula, else the tree label of the
	 * type's style, else its visual name; a list entry gets its position after these two, e.g.
	 * "item [2]".
	 */
	public String getVisualName()
	{
		Type type = getType();
		if (type == null)
		{
			return "";
		}
		StyleDefinition style = type.getStyle();
		// the value of a tree label formula labels the instance, not the list of them (a field it
		// names shows as its view)
		Object formulaResult = style != null && !type.isList() ? style.getTreeLabelFormulaResult() : null;
		// An empty or non-text result falls back to the label text.
		if (formulaResult instanceof String && ((String) formulaResult).length() > 0)
		{
			return (String) formulaResult;
		}
		String name = style != null ? style.getTreeLabelText() : null;
		if (name == null)
		{
			name = type.getVisualName();
		}
		ListType list = type.getParentList();
		// The position counts from 1. A type not found in its parent list's entries gets no
		// suffix; a formula label never gets one.
		int index = list != null ? list.getList().indexOf(type) : -1;
		if (index >= 0)
		{
			name = name + " [" + (index + 1) + "]";
		}
		return name;
	}

	/** the tooltip of the type's label, else (when the document allows it) its annotation */
	public String getToolTip()
	{
		Type type = getType();
		if (type == null)
		{
			return null;
		}
		String toolTip = type.getStyle() != null ? type.getStyle().getLabelToolTip() : null;
		Document dom = type.getDOM();
		// The annotation is used only when there is no label tooltip and the document's global
		// definition allows it.
		if (toolTip == null && dom != null && dom.getGlobalDefinition().isUsingAnnotationHelpInTooltip())
		{
			toolTip = DOMHelper.getAnnotation(type);
		}
		return toolTip;
	}

	/** true for an optional type (not the root) when the document uses optional check boxes */
	public boolean showCheckBox()
	{
		Type type = getType();
		return type != null && type.getDOM() != null && type.getDOM().useOptionalCheckBox() && !type.isRequired()
				&& type.getParent() != null;
	}

	/** true when the type is written */
	public boolean isCheckBoxSelected()
	{
		return getType() != null && getType().isSerializable();
	}

	/** writes the type or leaves it out */
	public void setIsCheckBoxSelected(boolean selected)
	{
		if (getType() != null)
		{
			getType().setSerializable(selected);
		}
	}

	@Override
	public String toString()
	{
		return getVisualName();
	}
}
