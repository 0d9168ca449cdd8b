package com.brirelin.swing.ui.tools;

import com.brirelin.core.log.LogRegistry;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/**
 * Action that calls a public method of its target by name: one without parameters, or else one
 * taking the ActionEvent. The method is looked up when the action is performed; if there is none,
 * or it cannot be called, the action logs an error and does nothing.
 */
public class GenericAction extends AbstractAction {

	private final Object _target;
	private final String _methodName;

	public GenericAction(String name, Object target, String methodName) {
		super(name);
		_target = target;
		_methodName = methodName;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			Method method;
			Object[] args;
			try {
				// The method without parameters is tried first, so when the target has both forms,
				// the one taking the event is never called.
				method = _target.getClass().getMethod(_methodName);
				args = new Object[0];
			} catch (NoSuchMethodException noPlain) {
				method = _target.getClass().getMethod(_methodName, ActionEvent.class);
				args = new Object[] {e};
			}
			method.invoke(_target, args);
		} catch (NoSuchMethodException | IllegalAccessException ex) {
			LogRegistry.getInstance().error(getClass(),
					"cannot call a public method " + _methodName + " of " + _target.getClass().getName());
		} catch (InvocationTargetException ex) {
			// What the called method throws comes back unwrapped. Unchecked exceptions and errors
			// are rethrown as they are, and checked ones are wrapped in an IllegalStateException.
			Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}
}
