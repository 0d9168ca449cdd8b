/*
 * Exercises the Macroplayer, which lists a document's changes as steps. Opened from the editor's
 * menu, it should list each committed field edit, and undo or redo to a selected step should
 * restore both the document and the field. Defaults chosen while views are built must not become
 * steps. Stepping back and forth and saving the steps to XML are checked on a plain document, and
 * the demo main must show a player. Tests that touch a shown editor run on the event thread, and
 * tearDown disposes every window.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.undo.BrireLinUndoableEdit;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.EditorFrame;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The macro player records the document's changes, steps to one and saves them; its demo
 * shows.
 */
public class MacroplayerTest
{
	/**
	 * JUnit gives each test a fresh folder and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Closes every window on the event thread so editors and players do not carry over between
	 * tests.
	 */
	@After
	public void tearDown() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
			{
				window.dispose();
			}
		});
	}

	/** the player opened from the editor's menu Tools > Macro player */
	private static Macroplayer openPlayer(EditorFrame frame)
	{
		// Menu 1 is searched for items titled "Macro player" and each one is clicked; getItem
		// returns null for separators, hence the null check.
		JMenu tools = frame.getJMenuBar().getMenu(1);
		for (int i = 0; i < tools.getItemCount(); i++)
		{
			JMenuItem item = tools.getItem(i);
			if (item != null && "Macro player".equals(item.getText()))
			{
				item.doClick();
			}
		}
		// Returns the first player found in a showing window, or null if none.
		for (Window window : Window.getWindows())
		{
			Macroplayer player = window.isShowing() ? find(window, Macroplayer.class, null) : null;
			if (player != null)
			{
				return player;
			}
		}
		return null;
	}

	/** types the text into the view's field and leaves it, as the user does */
	private static JTextField type(EditorPanel editor, String xpath, String text)
	{
		// Looks up the view of the type at xpath; the casts assume a simple view whose editor is a
		// JTextField.
		AbstractSimpleTypeView view = (AbstractSimpleTypeView) TypeVisualizerFactory.getInstance()
			.getVisualizer(editor.getDOM().getType(xpath), false);
		JTextField field = (JTextField) view.getEditorField();
		// Setting the text alone is not relied on: focusLost is delivered straight to every
		// listener, as leaving the field would, which the test relies on to write the value to the
		// document.
		field.setText(text);
		for (FocusListener listener : field.getFocusListeners())
		{
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
		return field;
	}

	/**
	 * Returns the first JList at any depth whose model is a DefaultListModel, taken to be the step
	 * list; null if none.
	 */
	private static JList stepList(Container c)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JList && ((JList) child).getModel() instanceof DefaultListModel)
			{
				return (JList) child;
			}
			JList found = child instanceof Container ? stepList((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** closes the "recording saved" message when it shows */
	private static void closeMessageWhenShown()
	{
		// A daemon thread polls every 50 ms, up to 100 times (about 5 s), and disposes the first
		// showing JDialog; it is started before save so it is already polling when the message
		// shows, and it does not keep the JVM alive.
		Thread closer = new Thread(() -> {
			for (int i = 0; i < 100; i++)
			{
				for (Window window : Window.getWindows())
				{
					if (window instanceof JDialog && window.isShowing())
					{
						window.dispose();
						return;
					}
				}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	@Test
	public void fromTheEditorItListsTheFormsEditsAndUndoToTheFirstRestoresFormAndDocument() throws Exception
	{
		// Plain file paths, in the form start takes its arguments.
		final String xsd = new File(TestDocuments.url("test.xsd").toURI()).getPath();
		final String xml = new File(TestDocuments.url("test.xml").toURI()).getPath();
		// Failures inside invokeAndWait are caught and rethrown below as an AssertionError on the
		// test thread, keeping the original as the cause.
		final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				EditorFrame frame = new EditorFrame();
				frame.setVisible(true);
				frame.start(new String[] { xsd, xml });
				EditorPanel editor = frame.getEditor();
				// The player is opened before the edits so it records them.
				Macroplayer player = openPlayer(frame);
				JTextField customer = type(editor, "/order/customer", "Bea");
				type(editor, "/order/quantity", "7");
				JList steps = stepList(player);
				// Two committed edits give two steps, in edit order.
				assertEquals(2, steps.getModel().getSize());
				BrireLinUndoableEdit first = (BrireLinUndoableEdit) steps.getModel().getElementAt(0);
				assertTrue(first.getPresentationName().contains("/order/customer"));

				// undo with the first step selected undoes both
				steps.setSelectedIndex(0);
				JButton undo = find(player, JButton.class, "undo");
				assertTrue(undo.isEnabled());
				undo.doClick();
				Document dom = editor.getDOM();
				// Both values go back to the document's "Ada" and "2", and the field shows "Ada"
				// again.
				assertEquals("Ada", ((SimpleType) dom.getType("/order/customer")).getValue());
				assertEquals("2", ((SimpleType) dom.getType("/order/quantity")).getValue());
				assertEquals("Ada", customer.getText());

				// Redo with step 1 selected reapplies both edits: quantity 7 and customer Bea.
				steps.setSelectedIndex(1);
				find(player, JButton.class, "redo").doClick();
				assertEquals("7", ((SimpleType) dom.getType("/order/quantity")).getValue());
				assertEquals("Bea", customer.getText());
			}
			catch (Throwable e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
		{
			throw new AssertionError(failure.get());
		}
	}

	@Test
	public void defaultsChosenWhileTheViewsAreBuiltAreNoSteps() throws Exception
	{
		// A UI settings file whose global setting selects the first enumeration entry.
		File xui = _folder.newFile("first.xui");
		Files.write(xui.toPath(), "<xui><global selectFirstEnumeration=\"true\"/></xui>".getBytes("UTF-8"));
		// The player is created before the editor panel, so it is already listening while the
		// views are built.
		final Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("views.xsd"),
			TestDocuments.url("views.xml"), xui.toURI().toURL(), null);
		final Macroplayer player = new Macroplayer(dom);
		SwingUtilities.invokeAndWait(() -> new EditorPanel(dom));
		// the level combo chose its first entry
		SimpleType level = (SimpleType) dom.getType("/views/level");
		assertEquals("low", level.getValue());
		// The default chosen while building is neither a step nor undoable.
		assertEquals(0, stepList(player).getModel().getSize());
		assertFalse(dom.getUndoManager().canUndo());
		// A later value change becomes exactly one step.
		level.setValue("high");
		assertEquals(1, stepList(player).getModel().getSize());
	}

	@Test
	public void stepsBackAndForthToTheSelectedEditAndSavesTheSteps() throws Exception
	{
		Document dom = TestDocuments.order(true);
		Macroplayer player = new Macroplayer(dom);
		SimpleType customer = (SimpleType) dom.getType("/order/customer");
		// Three edits give three steps: Ada→Bea, Bea→Cleo, Cleo→Dora.
		customer.setValue("Bea");
		customer.setValue("Cleo");
		customer.setValue("Dora");
		JList steps = stepList(player);
		assertEquals(3, steps.getModel().getSize());

		// Undo with step 1 selected undoes steps 2 and 1, Dora→Cleo→Bea; redo with step 1 selected
		// then reapplies only step 1, giving Cleo.
		steps.setSelectedIndex(1);
		find(player, JButton.class, "undo").doClick();
		assertEquals("Bea", customer.getValue());
		steps.setSelectedIndex(1);
		find(player, JButton.class, "redo").doClick();
		assertEquals("Cleo", customer.getValue());

		File file = new File(_folder.getRoot(), "macro.xml");
		player.setFileLocation(file.getPath());
		closeMessageWhenShown();
		player.save();
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertEquals(3, saved.split("<edit ").length - 1);
		assertTrue(saved.contains("new=\"Dora\""));
	}

	@Test
	public void theDemoShowsThePlayer()
	{
		// main runs on the test thread; afterwards any showing frame that holds a Macroplayer
		// counts.
		Macroplayer.main(new String[0]);
		boolean shown = false;
		for (Frame frame : Frame.getFrames())
		{
			shown |= frame.isShowing() && find(frame, Macroplayer.class, null) != null;
		}
		assertTrue(shown);
	}
}
