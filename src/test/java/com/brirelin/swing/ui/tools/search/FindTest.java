/*
 * Drives the shared Find dialog on the event thread by filling its text field and clicking its
 * buttons, against a text area, a list and a tree. It checks the selections, the results list and
 * the status label. Find.getSharedInstance keeps one dialog and replaces it when the owner
 * changes, carrying over the search text and flags. For that reason the text tests clear the
 * flags, and tearDown disposes every window.
 */
package com.brirelin.swing.ui.tools.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.search.DefaultTreeSearcher;
import com.brirelin.core.util.search.TypeTreeNodeComparator;
import com.brirelin.swing.ui.beans.JTextAreaListRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

public class FindTest {

	/**
	 * Offsets: "alpha" 0, "beta" 6, "Alpha" 11, "alphabet" 17, "beta" 26, "alpha" 31; the newlines
	 * are at 10 and 25.
	 */
	private static final String TEXT = "alpha beta\nAlpha alphabet\nbeta alpha";

	private JFrame _frame;
	private Find _find;

	@After
	public void tearDown() throws Exception {
		// Covers the Find dialog as well as the test's frames.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	private JTextArea openFindOnText() {
		JTextArea area = new JTextArea(TEXT);
		_frame = new JFrame();
		_frame.add(area);
		_frame.pack();
		_frame.setVisible(true);
		// The caret is put at offset 0, so the first Next starts from the beginning of the text.
		area.setCaretPosition(0);
		// as ShowXMLDialog and TextDialog open it
		_find = Find.getSharedInstance(_frame);
		TextComponentSearcher searcher = new TextComponentSearcher(area);
		// One searcher both searches the area and selects each result in it.
		_find.setResultProcessor(searcher);
		_find.showFind(searcher);
		// the shared dialog keeps the flags of earlier searches
		for (String flag : new String[] { "Match case", "Match word", "Regular expression" })
			find(_find.getContentPane(), AbstractButton.class, flag).setSelected(false);
		return area;
	}

	/**
	 * Buttons and check boxes are found by their text.
	 */
	private void click(String button) {
		find(_find.getContentPane(), AbstractButton.class, button).doClick();
	}

	private void type(String text) {
		// The first text field in the dialog holds the search text.
		find(_find.getContentPane(), JTextField.class, null).setText(text);
	}

	private String status() {
		return named(_find.getContentPane(), "status").getText();
	}

	/**
	 * Depth-first search by component name, returning null when no component has the name; a match
	 * is assumed to be a JLabel.
	 */
	private static JLabel named(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName()))
				return (JLabel) child;
			JLabel found = child instanceof Container ? named((Container) child, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The [start, end) range that a match selects, e.g. at(11, "Alpha") is {11, 16}.
	 */
	private static int[] at(int index, String word) {
		return new int[] { index, index + word.length() };
	}

	private static void assertSelected(JTextArea area, int[] range) {
		assertEquals(range[0], area.getSelectionStart());
		assertEquals(range[1], area.getSelectionEnd());
	}

	@Test
	public void nextAndPreviousWalkTheMatchesOfATextAndFindAllSelectsTheChosenOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextArea area = openFindOnText();
			assertTrue(_find.isVisible());
			type("alpha");
			click("Next");
			assertSelected(area, at(0, "alpha"));
			// shown although the Find dialog has the focus
			assertTrue(area.getCaret().isSelectionVisible());
			click("Next");
			// "Alpha" matches because Match case is off.
			assertSelected(area, at(11, "Alpha"));
			click("Next");
			// The match inside "alphabet", because Match word is off.
			assertSelected(area, at(17, "alpha"));
			click("Previous");
			assertSelected(area, at(11, "Alpha"));

			click("Find all");
			JList results = find(_find.getContentPane(), JList.class, null);
			// Four matches: at 0, 11, 17 and 31.
			assertEquals(4, results.getModel().getSize());
			assertEquals("Line 2:31-36", results.getModel().getElementAt(3));
			// Selecting a result selects its range in the area.
			results.setSelectedIndex(3);
			assertSelected(area, at(31, "alpha"));
		});
	}

	@Test
	public void theEndOfTheWalkIsReported() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextArea area = openFindOnText();
			type("beta");
			click("Next");
			click("Next");
			// "beta" occurs only at 6 and 26, so the second Next reaches the last match.
			assertSelected(area, at(26, "beta"));
			// While matches are found, the status is a single space rather than empty.
			assertEquals(" ", status());
			click("Next");
			// A third Next finds nothing after 26 and reports it.
			assertEquals("No further match", status());
		});
	}

	@Test
	public void matchCaseAndMatchWordChangeWhatMatches() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextArea area = openFindOnText();
			type("alpha");
			click("Match case");
			click("Find all");
			// Three matches: 0, 17 and 31.
			assertEquals(3, find(_find.getContentPane(), JList.class, null).getModel().getSize());
			click("Next");
			assertSelected(area, at(0, "alpha"));
			// "Alpha" differs in case
			click("Next");
			assertSelected(area, at(17, "alpha"));
			// "alphabet" is no word
			click("Match word");
			// With Match word also on, "alphabet" at 17 is skipped, so Next moves on to 31.
			click("Next");
			assertSelected(area, at(31, "alpha"));
		});
	}

	@Test
	public void listSearchSelectsTheRowsOfTheMatches() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Rows 0 and 2 contain "apple"; row 1 does not.
			JList list = new JList(new String[] { "one apple", "no", "apple pie and apple" });
			list.setCellRenderer(new JTextAreaListRenderer(list));
			_frame = new JFrame();
			_frame.add(list);
			_frame.pack();
			_frame.setVisible(true);
			_find = Find.getSharedInstance(_frame);
			ListComponentSearcher searcher = new ListComponentSearcher(list);
			_find.setResultProcessor(searcher);
			_find.showFind(searcher);
			type("apple");
			click("Next");
			// Next selects the row that holds the match.
			assertEquals(0, list.getSelectedIndex());
			click("Next");
			assertEquals(2, list.getSelectedIndex());
			click("Find all");
			// For a list the offsets are counted within each row, and row 2 gives two entries.
			assertEquals(List.of("Line 0:4-9", "Line 2:0-5", "Line 2:14-19"),
					Collections.list(((DefaultListModel) find(_find.getContentPane(), JList.class, null).getModel()).elements()));
		});
	}

	@Test
	public void treeSearchHandsTheChosenNodeToTheResultProcessor() throws Exception {
		// The document is built before the event thread is entered; only the tree work runs on it.
		Document dom = TestDocuments.order(true);
		Type order = dom.getRootType();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(order);
		DefaultMutableTreeNode address = new DefaultMutableTreeNode(order.getChild("address"));
		DefaultMutableTreeNode city = new DefaultMutableTreeNode(order.getChild("city"));
		// The tree is built by hand as order, then address, then city.
		root.add(address);
		address.add(city);
		List processed = new Vector();
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = new JTree(root);
			_frame = new JFrame();
			_frame.add(tree);
			_frame.pack();
			_frame.setVisible(true);
			// as TreeUtil.searchForTypeNodes opens it
			_find = Find.getSharedInstance(_frame);
			DefaultTreeSearcher search = new DefaultTreeSearcher(tree);
			search.setComparator(new TypeTreeNodeComparator());
			_find.setSearcher(search);
			// The processor receives each node that is found; here it only records them.
			_find.setResultProcessor(processed::add);
			_find.showFind();
			type("CITY");
			click("Next");
			// Only the city node matches; address is passed over.
			assertEquals(List.of(city), processed);
			click("Next");
			// A second Next finds nothing further and hands nothing on.
			assertEquals(1, processed.size());
		});
	}

	@Test
	public void aNewOwnerGetsANewDialogWithTheSearchTextAndFlags() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			openFindOnText();
			type("beta");
			click("Match case");
			JFrame other = new JFrame();
			Find again = Find.getSharedInstance(other);
			assertNotSame(_find, again);
			// The old dialog is disposed, while the new one keeps the text and the Match case
			// flag.
			assertFalse(_find.isDisplayable());
			assertSame(again, Find.getSharedInstance(other));
			assertEquals("beta", find(again.getContentPane(), JTextField.class, null).getText());
			assertTrue(find(again.getContentPane(), AbstractButton.class, "Match case").isSelected());
		});
	}

	@Test
	public void findAllSelectsWhatARegularExpressionMatches() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextArea area = openFindOnText();
			// Regular expression is switched on before the pattern is typed.
			click("Regular expression");
			// A non-space followed by "bet" matches only in "alphabet" (the "a" at 21 through 25);
			// both "beta" are preceded by a space or a newline.
			type("\\Sbet");
			click("Find all");
			JList results = find(_find.getContentPane(), JList.class, null);
			assertEquals(1, results.getModel().getSize());
			results.setSelectedIndex(0);
			assertSelected(area, at(21, "abet"));
		});
	}

	@Test
	public void replaceAllWithAShorterTextReplacesEachMatch() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextArea area = new JTextArea("aaa b aaa");
			// After the first replacement the text is "x b aaa", and the second match now starts
			// at 4, not 6.
			new TextComponentSearcher(area).replaceAll("aaa", "x");
			assertEquals("x b x", area.getText());
		});
	}

	@Test
	public void anInvalidRegularExpressionIsReportedInsteadOfSearched() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextArea area = openFindOnText();
			// The unclosed group is an invalid pattern only once Regular expression is ticked.
			type("(alpha");
			click("Regular expression");
			click("Find all");
			assertEquals(0, find(_find.getContentPane(), JList.class, null).getModel().getSize());
			assertEquals("Invalid regular expression", status());
			// Nothing is selected: the selection end stays at the caret, 0.
			assertEquals(0, area.getSelectionEnd());
		});
	}
}
