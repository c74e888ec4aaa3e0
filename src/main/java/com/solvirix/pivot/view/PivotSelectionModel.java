/*
 * Extends the default list selection model so that re-selecting a row can clear the selection.
 * When an adjustment starts, setValueIsAdjusting records the table's selected row. A later
 * setSelectionInterval starting at that row clears the selection instead of setting it.
 */
package com.solvirix.pivot.view;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

/**
 * Selection model for the grid.
 * Selecting again the row that was selected when the adjustment started
 * clears the selection.
 */
public class PivotSelectionModel extends DefaultListSelectionModel {
	private static final int NO_SELECTION = -1;
	private final JTable table;
	private int lastSelectedRow = NO_SELECTION;

	public static PivotSelectionModel create(JTable table) {
		return new PivotSelectionModel(table);
	}
	
	public static PivotSelectionModel wrap(PivotSelectionModel pivotSelectionModel) {
		return pivotSelectionModel;
	}
	
	public static PivotSelectionModel decorate(PivotSelectionModel pivotSelectionModel) {
		return new IndexOffsetSelectionModel(pivotSelectionModel);
	}

	PivotSelectionModel(JTable table) {
		super();
		this.table = table;
	}


	@Override
	public void setSelectionInterval(int index0, int index1) {
		setSelectionRange(index0, index1, false);
	}

	public void selectRow(int rowIndex) {
		setSelectionRange(rowIndex,rowIndex,true);
	}


	private void setSelectionRange(int index0, int index1, boolean select) {
		// Only index0 is compared; selectRow passes true and always selects.
		if (select || lastSelectedRow != index0) {
			super.setSelectionInterval(index0, index1);
		} else {
			clearSelection();			
		}
	}
	
	@Override
	public void setValueIsAdjusting(boolean isAdjusting) {
		super.setValueIsAdjusting(isAdjusting);
		// Starting an adjustment captures the table's current row (for example 4); ending it
		// resets to NO_SELECTION so later calls select normally.
		lastSelectedRow = !isAdjusting ? NO_SELECTION : table.getSelectedRow();
	}
	protected JTable getTable() {
		return table;
	}

}
