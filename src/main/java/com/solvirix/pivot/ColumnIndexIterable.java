/*
 * Yields the column indices 0, 1, 2 and so on, up to but not including the smaller of the table
 * model's and the column model's column counts. Each call to iterator() reads both counts once and
 * starts a fresh, independent cursor at zero. Columns added later do not extend that iterator.
 * Removal is not supported.
 */
package com.solvirix.pivot;

import java.util.Iterator;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 *
 * Iterate over all matching column indices of the table and tableColumnModel.
 */


class ColumnIndexIterable implements Iterable<Integer> {

  //====== FIELDS ==============================================================

  private final TableModel table;
  private final TableColumnModel columnModel;

  //====== CONSTRUCTORS ========================================================

  public ColumnIndexIterable(TableModel table, TableColumnModel columnModel) {
    this.table = table;
    this.columnModel = columnModel;
  }

  //====== METHODS =============================================================

  @Override
  public Iterator<Integer> iterator() {
    // Taking the minimum keeps every index valid in both models; with 5 model columns and 3 view
    // columns the iterator yields 0, 1 and 2.
    int size = Math.min(table.getColumnCount(), columnModel.getColumnCount());
    return new ColumnIndexIterator(size);
  }

  /**
   * Inner class, so each instance keeps a reference to the enclosing iterable.
   */
  class ColumnIndexIterator implements Iterator<Integer> {

    //====== FIELDS ==============================================================

    private final int limit;
    private int cursor;

    //====== CONSTRUCTORS ========================================================

    private ColumnIndexIterator(int limit) {
      this.limit = limit;
      cursor = 0;
    }

    //====== METHODS =============================================================

    @Override
    public boolean hasNext() {
      return cursor < limit;
    }

    @Override
    public Integer next() {
      // Post-increment returns the current index and then advances the cursor for the next call.
      return cursor++;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("Cannot remove item with this iterator");
    }

  }

}
