package com.brirelin.core.rule;

import com.brirelin.core.log.LogRegistry;

/**
 * Creates the action objects that action definitions name.
 */
public final class JavaAction
{
	private JavaAction()
	{
	}

	/**
	 * A new instance of the definition's class, loaded by the class loader (null: the one of this
	 * class). A Swing action gets the definition's name as its NAME when there is one.
	 * 
	 * @return the action, or null (logged) when the class cannot be loaded or instantiated or is
	 *         no action
	 */
	public static Object createActionObject(ActionDefinition definition, ClassLoader classLoader)
	{
		try
		{
			// When no loader is passed, this class's loader is used, so callers may pass null.
			ClassLoader loader = classLoader == null ? JavaAction.class.getClassLoader() : classLoader;
			Class<?> actionClass = Class.forName(definition.getClassName(), true, loader);
			// The kind is checked before instantiating, so the constructor of a class of the wrong
			// kind never runs.
			if (!Action.class.isAssignableFrom(actionClass) && !javax.swing.Action.class.isAssignableFrom(actionClass))
			{
				LogRegistry.getInstance().warn(JavaAction.class, "ActionClass: " + actionClass.getName()
					+ " is neither a com.brirelin.core.rule.Action nor a javax.swing.Action");
				return null;
			}
			// This needs an accessible no-argument constructor. Without one, the exception is
			// caught below and null is returned.
			Object action = actionClass.getDeclaredConstructor().newInstance();
			if (action instanceof javax.swing.Action && definition.getName() != null)
			{
				((javax.swing.Action) action).putValue(javax.swing.Action.NAME, definition.getName());
			}
			return action;
		}
		catch (ReflectiveOperationException | LinkageError | RuntimeException e)
		{
			// LinkageError is caught too, so a class with an unloadable dependency gives null
			// instead of an error.
			LogRegistry.getInstance().warn(JavaAction.class, "Cannot create action " + definition + ": " + e);
			return null;
		}
	}
}
