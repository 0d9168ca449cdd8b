package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaType;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.XUIDefinition;

import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * A part of a {@link Document}: an element or attribute built from its schema declaration.
 */
public interface Type
{
	/** type classifications, see {@link #getTypeClassification()} */
	int SIMPLE_TYPE = 1;

	int VIRTUAL_TYPE = 2;

	int EMPTY_TYPE = 4;

	int COMPLEX_GROUP = 32;

	int SIMPLE_GROUP = 65;

	int SIMPLE_TYPE_LIST = 128;

	int SIMPLE_GROUP_LIST = 256;

	int COMPLEX_GROUP_LIST = 512;

	// structure

	String getName();

	/**
	 * null for a type outside a document; SimpleType checks for it before firing events or looking
	 * up errors.
	 */
	Document getDOM();

	void setDOM(Document dom);

	/**
	 * For a list entry the parent is the list, not the element holding it.
	 */
	Type getParent();

	/** the list holding this type, or null when its parent is no list */
	ListType getParentList();

	/**
	 * Holds attributes as well as elements; a repeated element appears as a single list child.
	 */
	List getDirectChildren();

	/** the direct child of the given name, or null */
	Type getDirectChild(String name);

	/** the child of the given name, searched depth first */
	Type getChild(String name);

	/** the value of the simple direct child of the given name, or null */
	String getDirectChildValue(String name);

	/** true when the children of a recursive composite have been built */
	boolean hasRecursionBeenBuilt();

	SchemaNode getSchemaElement();

	SchemaType getSchemaType();

	int getTypeClassification();

	boolean isSimple();

	boolean isComposite();

	boolean isList();

	boolean isVirtual();

	boolean isRoot();

	boolean isChoice();

	boolean isAbstract();

	boolean isAnonymous();

	boolean isRecursive();

	boolean isKey();

	boolean isRequired();

	/** true for the template entry of a list, which is not part of the document */
	boolean isEditingType();

	boolean isDerivedFrom(Type type);

	Type getChoosenType();

	void setChoosenType(Type type);

	boolean hasChoosenType();

	// content

	/** true when the type holds no value in itself or its children */
	boolean isEmpty();

	/**
	 * SimpleType and VirtualType never return null here: a missing value shows as an empty string.
	 */
	String getDisplayValue();

	String getShortCaption();

	String getVisualName();

	/** absolute XPath with 1-based indexes, e.g. /root/item[2]/name */
	String getXPathLocation();

	/**
	 * Decides whether appendTo writes the type; in SimpleType a user setting overrides the content
	 * rule.
	 */
	boolean isSerializable();

	/** true when a part below is not written (an optional part left out) */
	boolean hasUndefinedChildren();

	void setSerializable(boolean serializable);

	void setSerializable(boolean serializable, boolean recursive);

	void addTreeNode(boolean shouldBeSerialized);

	void removeTreeNode(boolean shouldBeSerialized);

	/** the XML of this type */
	String serialize();

	/** copies the values of the given type of the same structure into this one */
	void bind(Type original);

	Type deepClone(Document dom, boolean copyValues, boolean keepParent) throws CloneNotSupportedException;

	/** removes this type from its parent list */
	void remove() throws ListModificationException;

	void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection);

	// state used by the views

	PropertyChangeSupport getPropertyChangeSupport();

	Object getClientProperty(String key);

	void putClientProperty(String key, Object value);

	void removeClientProperty(String key);

	boolean isReleased();

	boolean isLocked();

	boolean isVisualizing();

	boolean isRenderable();

	void setApplicationRequired(boolean required);

	void setEditable(boolean editable);

	void setEnabled(boolean enabled);

	void setVisible(boolean visible);

	void setTreeIcon(String iconName);

	void showMessage(String message, String classification, boolean showDialog, boolean needsUserAcceptance);

	void removeMessage();

	// XUI

	XUIDefinition getXUIDefinition();

	XUIDefinition getXUIDefinition(boolean lazyInit);

	XUIDefinition getXUIDefinition(Type context);

	boolean hasUIDefinition();

	StyleDefinition getStyle();

	GlobalDefinition getGlobalDefinition();

	Type getViewContextType();

	boolean isRepresentedAsTreeNode();

	boolean isRepresentedAsTab();

	boolean isRepresentedAsHeader();

	Type getRepresentedTreeNodeParent();

	Type getRepresentedTreeNodeHolder();

	Type getRepresentedTabParent(boolean includeSelf);

	Type getRepresentedTableLayoutParent();
}
