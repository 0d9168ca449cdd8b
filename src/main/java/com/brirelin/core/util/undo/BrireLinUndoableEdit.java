package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One change of a document, undone and redone through the public mutators of its types (which
 * fire the DOM events of the change again); the document's undo manager does not record them.
 * The edit keeps the changed types and their XPath locations: an edit read back from its text
 * ({@link #serialize(PrintWriter)}) finds its types by location when it is played.
 */
public class BrireLinUndoableEdit
		extends AbstractUndoableEdit
{
	static final String VALUE = "value";

	static final String CHOICE = "choice";

	static final String ADD = "add";

	static final String REMOVE = "remove";

	static final String MOVE = "move";

	static final String SWAP = "swap";

	static final String SORT = "sort";

	static final String SERIALIZE = "serialize";

	static final String COMPOUND = "compound";

	static final String MILESTONE = "milestone";

	protected final Document _dom;

	private final String _kind;

	private String _name;

	/** the changed type; the list of add, remove, move, swap and sort */
	private Type _type;

	private String _path;

	/** the added or removed entry */
	private Type _entry;

	/** values, chosen type names or serializable flags */
	private String _oldValue;

	private String _newValue;

	private Type _oldChoice;

	private Type _newChoice;

	/** index of the added or removed entry; from index of move and swap */
	private int _from = -1;

	private int _to = -1;

	/** sort: position i holds the entry that was at _order[i] before */
	private int[] _order;

	private final List<BrireLinUndoableEdit> _edits = new ArrayList<BrireLinUndoableEdit>();

	protected BrireLinUndoableEdit(Document dom, String kind)
	{
		_dom = dom;
		_kind = kind;
	}

	/**
	 * The edit of a change, or null for an event that changes no content (notifications, sort
	 * order of a table view, a sort that keeps the order).
	 */
	static BrireLinUndoableEdit create(Document dom, DOMChangeEvent event)
	{
		Type source = event.getSource() instanceof Type ? (Type) event.getSource() : null;
		ListType list = event.getParentList();
		BrireLinUndoableEdit edit = null;
		// Virtual types and changes to an equal value make no edit.
		if (event.isChangingNode() && source != null && !source.isVirtual()
			&& !same(event.getOldValue(), event.getNewValue()))
		{
			if (source instanceof SimpleType)
			{
				edit = new BrireLinUndoableEdit(dom, VALUE);
				edit._oldValue = (String) event.getOldValue();
				edit._newValue = (String) event.getNewValue();
			}
			else if (source.isComposite())
			{
				edit = new BrireLinUndoableEdit(dom, CHOICE);
				edit._oldChoice = (Type) event.getOldValue();
				edit._newChoice = (Type) event.getNewValue();
				// The names are kept too, so an edit read back can find or create the choice by
				// name.
				edit._oldValue = edit._oldChoice == null ? null : edit._oldChoice.getName();
				edit._newValue = edit._newChoice == null ? null : edit._newChoice.getName();
			}
			else
			{
				return null;
			}
			edit.setType(source);
		}
		else if ((event.isAddingNode() || event.isRemovingNode()) && list != null && source != null)
		{
			edit = new BrireLinUndoableEdit(dom, event.isAddingNode() ? ADD : REMOVE);
			edit.setType(list);
			// The entry object is kept, so undoing a remove puts back that same type.
			edit._entry = source;
			edit._from = event.getIndex();
		}
		else if ((event.isMovingNode() || event.isSwappingNode()) && list != null)
		{
			edit = new BrireLinUndoableEdit(dom, event.isMovingNode() ? MOVE : SWAP);
			edit.setType(list);
			edit._from = event.getMovedFromIndex();
			edit._to = event.getMovedToIndex();
		}
		else if (event.isSorted() && list != null && event.getIndexes() == null && event.getOldValue() instanceof List)
		{
			List before = (List) event.getOldValue();
			int[] order = new int[list.size()];
			boolean moved = false;
			for (int i = 0; i < order.length; i++)
			{
				// order[i] is the old position of the entry now at i; e.g. [a,b,c] sorted to
				// [c,a,b] gives [2,0,1].
				order[i] = before.indexOf(list.get(i));
				moved |= order[i] != i;
			}
			if (!moved)
			{
				return null;
			}
			edit = new BrireLinUndoableEdit(dom, SORT);
			edit.setType(list);
			edit._order = order;
		}
		if (edit != null)
		{
			// Named now, while the path matches the type's current location.
			edit._name = edit.describe();
		}
		return edit;
	}

	/** the edit of a changed serializable flag (which fires no DOM event) */
	static BrireLinUndoableEdit serialization(Document dom, Type type, boolean serialize, boolean wasSerializable)
	{
		BrireLinUndoableEdit edit = new BrireLinUndoableEdit(dom, SERIALIZE);
		edit.setType(type);
		edit._oldValue = String.valueOf(wasSerializable);
		edit._newValue = String.valueOf(serialize);
		edit._name = edit.describe();
		return edit;
	}

	/** an empty edit the next edits are added to, undone and redone as one */
	static BrireLinUndoableEdit compound(Document dom)
	{
		return new BrireLinUndoableEdit(dom, COMPOUND);
	}

	private static boolean same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	private void setType(Type type)
	{
		_type = type;
		// The location is taken now, while the type is in place; an edit read back has only the
		// path.
		_path = type.getXPathLocation();
	}

	private String describe()
	{
		StringBuffer buff = new StringBuffer(_kind).append(' ').append(_path);
		if (VALUE.equals(_kind) || CHOICE.equals(_kind) || SERIALIZE.equals(_kind))
		{
			buff.append(": ").append(_oldValue).append(" -> ").append(_newValue);
		}
		else if (ADD.equals(_kind) || REMOVE.equals(_kind))
		{
			buff.append(" at ").append(_from);
		}
		else if (MOVE.equals(_kind) || SWAP.equals(_kind))
		{
			buff.append(": ").append(_from).append(" -> ").append(_to);
		}
		return buff.toString();
	}

	String getKind()
	{
		return _kind;
	}

	/** the changed type (the list of list changes), found by its location when not known */
	Type getType()
	{
		if (_type == null && _path != null && _dom.getRootType() != null)
		{
			// Looked up once; the type found is kept afterwards.
			_type = TypePathExecuter.getInstance().getTypeForXPath(_dom.getRootType(), _path, false, true);
		}
		return _type;
	}

	void addChild(BrireLinUndoableEdit edit)
	{
		_edits.add(edit);
	}

	List<BrireLinUndoableEdit> getChildren()
	{
		return _edits;
	}

	void setPresentationName(String name)
	{
		_name = name;
	}

	@Override
	public String getPresentationName()
	{
		if (_name == null && COMPOUND.equals(_kind) && !_edits.isEmpty())
		{
			// e.g. three children give "value /a: x -> y (+2)".
			return _edits.get(0).getPresentationName() + (_edits.size() > 1 ? " (+" + (_edits.size() - 1) + ")" : "");
		}
		return _name == null ? _kind : _name;
	}

	/**
	 * No effect: the document's manager and the macro player's hold the same edits, so an edit
	 * one of them drops stays usable for the other.
	 */
	@Override
	public void die()
	{
	}

	@Override
	public void undo() throws CannotUndoException
	{
		// super.undo() throws CannotUndoException unless the edit can be undone, and marks it
		// undone before the change is played.
		super.undo();
		if (!play(false))
		{
			throw new CannotUndoException();
		}
	}

	@Override
	public void redo() throws CannotRedoException
	{
		super.redo();
		if (!play(true))
		{
			throw new CannotRedoException();
		}
	}

	/** plays the change while the document's undo manager is blocked; false when it failed */
	private boolean play(boolean redo)
	{
		// The document's manager is blocked, not the one playing the edit, as it is the one that
		// would record the fired events.
		BrireLinUndoManager manager = _dom.getUndoManager();
		// The earlier state is restored, so a play inside a blocked phase leaves the manager
		// blocked.
		boolean wasBlocked = manager.isBlocked();
		manager.blockInput(true);
		try
		{
			return apply(redo);
		}
		catch (ListModificationException e)
		{
			// A refused list change reports false; undo() and redo() turn it into their exception.
			return false;
		}
		finally
		{
			manager.blockInput(wasBlocked);
		}
	}

	/** makes the change (redo) or takes it back */
	protected boolean apply(boolean redo) throws ListModificationException
	{
		if (COMPOUND.equals(_kind))
		{
			for (int i = 0; i < _edits.size(); i++)
			{
				// Undo walks the children backwards, so later changes are taken back before the
				// earlier ones they followed.
				BrireLinUndoableEdit edit = _edits.get(redo ? i : _edits.size() - 1 - i);
				if (!edit.apply(redo))
				{
					// A failing child stops the walk; the children before it stay played.
					return false;
				}
			}
			return true;
		}
		Type type = getType();
		if (type == null)
		{
			return false;
		}
		if (VALUE.equals(_kind))
		{
			((SimpleType) type).setValue(null, redo ? _newValue : _oldValue, false);
		}
		else if (SERIALIZE.equals(_kind))
		{
			type.setSerializable(Boolean.valueOf(redo ? _newValue : _oldValue).booleanValue());
		}
		else if (CHOICE.equals(_kind))
		{
			if (redo)
			{
				// Resolved on first play and kept, so an edit read back creates the choice type
				// only once.
				_newChoice = choice(type, _newChoice, _newValue);
			}
			else
			{
				_oldChoice = choice(type, _oldChoice, _oldValue);
			}
			type.setChoosenType(redo ? _newChoice : _oldChoice);
		}
		else
		{
			return applyToList((ListType) type, redo);
		}
		return true;
	}

	private static Type choice(Type composite, Type known, String name)
	{
		if (known != null || name == null)
		{
			// A known type is used as it is; a null name means no choice.
			return known;
		}
		Type type = composite.getDirectChild(name);
		// The choice is created when the composite does not hold it.
		return type == null ? ((CompositeType) composite).createChoiceType(name) : type;
	}

	private boolean applyToList(ListType list, boolean redo) throws ListModificationException
	{
		// True for redo of an add and undo of a remove.
		boolean adding = ADD.equals(_kind) == redo;
		if (ADD.equals(_kind) || REMOVE.equals(_kind))
		{
			if (adding && _entry == null)
			{
				// read back: the entry is created when first added
				_entry = list.addNewChild(_from);
				// No entry created means the play failed.
				return _entry != null;
			}
			if (adding)
			{
				list.insertChild(_entry, _from);
			}
			else
			{
				// A remove read back takes the entry at _from on its first play.
				if (_entry == null)
				{
					if (_from < 0 || _from >= list.size())
					{
						return false;
					}
					_entry = list.get(_from);
				}
				list.removeChild(_entry);
			}
		}
		else if (MOVE.equals(_kind))
		{
			// Undo moves the entry back from _to to _from.
			list.move(redo ? _from : _to, redo ? _to : _from);
		}
		else if (SWAP.equals(_kind))
		{
			list.swap(redo ? _from : _to, redo ? _to : _from);
		}
		else if (SORT.equals(_kind))
		{
			// A list whose size changed since the sort cannot take the stored order.
			if (_order.length != list.size())
			{
				return false;
			}
			// A copy, because the swaps below reorder the list.
			List current = new ArrayList(list.getList());
			Type[] target = new Type[_order.length];
			for (int i = 0; i < _order.length; i++)
			{
				if (redo)
				{
					// Redo puts the entry from old position order[i] at i; from [a,b,c] with
					// [2,0,1] this gives [c,a,b].
					target[i] = (Type) current.get(_order[i]);
				}
				else
				{
					// Undo sends the entry at i back to order[i]; from [c,a,b] with [2,0,1] this
					// gives [a,b,c].
					target[_order[i]] = (Type) current.get(i);
				}
			}
			// swaps, as the views follow them
			for (int i = 0; i < target.length; i++)
			{
				// Each swap puts target[i] at i, and earlier positions are already final, so at
				// most n-1 swaps are made.
				int at = list.indexOf(target[i]);
				if (at != i)
				{
					list.swap(i, at);
				}
			}
		}
		return true;
	}

	/** writes the edit as one XML element (a compound edit with its edits inside) */
	public void serialize(PrintWriter writer)
	{
		writer.print("<edit");
		attribute(writer, "kind", _kind);
		attribute(writer, "name", _name);
		attribute(writer, "path", _path);
		attribute(writer, "old", _oldValue);
		attribute(writer, "new", _newValue);
		// -1 means unset and is left out; read() turns a missing attribute back into -1.
		attribute(writer, "from", _from < 0 ? null : String.valueOf(_from));
		attribute(writer, "to", _to < 0 ? null : String.valueOf(_to));
		if (_order != null)
		{
			StringBuffer order = new StringBuffer();
			for (int i = 0; i < _order.length; i++)
			{
				// e.g. [2,0,1] is written as "2 0 1".
				order.append(i == 0 ? "" : " ").append(_order[i]);
			}
			attribute(writer, "order", order.toString());
		}
		String content = getContent();
		// An edit with neither children nor content is written as an empty element.
		if (_edits.isEmpty() && content == null)
		{
			writer.println("/>");
			return;
		}
		writer.println(">");
		for (BrireLinUndoableEdit edit : _edits)
		{
			edit.serialize(writer);
		}
		if (content != null)
		{
			writer.println(escape(content, false));
		}
		writer.println("</edit>");
	}

	/** the text the element holds, or null */
	protected String getContent()
	{
		// A subclass returns its text here; read() passes a milestone's trimmed text to
		// SaveDomIntermediateEdit.
		return null;
	}

	private static void attribute(PrintWriter writer, String name, String value)
	{
		if (value != null)
		{
			writer.print(" " + name + "=\"" + escape(value, true) + "\"");
		}
	}

	private static String escape(String text, boolean attribute)
	{
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&' :
					buff.append("&amp;");
					break;
				case '<' :
					buff.append("&lt;");
					break;
				case '>' :
					buff.append("&gt;");
					break;
				case '"' :
					// Only attributes need the quote escaped, as they are written in double
					// quotes.
					buff.append(attribute ? "&quot;" : "\"");
					break;
				case '\n' :
				case '\r' :
				case '\t' :
					// XML parsers turn these into spaces in attribute values, so attributes get
					// character references; e.g. a newline becomes &#10;.
					buff.append(attribute ? "&#" + (int) c + ";" : String.valueOf(c));
					break;
				default :
					buff.append(c);
			}
		}
		return buff.toString();
	}

	/** the edit written by {@link #serialize(PrintWriter)}; it has not been done yet */
	static BrireLinUndoableEdit read(BrireLinUndoManager manager, Element element)
	{
		String kind = element.getAttribute("kind");
		BrireLinUndoableEdit edit;
		if (MILESTONE.equals(kind))
		{
			edit = new SaveDomIntermediateEdit(manager, element.getTextContent().trim(), null);
		}
		else
		{
			edit = new BrireLinUndoableEdit(manager.getDocument(), kind);
		}
		edit._name = element.hasAttribute("name") ? element.getAttribute("name") : null;
		edit._path = element.hasAttribute("path") ? element.getAttribute("path") : null;
		edit._oldValue = element.hasAttribute("old") ? element.getAttribute("old") : null;
		edit._newValue = element.hasAttribute("new") ? element.getAttribute("new") : null;
		// A value that is not a number throws NumberFormatException.
		edit._from = element.hasAttribute("from") ? Integer.parseInt(element.getAttribute("from")) : -1;
		edit._to = element.hasAttribute("to") ? Integer.parseInt(element.getAttribute("to")) : -1;
		if (element.hasAttribute("order"))
		{
			// Trimmed first, so leading whitespace gives no empty first element.
			String[] order = element.getAttribute("order").trim().split("\\s+");
			edit._order = new int[order.length];
			for (int i = 0; i < order.length; i++)
			{
				edit._order[i] = Integer.parseInt(order[i]);
			}
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && "edit".equals(child.getNodeName()))
			{
				// Children are read in the order written, which apply() relies on.
				edit._edits.add(read(manager, (Element) child));
			}
		}
		// A new edit starts done; marking it undone makes redo() its first allowed play.
		edit.markUndone();
		return edit;
	}

	/** a read edit is to be redone first */
	private void markUndone()
	{
		if (canUndo())
		{
			// super.undo() only changes the state; this class's undo() would also play the change.
			super.undo();
		}
	}
}
