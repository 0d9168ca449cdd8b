/*
 * Checks that a LogPanel shows what LogRegistry logs, filtered by the levels its check boxes
 * choose. It also checks that the text area keeps at most 1000 lines and changes only on the event
 * thread. Each panel adds an appender to LogPanel.root. The teardown removes that appender and
 * restores logging, enabled at the ERROR level, so later tests start from that state.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.After;
import org.junit.Test;

public class LogPanelTest {

	/**
	 * Set by each test so that tearDown can remove its appender.
	 */
	private LogPanel _panel;

	@After
	public void tearDown() {
		// An attached panel would go on receiving the events of later tests.
		LogPanel.root.removeAppender(_panel.getAppender());
		BrireLinProperties.LOG_ENABLED = true;
		LogRegistry.getInstance().getLogger().setLogLevels(new String[] {"ERROR"});
	}

	/** the text once the event thread has taken what was logged */
	private static String shown(JTextArea text) throws Exception {
		// An empty task returns only after the tasks queued on the event thread before it have
		// run.
		SwingUtilities.invokeAndWait(() -> { });
		return text.getText();
	}

	@Test
	public void showsAppendedEventsAtTheChosenLevels() throws Exception {
		_panel = new LogPanel();
		JTextArea text = find(_panel, JTextArea.class, null);
		LogRegistry log = LogRegistry.getInstance();
		log.error(getClass(), "error one");
		log.info(getClass(), "info one");
		// By default only ERROR is shown, in the form [LEVEL] class - message.
		assertTrue(shown(text).contains("[ERROR] com.brirelin.swing.ui.tools.LogPanelTest - error one"));
		assertFalse(shown(text).contains("info one"));

		// Each click toggles its level: INFO goes on and ERROR goes off.
		find(_panel, JCheckBox.class, "INFO").doClick();
		find(_panel, JCheckBox.class, "ERROR").doClick();
		// The panel's choice also sets the registry's levels, so info messages are logged at all.
		assertTrue(log.logInfos());
		log.info(getClass(), "info two");
		log.error(getClass(), "error two");
		assertTrue(shown(text).contains("[INFO ] com.brirelin.swing.ui.tools.LogPanelTest - info two"));
		assertFalse(shown(text).contains("error two"));

		// OFF stops info logging in the registry too, not only in the panel.
		find(_panel, JCheckBox.class, "OFF").doClick();
		log.info(getClass(), "info three");
		assertFalse(log.logInfos());
		assertFalse(shown(text).contains("info three"));
	}

	@Test
	public void keepsTheLastThousandLinesAndChangesItsTextOnTheEventThread() throws Exception {
		_panel = new LogPanel();
		JTextArea text = find(_panel, JTextArea.class, null);
		List<Boolean> onEventThread = new ArrayList<Boolean>();
		// Records, for each insert and removal, whether it ran on the event thread.
		text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void removeUpdate(DocumentEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		// The last 999 lines (7 to 1005) are kept, and the empty line after the final newline
		// makes getLineCount 1000.
		for (int i = 1; i <= 1005; i++)
			LogRegistry.getInstance().error(getClass(), "line " + i);
		assertTrue(shown(text).split("\n")[0].endsWith(" - line 7"));
		assertEquals(1000, text.getLineCount());
		// No change came from the thread that logged.
		assertFalse(onEventThread.contains(false));
	}
}
