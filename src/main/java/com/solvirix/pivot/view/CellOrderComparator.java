/*
 * Orders cell coordinates along the axis on which the table spans cells. Sorting a span's cells
 * with it puts the cell nearest the start at index zero.
 */
package com.solvirix.pivot.view;

import com.solvirix.pivot.model.AxisModelIf.DIR;
import com.solvirix.pivot.model.PivotTableModel;

import java.util.Comparator;

class CellOrderComparator implements Comparator<CellCoordinate> {
	final PivotCellMouseHandler owner;
	
	CellOrderComparator(PivotCellMouseHandler owner){
		this.owner = owner; 
	}
	@Override
	public int compare(CellCoordinate firstCell,
			CellCoordinate secondCell) {
		// A null on either side counts as equal, so sorting a list that holds nulls does not
		// dereference them.
		if (firstCell == null) {
			return 0;
		}
		if (secondCell == null) {
			return 0;
		}
		PivotTableModel model = (PivotTableModel) PivotCellMouseHandler.getTable(owner).getModel();
		DIR direction = model.getDirection();
		// Vertical tables compare columns; any other direction compares rows. Cells in rows 5 and
		// 2 give 3, so the row-2 cell sorts first.
		return direction == DIR.VERTICAL ? firstCell.getColumn() - secondCell.getColumn()
				: firstCell.getRow() - secondCell.getRow();
	}
	
}
