package com.brirelin.swing.ui.tools.search;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.search.Search;
import com.brirelin.core.util.search.SearchResultProcessor;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Find dialog shared by the text dialogs, the navigation tree and the type search. It takes
 * the search text and the flags, runs the searcher and hands each result found by Next, Previous
 * or chosen in the Results tab to the result processor, which selects it.
 */
public class Find extends JDialog {

	/**
	 * Only one dialog exists at a time, for the owner last asked about.
	 */
	private static Find _sharedInstance = null;

	private Search _searcher = null;
	private SearchResultProcessor _resultProcessor = null;
	/**
	 * The search text and flags the searcher was given last, null when it has none yet.
	 */
	private String _searchedInput = null;
	/**
	 * Set while Next or Previous select their result in the list, so it is not processed twice.
	 */
	private boolean _selectingResult = false;

	private JTabbedPane _tabs;
	private JTextField _findField;
	private JCheckBox _matchCaseBox;
	private JCheckBox _matchWordBox;
	private JCheckBox _regExBox;
	private DefaultListModel _resultModel;
	private JList _resultList;
	private JLabel _statusLabel;

	/**
	 * The Find dialog of the owner. A new owner gets a new dialog with the search text and flags
	 * of the previous one, which is closed. The results list gets its default renderer back.
	 */
	public static Find getSharedInstance(Window owner) {
		// An owner is compared by identity. The text and flags are copied before the previous
		// dialog is disposed.
		if (_sharedInstance == null || _sharedInstance.getOwner() != owner) {
			Find previous = _sharedInstance;
			_sharedInstance = new Find(owner);
			if (previous != null) {
				_sharedInstance._findField.setText(previous._findField.getText());
				_sharedInstance._matchCaseBox.setSelected(previous._matchCaseBox.isSelected());
				_sharedInstance._matchWordBox.setSelected(previous._matchWordBox.isSelected());
				_sharedInstance._regExBox.setSelected(previous._regExBox.isSelected());
				previous.dispose();
			}
		}
		// Every caller gets the default renderer, so a caller that wants its own sets it after
		// this call.
		_sharedInstance.setListRenderer(null);
		return _sharedInstance;
	}

	protected Find(Window owner) {
		// Modeless, so the dialog stays open while the owner is used.
		super(owner, getText("title_find", "Find"), ModalityType.MODELESS);
		// Closing only hides the dialog, so the shared instance keeps its text, flags and results.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		init();
		pack();
		setLocationRelativeTo(owner);
	}

	private static String getText(String key, String defaultText) {
		return GUIComponentNLS.getInstance().getNLSText(key, defaultText);
	}

	private void init() {
		_findField = new JTextField(24);
		_matchCaseBox = new JCheckBox(getText("checkbox_match_case", "Match case"));
		_matchWordBox = new JCheckBox(getText("checkbox_match_word", "Match word"));
		_regExBox = new JCheckBox(getText("checkbox_regular_expression", "Regular expression"));

		JPanel findPanel = new JPanel(new FormLayout("right:pref, 4dlu, fill:pref:grow",
				"pref, 6dlu, pref, 2dlu, pref, 2dlu, pref"));
		findPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		CellConstraints cc = new CellConstraints();
		findPanel.add(new JLabel(getText("label_find", "Find:")), cc.xy(1, 1));
		findPanel.add(_findField, cc.xy(3, 1));
		findPanel.add(_matchCaseBox, cc.xy(3, 3));
		findPanel.add(_matchWordBox, cc.xy(3, 5));
		findPanel.add(_regExBox, cc.xy(3, 7));

		_resultModel = new DefaultListModel();
		_resultList = new JList(_resultModel);
		_resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_resultList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only a settled selection made by the user is processed. Selections made by Next
				// or Previous are skipped, and a cleared selection is ignored.
				if (!e.getValueIsAdjusting() && !_selectingResult && _resultList.getSelectedValue() != null)
					process(_resultList.getSelectedValue());
			}
		});

		_tabs = new JTabbedPane();
		_tabs.addTab(getText("tab_find", "Find"), findPanel);
		_tabs.addTab(getText("tab_results", "Results"), new JScrollPane(_resultList));

		JButton previousButton = new JButton(new AbstractAction(getText("button_previous", "Previous")) {
			public void actionPerformed(ActionEvent e) {
				previous();
			}
		});
		JButton nextButton = new JButton(new AbstractAction(getText("button_next", "Next")) {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		JButton findAllButton = new JButton(new AbstractAction(getText("button_find_all", "Find all")) {
			public void actionPerformed(ActionEvent e) {
				findAll();
			}
		});
		AbstractAction closeAction = new AbstractAction(getText("button_close", "Close")) {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(previousButton);
		buttons.add(nextButton);
		buttons.add(findAllButton);
		buttons.add(new JButton(closeAction));
		_statusLabel = new JLabel(" ");
		_statusLabel.setName("status");
		_statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		JPanel south = new JPanel(new BorderLayout());
		south.add(_statusLabel, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_tabs, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Enter runs Next, Escape closes.
		getRootPane().setDefaultButton(nextButton);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeFind");
		getRootPane().getActionMap().put("closeFind", closeAction);
	}

	/**
	 * The searcher run by Next, Previous and Find all. Another searcher clears the results.
	 */
	public void setSearcher(Search searcher) {
		// The same searcher, compared by identity, keeps its results and the input it was given.
		if (searcher != _searcher) {
			_searcher = searcher;
			// Forgetting the input makes the next search give the new searcher the text and flags.
			_searchedInput = null;
			_resultModel.clear();
			setStatus(" ");
		}
	}

	public void setResultProcessor(SearchResultProcessor resultProcessor) {
		_resultProcessor = resultProcessor;
	}

	/**
	 * The renderer of the Results list; null is the default renderer.
	 */
	public void setListRenderer(ListCellRenderer renderer) {
		_resultList.setCellRenderer(renderer != null ? renderer : new DefaultListCellRenderer());
	}

	public void showFind(Search searcher) {
		setSearcher(searcher);
		showFind();
	}

	/**
	 * Shows the dialog with its search text selected.
	 */
	public void showFind() {
		setVisible(true);
		toFront();
		// The whole text is selected, so typing replaces the previous search.
		_findField.selectAll();
		_findField.requestFocusInWindow();
	}

	/**
	 * Brings the Find tab to the front.
	 */
	public void showFindTab() {
		_tabs.setSelectedIndex(0);
		_findField.requestFocusInWindow();
	}

	/**
	 * Hands the next result to the result processor.
	 */
	public void next() {
		if (prepareSearch()) {
			try {
				showResult(_searcher.getNext());
			} catch (PatternSyntaxException e) {
				setStatus(getText("message_invalid_regular_expression", "Invalid regular expression"));
			}
		}
	}

	/**
	 * Hands the previous result to the result processor.
	 */
	public void previous() {
		if (prepareSearch()) {
			try {
				showResult(_searcher.getPrevious());
			} catch (PatternSyntaxException e) {
				setStatus(getText("message_invalid_regular_expression", "Invalid regular expression"));
			}
		}
	}

	/**
	 * Lists every result in the Results tab and brings it to the front.
	 */
	public void findAll() {
		if (prepareSearch()) {
			try {
				_searcher.reset();
				List all = _searcher.getAll();
				_resultModel.clear();
				for (int i = 0; i < all.size(); i++)
					_resultModel.addElement(all.get(i));
				// For example, "3 found".
				setStatus(all.size() + " " + getText("message_found", "found"));
				_tabs.setSelectedIndex(1);
			} catch (PatternSyntaxException e) {
				setStatus(getText("message_invalid_regular_expression", "Invalid regular expression"));
			}
		}
	}

	/**
	 * Gives a changed search text or changed flags to the searcher and starts its walk anew.
	 * False when there is no searcher or no search text.
	 */
	private boolean prepareSearch() {
		String value = _findField.getText();
		// With no searcher or an empty text, nothing is searched and the status asks for text.
		if (_searcher == null || value.length() == 0) {
			setStatus(getText("message_no_search_text", "Enter the text to find"));
			return false;
		}
		// The flags come first and have a fixed form, so a comma in the text cannot be mistaken
		// for a flag: "true,false,false,a,b" is the text "a,b" with match case on.
		String input = _matchCaseBox.isSelected() + "," + _matchWordBox.isSelected() + ","
				+ _regExBox.isSelected() + "," + value;
		// The searcher is given the input again only when the text or a flag changed, so repeated
		// Next calls keep walking on from the last result.
		if (!input.equals(_searchedInput)) {
			_searcher.setMatchCase(_matchCaseBox.isSelected());
			_searcher.setMatchWord(_matchWordBox.isSelected());
			_searcher.setRegEx(_regExBox.isSelected());
			_searcher.search(value);
			_searcher.reset();
			_searchedInput = input;
			// The listed results belong to the old input and are dropped.
			_resultModel.clear();
		}
		return true;
	}

	/**
	 * Processes a result of Next or Previous and selects it in the Results list when it is there.
	 */
	private void showResult(Object result) {
		// With no result, the processor is not called and the list selection stays as it was.
		if (result == null) {
			setStatus(getText("message_no_further_match", "No further match"));
			return;
		}
		setStatus(" ");
		process(result);
		// The flag keeps the list listener from processing the same result a second time, and it
		// is cleared even if selecting fails.
		_selectingResult = true;
		try {
			// A result is selected only when Find all listed it; otherwise the selection is
			// cleared so no earlier result stays marked.
			if (_resultModel.contains(result))
				_resultList.setSelectedValue(result, true);
			else
				_resultList.clearSelection();
		} finally {
			_selectingResult = false;
		}
	}

	private void process(Object result) {
		if (_resultProcessor != null) {
			_resultProcessor.process(result);
			// A text component paints its selection only while it has the focus; the found text
			// is shown while this dialog has it.
			if (_resultProcessor instanceof TextComponentSearcher)
				((TextComponentSearcher) _resultProcessor).getTextComponent().getCaret().setSelectionVisible(true);
		}
	}

	private void setStatus(String text) {
		_statusLabel.setText(text);
	}
}
