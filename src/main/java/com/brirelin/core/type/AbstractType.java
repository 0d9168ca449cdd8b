package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.UserError;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The common part of all types: schema node, parent, document, serialization state and the
 * state the views keep on a type.
 */
public abstract class AbstractType
		implements Type
{
	/** the property name prefix of the changes the views repopulate on */
	public static final String PROPERTY_CHANGE = "propertyChange";

	protected SchemaNode _schemaNode;

	protected Type _parent;

	protected Document _dom;

	protected XUIDefinition _uiDefinition;

	protected boolean _isEditingType;

	/** the user's choice to write this type or not; null when implicit */
	private Boolean _userSerializable;

	private Map<String, Object> _clientProperties;

	private PropertyChangeSupport _propertyChangeSupport;

	private boolean _released;

	private boolean _applicationRequired;

	private boolean _editable = true;

	private boolean _enabled = true;

	private boolean _visible = true;

	private boolean _visualizing;

	private boolean _noneChoosen;

	private String _treeIcon;

	private UserError _message;

	protected AbstractType(SchemaNode schemaNode, Type parent, Document dom)
	{
		_schemaNode = schemaNode;
		_parent = parent;
		_dom = dom;
	}

	// structure

	public String getName()
	{
		return _schemaNode == null ? null : _schemaNode.getName();
	}

	public Document getDOM()
	{
		return _dom;
	}

	public void setDOM(Document dom)
	{
		_dom = dom;
	}

	public Type getParent()
	{
		return _parent;
	}

	void setParent(Type parent)
	{
		_parent = parent;
	}

	public ListType getParentList()
	{
		return _parent instanceof ListType ? (ListType) _parent : null;
	}

	public List getDirectChildren()
	{
		return Collections.EMPTY_LIST;
	}

	public Type getDirectChild(String name)
	{
		for (Object child : getDirectChildren())
		{
			if (name != null && name.equals(((Type) child).getName()))
			{
				return (Type) child;
			}
		}
		return null;
	}

	public String getDirectChildValue(String name)
	{
		Type child = getDirectChild(name);
		return child instanceof SimpleType ? ((SimpleType) child).getValue() : null;
	}

	/** only a composite builds a recursion */
	public boolean hasRecursionBeenBuilt()
	{
		return false;
	}

	public Type getChild(String name)
	{
		Type found = getDirectChild(name);
		// Direct children are searched first, then each child's subtree in order; the first match
		// wins.
		for (int i = 0; found == null && i < getDirectChildren().size(); i++)
		{
			found = ((Type) getDirectChildren().get(i)).getChild(name);
		}
		return found;
	}

	public SchemaNode getSchemaElement()
	{
		return _schemaNode;
	}

	public SchemaType getSchemaType()
	{
		return _schemaNode == null ? null : _schemaNode.getSchemaType();
	}

	public boolean isSimple()
	{
		return false;
	}

	public boolean isComposite()
	{
		return false;
	}

	public boolean isList()
	{
		return false;
	}

	public boolean isVirtual()
	{
		return false;
	}

	public boolean isRoot()
	{
		return _parent == null;
	}

	public boolean isChoice()
	{
		return false;
	}

	public boolean isAbstract()
	{
		return _schemaNode != null && _schemaNode.isAbstract();
	}

	public boolean isAnonymous()
	{
		return getSchemaType() == null || getSchemaType().getName() == null;
	}

	public boolean isRecursive()
	{
		return _schemaNode != null && _schemaNode.isRecursive();
	}

	/** true for a type holding a key value, or one a key's selector picks */
	public boolean isKey()
	{
		return _schemaNode != null && (!_schemaNode.getSchemaKeys().isEmpty() || SchemaKey.isSelected(_schemaNode));
	}

	public boolean isRequired()
	{
		// Every list entry counts as required, as does a type the application marked so.
		return _applicationRequired || getParentList() != null || (_schemaNode != null && _schemaNode.isRequired());
	}

	public boolean isEditingType()
	{
		// The flag is inherited: every type below an editing type is one too.
		return _isEditingType || (_parent != null && _parent.isEditingType());
	}

	public boolean isDerivedFrom(Type type)
	{
		// True when the given type is this type or one of its ancestors.
		for (Type t = this; t != null; t = t.getParent())
		{
			if (t == type)
			{
				return true;
			}
		}
		return false;
	}

	public Type getChoosenType()
	{
		return null;
	}

	public void setChoosenType(Type type)
	{
		setChoosenType(null, type, false, true, false);
	}

	/**
	 * Sets the chosen member of a choice or the derived type of an abstract type.
	 * 
	 * @param viewSource the view that made the change, or null
	 * @param type the chosen type, or null for none
	 * @param silent true: no DOMChangeEvent is fired
	 * @param serialize true: the chosen type is marked to be written
	 * @param initializing true: the choice is restored while a view is built
	 */
	public void setChoosenType(Object viewSource, Type type, boolean silent, boolean serialize, boolean initializing)
	{
	}

	public boolean hasChoosenType()
	{
		return getChoosenType() != null;
	}

	public void setNoneChoosen(boolean noneChoosen)
	{
		_noneChoosen = noneChoosen;
	}

	public boolean isNoneChoosen()
	{
		return _noneChoosen;
	}

	// content

	public boolean isEmpty()
	{
		return hasEmptyContent(true, true);
	}

	/**
	 * @param includeAttributes false: attribute values do not count as content
	 * @param recursive false: only direct children count
	 * @return true when no simple part below holds a value
	 */
	public boolean hasEmptyContent(boolean includeAttributes, boolean recursive)
	{
		for (Object child : getDirectChildren())
		{
			AbstractType type = (AbstractType) child;
			if (type.isSimple())
			{
				// A simple child counts by its own direct content, and attributes are skipped when
				// includeAttributes is false. Non-simple children count only when recursive is
				// true. A type without children is empty.
				if ((includeAttributes || !type.getSchemaElement().isAttribute()) && !type.hasEmptyContent(true, false))
				{
					return false;
				}
			}
			else if (recursive && !type.hasEmptyContent(includeAttributes, true))
			{
				return false;
			}
		}
		return true;
	}

	public String getDisplayValue()
	{
		StringBuffer buff = new StringBuffer();
		for (Object child : getDirectChildren())
		{
			Type type = (Type) child;
			if (type.isSimple() && !type.isEmpty())
			{
				// Only simple, non-empty children are joined, with ", " between them: values a and
				// b give "a, b".
				buff.append(buff.length() > 0 ? ", " : "").append(type.getDisplayValue());
			}
		}
		return buff.toString();
	}

	public String getShortCaption()
	{
		ListType list = getParentList();
		// The index is one-based: the third entry of a list "item" reads item[3], and a negative
		// index gives item[0].
		return list == null ? getName() : getName() + "[" + (list.indexOf(this) + 1) + "]";
	}

	public String getVisualName()
	{
		return getName();
	}

	public String getXPathLocation()
	{
		String name = getName();
		if (_parent == null)
		{
			return "/" + name;
		}
		// Below the root the schema node must not be null.
		if (_schemaNode.isAttribute())
		{
			return _parent.getXPathLocation() + "/@" + name;
		}
		if (_schemaNode.isText())
		{
			return _parent.getXPathLocation() + "/text()";
		}
		ListType list = getParentList();
		if (list != null)
		{
			// the editing type of a list is no entry: it has the path of the list
			int index = list.indexOf(this);
			// An index below zero means the type is not an entry of the list.
			if (index < 0)
			{
				return list.getXPathLocation();
			}
			// entries of an abstract list have the names of their derived types
			int position = 1;
			for (int i = 0; i < index; i++)
			{
				position += name.equals(list.get(i).getName()) ? 1 : 0;
			}
			// A list writes no element of its own, so the path continues from the list's parent;
			// without one it starts at "/".
			String base = list.getParent() == null ? "" : list.getParent().getXPathLocation();
			return base + "/" + name + "[" + position + "]";
		}
		return _parent.getXPathLocation() + "/" + name;
	}

	public boolean isSerializable()
	{
		if (_userSerializable != null)
		{
			return _userSerializable.booleanValue();
		}
		// An explicit choice wins; otherwise the root and every list entry are written, and any
		// other type only when some value lies below it.
		return isRoot() || getParentList() != null || !hasEmptyContent(true, true);
	}

	public boolean hasUndefinedChildren()
	{
		for (Object child : getDirectChildren())
		{
			if (!((Type) child).isSerializable())
			{
				return true;
			}
		}
		return false;
	}

	/** the user's choice to write this type, or null when it is decided by the content */
	public Boolean getUserSerializable()
	{
		return _userSerializable;
	}

	public void setSerializable(boolean serializable)
	{
		_userSerializable = Boolean.valueOf(serializable);
		// The old value is null, so the event fires even when the flag does not change.
		firePropertyChange(PROPERTY_CHANGE + "Serializable", null, _userSerializable);
		if (getDOM() != null)
		{
			getDOM().getController().fireDirtyChange();
		}
	}

	public void setSerializable(boolean serializable, boolean recursive)
	{
		setSerializable(serializable);
		// This type is set before its children; with recursive false only this type changes.
		for (int i = 0; recursive && i < getDirectChildren().size(); i++)
		{
			((Type) getDirectChildren().get(i)).setSerializable(serializable, true);
		}
	}

	public void addTreeNode(boolean shouldBeSerialized)
	{
		setSerializable(shouldBeSerialized);
	}

	public void removeTreeNode(boolean shouldBeSerialized)
	{
		setSerializable(shouldBeSerialized);
	}

	/** tells the parts below that they are written now, so their views can update */
	public void notifyChildsForCreation(Type type)
	{
		// Walks the whole subtree; each child's event carries that child's parent as the new
		// value.
		for (Object child : type.getDirectChildren())
		{
			((AbstractType) child).firePropertyChange(PROPERTY_CHANGE + "Creation", null, type);
			notifyChildsForCreation((Type) child);
		}
	}

	public String serialize()
	{
		return getDOM().serialize(this);
	}

	/** appends the XML of this type to the given W3C node, when it is to be written */
	public abstract void appendTo(Node parent);

	/** reads the values of this type from the element of its parent */
	public abstract void load(Element parent);

	/** reads the values of this type from its own element */
	public abstract void loadElement(Element element);

	public void bind(Type original)
	{
		// Subclasses call this last, so the event follows the binding of all parts below.
		getDOM().fireDOMChanged(new DOMChangeEvent(DOMChangeEvent.DOM_FINISHED_BINDING, this));
	}

	/**
	 * A new instance of this type built from the same schema node, not part of the document.
	 * 
	 * @param dom the document of the clone; null: this type's
	 * @param copyValues true: the values below are copied, without events
	 * @param keepParent true: the clone knows this type's parent (but is not its child)
	 */
	public Type deepClone(Document dom, boolean copyValues, boolean keepParent) throws CloneNotSupportedException
	{
		// The clone is never added to the parent's children, even when keepParent is true.
		AbstractType clone = (AbstractType) TypeFactory.createEntry(_schemaNode, keepParent ? _parent : null,
			dom == null ? getDOM() : dom);
		if (copyValues)
		{
			clone.copyFrom(this);
		}
		return clone;
	}

	/** copies the values of an instance of the same schema node, without events */
	protected void copyFrom(AbstractType original)
	{
		_userSerializable = original._userSerializable;
	}

	/** marks a part read from an instance to be written again, even when empty */
	protected void markPresent()
	{
		// An implicit state that already counts as written is left alone, so it stays decided by
		// the content; an explicit false is overridden.
		if (!isSerializable())
		{
			_userSerializable = Boolean.TRUE;
		}
	}

	public void remove() throws ListModificationException
	{
		ListType list = getParentList();
		if (list == null)
		{
			// Only a list entry can be removed.
			throw new ListModificationException(getName() + " is no list entry", null);
		}
		list.removeChild(this);
	}

	public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection)
	{
		String[][] items = new String[codes.length][];
		for (int i = 0; i < codes.length; i++)
		{
			// Each code serves as both value and label; a null codes array throws a
			// NullPointerException.
			items[i] = new String[] {codes[i], codes[i]};
		}
		getDOM().getSchema().getCodeTables().addCodeSet(codeSetName, items);
	}

	// state used by the views

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		if (_propertyChangeSupport == null)
		{
			_propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return _propertyChangeSupport;
	}

	protected void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		// No support object means no listener asked for one; events are then dropped, and only
		// getPropertyChangeSupport creates it.
		if (_propertyChangeSupport != null)
		{
			_propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
		}
	}

	public Object getClientProperty(String key)
	{
		return _clientProperties == null ? null : _clientProperties.get(key);
	}

	public void putClientProperty(String key, Object value)
	{
		if (_clientProperties == null)
		{
			_clientProperties = new HashMap<String, Object>();
		}
		_clientProperties.put(key, value);
	}

	public void removeClientProperty(String key)
	{
		if (_clientProperties != null)
		{
			_clientProperties.remove(key);
		}
	}

	public boolean isReleased()
	{
		return _released;
	}

	/** detaches the type and its parts from the document */
	public void release()
	{
		_released = true;
		// Iterates a copy so the list of children may change while they release.
		for (Object child : new ArrayList(getDirectChildren()))
		{
			((AbstractType) child).release();
		}
		// Dropped only after the children are released; later changes fire no events and client
		// properties read null.
		_propertyChangeSupport = null;
		_clientProperties = null;
	}

	public boolean isLocked()
	{
		// Locked when either not editable or disabled.
		return !_editable || !_enabled;
	}

	public boolean isVisualizing()
	{
		return _visualizing;
	}

	public void setVisualizing(boolean visualizing)
	{
		_visualizing = visualizing;
	}

	public boolean isRenderable()
	{
		return !_released && _visible;
	}

	public boolean isApplicationRequired()
	{
		return _applicationRequired;
	}

	public void setApplicationRequired(boolean required)
	{
		_applicationRequired = required;
		firePropertyChange(PROPERTY_CHANGE + "Required", null, Boolean.valueOf(required));
	}

	public boolean isEditable()
	{
		return _editable;
	}

	public void setEditable(boolean editable)
	{
		_editable = editable;
		firePropertyChange(PROPERTY_CHANGE + "Editable", null, Boolean.valueOf(editable));
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
		firePropertyChange(PROPERTY_CHANGE + "Enabled", null, Boolean.valueOf(enabled));
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		// Unlike the other setters, this fires no property change.
		_visible = visible;
	}

	public String getTreeIcon()
	{
		return _treeIcon;
	}

	public void setTreeIcon(String iconName)
	{
		_treeIcon = iconName;
	}

	public void showMessage(String message, String classification, boolean showDialog, boolean needsUserAcceptance)
	{
		// A type holds at most one message, because the previous one is withdrawn first.
		removeMessage();
		_message = new UserError(this, this, message, showDialog, needsUserAcceptance, false, classification);
		getDOM().getController().getErrorController().addError(_message);
	}

	public void removeMessage()
	{
		if (_message != null)
		{
			getDOM().getController().getErrorController().removeError(_message);
			_message = null;
		}
	}

	/** the icon of the kind of this type, shown beside its messages */
	public Icon getMessageContextIcon()
	{
		return UIManager.getIcon(isSimple() ? "Tree.leafIcon" : "Tree.closedIcon");
	}

	// XUI

	public XUIDefinition getXUIDefinition()
	{
		return getXUIDefinition(true);
	}

	public XUIDefinition getXUIDefinition(boolean lazyInit)
	{
		if (_uiDefinition != null)
		{
			// A definition set on this type wins over the document's.
			return _uiDefinition;
		}
		return getDOM() == null ? null : getDOM().getXUIDefinition();
	}

	public XUIDefinition getXUIDefinition(Type context)
	{
		return getXUIDefinition().forType(this);
	}

	public boolean hasUIDefinition()
	{
		return getXUIDefinition(false) != null;
	}

	public StyleDefinition getStyle()
	{
		return getXUIDefinition().getStyle(this);
	}

	public GlobalDefinition getGlobalDefinition()
	{
		return getDOM().getGlobalDefinition();
	}

	/**
	 * The context the type's view is built in: the outermost composite above it whose form or
	 * paging layout places the views below it, null in the plain generated form.
	 */
	public Type getViewContextType()
	{
		Type context = null;
		for (Type parent = _parent; parent != null; parent = parent.getParent())
		{
			StyleDefinition style = parent.getStyle();
			// The loop runs up to the root, so the outermost matching composite wins; every
			// ancestor must have a style.
			if (parent.isComposite() && (style.getTableLayoutManager() != null || style.isPagingLayout()))
			{
				context = parent;
			}
		}
		return context;
	}

	// visualizer hooks: defaults of the plain generated form

	public boolean isRepresentedAsTreeNode()
	{
		return !isSimple() && !isEditingType();
	}

	public boolean isRepresentedAsTab()
	{
		return getStyle().isRepresentedAsTab();
	}

	public boolean isRepresentedAsHeader()
	{
		return false;
	}

	public Type getRepresentedTreeNodeParent()
	{
		Type parent = _parent;
		// Null when no ancestor is shown as a tree node.
		while (parent != null && !parent.isRepresentedAsTreeNode())
		{
			parent = parent.getParent();
		}
		return parent;
	}

	public Type getRepresentedTreeNodeHolder()
	{
		return isRepresentedAsTreeNode() ? this : getRepresentedTreeNodeParent();
	}

	public Type getRepresentedTabParent(boolean includeSelf)
	{
		Type type = includeSelf ? this : _parent;
		while (type != null && !type.isRepresentedAsTab())
		{
			type = type.getParent();
		}
		return type;
	}

	public Type getRepresentedTableLayoutParent()
	{
		return null;
	}

	@Override
	public String toString()
	{
		// Null when the schema node is null.
		return getName();
	}
}
