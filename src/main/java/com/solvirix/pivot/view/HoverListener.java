/*
 * Watches mouse motion over a pivot sub-table while hovering is enabled. When the pointer enters a
 * new column, it looks at the members of that column's key. For each hovered member, it sets that
 * member's text as the store caption and redraws the header and table views.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.olap.MyMember;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HoverListener
extends MouseMotionAdapter {
    final PivotTable2 subTable;
    /**
     * Starts at -1; columnAtPoint also returns -1 off the table, so such moves return early.
     */
    int lastColumn = -1;

    HoverListener(PivotTable2 subTable) {
        this.subTable = subTable;
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        if (!this.subTable.model.getPivotTable().isHoverEnabled()) {
            return;
        }
        int column = this.subTable.columnAtPoint(event.getPoint());
        // Ignores motion within the same column to avoid repeated redraws.
        if (this.lastColumn == column) {
            return;
        }
        this.lastColumn = column;
        for (MyMember member : this.subTable.model.getMemberStore().getMembersOf(this.subTable.model.getColumnKey(column))) {
            if (member.isHovered()) {
                this.subTable.model.getMemberStore().setCaption(member.toString());
                // Both views are revalidated and repainted so the new caption shows at once.
                this.subTable.model.getPivotTable().getHeaderView().revalidate();
                this.subTable.model.getPivotTable().getHeaderView().repaint();
                this.subTable.model.getPivotTable().getTableView().revalidate();
                this.subTable.model.getPivotTable().getTableView().repaint();
            }
        }
    }
}
