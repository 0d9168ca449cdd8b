/*
 * Presents the caller's array, held by reference, as a read-only Swing list model.
 */
package com.brirelin.swing.ui.wrapper;

import javax.swing.AbstractListModel;

public class JAXListArrayModel<E> extends AbstractListModel {
   private E[] _array;
   
   public JAXListArrayModel(E[] array) {
      _array = array;
   }
   
   @Override
   public int getSize() {
      // A null array reads as an empty list.
      return (_array != null ? _array.length : 0);
   }
   
   @Override
   public E getElementAt(int index) {
      return (_array != null ? _array[index] : null);
   }
}
