package com.brirelin.core.rule;

/**
 * Shell for the formulas issue: a formula that cannot be evaluated.
 */
public class FormulaException
		extends Exception
{
}
