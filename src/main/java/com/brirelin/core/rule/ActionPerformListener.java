package com.brirelin.core.rule;

import java.util.EventListener;

/**
 * Told when an action is performed on a type of the document it listens to
 * ({@link com.brirelin.core.dom.Document#addActionPerformListener}).
 */
public interface ActionPerformListener
		extends EventListener
{
	void actionPerformed(ActionPerformEvent event);
}
