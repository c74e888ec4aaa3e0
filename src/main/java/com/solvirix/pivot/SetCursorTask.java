/*
 * Runnable that applies one cursor to the row, column and data tables of a PivotTable when run.
 * Both the table and the cursor are fixed at construction.
 */
package com.solvirix.pivot;

import java.awt.Cursor;

class SetCursorTask implements Runnable {

  //====== FIELDS ==============================================================

  final Cursor cursor;
  final PivotTable table;

  //====== CONSTRUCTORS ========================================================

  SetCursorTask(PivotTable table, Cursor cursor) {
    this.table = table;
    this.cursor = cursor;
  }

  //====== METHODS =============================================================

  @Override
  public void run() {
    // All three sub-tables get the same cursor, so the whole pivot view shows one consistent
    // pointer.
    table.getRowTable().setCursor(cursor);
    table.getColumnTable().setCursor(cursor);
    table.getDataTable().setCursor(cursor);
  }

}
