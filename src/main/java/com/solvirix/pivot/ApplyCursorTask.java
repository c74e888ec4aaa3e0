package com.solvirix.pivot;

/**
 * Applies the cursor of the owning task to the components of its table.
 */

class ApplyCursorTask implements Runnable {

  //====== FIELDS ==============================================================

  final CursorResetTimerTask state;

  //====== CONSTRUCTORS ========================================================

  ApplyCursorTask(CursorResetTimerTask state) {
    this.state = state;
  }

  //====== METHODS =============================================================

  @Override
  public void run() {
    state.table.getRowTable().setCursor(state.cursor);
    state.table.getColumnTable().setCursor(state.cursor);
    state.table.getDataTable().setCursor(state.cursor);
  }

}
