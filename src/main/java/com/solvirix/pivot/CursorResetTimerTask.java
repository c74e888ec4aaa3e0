package com.solvirix.pivot;

import java.awt.Cursor;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/** Timer task that applies a cursor on the event dispatch thread.
 */
class CursorResetTimerTask extends TimerTask {

    final Cursor cursor;
    final PivotTable table;

    CursorResetTimerTask(PivotTable table, Cursor cursor) {
        this.table = table;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        SwingUtilities.invokeLater(new ApplyCursorTask(this));
    }
}
