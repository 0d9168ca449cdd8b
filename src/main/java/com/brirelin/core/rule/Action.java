package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

import java.util.EventObject;

/**
 * An action run on a type, by a button ({@code GeneralActionListener}) or a {@link Rule}. Classes
 * that implement it need a public constructor without arguments.
 */
public interface Action
{
	/**
	 * @param source the type the action is defined on
	 * @param target the type the action works on
	 * @param event the event that caused it, or null
	 */
	void perform(Type source, Type target, EventObject event);
}
