package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * A rule: when its condition (a formula, none: always) holds on a type, its actions are performed
 * on that type in order, and each is announced to the document's action perform listeners.
 */
public class Rule
{
	private final String _id;

	private final String _condition;

	private final List<ActionDefinition> _actions;

	public Rule(String id, String condition, List<ActionDefinition> actions)
	{
		_id = id;
		_condition = condition;
		// The list is copied, so later changes to the caller's list do not change the rule.
		_actions = new ArrayList<ActionDefinition>(actions);
	}

	public String getId()
	{
		return _id;
	}

	/**
	 * Performs the actions on the source when the condition holds. Each action is a new instance
	 * of its class (loaded by the document's class loader); one that cannot be created is skipped.
	 * 
	 * @param event the event that fired the rule, or null
	 * @return true when the condition held (or the rule has none), false when it did not or could
	 *         not be evaluated (logged)
	 */
	public boolean apply(Type source, EventObject event)
	{
		if (_condition != null)
		{
			try
			{
				// boolean() gives the XPath truth of any result, e.g. false for an empty node set
				if (!Boolean.TRUE.equals(new FormulaExpression(source, "boolean(" + _condition + ")").evaluateObject()))
				{
					// Any result other than Boolean.TRUE, including null, counts as the condition
					// not holding.
					return false;
				}
			}
			catch (FormulaException e)
			{
				LogRegistry.getInstance().warn(getClass(), "Condition of rule " + _id + " failed: " + e.getMessage());
				return false;
			}
		}
		// A type without a DOM passes null, so JavaAction falls back to its own class loader.
		ClassLoader loader = source.getDOM() == null ? null : source.getDOM().getCustomClassloader();
		for (ActionDefinition definition : _actions)
		{
			Object action = JavaAction.createActionObject(definition, loader);
			// Only rule actions are performed. Swing actions and actions that could not be created
			// (null) are skipped without a trace here.
			if (action instanceof Action)
			{
				((Action) action).perform(source, source, event);
				// The event fires only after perform returns. If perform throws, no event fires
				// and the remaining actions do not run.
				new ActionPerformEvent(this, definition.getName(), source, _id).fire();
			}
		}
		// This is true even when no action could be created.
		return true;
	}

	@Override
	public String toString()
	{
		return "Rule " + _id + (_condition == null ? "" : " if " + _condition) + " do " + _actions;
	}
}
