/*
 * Searches the string form of each row of a JList and walks matches forward or backward,
 * remembering a row index and a character offset between calls. getNext, getPrevious and getAll
 * encode each hit as "Line ROW:FROM-TO". process parses that string back, selects and scrolls to
 * the row, and asks the list's cell renderer to highlight the range. A selection made in the list
 * moves the row cursor through valueChanged, so the next search starts from the selected row. When
 * a direction runs out of rows the state is reset, and the following call starts again from the
 * other end of the list.
 */
package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.search.AbstractSearcher;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.brirelin.swing.ui.beans.JTextAreaListRenderer;

import java.awt.Container;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * Knows how to search a list component. Keeps the positions and helps to go
 * bidirectional (previous()/next() etc.).
 * 
 */
public class ListComponentSearcher extends AbstractSearcher implements SearchResultProcessor, ListSelectionListener{

	//Searcher result format is always: Line XX:FROM-TO

	private static final String LINE_DEF = "Line ";
	/**
	 * Row being searched. currentTextIndex is the offset of the last hit taken from that row, or
	 * -1 when none has been taken yet.
	 */
	int currentListIndex = 0;
	int currentTextIndex = -1;
	/**
	 * Row reached by getAll. Only reset() sets it back to 0, so a second getAll without a reset in
	 * between returns an empty list.
	 */
	int searchAllListIndex = 0;
	JList _searchList;
	ListModel _searchListModel;
	String _replaceText = null;

	/**
	 * Registers itself as selection listener so the row cursor follows the list selection. The
	 * model is read once here, so a model set on the list later is not searched.
	 */
	public ListComponentSearcher(JList list) {
		_searchList = list;
		_searchListModel = list.getModel();
		list.addListSelectionListener(this);
	}

	public boolean search(String value) 
	{ 
		setSearchValue(value);
		return true; 
	}
	public void reset() 
	{
		searchAllListIndex=0;
		currentTextIndex = -1;
		super.reset();
	}
	public Object getPrevious() 
	{
		Object result = null;
		int resultIndex = 0;
		// Clamps to the last row when the index is past either end, for example after the list
		// shrank.
		if (currentListIndex >= _searchListModel.getSize() || currentListIndex < 0)
			currentListIndex=_searchListModel.getSize()-1;
		while (currentListIndex>=0 && currentListIndex < _searchListModel.getSize())
		{
			resultIndex = currentTextIndex ;
			// Takes the last match before currentTextIndex, or with -1 the last match in the row.
			// Example: in "abab" for "ab" successive calls give 2, then 0, then -1, which moves to
			// the row above.
			resultIndex = searchBefore(getSearchInText(currentListIndex), getSearchValue(), resultIndex);
			if (resultIndex >= 0)
			{
				result = LINE_DEF + currentListIndex + ":" + resultIndex + "-" + (resultIndex + getSearchValue().length());
				currentTextIndex = resultIndex;
				break;
			}
			currentTextIndex = -1;
			currentListIndex--;
		}
		if (result== null)
			reset();
		return result;
	}
	public int getLineAtCaret(JTextComponent component) 
	{ 
		return 0; 
	}

	/**
	 * Scans forward and keeps the last hit that lies before `before`. A negative `before` means no
	 * limit, and -1 is returned when no hit qualifies.
	 */
	private int searchBefore(String text, String what, int before)
	{
		int found = -1;
		int ind;
		while ((ind = search(text, what, found + 1)) >= 0 && (before < 0 || ind < before))
			found = ind;
		return found;
	}

	public int search(String text, String what, int from)
	{
		int fInd = -1;
		// Whole-word mode pads the trimmed value with one space on each side, so a hit needs a
		// space on both sides. The offset is then moved past the leading space. Example: "a cat
		// sat" with "cat" finds " cat " at 1 and returns 2.
		if (_matchWord)
			what = ' ' + what.trim() + ' ';
		if (_matchCase)
			fInd = text.indexOf(what, from);
		else
			fInd = StringUtil.indexOfIgnoreCase(text, what, from);
		if (_matchWord && fInd >= 0)
			fInd++;
		return fInd;
	}
	
	public Object getNext() 
	{
		Object result = null;
		int resultIndex=0;
		if (currentListIndex < 0 || currentListIndex >= _searchListModel.getSize())
			currentListIndex = 0;
		while (currentListIndex >=0 && currentListIndex < _searchListModel.getSize())
		{
			resultIndex = currentTextIndex ;
			// Starts one past the last hit so the same match is not returned twice. From -1 this
			// searches from offset 0.
			resultIndex = search(getSearchInText(currentListIndex), getSearchValue(), resultIndex+1);
			if (resultIndex >= 0)
			{
				result = LINE_DEF + currentListIndex + ":" + resultIndex + "-" + (resultIndex + getSearchValue().length());
				currentTextIndex = resultIndex;
				break;
			}
			currentTextIndex = -1;
			currentListIndex++;
		}
		// reset() clears the text offset but leaves currentListIndex past the end, so the next
		// call clamps it to 0 and the search wraps to the first row.
		if (result== null)
			reset();
		return result;
	}
	
	public void process(Object aResult) 
	{ 
		if (aResult!=null){
			String selection = aResult.toString();
			int lineSepIndex = selection.indexOf(':')+1;
			int sepIndex = selection.indexOf('-');
			int line = Integer.parseInt(selection.substring(LINE_DEF.length(), lineSepIndex-1).trim());
			int from = Integer.parseInt(selection.substring(lineSepIndex, sepIndex));
			int to = Integer.parseInt(selection.substring(sepIndex+1, selection.length()));
			_searchList.setSelectedIndex(line);
			_searchList.ensureIndexIsVisible(line);
			// The list's cell renderer must be a JTextAreaListRenderer, or this cast fails.
			JTextAreaListRenderer comp = ((JTextAreaListRenderer)_searchList.getCellRenderer());
			comp.setTextHighlighting(line, from, to);
			// Set after setSelectedIndex, whose selection event has already moved
			// currentListIndex. Storing from as the text offset makes getNext and getPrevious
			// continue from this hit.
			currentListIndex = line;
			currentTextIndex = from;
			_searchList.repaint();
		}
	}
	protected void selectText(int from, int to) {
		
	}

	protected Container getParentContainer() {
		return _searchList.getParent();
	}

	protected String getSearchInText(int index) {
		Object item = _searchListModel.getElementAt(index);
		if (item!=null)
			return item.toString();
		else
			return "";
	}

	protected String getSelectedText() {
		return "";
	}

	protected int getSelectionStart() {
		return 0;
	}

	public java.util.List getAll() {
		java.util.List result = new Vector();
		while (searchAllListIndex < _searchListModel.getSize())
		{
			int resultIndex=-1;
			int search; 
			// Lists every hit in each remaining row. Each search starts one past the previous hit,
			// so overlapping hits are listed too.
			while((search = search(getSearchInText(searchAllListIndex), getSearchValue(), resultIndex+1))>=0)
			{
				resultIndex=search;
				if (resultIndex >= 0)
					result.add(LINE_DEF + searchAllListIndex + ":" + resultIndex + "-" + (resultIndex + getSearchValue().length()));
			}
			searchAllListIndex++;
		}
		return result;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Uses the first row of the changed range, which is the lowest row whose selection
		// changed.
		if (e.getFirstIndex()>=0)
			currentListIndex = e.getFirstIndex();
	}
}
