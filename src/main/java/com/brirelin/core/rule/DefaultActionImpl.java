package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.XUIDefinition;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;

/**
 * The action of a button whose action class cannot be used: it applies the rule of its rule id
 * (a rule of the XUI file, see {@link com.brirelin.core.xui.XUIDefinition#getRule}) on its type
 * (value "ACTION_SOURCE"), then announces its command name (value "ACTION_NAME") and rule id on
 * that type to the document's action perform listeners.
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
		if (_ruleId != null)
		{
			XUIDefinition definition = source.getXUIDefinition();
			Rule rule = definition == null ? null : definition.getRule(_ruleId);
			if (rule == null)
			{
				LogRegistry.getInstance().warn(getClass(), "No rule " + _ruleId + " for " + source.getXPathLocation());
			}
			else
			{
				rule.apply(source, event);
			}
		}
		new ActionPerformEvent(this, (String) getValue("ACTION_NAME"), target, _ruleId).fire();
	}
}
