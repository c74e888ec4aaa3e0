package com.solvirix.pivot.view;

import com.solvirix.pivot.PivotTable;
import com.solvirix.pivot.model.AxisModelIf;
import com.solvirix.pivot.model.PivotTableModel;
import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.query.QueryRunner;

import java.awt.event.MouseEvent;

/**
 * Acts on the cell under a click of a header grid, as its icon shows: drills a closed member down, rolls an
 * opened one up, sorts the rows by a measure of the column header, rolls a replaced dimension up; then
 * clears the drill task.
 */
class DrillTask
implements Runnable {
    final DrillClickListener listener;
    final int column;
    final int row;
    final MouseEvent event;
    final QueryRunner queryRunner;

    DrillTask(DrillClickListener listener, int column, int row, MouseEvent event, QueryRunner queryRunner) {
        this.listener = listener;
        this.column = column;
        this.row = row;
        this.event = event;
        this.queryRunner = queryRunner;
    }

    @Override
    public void run() {
        try {
            PivotTableView2 table = this.listener.pivotTable;
            PivotTableModel model = (PivotTableModel)table.getModel();
            Object value = this.event.getSource() == table ? model.getValueAt(this.row, this.column) : model.getDimension(this.column);
            if (value instanceof MyDimension) {
                MyMember top = model.getTopMember((MyDimension)value);
                if (PivotTableView2.getModelHolder(table).getPivotTable().getDrillType() == PivotTable.DT.REPLACE && top != null && !top.isRoot()) {
                    table.rollUp(this.row, this.column, top);
                }
            } else if (value instanceof MyMember) {
                MyMember member = (MyMember)value;
                AxisModelIf.MS state = model.getMemberState(this.row, this.column);
                if (member.isMeasure() && model.getDirection() == AxisModelIf.DIR.HORIZONTAL) {
                    table.sortBy(nextOrder(model.getSortState(this.row, this.column)), false, this.row, this.column, member);
                } else if (PivotTableView2.getModelHolder(table).getPivotTable().getDrillType() == PivotTable.DT.NONE) {
                    return; // no drill mode: the header shows no drill icons
                } else if (state == AxisModelIf.MS.OPENED) {
                    table.rollUp(this.row, this.column, member);
                } else if (state == AxisModelIf.MS.CLOSED) {
                    table.drillDown(this.row, this.column, member);
                }
            }
        }
        finally {
            this.queryRunner.setDrillTask(null);
        }
    }

    // the sort icon cycles through ascending, descending and natural order
    private static AxisModelIf.OS nextOrder(AxisModelIf.OS current) {
        switch (current) {
            case ASCENDING:
                return AxisModelIf.OS.DESCENDING;
            case DESCENDING:
                return AxisModelIf.OS.NATURAL;
            default:
                return AxisModelIf.OS.ASCENDING;
        }
    }
}
