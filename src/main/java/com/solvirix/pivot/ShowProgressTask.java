/*
 * Runnable that puts the progress bar of the owner's table into indeterminate mode and shows it;
 * HideProgressTask later reverses both steps.
 */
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
    owner.table.getProgressBar().setIndeterminate(true);
    owner.table.getProgressBar().setVisible(true);
  }

}
