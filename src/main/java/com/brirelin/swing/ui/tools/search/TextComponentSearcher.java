/*
 * Finds, replaces and lists matches of the search value in a JTextComponent, using its selection
 * as the cursor. getNext, getPrevious and the replace methods go through processFindNext, which
 * starts at the selection, steps past a hit that is already selected, and selects the next one.
 * Text and value are lower-cased first when case is ignored. searchFor wraps once around the end
 * or start of the text and stops when a wrapped search reaches the Position recorded at the last
 * reset, so a full pass ends instead of cycling. getAll lists every match through StringSearch
 * without moving the selection, and process selects a range given in either result format.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.search.AbstractSearcher;
import com.brirelin.core.util.search.SearchComparator;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.core.util.stringSearch.StringSearch;

import java.awt.Container;
import java.awt.Point;
import java.util.List;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Knows how to search a text component. Keeps the positions and helps to go
 * bidirectional (previous()/next() etc.).
 * 
 */
public class TextComponentSearcher extends AbstractSearcher implements SearchResultProcessor{
	
	private JTextComponent textComponent;

	/**
	 * Document position where the current pass began. Being a Position, it moves with edits, so
	 * replacements before it keep the stop point on the same text.
	 */
	private Position searchStartPosition;
	
	/**
	 * Set once the search has wrapped past an end of the text. A miss after that ends the pass.
	 */
	private boolean searchWrap;
	
	String _replaceText = null;

	public TextComponentSearcher(JTextComponent textComponent) {
		setTextComponent(textComponent);
	}

	public JTextComponent getTextComponent() {
		return textComponent;
	}

	public void doFindNext(String find, boolean down) {
			String searchInText = getSearchInText();
			if (!_matchCase) {
				searchInText = searchInText.toLowerCase();
				find = find.toLowerCase();
			}
			processFindNext(find, down, searchInText);
	}
	
	public String getReplaceString(){
		return _replaceText;
	}

	protected String getSelectedText() {
		return getTextComponent().getSelectedText();
	}

	protected void setSelectionEnd(int offset) {
		getTextComponent().setSelectionEnd(offset);
	}

	protected int getSelectionStart() {
		return getTextComponent().getSelectionStart();
	}
	
	protected int getSelectionEnd() {
		return getTextComponent().getSelectionEnd();
	}


private boolean processFindNext(String find, boolean searchDown, String searchInText) {
  	String needle=find;
  	String haystack=searchInText;
  	// The selection is collapsed to its start before searching, so a failed search leaves the
  	// caret there with nothing selected.
  	int offset = getSelectionStart();
		String selectedText = getSelectedText();
		setSelectionEnd(offset);
	// The comparison ignores case because needle may already be lower-cased, while the selection
	// keeps the document's case.
	if (needle.equalsIgnoreCase(selectedText)) {//if we find the same string at the same place -> increase or decrease to next occurence of the same
			if (searchDown)
				offset++;
			else
				offset--;
		}
		int result = searchFor(needle, haystack, offset, searchDown);
		if (result == -1) {
			// On a miss the pass state is cleared, so the next search starts a new pass from the
			// current caret.
			resetSearchVariables();
			return false;
		}
		setSelectionStart(result);
		setSelectionEnd(result + needle.length());
		return true;
	}

	protected void setSelectionStart(int start) {
		getTextComponent().setSelectionStart(start);
	}

	protected int searchFor(String needle, String haystack, int offset, boolean searchDown) {
		int wrapSearchOffset, result;
		// Downward uses indexOf from offset, and upward uses lastIndexOf at or before offset. A
		// wrap restarts from 0 or from the text length.
		if (searchDown) {
			wrapSearchOffset = 0;
			result = haystack.indexOf(needle, offset);
		} else {
			wrapSearchOffset = haystack.length();
			result = haystack.lastIndexOf(needle, offset);
		}
		if (result == -1) {
			if (searchWrap)
				return result;
			searchWrap = true;
			return searchFor(needle, haystack, wrapSearchOffset, searchDown);
		}
		// Example: the pass started at 10 and the search runs down from 15 with the only hit at 3.
		// indexOf misses, so searchWrap is set and the search retries from 0. The hit at 3 gives
		// 3-10=-7, so 3 is returned. A hit at 12 reached after wrapping gives 2, which is not
		// below 0, so -1 ends the pass.
		int wrapResult;
		if (searchDown)
			wrapResult = result - searchStartPosition.getOffset();
		else
			wrapResult = searchStartPosition.getOffset() - result - 1;
		if (searchWrap && wrapResult >= 0)
			return -1;
		// In whole-word mode, a hit that is not bounded by delimiters restarts the search one
		// character further in the same direction.
		if (_matchWord && !isWord(haystack, result, needle.length()))
			if (searchDown)
				return searchFor(needle, haystack, result + 1, searchDown);
			else
				return searchFor(needle, haystack, result - 1, searchDown);
		else
			return result;
	}

	private boolean isWord(String haystack, int offset, int length) {
		int leftSide = offset - 1;
		int rightSide = offset + length;
		if (isDelimiter(haystack, leftSide) && isDelimiter(haystack, rightSide))
			return true;
		return false;
	}

	/**
	 * A delimiter is any character that is not a letter or digit, or a position outside the text.
	 * Example: "cat" at 4 in "the cat." has a space at 3 and '.' at 7, so it counts as a word.
	 */
	private boolean isDelimiter(String haystack, int offset) {
		if (offset >= 0 && offset < haystack.length())
			return !Character.isLetterOrDigit(haystack.charAt(offset));
		else
			return true;
	}

	/**
	 * The selection is replaced only if it equals find, exactly or ignoring case according to
	 * _matchCase, and then the next hit is selected. So on text with nothing matching selected,
	 * the first replaceNext only selects a hit.
	 */
	private boolean processReplace(String find, String replace, boolean down) {
		String needle =find;
		String replaceText =replace;
		String selectedText = getSelectedText();
		String searchInText;
			if (_matchCase && needle.equals(selectedText))
				replaceSelection(replaceText);
			if (!_matchCase && needle.equalsIgnoreCase(selectedText))
				replaceSelection(replaceText);
			// the next hit is searched in the text as it is after the replacement
			searchInText = getSearchInText();
			if (!_matchCase) {
				searchInText = searchInText.toLowerCase();
				find = find.toLowerCase();
			}
		return processFindNext(find, down, searchInText);
	}

	protected void replaceSelection(String replaceText) {
		getTextComponent().replaceSelection(replaceText);
	}

	private void processReplaceAll(String find, String replace) {
		JViewport viewport = null;
		Point point = null;
		// Resetting records the caret as the end of the pass, so the loop replaces hits downward
		// until the search wraps back to that point.
		resetSearchVariables();
		// The view position is saved and restored so the visible part of the text stays where it
		// was while each replacement moves the selection.
		Container c = getParentContainer();
		if (c instanceof JViewport) {
			viewport = (JViewport) c;
			point = viewport.getViewPosition();
		}
		while (processReplace(find,replace, true))
			;
		if (c instanceof JViewport)
			viewport.setViewPosition(point);
	}

	protected Container getParentContainer() {
		return getTextComponent().getParent();
	}

	protected void setTextComponent(JTextComponent textComponent) {
		if (this.textComponent != textComponent) {
			this.textComponent = textComponent;
			resetSearchVariables();
		}
	}

	/**
	 * Records the selection start as a document Position. A BadLocationException is swallowed and
	 * keeps the earlier position.
	 */
	protected void resetSearchVariables() {
		try {
			searchWrap = false;
			if (textComponent!=null)
				searchStartPosition = textComponent.getDocument().createPosition(textComponent.getSelectionStart());
		} catch (BadLocationException e) {
			// nevyhadzuj mi tu vynimku !!!!
		}
	}

	public boolean search(String value) 
	{ 
		setSearchValue(value);
		return true; 
	}
	
	public Object getPrevious() 
	{
		String searchInText;
		String find;
			searchInText = getSearchInText();
			find = getSearchValue();
			if (!_matchCase) {
				searchInText = searchInText.toLowerCase();
				find = find.toLowerCase();
			}
			processFindNext(find, false, searchInText);
		// Returns the selection bounds as "FROM-TO" with no line part, even when nothing was found
		// and the selection was only collapsed.
		return getSelectionStart()+ "-" +getSelectionEnd();
	}

	protected String getSearchInText() {
		return textComponent.getText();
	}

	public Object getNext() 
	{
		String searchInText;
		String find;
			searchInText = getSearchInText();
			find = getSearchValue();
			if (!_matchCase) {
				searchInText = searchInText.toLowerCase();
				find = find.toLowerCase();
			}
			boolean hasResult = processFindNext(find, true, searchInText);
			if (hasResult)
				return "Line "+getLineAtCaret(textComponent)+":" + getSelectionStart()+ "-" +getSelectionEnd();
		return null;
	}

	public int getLineAtCaret(JTextComponent component) 
	{ 
		// Maps the caret offset to the index of the root element's child that holds it. For plain
		// text this is the line number, counting from 0.
		int caretPosition = textComponent.getCaretPosition();
		Element root = component.getDocument().getDefaultRootElement();
		return root.getElementIndex(caretPosition);
	}

	public void reset() 
	{
		resetSearchVariables();
	}

	public java.util.List getAll() {
		// The selection is saved here and restored through selectText at the end, so listing all
		// hits leaves the user's selection as it was.
		int oldStart = getSelectionStart();
		int oldEnd = getSelectionEnd();
		setSelectionStart(0);
    this.reset(); 
		String searchInText = getSearchInText();
		String findString = getSearchValue();
		// getAllOccurences ignores the case itself; a lower-cased expression would change its
		// escapes, such as \S into \s.
		if (!_matchCase && !_isRegEx) {
			searchInText = searchInText.toLowerCase();
			findString = findString.toLowerCase();
		}
		java.util.List result = new Vector();
		// StringSearch returns the start offsets as Integers. getOccurenceLength gives each
		// match's own length, which with a regular expression can differ from hit to hit.
		java.util.List results = StringSearch.getAllOccurences(searchInText, findString, _matchCase, _isRegEx);
		Integer start;
		for (int r = 0; r < results.size(); r++) {
			start = (Integer)results.get(r);
			// Counts newline characters before the hit for its line, and subtracts the carriage returns
			// that getText() may write but the document does not hold. Example: "ab\r\ncd" with "cd"
			// found at 4 gives one newline and one carriage return, reported as "Line 1:3-5".
			int newLines = TextTools.countCharBetween(searchInText, 0, start.intValue(), StringUtil.newLine.charAt(0), 'U'); 
			int iStart = start.intValue()-TextTools.countCharBetween(searchInText, 0, start.intValue(), '\r', 'U');
			int iEnd = iStart+StringSearch.getOccurenceLength(searchInText, findString, _matchCase, _isRegEx, start.intValue());
			result.add("Line " + newLines + ":" + iStart+ "-" + iEnd);
		}
		selectText(oldStart, oldEnd);
		return result;
	}

	protected void selectText(int from, int to) {
		textComponent.select(from, to);		
	}
	public void process(Object aResult) 
	{ 
		if (aResult!=null){
			String selection = aResult.toString();
		  int lineSepIndex = selection.indexOf(':')+1;
			int sepIndex = selection.indexOf('-');
			String from = selection.substring(lineSepIndex, sepIndex);
			String to = selection.substring(sepIndex+1, selection.length());
			selectText(Integer.parseInt(from), Integer.parseInt(to));
		}
	}

	public void setComparator(SearchComparator comparator) {
		//No comparator needed here
	}
	
	public void replaceNext(Object what, Object with){
		processReplace(what.toString(), with.toString(), true);
	}
	
	public void replacePrevious(Object what, Object with){
		processReplace(what.toString(), with.toString(), false);
	}
	
	public void replaceAll(Object what, Object with){
		processReplaceAll(what.toString(), with.toString());
	}

}
