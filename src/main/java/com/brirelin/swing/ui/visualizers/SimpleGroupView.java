package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

public class SimpleGroupView extends AbstractCompositeView
{
  /**
   * Constructor for SimpleGroupView.
   * 
   * @param simpleGroup
   */
  public SimpleGroupView(SimpleGroup simpleGroup)
  {
    this(simpleGroup, null);
  }

  /**
   * Constructor for SimpleGroupView.
   * 
   * @param simpleGroup
   * @param context
   */
  public SimpleGroupView(SimpleGroup simpleGroup, Type context)
  {
    super(context);
    setModel(simpleGroup);
  }

  public void setRequired(boolean aBoolean)
  {
  };

  /**
   * Selects the given type in the list view of the parent list, if any.
   */
  public void focus(Type aType)
  {

    // Only groups inside a parent list pass the focus on; a standalone group ignores it.
    if (getModel().getParentList() != null)
    {
      // The list's visualizer is looked up with this view's context, so the list shown in the same
      // context receives the selection.
      Visualizer vis = TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParentList(), getContext());
      if (vis != null)
      {
        // Other implementations ignore the request.
        if (vis.getImplementation() instanceof SimpleGroupListView)
        {
          ((SimpleGroupListView) vis.getImplementation()).selectType(aType);
        }
      }

    }
  }

  public void setApplicationRequired(boolean aBoolean)
  {
  };
}
