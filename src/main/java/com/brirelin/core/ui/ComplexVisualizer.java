package com.brirelin.core.ui;

/**
 * A visualizer that can hold the visualizers of other types.
 */
public interface ComplexVisualizer
		extends Visualizer
{
}
