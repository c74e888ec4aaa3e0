package com.solvirix.pivot;

class ShowProgressTask implements Runnable {

  //====== FIELDS ==============================================================

  final RefreshTimerTask owner;

  //====== CONSTRUCTORS ========================================================

  ShowProgressTask(RefreshTimerTask owner) {
    this.owner = owner;
  }

  //====== METHODS =============================================================

  @Override
  public void run() {
    PivotTable.getProgressBar(owner.table).setIndeterminate(true);
    PivotTable.getProgressBar(owner.table).setVisible(true);
  }

}
