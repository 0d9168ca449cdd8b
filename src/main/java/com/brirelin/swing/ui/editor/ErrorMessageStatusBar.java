/*
 * Shows, in one label, how many messages the document's error controller holds, together with the
 * holder path and text of the last message it returns; a click on the label focuses that message's
 * holder. The constructor registers the bar with the controller, so each validation change runs
 * refresh again. release unregisters the bar and drops the controller.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.error.Error;
import com.brirelin.core.error.ErrorController;
import com.brirelin.core.type.ValidationChangeEvent;
import com.brirelin.core.type.ValidationChangeListener;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.tools.FocusHelper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar of a {@link TypeWorkspace}: the number of messages of the document and the
 * latest of them. A click shows the type that message is about.
 */
public class ErrorMessageStatusBar extends JPanel implements ValidationChangeListener {

	/**
	 * Set to null by release.
	 */
	private ErrorController _errorController;

	private final JLabel _label = new JLabel(" ");

	/**
	 * The message the label describes, null when there is none; the click handler reads it.
	 */
	private Error _shownError;

	public ErrorMessageStatusBar(TypeWorkspace workspace, AbstractEditorPanel editor) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(_label, BorderLayout.CENTER);
		_errorController = workspace.getDOM().getController().getErrorController();
		_errorController.addValidationChangeListener(this);
		_label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// With no message shown, a click does nothing; the hand cursor appears only when
				// there is a message.
				if (_shownError != null) {
					FocusHelper.focus(_shownError.getErrorHolder());
				}
			}
		});
		refresh();
	}

	/** the text shown */
	public String getText() {
		return _label.getText();
	}

	public void validationChanged(ValidationChangeEvent event) {
		refresh();
	}

	private void refresh() {
		Collection errors = _errorController.getAllErrors();
		// The loop leaves the last element of the collection here, and leaves null when the
		// collection is empty.
		_shownError = null;
		for (Object error : errors) {
			_shownError = (Error) error;
		}
		if (_shownError == null) {
			_label.setText(" ");
			_label.setIcon(null);
			_label.setCursor(Cursor.getDefaultCursor());
		} else {
			// With three messages the text starts with "3", then the localized word for messages,
			// then the holder path and the message text.
			_label.setText(errors.size() + " "
					+ GUIComponentNLS.getInstance().getNLSText("status_messages", "message(s)") + ": "
					+ _shownError.getHolderXPath() + ": " + _shownError.getMessageText());
			_label.setIcon(_shownError.getMessageIcon());
			_label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

	public void release() {
		if (_errorController != null) {
			_errorController.removeValidationChangeListener(this);
			_errorController = null;
		}
	}
}
