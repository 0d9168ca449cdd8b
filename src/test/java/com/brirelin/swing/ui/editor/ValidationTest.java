/*
 * Tests that an invalid value gives its view a red etched border, puts a row in the MessageTable
 * and a note in the status bar, and that Save opens no file chooser while errors remain. Fields
 * are edited through type, which sets text and fires focus-lost to write the value. File choosers
 * are cancelled with cancel, which then waits for the EDT to finish the work after the dialog. One
 * test drives an ErrorController directly to check how marks are added and removed, and another
 * checks a view created after validation already failed.
 */
package com.brirelin.swing.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.error.ErrorController;
import com.brirelin.core.error.UserError;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.GuiTestSupport;
import com.brirelin.swing.ui.beans.MessageTable;
import com.brirelin.swing.ui.beans.RowHeadedTable;
import com.brirelin.swing.ui.visualizers.AbstractView;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * An invalid value is marked on its view and listed in the message table and the status bar;
 * Save refuses to go on while errors remain, unless the document's settings allow it.
 */
public class ValidationTest {

	private EditorFrame _frame;

	@After
	public void tearDown() throws Exception {
		GuiTestSupport.disposeAll();
	}

	@Test
	public void anEmptiedRequiredValueIsMarkedAndListedAndSaveWaitsTillItIsFilled() throws Exception {
		_frame = GuiTestSupport.openEditor("test.xsd", "test.xml", "test.xui");
		final JTextComponent customer = field("/order/customer");
		final Border original = customer.getBorder();
		// Emptying the field and clicking Save are posted as one event, so the save sees the
		// emptied value.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				type(customer, "");
				_frame.getEditor().getWorkspace().getSaveButton().doClick();
			}
		});
		// No chooser is showing because the save stops on the validation error.
		assertNull(GuiTestSupport.showingFileChooser());
		assertMarked(customer);
		MessageTable table = find(_frame.getEditor(), MessageTable.class, null);
		assertEquals(1, table.getRowCount());
		// Column 1 of the message table holds the xpath of the type in error.
		assertEquals("/order/customer", table.getValueAt(0, 1));
		assertTrue(_frame.getEditor().getWorkspace().getStatusBar().getText().contains("1 message(s): /order/customer: "));

		// filled in, Save goes on to the file dialog; the mark and the messages are gone
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				type(customer, "Bob");
				return null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_frame.getEditor().getWorkspace().getSaveButton().doClick();
			}
		});
		// Now valid, the save reaches the chooser, which is cancelled so nothing is written.
		cancel(GuiTestSupport.waitForFileChooser());
		assertSame(original, customer.getBorder());
		assertEquals(0, table.getRowCount());
		// With no messages the status bar holds a single space.
		assertEquals(" ", _frame.getEditor().getWorkspace().getStatusBar().getText());
	}

	@Test
	public void theDocumentsSettingLetsSaveGoOnWithErrors() throws Exception {
		// A minimal XUI file under target holds only the global setting that lets saving go on
		// with errors.
		File xui = new File("target", "savingWithErrors.xui");
		FileWriter writer = new FileWriter(xui);
		writer.write("<xui><global allowingSavingWithErrors=\"true\"/></xui>");
		writer.close();
		_frame = GuiTestSupport.onEdt(new Callable<EditorFrame>() {
			public EditorFrame call() throws Exception {
				EditorFrame frame = new EditorFrame();
				frame.setVisible(true);
				// The frame is opened on the EDT with the written XUI file's URL as the layout and
				// null as the last argument.
				frame.open(GuiTestSupport.url("test.xsd"), GuiTestSupport.url("test.xml"), xui.toURI().toURL(), null);
				return frame;
			}
		});
		final JTextComponent customer = field("/order/customer");
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				type(customer, "");
				return null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_frame.getEditor().getWorkspace().getSaveButton().doClick();
			}
		});
		// The chooser appears even though the required customer is empty; waitForFileChooser
		// returns it and it is cancelled.
		cancel(GuiTestSupport.waitForFileChooser());
	}

	@Test
	public void aViewStaysMarkedTillTheLastErrorOfItsTypeIsGoneAndAWarningLeavesItUnmarked() throws Exception {
		// Built without XUI; the EditorPanel is created on the EDT before any error is added.
		final Document dom = DOMBuilder.getInstance().build(null, GuiTestSupport.url("test.xsd"), GuiTestSupport.url("test.xml"), null, null);
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				EditorPanel editor = new EditorPanel(dom);
				ErrorController errors = dom.getController().getErrorController();
				// a list view keeps the border it replaces: marked twice it would keep the mark
				Type note = dom.getType("/order/note");
				JComponent list = find((AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(note, false),
						RowHeadedTable.class, null);
				Border original = list.getBorder();
				// Two distinct errors on the same type: removing the first leaves the mark, and
				// only removing the second restores the original border.
				Error first = error(note);
				Error second = error(note);
				errors.addError(first);
				errors.addError(second);
				errors.removeError(first);
				assertMarked(list);
				errors.removeError(second);
				assertSame(original, list.getBorder());

				Type quantity = dom.getType("/order/quantity");
				JComponent field = ((AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(quantity, false))
						.getEditorComponent();
				original = field.getBorder();
				// The last argument gives this error the WARNING level, so the field's border
				// stays as it was.
				errors.addError(new UserError(quantity, null, "rather 3", false, false, false, Error.WARNING));
				assertSame(original, field.getBorder());

				// a released editor marks no more
				editor.release();
				// After release, a real validation error on the quantity no longer changes the
				// field's border.
				errors.addError(error(quantity));
				assertSame(original, field.getBorder());
				return null;
			}
		});
	}

	@Test
	public void aViewMadeWhileItsTypeHasAnErrorShowsTheMark() throws Exception {
		_frame = GuiTestSupport.openEditor("layouts.xsd", "layouts.xml", "layouts.xui");
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				Document dom = _frame.getEditor().getDOM();
				Type task = dom.getType("/project/task[2]");
				Type name = dom.getType("/project/task[2]/name");
				((SimpleType) name).setValue("");
				// Validation runs on the emptied name before any visualizer exists for it within
				// task[2], as the null lookup checks.
				dom.validate();
				assertNull(TypeVisualizerFactory.getInstance().getVisualizer(name, task, false));
				// the user selects the second task: its pages show the name marked
				AbstractView tasks = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(task.getParent(), false);
				// Selecting row 1 of the tasks table, the second task, creates the views of that
				// task's pages; the new name field must already carry the mark.
				find(tasks, RowHeadedTable.class, null).getSelectionModel().setSelectionInterval(1, 1);
				JComponent field = ((AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(name, task, false))
						.getEditorComponent();
				assertTrue(field.isShowing());
				assertMarked(field);
				return null;
			}
		});
	}

	private static Error error(Type holder) {
		// Wraps a ValidationException for the holder type in a ValidationError on that same type.
		return new ValidationError(new ValidationException("invalid", holder), holder);
	}

	private JTextComponent field(final String xpath) throws Exception {
		// The visualizer is looked up on the EDT; the cast assumes the type's editor component is
		// a text component.
		return GuiTestSupport.onEdt(new Callable<JTextComponent>() {
			public JTextComponent call() {
				Type type = _frame.getEditor().getDOM().getType(xpath);
				return (JTextComponent) ((AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(type, false))
						.getEditorComponent();
			}
		});
	}

	/** types the text into the field and leaves it, which writes it to the document */
	private static void type(JTextComponent field, String text) {
		field.setText(text);
		// Each focus listener is called directly, which writes the text without moving the real
		// focus.
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	private static void assertMarked(JComponent component) {
		// The mark is an EtchedBorder whose highlight colour is red; any other border fails.
		assertTrue(component.getBorder() instanceof EtchedBorder);
		assertEquals(Color.red, ((EtchedBorder) component.getBorder()).getHighlightColor());
	}

	private static void cancel(final JFileChooser chooser) throws Exception {
		// cancelSelection closes the modal chooser, and the caller that opened it resumes on the
		// EDT.
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				chooser.cancelSelection();
				return null;
			}
		});
		// the event thread finishes what follows the dialog
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
	}
}
