package com.brirelin.core.ui;

/**
 * The visualizer of a recursive type whose recursion is not built yet.
 */
public interface RecursionVisualizer
		extends Visualizer
{
	/** builds the recursive part of the type and its view */
	void createRecursion();
}
