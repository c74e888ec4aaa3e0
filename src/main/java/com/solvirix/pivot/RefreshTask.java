/*
 * Runnable that only calls refresh on the given table when run, so a refresh can be handed to
 * anything that accepts a Runnable.
 */
package com.solvirix.pivot;

class RefreshTask implements Runnable {

  //====== FIELDS ==============================================================

  final PivotTable table;

  //====== CONSTRUCTORS ========================================================

  RefreshTask(PivotTable table) {
    this.table = table;
  }

  //====== METHODS =============================================================

  @Override
  public void run() {
    table.refresh();
  }

}
