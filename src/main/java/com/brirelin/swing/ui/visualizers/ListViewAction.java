/*
 * A Swing Action that also receives list-selection and item events, can be dispatched with an
 * explicit action type, and is bound to the ListType it acts on.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.ListType;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;

public interface ListViewAction extends Action {

    public void actionPerformed(ActionEvent e);
    public void actionPerformed(int actionType, ActionEvent e);
    
    public void valueChanged(ListSelectionEvent e);
    public void itemStateChanged(ItemEvent e);
    public void setListType(ListType list);
}
