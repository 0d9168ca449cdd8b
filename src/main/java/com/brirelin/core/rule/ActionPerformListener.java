package com.brirelin.core.rule;

/**
 * Shell for the formulas issue: told when an action of a document is performed.
 */
public interface ActionPerformListener
{
}
