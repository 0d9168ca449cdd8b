package com.brirelin.core.rule;

/**
 * An action as a style defines it: the name of the Java class that implements it (an
 * {@link Action} or a {@code javax.swing.Action} such as a {@code ListViewAction}) and the
 * action's name.
 */
public class ActionDefinition
{
	private final String _className;

	private final String _name;

	/**
	 * @param name the action's name (the text of a Swing action, the name of the
	 *        {@link ActionPerformEvent}s of a rule's action), or null
	 */
	public ActionDefinition(String className, String name)
	{
		_className = className;
		_name = name;
	}

	public String getClassName()
	{
		return _className;
	}

	public String getName()
	{
		return _name;
	}

	@Override
	public String toString()
	{
		return _name == null ? _className : _name + " (" + _className + ")";
	}
}
