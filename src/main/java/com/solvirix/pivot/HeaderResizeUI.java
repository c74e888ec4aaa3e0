package com.solvirix.pivot;

import com.solvirix.pivot.view.PivotTableView2;

import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/** This class listens for mouse events and applies column width changes
 * to the grid.
 */
class HeaderResizeUI extends BasicTableHeaderUI {

    final PivotTableView2 header;
    final PivotTable table;

    HeaderResizeUI(PivotTable table, PivotTableView2 header) {
        this.table = table;
        this.header = header;
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        return new HeaderResizeMouseHandler(this);
    }

}
