package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;

/**
 * The action of a button whose action class cannot be used: it does nothing itself but announces
 * its command name (value "ACTION_NAME") and rule id on its type (value "ACTION_SOURCE") to the
 * document's action perform listeners.
 */
public class DefaultActionImpl
		extends AbstractAction
		implements Action
{
	private static final long serialVersionUID = 1L;

	private String _ruleId;

	public void setRuleId(String ruleId)
	{
		_ruleId = ruleId;
	}

	public void actionPerformed(ActionEvent e)
	{
		Type source = (Type) getValue("ACTION_SOURCE");
		if (source != null)
		{
			perform(source, source, e);
		}
	}

	public void perform(Type source, Type target, EventObject event)
	{
		new ActionPerformEvent(this, (String) getValue("ACTION_NAME"), target, _ruleId).fire();
	}
}
