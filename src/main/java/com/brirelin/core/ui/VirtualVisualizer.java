package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;

import java.awt.Color;

/**
 * Stands for a type that has no view of its own (a fixed value that is not shown): it shows
 * nothing and holds no model. The factory hands out one of it for all such types.
 */
public class VirtualVisualizer
		implements Visualizer
{
	/**
	 * Every method does nothing or returns a fixed value, so one instance can be shared by all
	 * such types without holding any state.
	 */
	public void build()
	{
	}

	public Type getModel()
	{
		// Callers must accept a null model, since the model passed to setModel is not kept.
		return null;
	}

	public void setModel(Type type)
	{
	}

	public Type getContext()
	{
		return null;
	}

	public void setContext(Type type)
	{
	}

	public Visualizer getImplementation()
	{
		return this;
	}

	public String getLabelText()
	{
		return null;
	}

	public void setLabelText(String text)
	{
	}

	public void jumpTo()
	{
	}

	public void markError()
	{
	}

	public void resetError()
	{
	}

	public void populateModel()
	{
	}

	public void populateView()
	{
	}

	public void postInitialization()
	{
	}

	public void release()
	{
	}

	public boolean isViewReleased()
	{
		return false;
	}

	public void removeLabel()
	{
	}

	public void showLabel(boolean show)
	{
	}

	public void setApplicationRequired(boolean required)
	{
	}

	public void setEditable(boolean editable)
	{
	}

	public void setLabelColor(Color color)
	{
	}

	public void setRequired(boolean required)
	{
	}

	public int getRendererType()
	{
		// This is 0 rather than 1, so checks for the Swing renderer do not match this view.
		return 0;
	}

	public void setRenderedComponentType(RenderedComponentType renderedComponentType)
	{
	}

	public RenderedComponentType getRenderedComponentType()
	{
		return null;
	}

	public Object getRenderedComponent()
	{
		return null;
	}

	public Visualizer getParentVisualizer()
	{
		return null;
	}

	public void setParentVisualizer(Visualizer parent)
	{
	}

	public StyleDefinition getStyle()
	{
		return null;
	}
}
