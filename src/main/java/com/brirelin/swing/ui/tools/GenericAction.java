package com.brirelin.swing.ui.tools;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/**
 * Action that calls a public method of its target by name: one without parameters, or else one
 * taking the ActionEvent. The method is looked up when the action is performed.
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
				method = _target.getClass().getMethod(_methodName);
				args = new Object[0];
			} catch (NoSuchMethodException noPlain) {
				method = _target.getClass().getMethod(_methodName, ActionEvent.class);
				args = new Object[] {e};
			}
			method.invoke(_target, args);
		} catch (NoSuchMethodException ex) {
			throw new IllegalStateException(_target.getClass().getName() + " has no public method " + _methodName, ex);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		} catch (InvocationTargetException ex) {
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
