/*
 * Keeps the row header width in step with a header column drag. It runs only when the column being
 * resized has the last model index of the header view. In that case the mouse x becomes the row
 * header width: automatic width is turned off, the width is stored in the table's row header
 * settings, set on the scroll pane's row header, and the table then updates its row header.
 */
package com.solvirix.pivot;

import com.solvirix.pivot.view.PivotTableView2;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/** This listener is attached to the column header table and dispatches 
 * mouse drags in order to resize the row header while the column is being
 * dragged.
 */
class ColumnResizeDragListener extends MouseMotionAdapter {

    final JScrollPane pane;
    final PivotTableView2 header;
    final PivotTable table;

    ColumnResizeDragListener(PivotTable table, JScrollPane pane, PivotTableView2 header) {
        this.table = table;
        this.pane = pane;
        this.header = header;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        Dimension size = pane.getPreferredSize();
        int x = event.getX();
        TableColumn column = header.getTableHeader().getResizingColumn();
        if(column != null) {
            int cindex = column.getModelIndex();
            int lastColIndex = header.getColumnCount() - 1;
            // The model index is checked, not the view position. With 3 header columns, only model
            // index 2 matches.
            if(cindex == lastColIndex) {
                // x is in header coordinates, so a drag to x=180 gives a 180 pixel wide row
                // header. The height keeps the pane's preferred height.
                size.width = x;
                table.getRowHeaderSettings().setAutoRowHeaderWidth(false);
                table.getRowHeaderSettings().setRowHeaderWidth(Integer.valueOf(size.width));
                pane.getRowHeader().setPreferredSize(size);
                table.updateRowHeader();
            }
        }
    }
}
