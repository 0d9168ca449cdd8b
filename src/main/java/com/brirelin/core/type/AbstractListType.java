/*
 * Holds the entries of a repeated schema element and keeps them consistent with the document.
 * Entries come from TypeFactory. Insertions attach parent and document, then fire DOMChangeEvents
 * that the document's key manager and other listeners follow. Removal first passes
 * isListItemRemoveable, which checks the occurrence bounds and asks the key manager whether
 * referenced key values would vanish. The class also serves as a java.util.List whose mutators
 * other than add throw, and it loads from, writes to, binds and deep-clones DOM content.
 */
package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The entries of a repeated element. Adding, inserting, removing, moving, swapping and sorting
 * fire DOMChangeEvents and mark the document dirty; the cardinality of the schema is kept.
 * As a java.util.List it is read-only except for {@link #add(Type)} and {@link #add(int, Type)}.
 */
public abstract class AbstractListType
		extends AbstractType
		implements ListType
{
	protected final List<Type> _list = new Vector<Type>();

	private Type _editingType;

	private int[] _sortIndexes;

	protected AbstractListType(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
		// A new list starts with minOccurs fresh entries, so a 1..n element is never empty at
		// creation.
		for (int i = 0; i < schemaNode.getMinOccurs(); i++)
		{
			_list.add(createEntry());
		}
	}

	protected Type createEntry()
	{
		return TypeFactory.createEntry(_schemaNode, this, getDOM());
	}

	@Override
	public boolean isList()
	{
		return true;
	}

	public List getList()
	{
		return _list;
	}

	@Override
	public List getDirectChildren()
	{
		return _list;
	}

	public Type getEditingType()
	{
		if (_editingType == null)
		{
			// The editing entry is created once, flagged as editing, and never put into _list, so
			// it is not counted among the document's entries.
			_editingType = createEntry();
			((AbstractType) _editingType)._isEditingType = true;
		}
		return _editingType;
	}

	public int getMinOccurs()
	{
		return _schemaNode.getMinOccurs();
	}

	public int getMaxOccurs()
	{
		return _schemaNode.getMaxOccurs();
	}

	public boolean violateCardinality(int delta)
	{
		int size = _list.size() + delta;
		// delta <= 0 checks the lower bound and delta >= 0 the upper one; a negative maxOccurs
		// means unbounded. Example with bounds 1..3 and three entries: delta 1 gives 4 > 3, a
		// violation; delta -1 gives 2, which is allowed.
		return (delta <= 0 && size < getMinOccurs()) || (delta >= 0 && getMaxOccurs() >= 0 && size > getMaxOccurs());
	}

	public void checkCardinality(int delta) throws ValidationException
	{
		if (violateCardinality(delta))
		{
			throw new ValidationException(getName() + ": " + (_list.size() + delta) + " entries break the cardinality "
				+ getMinOccurs() + ".." + (getMaxOccurs() < 0 ? "unbounded" : String.valueOf(getMaxOccurs())), this);
		}
	}

	public Type addNewChild()
	{
		return addNewChild(-1);
	}

	/** @return the new entry, or null when the list is full */
	public Type addNewChild(int index)
	{
		if (violateCardinality(1))
		{
			return null;
		}
		Type type = createEntry();
		insertChild(type, index);
		return type;
	}

	/** with null: a new entry appended */
	public Type addNewChild(Type original)
	{
		// The copy goes directly after the original. An original not in the list has index -1, so
		// its copy goes to position 0.
		return original == null ? addNewChild(-1) : addNewChild(original, _list.indexOf(original) + 1);
	}

	public Type addNewChild(Type original, int index)
	{
		if (violateCardinality(1))
		{
			return null;
		}
		try
		{
			// Values are copied and the clone gets no parent; insertChild then attaches it to this
			// list. A clone failure yields null, the same result as a full list.
			Type type = original.deepClone(getDOM(), true, false);
			insertChild(type, index);
			return type;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/** inserts the entry; index -1 or beyond the end appends */
	public void insertChild(Type type, int index)
	{
		if (index < 0 || index > _list.size())
		{
			index = _list.size();
		}
		((AbstractType) type).setParent(this);
		type.setDOM(getDOM());
		_list.add(index, type);
		if (getDOM() != null)
		{
			// The add event fires only after the entry is in _list, because a listener that checks
			// membership through the parent's children would otherwise treat it as outside the
			// document.
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_ADD_NODE(type, index));
		}
	}

	public void isListItemRemoveable(Type type) throws ListModificationException
	{
		if (!_list.contains(type))
		{
			throw new ListModificationException(type.getName() + " is no entry of " + getXPathLocation(), null);
		}
		try
		{
			// Both a cardinality breach and a refusal by the key manager are rethrown below as
			// ListModificationException carrying the message.
			checkCardinality(-1);
			if (getDOM() != null)
			{
				// The key manager refuses when references outside this entry still point to a key
				// value that only this entry holds.
				getDOM().getKeyKeyRefManager().checkRemoval(type);
			}
		}
		catch (ValidationException e)
		{
			throw new ListModificationException(e.getMessage(), e);
		}
	}

	public void removeChild(Type type) throws ListModificationException
	{
		isListItemRemoveable(type);
		int index = _list.indexOf(type);
		_list.remove(index);
		if (getDOM() != null)
		{
			getDOM().getController().getErrorController().removeValidationError(type);
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(type, this, index));
		}
	}

	public void delete(Type type) throws ListModificationException
	{
		removeChild(type);
	}

	public void swap(int from, int to)
	{
		Collections.swap(_list, from, to);
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_SWAP_NODE(this, from, to));
	}

	public void move(int from, int to)
	{
		// from is taken out first, so to counts positions in the shortened list. Example: moving 0
		// to 2 in [a,b,c] gives [b,c,a].
		Type type = _list.remove(from);
		_list.add(to, type);
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_MOVE_NODE(type, from, to));
	}

	/**
	 * Sorts the entries by their display values and fires DOM_SORTED (indexes null: the list
	 * order is the new order; the event's old value is the order before).
	 * 
	 * @param direction 0 ascending, 1 descending
	 */
	public void sort(int direction)
	{
		// The old order is copied for the event. The comparison ignores case; direction 1 reverses
		// it and any other value sorts ascending.
		List<Type> before = new ArrayList<Type>(_list);
		Comparator<Type> byValue = new Comparator<Type>()
		{
			public int compare(Type t1, Type t2)
			{
				return t1.getDisplayValue().compareToIgnoreCase(t2.getDisplayValue());
			}
		};
		Collections.sort(_list, direction == 1 ? Collections.reverseOrder(byValue) : byValue);
		getDOM().fireDOMChanged(DOMChangeEvent.DOM_SORTED(this, null, before), !before.equals(_list));
	}

	/** keeps the order a table view shows the entries in; the entries stay where they are */
	public void setSortIndexes(int[] indexes)
	{
		// The array is cloned so later changes to the caller's array cannot alter the stored
		// order; null clears it.
		_sortIndexes = indexes == null ? null : indexes.clone();
	}

	public int[] getSortIndexes()
	{
		return _sortIndexes;
	}

	@Override
	public boolean isEmpty()
	{
		return _list.isEmpty();
	}

	@Override
	public boolean hasEmptyContent(boolean includeAttributes, boolean recursive)
	{
		for (Type entry : _list)
		{
			if (!((AbstractType) entry).hasEmptyContent(includeAttributes, recursive))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String getDisplayValue()
	{
		StringBuffer buff = new StringBuffer();
		for (Type entry : _list)
		{
			// Entries are joined with ", ", for example "a, b, c"; a list with no entries gives an
			// empty string.
			buff.append(buff.length() > 0 ? ", " : "").append(entry.getDisplayValue());
		}
		return buff.toString();
	}

	@Override
	public void appendTo(Node parent)
	{
		for (Type entry : _list)
		{
			((AbstractType) entry).appendTo(parent);
		}
	}

	/** reads one entry per matching child element of the parent's element */
	@Override
	public void load(Element parent)
	{
		// Loading replaces all entries, including the minOccurs ones from the constructor, and
		// fires no events.
		_list.clear();
		for (Element element : TypeFactory.getChildElements(parent))
		{
			// For an abstract element, TypeFactory picks the derived node matching the child
			// element; otherwise only children with this list's name are read. Children matching
			// neither are skipped.
			SchemaNode node = isAbstract() ? TypeFactory.getDerivedNode(_schemaNode, element)
				: (TypeFactory.getName(element).equals(getName()) ? _schemaNode : null);
			if (node != null)
			{
				AbstractType entry = (AbstractType) TypeFactory.createEntry(node, this, getDOM());
				entry.loadElement(element);
				_list.add(entry);
			}
		}
	}

	@Override
	public void loadElement(Element element)
	{
	}

	@Override
	public void bind(Type original)
	{
		// Entries are removed from the end one at a time, each with its own remove event and
		// index, without the cardinality and key checks of removeChild. The original's entries are
		// then cloned in, each still subject to maxOccurs.
		while (!_list.isEmpty())
		{
			Type entry = _list.remove(_list.size() - 1);
			getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(entry, this, _list.size()));
		}
		for (Object entry : ((ListType) original).getList())
		{
			addNewChild((Type) entry, -1);
		}
		super.bind(original);
	}

	@Override
	public Type deepClone(Document dom, boolean copyValues, boolean keepParent) throws CloneNotSupportedException
	{
		AbstractListType clone = (AbstractListType) TypeFactory.create(_schemaNode, keepParent ? _parent : null,
			dom == null ? getDOM() : dom);
		if (copyValues)
		{
			// copyFrom clears whatever entries the new list was created with and fills it with
			// deep copies.
			clone.copyFrom(this);
		}
		return clone;
	}

	@Override
	protected void copyFrom(AbstractType original)
	{
		super.copyFrom(original);
		_list.clear();
		try
		{
			for (Type entry : ((AbstractListType) original)._list)
			{
				// Each copy is made in this list's document and reparented here. A clone failure
				// becomes IllegalStateException because copyFrom declares no checked exception.
				Type copy = entry.deepClone(getDOM(), true, false);
				((AbstractType) copy).setParent(this);
				_list.add(copy);
			}
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	// java.util.List, read-only but for add

	public int size()
	{
		return _list.size();
	}

	public boolean contains(Object o)
	{
		return _list.contains(o);
	}

	public Iterator<Type> iterator()
	{
		// Iterators and sublists go through an unmodifiable view, so removing through them throws
		// instead of skipping the checks and events.
		return Collections.unmodifiableList(_list).iterator();
	}

	public Object[] toArray()
	{
		return _list.toArray();
	}

	public <T> T[] toArray(T[] a)
	{
		return _list.toArray(a);
	}

	/** appends the entry (inserts it into the document) */
	public boolean add(Type type)
	{
		insertChild(type, -1);
		return true;
	}

	public void add(int index, Type type)
	{
		insertChild(type, index);
	}

	public boolean remove(Object o)
	{
		throw new UnsupportedOperationException("use removeChild");
	}

	public Type remove(int index)
	{
		throw new UnsupportedOperationException("use removeChild");
	}

	public boolean containsAll(Collection<?> c)
	{
		return _list.containsAll(c);
	}

	public boolean addAll(Collection<? extends Type> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean addAll(int index, Collection<? extends Type> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean removeAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	public boolean retainAll(Collection<?> c)
	{
		throw new UnsupportedOperationException();
	}

	public void clear()
	{
		throw new UnsupportedOperationException();
	}

	public Type get(int index)
	{
		return _list.get(index);
	}

	public Type set(int index, Type element)
	{
		throw new UnsupportedOperationException();
	}

	public int indexOf(Object o)
	{
		return _list.indexOf(o);
	}

	public int lastIndexOf(Object o)
	{
		return _list.lastIndexOf(o);
	}

	public ListIterator<Type> listIterator()
	{
		return Collections.unmodifiableList(_list).listIterator();
	}

	public ListIterator<Type> listIterator(int index)
	{
		return Collections.unmodifiableList(_list).listIterator(index);
	}

	public List<Type> subList(int fromIndex, int toIndex)
	{
		return Collections.unmodifiableList(_list).subList(fromIndex, toIndex);
	}
}
