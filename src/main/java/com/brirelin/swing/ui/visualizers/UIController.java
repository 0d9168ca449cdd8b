/*
 * Shared listener with two jobs. It writes a Visualizer's edits back to its model when the
 * Visualizer loses focus, and it turns tab selection changes in a JTabbedPane into
 * TabChangedEvents carrying the selected visualizer's model. Registered listeners are chained
 * through TabChangedEventMulticaster and held in one field.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UI Controller.
 *
 */
public class UIController implements FocusListener, ChangeListener {
  /**
   * Created on the first getInstance call and reused after that.
   */
  public static UIController _singleton;

  private TabChangeListener _tabChangeListener;

  /**
   * Create a UI Controller.
   */
  private UIController() {
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
    // Only a source that is itself a Visualizer is handled. Focus loss on any other component is
    // ignored.
    if (e.getSource() instanceof Visualizer) {
      Visualizer vis = (Visualizer) e.getSource();
      vis.populateModel();
    }
  }

  public static UIController getInstance() {
    if (_singleton == null) {
      _singleton = new UIController();
    }
    return _singleton;
  }

  public void stateChanged(ChangeEvent e) {
    // The cast assumes this controller is registered only on tabbed panes.
    JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
    Component c = tabbedPane.getSelectedComponent();
    // A tab whose component is not a Visualizer fires no event. The event's source is the model,
    // not the tabbed pane.
    if (c instanceof Visualizer) {
      Type model = ((Visualizer) c).getModel();
      fireTabChanged(new TabChangedEvent(model));
    }
  }

  public void addTabChangeListener(TabChangeListener newListener) {
    // The multicaster folds the existing listener and the new one into a single listener. remove
    // leaves whatever remains, which may be null.
    _tabChangeListener = TabChangedEventMulticaster.add(_tabChangeListener, newListener);
  }

  public void removeTabChangeListener(TabChangeListener newListener) {
    _tabChangeListener = TabChangedEventMulticaster.remove(_tabChangeListener, newListener);
  }

  private void fireTabChanged(TabChangedEvent evt) {
    // When no listener is registered, the event is dropped.
    if (_tabChangeListener == null)
      return;
    _tabChangeListener.tabChanged(evt);
  }
}
