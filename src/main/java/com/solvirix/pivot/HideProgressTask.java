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
    PivotTable.getProgressBar(table).setIndeterminate(false);
    PivotTable.getProgressBar(table).setVisible(false);
  }

}
