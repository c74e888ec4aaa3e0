package com.solvirix.pivot.view;

/**
 * Lays out the cells of a grid: the style per cell, the first data column and the column widths.
 */
public interface CellLayoutProvider {
	/** @return the style of the cell, or null for the default look */
	CellStyle getCellBounds(int row, int column, boolean selected);

	int getFirstDataColumn();

	void recalculateWidths();

	void applyLayout();
}
