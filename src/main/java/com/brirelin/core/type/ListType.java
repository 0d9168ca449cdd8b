package com.brirelin.core.type;

import com.brirelin.core.schema.ValidationException;

import java.util.List;

/**
 * A repeated element: its entries are its children. Every change fires a DOMChangeEvent.
 */
public interface ListType extends Type, List<Type>
{
	/** the live list of entries */
	List getList();

	/** the template entry describing the entries; not part of the document */
	Type getEditingType();

	/** appends a new entry */
	Type addNewChild();

	/** inserts a new entry at index (-1 or beyond the end: append) */
	Type addNewChild(int index);

	/** inserts a copy of the given entry after it */
	Type addNewChild(Type original);

	/** inserts a copy of the given entry at index (-1: append) */
	Type addNewChild(Type original, int index);

	/** inserts the given entry at index (-1: append) */
	void insertChild(Type type, int index);

	/**
	 * Removes the given entry; throws when the list may not lose it, see isListItemRemoveable.
	 */
	void removeChild(Type type) throws ListModificationException;

	/** removes the entry like removeChild */
	void delete(Type type) throws ListModificationException;

	/** throws when the entry may not be removed (minOccurs) */
	void isListItemRemoveable(Type type) throws ListModificationException;

	/**
	 * Exchanges the entries at the two indexes.
	 */
	void swap(int from, int to);

	void move(int from, int to);

	void setSortIndexes(int[] indexes);

	int[] getSortIndexes();

	/**
	 * At least this many entries must stay in the list.
	 */
	int getMinOccurs();

	/** -1 for unbounded */
	int getMaxOccurs();

	/** throws when adding delta entries (negative: removing) breaks minOccurs/maxOccurs */
	void checkCardinality(int delta) throws ValidationException;

	/**
	 * true when adding delta entries (negative: removing) would break minOccurs/maxOccurs,
	 * answered instead of thrown.
	 */
	boolean violateCardinality(int delta);
}
