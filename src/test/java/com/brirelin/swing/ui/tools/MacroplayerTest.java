package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.SimpleType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J12: the macro player records the document's changes, steps to one and saves them; its demo
 * shows.
 */
public class MacroplayerTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void tearDown()
	{
		for (Window window : Window.getWindows())
		{
			window.dispose();
		}
	}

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
	public void stepsBackAndForthToTheSelectedEditAndSavesTheSteps() throws Exception
	{
		Document dom = TestDocuments.order(true);
		Macroplayer player = new Macroplayer(dom);
		SimpleType customer = (SimpleType) dom.getType("/order/customer");
		customer.setValue("Bea");
		customer.setValue("Cleo");
		customer.setValue("Dora");
		JList steps = stepList(player);
		assertEquals(3, steps.getModel().getSize());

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
		Macroplayer.main(new String[0]);
		boolean shown = false;
		for (Frame frame : Frame.getFrames())
		{
			shown |= frame.isShowing() && find(frame, Macroplayer.class, null) != null;
		}
		assertTrue(shown);
	}
}
