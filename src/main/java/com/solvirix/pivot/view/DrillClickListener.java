/*
 * Turns left-button clicks on a PivotTableView2 into drill requests queued on the table's
 * QueryRunner. mouseClicked drops a click that ends a column resize on a horizontal model, a click
 * made while a drill is already running, and a click outside any cell. On a drillable vertical
 * model, a click on a drillable row only selects that row. Every other left click hands
 * setDrillTask a new DrillTask built from this listener, the cell and the event.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.query.QueryRunner;
import com.solvirix.pivot.util.AppLogger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DrillClickListener
extends MouseAdapter {
    final PivotTableView2 pivotTable;

    DrillClickListener(PivotTableView2 pivotTable) {
        this.pivotTable = pivotTable;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // A click that finishes a column drag would otherwise start a drill; the resize flag is
        // cleared so the next click is handled normally.
        if (((PivotTableModel)this.pivotTable.getModel()).getDirection() == AxisModelIf.DIR.HORIZONTAL && PivotTableView2.getModelHolder(this.pivotTable).getPivotTable().isResizingColumn()) {
            AppLogger.warn(this, "Skip drilling click due to column resizing...");
            PivotTableView2.getModelHolder(this.pivotTable).getPivotTable().clearResizeFlag();
            return;
        }
        if (event.getButton() == MouseEvent.BUTTON1) {
            QueryRunner queryRunner = PivotTableView2.getModelHolder(this.pivotTable).getPivotTable().getQueryRunner();
            if (queryRunner.isDrilling()) {
                AppLogger.debug(this, "An other drilling is already executing");
                return;
            }
            int column = this.pivotTable.columnAtPoint(event.getPoint());
            int row = this.pivotTable.rowAtPoint(event.getPoint());
            // A negative index means the point lies on no cell.
            if (column < 0) {
                return;
            }
            if (row < 0) {
                return;
            }
            if (PivotTableView2.getModelHolder(this.pivotTable).isDrillable() && ((PivotTableModel)this.pivotTable.getModel()).getDirection() == AxisModelIf.DIR.VERTICAL) {
                if (PivotTableView2.getModelHolder(this.pivotTable).isRowDrillable(row)) {
                    this.pivotTable.setRowSelectionInterval(row, row);
                    return;
                }
            }
            queryRunner.setDrillTask(new DrillTask(this, column, row, event, queryRunner));
        }
    }
}
