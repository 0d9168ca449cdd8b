package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class LogPanelTest {

	private LogPanel _panel;

	@After
	public void tearDown() {
		// The appender and the log settings are shared, so each is put back for later tests.
		LogPanel.root.removeAppender(_panel.getAppender());
		BrireLinProperties.LOG_ENABLED = true;
		LogRegistry.getInstance().getLogger().setLogLevels(new String[] {"ERROR"});
	}

	@Test
	public void showsAppendedEventsAtTheChosenLevels() {
		_panel = new LogPanel();
		JTextArea text = find(_panel, JTextArea.class, null);
		LogRegistry log = LogRegistry.getInstance();
		log.error(getClass(), "error one");
		log.info(getClass(), "info one");
		assertTrue(text.getText().contains("[ERROR] com.brirelin.swing.ui.tools.LogPanelTest - error one"));
		assertFalse(text.getText().contains("info one"));

		find(_panel, JCheckBox.class, "INFO").doClick();
		// Clicking INFO turns it on and clicking ERROR turns it off, so only info lines show.
		find(_panel, JCheckBox.class, "ERROR").doClick();
		assertTrue(log.logInfos());
		log.info(getClass(), "info two");
		log.error(getClass(), "error two");
		// Level names are padded to five characters.
		assertTrue(text.getText().contains("[INFO ] com.brirelin.swing.ui.tools.LogPanelTest - info two"));
		assertFalse(text.getText().contains("error two"));

		// OFF stops all logging, so even info is no longer logged.
		find(_panel, JCheckBox.class, "OFF").doClick();
		log.info(getClass(), "info three");
		assertFalse(log.logInfos());
		assertFalse(text.getText().contains("info three"));
	}
}
