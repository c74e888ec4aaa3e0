/*
 * Runnable that switches the table's progress bar out of indeterminate mode and hides it,
 * reversing both steps of ShowProgressTask.
 */
package com.solvirix.pivot;

class HideProgressTask implements Runnable {

  //====== FIELDS ==============================================================

  final PivotTable table;

  //====== CONSTRUCTORS ========================================================

  HideProgressTask(PivotTable table) {
    this.table = table;
  }

  //====== METHODS =============================================================

  @Override
  public void run() {
    table.getProgressBar().setIndeterminate(false);
    table.getProgressBar().setVisible(false);
  }

}
