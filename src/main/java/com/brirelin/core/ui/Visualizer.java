package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;

import java.awt.Color;

/**
 * The view of one type (its model) in a context. The factory ({@link TypeVisualizerFactory})
 * creates one per type and context.
 */
public interface Visualizer
{
	/**
	 * The kind of component a visualizer renders its model with, for renderers that draw more than
	 * one kind.
	 */
	public static class RenderedComponentType
	{
		/**
		 * equals and hashCode are not overridden, so two instances with the same name are distinct
		 * objects.
		 */
		private final String _name;

		public RenderedComponentType(String name)
		{
			_name = name;
		}

		public String getName()
		{
			return _name;
		}

		@Override
		public String toString()
		{
			// Returns the name as given, null when constructed with null.
			return _name;
		}
	}

	/** builds the components of the view */
	void build();

	/**
	 * May be null, as the shared VirtualVisualizer always returns null here.
	 */
	Type getModel();

	void setModel(Type type);

	/** the type the view was created for beside its model (null for none) */
	Type getContext();

	void setContext(Type type);

	/** the visualizer doing the work: the view itself, or the one a wrapper holds */
	Visualizer getImplementation();

	String getLabelText();

	void setLabelText(String text);

	/** shows the view and focuses it */
	void jumpTo();

	void markError();

	void resetError();

	/** writes the view's values to the model */
	void populateModel();

	/** shows the model's values */
	void populateView();

	/** called once the view has been built */
	void postInitialization();

	void release();

	/**
	 * VirtualVisualizer answers false here even after release, so this alone does not tell a
	 * placeholder from a live view.
	 */
	boolean isViewReleased();

	void removeLabel();

	void showLabel(boolean show);

	void setApplicationRequired(boolean required);

	void setEditable(boolean editable);

	void setLabelColor(Color color);

	void setRequired(boolean required);

	/** the renderer the view belongs to (1: Swing) */
	int getRendererType();

	void setRenderedComponentType(RenderedComponentType renderedComponentType);

	RenderedComponentType getRenderedComponentType();

	Object getRenderedComponent();

	Visualizer getParentVisualizer();

	void setParentVisualizer(Visualizer parent);

	StyleDefinition getStyle();
}
