package com.solvirix.pivot.view;

import javax.swing.DefaultListSelectionModel;

// Selecting the row that was selected when the adjustment began clears the selection.
class ToggleSelectionModel extends DefaultListSelectionModel {
	private int lastSelectedRow = -1;
	final PivotTableView2 table;

	ToggleSelectionModel(PivotTableView2 table) {
		super();
		this.table = table;
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
		if(lastSelectedRow != index0) {
			super.setSelectionInterval(index0, index1);
		} else {
			clearSelection();
		}
	}

	@Override
	public void setValueIsAdjusting(boolean isAdjusting) {
		super.setValueIsAdjusting(isAdjusting);
		if(isAdjusting) {
			lastSelectedRow = this.table.getSelectedRow();
		}
	}
}
