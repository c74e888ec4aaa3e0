/*
 * Yields indices 0, 1, 2 and so on, up to the column count of the PivotTableView. Unlike
 * ColumnIndexIterable, the bound is not fixed when iteration starts. The count is read again on
 * every hasNext call, so a column count that changes mid-iteration moves the stopping point.
 * Removal is not supported.
 */
package com.solvirix.pivot;

import com.solvirix.pivot.view.PivotTableView;

import java.util.Iterator;

/**
 * Iterate over all column indices of the model.
 */

class RowIndexIterable implements Iterable<Integer> {

  //====== FIELDS ==============================================================

  private final PivotTableView model;

  //====== CONSTRUCTORS ========================================================

  public RowIndexIterable(PivotTableView model) {
    this.model = model;
  }

  //====== METHODS =============================================================

  @Override
  public Iterator<Integer> iterator() {
    return new RowIndexIterator();
  }

  class RowIndexIterator implements Iterator<Integer> {

    //====== FIELDS ==============================================================

    private int index;

    //====== CONSTRUCTORS ========================================================

    private RowIndexIterator() {
      this.index = 0;
    }

    //====== METHODS =============================================================

    @Override
    public boolean hasNext() {
      // The live check means that if the count shrinks from 4 to 2 after index 2 has been
      // returned, iteration stops at once.
      return index < model.getColumnCount();
    }

    @Override
    public Integer next() {
      return index++;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Cannot remove item with this iterator");
    }

  }

}
