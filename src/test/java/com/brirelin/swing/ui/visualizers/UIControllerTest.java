/*
 * Puts a view whose model is the order's address into a tabbed pane as its only tab, registers
 * three listeners with the controller and fires its stateChanged with the pane as source. The
 * listeners must hear in the order they were added, and each gets the tab's model type as the
 * event source. A removed listener must hear nothing more. All three are removed at the end, so
 * none of them stays on the controller got from getInstance.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.swing.ui.wrapper.SwingViewWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

import org.junit.Test;

/**
 * UIController tells its tab change listeners (chained by TabChangedEventMulticaster) the model of
 * a newly selected tab.
 */
public class UIControllerTest
{
	@Test
	public void tabChangesReachTheListenersAddedUntilTheyAreRemoved() throws Exception
	{
		Document dom = TestDocuments.order(true);
		final Type address = dom.getType("/order/address");
		Visualizer view = new SwingViewWrapper(new com.brirelin.core.ui.VirtualVisualizer()
		{
			@Override
			public Type getModel()
			{
				return address;
			}
		});
		JTabbedPane pane = new JTabbedPane();
		// The wrapper goes in as the pane's first tab, which JTabbedPane selects when it is added.
		pane.addTab("address", (JPanel) view);

		final List<String> heard = new ArrayList<String>();
		TabChangeListener first = new TabChangeListener()
		{
			public void tabChanged(TabChangedEvent event)
			{
				heard.add("first " + ((Type) event.getSource()).getName());
			}
		};
		TabChangeListener second = new TabChangeListener()
		{
			public void tabChanged(TabChangedEvent event)
			{
				heard.add("second " + ((Type) event.getSource()).getName());
			}
		};
		TabChangeListener third = new TabChangeListener()
		{
			public void tabChanged(TabChangedEvent event)
			{
				heard.add("third");
			}
		};
		UIController controller = UIController.getInstance();
		controller.addTabChangeListener(first);
		controller.addTabChangeListener(second);
		controller.addTabChangeListener(third);
		controller.stateChanged(new ChangeEvent(pane));
		assertEquals("[first address, second address, third]", heard.toString());

		heard.clear();
		// Removed in the reverse of the order they were added, leaving only third.
		controller.removeTabChangeListener(second);
		controller.removeTabChangeListener(first);
		controller.stateChanged(new ChangeEvent(pane));
		assertEquals("[third]", heard.toString());
		controller.removeTabChangeListener(third);
		controller.stateChanged(new ChangeEvent(pane));
		// The list was not cleared, so still holding only the earlier third shows that no listener
		// heard this change.
		assertEquals("[third]", heard.toString());
	}
}
