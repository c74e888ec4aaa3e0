package com.solvirix.pivot;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** When the model changes, compares the height of all rows with the viewport
 * height and adjusts the table for the scroll bar accordingly.
 */
class TableModelSyncListener implements TableModelListener {

    final PivotTable table;

    TableModelSyncListener(PivotTable table) {
        this.table = table;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        int h = table.getScrollPane().getViewport().getHeight();
        int r = table.getDataTable().getRowHeight() * table.getDataTable().getRowCount();
        if(h < r) {
            if(!table.isScrollBarAdjusted()) {
                table.adjustForScrollBar();
            }
        } else {
            if(table.isScrollBarAdjusted()) {
                table.resetScrollBarAdjustment();
            }
        }
    }
}
