/*
 * Presents the caller's list, held by reference, as a Swing list model without firing change
 * events.
 */
package com.brirelin.swing.ui.wrapper;

import java.util.List;

import javax.swing.AbstractListModel;

public class JAXListModel<E> extends AbstractListModel {
   private List<E> _list;
   
   public JAXListModel(List<E> aList) {
      _list = aList;
   }
   
   @Override
   public int getSize() {
      // A null list reads as empty.
      return (_list != null ? _list.size() : 0);
   }
   
   @Override
   public E getElementAt(int index) {
      return (_list != null ? _list.get(index) : null);
   }
}
