package com.brirelin.core.error;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A message on a type of a document: a validation error or a message of the application.
 */
public abstract class Error
{
	public static final String ERROR = "ERROR";

	public static final String WARNING = "WARNING";

	public static final String INFO = "INFO";

	public static final String HINT = "HINT";

	private final Type _errorHolder;

	private final String _messageText;

	private final String _classification;

	private final boolean _showingDialog;

	protected Error(Type errorHolder, String messageText, String classification, boolean showingDialog)
	{
		_errorHolder = errorHolder;
		_messageText = messageText;
		_classification = classification;
		_showingDialog = showingDialog;
	}

	/** the type the message is about */
	public Type getErrorHolder()
	{
		return _errorHolder;
	}

	public String getHolderXPath()
	{
		return _errorHolder.getXPathLocation();
	}

	public String getMessageText()
	{
		return _messageText;
	}

	/** one of ERROR, WARNING, INFO, HINT */
	public String getMessageClassification()
	{
		return _classification;
	}

	public boolean isShowingDialog()
	{
		return _showingDialog;
	}

	public Icon getMessageIcon()
	{
		if (ERROR.equals(_classification))
		{
			return UIManager.getIcon("OptionPane.errorIcon");
		}
		return UIManager.getIcon(WARNING.equals(_classification) ? "OptionPane.warningIcon" : "OptionPane.informationIcon");
	}

	/** the icon of the kind of the error holder */
	public Icon getMessageContextIcon()
	{
		return ((AbstractType) _errorHolder).getMessageContextIcon();
	}

	@Override
	public String toString()
	{
		return getHolderXPath() + ": " + _messageText;
	}
}
