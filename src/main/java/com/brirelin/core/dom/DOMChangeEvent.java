package com.brirelin.core.dom;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.util.EventObject;
import java.util.List;

/**
 * A change of the type tree, with what is needed to undo it. Sources: the added or removed entry
 * (with its list and index), the changed type (old and new value), the moved entry, the swapped
 * or sorted list (moved-from/moved-to indexes, sort indexes).
 */
public class DOMChangeEvent
		extends EventObject
{
	/**
	 * Single values, not flags to combine: each event holds one, and the is* methods compare with
	 * ==. Document.fireDOMChanged counts values up to DOM_SORTED as content changes that mark the
	 * document dirty, so content changes must stay at or below 32 and the other kinds above it.
	 */
	public static final long DOM_ADD_NODE = 1;

	public static final long DOM_REMOVE_NODE = 2;

	public static final long DOM_CHANGE_NODE = 4;

	public static final long DOM_MOVE_NODE = 8;

	public static final long DOM_SWAP_NODE = 16;

	public static final long DOM_SORTED = 32;

	public static final long DOM_CANCELLED = 64;

	public static final long DOM_ITEM_SELECTED = 128;

	public static final long DOM_ITEM_DESELECTED = 256;

	public static final long DOM_ABOUT_TO_PERSIST = 512;

	public static final long DOM_PERSISTENT = 1024;

	public static final long DOM_ABOUT_TO_VALIDATE = 2048;

	public static final long DOM_FINISHED_BINDING = 4096;

	private final long _type;

	private ListType _parentList;

	/**
	 * -1 means no index; the moved indexes below use -1 the same way.
	 */
	private int _index = -1;

	private Object _oldValue;

	private Object _newValue;

	private int _movedFromIndex = -1;

	private int _movedToIndex = -1;

	private int[] _indexes;

	private boolean _temporary;

	private boolean _default;

	/**
	 * Used directly for the kinds without a factory method, such as DOM_ABOUT_TO_PERSIST.
	 */
	public DOMChangeEvent(long type, Object source)
	{
		super(source);
		_type = type;
	}

	public static DOMChangeEvent DOM_ADD_NODE(Type added, int index)
	{
		DOMChangeEvent event = new DOMChangeEvent(DOM_ADD_NODE, added);
		// The list is read from the entry, so the entry must already be in its list; for a removal
		// the list is passed in instead.
		event._parentList = added.getParentList();
		event._index = index;
		return event;
	}

	public static DOMChangeEvent DOM_REMOVE_NODE(Type removed, ListType list, int index)
	{
		DOMChangeEvent event = new DOMChangeEvent(DOM_REMOVE_NODE, removed);
		event._parentList = list;
		event._index = index;
		return event;
	}

	public static DOMChangeEvent DOM_CHANGE_NODE(Type type)
	{
		return new DOMChangeEvent(DOM_CHANGE_NODE, type);
	}

	/** a changed value (old and new value) or choice (old and new chosen type) */
	public static DOMChangeEvent DOM_CHANGE_NODE(Type type, Object oldValue, Object newValue)
	{
		DOMChangeEvent event = DOM_CHANGE_NODE(type);
		event._oldValue = oldValue;
		event._newValue = newValue;
		return event;
	}

	public static DOMChangeEvent DOM_MOVE_NODE(Type moved, int from, int to)
	{
		DOMChangeEvent event = new DOMChangeEvent(DOM_MOVE_NODE, moved);
		event._parentList = moved.getParentList();
		event._movedFromIndex = from;
		event._movedToIndex = to;
		return event;
	}

	public static DOMChangeEvent DOM_SWAP_NODE(ListType list, int from, int to)
	{
		// Here the source is the list, not an entry.
		DOMChangeEvent event = new DOMChangeEvent(DOM_SWAP_NODE, list);
		event._parentList = list;
		event._movedFromIndex = from;
		event._movedToIndex = to;
		return event;
	}

	/** a list shown in the order of indexes: position i shows entry indexes[i] */
	public static DOMChangeEvent DOM_SORTED(ListType list, int[] indexes)
	{
		// For indexes {2, 0, 1}, position 0 shows entry 2 and position 2 shows entry 1.
		DOMChangeEvent event = new DOMChangeEvent(DOM_SORTED, list);
		event._parentList = list;
		event._indexes = indexes;
		return event;
	}

	/** a sorted list; with null indexes the list order is the new order and before the old */
	public static DOMChangeEvent DOM_SORTED(ListType list, int[] indexes, List before)
	{
		DOMChangeEvent event = DOM_SORTED(list, indexes);
		event._oldValue = before;
		// The new value is what list.getList() returns when the event is built.
		event._newValue = list.getList();
		return event;
	}

	public static DOMChangeEvent DOM_CANCELLED(Type type)
	{
		return new DOMChangeEvent(DOM_CANCELLED, type);
	}

	public static DOMChangeEvent DOM_ITEM_SELECTED(Type type)
	{
		return new DOMChangeEvent(DOM_ITEM_SELECTED, type);
	}

	public static DOMChangeEvent DOM_ITEM_DESELECTED(Type type)
	{
		return new DOMChangeEvent(DOM_ITEM_DESELECTED, type);
	}

	/** one of the DOM_* constants */
	public long getType()
	{
		return _type;
	}

	/** the list of the added, removed or moved entry, or the swapped or sorted list */
	public ListType getParentList()
	{
		return _parentList;
	}

	/** the index of the added or removed entry, -1 otherwise */
	public int getIndex()
	{
		return _index;
	}

	public Object getOldValue()
	{
		return _oldValue;
	}

	public Object getNewValue()
	{
		return _newValue;
	}

	public int getMovedFromIndex()
	{
		return _movedFromIndex;
	}

	public int getMovedToIndex()
	{
		return _movedToIndex;
	}

	public int[] getIndexes()
	{
		return _indexes;
	}

	/** true for a change that is undone right away (e.g. a trial); listeners may ignore it */
	public boolean isTemporary()
	{
		return _temporary;
	}

	/**
	 * True keeps Document.fireDOMChanged from marking the document dirty.
	 */
	public void setTemporary(boolean temporary)
	{
		_temporary = temporary;
	}

	/** true for a value the program chose (a default set while a view is built), not the user */
	public boolean isDefault()
	{
		return _default;
	}

	public void setDefault(boolean isDefault)
	{
		_default = isDefault;
	}

	public boolean isAddingNode()
	{
		return _type == DOM_ADD_NODE;
	}

	public boolean isRemovingNode()
	{
		return _type == DOM_REMOVE_NODE;
	}

	public boolean isChangingNode()
	{
		return _type == DOM_CHANGE_NODE;
	}

	public boolean isMovingNode()
	{
		return _type == DOM_MOVE_NODE;
	}

	public boolean isSwappingNode()
	{
		return _type == DOM_SWAP_NODE;
	}

	public boolean isSorted()
	{
		return _type == DOM_SORTED;
	}

	public boolean isCancelled()
	{
		return _type == DOM_CANCELLED;
	}

	public boolean isAboutToPersist()
	{
		return _type == DOM_ABOUT_TO_PERSIST;
	}

	public boolean isPersistent()
	{
		return _type == DOM_PERSISTENT;
	}

	public boolean isAboutToValidate()
	{
		return _type == DOM_ABOUT_TO_VALIDATE;
	}

	public boolean isFinishedBinding()
	{
		return _type == DOM_FINISHED_BINDING;
	}

	@Override
	public String toString()
	{
		// Old and new values, moved indexes and sort indexes are left out.
		return getClass().getSimpleName() + "[type=" + _type + ", source=" + getSource() + ", index=" + _index + "]";
	}
}
