/*
 * Each test builds a document, changes it through its types and compares values or the serialized
 * XML after undo and redo. A list sort and a serialization change are added to the manager by
 * explicit calls right after the change. Macros are written to a file from the edit steps, read
 * into a separate manager bound to a second document and played forward and back there.
 */
package com.brirelin.core.util.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The document's changes are recorded, undone and redone through the model, as one when
 * compound; macros are written and played on another document.
 */
public class BrireLinUndoManagerTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Serializes the document so whole states can be compared as strings.
	 */
	private static String xml(Document dom) throws Exception
	{
		return dom.serialize(false).toString();
	}

	private static SimpleType simple(Document dom, String path)
	{
		return (SimpleType) dom.getType(path);
	}

	@Test
	public void undoTwiceGivesTheFirstChangeAndRedoTheSecondWithTheirEvents() throws Exception
	{
		Document dom = TestDocuments.order(true);
		BrireLinUndoManager undo = dom.getUndoManager();
		SimpleType customer = simple(dom, "/order/customer");
		customer.setValue("Bea");
		customer.setValue("Cleo");
		customer.setValue("Dora");
		List<DOMChangeEvent> events = new ArrayList<DOMChangeEvent>();
		// The listener is added after the three changes, so it collects only events from undo and
		// redo.
		dom.addDOMChangeListener(events::add);

		undo.undo();
		undo.undo();
		assertEquals("Bea", customer.getValue());
		// The first event comes from the first undo, which changes the node from "Dora" back to
		// "Cleo".
		assertTrue(events.get(0).isChangingNode());
		assertEquals("Dora", events.get(0).getOldValue());
		assertEquals("Cleo", events.get(0).getNewValue());

		undo.redo();
		assertEquals("Cleo", customer.getValue());
		// playing records nothing: the last change is still there to redo
		assertTrue(undo.canRedo());
		// Undo and redo keep all three edits in the list; only the position moves.
		assertEquals(3, undo.getEditSteps().size());
	}

	@Test
	public void listChangesAreUndoneAndRedoneStepByStep() throws Exception
	{
		Document dom = TestDocuments.order(true);
		BrireLinUndoManager undo = dom.getUndoManager();
		ListType notes = (ListType) dom.getType("/order/note");
		ListType items = (ListType) dom.getType("/order/item");
		List<String> states = new ArrayList<String>();
		// The XML after each step is kept, so every undo and redo can be checked against the state
		// it should restore.
		states.add(xml(dom));
		notes.move(1, 0);
		states.add(xml(dom));
		items.swap(0, 1);
		states.add(xml(dom));
		((AbstractListType) notes).sort(0);
		// A sort edit is added to the manager right after sorting, with the list and its
		// arguments; its name is checked below.
		undo.addListSortEvent(getClass(), notes, 0, 1, "sort");
		states.add(xml(dom));
		notes.removeChild(notes.get(0));
		states.add(xml(dom));
		Type item = items.addNewChild(1);
		states.add(xml(dom));
		((SimpleType) item.getDirectChild("name")).setValue("Ink");
		states.add(xml(dom));
		Type address = dom.getType("/order/address");
		address.setSerializable(false);
		// The serialization change is likewise added after it is set, with its old and new flags.
		undo.addChangeSerializationUndoableEditEvent(address, address, false, true);
		states.add(xml(dom));
		// The third step, at index 2, is the sort, named from the action text, the list path and
		// the direction.
		assertEquals("sort /order/note ascending", ((UndoableEdit) undo.getEditSteps().get(2)).getPresentationName());

		// Undoes from the last state back to the first, checking each state on the way; the redo
		// loop then walks forward in the same order.
		for (int i = states.size() - 2; i >= 0; i--)
		{
			undo.undo();
			assertEquals("undo to state " + i, states.get(i), xml(dom));
		}
		for (int i = 1; i < states.size(); i++)
		{
			undo.redo();
			assertEquals("redo to state " + i, states.get(i), xml(dom));
		}
	}

	@Test
	public void aCompoundEditUndoesAsOneAndNestedStartsStayInside() throws Exception
	{
		Document dom = TestDocuments.order(true);
		BrireLinUndoManager undo = dom.getUndoManager();
		simple(dom, "/order/customer").setValue("Bea");
		String before = xml(dom);

		undo.startCompoundEdit();
		Type item = ((ListType) dom.getType("/order/item")).addNewChild();
		// A nested start inside an open compound edit is absorbed: the single stop below closes
		// it, and the whole block undoes as one step.
		undo.startCompoundEdit();
		((SimpleType) item.getDirectChild("name")).setValue("Ink");
		simple(dom, "/order/quantity").setValue("7");
		assertTrue(undo.isInCompoundEditState());
		undo.stopCompoundEdit();
		String after = xml(dom);

		undo.undo();
		assertEquals(before, xml(dom));
		undo.redo();
		assertEquals(after, xml(dom));
		// Two steps in all: the customer change and the compound edit.
		assertEquals(2, undo.getEditSteps().size());
	}

	@Test
	public void blockedChangesAndChangesOutsideTheDocumentAreNotRecorded() throws Exception
	{
		Document dom = TestDocuments.order(true);
		BrireLinUndoManager undo = dom.getUndoManager();
		// While input is blocked, the change is not recorded.
		undo.blockInput(true);
		simple(dom, "/order/customer").setValue("Bea");
		undo.blockInput(false);
		Type template = ((ListType) dom.getType("/order/item")).getEditingType();
		((SimpleType) template.getDirectChild("name")).setValue("Ink");
		undo.startCompoundEdit();
		// An empty compound edit adds no step.
		undo.stopCompoundEdit();

		assertFalse(undo.canUndo());
	}

	@Test
	public void aSavedMacroReplaysOnAnotherDocumentAndUndoesThere() throws Exception
	{
		Document recorded = TestDocuments.order(true);
		String start = xml(recorded);
		// The value holds "&" and "<", so it must survive being written to and read from the macro
		// XML file.
		simple(recorded, "/order/customer").setValue("Bea & <Co>");
		ListType items = (ListType) recorded.getType("/order/item");
		items.addNewChild(1);
		simple(recorded, "/order/item[2]/name").setValue("Ink");
		items.removeChild(items.get(0));
		((AbstractListType) recorded.getType("/order/note")).sort(1);
		File file = _folder.newFile("macro.xml");
		// The edit steps are copied into a Vector and written to the file as a macro.
		recorded.getUndoManager().serializeUndoManager(file, new Vector(recorded.getUndoManager().getEditSteps()));

		Document other = TestDocuments.order(true);
		// A new manager bound to the other document plays the macro, apart from that document's
		// own manager.
		BrireLinUndoManager macro = new BrireLinUndoManager(other);
		macro.createFromSerialize(DOMHelper.createDocument(file.toURI().toURL()));
		// Reading the macro leaves the position at the start.
		assertEquals(0, macro.getNextEditIndex());
		// One below the maximum is the last index, so all recorded steps are played.
		macro.macroRedo(macro.getMaxEditIndex() - 1);
		assertEquals(xml(recorded), xml(other));
		// the macro's own manager records nothing, the document's manager not what is played
		assertFalse(other.getUndoManager().canUndo());

		// Undoing down to index 1 brings the other document back to the XML the recorded one
		// started from.
		macro.macroUndo(1);
		assertEquals(start, xml(other));
	}

	@Test
	public void aChoiceIsUndoneAndReplayedByTheNameOfItsMember() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), TestDocuments.url("shapes.xml"), null, null);
		String start = xml(dom);
		CompositeType pick = (CompositeType) dom.getType("/drawing/pick");
		Type a = pick.createChoiceType("a");
		// The choice member is picked by name, which lets the macro pick the same member in the
		// other document's choice.
		pick.setChoosenType(a);
		((SimpleType) a).setValue("x");
		File file = _folder.newFile("macro.xml");
		dom.getUndoManager().serializeUndoManager(file, new Vector(dom.getUndoManager().getEditSteps()));

		Document other = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), TestDocuments.url("shapes.xml"), null, null);
		BrireLinUndoManager macro = new BrireLinUndoManager(other);
		macro.createFromSerialize(DOMHelper.createDocument(file.toURI().toURL()));
		macro.macroRedo(1);
		assertEquals(xml(dom), xml(other));
		dom.getUndoManager().undo();
		// Two undos on the first document revert the value and the choice, giving back its start.
		dom.getUndoManager().undo();
		assertEquals(start, xml(dom));
	}

	@Test
	public void aMilestoneTellsWhetherTheDocumentIsTheStoredOne() throws Exception
	{
		Document dom = TestDocuments.order(true);
		List<Object> messages = new ArrayList<Object>();
		// The milestone holds the document's serialized XML at this point and adds its messages to
		// the list.
		SaveDomIntermediateEdit milestone = new SaveDomIntermediateEdit(dom.getUndoManager(), dom.serialize(true).toString(), messages);
		// Undo while the document still equals the stored XML adds an INFO message; redo after a
		// change adds an ERROR.
		milestone.undo();
		simple(dom, "/order/customer").setValue("Bea");
		milestone.redo();

		assertEquals("INFO", ((com.brirelin.core.error.Error) messages.get(0)).getMessageClassification());
		assertEquals("ERROR", ((com.brirelin.core.error.Error) messages.get(1)).getMessageClassification());
	}
}
