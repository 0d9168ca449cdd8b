/*
 * Shows the error controller's messages in three columns: an icon, the holder's XPath and the
 * message text. The list starts with the messages the controller holds at construction, then
 * follows its validation events, adding or removing one message each and refreshing the whole
 * table. A click on a row focuses the type that holds that message. release stops the listening
 * and empties the list.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.error.Error;
import com.brirelin.core.error.ErrorController;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.TypeWorkspace;
import com.brirelin.swing.ui.tools.FocusHelper;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the messages of a document (validation errors and messages of the application):
 * kind, place and text, one row each, following the document's error controller. A click on a row
 * shows the type the message is about.
 */
public class MessageTable extends JTable implements ValidationChangeListener {

	/**
	 * The icon column has an empty header, and getColumnClass returns Icon for it so JTable draws
	 * the icon itself.
	 */
	private static final String[] COLUMNS = { "", "Location", "Message" };

	private ErrorController _errorController;

	private final List<Error> _errors = new ArrayList<Error>();

	private final AbstractTableModel _model = new AbstractTableModel() {

		public int getRowCount() {
			return _errors.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		public Class getColumnClass(int column) {
			return column == 0 ? Icon.class : String.class;
		}

		public Object getValueAt(int row, int column) {
			Error error = _errors.get(row);
			if (column == 0) {
				return error.getMessageIcon();
			}
			return column == 1 ? error.getHolderXPath() : error.getMessageText();
		}
	};

	public MessageTable(TypeWorkspace workspace, AbstractEditorPanel editor) {
		_errorController = workspace.getDOM().getController().getErrorController();
		setModel(_model);
		// room for the message icons
		Icon icon = UIManager.getIcon("OptionPane.errorIcon");
		// Without a look-and-feel error icon the size is 16; a 32-pixel icon gives a column at
		// most 36 wide and rows at least 34 high.
		int iconSize = icon != null ? icon.getIconHeight() : 16;
		getColumnModel().getColumn(0).setMaxWidth(iconSize + 4);
		setRowHeight(Math.max(getRowHeight(), iconSize + 2));
		setFocusable(false);
		for (Object error : _errorController.getAllErrors()) {
			_errors.add((Error) error);
		}
		_errorController.addValidationChangeListener(this);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 for a point outside every row.
				if (row >= 0 && row < _errors.size()) {
					FocusHelper.focus(_errors.get(row).getErrorHolder());
				}
			}
		});
	}

	/** the message shown in the row */
	public Error getError(int row) {
		return _errors.get(row);
	}

	public void validationChanged(ValidationChangeEvent event) {
		if (event.isOccuring()) {
			_errors.add(event.getError());
		} else {
			// List.remove matches by equals and drops only the first equal entry.
			_errors.remove(event.getError());
		}
		_model.fireTableDataChanged();
	}

	/**
	 * The controller is set to null, so a second call only clears the list again.
	 */
	public void release() {
		if (_errorController != null) {
			_errorController.removeValidationChangeListener(this);
			_errorController = null;
		}
		_errors.clear();
	}
}
