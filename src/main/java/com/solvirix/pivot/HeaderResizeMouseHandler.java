/*
 * After the standard drag handling resizes a header column, stores that column's width at its view
 * index in the table's column settings and turns off automatic widths.
 */
package com.solvirix.pivot;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumn;

/*
 * Passes the width of a column being resized in the header on to the table.
 */
class HeaderResizeMouseHandler extends BasicTableHeaderUI.MouseInputHandler {

    final HeaderResizeUI ui;

    HeaderResizeMouseHandler(HeaderResizeUI ui) {
        // The superclass is an inner class, so it needs the enclosing UI instance.
        ui.super();
        this.ui = ui;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        super.mouseDragged(event);
        TableColumn tc = ui.header.getTableHeader().getResizingColumn();
        if(tc != null) {
            int midx = tc.getModelIndex();
            int idx = ui.header.convertColumnIndexToView(midx);
            ui.table.getColumnSettings().setAutoColumnWidths(false);
            ui.table.getColumnSettings().setColumnWidth(idx, Integer.valueOf(tc.getWidth()));
        }
    }
}
