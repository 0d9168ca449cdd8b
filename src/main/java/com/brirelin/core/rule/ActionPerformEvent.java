package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * An action was performed on a type: its name, the type and the id of the rule it belongs to.
 */
public class ActionPerformEvent
		extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final String _name;

	private final transient Type _target;

	private final String _ruleId;

	public ActionPerformEvent(Object source, String name, Type target, String ruleId)
	{
		super(source);
		_name = name;
		_target = target;
		_ruleId = ruleId;
	}

	/** the name of the performed action, may be null */
	public String getName()
	{
		return _name;
	}

	public Type getTarget()
	{
		return _target;
	}

	/** the id of the rule the action belongs to, or null */
	public String getRuleId()
	{
		return _ruleId;
	}

	/** tells the action perform listeners of the target's document */
	void fire()
	{
		if (_target == null || _target.getDOM() == null)
		{
			return;
		}
		for (ActionPerformListener listener : _target.getDOM().getActionPerformListeners())
		{
			listener.actionPerformed(this);
		}
	}
}
