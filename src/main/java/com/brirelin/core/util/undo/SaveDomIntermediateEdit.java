package com.brirelin.core.util.undo;

import com.brirelin.core.error.Error;
import com.brirelin.core.error.UserError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;

import java.util.List;

/**
 * A milestone of a macro: the document as it was stored (serialized) at this step. Undoing or
 * redoing it changes nothing but compares the document with the stored one and tells the result
 * in the message list (or the log when there is none).
 */
public class SaveDomIntermediateEdit
		extends BrireLinUndoableEdit
{
	private final String _storedDom;

	private final List _messages;

	public SaveDomIntermediateEdit(BrireLinUndoManager manager, String storedDom, List messages)
	{
		super(manager.getDocument(), MILESTONE);
		_storedDom = storedDom;
		_messages = messages;
		setPresentationName(MILESTONE);
	}

	@Override
	protected boolean apply(boolean redo)
	{
		boolean same;
		try
		{
			StringBuffer buff = new StringBuffer();
			_dom.serializeInternal(buff, true, true);
			// Both sides are trimmed, so whitespace at the start or end never counts as a
			// difference.
			same = buff.toString().trim().equals(_storedDom.trim());
		}
		catch (ValidationException e)
		{
			// A document that cannot be serialized counts as differing from the milestone.
			same = false;
		}
		String text = same ? "document equals the stored milestone" : "document differs from the stored milestone";
		if (_messages != null)
		{
			// Equal gives an INFO entry, differing an ERROR entry; with no list it goes to the log
			// as info or warning instead.
			_messages.add(new UserError(_dom.getRootType(), _dom.getRootType(), text, false, false, false,
				same ? Error.INFO : Error.ERROR));
		}
		else if (same)
		{
			LogRegistry.getInstance().info(getClass(), text);
		}
		else
		{
			LogRegistry.getInstance().warn(getClass(), text);
		}
		// The document is never changed, and the result of the comparison is only reported: true
		// is returned either way.
		return true;
	}

	/** the stored document, written as the text of the edit */
	@Override
	protected String getContent()
	{
		return _storedDom;
	}
}
