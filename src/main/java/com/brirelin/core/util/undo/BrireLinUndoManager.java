package com.brirelin.core.util.undo;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The edits of a document. The document's own manager ({@link Document#getUndoManager()})
 * records one {@link BrireLinUndoableEdit} per changing DOMChangeEvent, unless blocked; the edits
 * between {@link #startCompoundEdit()} and {@link #stopCompoundEdit()} are undone as one. Each
 * recorded edit is told to the UndoableEditListeners. Another manager of the document (the macro
 * player's) only holds the edits given to {@link #addMacroEdit(UndoableEdit)} or read back by
 * {@link #createFromSerialize(org.w3c.dom.Document)}, played by index with macroUndo/macroRedo.
 */
public class BrireLinUndoManager
		extends UndoManager
		implements DOMChangeListener
{
	private Document _dom;

	private final UndoableEditSupport _support = new UndoableEditSupport(this);

	private BrireLinUndoableEdit _compoundEdit;

	private boolean _blocked;

	/** the edit of the last DOM event, or null when it made none */
	private BrireLinUndoableEdit _lastEventEdit;

	public BrireLinUndoManager(Document dom)
	{
		_dom = dom;
		_dom.addDOMChangeListener(this);
	}

	Document getDocument()
	{
		return _dom;
	}

	public void domChanged(DOMChangeEvent event)
	{
		// Cleared first, so addListSortEvent never names the edit of an earlier event.
		_lastEventEdit = null;
		// a default value the program sets (e.g. while a view is built) is no edit of the user
		if (_blocked || event.isTemporary() || event.isDefault() || _dom.getUndoManager() != this
			|| !isInDocument(event))
		{
			return;
		}
		// Only the document's own manager gets here; another manager of the same document also
		// listens but records nothing.
		BrireLinUndoableEdit edit = BrireLinUndoableEdit.create(_dom, event);
		if (edit != null)
		{
			record(edit);
		}
		// Set even when null, so a sort that kept its order leaves addListSortEvent nothing to
		// name.
		_lastEventEdit = edit;
	}

	/** false for changes of types outside the document (editing types, copies) */
	private boolean isInDocument(DOMChangeEvent event)
	{
		// For list changes the list is checked, because a removed entry is no longer under the
		// root.
		Type type = event.getParentList() != null ? event.getParentList() : (Type) event.getSource();
		while (type != null && type != _dom.getRootType())
		{
			Type parent = type.getParent();
			// A type whose list parent no longer holds it is detached, as are all types below it.
			if (parent != null && parent.isList() && !((ListType) parent).getList().contains(type))
			{
				return false;
			}
			type = parent;
		}
		// True only when the walk reached the document's root.
		return type != null;
	}

	private void record(BrireLinUndoableEdit edit)
	{
		if (_compoundEdit != null)
		{
			// Children of an open compound edit reach the listeners only with the compound, in
			// stopCompoundEdit().
			_compoundEdit.addChild(edit);
			return;
		}
		// Added before posting, so listeners see the edit already in the manager.
		addEdit(edit);
		_support.postEdit(edit);
	}

	/** records the change of the type's serializable flag made by the user */
	public void addChangeSerializationUndoableEditEvent(Type source, Type type, boolean serialize,
			boolean wasSerializable)
	{
		// An unchanged flag records nothing; blocking also covers the edit's own undo and redo.
		if (!_blocked && serialize != wasSerializable)
		{
			record(BrireLinUndoableEdit.serialization(_dom, type, serialize, wasSerializable));
		}
	}

	/**
	 * Names the edit recorded for the list's sort just made (from its DOM_SORTED event); a sort
	 * that kept the order has none. Undo restores the order before, so the inverse direction is
	 * not needed.
	 */
	public void addListSortEvent(Class source, ListType list, int direction, int inverse, String name)
	{
		BrireLinUndoableEdit last = _lastEventEdit;
		// Only the edit of the sort event just handled, for this same list, is named.
		if (last != null && BrireLinUndoableEdit.SORT.equals(last.getKind()) && last.getType() == list)
		{
			last.setPresentationName(name + " " + list.getXPathLocation()
				+ (direction == 0 ? " ascending" : direction == 1 ? " descending" : ""));
		}
	}

	// compound edits

	/** the next edits form one edit; no effect while a compound edit is open */
	public void startCompoundEdit()
	{
		// A nested start joins the outer compound edit, and the first stop closes it.
		if (_compoundEdit == null)
		{
			_compoundEdit = BrireLinUndoableEdit.compound(_dom);
		}
	}

	/** records the edits since {@link #startCompoundEdit()} as one (none when there were none) */
	public void stopCompoundEdit()
	{
		BrireLinUndoableEdit compound = _compoundEdit;
		// Cleared before record(), so record() adds the compound to the manager rather than to
		// itself.
		_compoundEdit = null;
		if (compound != null && !compound.getChildren().isEmpty())
		{
			record(compound);
		}
	}

	public boolean isInCompoundEditState()
	{
		return _compoundEdit != null;
	}

	// blocking

	/** true: changes are not recorded (e.g. while views are built, or while edits are played) */
	public void blockInput(boolean block)
	{
		_blocked = block;
	}

	public boolean isBlocked()
	{
		return _blocked;
	}

	public void addUndoableEditListener(UndoableEditListener listener)
	{
		_support.addUndoableEditListener(listener);
	}

	public void removeUndoableEditListener(UndoableEditListener listener)
	{
		_support.removeUndoableEditListener(listener);
	}

	// macro

	/** adds an edit that has been done; a macro keeps all its edits */
	public synchronized void addMacroEdit(UndoableEdit edit)
	{
		// A negative limit lifts the UndoManager limit, so old edits are never trimmed.
		setLimit(-1);
		addEdit(edit);
	}

	/** the edits, done ones before getNextEditIndex() */
	public synchronized List getEditSteps()
	{
		// A copy, so callers cannot change the manager's edits.
		return new Vector(edits);
	}

	/** the index of the edit redo makes next (= number of done edits) */
	public synchronized int getNextEditIndex()
	{
		UndoableEdit next = editToBeRedone();
		// editToBeRedone() is the first edit not done; e.g. 5 edits with 2 undone give 3.
		return next == null ? edits.size() : edits.indexOf(next);
	}

	/** the number of edits */
	public synchronized int getMaxEditIndex()
	{
		return edits.size();
	}

	public boolean canMacroUndo()
	{
		return canMacroUndo(getNextEditIndex());
	}

	/** true when the edit before index is done, so {@link #macroUndo(int)} undoes it */
	public synchronized boolean canMacroUndo(int index)
	{
		// With 5 done edits, macroUndo(3) undoes edits 4, 3 and 2 and leaves getNextEditIndex() at
		// 2.
		return index > 0 && index <= getNextEditIndex();
	}

	/** undoes the last done edit */
	public void macroUndo()
	{
		macroUndo(getNextEditIndex());
	}

	/** undoes the done edits back to the one before index (included) */
	public synchronized void macroUndo(int index)
	{
		// getNextEditIndex() falls with each undo, which ends the loop; canUndo() ends it when
		// nothing is left to undo.
		while (canMacroUndo(index) && canUndo())
		{
			undo();
		}
	}

	public boolean canMacroRedo()
	{
		return canMacroRedo(getNextEditIndex());
	}

	/** true when the edit at index is not done, so {@link #macroRedo(int)} redoes it */
	public synchronized boolean canMacroRedo(int index)
	{
		// With 2 done edits of 5, macroRedo(3) redoes edits 2 and 3 and leaves getNextEditIndex()
		// at 4.
		return index >= getNextEditIndex() && index < edits.size();
	}

	/** redoes the next edit */
	public void macroRedo()
	{
		macroRedo(getNextEditIndex());
	}

	/** redoes the edits up to the one at index (included) */
	public synchronized void macroRedo(int index)
	{
		while (canMacroRedo(index) && canRedo())
		{
			redo();
		}
	}

	/** stops listening to the document and forgets the edits and listeners */
	public void release()
	{
		_dom.removeDOMChangeListener(this);
		// discardAllEdits() calls die() on each edit, which BrireLinUndoableEdit ignores, so a
		// macro manager holding the same edits keeps them usable.
		discardAllEdits();
		_compoundEdit = null;
		// The listeners come as an array, so removing them while iterating does not disturb the
		// loop.
		for (UndoableEditListener listener : _support.getUndoableEditListeners())
		{
			_support.removeUndoableEditListener(listener);
		}
	}

	/** writes the edits (BrireLinUndoableEdits) as XML, which createFromSerialize reads back */
	public void serializeUndoManager(File file, Vector edits) throws IOException
	{
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		// PrintWriter throws no IOException; checkError() flushes and reports any write failure,
		// so it is read before close().
		boolean failed;
		try
		{
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.println("<macro>");
			for (int i = 0; i < edits.size(); i++)
			{
				((BrireLinUndoableEdit) edits.get(i)).serialize(writer);
			}
			writer.println("</macro>");
			failed = writer.checkError();
		}
		finally
		{
			writer.close();
		}
		if (failed)
		{
			// Thrown only after close(), so the file is released either way.
			throw new IOException("unable to write " + file);
		}
	}

	/** adds the edits written by serializeUndoManager, not done yet: macroRedo plays them */
	public synchronized void createFromSerialize(org.w3c.dom.Document macro)
	{
		setLimit(-1);
		// Only direct edit elements of the root are read; text and other nodes are skipped.
		for (Node child = macro.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element && "edit".equals(child.getNodeName()))
			{
				// Appended directly rather than through addEdit(), so the manager's position stays
				// and the read edits count as not done; read() marks each undone so redo() accepts
				// it.
				edits.add(BrireLinUndoableEdit.read(this, (Element) child));
			}
		}
	}
}
