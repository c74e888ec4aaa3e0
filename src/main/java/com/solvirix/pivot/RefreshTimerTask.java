package com.solvirix.pivot;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

/** Timer task that hands its work over to the event dispatch thread.
 */
class RefreshTimerTask extends TimerTask {

    final PivotTable table;

    RefreshTimerTask(PivotTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        SwingUtilities.invokeLater(new ShowProgressTask(this));
    }
}
